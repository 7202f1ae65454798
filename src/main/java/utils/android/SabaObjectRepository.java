/*
 * One shared map from integer handles to objects, so an Activity can look up, by its intent's
 * handle, an object that its starter stored.
 */
package utils.android;

import java.util.HashMap;

/**
 * Keeps objects that an intent can't carry; the intent carries the handle instead.
 */
public class SabaObjectRepository {

    private static SabaObjectRepository _Instance;
    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

    public static SabaObjectRepository getInstance() {
        if (_Instance == null) {
            _Instance = new SabaObjectRepository();
        }
        return _Instance;
    }

    public synchronized int addObject(Object object) {
        // The key is the size plus one, so handles run 1, 2, 3 as objects are added, and the new
        // size returned is that key.
        objects.put(objects.size() + 1, object);
        return objects.size();
    }

    public Object getObject(int handle) {
        return objects.get(handle);
    }
}
