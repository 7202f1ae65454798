package com.ralvivik.mobile.portal.update.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.services.MobileServiceItem;
import com.ralvivik.mobile.portal.update.NewOrUpdatedServicesPage;

import exir.language.LanguageManager;
import exir.utils.ExirDebugger;
import exir.xml.XmlNode;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.LinkedList;

import sama.framework.app.Config;
import sama.framework.utils.SamaUtils;

/**
 * Fetches, off the UI thread, the update server's catalogue of services (services.xml) and its
 * groups (groups.xml).
 */
public class CheckUpdatedServices {

    private NewOrUpdatedServicesPage page;
    private final LinkedList<XmlNode> newServices = new LinkedList<XmlNode>();
    private final LinkedList<XmlNode> updatedServices = new LinkedList<XmlNode>();

    public LinkedList<XmlNode> getNewServices() {
        return newServices;
    }

    public LinkedList<XmlNode> getUpdatedServices() {
        return updatedServices;
    }

    /** Checks while a wait dialog shows; errors are told to the user. */
    public void connect(NewOrUpdatedServicesPage page, boolean withUpdated) {
        ProgressDialog wait = new ProgressDialog(page);
        wait.setMessage(LanguageManager.getInstance().getKeyValue(LanguageManager.MSG_WAIT_FOR_SERVER));
        wait.setButton(DialogInterface.BUTTON_NEGATIVE, LanguageManager.getInstance().getKeyValue(LanguageManager.CANCEL),
                (DialogInterface.OnClickListener) null);
        wait.show();
        check(page, withUpdated, wait);
    }

    /** Checks showing nothing. */
    public void connectHidden(NewOrUpdatedServicesPage page, boolean withUpdated) {
        check(page, withUpdated, null);
    }

    /** Splits the catalogue into services not installed and services of a higher version than installed. */
    private void check(final NewOrUpdatedServicesPage page, final boolean withUpdated, final ProgressDialog wait) {
        this.page = page;
        new Thread(() -> {
            XmlNode catalogue = fetch("services.xml", wait);
            if (catalogue != null) {
                DBAdapterPortal db = new DBAdapterPortal();
                for (Object child : catalogue.children) {
                    XmlNode service = (XmlNode) child;
                    MobileServiceItem installed = db.getServiceItem(SamaUtils.toInt32(text(service, "id")));
                    if (installed == null) {
                        newServices.add(service);
                    } else if (SamaUtils.toDouble(text(service, "version")) > SamaUtils.toDouble(installed.version)) {
                        updatedServices.add(service);
                    }
                }
                if (withUpdated) {
                    page.afterReceiveDataUpdate(page);
                } else {
                    page.afterReceiveDataNew(page);
                }
            }
        }).start();
    }

    /**
     * Fetches and saves the groups, then calls the page that connected before, else reloads the first
     * page's menu.
     */
    public void connectForGroups() {
        new Thread(() -> {
            XmlNode groups = fetch("groups.xml", null);
            if (groups != null) {
                DBAdapterPortal db = new DBAdapterPortal();
                for (Object child : groups.children) {
                    db.saveGroup(SamaUtils.toInt32(text((XmlNode) child, "id")), text((XmlNode) child, "title"));
                }
                if (page != null) {
                    page.afterRecieveGroups();
                } else {
                    FirstPage.getInstance().runOnUiThread(() -> FirstPage.getInstance().loadMenu());
                }
            }
        }).start();
    }

    /** The root element of the server's document at path, or null after the error is told where a wait dialog shows. */
    private XmlNode fetch(String path, ProgressDialog wait) {
        String error = LanguageManager.MSG_ERROR_IN_CONNECTION;
        try {
            Reader reader = open(path);
            error = LanguageManager.MSG_ERROR_IN_SERVER;
            return (XmlNode) XmlNode.parse(reader).children.elementAt(0);
        } catch (Exception ex) {
            ExirDebugger.println(error + ": " + ex);
            if (wait != null) {
                page.showMessageForce(LanguageManager.getInstance().getKeyValue(error));
            }
            return null;
        } finally {
            if (wait != null) {
                wait.dismiss();
            }
        }
    }

    public static Reader open(String path) throws Exception {
        return new InputStreamReader(new URL(Config._UpdateServer + path).openStream(), "UTF-8");
    }

    /** The text of node's child element of that tag, or "" when it has none. */
    public static String text(XmlNode node, String tag) {
        XmlNode child = node.getChildNodeByTag(tag);
        return child == null || child.children.isEmpty() ? "" : ((XmlNode) child.children.elementAt(0)).nodeValue;
    }
}
