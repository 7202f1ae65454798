/*
 * Posts one system notification about service updates; tapping it opens NewOrUpdatedServicesPage
 * with select 1.
 */
package com.ralvivik.mobile.portal.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralvivik.mobile.portal.update.NewOrUpdatedServicesPage;
import com.ralvivik.mobile.portal.update.UpdateMenuPage;
import com.saba.DefaultApp;

public class SamaNotificationManager {

    /** Posts a system notification whose tap opens the list of new and updated services. */
    public void createUpdateNotification(String message) {
        Context context = DefaultApp.myContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so this is
        // repeated on every call.
        manager.createNotificationChannel(new NotificationChannel("updates", UpdateMenuPage._UpdateString,
                NotificationManager.IMPORTANCE_DEFAULT));
        // The extra select 1 asks for the same view as the updated-services entry in
        // UpdateMenuPage.
        Intent intent = new Intent(context, NewOrUpdatedServicesPage.class).putExtra("select", 1);
        // The notification id is fixed at 1, so each new message replaces the previous one instead
        // of stacking, and setAutoCancel removes it once tapped.
        manager.notify(1, new Notification.Builder(context, "updates")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(UpdateMenuPage._UpdateString)
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build());
    }
}
