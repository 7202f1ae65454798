/*
 * Keeps the calendar service's id in the private shared preferences file "settings". getInstance
 * reads the stored value once, on the first call; saveSettings writes it back and blocks until the
 * write is done.
 */
package com.ralvivik.mobile.portal.engine;

import android.content.SharedPreferences;

import com.saba.DefaultApp;

/**
 * The app's settings, kept across restarts.
 */
public class MobileSettings {

    private static MobileSettings _Instance;
    /** The calendar service's id; 0 without one. */
    public int calandarId;

    public static MobileSettings getInstance() {
        if (_Instance == null) {
            _Instance = new MobileSettings();
            // The value is read only here, so a later save through a different object does not
            // change this singleton.
            _Instance.calandarId = preferences().getInt("calandarId", 0);
        }
        return _Instance;
    }

    public void saveSettings(MobileSettings settings) {
        // Stores the id of the object passed in, not the id of the singleton.
        preferences().edit().putInt("calandarId", settings.calandarId).commit();
    }

    private static SharedPreferences preferences() {
        return DefaultApp.myContext.getSharedPreferences("settings", 0);
    }
}
