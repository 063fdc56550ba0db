/*
 * Posts high-priority notifications whose tap opens one of three screens, chosen by the stored
 * days left and the login state. notifyy makes sure the channel exists, stores the caller's id in
 * the shared static notificationNo, picks the target activity, builds the notification and hands
 * it to notify. notify posts it under a fixed tag with that id. cancel later removes whichever
 * post notificationNo last named, so it reaches only the id from the most recent notifyy call.
 */
package com.jalrera.overview.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalrera.overview.R;
import com.jalrera.overview.SplashScreen;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.uservalidating.EndOfSubscription;
import com.jalrera.overview.utils.PreferenceUtils;

public class CommNotifications {

    /**
     * Shared by notifyy, notify and cancel as the id of the latest post. Reusing an id under the
     * same tag replaces the earlier notification instead of adding a second one.
     */
    private static int notificationNo = 0;
    /**
     * Used both when the channel is created and in the builder. If it changed on one side only,
     * Android 8 and later would post to a channel that was never created.
     */
    private static String COMM_NOTIFI_ID = "COMM_NOTIFI_ID";
    private static String COMM_NOTIFI_NAME = "COMM_NOTIFI_NAME";
    private static final String NOTIFICATION_TAG = "NormalNotification";

    /**
     * Registers the high-importance channel with lights and vibration on Android 8.0 and later;
     * older versions have no channels and skip it. notifyy calls it on every post, and re-creating
     * an existing channel id does not make a duplicate.
     */
    static void CreateNotificationChannel(Context context){

        NotificationManager mNotificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(COMM_NOTIFI_ID, COMM_NOTIFI_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationmanager.createNotificationChannel(channel);
        }

    }

    /**
     * Cancel any notifications we may have posted
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        final NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the post made last under this tag, whose id notificationNo still holds.
        nm.cancel(NOTIFICATION_TAG, notificationNo);

    }

    /**
     * Post a notification.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        final NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_TAG, notificationNo, notification);
    }

    /**
     * Creates notification with consistent properties.
     */
    public static void notifyy(Context context, String ticker, int what, String msg, String title) {

        NotificationCompat.Builder builder;

        PendingIntent pendingIntent;
        CreateNotificationChannel(context);


        // Must be set before notify runs, because notify and any later cancel read this field
        // instead of taking the id as a parameter.
        notificationNo = what;
        Resources res = context.getResources();

        Intent intent;
        Bitmap largeIconBtp = BitmapFactory.decodeResource(res, R.drawable.app_logo);

        // Days left is stored as text, and a null or non-numeric value makes parseInt throw
        // NumberFormatException, so nothing is posted. A value of 0 sends the tap to
        // EndOfSubscription; any other value goes to NavigationActivity when logged in, or to
        // SplashScreen otherwise. For example, "12" with a logged-in user opens
        // NavigationActivity.
        int DaysLeft = Integer.parseInt(PreferenceUtils.getDaysLeftFromThePreference(context));
        if (DaysLeft!=0) {


            if (PreferenceUtils.checkUserisLogedin(context)) {


                // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
                // is used there and FLAG_UPDATE_CURRENT below it. Request code 0 with the same
                // target activity makes repeated calls share one PendingIntent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    Intent navigationIntent = new Intent(context, NavigationActivity.class);
                    pendingIntent = PendingIntent.getActivity(context, 0, navigationIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    Intent navigationIntent = new Intent(context, NavigationActivity.class);
                    pendingIntent = PendingIntent.getActivity(context, 0, navigationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

            } else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    intent = new Intent(context, SplashScreen.class);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    intent = new Intent(context, SplashScreen.class);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                }
            }
        }else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                intent = new Intent(context, EndOfSubscription.class);
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                intent = new Intent(context, EndOfSubscription.class);
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }
        }

        // The builder targets the channel created above. The priority and the defaults for sound,
        // vibration and lights govern behaviour below Android 8, where channel settings do not
        // exist. Auto-cancel removes the notification once it is tapped.
        builder = new NotificationCompat.Builder(context,COMM_NOTIFI_ID)
                .setDefaults(Notification.DEFAULT_ALL)

                .setSmallIcon(R.drawable.app_ticker_icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(largeIconBtp)
                .setTicker(ticker)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setAutoCancel(true);



        notify(context, builder.build());


    }


}
