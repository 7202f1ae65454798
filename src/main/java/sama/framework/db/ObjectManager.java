/*
 * Keeps items in memory in a Vector, in the order they were added.
 */
package sama.framework.db;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A named store of items, kept in memory.
 */
public class ObjectManager {

    protected final Vector items = new Vector();

    public ObjectManager(String name, Object item, boolean b) {
    }

    public Enumeration getEnumeration() {
        return items.elements();
    }

    public void add(Object item) {
        items.addElement(item);
    }

    public void update(Object item) {
        // Adds the item only when no equal item is stored, so repeated updates keep one copy.
        if (!items.contains(item)) {
            add(item);
        }
    }

    public void clearAll() {
        items.removeAllElements();
    }
}
