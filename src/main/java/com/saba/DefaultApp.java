/*
 * Stores the application context in a static field when the app starts.
 */
package com.saba;

import android.content.Context;

import sama.framework.app.Application;

public class DefaultApp extends android.app.Application {

    public static Context myContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Application.isAndroid = true;
        // Runs before any activity's onCreate, so DBAdapterPortal, MobileSettings and the
        // notifications can read this field.
        myContext = this;
    }
}
