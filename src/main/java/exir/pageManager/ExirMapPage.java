/*
 * Shows an Exir page's points as dots on a PlainMapView and hands taps and menu commands to the
 * page's ExirMapPageHolder. onCreate finds the holder by the intent's "holder" handle, copies the
 * page's bounds into InfoManager, lets the holder add its data and only then builds the view.
 */
package exir.pageManager;

import android.os.Bundle;
import android.view.Menu;

import bookmap.mapDB.InfoManager;
import bookmap.mapDB.PointsItem;

import sama.framework.app.Portlet;
import sama.framework.menu.Command;
import sama.framework.utils.SamaUtils;

import standin.PlainMapView;

import utils.android.SabaObjectRepository;

/**
 * The classic map page: the points of InfoManager on the map. A tap on a point shows its detail.
 */
public class ExirMapPage extends Portlet implements PlainMapView.TapListener {

    /**
     * Menu id of the layers item; ExirMapAdvancePage uses it too, so both pages send it to
     * doLayersSignal.
     */
    public static final int LAYERS_COMMAND = 1001;
    private ExirMapPageHolder holder;
    public PlainMapView mapView;

    public ExirMapPage() {
    }

    /**
     * onCreate replaces this holder with the one found by the intent's handle.
     */
    public ExirMapPage(ExirMapPageHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holder = (ExirMapPageHolder) SabaObjectRepository.getInstance().getObject(getIntent().getIntExtra("holder", 0));
        holder.androidAfterPageCreate(this);
        initData();
        holder.addOtherData();
        init();
    }

    /** Puts the map's extent, the page's start and end coordinates, into InfoManager. */
    public void initData() {
        InfoManager info = InfoManager.getInstance();
        info._BaseLongitude = SamaUtils.toDouble(holder.xmlPage.getAttribute("startLongitude"));
        info._BaseLatitude = SamaUtils.toDouble(holder.xmlPage.getAttribute("startLatitude"));
        info._EndLongitude = SamaUtils.toDouble(holder.xmlPage.getAttribute("endLongitude"));
        info._EndLatitude = SamaUtils.toDouble(holder.xmlPage.getAttribute("endLatitude"));
    }

    /** Shows the points, the map's middle at the centre. */
    public void init() {
        InfoManager info = InfoManager.getInstance();
        mapView = new PlainMapView(this, this);
        // Only the points present when init runs are drawn; each becomes a dot at its stored map
        // point, with its colour and title.
        for (Object item : info._PointsManager.points) {
            PointsItem point = (PointsItem) item;
            mapView.dots.add(new PlainMapView.Dot(point._MapPointId, point._MapPoint._Point.x, point._MapPoint._Point.y,
                    point._MapPoint._Color, point._PointsInfoItem._Title));
        }
        // Starts at the map's middle: a max width of 1001 gives centreX 500, as integer division
        // drops the half.
        mapView.centerX = info._ZoomsManager._MaxWidth / 2;
        mapView.centerY = info._ZoomsManager._MaxHeigth / 2;
        setContentView(mapView);
    }

    /** Centres the viewer on the default point. */
    public void startViewer() {
        // Every dot is checked, so with repeated ids the last match wins; with no match the centre
        // stays where it was.
        for (PlainMapView.Dot dot : mapView.dots) {
            if (dot.id == InfoManager.getInstance()._DefaultPoint) {
                mapView.centerX = dot.x;
                mapView.centerY = dot.y;
            }
        }
        mapView.invalidate();
    }

    public void commandAction(Command command) {
        if (command.id == LAYERS_COMMAND) {
            holder.doLayersSignal();
        } else {
            // runCommandOfId runs each command element whose id attribute equals this id; an
            // element with no id reads as 0.
            holder.runCommandOfId(command.id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Portlet adds the holder's command elements first when pageHolder is set.
        super.onCreateOptionsMenu(menu);
        menu.add(0, LAYERS_COMMAND, 0, "\u0644\u0627\u06cc\u0647 \u0647\u0627");
        return true;
    }

    @Override
    public void onTap(int x, int y) {
        PlainMapView.Dot dot = mapView.dotAt(x, y);
        if (dot != null) {
            holder.doDetailSignal(dot.id);
        }
    }
}
