/*
 * Starts FirstPage under Robolectric and waits until DBAdapterPortal holds groups and a
 * notification is posted. It then prints the page title, the header text, each main menu row and
 * each notification's text. The test's only check is the assertion inside Stubs.until.
 */
package com.ralvivik.mobile.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;
import com.ralvivik.mobile.portal.pages.FirstPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start (README): FirstPage against the update server, printing what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        FirstPage page = Robolectric.buildActivity(FirstPage.class).setup().get();
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stops once both conditions hold, or after 100 rounds of about 50 ms; if they never hold,
        // the test still goes on to print.
        for (int i = 0; i < 100 && (new DBAdapterPortal().getGroups().isEmpty()
                || shadowOf(notifications).getAllNotifications().isEmpty()); i++) {
            // A done test that already holds skips until's loop, so the call just idles the main
            // looper once and runs the UI work posted so far.
            Stubs.until(() -> true);
            Thread.sleep(50);
        }
        // Waits once more and idles again, so work posted after the last round also runs before
        // anything is read.
        Thread.sleep(200);
        Stubs.until(() -> true);
        System.out.println("== " + page.getTitle() + " | " + ((TextView) page.findViewById(R.id.headerView).findViewWithTag("SamaTemp")).getText());
        ListView menu = page.findViewById(R.id.lst_main_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("   " + menu.getAdapter().getItem(i));
        }
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
