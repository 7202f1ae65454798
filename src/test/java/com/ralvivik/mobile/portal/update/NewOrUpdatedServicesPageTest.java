/*
 * Robolectric tests for the page that lists services from the update server, chosen by the
 * "select" intent extra. Each test either installs fixtures through Stubs or points
 * Config._UpdateServer at a temporary folder of XML files. It then opens the page, waits until the
 * list is filled or the activity finishes, and checks the list, toasts, dialogs, notifications and
 * database rows. The helpers build the activity, read list items and confirm the install dialog,
 * so tests only name positions and expected texts. The last test parses XML with XmlNode directly.
 */
package com.ralvivik.mobile.portal.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.Stubs;
import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;
import com.ralvivik.mobile.portal.engine.MobileSettings;
import com.ralvivik.mobile.portal.pages.FirstPage;

import exir.xml.XmlNode;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sama.framework.app.Config;
import sama.framework.utils.SamaUtils;

@RunWith(RobolectricTestRunner.class)
public class NewOrUpdatedServicesPageTest {

    /**
     * Each test gets fresh folders for serve() to fill, and JUnit deletes them after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void serveStubs() {
        // Runs before every test; a test that later calls serve() replaces Config._UpdateServer
        // with its own folder.
        Stubs.serveStubs();
    }

    /** Serves a folder holding only the given files (name, content, ...). */
    private void serve(String... files) throws Exception {
        // Arguments are read as name and content pairs, so serve("a.xml", "<x/>") writes one file,
        // a.xml; an odd count fails at files[i + 1].
        File dir = tmp.newFolder();
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(dir, files[i]).toPath(), files[i + 1].getBytes("UTF-8"));
        }
        // The server address becomes the folder's file: URI, so the page reads these files where
        // it would read the server.
        Config._UpdateServer = dir.toURI().toString();
    }

    /**
     * Builds the activity with the select extra and runs its lifecycle through setup(), returning
     * at once without waiting for anything the page loads.
     */
    private static NewOrUpdatedServicesPage start(int select) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrUpdatedServicesPage.class).putExtra("select", select);
        return Robolectric.buildActivity(NewOrUpdatedServicesPage.class, intent).setup().get();
    }

    private NewOrUpdatedServicesPage open(int select) throws Exception {
        NewOrUpdatedServicesPage page = start(select);
        ListView list = page.findViewById(R.id.lst_main_menu);
        // Stubs.until gets the condition for a settled page: either the list has an adapter or the
        // page is closing, which nothingToListToastsAndCloses relies on.
        Stubs.until(() -> list.getAdapter() != null || page.isFinishing());
        return page;
    }

    private static String item(NewOrUpdatedServicesPage page, int position) {
        // Items are cast to String because the adapter holds the display text of each row.
        return (String) ((ListView) page.findViewById(R.id.lst_main_menu)).getAdapter().getItem(position);
    }

    /** Picks the list item and answers OK to the dialog it asks. */
    private static String install(NewOrUpdatedServicesPage page, int position) throws Exception {
        ((ListView) page.findViewById(R.id.lst_main_menu)).performItemClick(null, position, 0);
        // The latest alert dialog is the one the click just raised; pressing its positive button
        // answers OK.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stubs.until(page::isFinishing);
        // Returns the dialog's title so the caller can tell whether the page asked to install or
        // to update.
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void listsNewServicesBeforeUpdatedOnes() throws Exception {
        // With services 1 and 2 installed at version 1, the list for select 1 shows the new
        // service first and the updated one second, and select 2 also starts with the new one.
        Stubs.install(1, "1");
        Stubs.install(2, "1");
        NewOrUpdatedServicesPage page = open(1);
        ListAdapter adapter = ((ListView) page.findViewById(R.id.lst_main_menu)).getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("--راهنمای زائر - 1جدید", adapter.getItem(0));
        assertEquals("نقشه تهران - 2به روز شده", adapter.getItem(1));
        assertEquals("--راهنمای زائر - 1جدید", item(open(2), 0));
    }

    @Test
    public void nothingToListToastsAndCloses() throws Exception {
        // An empty services element leaves nothing to list, and each select value gives its own
        // toast before the page closes.
        serve("services.xml", "<services/>");
        assertTrue(open(1).isFinishing());
        assertEquals("سرویسی جهت به روز رسانی وجود ندارد", ShadowToast.getTextOfLatestToast());
        assertTrue(open(2).isFinishing());
        assertEquals("سرویس جدیدی جهت نصب موجود نمی باشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorsAreTold() throws Exception {
        // An unclosed root element is malformed XML and gives the server error toast, while a
        // folder that does not exist gives the connection error toast instead.
        serve("services.xml", "<services>");
        start(1);
        Stubs.until(() -> "خطا در سرور".equals(ShadowToast.getTextOfLatestToast()));
        Config._UpdateServer = "file:/no/such/folder/";
        start(1);
        Stubs.until(() -> "خطا در برقراری ارتباط".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backgroundCheckNotifiesCountsOrTheOneModule() throws Exception {
        Stubs.install(1, "1");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // initLogic is called on an activity made with new rather than Robolectric, so the check
        // posts a notification instead of filling a list; with one service installed the text
        // counts two new modules and one update.
        new NewOrUpdatedServicesPage().initLogic(1);
        Stubs.until(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("۲ماژول جدید و ۱ماژول جهت به روز رسانی موجود است", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the page with select 1.
        assertEquals(1, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("select", 0));
        // When the server offers exactly one new service, the notification names that module
        // instead of giving counts.
        serve("services.xml", "<services><service><id>2</id><version>1</version><description>تقویم</description></service></services>");
        new NewOrUpdatedServicesPage().initLogic(1);
        Stubs.until(() -> shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT).equals("ماژول جدیدتقویم"));
    }

    @Test
    public void installsNewAndReplacesUpdatedServices() throws Exception {
        new DBAdapterPortal().saveGroup(1, "زیارت");
        NewOrUpdatedServicesPage page = open(2);
        // Position 0 of the select 2 list asks to install, shows the success toast and stores the
        // service at version 2.
        assertEquals("آیا مایل به نصب سرویس جدید می باشید؟", install(page, 0));
        assertEquals("سرویس مورد نظر با موفقیت نصب شد.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", new DBAdapterPortal().getServiceItem(1).version);

        // Emptying the data table and setting the version back to 1 makes the service an update
        // again; installing position 2 of the select 1 list then refills s1_places with 5 rows, so
        // an update reloads data as well as the version.
        new DBAdapterPortal().getWritableDatabase().execSQL("DELETE FROM s1_places");
        new DBAdapterPortal().getWritableDatabase().execSQL("UPDATE services SET version = '1'");
        page = open(1);
        assertEquals("آیا مایل به به روز رسانی سرویس جدید می باشید؟", install(page, 2));
        assertEquals("2", new DBAdapterPortal().getServiceItem(1).version);
        assertEquals(5, new DBAdapterPortal().query("SELECT * FROM s1_places").getCount());
    }

    @Test
    public void refusesNewerKernelsAndPackagesWithoutData() throws Exception {
        // Position 2 of the select 2 list only raises a dialog whose message rejects the installed
        // version, and the test does not answer it.
        NewOrUpdatedServicesPage page = open(2);
        ((ListView) page.findViewById(R.id.lst_main_menu)).performItemClick(null, 2, 0);
        Stubs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("نسخه نصب شده"));

        // Service 7's package has info but no data, so answering OK gives the data-source error
        // toast and leaves no service row.
        serve("services.xml", "<services><service><id>7</id><version>1</version><description>x</description></service></services>",
                "service7.xml", "<service><version>1</version><id>7</id><info/><description>x</description><showPlace>1</showPlace></service>");
        page = open(2);
        ((ListView) page.findViewById(R.id.lst_main_menu)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stubs.until(() -> "خطا در دریافت منابع داده".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(new DBAdapterPortal().getServiceItem(7));
    }

    @Test
    public void calendarServiceGivesTheFirstPageTodaysIslamicDate() throws Exception {
        new DBAdapterPortal().saveGroup(2, "ابزارها");
        // The first page is open before the calendar service at position 1 is installed, so its
        // header must update: calandarId becomes 2 and the SamaTemp view ends with the current
        // Hijri year in Hindi digits.
        FirstPage first = Robolectric.buildActivity(FirstPage.class).setup().get();
        install(open(2), 1);
        assertEquals(2, MobileSettings.getInstance().calandarId);
        TextView header = first.findViewById(R.id.headerView).findViewWithTag("SamaTemp");
        String year = SamaUtils.toHindiNumbers("" + HijrahDate.now().get(ChronoField.YEAR));
        Stubs.until(() -> header.getText().toString().endsWith(year));
    }

    @Test
    public void unknownShowPlaceFetchesGroupsAndReloadsTheFirstPage() throws Exception {
        // Installing position 0 adds show place 1, and the first page already open reloads its
        // menu to 4 entries, led by the group header.
        new DBAdapterPortal().saveGroup(2, "ابزارها");
        FirstPage first = Robolectric.buildActivity(FirstPage.class).setup().get();
        install(open(2), 0);
        assertTrue(new DBAdapterPortal().existsShowPlace(1));
        ListView menu = first.findViewById(R.id.lst_main_menu);
        Stubs.until(() -> menu.getAdapter().getCount() == 4);
        assertEquals("[ زیارت ]", menu.getAdapter().getItem(0));
        assertEquals("نقشه تهران", menu.getAdapter().getItem(1));
    }

    @Test
    public void firstPageAndUpdatesMenuOpenThePagesTheyName() {
        FirstPage first = Robolectric.buildActivity(FirstPage.class).setup().get();
        ListView menu = first.findViewById(R.id.lst_main_menu);
        // The last entry of the first page opens the updates menu; there, entries 0 and 1 request
        // select 2 and then 1, and entry 2 opens AvailableListServicesPage.
        menu.performItemClick(null, menu.getAdapter().getCount() - 1, 0);
        UpdateMenuPage updates = Robolectric.buildActivity(UpdateMenuPage.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ListView entries = updates.findViewById(R.id.lst_main_menu);
        assertEquals("دریافت سرویس جدید", entries.getAdapter().getItem(0));
        for (int i = 0; i < 2; i++) {
            entries.performItemClick(null, i, 0);
            assertEquals(2 - i, shadowOf(updates).getNextStartedActivity().getIntExtra("select", 0));
        }
        entries.performItemClick(null, 2, 0);
        assertEquals(AvailableListServicesPage.class.getName(), shadowOf(updates).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void xmlNodeKeepsElementsAndDropsBlankText() throws Exception {
        // parse returns a document whose first child is the root a; whitespace-only text between
        // tags is dropped, so a keeps exactly b, c and d, while the text inside c keeps its
        // spaces.
        XmlNode root = (XmlNode) XmlNode.parse(new StringReader("<a k='v'> <b/>\n <c> x </c><d></d></a>")).children.elementAt(0);
        assertEquals(3, root.children.size());
        assertEquals("v", root.getAttribute(null, "k"));
        assertEquals(0, root.getChildNodeByTag("b").children.size());
        assertEquals(" x ", ((XmlNode) root.getChildNodeByTag("c").children.elementAt(0)).nodeValue);
        assertNull(root.getChildNodeByTag("e"));
    }
}
