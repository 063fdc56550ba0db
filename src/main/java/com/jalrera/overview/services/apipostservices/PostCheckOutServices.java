/*
 * Runs as a foreground service that performs one check-out. Each start records battery level,
 * starts signal-strength listening, shows a notification and connects a GoogleApiClient. Once
 * connected, it requests high-accuracy fused location updates, and the first fix starts
 * ReverseGeocodingTask. That task resolves an address off the main thread, then passes the
 * address, coordinates, battery, mock flag, network type and signal status to the presenter's
 * performCheckOut. The presenter answers through the BaseView callbacks here, which sync, stop
 * tracking or report failure. Each sendBroadcast call also stops the service, and onDestroy
 * releases the location client, API client and phone listener.
 */
package com.jalrera.overview.services.apipostservices;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.mvp.presenter.BasePresentor;
import com.jalrera.overview.mvp.presenterImp.BasePresentorImp;
import com.jalrera.overview.mvp.views.BaseView;
import com.jalrera.overview.phonestate.CustomPhoneStateListener;
import com.jalrera.overview.services.TrackingService;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acting as the presenter's BaseView lets the check-out result come back as calls on this service.
 */
public class PostCheckOutServices extends Service implements BaseView {

    /**
     * Set in onStartCommand and null before it; getServiceContext, the geocoder and the broadcasts
     * all read it.
     */
    private Context context = null;
    /**
     * A new presenter is created on every start, bound to this service as its view.
     */
    private BasePresentor basePresentor = null;

    /**
     * Built in connectGoogleApiClient, disconnected in onDestroy and cleared when the connection
     * fails.
     */
    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;

    /**
     * Stays null until the API client connects and startLocationReq runs, so both saveLocToServer
     * and onDestroy check it.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;

    /**
     * Holds the last task so saveLocToServer can tell whether a lookup is still running.
     */
    private ReverseGeocodingTask reverseGeocodingTask = null;

    /**
     * Mock flag of the latest fix, sent to the server as "Yes" or "No".
     */
    private boolean isMockLocEnabled = false;

    /**
     * Created once and reused across starts, then unregistered in onDestroy.
     */
    private PhoneStateListener phoneStateListener = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {

    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // This is where we can get updated location.
            List<Location> locationList = locationResult.getLocations();
            // A batch may hold several fixes. Each one overwrites the mock flag and calls
            // saveLocToServer, which removes the updates on the first call.
            for (Location location : locationList) {
                isMockLocEnabled = location.isFromMockProvider();
                saveLocToServer(location);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = PostCheckOutServices.this;

        basePresentor = new BasePresentorImp(this);

        // Signal and battery values are gathered before any fix, so they are ready when the
        // geocoding task submits the check-out.
        startSignalChangeReq(context);
        batterylevel(context);

        // The notification is shown before the connection and location wait begin.
        showTheForegroundNotification();
        connectToGoogleApiClientAndGetTheAddress();
        // START_NOT_STICKY means the system does not recreate the service if it is killed, so an
        // interrupted check-out is not resumed here.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }
        if (googleApiClient != null) {
            // The client is disconnected only while it is connected or connecting.
            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                googleApiClient.disconnect();
            }
            googleApiClient = null;
        }
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        PreferenceUtils.setCheckInOutServiceRunning(context, false, null);
    }

    private void connectToGoogleApiClientAndGetTheAddress() {
        connectGoogleApiClient();
    }

    private void connectGoogleApiClient() {
        // On success, onConnected calls setRequestTime, which builds the request and then calls
        // startLocationReq.
        googleApiClient = new GoogleApiClient.Builder(PostCheckOutServices.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        setRequestTime();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        // On failure no location request is made, so this start never submits a
                        // check-out; the failure is broadcast and the service stops.
                        CommonFunc.showTheServiceClassErrorNotification("Google api client not updated!",
                                "Please update Google Api Client.",
                                "NOTIFICATION_TYPE_NOTHING", getServiceContext(PostCheckOutServices.this), true, false);
                        clearGoogleApiClient(PostCheckOutServices.this);
                        sendBroadcast(false, "Please update Google Api Client.", "Google api client not updated!", false);
                    }
                }).build();

        googleApiClient.connect();
    }

    /**
     * These static accessors let the anonymous and inner classes read and set private state
     * through the outer instance.
     */
    public static Context getServiceContext(PostCheckOutServices postCheckOutServices) {
        return postCheckOutServices.context;
    }

    public static void clearGoogleApiClient(PostCheckOutServices postCheckOutServices) {
        postCheckOutServices.googleApiClient = null;
    }

    public static void invokeSetRequestTime(PostCheckOutServices postCheckOutServices) {
        postCheckOutServices.setRequestTime();
    }

    public static boolean isMockLocEnabled(PostCheckOutServices postCheckOutServices) {
        return postCheckOutServices.isMockLocEnabled;
    }

    public static boolean setMockLocEnabled(PostCheckOutServices postCheckOutServices, boolean isMockLocEnabled) {
        postCheckOutServices.isMockLocEnabled = isMockLocEnabled;
        return isMockLocEnabled;
    }

    public static void forwardLocationToServer(PostCheckOutServices postCheckOutServices, Location location) {
        postCheckOutServices.saveLocToServer(location);
    }

    public static BasePresentor getBasePresentor(PostCheckOutServices postCheckOutServices) {
        return postCheckOutServices.basePresentor;
    }

    private void setRequestTime() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is in milliseconds: both the normal and the fastest interval are 10 s, and
        // a new update also needs at least 10 m of movement.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        locationRequest.setSmallestDisplacement(10f);
        startLocationReq();
    }

    private void showTheForegroundNotification() {
        CommonFunc.CreateTrackingNotificationChannel(context);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        // Android 12 (S) and later require a mutability flag, so FLAG_IMMUTABLE is used there;
        // older versions get FLAG_CANCEL_CURRENT instead.
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0,
                        new Intent(this, NavigationActivity.class),
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) ? PendingIntent.FLAG_CANCEL_CURRENT :
                                PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(this,
                "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        builder.setSmallIcon(R.drawable.app_ticker_icon);
        builder.setContentTitle("Travelize");
        builder.setLargeIcon(icon);
        builder.setTicker("Performing check-out");
        builder.setContentText("Checking-out...");
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Notification notification = builder.build();
        // Puts the service in the foreground under notification ID 12.
        startForeground(12, notification);
    }

    private void startLocationReq() {
        // The client is obtained only after the connection succeeds, so this runs from
        // onConnected.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private void startSignalChangeReq(Context context) {
        // Stores "NA" as the signal level on every start, before the listener is registered.
        SharedPreferences.Editor editor = context.getSharedPreferences("signal_level_pref", MODE_PRIVATE).edit();
        editor.putString("signal_level_key", "NA");
        editor.apply();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // One listener per service: listening again with it only renews its registration.
        if (phoneStateListener == null) {
            phoneStateListener = new CustomPhoneStateListener(context);
        }
        // Registers for signal-strength changes only.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void saveLocToServer(Location location) {
        // One fix is all a check-out needs, so no further fix starts a second submission.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // Only one reverse-geocoding lookup runs at a time
        if (reverseGeocodingTask == null) {
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    /**
     * Holds "NA" until batterylevel runs in onStartCommand.
     */
    private String tempBatteryStatus = "NA";

    public static String getTempBatteryStatus(PostCheckOutServices postCheckOutServices) {
        return postCheckOutServices.tempBatteryStatus;
    }

    public void batterylevel(final Context context) {
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Example: level 45 and scale 100 give 45%; level 1 and scale 200 give 0.5, which
        // truncates to "0%"; if both extras are missing, -1/-1 gives "100%".
        int bLevel = Float.valueOf((((float) level / (float) scale) * 100.0f)).intValue();
        if (bLevel == 0) {
            tempBatteryStatus = "0%";
        } else {
            tempBatteryStatus = bLevel + "%";
        }
    }

    /**
     * These view callbacks need no action in this service and are left empty.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void afterCheckInSuccess(String message, String completeMess) {

    }

    @Override
    public void afterCheckInFail(String message, String completeMess, boolean isInternetNotAvailable) {

    }

    @Override
    public void afterCheckOutSuccess(String message) {
        // Starts the check-out sync, then asks to stop the periodic data sync; the result arrives
        // in afterPeriodicDataSendingStoped*.
        CommonFunc.performSync(PostCheckOutServices.this, "SYNC_ADAPTER_FLAG_FOR_CHECK_OUT_SYNC");
        basePresentor.reqToStopPeriodicDataSync(context);
    }

    @Override
    public void afterCheckOutFail(String message, String completeMess, boolean isInternetNotAvailable) {
        // The same message serves as both the notification title and its text.
        CommonFunc.showTheServiceClassErrorNotification(message, message,
                "NOTIFICATION_TYPE_NOTHING", context, true, false);
        sendBroadcast(false, message, completeMess, isInternetNotAvailable);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void afterPeriodicDataSendingStopedSuccess() {
        // Tracking is stopped and the completion broadcast sent only when setUserHasCheckedOut
        // returns true; otherwise this callback does neither and does not stop the service.
        if (PreferenceUtils.setUserHasCheckedOut(context)) {
            Intent intentForTrackingService = new Intent(context, TrackingService.class);
            intentForTrackingService.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            (PostCheckOutServices.this).stopService(intentForTrackingService);
            // Sent with a null message and title, whereas both failure broadcasts in this class
            // pass texts.
            sendBroadcast(false, null, null, false);
        }
    }

    @Override
    public void afterPeriodicDataSendingStopedFail() {
        // The check-out is completed locally even when stopping the periodic sync fails.
        afterPeriodicDataSendingStopedSuccess();
    }

    @Override
    public void afterPeriodicDataSendingSyncRequestSuccess() {

    }

    @Override
    public void afterPeriodicDataSendingSyncRequestFail() {

    }

    private void sendBroadcast(boolean isCheckInOutSuccess, String message, String completeMess, boolean isInternetNotAvailable) {
        // Any receiver registered for this action gets the result; the extras carry the success
        // flag, the texts and the internet-error flag.
        Intent intent = new Intent("CHECK_IN_OUT_LISNER");
        intent.putExtra("IS_CHECK_IN", isCheckInOutSuccess);
        intent.putExtra("message", message);
        intent.putExtra("dialogTitle", completeMess);
        intent.putExtra("isInternetError", isInternetNotAvailable);
        context.sendBroadcast(intent);
        // Stopping here ends the service after every result, which runs the onDestroy cleanup.
        stopSelf();
    }

    /**
     * As a non-static inner class, the task reads the outer service's state. latitude and
     * longitude are written in doInBackground and read in onPostExecute.
     */
    public class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {
        public double latitude;
        public double longitude;

        private ReverseGeocodingTask() {
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(getServiceContext(PostCheckOutServices.this));
            latitude = params[0].latitude;
            longitude = params[0].longitude;

            List<Address> addresses = null;
            try {
                // At most one result is requested; an IOException leaves addresses null, so the
                // text becomes "NA".
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ignored) {
            }

            String addressText;

            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<>();

                int loopCount = 0;
                // getMaxAddressLineIndex is -1 when there are no lines, which gives an empty join.
                // Two lines (indexes 0 and 1) are joined with the platform line separator.
                while (loopCount <= address.getMaxAddressLineIndex()) {
                    addressFragments.add(address.getAddressLine(loopCount));
                    loopCount++;
                }
                addressText = TextUtils.join(System.getProperty("line.separator"), addressFragments);
            } else {
                addressText = "NA";
            }
            return addressText;
        }

        @Override
        public final void onPostExecute(String addressText) {
            // Turns an empty join into "NA" as well.
            if (addressText == null || addressText.isEmpty()) {
                addressText = "NA";
            }
            // Double quotes are stripped from the address before it is sent, and the last three
            // arguments are passed as null, null and 0.
            getBasePresentor(PostCheckOutServices.this)
                    .performCheckOut(getServiceContext(PostCheckOutServices.this),
                            addressText.replaceAll("\"", ""), String.valueOf(latitude),
                            String.valueOf(longitude), getTempBatteryStatus(PostCheckOutServices.this),
                            isMockLocEnabled(PostCheckOutServices.this) ?
                                    "Yes" : "No",
                            NetworkUtils.getNetworkConnectionType(getServiceContext(PostCheckOutServices.this)),
                            PreferenceUtils.getlatestSignalStatus(getServiceContext(PostCheckOutServices.this)), null,
                            null, 0);
        }
    }
}
