/*
 * Keeps the installed services and the menu groups in the SQLite file portal.db, and runs each
 * service's own SQL in that same file so its tables sit beside them. Every read and write goes
 * through getWritableDatabase, which shares one static connection among all instances, so callers
 * create a new adapter wherever they need one. getServicesList and getGroups feed the menu,
 * getServiceItem builds a runnable MobileServiceItem, saveNewServices stores a service and runs
 * its SQL, and updateNewServices replaces a service by deleting it and saving it again.
 */
package com.ralvivik.mobile.portal.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvivik.mobile.portal.services.MobileServiceItem;
import com.saba.DefaultApp;

import java.util.LinkedList;
import java.util.Vector;

import sama.framework.controls.utils.ListViewItem;

/**
 * The portal's database: the installed services, the menu groups (show places) and the tables
 * that each service's data makes.
 */
public class DBAdapterPortal extends SQLiteOpenHelper {

    /**
     * Static so that every adapter instance, on any thread, uses this one connection.
     */
    private static SQLiteDatabase database;
    private static Context databaseContext;

    /**
     * The version is fixed at 1 and onUpgrade is empty, so no migration is ever run.
     */
    public DBAdapterPortal() {
        super(DefaultApp.myContext, "portal.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // serverId is the primary key, so inserting a second row with the same id fails.
        db.execSQL("CREATE TABLE services (serverId INTEGER PRIMARY KEY, showPlace INTEGER, menuOrder INTEGER,"
                + " description TEXT, packageNumber INTEGER, info TEXT, dataPath TEXT, page TEXT, workflow TEXT,"
                + " version TEXT, data BLOB, dataLen INTEGER, isDefault INTEGER, icon TEXT)");
        db.execSQL("CREATE TABLE groups (id INTEGER PRIMARY KEY, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The app's one connection, opened for its context. */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The lock guards the two static fields against the update threads that open adapters at
        // the same time as the UI.
        synchronized (DBAdapterPortal.class) {
            // databaseContext starts as null, so the first call after DefaultApp.onCreate opens
            // the file; the connection is opened again only when the app's context changes.
            if (databaseContext != DefaultApp.myContext) {
                database = super.getWritableDatabase();
                databaseContext = DefaultApp.myContext;
            }
            return database;
        }
    }

    /** The rows of any query on this database, the service tables included. */
    public Cursor query(String sql, Object... args) {
        // Every argument is bound as text, so 5 becomes "5"; SQLite then converts it for INTEGER
        // columns, and serverId = ? still matches row 5.
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        return getWritableDatabase().rawQuery(sql, values);
    }

    /** Installed services in menu order: id serverId, the description as title, tag the show place. */
    public Vector getServicesList() {
        Vector items = new Vector();
        // Services with the same menuOrder appear in serverId order.
        Cursor c = query("SELECT serverId, description, showPlace FROM services ORDER BY menuOrder, serverId");
        while (c.moveToNext()) {
            ListViewItem item = new ListViewItem(c.getInt(0), c.getString(1));
            // The tag holds the show place, which FirstPage.loadMenu compares with group ids to
            // place each service under its group.
            item.tag = c.getInt(2);
            items.addElement(item);
        }
        c.close();
        return items;
    }

    public LinkedList<Integer> getServicesIdList() {
        LinkedList<Integer> ids = new LinkedList<Integer>();
        for (Object item : getServicesList()) {
            ids.add(((ListViewItem) item).id);
        }
        return ids;
    }

    public MobileServiceItem getServiceItem(int serverId) {
        Cursor c = query("SELECT serverId, version, page, workflow, dataPath FROM services WHERE serverId = ?", serverId);
        MobileServiceItem item = null;
        // No matching row leaves item as null, and callers treat that as not installed.
        if (c.moveToFirst()) {
            item = new MobileServiceItem();
            item.serverId = c.getInt(0);
            item.version = c.getString(1);
            item.page = c.getString(2);
            item.workflow = c.getString(3);
            item.dataPath = c.getString(4);
        }
        c.close();
        return item;
    }

    public void deleteRow(int serverId) {
        // Removes only the services row; the tables created by the service's SQL stay until
        // MobileServiceItem.dropTables drops them.
        getWritableDatabase().delete("services", "serverId = ?", new String[]{String.valueOf(serverId)});
    }

    /** Stores a service and runs its data, the SQL statements that make and fill its tables. */
    public void saveNewServices(int serverId, int showPlace, int menuOrder, String description, int packageNumber,
            String info, String dataPath, String page, String workflow, String version, byte[] data, int dataLen,
            boolean isDefault, String icon) {
        ContentValues v = new ContentValues();
        v.put("serverId", serverId);
        v.put("showPlace", showPlace);
        v.put("menuOrder", menuOrder);
        v.put("description", description);
        v.put("packageNumber", packageNumber);
        v.put("info", info);
        v.put("dataPath", dataPath);
        v.put("page", page);
        v.put("workflow", workflow);
        v.put("version", version);
        v.put("data", data);
        v.put("dataLen", dataLen);
        // SQLite stores the boolean as 1 or 0.
        v.put("isDefault", isDefault);
        v.put("icon", icon);
        SQLiteDatabase db = getWritableDatabase();
        // Throws if serverId already exists, and in that case the service's SQL never runs.
        db.insertOrThrow("services", null, v);
        // Splits the script on semicolons and skips empty pieces: "CREATE TABLE a(x); INSERT INTO
        // a VALUES(1);" gives two statements plus a blank one that is skipped.
        for (String statement : dataPath.split(";")) {
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
    }

    public void updateNewServices(int serverId, int showPlace, int menuOrder, String description, int packageNumber,
            String info, String dataPath, String page, String workflow, String version, byte[] data, int dataLen,
            boolean isDefault, String icon) {
        // The old row is deleted first because saving with the same serverId would otherwise fail
        // on the primary key.
        deleteRow(serverId);
        saveNewServices(serverId, showPlace, menuOrder, description, packageNumber, info, dataPath, page, workflow,
                version, data, dataLen, isDefault, icon);
    }

    public boolean existsShowPlace(int showPlace) {
        // Show places are group ids, so this asks whether a group with that id is stored.
        Cursor c = query("SELECT id FROM groups WHERE id = ?", showPlace);
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    public void saveGroup(int id, String title) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("title", title);
        // Replacing on conflict lets a fresh groups.xml overwrite the titles of ids already stored
        // instead of failing.
        getWritableDatabase().insertWithOnConflict("groups", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The menu groups, by id: id and title. */
    public Vector getGroups() {
        Vector groups = new Vector();
        Cursor c = query("SELECT id, title FROM groups ORDER BY id");
        while (c.moveToNext()) {
            groups.addElement(new ListViewItem(c.getInt(0), c.getString(1)));
        }
        c.close();
        return groups;
    }
}
