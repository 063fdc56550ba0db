/*
 * onStartCommand puts the service in the foreground with a "Syncing data" notification, requests a
 * sync, starts the WorkManager work and stops itself, all in the same call. Nothing waits for the
 * sync or the work to finish.
 */
package com.jalrera.overview.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.utils.CommonFunc;

/**
 * Started by the "Sync_Notification" push message: asks for a sync of all stored data and stops.
 */
public class SyncDateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from O on, so the service goes to the foreground
        // before anything else.
        showTheForegroundNotification();

        // Both requests are made before stopSelf, so they are issued even though the service stops
        // at once.
        CommonFunc.performSync(this, null);
        CommonFunc.startWorkManager();

        stopSelf();
        // START_NOT_STICKY: the service is not restarted if its process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Builds on the tracking channel, created first. Foreground id 14 keeps this notification
     * apart from the location service's 13.
     */
    private void showTheForegroundNotification() {
        CommonFunc.CreateTrackingNotificationChannel(this);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Intent notificationIntent = new Intent(this, NavigationActivity.class);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE from Android 12, where mutability must be stated; earlier versions use
        // FLAG_CANCEL_CURRENT, which replaces a matching earlier PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        b.setSmallIcon(R.drawable.app_ticker_icon);
        b.setContentTitle(getString(R.string.app_name));
        b.setLargeIcon(icon);
        b.setTicker("Syncing data");
        b.setContentText("Syncing data...");
        b.setContentIntent(pendingIntent);
        b.setPriority(NotificationCompat.PRIORITY_HIGH);
        startForeground(14, b.build());
    }
}
