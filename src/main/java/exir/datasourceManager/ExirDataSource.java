/*
 * Runs a query on the portal database and copies every row into a map of column name to text.
 */
package exir.datasourceManager;

import android.database.Cursor;

import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of a query on the service's tables.
 */
public class ExirDataSource {

    private final Vector rows = new Vector();

    /**
     * All rows are read up front and the cursor is closed, so enumerating later does not touch the
     * database.
     */
    public ExirDataSource(String query) {
        Cursor c = new DBAdapterPortal().query(query);
        while (c.moveToNext()) {
            ExirDataSourceRow row = new ExirDataSourceRow();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // NULL columns are stored as "", so getFieldValue returns "" both for a NULL
                // column and for a missing one.
                row.put(c.getColumnName(i), c.isNull(i) ? "" : c.getString(i));
            }
            rows.addElement(row);
        }
        c.close();
    }

    public Enumeration getEnumerator() {
        return rows.elements();
    }
}
