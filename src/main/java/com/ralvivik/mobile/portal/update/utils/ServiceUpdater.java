package com.ralvivik.mobile.portal.update.utils;

import android.app.ProgressDialog;

import com.ralvivik.mobile.portal.update.NewOrUpdatedServicesPage;

import exir.language.LanguageManager;
import exir.utils.ExirDebugger;
import exir.xml.XmlNode;

/**
 * Downloads a service's package (service{id}.xml): a service element with its details and its
 * workflow, page and data.
 */
public class ServiceUpdater {

    private XmlNode baseNode;

    public void getServiceData(final NewOrUpdatedServicesPage page, final int serviceId, final boolean isUpdate) {
        final ProgressDialog wait = ProgressDialog.show(page, null,
                LanguageManager.getInstance().getKeyValue(LanguageManager.MSG_IN_DOWNLOAD));
        new Thread(() -> {
            try {
                baseNode = XmlNode.parse(CheckUpdatedServices.open("service" + serviceId + ".xml"));
            } catch (Exception ex) {
                ExirDebugger.println("service " + serviceId + ": " + ex);
                baseNode = null;
            }
            wait.dismiss();
            page.afterRecieveServiceData(page, isUpdate);
        }).start();
    }

    /** The package's document node, or null when the download failed. */
    public XmlNode getBaseNode() {
        return baseNode;
    }

    public String getWorkflow() {
        return text("workflow");
    }

    public String getPageContent() {
        return text("page");
    }

    public String getDataContent() {
        return text("data");
    }

    /** The text of the package's element of that tag, "" when it has none. */
    private String text(String tag) {
        return CheckUpdatedServices.text((XmlNode) baseNode.children.elementAt(0), tag);
    }
}
