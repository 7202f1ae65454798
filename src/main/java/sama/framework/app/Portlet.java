/*
 * Base Activity for the app's pages. It applies a master page's look at creation. Once an
 * ExirPageHolder is attached, it builds the options menu from that holder and sends menu choices
 * and Back to the holder's doCommand. Without a holder the menu is empty, a choice counts as
 * unhandled and Back does the Activity default.
 */
package sama.framework.app;

import android.AndroidMasterPageController;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import exir.pageManager.ExirPageHolder;

import java.util.Vector;

public class Portlet extends Activity {

    private AndroidMasterPageController masterPage;
    /** The Exir page holder whose commands make this page's menu, if any. */
    public ExirPageHolder pageHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a master page given through setMasterPage before onCreate runs is applied here.
        if (masterPage != null) {
            masterPage.applyTo(this);
        }
    }

    public void setMasterPage(AndroidMasterPageController masterPage) {
        this.masterPage = masterPage;
    }

    public void setPageTitle(String title) {
        setTitle(title);
    }

    public ArrayAdapter<String> androidCreateListAdapter(Vector items, String s1, String s2, int i1, int i2, int i3, int i4) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Each item becomes one row showing its toString, so ListViewItem rows show their titles.
        for (Object item : items) {
            adapter.add(item.toString());
        }
        return adapter;
    }

    public void showMessageForce(final String message) {
        // Posts to the UI thread, so code on any thread may call it.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    public void confrimDialogForce(final String message, final String button, final DialogInterface.OnClickListener listener) {
        runOnUiThread(() -> new AlertDialog.Builder(this).setMessage(message).setPositiveButton(button, listener).show());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (pageHolder != null) {
            pageHolder.fillMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (pageHolder != null) {
            pageHolder.doCommand(item.getItemId());
        }
        // False tells Android the choice was not handled when no holder is attached.
        return pageHolder != null;
    }

    @Override
    public void onBackPressed() {
        if (pageHolder != null) {
            // With the default back id of -1, doCommand matches it and finishes the holder's page.
            pageHolder.doCommand(pageHolder.androidBackCommandId);
        } else {
            super.onBackPressed();
        }
    }
}
