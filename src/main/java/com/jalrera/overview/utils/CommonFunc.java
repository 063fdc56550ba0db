package com.jalrera.overview.utils;

import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.DistanceMatrixAPI.DistanceMatrixResModel;
import com.jalrera.overview.notifications.CommNotifications;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.services.MockLocTrackService;
import com.jalrera.overview.services.TrackingService;
import com.jalrera.overview.services.apipostservices.DownloadDataService;
import com.jalrera.overview.services.apipostservices.PostCheckInServices;
import com.jalrera.overview.services.apipostservices.PostCheckOutServices;
import com.jalrera.overview.sync.MyWorker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Static helpers shared by the screens, services and sync classes: dates, dialogs and snackbars,
 * service control, sync requests, notifications and device facts.
 */
public class CommonFunc {

    /**
     * The date pickers write their text as "dd/MM/yyyy", so every date string made or read here
     * uses the same pattern. ENGLISH keeps the digits ASCII, as the pickers write them.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    private static final String TRACKING_NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION";

    // TrackingService cancels this id when the GPS provider comes back or the service stops.
    private static final int SERVICE_ERROR_NOTIFICATION_ID = 101;

    private static final String SYNC_WORK_NAME = "OVERVIEW_SYNC_WORK";

    private static final String REMOTE_CONFIG_LATEST_VERSION_KEY = "latest_version_name";

    private static AlertDialog updateDialog = null;

    private static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
    }

    /* -------------------------- DATES AND TIME ---------------------------- */

    public static String getTodayDate() {
        return getDateFormat().format(new Date());
    }

    public static long getCurrentSystemTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeDate() {
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date());
    }

    public static String getMaterialDate() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * The time of day of a millisecond time stamp, as the Home card shows it next to the default
     * "On Duty From NA".
     */
    public static String convertTimestampToTime(String timeStamp) {
        return "On Duty From " + new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(Long.parseLong(timeStamp)));
    }

    /**
     * A date that does not parse is returned unchanged.
     */
    public static String getDateAfterDays(String date, int days) {
        SimpleDateFormat dateFormat = getDateFormat();
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Whole days from fromDate to toDate, negative when toDate is earlier. Both are read as UTC
     * midnights so a daylight-saving change cannot shorten a day. 0 when either does not parse.
     */
    public static long getDaysBetweenDates(String fromDate, String toDate) {
        SimpleDateFormat dateFormat = getDateFormat();
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long difference = dateFormat.parse(toDate).getTime() - dateFormat.parse(fromDate).getTime();
            return TimeUnit.MILLISECONDS.toDays(difference);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean IsToDateIsLowThanFrom(String fromDate, String toDate) throws ParseException {
        SimpleDateFormat dateFormat = getDateFormat();
        return dateFormat.parse(toDate).before(dateFormat.parse(fromDate));
    }

    public static String getTwoDecimals(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    public static int generateRamdomNoForAlaram() {
        return new Random().nextInt(100000);
    }

    /**
     * The code is kept with PreferenceUtils.addOTPvalueToSharedPreference as well as returned.
     */
    public static String generateSixDigitOtp(Context context) {
        String otp = String.format(Locale.ENGLISH, "%06d", new Random().nextInt(1000000));
        PreferenceUtils.addOTPvalueToSharedPreference(context, otp);
        return otp;
    }

    /* -------------------------- DIALOGS AND SNACKBARS ---------------------------- */

    /**
     * isNetworkSettings is true where the message is about a missing connection; the dialog then
     * also offers the network settings.
     */
    public static void commonDialog(final Context context, String title, String message, boolean isNetworkSettings,
                                    AppCompatActivity appCompatActivity, View rootView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (isNetworkSettings) {
            builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
        }
        builder.create().show();
    }

    public static void alertDialogCommon(Context context, String title, String message) {
        commonDialog(context, title, message, false, null, null);
    }

    public static void gotoScreenSnackBar(final Activity activity, String actionText, String message, View rootView,
                                          final Intent intent) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(intent);
                    }
                }).show();
    }

    /**
     * The action leads to the Home tab, where the check-in/out button is. Inside NavigationActivity
     * the tab is selected; from any other screen NavigationActivity is brought back on top.
     */
    public static void showCheckINSnackBar(final AppCompatActivity appCompatActivity, final Context context, View rootView,
                                           String message, String actionMessage) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                .setAction(actionMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (appCompatActivity instanceof NavigationActivity) {
                            ((NavigationActivity) appCompatActivity).navigation.setSelectedItemId(R.id.navigation_home);
                        } else {
                            Intent intent = new Intent(context, NavigationActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }
                }).show();
    }

    public static boolean isActivityPresent(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /* -------------------------- SERVICES ---------------------------- */

    public static void startService(Context context) {
        context.startService(new Intent(context, TrackingService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, TrackingService.class));
    }

    public static boolean isServiceRunning(Context context) {
        return isServiceRunningDynamic(context, TrackingService.class.getName());
    }

    public static boolean isServiceRunningForCheckInAndOut(Context context, boolean isCheckIn) {
        if (isCheckIn) {
            return isServiceRunningDynamic(context, PostCheckInServices.class.getName());
        } else {
            return isServiceRunningDynamic(context, PostCheckOutServices.class.getName());
        }
    }

    public static boolean isServiceRunningOfDataDownload(Context context) {
        return isServiceRunningDynamic(context, DownloadDataService.class.getName());
    }

    public static boolean isMockServiceRunning(Context context) {
        return isServiceRunningDynamic(context, MockLocTrackService.class.getName());
    }

    public static boolean isServiceRunningDynamic(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /* -------------------------- SYNC ---------------------------- */

    public static Account getAccountToSync(Context context) {
        return TrackingService.getAccountToSync(context);
    }

    /**
     * SyncAdapter.onPerformSync reads the flag from SYNC_ADAPTER_PURPOSE_KEY; a null flag makes
     * it sync everything.
     */
    public static void performSync(Context context, String syncFlag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putString("SYNC_ADAPTER_PURPOSE_KEY", syncFlag);
        ContentResolver.requestSync(getAccountToSync(context), "com.jalrera.overview.provider", bundle);
    }

    /**
     * MyWorker runs at once and then every 15 minutes until cancelWorkManager. Calling this again
     * keeps the work already enqueued.
     */
    public static void startWorkManager() {
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(MyWorker.class, 15, TimeUnit.MINUTES).build();
        WorkManager.getInstance().enqueueUniquePeriodicWork(SYNC_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

    public static void cancelWorkManager() {
        WorkManager.getInstance().cancelUniqueWork(SYNC_WORK_NAME);
    }

    /* -------------------------- NOTIFICATIONS ---------------------------- */

    public static void CreateTrackingNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(TRACKING_NOTIFICATION_CHANNEL_ID,
                    "Tracking Notification", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Tapping opens the screen that fixes the problem: location settings for NOTIFICATION_TYPE_ON_GPS,
     * the app's settings for NOTIFICATION_TYPE_GRANT_PERMISSION, nothing for
     * NOTIFICATION_TYPE_NOTHING. A GPS or permission warning stays (ongoing) until the service
     * cancels it; a one-off error goes away when tapped (auto cancel).
     */
    public static void showTheServiceClassErrorNotification(String title, String message, String notificationType,
                                                            Context context, boolean isAutoCancel, boolean isOngoing) {
        CreateTrackingNotificationChannel(context);
        Intent intent = null;
        switch (notificationType) {
            case "NOTIFICATION_TYPE_ON_GPS":
                intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                break;
            case "NOTIFICATION_TYPE_GRANT_PERMISSION":
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                break;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TRACKING_NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.app_ticker_icon);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(isAutoCancel);
        builder.setOngoing(isOngoing);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, SERVICE_ERROR_NOTIFICATION_ID, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, SERVICE_ERROR_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(pendingIntent);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(SERVICE_ERROR_NOTIFICATION_ID, builder.build());
    }

    /* -------------------------- DEVICE ---------------------------- */

    /**
     * The SIM's operator code, operator name and country, or "NO_SIM_CARD" when no SIM is ready.
     * Login stores this string and the splash screen compares it on each start.
     */
    public static String formTheSimInfoString(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "NO_SIM_CARD";
        }
        return telephonyManager.getSimOperator() + "_" + telephonyManager.getSimOperatorName() + "_"
                + telephonyManager.getSimCountryIso();
    }

    /**
     * Position in the country_codes spinner entries of the dialling code of the SIM's (else the
     * network's) country; 0 (+91, the screen's default) when it is unknown or not listed.
     */
    public static int GetCountryZipCodeIndex(Context context) {
        String[][] countryDialCodes = {{"in", "+91"}, {"us", "+1"}, {"ca", "+1"}, {"gb", "+44"}, {"au", "+61"},
                {"sg", "+65"}, {"my", "+60"}, {"ae", "+971"}, {"sa", "+966"}, {"qa", "+974"}, {"om", "+968"},
                {"kw", "+965"}, {"bh", "+973"}, {"np", "+977"}, {"bd", "+880"}, {"lk", "+94"}, {"pk", "+92"},
                {"bt", "+975"}, {"mv", "+960"}, {"cn", "+86"}, {"jp", "+81"}, {"kr", "+82"}, {"de", "+49"},
                {"fr", "+33"}, {"it", "+39"}, {"es", "+34"}, {"nl", "+31"}, {"ch", "+41"}, {"se", "+46"},
                {"ru", "+7"}, {"za", "+27"}, {"ng", "+234"}, {"ke", "+254"}, {"eg", "+20"}, {"br", "+55"},
                {"mx", "+52"}, {"nz", "+64"}, {"id", "+62"}, {"ph", "+63"}, {"th", "+66"}, {"vn", "+84"}};
        String countryIso = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            countryIso = telephonyManager.getSimCountryIso();
            if (countryIso == null || countryIso.isEmpty()) {
                countryIso = telephonyManager.getNetworkCountryIso();
            }
        }
        String[] countryCodes = context.getResources().getStringArray(R.array.country_codes);
        for (String[] countryDialCode : countryDialCodes) {
            if (countryDialCode[0].equalsIgnoreCase(countryIso)) {
                for (int i = 0; i < countryCodes.length; i++) {
                    if (countryCodes[i].equals(countryDialCode[1])) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    public static String getTheCUrrentAppVersionOfTheDevice(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "NA";
        }
    }

    public static int getCurrentAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Total RAM of the device in bytes.
     */
    public static long totalRamMemorySize(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * Full battery capacity in mAh, worked out from the charge left (microampere-hours) and the
     * percentage left; "NA" when the battery reports neither.
     */
    public static String getTotalBatteryCapacity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (chargeCounter <= 0 || capacity <= 0) {
            return "NA";
        }
        return ((long) chargeCounter * 100 / capacity / 1000) + " mAh";
    }

    public static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
    }

    public static boolean isGpsOn(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void gotoLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void OpenDateTimeSettingsScreen(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    /**
     * Both the automatic date and time and the automatic time zone must be switched on.
     */
    public static boolean isAutomaticTimeAndZoneEnabelled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * Road distance in metres between the two points from the Google Distance Matrix API. The call
     * runs on its own thread while the caller waits, so a caller on the main thread gets its
     * answer without doing network work there. Without an answer the straight-line distance is
     * returned, as the caller does itself when offline.
     */
    public static String getDistance(final Context context, final double fromLatitude, final double fromLongitude,
                                     final double toLatitude, final double toLongitude) {
        final String[] distance = {null};
        Thread distanceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<DistanceMatrixResModel> response = ApiUtils.getAPIService("https://maps.googleapis.com/").callToGetDistanceMatrixApi(
                            fromLatitude + "," + fromLongitude,
                            toLatitude + "," + toLongitude,
                            PreferenceUtils.getGoogleAPIKey1(context)).execute();
                    if (response.isSuccessful() && response.body().getStatus().equals("OK")
                            && response.body().getRows().get(0).getElements().get(0).getStatus().equals("OK")) {
                        distance[0] = String.valueOf(response.body().getRows().get(0).getElements().get(0).getDistance().getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        distanceThread.start();
        try {
            distanceThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (distance[0] == null) {
            float[] results = new float[1];
            Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results);
            distance[0] = String.valueOf(results[0]);
        }
        return distance[0];
    }

    /* -------------------------- APP DATA ---------------------------- */

    /**
     * Clears the signed-in user's stored preferences (PreferenceUtils.deleteAllSharedPreferences
     * and the last submitted visit location) and the offline rows: check-ins, check-outs, visits,
     * track points and the downloaded status lists. The Firebase token stays, as the next login
     * sends it. Returns whether the preferences were cleared.
     */
    public static boolean resetTheAppData(Context context) {
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        offlineDatabase.deleteAllCheckIn();
        offlineDatabase.deleteAllCheckOut();
        offlineDatabase.deleteAllVisits();
        offlineDatabase.deleteAllLocFromDb();
        offlineDatabase.deleteAllVisitStatus();
        offlineDatabase.deleteAllProblemStatus();
        return PreferenceUtils.deleteAllSharedPreferences(context) && PreferenceUtils.clearLastSubmitedAddress(context);
    }

    /**
     * Hands an e-mail app the app version, the user's details and the offline records still
     * waiting for sync (check-ins, check-outs and track points) as JSON.
     */
    public static void sendEmailToDeveloper(Activity activity) {
        OfflineDatabase offlineDatabase = new OfflineDatabase(activity);
        Gson gson = new Gson();
        String message = "Travelize Overview App Data" +
                "\nversion Name:-" + getTheCUrrentAppVersionOfTheDevice(activity) +
                "\nApp Version Code:-" + getCurrentAppVersionCode(activity) +
                "\nSubscription Id:-" + PreferenceUtils.getsubscriptionIdFromThePreference(activity) +
                "\nUser Id:-" + PreferenceUtils.getUserIdFromThePreference(activity) +
                "\nUser Name:-" + PreferenceUtils.getUserNameFromThePreference(activity) +
                "\nUser Phone:-" + PreferenceUtils.getUserMobileFromThePreference(activity) +
                "\n\nCheck-In:-" + gson.toJson(offlineDatabase.getUserCheckIn()) +
                "\n\nCheck-Out:-" + gson.toJson(offlineDatabase.getUserCheckOut()) +
                "\n\nTrack:-" + gson.toJson(offlineDatabase.getUserLocFromDb()) + "\n";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "TRV_OVRVW_DATA_" + generateRamdomNoForAlaram());
        intent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(intent, "Send data"));
    }

    /**
     * Does what the splash screen, the Home screen and the tracking service do for a check-in left
     * from an earlier day: log an automatic check-out, reset the check-in time, stop tracking,
     * clear the check-in and tell the user.
     */
    public static void performAutomaticCheckOutBySystemItself(Context context) {
        if (PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)) {
            if (!PreferenceUtils.isCheckInDataMatchTodayDate(context, null, false, null, null, null, null)) {
                new OfflineDatabase(context).addLastCheckOutDetails(getTodayDate() + "---A---" + getCurrentTimeDate());
                PreferenceUtils.addCheckInTimeToSharedPreference(context, 0L);
                if (isServiceRunning(context)) {
                    stopService(context);
                }
                if (PreferenceUtils.setUserHasCheckedOut(context)) {
                    CommNotifications.notifyy(context, context.getString(R.string.app_name), 404, "Hi, You have checked out for the day automatically", context.getString(R.string.app_name));
                }
            }
        }
    }

    /* -------------------------- APP UPDATE ---------------------------- */

    /**
     * Asks Remote Config for the latest version name. A version other than the installed one
     * that the user has not already put off brings up an update dialog; "Later" remembers that
     * version through PreferenceUtils.addDeclineVersionToSharedPreference.
     */
    public static void CheckNewUpdatesFromRemoteConfig(final Activity activity) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                final String latestVersionName = firebaseRemoteConfig.getString(REMOTE_CONFIG_LATEST_VERSION_KEY);
                if (task.isSuccessful() && !latestVersionName.isEmpty()
                        && !latestVersionName.equals(getTheCUrrentAppVersionOfTheDevice(activity))
                        && !latestVersionName.equals(PreferenceUtils.getDeclineVersionName(activity))
                        && isActivityPresent(activity)) {
                    closeUpdateDialogConfig();
                    updateDialog = new AlertDialog.Builder(activity)
                            .setTitle("Update available")
                            .setMessage("New version " + latestVersionName + " of " + activity.getString(R.string.app_name) + " is available.")
                            .setCancelable(true)
                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalrera.overview"));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            })
                            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PreferenceUtils.addDeclineVersionToSharedPreference(activity, latestVersionName);
                                }
                            }).create();
                    updateDialog.show();
                }
            }
        });
    }

    public static void closeUpdateDialogConfig() {
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
    }
}
