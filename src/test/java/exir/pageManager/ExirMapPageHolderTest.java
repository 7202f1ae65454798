/*
 * Robolectric tests for the map pages run by ExirMapPageHolder. run() reinstalls map service 1
 * through Stubs, optionally with text in its package swapped by from and to pairs, then taps the
 * second entry of the first page. next() starts the activity the app asked for, since Robolectric
 * only records started intents. The tests check the points loaded into InfoManager, the dots in
 * PlainMapView, and the signals that taps and menu commands send between ExirMapPage and
 * ExirMapAdvancePage.
 */
package exir.pageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import bookmap.mapDB.InfoManager;
import bookmap.mapDB.PointsItem;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.Stubs;
import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.services.MobileServiceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import standin.PlainMapView;

@RunWith(RobolectricTestRunner.class)
public class ExirMapPageHolderTest {

    /** Installs the map service, with text of its package replaced, and runs it from the first page. */
    private static ExirMapPage run(String... fromTo) throws Exception {
        // Dropping the tables and the service row first lets run() be called more than once in a
        // test, each time on a clean install.
        MobileServiceItem.dropTables(1);
        new DBAdapterPortal().deleteRow(1);
        Stubs.install(1, "2", fromTo);
        new DBAdapterPortal().saveGroup(1, "زیارت");
        Stubs.serveStubs();
        FirstPage first = Robolectric.buildActivity(FirstPage.class).setup().get();
        ((ListView) first.findViewById(R.id.lst_main_menu)).performItemClick(null, 1, 0);
        return (ExirMapPage) next(ExirMapPage.class);
    }

    /** Starts, as Android would, the page that the app asked for last. */
    private static Activity next(Class<? extends Activity> page) {
        Intent intent;
        // Intents for other classes are discarded; if none match, the loop ends on null and the
        // activity is built with no intent.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(page.getName()));
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Searches the loaded points by _MapPointId and returns null when absent, which is how the
     * test sees that point 3 was skipped.
     */
    private static PointsItem point(int id) {
        for (Object p : InfoManager.getInstance()._PointsManager.points) {
            if (((PointsItem) p)._MapPointId == id) {
                return (PointsItem) p;
            }
        }
        return null;
    }

    @Test
    public void classicPageProjectsTitledRowsIntoItsGroup() throws Exception {
        ExirMapPage page = run();
        InfoManager info = InfoManager.getInstance();
        // Three points load: point 1 at 500,200 with its title in the group found here, point 3
        // missing, and point 4 at x 0. A second run keeps the same group id, which is positive.
        int groups = info._GroupsManager.getNextGroup("اماکن")._MapGroupID;
        assertEquals(3, info._PointsManager.points.size());
        assertEquals(500, point(1)._MapPoint._Point.x);
        assertEquals(200, point(1)._MapPoint._Point.y);
        assertEquals("میدان آزادی", point(1)._PointsInfoItem._Title);
        assertEquals(groups, point(1)._PointsInfoItem._MapGroupID);
        assertNull(point(3));
        assertEquals(0, point(4)._MapPoint._Point.x);
        assertEquals(400, point(4)._MapPoint._Point.y);
        assertEquals(3, page.mapView.dots.size());
        run();
        assertEquals(groups, info._GroupsManager.getNextGroup("اماکن")._MapGroupID);
        assertTrue(info._GroupsManager.getNextGroup("اماکن").id > 0);
    }

    @Test
    public void tapsFireTheSignalsThatMoveTheWorkflow() throws Exception {
        ExirMapPage page = run();
        // A tap 10 and 5 pixels away from point 1 at 500,200 still opens the advance page, which
        // draws one marker for point 1 at its centre.
        page.onTap(510, 205);
        ExirMapAdvancePage advance = (ExirMapAdvancePage) next(ExirMapAdvancePage.class);
        assertEquals("", advance.licenseKey);
        PlainMapView.Dot marker = advance.mapView.dots.get(0);
        assertEquals(1, advance.mapView.dots.size());
        assertEquals(1, marker.id);
        assertEquals(advance.mapView.centerX, marker.x);

        ExirMapPageHolder holder = (ExirMapPageHolder) advance.pageHolder;
        // Setting pointId to 2 and then tapping the marker puts it back to 1 and returns to
        // ExirMapPage.
        holder.localVariableProvidor.getValueByXMLName("pointId").setIntValue(2);
        advance.onTap(marker.x, marker.y);
        next(ExirMapPage.class);
        assertEquals(1, holder.localVariableProvidor.getValueByXMLName("pointId").getIntValue());
        // A marker label signal for index 0 and an unknown signal name both return false, and
        // neither starts an activity.
        assertFalse(holder.doMarkerLabelSignal(0));
        assertFalse(holder.action.doSignal("noSuchSignal"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The layers command opens another map page, checked by its title.
        page.onOptionsItemSelected(new RoboMenuItem(ExirMapPage.LAYERS_COMMAND));
        assertEquals("مترو", next(ExirMapPage.class).getTitle());
    }

    @Test
    public void missingVariableOrCentreFiresNothingOrFallsBack() throws Exception {
        // Pointing detailPointId at a variable that does not exist makes doDetailSignal return
        // false with no page started. A start latitude of 0 gives the marker the city label, and
        // isMapAdvance false titles the page with the group name.
        ExirMapPage page = run("detailPointId=\"pointId\" detailSignalName", "detailPointId=\"none\" detailSignalName");
        assertFalse(((ExirMapPageHolder) page.pageHolder).doDetailSignal(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        run("startLatitude=\"35.7\"", "startLatitude=\"0\"").onTap(500, 200);
        ExirMapAdvancePage advance = (ExirMapAdvancePage) next(ExirMapAdvancePage.class);
        assertEquals("تهران", advance.mapView.dots.get(0).label);
        assertEquals("اماکن", run("isMapAdvance=\"false\" ", "").getTitle());
    }

    @Test
    public void commandsReachThePageAndBackClosesIt() throws Exception {
        ExirMapPage page = run();
        // Menu item 1 centres the map on point 1 at 500,200. getParamValue returns the configured
        // icon for a known name and the name itself for an unknown one.
        page.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(500, page.mapView.centerX);
        assertEquals(200, page.mapView.centerY);
        ExirMapPageHolder holder = (ExirMapPageHolder) page.pageHolder;
        assertEquals("icons/place.png", holder.getParamValue("icon").getStringValue());
        assertEquals("icons/other.png", holder.getParamValue("icons/other.png").getStringValue());

        page.onTap(500, 200);
        ExirMapAdvancePage advance = (ExirMapAdvancePage) next(ExirMapAdvancePage.class);
        // Menu item 2 on the advance page is not passed on and opens the layers map, and back
        // finishes the advance page.
        advance.onOptionsItemSelected(new RoboMenuItem(2));
        assertFalse(advance.passMenuCommand);
        assertEquals("مترو", next(ExirMapPage.class).getTitle());
        advance.onBackPressed();
        assertTrue(advance.isFinishing());
    }

    @Test
    public void routeIsSetByTheTapAfterStartRouting() throws Exception {
        run().onTap(500, 200);
        ExirMapAdvancePage advance = (ExirMapAdvancePage) next(ExirMapAdvancePage.class);
        // The route command clears a preset route and sets passMenuCommand. The next tap ends the
        // route at x 300 in route[2] and turns canRoute off, so only that one tap sets it.
        advance.mapView.route = new int[]{1, 2, 3, 4};
        advance.onOptionsItemSelected(new RoboMenuItem(ExirMapAdvancePage.ROUTE_COMMAND));
        assertTrue(advance.passMenuCommand);
        assertNull(advance.mapView.route);
        advance.onTap(300, 100);
        assertEquals(300, advance.mapView.route[2]);
        assertFalse(advance.mapRouteListener.canRoute);
    }
}
