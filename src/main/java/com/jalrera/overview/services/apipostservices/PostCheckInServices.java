/*
 * Performs one check-in as a foreground service. onStartCommand records the battery level, starts
 * listening for signal strength and requests high-accuracy fused location updates. The first fix
 * stops the updates, is reverse-geocoded on an AsyncTask, and is sent with battery, mock-location,
 * network and signal values to the presenter's performCheckIn. The presenter answers through the
 * BaseView methods: on success the attendance id is stored, a sync runs, and periodic sync is
 * requested. Either result of that request starts TrackingService, schedules an hourly alarm and
 * broadcasts; a failed check-in notifies and broadcasts. sendBroadcast stops the service, and
 * onDestroy removes the location and phone listeners and clears the running flag.
 */
package com.jalrera.overview.services.apipostservices;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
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
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.broadcast.AlarmReceiver;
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

public class PostCheckInServices extends Service implements BaseView {

    private GoogleApiClient         googleApiClient         = null;
    private LocationRequest         locationRequest         = null;
    private FusedLocationProviderClient mFusedLocationClient;
    private Context                 context                 = null;
    private BasePresentor basePresentor                     = null;
    /**
     * Stays "NA" until batterylevel runs in onStartCommand, then holds a value such as "90%".
     */
    private String tempBatteryStatus                        = "NA";
    /**
     * Overwritten by every location fix and sent to the server as "Yes" or "No".
     */
    private boolean isMockLocEnabled                        = false;

    /**
     * Keeps the latest geocoding task so saveLocToServer can tell whether one is still running.
     */
    private ReverseGeocodingTask reverseGeocodingTask       = null;
    private PhoneStateListener customPhoneStateListener     = null;

    @Override
    public void onDestroy() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }

        if(googleApiClient != null){

            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                googleApiClient.disconnect();
            }
            googleApiClient = null;
        }

        if (customPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            customPhoneStateListener = null;
        }

        // Clears the stored running flag once the service is gone.
        PreferenceUtils.setCheckInOutServiceRunning(context, false, null);
    }

    /**
     * Requests location updates from the fused location provider
     */
    private void startLocationReq() {

        // The client is only created here; saveLocToServer and onDestroy check it for null before
        // using it.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        // A null Looper delivers the callbacks on the calling thread's looper.
        mFusedLocationClient.requestLocationUpdates(locationRequest,locationCallback,null);
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // One result can hold several locations; each one updates the mock flag, but
            // saveLocToServer starts no second task while one is running.
            for (Location location : locationResult.getLocations()) {
                setMockLocEnabled(PostCheckInServices.this, location.isFromMockProvider());
                saveLocToServer(location);
            }
        }
    };

    private void connectToGoogleApiClientAndGetTheAddress(){
        connectGoogleApiClient();
    }

    /**
     * Ask google api to get location every 10 seconds.
     */
    private void setRequestTime(){
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval and fastest interval are both 10000 ms, so fixes arrive no more often than
        // every 10 seconds.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10 * 1000); // 10 seconds
        // An update is also held back until the device has moved at least 10 metres.
        locationRequest.setSmallestDisplacement(10);
        startLocationReq();
    }

    /**
     * Dummy constructor
     */
    public PostCheckInServices(){
    }

    @Override
    public void onCreate() {
    }

    /**
     * No binding is provided
     *
     * @return null
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * When service is started and received the intent from the
     * activity and do the required operation
     *
     * @return {@link Service#START_NOT_STICKY}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = PostCheckInServices.this;

        // The presenter gets this service as its view, so check-in results come back to the
        // BaseView methods below.
        basePresentor = new BasePresentorImp(PostCheckInServices.this);

        // Signal and battery are read before location starts, so their values are ready when
        // geocoding finishes.
        startSignalChangeReq(context);

        batterylevel(context);

        showTheForegroundNotification();

        connectToGoogleApiClientAndGetTheAddress();

        return START_NOT_STICKY;
    }

    /**
     * Static so the location callback and the inner task can reach the instance field; returns the
     * value just stored.
     */
    public static boolean setMockLocEnabled(PostCheckInServices gpsService, boolean isTrue){
        gpsService.isMockLocEnabled = isTrue;
        return gpsService.isMockLocEnabled;
    }

    public static boolean getMockLocEnabled(PostCheckInServices gpsService){
        return gpsService.isMockLocEnabled;
    }

    public void batterylevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        int batteryPct;

        // The float division is truncated to an int percentage; for level 45 and scale 50, 45 /
        // 50.0 * 100 gives 90, stored as "90%".
        batteryPct = (int) (level / (float) scale * 100);

        tempBatteryStatus = batteryPct == 0 ? "0%" : batteryPct+"%";
    }

    /**
     * Takes a LatLng[] as its parameters and keeps the coordinates in fields so onPostExecute can
     * send them with the address.
     */
    public class ReverseGeocodingTask extends AsyncTask {

        public double latitude;
        public double longitude;

        private ReverseGeocodingTask() {
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Object doInBackground(Object[] objects) {

            // The cast holds because saveLocToServer always passes a LatLng[] to execute.
            LatLng params[] = (LatLng[]) objects;

            Geocoder geocoder = new Geocoder(getServiceContext(PostCheckInServices.this));

            latitude  = params[0].latitude;
            longitude = params[0].longitude;

            List<Address> addresses = null;

            String fullAddress = "NA";

            try {

                // At most one address is requested for the fix.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                if (addresses != null && addresses.size() != 0) {
                    Address address = addresses.get(0);

                    ArrayList<String> addressFragments = new ArrayList<String>();

                    // getMaxAddressLineIndex returns -1 when there are no lines, so the loop is
                    // skipped, the join gives "", and onPostExecute turns that into "NA".
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        addressFragments.add(address.getAddressLine(i));
                    }
                    // The address lines are joined with the platform line separator.
                    fullAddress = TextUtils.join(System.getProperty("line.separator"), addressFragments);
                } else {
                    fullAddress = "NA";
                }

            } catch (IOException ignored) {

            }
            // If the geocoder throws IOException, fullAddress is still "NA".
            return fullAddress;
        }


        @Override
        public final void onPostExecute(Object s) {
            String address = (String) s;
            // Null or empty results are sent as "NA", so the address is never blank.
            if (address == null || address.isEmpty()) {
                address = "NA";
            } else {
                address = (String) s;
            }

            System.out.println("------cccccccccccc----add------"+address);
            System.out.println("------cccccccccccc----add--con----"+address.replaceAll("\"", ""));


            // Runs on the main thread after doInBackground; double quotes are removed from the
            // address, and the two nulls and the 0 are passed to performCheckIn as they are.
            getBasePresentor(PostCheckInServices.this).performCheckIn(getServiceContext(PostCheckInServices.this), address.replaceAll("\"", ""),
                    String.valueOf(latitude), String.valueOf(longitude),
                    getTempBatteryStatus(PostCheckInServices.this),
                    getMockLocEnabled(PostCheckInServices.this) ? "Yes" : "No",
                    NetworkUtils.getNetworkConnectionType(getServiceContext(PostCheckInServices.this)),
                    PreferenceUtils.getlatestSignalStatus(getServiceContext(PostCheckInServices.this)),
                    null,
                    null,0);
        }
    }

    /**
     * Static accessors give ReverseGeocodingTask the outer service's presenter, context and
     * battery text.
     */
    public static BasePresentor getBasePresentor(PostCheckInServices postCheckInServices) {
        return postCheckInServices.basePresentor;
    }

    public static Context getServiceContext(PostCheckInServices postCheckInServices){
        return postCheckInServices.context;
    }

    public static String getTempBatteryStatus(PostCheckInServices postCheckInServices){
        return postCheckInServices.tempBatteryStatus;
    }


    private void saveLocToServer(Location location){

        // Only one geocode and check-in runs at a time, and fixes that arrive while it runs are
        // dropped. One fix is all a check-in needs, so updates are removed at the first one and no
        // later fix posts another check-in.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // An AsyncTask can run only once, so a new instance is made when none exists or the
        // previous one is PENDING or FINISHED; a fix that arrives while it is RUNNING is ignored.
        if(reverseGeocodingTask == null){
            reverseGeocodingTask = new ReverseGeocodingTask();

            reverseGeocodingTask.execute(new LatLng[]{new LatLng(location.getLatitude(), location.getLongitude())});

        }else
            if(reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING){

                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng[]{new LatLng(location.getLatitude(), location.getLongitude())});

            }
    }


    /**
     * Carries the check-in result to listeners, then stops the service, which leads to the cleanup
     * in onDestroy.
     */
    private void sendBroadcast(boolean isCheckIn, String attendenceId, String message, String dialogTitle, boolean isInternetError){
        Intent checkInOutIntent = new Intent("CHECK_IN_OUT_LISNER");

        checkInOutIntent.putExtra("IS_CHECK_IN", isCheckIn);
        checkInOutIntent.putExtra("ATTENDENCE_ID", attendenceId);
        checkInOutIntent.putExtra("message", message);
        checkInOutIntent.putExtra("dialogTitle", dialogTitle);
        checkInOutIntent.putExtra("isInternetError", isInternetError);

        context.sendBroadcast(checkInOutIntent);

        stopSelf();
    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void showProgressDialog() {

    }

    /* -------------------------- BASE VIEW METHODS START ---------------------------- */

    @Override
    public void afterCheckInSuccess(String  attenceId, String message) {

        System.out.println("uuuuuuuuuuu------attenceId--------"+attenceId);

        // The attendance id is stored first; the tracking start and the success broadcast later
        // read it back from preferences.
        PreferenceUtils.setUserHasCheckedIn(context, attenceId);

        CommonFunc.performSync(PostCheckInServices.this, "SYNC_ADAPTER_FLAG_FOR_CHECK_IN_SYNC");

        // The result of this request arrives in afterPeriodicDataSendingSyncRequestSuccess or
        // afterPeriodicDataSendingSyncRequestFail.
        basePresentor.reqToSetPeriodicDataSync(context);
    }

    @Override
    public void afterCheckInFail(String message, String dialogTitle, boolean isInternetNotAvailable) {

        // The message is used as both the notification title and its text.
        CommonFunc.showTheServiceClassErrorNotification(message, message, "NOTIFICATION_TYPE_NOTHING", context, true, false);

        System.out.println("uuuuuuuuuuu------afterCheckInFail--------");
        // Reports a check-in attempt with no attendance id, carrying the message and the
        // internet-error flag.
        sendBroadcast(true,null, message, dialogTitle, isInternetNotAvailable);
    }

    @Override
    public void afterCheckOutSuccess(String message) {


    }

    @Override
    public void afterCheckOutFail(String message, String dialogTitle, boolean isInternetNotAvailable) {

    }

    @Override
    @SuppressLint("WrongConstant")
    public void afterPeriodicDataSendingSyncRequestSuccess() {

        System.out.println("uuuuuuuuuuu------afterPeriodicDataSendingSyncRequestSuccess--------");
        // TrackingService is given the attendance id stored in afterCheckInSuccess.
        Intent trackingService = new Intent(context, TrackingService.class);
        trackingService.putExtra("ATTENDENCE_ID", PreferenceUtils.getCheckedInUserAttenceId(context));
        startService(trackingService);
        repeatservice();

        // The success broadcast carries the attendance id and null message fields, and it also
        // stops this service.
        sendBroadcast(true, PreferenceUtils.getCheckedInUserAttenceId(context), null, null, false);
    }

    @Override
    public void afterPeriodicDataSendingSyncRequestFail() {

        // A failed periodic-sync request is handled like a success, so tracking, the alarm and the
        // broadcast still happen.
        afterPeriodicDataSendingSyncRequestSuccess();
    }

    @Override
    public void afterPeriodicDataSendingStopedSuccess() {

    }

    @Override
    public void afterPeriodicDataSendingStopedFail() {

    }

    /* -------------------------- BASE VIEW METHODS END ---------------------------- */


    /* -------------------------- DEVICE METHODS START ---------------------------- */


    private void showTheForegroundNotification() {

        CommonFunc.CreateTrackingNotificationChannel(context);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Intent notificationIntent = new Intent(this, NavigationActivity.class);

        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        b.setSmallIcon(R.drawable.app_ticker_icon);
        b.setContentTitle("Travelize");
        b.setLargeIcon(icon);
        b.setTicker("Performing check-in");
        b.setContentText("Checking-in...");
        b.setContentIntent(null);
        b.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Uses notification id 12, the same id DownloadDataService uses.
        startForeground(12, b.build());
    }

    private void startSignalChangeReq(Context context){

        SharedPreferences.Editor pref = context.getSharedPreferences("signal_level_pref", MODE_PRIVATE)
                .edit();
        // The stored signal level is reset to "NA" before the listener starts.
        pref.putString("signal_level_key", "NA");
        pref.apply();


        TelephonyManager mTelephonyManager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        // One listener per service: listening again with it only renews its registration.
        if (customPhoneStateListener == null) {
            customPhoneStateListener = new CustomPhoneStateListener(context);
        }
        // Asks for callbacks whenever the signal strength changes.
        mTelephonyManager.listen(customPhoneStateListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void connectGoogleApiClient() {

        setRequestTime();
    }

    /**
     * Schedules the alarm receiver to repeat every hour
     * */
    public void repeatservice() {
        AlarmManager manager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);

        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        }

        // RTC_WAKEUP starting at the current time makes the first alarm due at once, then every
        // 3600000 ms; the same request code and intent give the same PendingIntent, so a later
        // call replaces this schedule.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 3600000, pendingIntent);//time in millisecond, 3600000 for 1 hour
    }

    /* -------------------------- DEVICE METHODS END ---------------------------- */

}
