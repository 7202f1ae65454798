/*
 * Shows the updates menu with three entries. The first two open NewOrUpdatedServicesPage, choosing
 * what it shows through the "select" extra, and the third opens AvailableListServicesPage.
 */
package com.ralvivik.mobile.portal.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.theme.MobilePortalMasterList;

import exir.language.LanguageManager;

import java.util.Vector;

import sama.framework.app.Portlet;

/**
 * The updates menu: new services, updated services and the installed ones.
 */
public class UpdateMenuPage extends Portlet implements AdapterView.OnItemClickListener {

    /**
     * Read once, when the class is first loaded; FirstPage and the update notification reuse the
     * same text.
     */
    public static String _UpdateString = LanguageManager.getInstance().getKeyValue("@Updates");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMasterPage(new MobilePortalMasterList());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_list);
        setPageTitle(_UpdateString);
        // The order added here fixes the positions that onItemClick maps to pages.
        Vector entries = new Vector();
        entries.addElement(LanguageManager.getInstance().getKeyValue(LanguageManager.GET_NEW_SERVICE));
        entries.addElement(LanguageManager.getInstance().getKeyValue(LanguageManager.OEM_SERVICE_UPDATE));
        entries.addElement(LanguageManager.getInstance().getKeyValue(LanguageManager.LIST_AVALABLE_SERVICE));
        ListView list = findViewById(R.id.lst_main_menu);
        list.setAdapter(androidCreateListAdapter(entries, "", "", -1, -1, -1, -1));
        list.setOnItemClickListener(this);
    }

    /** New services list with select 2, updated and new ones with select 1. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 2) {
            startActivity(new Intent(this, AvailableListServicesPage.class));
        } else {
            // Position 0 (new services) passes 2 - 0 = 2, and position 1 (updated services) passes
            // 1.
            startActivity(new Intent(this, NewOrUpdatedServicesPage.class).putExtra("select", 2 - position));
        }
    }
}
