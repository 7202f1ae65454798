package exir.pageManager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;

import bookmap.mapDB.InfoManager;

import javax.microedition.lcdui.Image;

import sama.framework.advancemap.SamaMapPos;
import sama.framework.app.Portlet;
import sama.framework.menu.Command;

import standin.PlainMapView;

import utils.android.SabaObjectRepository;

/**
 * The advanced map page: markers placed by longitude and latitude between the page's bounds, and
 * routing. A tap on a marker's label shows it.
 */
public class ExirMapAdvancePage extends Portlet implements PlainMapView.TapListener {

    public static final int ROUTE_COMMAND = 1002;
    /** Set by commandAction when the page took the command itself. */
    public boolean passMenuCommand;
    public final RouteListener mapRouteListener = new RouteListener();
    public PlainMapView mapView;
    /** The map's licence key, passed on to the renderer as the page gives it. */
    public String licenseKey;
    private ExirMapPageHolder holder;
    private SamaMapPos firstBound;
    private SamaMapPos endBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holder = (ExirMapPageHolder) SabaObjectRepository.getInstance().getObject(getIntent().getIntExtra("holder", 0));
        holder.androidAfterPageCreate(this);
        holder.addOtherDataAdvance(this, holder.getMapFileName());
    }

    public void initMap(Portlet context, String mapFileName, double centerLon, double centerLat, String licenseKey,
            SamaMapPos firstBound, SamaMapPos endBound) {
        this.licenseKey = licenseKey;
        this.firstBound = firstBound;
        this.endBound = endBound;
        mapView = new PlainMapView(context, this);
        mapView.centerX = x(centerLon);
        mapView.centerY = y(centerLat);
        context.setContentView(mapView);
    }

    private int x(double longitude) {
        return (int) (InfoManager.getInstance()._ZoomsManager._MaxWidth * (longitude - firstBound.longitude)
                / (endBound.longitude - firstBound.longitude));
    }

    private int y(double latitude) {
        return (int) (InfoManager.getInstance()._ZoomsManager._MaxHeigth * (firstBound.latitude - latitude)
                / (firstBound.latitude - endBound.latitude));
    }

    public void clearMarkers() {
        mapView.dots.clear();
        mapView.invalidate();
    }

    /** Adds a marker; center moves the map's centre to it. */
    public void addMarker(int pointId, double latitude, double longitude, String title, String snippet, Image icon,
            boolean center) {
        mapView.dots.add(new PlainMapView.Dot(pointId, x(longitude), y(latitude), Color.BLUE, title));
        if (center) {
            mapView.centerX = x(longitude);
            mapView.centerY = y(latitude);
        }
        mapView.invalidate();
    }

    public void commandAction(Command command) {
        passMenuCommand = true;
        if (command.id == ROUTE_COMMAND) {
            holder.startRouting();
        } else if (command.id == ExirMapPage.LAYERS_COMMAND) {
            holder.doLayersSignal();
        } else {
            passMenuCommand = false;
        }
    }

    public void clearRoute() {
        mapView.route = null;
        mapView.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, ROUTE_COMMAND, 0, "\u0645\u0633\u06cc\u0631\u06cc\u0627\u0628\u06cc");
        menu.add(0, ExirMapPage.LAYERS_COMMAND, 0, "\u0644\u0627\u06cc\u0647 \u0647\u0627");
        return true;
    }

    /** After startRouting, a tap sets the route from the centre to it; else a tap on a marker shows it. */
    @Override
    public void onTap(int x, int y) {
        if (mapRouteListener.canRoute) {
            mapView.route = new int[]{mapView.centerX, mapView.centerY, x, y};
            mapRouteListener.canRoute = false;
            mapView.invalidate();
        } else {
            PlainMapView.Dot dot = mapView.dotAt(x, y);
            if (dot != null) {
                holder.doMarkerLabelSignal(dot.id);
            }
        }
    }

    public static class RouteListener {
        public boolean canRoute;
    }
}
