/*
 * Links a workflow XML page to a map view, either the simple ExirMapPage, which places points in
 * pixel coordinates taken from InfoManager, or ExirMapAdvancePage, which works in longitude and
 * latitude. Off Android, the constructor fills and initialises the simple page right away. On
 * Android, androidCreatePageObject opens the matching page class from the isMapAdvance attribute
 * and passes this holder through SabaObjectRepository. The page then calls androidAfterPageCreate
 * back, which binds it and runs initPage and setPageCommands. The XML attributes name local
 * variables whose data-source rows supply Title, MapPointId, x, y and detail fields. The signal
 * methods write a selected id into a named variable and fire a workflow signal.
 */
package exir.pageManager;

import android.AndroidMasterPageController;
import android.content.Intent;

import bookmap.mapDB.GroupsItem;
import bookmap.mapDB.GroupsManager;
import bookmap.mapDB.InfoManager;
import bookmap.mapDB.PointsInfoItem;
import bookmap.mapDB.PointsItem;
import bookmap.mapDB.PointsManager;

import com.saba.DefaultApp;

import exir.commandRunner.ExirCommandRunner;
import exir.datasourceManager.ExirDataSource;
import exir.datasourceManager.ExirDataSourceRow;
import exir.module.ModuleItem;
import exir.utils.ExirDebugger;
import exir.variableManager.ExirLocalVariableProvidor;
import exir.variableManager.ExirVariableValue;
import exir.workflowManager.ExirWorkflowAction;
import exir.xml.XmlNode;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

import sama.framework.advancemap.SamaMapPos;
import sama.framework.app.Application;
import sama.framework.app.Portlet;
import sama.framework.menu.Command;
import sama.framework.utils.SamaUtils;

import utils.android.SabaObjectRepository;

public class ExirMapPageHolder extends ExirPageHolder {

    private ExirMapPage page;
    public ExirMapAdvancePage pageAdvance;
    /**
     * Set from the isMapAdvance attribute in androidCreatePageObject; doCommand uses it to choose
     * which page gets commands.
     */
    public boolean isMapAdvance;

    public ExirMapPageHolder(XmlNode xmlPage, ExirWorkflowAction action,
            ExirLocalVariableProvidor localVariableProvidor,
            AndroidMasterPageController androidMasterPageController,
            ModuleItem module) {
        super(xmlPage, action, localVariableProvidor, androidMasterPageController, module);
        // On this path page must already be set, so createPageObject has to have run before this
        // line; initData comes before addOtherData, and init comes last.
        if (!Application.isAndroid) {
            page.initData();
            addOtherData();
            page.init();
        }
    }

    /**
     * Creates a map page.
     */
    @Override
    protected void createPageObject() {
        page = new ExirMapPage(this);
        // genericPage is the base class's view of the same object, so generic page handling and
        // map handling act on one page.
        genericPage = page;
    }

    /**
     * Runs a command  for showing map.
     * @return
     */
    @Override
    public boolean runPageCommand(ExirCommandRunner commandRunner, String commandName,
            ExirLocalVariableProvidor localVariableProvidor) {
        boolean handled;
        // Commands the base class knows take priority; only "mapStartViewer" is added here.
        if (super.runPageCommand(commandRunner, commandName, localVariableProvidor)) {
            handled = true;
        } else if ("mapStartViewer".equals(commandName)) {
            page.startViewer();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Adds geographi and coordination to map.
     */
    public void addOtherData() {

        InfoManager infoManager = InfoManager.getInstance();
        GroupsManager groupsManager = infoManager._GroupsManager;
        PointsManager pointsManager = infoManager._PointsManager;

        // Points are cleared before the attributes are checked, so an early return still leaves
        // the point list empty.
        pointsManager.clearPoints();
        String dataGroupDataName = xmlPage.getAttribute(null, "groupData");
        String groupIconName = xmlPage.getAttribute(null, "groupIcon");
        String groupTitleName = xmlPage.getAttribute(null, "groupTitle");
        String defaultPointIdName = xmlPage.getAttribute(null, "defaultPointId");

        // All three attribute names must be present and non-empty; otherwise the map shows no
        // points.
        if (dataGroupDataName == null || groupIconName == null || groupTitleName == null
                || dataGroupDataName.compareTo("") == 0 || groupIconName.compareTo("") == 0
                || groupTitleName.compareTo("") == 0) {
            ExirDebugger.println(">>group Data is null.");
            return;
        }
        ExirDebugger.println(">>read map groupData : " + dataGroupDataName);
        ExirDataSource dataSource = localVariableProvidor.getValueByXMLName(dataGroupDataName).
                getDataSourceValue();

        //update group
        Image img = null;
        if (groupIconName != null) {
            img = getParamValue(groupIconName).getImageValue();
        }
        // Without an icon image, no group is created or updated and no points are added.
        if (img != null) {

            if (defaultPointIdName != null) {
                ExirVariableValue valueByXMLName = localVariableProvidor.getValueByXMLName(defaultPointIdName);
                if (valueByXMLName != null) {
                    InfoManager.getInstance()._DefaultPoint = valueByXMLName.getIntValue();
                }
            }
            String title = localVariableProvidor.getValueByXMLName(groupTitleName).getStringValue();

            GroupsItem gi = groupsManager.getNextGroup(title);

            int[] stepAccess = {1, 2, 3};
            // An id of zero or less means getNextGroup found no stored group for this title, so a
            // new one is added with step access {1, 2, 3}; otherwise only the stored group's icon
            // is replaced.
            if (gi.id <= 0) {

                gi = new GroupsItem(-1, gi._MapGroupID,
                        title, "", stepAccess, img);
                groupsManager.add(gi);

            } else {
                gi.setIcon(img);
                groupsManager.update(gi);
            }
            // These are the map's extent in degrees, used below to scale coordinates to pixels.
            double realHeigthLong = infoManager.GetRealHeigthLong();
            double realWidthLong = infoManager.GetRealWidthLong();


            int realWidth = infoManager._ZoomsManager._MaxWidth;
            int realHeigth = infoManager._ZoomsManager._MaxHeigth;

            String pTitle;
            double longitude;
            double latitude;
            Enumeration en = dataSource.getEnumerator();
            while (en.hasMoreElements()) {
                ExirDataSourceRow row = (ExirDataSourceRow) en.nextElement();
                pTitle = row.getFieldValue("Title");
                // Rows with an empty Title are skipped.
                if (pTitle.length() > 0) {
                    PointsItem obj = new PointsItem(-1);
                    obj._MapPointId = SamaUtils.toInt32(row.getFieldValue("MapPointId"));

                    obj._PointType = PointsItem.PointTypes_Others;
                    longitude = SamaUtils.toDouble(row.getFieldValue("x"));
                    latitude = SamaUtils.toDouble(row.getFieldValue("y"));
                    // Pixel x equals maxWidth times (lon minus baseLon) divided by the width in
                    // degrees; with 1000 px, base 51.0, width 0.5 and lon 51.25, that is 500. Y
                    // uses baseLat minus lat because pixel rows grow southward.
                    int rsXPos = (int) (realWidth * (longitude - infoManager._BaseLongitude) / realWidthLong);
                    int rsYPos = (int) (realHeigth * (infoManager._BaseLatitude - latitude) / realHeigthLong);
                    // A zero coordinate is taken as missing and pins the point to pixel 0 on that
                    // axis.
                    if (longitude == 0) {
                        rsXPos = 0;
                    }
                    if (latitude == 0) {
                        rsYPos = 0;
                    }
                    obj._MapPoint._Point.x = rsXPos;
                    obj._MapPoint._Point.y = rsYPos;
                    // _PointType was just set to Others, so this branch builds an info item for
                    // every point added here.
                    if (obj._PointType != PointsItem.PointTypes_Lines) {
                        obj._PointsInfoItem = new PointsInfoItem();
                        obj._PointsInfoItem._MapGroupID = gi._MapGroupID;

                        obj._PointsInfoItem._Title = pTitle;

                        obj._PointsInfoItem._Phone = row.getFieldValue("Phone");

                        obj._PointsInfoItem._Website = row.getFieldValue("Website");
                        obj._PointsInfoItem._Description = row.getFieldValue("Description");
                        obj._PointsInfoItem._PointsItem = obj;
                    }
                    obj._MapPoint._Color = pointsManager.pointColor;
                    pointsManager.addPoint(obj);
                }
            }
        }

    }

    public void addOtherDataAdvance(Portlet context, String mapFileName) {

        InfoManager infoManager = InfoManager.getInstance();
        String dataGroupDataName = xmlPage.getAttribute(null, "groupData");
        String groupIconName = xmlPage.getAttribute(null, "groupIcon");
        String groupTitleName = xmlPage.getAttribute(null, "groupTitle");
        String defaultPointIdName = xmlPage.getAttribute(null, "defaultPointId");
        String licenseKey = xmlPage.getAttribute(null, "licenseKey");
        // Unlike addOtherData, an empty groupIcon is accepted here; only a null one stops the
        // method.
        if (dataGroupDataName == null || groupIconName == null || groupTitleName == null
                || dataGroupDataName.compareTo("") == 0
                || groupTitleName.compareTo("") == 0) {
            ExirDebugger.println(">>group Data is null.");
            return;
        }
        ExirDebugger.println(">>read map groupData : " + dataGroupDataName);
        ExirDataSource dataSource = localVariableProvidor.getValueByXMLName(dataGroupDataName).
                getDataSourceValue();

        Image img = null;
        int centerPointId = 0;
        // The defaultPointId variable sets both the shared default point and the id of the center
        // marker.
        if (defaultPointIdName != null) {
            ExirVariableValue valueByXMLName = localVariableProvidor.getValueByXMLName(defaultPointIdName);
            if (valueByXMLName != null) {
                InfoManager.getInstance()._DefaultPoint = valueByXMLName.getIntValue();
                centerPointId = valueByXMLName.getIntValue();
            }
        }
        localVariableProvidor.getValueByXMLName(groupTitleName).getStringValue();

        String pTitle;
        double longitude;
        double latitude;
        int pointCount = 0;
        xmlPage.getAttribute(null, "PointId");
        // The start and end attributes give the initial center and the two corners of the map
        // bounds.
        double centerLon = SamaUtils.toDouble(xmlPage.getAttribute("startLongitude"));
        double centerLat = SamaUtils.toDouble(xmlPage.getAttribute("startLatitude"));
        double endLon = SamaUtils.toDouble(xmlPage.getAttribute("endLongitude"));
        double endLat = SamaUtils.toDouble(xmlPage.getAttribute("endLatitude"));

        SamaMapPos firstBound = new SamaMapPos(centerLon, centerLat);
        SamaMapPos endBound = new SamaMapPos(endLon, endLat);

        // The map is initialised before markers are cleared, so the clear acts on the newly opened
        // map.
        pageAdvance.initMap(context, mapFileName, centerLon, centerLat, licenseKey, firstBound, endBound);
        pageAdvance.clearMarkers();

        Enumeration en = dataSource.getEnumerator();
        while (en.hasMoreElements()) {
            ExirDataSourceRow row = (ExirDataSourceRow) en.nextElement();
            pTitle = row.getFieldValue("Title");
            if (pTitle.length() > 0) {
                PointsItem obj = new PointsItem(-1);
                obj._MapPointId =
                        SamaUtils.toInt32(row.getFieldValue("MapPointId"));

                obj._PointType = PointsItem.PointTypes_Others;
                longitude = SamaUtils.toDouble(row.getFieldValue("x"));
                latitude = SamaUtils.toDouble(row.getFieldValue("y"));

                // A row matching the default point with non-zero coordinates moves the center to
                // that row's position.
                if (obj._MapPointId == infoManager._DefaultPoint
                        && latitude != 0 && longitude != 0) {

                    centerLat = latitude;
                    centerLon = longitude;

                }

                // Only rows with a title are counted; this loop adds no markers itself.
                pointCount++;
            }
        }

        // A center marker is added only when no titled rows were found; if either center
        // coordinate is zero, the fallback branch places the marker instead.
        if (centerLat != 0 && centerLon != 0) {
            if (pointCount <= 0) {
                pageAdvance.addMarker(centerPointId, centerLat, centerLon, "", "", img, true);
            }
        } else {
            // no usable center: fall back to a default location
            pageAdvance.addMarker(0, 35.689541, 51.414684, "تهران", "", img, true);
        }

    }

    @Override
    public void doCommand(int commandId) {
        // The back command always goes to the base class, whatever the map type.
        if (commandId == androidBackCommandId) {
            super.doCommand(commandId);
        } else {
            if (isMapAdvance) {

                pageAdvance.commandAction(new Command(commandId, new short[0]));
                // When the advanced page leaves passMenuCommand false, the command is also passed
                // to the base class; the simple page handles commands alone.
                if (!pageAdvance.passMenuCommand) {
                    super.doCommand(commandId);
                }
            } else {
                page.commandAction(new Command(commandId, new short[0]));
            }
        }
    }

    @Override
    protected void setPageCustomAttributes(XmlNode xmlPage) {
    }

    @Override
    protected void androidCreatePageObject() {
        // Only the exact attribute text "true" selects the advanced page.
        isMapAdvance = "true".equals(xmlPage.getAttribute(null, "isMapAdvance"));
        Intent intent;
        if (isMapAdvance) {
            intent = new Intent(DefaultApp.myContext, ExirMapAdvancePage.class);
        } else {
            intent = new Intent(DefaultApp.myContext, ExirMapPage.class);
        }
        // The intent carries the id returned by the repository rather than the holder, and the
        // opened page uses that id to find this holder.
        intent.putExtra("holder", SabaObjectRepository.getInstance().addObject(this));
        androidShowPageWithTransition(intent);
    }

    public void androidAfterPageCreate(ExirMapAdvancePage exirMapAdvancePage) {
        // The page is bound before initPage and setPageCommands, so both act on this page.
        androidSetOwnPage(exirMapAdvancePage);
        initPage();
        setPageCommands();
    }

    private void androidSetOwnPage(ExirMapAdvancePage exirMapAdvancePage) {

        genericPage = exirMapAdvancePage;

        pageAdvance = exirMapAdvancePage;
    }

    public void startRouting() {
        // Turns routing on for the route listener and removes any route already drawn.
        pageAdvance.mapRouteListener.canRoute = true;
        pageAdvance.clearRoute();
    }

    public void androidAfterPageCreate(ExirMapPage exirMapPage) {
        androidSetOwnPage(exirMapPage);
        initPage();
        setPageCommands();
    }

    /**
     * Binds the simple page; the other overload does the same for the advanced page by setting
     * pageAdvance.
     */
    protected void androidSetOwnPage(ExirMapPage myPage) {
        genericPage = myPage;
        page = myPage;
    }

    @Override
    public boolean isValidPage() {
        return true;
    }

    /**
     * Returns true only when detailPointId names an existing variable; the point id is written
     * there before detailSignalName is fired, so the signal's handlers can read it.
     */
    public boolean doDetailSignal(int _MapPointId) {
        boolean handled;
        ExirDebugger.println(">>MapPointId=" + _MapPointId);
        String detailPointId = xmlPage.getAttribute(null, "detailPointId");
        if (localVariableProvidor != null
                && detailPointId != null && detailPointId.trim().length() > 0) {

            ExirVariableValue valueByXMLName = localVariableProvidor.getValueByXMLName(detailPointId);
            if (valueByXMLName != null) {

                valueByXMLName.setIntValue(_MapPointId);
                String detailSignalName = xmlPage.getAttribute(null, "detailSignalName");
                action.doSignal(detailSignalName);
                handled = true;
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    public boolean doLayersSignal() {
        boolean handled;
        String layersSignalName = xmlPage.getAttribute(null, "layersSignalName");
        // A missing or empty layersSignalName means no signal and a false result.
        if (layersSignalName != null && layersSignalName.length() > 0) {
            action.doSignal(layersSignalName);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public boolean doMarkerLabelSignal(int pointId) {
        boolean handled = false;
        // Point ids of zero or less are ignored; otherwise the id goes into the
        // selectedMarkerPointId variable before the signal named by the markerLableSignalName
        // attribute is fired.
        if (pointId > 0) {
            String selectedMarkerPointId = xmlPage.getAttribute(null, "selectedMarkerPointId");
            if (localVariableProvidor != null
                    && selectedMarkerPointId != null && selectedMarkerPointId.trim().length() > 0) {

                ExirVariableValue variable = localVariableProvidor.getValueByXMLName(selectedMarkerPointId);
                if (variable != null) {

                    variable.setIntValue(pointId);
                    String markerLabelSignalName = xmlPage.getAttribute(null, "markerLableSignalName");
                    action.doSignal(markerLabelSignalName);
                    handled = true;
                }
            }
        }
        return handled;
    }

    public String getMapFileName() {
        // Gives the map file named by the page's mapFileName attribute, as the source for
        // addOtherDataAdvance.
        return xmlPage.getAttribute(null, "mapFileName");
    }
}
