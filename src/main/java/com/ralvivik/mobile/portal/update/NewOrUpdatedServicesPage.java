/*
 * Lists the portal services that a server check reports as new or updated, lets the user install
 * or update one, and stores the downloaded service in the local database. onCreate builds the
 * header and list, then reads the "select" extra to choose a lookup through CheckUpdatedServices:
 * 1 asks for new and updated services, 2 asks for new ones only, and a group fetch runs instead
 * when groupsCheck is set. The afterReceiveData methods turn the returned XML nodes into
 * ListViewItem rows in items, which the adapter, the click handler and the notification builder
 * all read by index. A click confirms with a dialog and asks ServiceUpdater for the service, and
 * afterRecieveServiceData then saves or replaces it and either refreshes groups or finishes.
 * isToastVisible switches between a visible page with toasts and a list, and a hidden run that
 * only posts a notification.
 */
package com.ralvivik.mobile.portal.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;
import com.ralvivik.mobile.portal.engine.MobileSettings;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.services.MobileServiceItem;
import com.ralvivik.mobile.portal.theme.MobilePortalMasterList;
import com.ralvivik.mobile.portal.update.utils.CheckUpdatedServices;
import com.ralvivik.mobile.portal.update.utils.ServiceUpdater;
import com.ralvivik.mobile.portal.utils.SamaNotificationManager;
import com.ralvivik.mobile.portal.utils.calendar.IslamicYearMonthManager;

import exir.language.LanguageManager;
import exir.xml.XmlNode;

import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Pattern;

import sama.framework.app.AppViewer;
import sama.framework.app.Config;
import sama.framework.app.Portlet;
import sama.framework.controls.utils.ListViewItem;
import sama.framework.utils.SamaUtils;

public class NewOrUpdatedServicesPage extends Portlet implements AdapterView.OnItemClickListener {

    /**
     * The list whose rows are built from items, so a clicked position is also an index into items.
     */
    protected ListView lst_main_menu;
    private CheckUpdatedServices checkUpdatedServices;
    private ServiceUpdater serviceUpdater;
    protected ArrayAdapter<String> adapter;
    protected DBAdapterPortal dbPortal;
    protected int color = Color.BLACK;
    /**
     * Rows of ListViewItem in display order: new services first, then updated ones. Each use
     * rebuilds it from scratch.
     */
    private Vector items;
    private LinkedList<XmlNode> updatedServices;
    private LinkedList<XmlNode> newServices;
    LinearLayout header;
    TextView headerTitle;
    /**
     * When true, sendDataRequest ignores the select value and only fetches groups.
     */
    public boolean groupsCheck = false;

    /**
     * True once initUI has run, which selects the visible mode. If initLogic is called without
     * initUI, the flag stays false and the lookups run hidden: no toasts, no list, just a
     * notification.
     */
    private boolean isToastVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The master page is set before super.onCreate so the base Portlet can use it while it is
        // created.
        setMasterPage(new MobilePortalMasterList());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_list);
        initUI();
        // A missing extra gives 0, which matches neither case in sendDataRequest, so no lookup
        // starts.
        int select = getIntent().getIntExtra("select", 0);
        initLogic(select);
    }

    private void initUI() {
        header = findViewById(R.id.headerView);
        // The header layout is looked up by name at runtime and inflated straight into headerView.
        // Its title view is then found by the "SamaTemp" tag rather than by id.
        int androidElementIdLayout = getResources().getIdentifier("sama_hamrahrazavi_main_header", "layout", getPackageName());
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(androidElementIdLayout, header, true);
        headerTitle = (TextView) header.findViewWithTag("SamaTemp");
        headerTitle.setText(LanguageManager.getInstance().getKeyValue("@Updates"));
        Typeface font = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        headerTitle.setTypeface(font);
        lst_main_menu = findViewById(R.id.lst_main_menu);
        setPageTitle(UpdateMenuPage._UpdateString);
        isToastVisible = true;
    }

    /**
     * Creates fresh helper objects each time it is called, then starts the lookup. The
     * afterReceive methods below read their results back from checkUpdatedServices.
     */
    public void initLogic(int select) {
        checkUpdatedServices = new CheckUpdatedServices();
        serviceUpdater = new ServiceUpdater();
        dbPortal = new DBAdapterPortal();
        sendDataRequest(select);
    }

    private void sendDataRequest(int select) {
        if (groupsCheck) {
            checkUpdatedServices.connectForGroups();
        } else {
            // Only values 1 and 2 start a lookup. Any other value leaves the page empty.
            switch (select) {
                case 1:
                    showUpdatedAndNewServices();
                    break;
                case 2:
                    showNewServices();
                    break;
            }
        }
    }

    /**
     * The boolean true asks for updated services as well as new ones, and afterReceiveDataUpdate
     * reads both lists. showNewServices passes false.
     */
    private void showUpdatedAndNewServices() {
        if (isToastVisible) {
            checkUpdatedServices.connect(this, true);
        } else {
            checkUpdatedServices.connectHidden(this, true);
        }
    }

    public void afterReceiveDataUpdate(final NewOrUpdatedServicesPage _this) {
        newServices = checkUpdatedServices.getNewServices();
        updatedServices = checkUpdatedServices.getUpdatedServices();

        final int newCount = newServices.size();
        final int updatedCount = updatedServices.size();

        // With nothing to show, the page closes itself. The toast only appears in visible mode.
        if (newCount == 0 && updatedCount == 0) {
            if (isToastVisible)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(_this, LanguageManager.getInstance().getKeyValue("MSG_NOT_EXIST_UPDATE_SERVICE", "سرویسی جهت به روز رسانی وجود ندارد"), Toast.LENGTH_LONG).show();
                    }
                });
            finish();

        } else {

            items = new Vector();

            // Rows are added and the adapter is set in one UI-thread task, so the list never sees
            // a half-filled items.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addItems(newCount, newServices, LanguageManager.getInstance().getKeyValue("UP_TO_DATE", "جدید"), 1);
                    addItems(updatedCount, updatedServices, LanguageManager.getInstance().getKeyValue("UPDATED", "به روز شده"), 0);
                    initListData();
                }
            });

            // This runnable and the one above go through runOnUiThread in that order, so items is
            // filled before the notification counts and reads its rows.
            if (!isToastVisible)
                createNotification(items);
        }
    }

    /**
     * Builds one ListViewItem per XML service node and appends it to items. The loop runs over the
     * first count nodes, and callers pass the list size. The tag fields carry the data onItemClick
     * and createNotification need: tag is the required kernel and tag2 is 1 for new or 0 for
     * updated.
     */
    private void addItems(int count, LinkedList<XmlNode> xmlNodes, String mesaage, int isNew) {
        for (int i = 0; i < count; i++) {
            XmlNode nodeDescription = xmlNodes.get(i).getChildNodeByTag("description");
            XmlNode nodeDescriptionValue = (XmlNode) nodeDescription.children.elementAt(0);

            XmlNode nodeVersion = xmlNodes.get(i).getChildNodeByTag("version");
            XmlNode nodeVersionValue = (XmlNode) nodeVersion.children.elementAt(0);

            XmlNode nodeSupportedAndroid = xmlNodes.get(i).getChildNodeByTag("SupportAndroid");
            XmlNode nodeSupportedAndroidValue = null;
            if (nodeSupportedAndroid != null)
                nodeSupportedAndroidValue = (XmlNode) nodeSupportedAndroid.children.elementAt(0);

            if (nodeSupportedAndroidValue != null) {
                // Only an exact, case-sensitive "False" hides the service. A missing
                // SupportAndroid tag or any other value keeps the row.
                if (nodeSupportedAndroidValue.nodeValue.compareTo("False") == 0) {
                    continue;
                }
            }

            XmlNode nodeRunningKernel = xmlNodes.get(i).getChildNodeByTag("runningKernel");
            XmlNode nodeRunningKernelValue = null;
            if (nodeRunningKernel != null)
                nodeRunningKernelValue = (XmlNode) nodeRunningKernel.children.elementAt(0);

            XmlNode nodeID = xmlNodes.get(i).getChildNodeByTag("id");
            XmlNode nodeIDValue = (XmlNode) nodeID.children.elementAt(0);

            // With no runningKernel tag, the service is treated as needing the current kernel, so
            // it is never flagged as too new.
            int kVersion = Config._RunningKernel;
            if (nodeRunningKernelValue != null)
                kVersion = SamaUtils.toInt32(nodeRunningKernelValue.nodeValue);

            // Marks services that need a newer kernel than this app runs. onItemClick blocks
            // installing them by comparing the same tag value.
            String prefix = kVersion > Config._RunningKernel ? "--" : "";

            String des = nodeDescriptionValue.nodeValue;

            // A description starting with "@" is a language key, and the displayed text is its
            // translation.
            if (des.startsWith("@"))
                des = LanguageManager.getInstance().getKeyValue(des);

            // For example, description "Prayer", version "2.1" and message "New" give "Prayer -
            // 2.1New". createNotification later cuts the name back out at the last dash.
            String rawTitle = prefix + des + " - " + nodeVersionValue.nodeValue + mesaage;
            // The id must be a decimal integer. Integer.parseInt throws NumberFormatException
            // otherwise.
            int id = Integer.parseInt(nodeIDValue.nodeValue);

            ListViewItem item = new ListViewItem(id, rawTitle);
            item.tag = kVersion;
            item.tag2 = isNew;
            items.addElement(item);
        }
    }

    /**
     * The counts are taken from items, as services that SupportAndroid hides have no row. With a
     * total of exactly one, the message names the module taken from items; with more, it gives
     * the counts in Hindi digits; with none, nothing is posted.
     */
    public void createNotification(final Vector items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A hidden run where SupportAndroid removed every service posts no notification.
                if (items.isEmpty())
                    return;
                int newServicesCount = 0;
                for (Object item : items)
                    if (((ListViewItem) item).tag2 == 1)
                        newServicesCount++;
                // Every row that is not new counts as updated, since addItems only sets tag2 to 1
                // or 0.
                int updatedServicesCount = items.size() - newServicesCount;
                SamaNotificationManager sn = new SamaNotificationManager();
                String message = "";
                if (newServicesCount + updatedServicesCount == 1) {
                    String nameOfModule = items.elementAt(0).toString();
                    // cut the title before its last " - " (the version part)
                    String regex = "[^" + Pattern.quote("-") + "]*$";
                    // For "Prayer - 2.1New", the regex removes " 2.1New", leaving "Prayer -" of
                    // length 8. Subtracting 2 gives 6, and substring(0, 6) yields "Prayer",
                    // dropping the space and dash.
                    int lastOfDash = nameOfModule.replaceAll(regex, "").length() - 2;
                    nameOfModule = nameOfModule.substring(0, lastOfDash);
                    if (newServicesCount == 1)
                        message = LanguageManager.getInstance().getKeyValue("NEW_MODULE", "ماژول جدید");
                    else
                        message = LanguageManager.getInstance().getKeyValue("MODULE_UPDATED", "ماژول جهت به روز رسانی: ");
                    message = message + nameOfModule;
                } else if (newServicesCount + updatedServicesCount > 1) {
                    if (newServicesCount > 0)
                        message = SamaUtils.toHindiNumbers(String.valueOf(newServicesCount)) + LanguageManager.getInstance().getKeyValue("NEW_MODULE", "ماژول جدید");
                    // The joining word is only added when both counts are present, for example "2
                    // new and 3 for update is available".
                    if (newServicesCount > 0 && updatedServicesCount > 0)
                        message += " " + LanguageManager.getInstance().getKeyValue("AND_AND", "و") + " ";
                    if (updatedServicesCount > 0)
                        message += SamaUtils.toHindiNumbers(String.valueOf(updatedServicesCount)) + LanguageManager.getInstance().getKeyValue("MODULE_FOR_UPDATE", "ماژول جهت به روز رسانی");
                    message += " " + LanguageManager.getInstance().getKeyValue("IS_AVAILABLE", "موجود است");
                }

                // Reached only with a non-empty items, so one of the two branches above has built
                // the message.
                sn.createUpdateNotification(message);

            }
        });
    }

    private void showNewServices() {
        if (isToastVisible) {
            checkUpdatedServices.connect(this, false);
        } else {
            checkUpdatedServices.connectHidden(this, false);
        }
    }


    /**
     * New-only counterpart of afterReceiveDataUpdate. Rows are filled on the calling thread, and
     * only the adapter setup goes to the UI thread.
     */
    public void afterReceiveDataNew(final NewOrUpdatedServicesPage _this) {
        newServices = checkUpdatedServices.getNewServices();
        final int newCount = newServices.size();
        if (newCount == 0) {
            if (isToastVisible)
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(_this, LanguageManager.getInstance().getKeyValue("MSG_NOT_EXIST_INSTALL_NEW_SERVISE", "سرویس جدیدی جهت نصب موجود نمی باشد"), Toast.LENGTH_LONG).show();
                    }
                });

            finish();
        } else {

            items = new Vector();
            addItems(newCount, newServices, LanguageManager.getInstance().getKeyValue("UP_TO_DATE", "جدید"), 1);

            initListData();
        }
    }

    /**
     * In hidden mode no adapter is set, so the list stays empty and no clicks can arrive.
     */
    private void initListData() {
        if (isToastVisible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter = androidCreateListAdapter(items, "", "", -1, -1, -1, -1);
                    lst_main_menu.setAdapter(adapter);
                    lst_main_menu.setOnItemClickListener(NewOrUpdatedServicesPage.this);
                }
            });
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Assumes the adapter rows follow items one to one, which holds because the adapter is
        // built from items.
        ListViewItem item = (ListViewItem) items.elementAt(position);
        final int serviceId = item.id;
        // Checked first, so a too-new service is refused even when it is new. Only a forced
        // message is shown, and nothing is downloaded.
        if (item.tag > Config._RunningKernel) {
            confrimDialogForce("نسخه نصب شده بر روی تلفن همراه قابلیت اجرای این نسخه را ندارد. لطفا جدیدترین نسخه را دریافت کنید.", "به روز رسانی", null);
        } else if (item.tag2 == 1) {
            updateServiceByMessage(serviceId, LanguageManager.getInstance().getKeyValue("_MSG_WANT_INSTALL_NEW_SERVICE", "آیا مایل به نصب سرویس جدید می باشید؟"), false);
        } else {
            // isUpdate true tells ServiceUpdater this replaces an installed service.
            updateServiceByMessage(serviceId, LanguageManager.getInstance().getKeyValue("MSG_WANT_UPDATE_NEW_SERVICE", "آیا مایل به به روز رسانی سرویس جدید می باشید؟"), true);
        }
    }

    /**
     * Asks the user to confirm before downloading. The dialog cannot be dismissed by back or by
     * touching outside, and Cancel does nothing, so the user stays on the list.
     */
    private void updateServiceByMessage(final int serviceId, String message, final boolean isUpdate) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(message);
        dialog.setPositiveButton(LanguageManager.getInstance().getKeyValue("OK", "تایید"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadNewService(serviceId, isUpdate);
            }
        });

        dialog.setNegativeButton(LanguageManager.getInstance().getKeyValue("DISSUASION", "انصراف"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    private void downloadNewService(int serviceId, boolean isUpdate) {
        serviceUpdater.getServiceData(this, serviceId, isUpdate);

    }

    /**
     * Used after a group fetch. The success message and finish run first, then the menu on
     * FirstPage is reloaded on that activity's UI thread so the new group appears.
     */
    public void afterRecieveGroups() {
        afterRecive();
        FirstPage.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirstPage.getInstance().loadMenu();

            }
        });

    }

    /**
     * Shows the install-success message and closes this page. It is shared by the group path and
     * the direct path at the end of afterRecieveServiceData.
     */
    private void afterRecive() {
        showMessageForce(LanguageManager.getInstance().getKeyValue(LanguageManager.getInstance().getKeyValue("MSG_SUCCESS_INSTALL_SERVICE", "سرویس مورد نظر با موفقیت نصب شد.")));
        finish();
    }

    /**
     * Reads the downloaded service from serviceUpdater and stores it in the portal database. It
     * inserts a new row, or drops the old tables and updates the row when the server id is already
     * installed. It then refreshes the calendar settings if the workflow uses the calendar, and
     * fetches groups when the service's showPlace is not yet known locally.
     */
    public void afterRecieveServiceData(final NewOrUpdatedServicesPage _this, boolean isUpdate) {
        String version;
        int serverID;
        String description;
        int showPlace;
        String info = "";
        XmlNode nodeBase;
        XmlNode nodeVersion;
        XmlNode nodeVersionValue;
        XmlNode nodeIcon;
        XmlNode nodeIconValue = null;
        XmlNode nodeServerId;
        XmlNode nodeServerIdValue;
        XmlNode nodeInfo;
        XmlNode nodeInfoValue;
        XmlNode nodeDescription;
        XmlNode nodeDescriptionValue;
        XmlNode nodeShowPlace;
        XmlNode nodeShowPlaceValue;
        // Fixed values written for every installed service.
        int menuOrder = 1;
        int packageNumber = 2;
        String icon = "";

        int dataSLen = 0;

        XmlNode node = serviceUpdater.getBaseNode();

        // Each failure exit here only shows a message and returns, so the page stays open on the
        // list.
        if (node == null) {
            showMessageForce(LanguageManager.getInstance().getKeyValue("ERROR_RECIVE_INFORMATION", "بروز خطا در دریافت اطلاعات"));
            return;
        }

        String workflowContent = serviceUpdater.getWorkflow();
        String page = serviceUpdater.getPageContent();

        byte[] dataContent = null;

        if (serviceUpdater.getDataContent().length() <= 0) {
            showMessageForce(LanguageManager.getInstance().getKeyValue("ERROR_RECIVE_DATABASE", "خطا در دریافت منابع داده"));
            return;
        }
        // The data content is stored as a string and passed to the database as dataPath.
        String dataPath = serviceUpdater.getDataContent();

        // Only the first child of the base node is read. It holds the version, id, description,
        // showPlace and the optional Icon and info values.
        nodeBase = (XmlNode) node.children.elementAt(0);
        nodeVersion = nodeBase.getChildNodeByTag("version");
        nodeVersionValue = (XmlNode) nodeVersion.children.elementAt(0);

        nodeIcon = nodeBase.getChildNodeByTag("Icon");

        // Icon is optional, and the icon stays an empty string when the tag or its value is
        // absent.
        if (nodeIcon != null && (nodeIcon.children != null) && (nodeIcon.children.size() > 0))
            nodeIconValue = (XmlNode) nodeIcon.children.elementAt(0);

        nodeServerId = nodeBase.getChildNodeByTag("id");
        nodeServerIdValue = (XmlNode) nodeServerId.children.elementAt(0);

        nodeInfo = nodeBase.getChildNodeByTag("info");
        // info may be present but empty, in which case the empty default is kept.
        if (nodeInfo.children.size() != 0) {
            nodeInfoValue = (XmlNode) nodeInfo.children.elementAt(0);
            info = nodeInfoValue.nodeValue;

        }

        nodeDescription = nodeBase.getChildNodeByTag("description");
        nodeDescriptionValue = (XmlNode) nodeDescription.children.elementAt(0);

        nodeShowPlace = nodeBase.getChildNodeByTag("showPlace");
        nodeShowPlaceValue = (XmlNode) nodeShowPlace.children.elementAt(0);

        if (nodeIconValue != null)
            icon = nodeIconValue.nodeValue;

        version = nodeVersionValue.nodeValue;
        serverID = Integer.parseInt(nodeServerIdValue.nodeValue);
        description = nodeDescriptionValue.nodeValue;
        // showPlace must parse as an integer. It decides the menu placement and whether groups
        // must be fetched below.
        showPlace = Integer.parseInt(nodeShowPlaceValue.nodeValue);


        if (dataContent != null)
            dataSLen = dataContent.length;
        try {
            MobileServiceItem temp = dbPortal.getServiceItem(serverID);
            // An existing row with a positive serverId counts as installed. Its per-service tables
            // are dropped before the row is overwritten.
            if (temp != null && temp.serverId > 0) {
                MobileServiceItem.dropTables(serverID);
                dbPortal.updateNewServices(serverID, showPlace, menuOrder, description, packageNumber,
                        info, dataPath, page, workflowContent, version, dataContent, dataSLen, false, icon);
            } else
                dbPortal.saveNewServices(serverID, showPlace, menuOrder, description, packageNumber,
                        info, dataPath, page, workflowContent, version, dataContent, dataSLen, false, icon);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(_this, LanguageManager.getInstance().getKeyValue("ERROR_RECIVE_SERVICE", "خطا در دریافت سرویس"), Toast.LENGTH_LONG).show();
                }
            });
            // On a database failure the calendar and group steps are skipped, and the page is not
            // finished.
            return;
        }

        try {
            // Runs only for services whose workflow mentions the quoted showCalendar key. The
            // cached Islamic months are cleared, this service becomes the calendar source, and the
            // date on the first activity is redrawn.
            if (workflowContent.indexOf("\"showCalendar\"") > 0) {
                IslamicYearMonthManager.getInstance().clearAll();
                MobileSettings.getInstance().calandarId = serverID;
                MobileSettings.getInstance().saveSettings(MobileSettings.getInstance());
                FirstPage f = (FirstPage) AppViewer.firstActivity;
                f.reloadIslamicDate();
            }
        } catch (Exception ex) {
            // A calendar refresh failure is only logged. The service is already saved, so
            // installation continues.
            ex.printStackTrace();
        }

        // An unknown showPlace means the menu has no group for it yet, so groups are fetched
        // first. Otherwise the install is reported done right away.
        if (!dbPortal.existsShowPlace(showPlace)) {
            checkUpdatedServices.connectForGroups();
        } else {
            afterRecive();
        }
    }
}
