/*
 * onStartCommand first puts the service in the foreground, then asks the fused provider for
 * high-accuracy updates. The location callback takes the first batch, stops the updates and
 * requests an address for the coordinates. The address callback saves the point, requests a sync
 * and stops the service. The convertAddressUtils field doubles as a handled flag, so any later
 * batch is ignored. onDestroy removes the updates if the service ends before a fix arrives.
 */
package com.jalrera.overview.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.UserLocDataModel;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.ConvertAddressUtils;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.util.List;

/**
 * Started by the "GetLocation" push message: takes one location fix, stores it as a track point
 * (sent with the live-track data by the next sync) and stops.
 */
public class MockLocTrackService extends Service {

    /**
     * Set to the service itself in onStartCommand and used by the callbacks for the database,
     * preferences and address lookup.
     */
    private Context context = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * Null until the first fix is handled, and non-null from then on, which makes every later
     * location callback a no-op.
     */
    private ConvertAddressUtils convertAddressUtils = null;

    /**
     * These keep "NA" if the battery broadcast can't be read when the point is saved.
     */
    private String tempBatteryStatus = "NA";
    private String tempBatteryTemp = "NA";

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // Only the first fix is kept; the updates stop as soon as it arrives.
            if (convertAddressUtils == null && !locationList.isEmpty()) {
                mFusedLocationClient.removeLocationUpdates(locationCallback);
                // A LocationResult lists its fixes oldest first, so the last entry is the newest.
                final Location location = locationList.get(locationList.size() - 1);
                // Assigned before the lookup starts, so a batch that arrives while the address is
                // still pending fails the null check and is skipped.
                convertAddressUtils = new ConvertAddressUtils(context);
                // Double quotes are removed from the address before it is stored, as for tracking points.
                convertAddressUtils.getAddressFromLatLng(location.getLatitude(), location.getLongitude(),
                        address -> saveTrackPoint(location.getLatitude(), location.getLongitude(), address.replaceAll("\"", "")));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;

        // Started with startForegroundService from O on, so the service goes to the foreground
        // before anything else.
        showTheForegroundNotification();

        // Both intervals are 10 000 ms, so fixes come no faster than every 10 s until the first
        // one ends the updates.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // A null looper delivers the callbacks on the calling thread's looper, which here is the
        // service's main thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

        // START_NOT_STICKY: if the process is killed before a fix, the system doesn't restart the
        // service and that request is dropped.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy before onStartCommand ran. Removing the updates stops
        // location work when the service ends without a fix.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }
    }

    /**
     * Refreshes the battery fields, stores the row with an offline flag, requests a sync and stops
     * the service. Up to here the service stays in the foreground.
     */
    private void saveTrackPoint(double latitude, double longitude, String address) {
        batterylevel(context);
        // The flag is stored as "Yes" when NetworkUtils reports no connection at save time,
        // otherwise "No".
        String isOfflineData = "No";
        if (!NetworkUtils.isConnected(context)) {
            isOfflineData = "Yes";
        }
        // Same row as a tracking point: longitude is passed ahead of latitude.
        new OfflineDatabase(context).addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context),
                String.valueOf(longitude), String.valueOf(latitude), tempBatteryStatus, PreferenceUtils.getlatestSignalStatus(context),
                address, tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context), CommonFunc.getCurrentSystemTimeStamp() + "", isOfflineData));
        // The sync is requested after the insert, so it finds the new point.
        CommonFunc.performSync(context, null);
        stopSelf();
    }

    private void batterylevel(Context myContext) {
        // A null receiver only reads the sticky ACTION_BATTERY_CHANGED intent, without registering
        // anything.
        Intent batteryStatus = myContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The float division keeps the fraction until the cast truncates it. Level 45 with
            // scale 100 gives 45, and level 90 with scale 200 gives 45 too. The temperature below
            // uses integer division: 312 tenths becomes 31.
            int batteryPercent = (int) ((float) level / scale * 100.0F);
            tempBatteryStatus = batteryPercent + "%";
            // The extra is in tenths of a degree Celsius.
            tempBatteryTemp = String.valueOf(batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
        }
    }

    /**
     * Creates the tracking channel before building on it. Id 13 differs from the 14 that
     * SyncDateService uses.
     */
    private void showTheForegroundNotification() {
        CommonFunc.CreateTrackingNotificationChannel(context);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Intent notificationIntent = new Intent(this, NavigationActivity.class);
        PendingIntent pendingIntent;
        // From Android 12 mutability must be stated, hence FLAG_IMMUTABLE. Older versions use
        // FLAG_CANCEL_CURRENT, which replaces any earlier matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        b.setSmallIcon(R.drawable.app_ticker_icon);
        b.setContentTitle(getString(R.string.app_name));
        b.setLargeIcon(icon);
        b.setTicker("Getting location");
        b.setContentText("Getting location...");
        b.setContentIntent(pendingIntent);
        b.setPriority(NotificationCompat.PRIORITY_HIGH);
        startForeground(13, b.build());
    }
}
