/*
 * Installs the stub packages of services 2 and 1 before opening AvailableListServicesPage, then
 * checks the order of the list and the delete dialog. The assertions show that list position 0 is
 * service 1, whose deletion also drops its s1_places table while the IslamicMonths table stays.
 */
package com.ralvivik.mobile.portal.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.Stubs;
import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AvailableListServicesPageTest {

    private AvailableListServicesPage open() throws Exception {
        // Service 2 is saved before service 1, so a list in id order still has to show service 1
        // first, at position 0.
        Stubs.install(2, "1");
        Stubs.install(1, "2");
        return Robolectric.buildActivity(AvailableListServicesPage.class).setup().get();
    }

    @Test
    public void listsInstalledServicesInIdOrderUnderTheHeader() throws Exception {
        AvailableListServicesPage page = open();
        ListView list = page.findViewById(R.id.lst_main_menu);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("نقشه تهران", list.getAdapter().getItem(0));
        assertEquals("تقویم", list.getAdapter().getItem(1));
        TextView header = page.findViewById(R.id.headerView).findViewWithTag("SamaTemp");
        assertEquals("به روز رسانی", header.getText().toString());
        // Passes only if the header got a typeface other than the default one.
        assertTrue(header.getTypeface() != Typeface.DEFAULT);
    }

    @Test
    public void okDeletesTheServiceAndItsTablesCancelKeepsIt() throws Exception {
        AvailableListServicesPage page = open();
        ListView list = page.findViewById(R.id.lst_main_menu);
        list.performItemClick(null, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("آیا برای حذف سرویس انتخاب شده اطمینان دارید؟", shadowOf(dialog).getTitle().toString());
        // Cancel must leave the list as it was: both services remain.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted to the main looper, so the list shows the outcome of the dialog
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        // OK on row 0 deletes service 1, leaving the second title as the only row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("تقویم", list.getAdapter().getItem(0));
        // The service record and its s1_places table are both gone, while the IslamicMonths table,
        // queried through sqlite_master, remains.
        assertNull(new DBAdapterPortal().getServiceItem(1));
        assertEquals(0, new DBAdapterPortal().query("SELECT name FROM sqlite_master WHERE name = 's1_places'").getCount());
        assertEquals(1, new DBAdapterPortal().query("SELECT name FROM sqlite_master WHERE name = 'IslamicMonths'").getCount());
    }
}
