/*
 * Shows the launcher page: a header with today's Islamic date, and a list that puts each group's
 * title above the services whose show place matches it, followed by an entry for the updates menu.
 * The list's items and the on-screen rows share the Vector items, so a click position indexes
 * straight into it. After the first layout pass, a check for new or updated services is queued,
 * and when no groups are stored a second check with groupsCheck set fetches them. Other classes
 * reach the page through getInstance to reload the menu or the date.
 */
package com.ralvivik.mobile.portal.pages;

import android.AndroidMasterPageController;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;
import com.ralvivik.mobile.portal.theme.MobilePortalMasterList;
import com.ralvivik.mobile.portal.update.NewOrUpdatedServicesPage;
import com.ralvivik.mobile.portal.update.UpdateMenuPage;
import com.ralvivik.mobile.portal.utils.calendar.IslamicYearMonthManager;

import exir.language.LanguageManager;

import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.controls.utils.ListViewItem;

/**
 * The launcher: today's Islamic date, the installed services under their groups and the way to the
 * updates menu.
 */
public class FirstPage extends Portlet implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreate; it stays null until the page has been created.
     */
    private static FirstPage _Instance;
    private ListView lst_main_menu;
    private TextView headerTitle;
    /**
     * Kept in the same order as the adapter's rows, which onItemClick relies on.
     */
    private Vector items;

    public static FirstPage getInstance() {
        return _Instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The master page is set before super.onCreate.
        setMasterPage(new MobilePortalMasterList());
        super.onCreate(savedInstanceState);
        // Lets CheckUpdatedServices reload the menu from its worker thread after new groups are
        // saved.
        _Instance = this;
        AppViewer.firstActivity = this;
        setContentView(R.layout.main_menu_list);
        LinearLayout header = findViewById(R.id.headerView);
        getLayoutInflater().inflate(R.layout.sama_hamrahrazavi_main_header, header, true);
        headerTitle = (TextView) header.findViewWithTag("SamaTemp");
        headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "BYekan.ttf"));
        lst_main_menu = findViewById(R.id.lst_main_menu);
        lst_main_menu.setOnItemClickListener(this);
        loadMenu();
        reloadIslamicDate();
        // The posted task runs on the main thread after onCreate returns, so the page is already
        // showing when the checks start.
        new Handler().post(() -> {
            new NewOrUpdatedServicesPage().initLogic(1);
            // An empty groups table means every service would be hidden from the menu, because
            // loadMenu lists services only under a group.
            if (new DBAdapterPortal().getGroups().isEmpty()) {
                NewOrUpdatedServicesPage groupsPage = new NewOrUpdatedServicesPage();
                groupsPage.groupsCheck = true;
                groupsPage.initLogic(0);
            }
        });
    }

    /** Lists the installed services under their groups, then the updates menu. */
    public void loadMenu() {
        items = new Vector();
        DBAdapterPortal db = new DBAdapterPortal();
        Vector services = db.getServicesList();
        for (Object group : db.getGroups()) {
            // Group headers get id 0, which onItemClick ignores.
            items.addElement(new ListViewItem(0, "[ " + group + " ]"));
            for (Object service : services) {
                // A service whose show place matches no stored group does not appear at all.
                if (((ListViewItem) service).tag == ((ListViewItem) group).id) {
                    items.addElement(service);
                }
            }
        }
        // Id -1 marks the updates entry, which a click opens as UpdateMenuPage.
        items.addElement(new ListViewItem(-1, UpdateMenuPage._UpdateString));
        lst_main_menu.setAdapter(androidCreateListAdapter(items, "", "", -1, -1, -1, -1));
    }

    /** Shows today's Islamic date from the calendar service, none without one; callable off the UI thread. */
    public void reloadIslamicDate() {
        final String today = IslamicYearMonthManager.getInstance().getToday();
        // The date is read on the calling thread and only the text is set on the UI thread.
        runOnUiThread(() -> headerTitle.setText(today));
    }

    /** A service runs: its module's workflow shows its first page. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's rows follow items one to one: for example position 0 is the first group's
        // header, whose id 0 does nothing.
        int serverId = ((ListViewItem) items.elementAt(position)).id;
        if (serverId < 0) {
            startActivity(new Intent(this, UpdateMenuPage.class));
        } else if (serverId > 0) {
            try {
                // If the row has gone, getServiceItem returns null, and the resulting exception
                // ends in the same error message as a failed run.
                new DBAdapterPortal().getServiceItem(serverId).run(new AndroidMasterPageController());
            } catch (Exception ex) {
                showMessageForce(LanguageManager.getInstance().getKeyValue(LanguageManager.ERROR_RECIVE_SERVICE));
            }
        }
    }
}
