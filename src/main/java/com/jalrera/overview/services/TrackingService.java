/*
 * Runs a started background service that, while the user is checked in for today and tracking is
 * on, collects location fixes from two sources: Google Play services fused updates and the
 * platform GPS provider. Both sources share a stored timestamp that lets a fix through only if
 * none has been saved before or the last save is more than 1800000 units old. An accepted fix is
 * reverse-geocoded on a worker thread. The resulting address, battery level, temperature, signal
 * and network type are then stored in the offline database and a sync is requested. A custom
 * broadcast re-checks location settings and raises warning notifications, and onDestroy releases
 * every listener and client the start path registered.
 */
package com.jalrera.overview.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.UserLocDataModel;
import com.jalrera.overview.notifications.CommNotifications;
import com.jalrera.overview.phonestate.CustomPhoneStateListener;
import com.jalrera.overview.retrofitapi.APIService;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.CheckLocationAccuricy;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingService extends Service {
    private Context context = null;

    /**
     * Holds the most recently started geocoding task, so that a new one starts only when no
     * earlier task is still running.
     */
    private ReverseGeocodingTask reverseGeocodingTask = null;
    private OfflineDatabase offlineDatabase = null;
    private Account account = null;

    private boolean isMockLocEnabled = false;

    private String templastAddress = "NA";
    private double templastlat = 0.0;
    private double templastLng = 0.0;
    /**
     * Reference fix for the isBetterLocation comparison; it changes only when a fix is saved, so
     * new fixes are compared with the last saved one, not the last received one.
     */
    private Location locationLastBest = null;

    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;

    private FusedLocationProviderClient mFusedLocationClient = null;
    private boolean firstLocRecivedToStartActivityRec = false;
    private LocationListener gpsLocationListener = null;
    private PhoneStateListener phoneStateListener = null;
    /**
     * Receives fused-provider batches and checks each fix separately, so one batch can pass
     * several fixes on to saving. Unlike the GPS listener, each fix must first beat the last saved
     * fix.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            for (Location mLastBestLocation : locationList) {
                if (CheckLocationAccuricy.isBetterLocation(mLastBestLocation, locationLastBest)) {
                    // A stored timestamp of 0 means no fix has been saved yet. Otherwise, with a
                    // stored value of 1000000, a fix arriving at 2900000 passes, because 2800000 <
                    // 2900000, and one arriving at 2700000 is dropped.
                    if (PreferenceUtils.getLocationTimeStampFromSharedPref(getContext(TrackingService.this)) != 0) {
                        // this is not the first location showing in activity.. so take only upe location of @30 min time..
                        if ((PreferenceUtils.getLocationTimeStampFromSharedPref(getContext(TrackingService.this)) + 1800000L) < CommonFunc.getCurrentSystemTimeStamp()) {
                            saveLocToServer(mLastBestLocation);
                            isMockLocEnabled = mLastBestLocation.isFromMockProvider();
                        }
                    } else {
                        // this is the first location showing inside activity...
                        saveLocToServer(mLastBestLocation);
                    }
                }
            }
        }
    };
    /**
     * Filled by batterylevel just before each database row is built, and read when that row is
     * built.
     */
    private String tempBatteryStatus = "NA";
    private String tempBatteryTemp = "NA";

    /**
     * Binding always throws, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
    }

    /**
     * Every start re-reads the check-in state from preferences. Only the branch where all three
     * checks pass keeps the service alive. Each other path ends in stopSelf, even though
     * START_STICKY is returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The context field must be set before any callback runs, because getContext returns this
        // field and is null until now.
        context = this;
        offlineDatabase = new OfflineDatabase(context);

        // An attendance id in the start intent marks the user as checked in before the checks
        // below read that state.
        if (intent != null && intent.getStringExtra("ATTENDENCE_ID") != null) {
            PreferenceUtils.setUserHasCheckedIn(context, intent.getStringExtra("ATTENDENCE_ID"));
        }
        if (PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)) {
            // A check-in left over from an earlier day falls to the else branch, which checks the
            // user out automatically instead of tracking.
            if (PreferenceUtils.isCheckInDataMatchTodayDate(context, null, false, null, null, null, null)) {
                if (PreferenceUtils.getTrackingLocStatus(context)) {
                    // Resets the stored signal level, renews the signal listener, goes foreground,
                    // starts the fused chain through the API client, and listens for the custom
                    // GPS broadcast. After that the GPS listener is registered.
                    startSignalChangeReq(TrackingService.this);
                    showTheForegroundNotification(); // use this method when you want to show foreground notification...
                    connectToGoogleApiClientAndGetTheAddress();
                    registerGpsBroadcast();
                    Log.d("Overview", "Test");
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // A repeated start replaces the listener of the earlier one; onDestroy removes it.
                    if (gpsLocationListener != null) {
                        locationManager.removeUpdates(gpsLocationListener);
                    }
                    gpsLocationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            // Applies the same shared-timestamp gate as the fused callback, with
                            // no accuracy comparison. For example, with a stored value of 0 the
                            // fix is saved at once. Here the mock-provider flag is updated only on
                            // the later, gated saves.
                            if (PreferenceUtils.getLocationTimeStampFromSharedPref(getContext(TrackingService.this)) == 0) {
                                Log.d("Overview", "First - " + PreferenceUtils.getLocationTimeStampFromSharedPref(getContext(TrackingService.this)));
                                saveLocToServer(location);
                            } else if ((PreferenceUtils.getLocationTimeStampFromSharedPref(getContext(TrackingService.this)) + 1800000L) < CommonFunc.getCurrentSystemTimeStamp()) {
                                Log.d("Overview", "Subsequent - " + PreferenceUtils.getLocationTimeStampFromSharedPref(getContext(TrackingService.this)));
                                saveLocToServer(location);
                                isMockLocEnabled = location.isFromMockProvider();
                            } else {
                                Log.d("Overview", "Error");
                            }
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {

                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            // Enabling or disabling the provider both clear the warning first, so
                            // at most one current warning is shown.
                            closeWarnningNotification();
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            closeWarnningNotification();
                            // A permission warning takes precedence over the GPS-off warning when
                            // both could apply.
                            if (!PermissionUtils.checkLoactionPermission(getContext(TrackingService.this))) {
                                CommonFunc.showTheServiceClassErrorNotification("Location permission not granted!", "Please grant LOCATION permission.", "NOTIFICATION_TYPE_GRANT_PERMISSION", getContext(TrackingService.this), false, true);
                            } else {
                                CommonFunc.showTheServiceClassErrorNotification("GPS not enabled!", "Please enable your device GPS and keep gps mode accuracy high", "NOTIFICATION_TYPE_ON_GPS", getContext(TrackingService.this), false, true);
                            }
                        }
                    };
                    // Asks for GPS fixes no more often than every 10000 ms and only after at least
                    // 1 metre of movement.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 1, gpsLocationListener);
                    return START_STICKY;
                } else {
                    System.out.println("uuuuuuuuu------------------Overview StopSelf 1----------------");
                }
            } else {
                // Records an automatic check-out stamped with today's date and time and resets the
                // stored check-in time to 0. The user is notified only when the check-out call
                // returns true.
                new OfflineDatabase(this).addLastCheckOutDetails(CommonFunc.getTodayDate() + "---A---" + CommonFunc.getCurrentTimeDate());
                PreferenceUtils.addCheckInTimeToSharedPreference(context, 0L);
                if (PreferenceUtils.setUserHasCheckedOut(TrackingService.this)) {
                    CommNotifications.notifyy(TrackingService.this, getString(R.string.app_name), 404, "Hi, You have checked out for the day automatically", getString(R.string.app_name));
                }
            }
        }
        stopSelf();
        return START_STICKY;
    }

    private void connectToGoogleApiClientAndGetTheAddress() {
        connectGoogleApiClient();
    }

    /**
     * The chain runs in this order: connect, then onConnected builds the request in
     * setRequestTime, then startLocationReq subscribes locationCallback. No fused updates arrive
     * until the connection succeeds.
     */
    private void connectGoogleApiClient() {
        // A repeated start connects a new client, so the earlier one is disconnected.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        // call this method to connect google apis
        googleApiClient = new GoogleApiClient.Builder(TrackingService.this).addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                setRequestTime();
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                CommonFunc.showTheServiceClassErrorNotification("Google api client not updated!", "Please update Google Api Client.", "NOTIFICATION_TYPE_NOTHING", getContext(TrackingService.this), true, false);
                // On a failed connection the field is cleared, so onDestroy has no client to
                // disconnect and no fused request is ever made for this start.
                googleApiClient = null;
            }
        }).build();
        googleApiClient.connect();
    }

    /**
     * Cancels the warning notification with id 101; any exception is only logged, so calling this
     * when nothing is shown does no harm.
     */
    private void closeWarnningNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the ongoing notification on the tracking channel, which is created first, and
     * promotes the service to the foreground with id 10. Tapping it opens the navigation activity.
     */
    private void showTheForegroundNotification() {
        CommonFunc.CreateTrackingNotificationChannel(context);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        PendingIntent pendingIntent = null;
        Intent notificationIntent = new Intent(TrackingService.this, NavigationActivity.class);
        // From Android 12 a pending intent must declare its mutability, so the immutable flag is
        // used there; older versions use FLAG_CANCEL_CURRENT, which replaces any matching earlier
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(TrackingService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(TrackingService.this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        NotificationCompat.Builder locationNotification = new NotificationCompat.Builder(TrackingService.this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        locationNotification.setSmallIcon(R.drawable.app_ticker_icon);
        locationNotification.setContentTitle(getString(R.string.app_name));
        locationNotification.setLargeIcon(icon);
        locationNotification.setTicker("Duty started");
        locationNotification.setContentText("You are on Duty");
        locationNotification.setContentIntent(pendingIntent);
        locationNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification notification = locationNotification.build();
        // if we use 0 instead of notification id then notification will not appear.. here i have use 10 as notification id
        startForeground(10, notification);
    }

    /**
     * Requests high-accuracy fused fixes every 10000 ms at most, and only after 10 metres of
     * movement. The request must exist before startLocationReq uses it.
     */
    private void setRequestTime() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        // 10 meters..
        locationRequest.setSmallestDisplacement(10);
        startLocationReq();
    }

    private void startLocationReq() {
        // A repeated start connects a new client; the updates of the earlier one are removed.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Writes the current time as the last-save timestamp before and after starting geocoding. The
     * time is written even when a running task causes this fix to be dropped, so the 30-minute
     * gate restarts without a row being stored.
     */
    private void saveLocToServer(Location mLastBestLocation) {
        PreferenceUtils.addLocationTimeStampToSharedPref(context, CommonFunc.getCurrentSystemTimeStamp());
        // A first fix starts a task; a later fix starts one only if the previous task is no longer
        // RUNNING, so at most one geocoding task runs at a time.
        if (reverseGeocodingTask == null) {
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(mLastBestLocation.getLatitude(), mLastBestLocation.getLongitude()));
        } else if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(mLastBestLocation.getLatitude(), mLastBestLocation.getLongitude()));
        }
        PreferenceUtils.addLocationTimeStampToSharedPref(context, CommonFunc.getCurrentSystemTimeStamp());
        // Stored even when no task was started, so it becomes the reference for the next accuracy
        // comparison.
        locationLastBest = mLastBestLocation;
    }

    /**
     * Writes NA under the signal-level key first, so a reading left from an earlier session is not
     * reported as current. It then subscribes the listener to signal-strength changes.
     */
    private void startSignalChangeReq(Context context) {
        SharedPreferences.Editor prefSignalLevel = context.getSharedPreferences("signal_level_pref", MODE_PRIVATE).edit();
        prefSignalLevel.putString("signal_level_key", "NA");
        prefSignalLevel.apply();
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // One listener per service: listening again with it only renews its registration.
        if (phoneStateListener == null) {
            phoneStateListener = new CustomPhoneStateListener(context);
        }
        mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void checkGpsWhenGpsChangeEventOccured() {
        closeWarnningNotification();
        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Checks the device settings against a default location request; the result arrives
        // asynchronously on the listener below.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> taskObj) {
                try {
                    // getResult throws ApiException when the settings do not satisfy the request.
                    // On success only the location permission is still checked.
                    LocationSettingsResponse response = taskObj.getResult(ApiException.class);
                    if (!PermissionUtils.checkLoactionPermission(getContext(TrackingService.this))) {
                        CommonFunc.showTheServiceClassErrorNotification("Location permission not granted!", "Please grant LOCATION permission.", "NOTIFICATION_TYPE_GRANT_PERMISSION", getContext(TrackingService.this), false, true);
                    }
                } catch (ApiException exception) {
                    // RESOLUTION_REQUIRED means the user can switch location on, and
                    // SETTINGS_CHANGE_UNAVAILABLE means the settings cannot be fixed from here.
                    // Any other status code shows nothing.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                CommonFunc.showTheServiceClassErrorNotification("GPS not enabled!", "Please enable your device GPS and keep gps mode accuracy high", "NOTIFICATION_TYPE_ON_GPS", getContext(TrackingService.this), false, true);
                            } catch (ClassCastException e) {
                                CommonFunc.showTheServiceClassErrorNotification("GPS not working!", "Please enable your device GPS and keep gps mode accuracy high. Error code 88.", "NOTIFICATION_TYPE_ON_GPS", getContext(TrackingService.this), false, true);
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.showTheServiceClassErrorNotification("GPS not working!", "GPS is not working properly in your device.. please refresh your mobile", "NOTIFICATION_TYPE_ON_GPS", getContext(TrackingService.this), false, true);
                            break;
                    }
                }
            }
        });
    }

    /**
     * The flag lets unRegisterAllBroadcastRecivers unregister only a receiver that was registered,
     * because unregistering an unknown receiver throws.
     */
    private void registerGpsBroadcast() {
        registerReceiver(gpsStatusReceiver, new IntentFilter("GPS_BROADCAST_PASSING_TO_SERVICE_CLASS_ACTION_NAME"));
        isGpsStatusChangeBroadcastRegistred = true;
    }

    /**
     * Runs on the main thread from onPostExecute. It reads the battery values, stores one row with
     * longitude before latitude, and requests a sync. The row is marked Yes as offline data when
     * there is no network connection.
     */
    private void postAddressDataToServerForTracking(double latitude, double longitude, String address) {
        batterylevel(context);
        // push the data to the database..
        String isOfflineData = "No";
        if (!NetworkUtils.isConnected(context)) {
            isOfflineData = "Yes";
        }
        if (PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)) {
            // The row is written to the local database whether or not the device is online;
            // syncing is left to performSync and the work manager, whose failures are only logged.
            offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(longitude), String.valueOf(latitude), tempBatteryStatus, PreferenceUtils.getlatestSignalStatus(context), address, tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context), CommonFunc.getCurrentSystemTimeStamp() + "", isOfflineData));
            try {
                CommonFunc.performSync(context, null);
                CommonFunc.startWorkManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("iiiiiiiiiiii-------Track overview---------");
            // Tracking switched off stops the service after this last row is stored. A user who is
            // no longer checked in stops it without storing anything.
            if (!PreferenceUtils.getTrackingLocStatus(context)) {
                // stop the service...
                System.out.println("uuuuuuuuu------------------Overview StopSelf 3----------------");
                stopSelf();
            }
        }
        if (!PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)) {
            System.out.println("uuuuuuuuu------------------Overview StopSelf 3----------------");
            stopSelf();
        }
    }

    /**
     * Stores the battery percentage and temperature in the shared fields. For example, level 45
     * and scale 100 give 45.0, stored as 45%. The sticky battery intent is read by registering a
     * null receiver, so no receiver is actually kept.
     */
    public void batterylevel(Context myContext) {
        Intent batteryStatus = myContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }
        int scale = -1;
        if (batteryStatus != null) {
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        float batteryPct = 0.0f;
        if (batteryStatus != null) {
            // The level is cast to float before dividing, so 45 / 100 gives 0.45 rather than
            // integer 0.
            batteryPct = (float) level / scale * 100.0F;
        }
        int batteryPercent = (int) batteryPct;
        tempBatteryStatus = batteryPercent + "%";
        if (batteryPercent == 0) {
            tempBatteryStatus = "0%";
        }
        // The battery temperature extra is in tenths of a degree Celsius, and integer division
        // drops the fraction; for example, 312 becomes 31.
        int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        tempBatteryTemp = String.valueOf(temp);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Only below Android 6 does removing the task from recents trigger an immediate sync.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                CommonFunc.performSync(context, null);
                CommonFunc.startWorkManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each flag is reset after use, so calling this twice unregisters the GPS receiver only once.
     */
    private void unRegisterAllBroadcastRecivers() {
        if (isGpsStatusChangeBroadcastRegistred) {
            unregisterReceiver(gpsStatusReceiver);
            isGpsStatusChangeBroadcastRegistred = false;
        }
        if (isNotificationBroadcastRegistred) {
            isNotificationBroadcastRegistred = false;
        }
    }

    /**
     * Looks up accounts of the app's type and returns the first with the matching name after
     * turning on automatic sync for the provider authority. It returns null when no such account
     * exists.
     */
    public static Account getAccountToSync(Context context) {
        Account[] accounts = ((AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE)).getAccountsByType("com.jalrera.overview");
        for (Account account : accounts) {
            if (account.name.equals("Overview")) {
                // account exists return the account..
                // set auto syncable to the provider.
                ContentResolver.setSyncAutomatically(account, "com.jalrera.overview.provider", true);
                return account;
            }
        }
        return null;
    }

    /**
     * Every receipt of the custom GPS action re-runs the settings check, which first clears any
     * earlier warning.
     */
    public BroadcastReceiver gpsStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkGpsWhenGpsChangeEventOccured();
        }
    };
    private boolean isGpsStatusChangeBroadcastRegistred = false;
    private boolean isNotificationBroadcastRegistred = false;

    /**
     * Sends the user id with On or Off. A response with a Success value other than 1 shows error
     * code 62. A body that cannot be read or parsed shows 61, and an unsuccessful HTTP status
     * shows 60. Network failures show nothing.
     */
    private void postToUpdateTheGPSStatusToTheServer(boolean isGpsOnOff) {
        String urll = "https://accounts.tracking.example/api/PostUpdateGPSStatus/";
        APIService mAPIService = ApiUtils.getAPIService(urll);
        String gpsState = "";
        if (isGpsOnOff) {
            gpsState = "On";
        } else {
            gpsState = "Off";
        }
        mAPIService.postToUpdateTheGPSChangeStatus(PreferenceUtils.getUserIdFromThePreference(context), gpsState).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        int successCode = jsonObject.getInt("Success");
                        if (successCode != 1) {
                            Toast.makeText(getContext(TrackingService.this), getContext(TrackingService.this).getString(R.string.justErrorCode) + " 62", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getContext(TrackingService.this), getContext(TrackingService.this).getString(R.string.justErrorCode) + " 61", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(getContext(TrackingService.this), getContext(TrackingService.this).getString(R.string.justErrorCode) + " 61", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(TrackingService.this), getContext(TrackingService.this).getString(R.string.justErrorCode) + " 60", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Undoes what the start path registered: the GPS listener, fused updates, API client, signal
     * listener, receivers and notifications. Each step is guarded, so it works after a start that
     * stopped early.
     */
    @Override
    public void onDestroy() {
        if (gpsLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsLocationListener);
            gpsLocationListener = null;
        }
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }
        if (googleApiClient != null) {
            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                googleApiClient.disconnect();
            }
            googleApiClient = null;
        }
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        unRegisterAllBroadcastRecivers();
        closeWarnningNotification();
        stopForeground(true);
        firstLocRecivedToStartActivityRec = false;
    }

    /**
     * Returns the context set in onStartCommand; callbacks use it to reach the service from inner
     * classes.
     */
    public static Context getContext(TrackingService trackingService) {
        return trackingService.context;
    }

    /**
     * Keeps the coordinates in fields because doInBackground runs on a worker thread and
     * onPostExecute, on the main thread, needs them to build the database row.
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
        public final String doInBackground(LatLng... latLngs) {
            Geocoder geo = new Geocoder(getContext(TrackingService.this));
            latitude = latLngs[0].latitude;
            longitude = latLngs[0].longitude;
            List<Address> addresses = null;
            try {
                // Asks for at most one address. An IOException leaves the list null, so the result
                // becomes NA.
                addresses = geo.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
            }
            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                List<String> addressFragments = new ArrayList<String>();
                // Address lines run from 0 to getMaxAddressLineIndex inclusive. For example, the
                // lines "1 Main St" and "Springfield" are joined with the platform line separator.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                return TextUtils.join(System.getProperty("line.separator"), addressFragments);
            } else {
                return "NA";
            }
        }

        @Override
        public final void onPostExecute(String address) {
            // Double quotes are removed from the address before it is stored, for example a"b
            // becomes ab.
            postAddressDataToServerForTracking(latitude, longitude, address.replaceAll("\"", ""));
        }
    }
}
