/*
 * Shows the services stored in the portal database as a tappable list and lets the user delete one
 * after confirming. onCreate installs the master page before calling super.onCreate, then init
 * fills an adapter with service names and a separate list with their ids, and setHeader inflates
 * the header. A tap saves the row position in pos, and the dialog's positive button turns that
 * position into a service id, deletes that service and rebuilds the list through init.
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

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;
import com.ralvivik.mobile.portal.services.MobileServiceItem;
import com.ralvivik.mobile.portal.theme.MobilePortalMasterList;

import exir.language.LanguageManager;

import java.util.LinkedList;
import java.util.Vector;

import sama.framework.app.Portlet;

public class AvailableListServicesPage extends Portlet implements
		AdapterView.OnItemClickListener {
	protected ListView lst_main_menu;
	protected ArrayAdapter<String> adapter;
	protected DBAdapterPortal dbPortal;
	protected int color = Color.BLACK;
	private Vector items;

	private AlertDialog.Builder dialog;
	private int pos = 0;
	/**
	 * Row positions index straight into this list, so its order must match the order of names
	 * returned by getServicesList.
	 */
	private LinkedList<Integer> idList = new LinkedList<Integer>();

	LinearLayout header;

	TextView headerTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMasterPage(new MobilePortalMasterList());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_list);
		init();
		setHeader();
	}

	private void init() {
		setPageTitle("\u0633\u0631\u0648\u064a\u0633 \u0647\u0627\u06cc \u0646\u0635\u0628 \u0634\u062f\u0647");

		// Each call to init, including the reloads after a deletion, creates a fresh
		// DBAdapterPortal.
		dbPortal = new DBAdapterPortal();

		lst_main_menu = findViewById(R.id.lst_main_menu);
		setListAdapter();
		// Ids come from a second query, separate from the names loaded in setListAdapter.
		idList = setServiceIdList();

		lst_main_menu.setAdapter(adapter);
		lst_main_menu.setOnItemClickListener(this);

	}

	private void setHeader() {
		header = findViewById(R.id.headerView);

		// The header layout is resolved by name at runtime
		int androidElementIdLayout = this.getResources().getIdentifier(
				"sama_hamrahrazavi_main_header", "layout", this.getPackageName());
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(androidElementIdLayout, header, true);

		// The title view is located by its tag inside the just-inflated header.
		headerTitle = (TextView) header.findViewWithTag("SamaTemp");
		headerTitle.setText(LanguageManager.getInstance().getKeyValue(
				"@Updates"));
		Typeface font = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
		headerTitle.setTypeface(font);
	}

	private LinkedList<Integer> setServiceIdList() {
		return dbPortal.getServicesIdList();
	}

	private void setListAdapter() {
		items = dbPortal.getServicesList();
		adapter = androidCreateListAdapter(items, "", "", -1, -1, -1, -1);
	}

	// Asks for confirmation before deleting the clicked service
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is kept in a field because the dialog's button listener reads it later. For
		// example, tapping the third row stores 2.
		pos = position;
		deletePos();
	}

	private void deletePos() {
		dialog = new AlertDialog.Builder(this);

		dialog.setTitle(LanguageManager.getInstance().getKeyValue(
				"MSG_DELETE_SERVICE","\u0622\u06cc\u0627 \u0628\u0631\u0627\u06cc \u062d\u0630\u0641 \u0633\u0631\u0648\u06cc\u0633 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f"));
		dialog.setPositiveButton(
				LanguageManager.getInstance().getKeyValue("OK", "\u0646\u0627\u06cc\u06cc\u062f"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With pos at 2, this reads the third id, which is the id of the tapped
						// service.
						int serverId = idList.get(pos);
						deleteService(serverId);
						// Reloading rebuilds both the adapter and idList, so positions stay
						// aligned after the row is removed.
						init();
					}
				});

		dialog.setNegativeButton(LanguageManager.getInstance().getKeyValue(
				"DISSUASION", "\u0627\u0646\u0635\u0631\u0627\u0641"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
		init();
	}

	private void deleteService(int serviceId) {
		// The service's own tables are dropped first, then its row in the portal database is
		// deleted.
		MobileServiceItem.dropTables(serviceId);
		dbPortal.deleteRow(serviceId);
	}

}
