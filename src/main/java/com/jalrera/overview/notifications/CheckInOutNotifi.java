/*
 * Builds a high-priority notification titled with the app name and showing the given message. It
 * is shown or cancelled under one fixed tag plus an id chosen by isCheckIn.
 */
package com.jalrera.overview.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalrera.overview.R;
import com.jalrera.overview.SplashScreen;

/**
 * Posts the check-in and check-out reminders sent by push message, on the same channel as
 * CommNotifications. The check-in and the check-out reminder each have their own id, so each can
 * be closed on its own.
 */
public class CheckInOutNotifi {

    /**
     * Must equal the id of the channel that CommNotifications creates; from Android O a
     * notification on an unknown channel is not shown.
     */
    private static String COMM_NOTIFI_ID = "COMM_NOTIFI_ID";
    /**
     * Tag and id together key the notification, so show and close must use the same pair. Showing
     * again with the same flag replaces the earlier one.
     */
    private static final String NOTIFICATION_TAG = "CheckInOutNotification";
    private static final int CHECK_IN_NOTIFICATION_ID = 402;
    private static final int CHECK_OUT_NOTIFICATION_ID = 403;

    public static void show(String message, boolean isCheckIn, Context context) {

        // Called on every show so the channel exists before the first post.
        CommNotifications.CreateNotificationChannel(context);

        Bitmap largeIconBtp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);

        // The tap opens the start screen, which leads on to check-in or check-out.
        Intent intent = new Intent(context, SplashScreen.class);
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must state its mutability, hence FLAG_IMMUTABLE; older
        // versions use FLAG_UPDATE_CURRENT. Both reminders use request code 0 with the same
        // intent, so they share one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // DEFAULT_ALL turns on the default sound, vibration and lights, and auto-cancel removes
        // the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, COMM_NOTIFI_ID)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.app_ticker_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(largeIconBtp)
                .setTicker(isCheckIn ? "Check-In" : "Check-Out")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_TAG, isCheckIn ? CHECK_IN_NOTIFICATION_ID : CHECK_OUT_NOTIFICATION_ID, builder.build());
    }

    public static void closeCheckInAndOutWarnningNotification(Context context, boolean isCheckIn) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the notification posted under this tag and id; if none is showing, nothing
        // happens.
        nm.cancel(NOTIFICATION_TAG, isCheckIn ? CHECK_IN_NOTIFICATION_ID : CHECK_OUT_NOTIFICATION_ID);
    }
}
