/*
 * Drops the tables a service created, finding their names by scanning the service's stored SQL for
 * CREATE TABLE statements.
 */
package com.ralvivik.mobile.portal.services;

import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;

import exir.module.ModuleItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An installed service's row.
 */
public class MobileServiceItem extends ModuleItem {

    public int serverId;
    public String version;

    /** Drops the tables that the service's data made. */
    public static void dropTables(int serviceId) {
        DBAdapterPortal db = new DBAdapterPortal();
        // The SQL is read from the services row, so this must run before DBAdapterPortal.deleteRow
        // removes that row.
        MobileServiceItem item = db.getServiceItem(serviceId);
        if (item != null) {
            // For example, "create table if not exists IslamicMonths (...)" yields IslamicMonths;
            // names quoted or containing other characters are not matched.
            Matcher m = Pattern.compile("(?i)create\\s+table\\s+(?:if\\s+not\\s+exists\\s+)?(\\w+)").matcher(item.dataPath);
            while (m.find()) {
                db.getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + m.group(1));
            }
        }
    }
}
