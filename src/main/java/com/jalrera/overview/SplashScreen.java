/*
 * Runs the launch checks that decide which screen a user reaches, and leaves this screen once it
 * has routed. onCreate does one-time setup: the security provider, a sync account with automatic
 * sync, an immediate sync and the background worker. Each onResume registers the network receiver
 * and, if automatic date and time is on, checks permissions and then posts a 3-second delayed
 * start. The delayed start sends users who are not logged in to mobile-number entry, and sends
 * logged-in users without mock locations to a subscription request whose reply routes them onward.
 * The fields callSubscription, handler and dialog are shared by these steps, and onStop and the
 * receiver cancel them, so the flow can start again cleanly.
 */
package com.jalrera.overview;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.broadcast.AlarmReceiver;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.SubscriptionModel;
import com.jalrera.overview.notifications.CommNotifications;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.uservalidating.EndOfSubscription;
import com.jalrera.overview.uservalidating.ReqForMobileNo;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.ConstantUtils;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;
import com.varshavikshith.utilsfunctions.SupportEmailForm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    /**
     * The in-flight subscription request, kept so that onStop and the network receiver can cancel
     * it. Each subscription check replaces it.
     */
    private Call<List<SubscriptionModel>> callSubscription =null;
    /**
     * Read once in onCreate. It stays null if the package lookup fails, and the response handler
     * then shows error 107 instead of comparing versions.
     */
    private String versonName=null;
    /**
     * Built by checkForLocationSettings and then passed to requestLocationUpdates, so the settings
     * check has to run before getLastLocationFromGoogleApiClient.
     */
    private LocationRequest locationRequest=null;
    /**
     * Set only when location updates are requested. StopGoogleLocationLisner does nothing while it
     * is null.
     */
    private FusedLocationProviderClient mFusedLocationClient =null;
    /**
     * The one progress dialog shared by showProgressDialog and dismissProgressDialog, where null
     * means none exists. The flag is set on registration so that unregistering is only tried after
     * a registration.
     */
    private Dialog dialog=null;  private boolean isBroadcastRegistred=false;
    /**
     * Set when the system permission prompt is first made from this instance. After that, missing
     * permissions lead to the app-settings dialog instead of a second prompt.
     */
    private boolean isPermissionRequested=false;
    /**
     * Created while the activity is constructed on the main thread, so the delayed start runs on
     * the UI thread. onStop and the receiver clear its whole queue.
     */
    private Handler handler=new Handler();

    private BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The welcome snackbar appears on every matching broadcast, before the pending work is
            // cancelled and rerun.
            Snackbar.make(findViewById(R.id.activity_splashscreen_top_view_id),"Welcome to "+getString(R.string.app_name),Snackbar.LENGTH_SHORT).show();
            // Cancels any pending subscription call, delayed start and progress dialog, then reruns
            // the start-up check (with automatic date and time off, onResume's dialog is still up).
            if(callSubscription!=null)
            {
                callSubscription.cancel();
            }
            handler.removeCallbacksAndMessages(null);
            dismissProgressDialog();
            if(CommonFunc.isAutomaticTimeAndZoneEnabelled(SplashScreen.this)) {
                checkTheUserActivity();
            }
        }
    };


    /**
     * Static, so it needs only a Context. startTheApp calls it to stop a logged-in user before the
     * subscription check while this setting reports mock locations on.
     */
    public static boolean isMockSettingsON(Context context) {
        // Only the exact value "0" (or no value, never set) counts as off. Any other stored value
        // is treated as mock locations being on.
        if (java.util.Objects.toString(Settings.Secure.getString(context.getContentResolver(), "mock_location"), "0").equals("0"))
            return false;
        else
            {
                    return true;
            }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // One-time setup for each activity instance. The routing flow itself starts from onResume,
        // so it also runs again after returning from other screens.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The outer try keeps a failure in account, sync or worker setup from ending onCreate. The
        // version lookup and share button below still run.
        try {
            try {
                // Updates the device security provider through Google Play services. A failure
                // only logs and shows a toast, and setup continues.
                ProviderInstaller.installIfNeeded(getApplicationContext());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Toast.makeText(this,"Installation Failed",Toast.LENGTH_SHORT).show();
            }

            // The account is added before automatic sync is switched on for the content authority
            // on the next line and an immediate sync is requested.
            CreateSyncAccount(this);
            ContentResolver.setSyncAutomatically(CommonFunc.getAccountToSync(this),"com.jalrera.overview.provider",true);
            CommonFunc.performSync(this,null);

            CommonFunc.startWorkManager(); //worker by android sdk

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }


        try {
            // Used later only for exact string comparison with the server's app version.
            versonName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }

        // The share indicator is shown only to logged-in users. Its click listener below is
        // attached in either case.
        if(PreferenceUtils.checkUserisLogedin(this))
        {
            findViewById(R.id.activity_splash_screen_share_indicator).setVisibility(View.VISIBLE);

        }else { findViewById(R.id.activity_splash_screen_share_indicator).setVisibility(View.GONE);}


        findViewById(R.id.activity_splash_screen_share_indicator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(SplashScreen.this, SupportEmailForm.class);
                // The subject is a fixed prefix, a number from generateRamdomNoForAlaram and a
                // trailing space.
                send.putExtra("SUBJECT","TRV_OVRVW_"+CommonFunc.generateRamdomNoForAlaram()+" ");
                // The body is built at click time from the version name, the version code and the
                // stored subscription id, user id, name, phone and email, one per line.
                send.putExtra("MESSAGE", "Travelize Overview App" +
                        " \n version Name:-"+CommonFunc.getTheCUrrentAppVersionOfTheDevice(SplashScreen.this)+
                        "\nApp Version Code:-"+CommonFunc.getCurrentAppVersionCode(SplashScreen.this)+
                        "\nSubscription Id:-"+PreferenceUtils.getsubscriptionIdFromThePreference(SplashScreen.this)+
                        "\nUser Id:-"+PreferenceUtils.getUserIdFromThePreference(SplashScreen.this)+
                        "\nUser Name:-"+PreferenceUtils.getUserNameFromThePreference(SplashScreen.this)+
                        "\nUser Phone:-"+PreferenceUtils.getUserMobileFromThePreference(SplashScreen.this)+
                        "\nUser Email:-"+PreferenceUtils.getUserEmailFromThePreference(SplashScreen.this)+"\n \n");
                startActivity(send);
            }
        });
    }


    /**
     * Shown when the server's app version differs from the installed one. The dialog cannot be
     * dismissed by back or an outside touch, so the cancel listener runs only on a programmatic
     * cancel.
     */
    private void updateNeededDialog() {

        AlertDialog.Builder builddialog = new AlertDialog.Builder(this);
        builddialog.setTitle("Alert!!")
                .setMessage("New version of " + getString(R.string.app_name) + " available, Please update to continue")
                .setCancelable(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButton("Update",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int arg1)
                            {
                                dialog.dismiss();
                                // Opens the app's store listing as a new task. This screen stays
                                // behind it, so coming back calls onResume and the whole check
                                // runs again.
                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.jalrera.overview"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).create().show();

    }

    @Override
    public final void onResume() {
        // Runs on every return to this screen, including after the permission prompt, the settings
        // screens or the store page. This is why each of those flows continues from here.
        super.onResume();

        // Balances the unregister in onStop, so the receiver is active only while the screen is
        // started.
        registerTheBroadcast();

        // With automatic date and time off, nothing else starts. Enable opens the date and time
        // settings, and coming back calls onResume again.
        if(CommonFunc.isAutomaticTimeAndZoneEnabelled(this)) {
            checkTheUserActivity();
        }
        else
        {
            AlertDialog.Builder builddialog = new AlertDialog.Builder(this);
            builddialog.setTitle("Alert!!")
                    .setMessage(""+getString(R.string.app_name)+" "+getString(R.string.time_zone_alert))
                    .setCancelable(false)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setPositiveButton("Enable",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int arg1)
                        {
                            dialog.dismiss();
                            CommonFunc.OpenDateTimeSettingsScreen(SplashScreen.this);
                        }
                    }).create().show();
        }
    }


    /**
     * Whether or not the launch intent has an action, granted location and phone permissions lead
     * to startTheApp, and anything missing leads to reqForTheLocationAndPhonePermission.
     */
    private void checkTheUserActivity()
    {
        if((getIntent().getAction()!=null)&&(true))
        {
            if (PermissionUtils.checkLocAndPhonePermission(this))

            {
                startTheApp();
            }else
            reqForTheLocationAndPhonePermission(this);

        }else {


            if (PermissionUtils.checkLocAndPhonePermission(this))

            {
                startTheApp();
            }else
            reqForTheLocationAndPhonePermission(this);

            }

    }

    private void reqForTheLocationAndPhonePermission(Activity activity) {

        // For a logged-in user, a flag is first stored through PreferenceUtils that records the
        // location permission change, before the user is asked.
        if(PreferenceUtils.checkUserisLogedin(this)) {
            PreferenceUtils.storeLocPermissionChangedToSharedPreference(this);
        }

        // If the system would show a rationale for any of the five permissions, or they were already
        // requested once from this screen (a denial with "never ask again" shows no rationale), the
        // user is sent to app settings. Otherwise all five are requested together with request
        // code 10. When the system dialog closes, onResume runs the check again.
        if (isPermissionRequested || (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)) ||
            (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) ||
                (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))||
                (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) ||
                (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)))
        {
            // The gate that decides whether the flow may proceed is
            // PermissionUtils.checkLocAndPhonePermission, not the five-permission list requested
            // below.
            PermissionUtils.openPermissionDialog(activity, "Please grant the Overview all permissions from the app settings to run seamlessly (Location and Make,manage phone calls are mandatory)");
        }
        else
            {
            // Check for permissions
            isPermissionRequested=true;
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
        }
    }

    /**
     * Sends the stored subscription id and user id, then routes on the first list element in this
     * order: session and enable status, version name, app version, days left, SIM card.
     */
    private void checkUserHasSubscription() {

        // The progress dialog is closed in both callbacks (for a cancelled call, by what cancelled
        // it) and also in onStop.
        showProgressDialog();


        // The call is stored before enqueue so that onStop or the receiver can cancel it while it
        // is in flight.
        callSubscription = ApiUtils.getAPIService("https://accounts.service.example/api/Employee/PostExpiryCheckAppVersion/").postToGetTheUserSubscription(PreferenceUtils.getsubscriptionIdFromThePreference(this),PreferenceUtils.getUserIdFromThePreference(this));
        callSubscription.enqueue(new Callback<List<SubscriptionModel>>() {

            @Override
            public void onResponse(Call<List<SubscriptionModel>> call, Response<List<SubscriptionModel>> response) {
                dismissProgressDialog();
                // A failed HTTP status, a null body and an empty list each end in an
                // internal-error dialog with its own code: 89, 90 and 91.
                if (response.isSuccessful()) {

                    List<SubscriptionModel> subscriptionModels = response.body();
                    if (subscriptionModels != null) {
                        if (!subscriptionModels.isEmpty()) {

                            // A session that differs from the stored one, or any enable status
                            // other than 9, logs the user out. Example: a matching session with
                            // status 9 passes, while a matching session with status 3 gives
                            // "Account disabled".
                            if (!response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(SplashScreen.this))||response.body().get(0).getEnableStatus()!=9) {

                                if(!response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(SplashScreen.this)) &&response.body().get(0).getEnableStatus()!=9)

                                    Toast.makeText(SplashScreen.this, "Duplicate session identified and account disabled", Toast.LENGTH_SHORT).show();

                                else if(!response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(SplashScreen.this)))

                                    Toast.makeText(SplashScreen.this, "Duplicate session identified", Toast.LENGTH_SHORT).show();

                                else

                                    Toast.makeText(SplashScreen.this, "Account disabled", Toast.LENGTH_SHORT).show();


                                // Clears the user preferences, starts a fresh splash, signs out of
                                // Firebase and finishes this one. The new instance runs the flow
                                // from the start with the cleared preferences.
                                PreferenceUtils.clearUserPreference(SplashScreen.this);
                                startActivity(new Intent(SplashScreen.this, SplashScreen.class));
                                FirebaseAuth.getInstance().signOut();
                                finish();

                            } else if (versonName == null) {

                                // Reached only when the version-name lookup in onCreate failed.
                                CommonFunc.commonDialog(SplashScreen.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 107", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));

                            } else if (!versonName.equals(response.body().get(0).getAppVersion())) {

                                // Any difference, older or newer, asks for an update, because the
                                // comparison is exact string equality.
                                updateNeededDialog();

                            } else {

                                // Zero days left opens the end-of-subscription screen and returns,
                                // so the days count is stored only when it is not zero.
                                if (response.body().get(0).getDaysLeft() == 0) {

                                    startActivity(new Intent(SplashScreen.this, EndOfSubscription.class));
                                    SplashScreen.this.finish();
                                    return;
                                }
                                // Stored as text. onFailure parses it back to allow offline use
                                // while the subscription lasts.
                                PreferenceUtils.addLeftDaysToSharedPreference(SplashScreen.this, "" + response.body().get(0).getDaysLeft());

                                try {

                                    // A failure while storing the key is only logged, and the flow
                                    // goes on to the SIM check.
                                    PreferenceUtils.addGoogleAPIKey1(SplashScreen.this, response.body().get(0).getGoogleApiKey1());

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // A NO_SIM_CARD result blocks access with a dialog. Any other
                                // string must equal the SIM data saved in preferences, or the user
                                // is logged out and the splash restarts.
                                String simDetails = CommonFunc.formTheSimInfoString(SplashScreen.this);

                                if (!simDetails.equals("NO_SIM_CARD")) {
                                    if (simDetails.equals(PreferenceUtils.getSimDataFromPreference(SplashScreen.this))) {


                                        // For a user who checked in manually, a running service is
                                        // stopped and then started again, so the service starts
                                        // fresh before routing continues.
                                        if (PreferenceUtils.getIsUserCheckedInManually(SplashScreen.this,false, null, null, null, null)) {
                                            if (CommonFunc.isServiceRunning(SplashScreen.this)) {
                                                CommonFunc.stopService(SplashScreen.this);
                                            }
                                            CommonFunc.startService(SplashScreen.this);
                                        }
                                        // Always ends by opening the main navigation screen, after
                                        // any automatic checkout.
                                        checkAutoCheckOutAppSide();

                                    } else {
                                        Toast.makeText(SplashScreen.this, "Sim change detected.. verify again..", Toast.LENGTH_LONG).show();
                                        PreferenceUtils.clearUserPreference(SplashScreen.this);
                                        startActivity(new Intent(SplashScreen.this, SplashScreen.class));
                                        finish();
                                    }
                                } else {
                                    CommonFunc.commonDialog(SplashScreen.this, getString(R.string.alert), "Without sim card you cant access overview", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                                }

                            }
                        }else {
                            CommonFunc.commonDialog(SplashScreen.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 91", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                        }
                    }else {
                        CommonFunc.commonDialog(SplashScreen.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 90", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                    }

                }else {

                    CommonFunc.commonDialog(SplashScreen.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 89", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                }
            }

            @Override
            public void onFailure(Call<List<SubscriptionModel>> call, Throwable t) {
                // A call cancelled by onStop or the network receiver is no failure: the check runs
                // again on resume, or has already been rerun.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                CommonFunc.commonDialog(SplashScreen.this,getString(R.string.noInternetAlert),getString(R.string.noInternetMessage),true,SplashScreen.this,findViewById(R.id.activity_splashscreen_top_view_id));

                // Offline fallback when the request fails. Example: a stored count of "5" gives
                // the date five days after today, and days is the span from today to that date.
                // Only a result above zero lets the user continue.
                if(PreferenceUtils.getDaysLeftFromThePreference(SplashScreen.this)!=null)
                {
                    String getDateAfterSubscriptionExpired= CommonFunc.getDateAfterDays(CommonFunc.getTodayDate(),Integer.parseInt(PreferenceUtils.getDaysLeftFromThePreference(SplashScreen.this)));

                    int days = (int) CommonFunc.getDaysBetweenDates(CommonFunc.getTodayDate(),getDateAfterSubscriptionExpired);

                    if (days>0)
                    {
                        // The informational dialog is shown, and the same service restart and
                        // checkout routing as a successful check follows without waiting.
                        CommonFunc.commonDialog(SplashScreen.this,getString(R.string.alert),"wait for a movement to check subscription",false,SplashScreen.this,findViewById(R.id.activity_splashscreen_top_view_id));

                        if (PreferenceUtils.getIsUserCheckedInManually(SplashScreen.this,false, null, null, null, null))
                        {
                            if (CommonFunc.isServiceRunning(SplashScreen.this)) {
                                CommonFunc.stopService(SplashScreen.this);
                            }
                            CommonFunc.startService(SplashScreen.this);
                        }

                        checkAutoCheckOutAppSide();
                    }
                }
            }
        });

    }

    /**
     * Builds an account with a fixed name and type and adds it with no password or user data. The
     * same Account object is returned whatever addAccountExplicitly reports, because that result
     * is not checked.
     */
    public static Account CreateSyncAccount(Context context) {

        Account newAccount = new Account(

                "Overview", "com.jalrera.overview");
        // Get an instance of the Android account manager
        AccountManager accountManager =

                (AccountManager) context.getSystemService(

                        ACCOUNT_SERVICE);
        // Add the account and account type, no password or user data
        accountManager.addAccountExplicitly(newAccount, null, null);
        return newAccount;
    }

    /**
     * Checks out a user who checked in manually on a day other than today, then always opens
     * NavigationActivity and finishes. Users who are not checked in, or who checked in today, go
     * straight to that screen.
     */
    @SuppressLint("WrongConstant")
    private void checkAutoCheckOutAppSide() {

        if(PreferenceUtils.getIsUserCheckedInManually(SplashScreen.this,false, null, null, null, null))
        {

            if (!PreferenceUtils.isCheckInDataMatchTodayDate(SplashScreen.this,null, false, null, null, null, null))
            {
                OfflineDatabase offlineDatabase = new OfflineDatabase(SplashScreen.this);
                // The offline record is today's date, the marker ---A--- and the current time,
                // joined into one string.
                offlineDatabase.addLastCheckOutDetails(CommonFunc.getTodayDate() +"---A---"+ CommonFunc.getCurrentTimeDate());
                // A check-in time of 0 is stored before the service is stopped and the checkout is
                // recorded in preferences.
                PreferenceUtils.addCheckInTimeToSharedPreference(SplashScreen.this, 0);

                if (CommonFunc.isServiceRunning(SplashScreen.this))
                {
                    CommonFunc.stopService(SplashScreen.this);
                }

                // The notification, with id 404, is posted only when setUserHasCheckedOut returns
                // true.
                if (PreferenceUtils.setUserHasCheckedOut(SplashScreen .this))
                {
                    CommNotifications.notifyy(SplashScreen.this, getString(R.string.app_name), 404, "Hi, You have checked out for the day automatically", getString(R.string.app_name));
                }
            }
        }
        startActivity(new Intent(SplashScreen.this, NavigationActivity.class));
        SplashScreen.this.finish();
    }

    private void startTheApp()

    {

        // Shown before the delay, so the user sees the loader for the full 3 seconds. The
        // subscription check later reuses the same dialog.
        showProgressDialog();


        // The 3000 ms run is removed by onStop and by the network receiver, so leaving within 3
        // seconds cancels routing until the next onResume.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (PreferenceUtils.checkUserisLogedin(SplashScreen.this))
                {

                    // With mock locations reported on, only a snackbar pointing to Settings is
                    // shown, and the progress dialog stays up until onStop.
                    if (!isMockSettingsON(SplashScreen.this))
                    {
                        checkUserHasSubscription(); //check subscription

                    } else {

                        CommonFunc.gotoScreenSnackBar(SplashScreen.this, "Settings", "Please Disable fake location", findViewById(R.id.activity_splashscreen_top_view_id),new Intent(Settings.ACTION_SETTINGS));

                    }

                }else{
                    // Finishing the splash keeps back navigation from returning here.
                    startActivity(new Intent(SplashScreen.this, ReqForMobileNo.class));
                    SplashScreen.this.finish();
                }
            }
        }, 3000);
    }

    /**
     * Asks Play services whether the device location settings satisfy locationRequest. On success
     * it requests updates, and on failure it closes the loader and handles two status codes.
     */
    private void checkForLocationSettings() {

        showProgressDialog();

        // A default request. The same object is later passed to requestLocationUpdates.
        locationRequest = new LocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task)
            {
                try
                {
                    final LocationSettingsResponse response = task.getResult(ApiException.class);

                    getLastLocationFromGoogleApiClient(); // i.e GPS Is Open

                } catch (ApiException e)
                {
                    dismissProgressDialog();

                    switch (e.getStatusCode())
                    {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try
                            {
                                //Show the dialog by calling startResolutionForResult(),

                                ResolvableApiException resolvable = (ResolvableApiException) e;

                                // With GPS on but not in high-accuracy mode, the location settings
                                // screen opens. With GPS off, the system resolution dialog starts.
                                // With GPS on in high accuracy, nothing is shown.
                                if(CommonFunc.isGpsOn(SplashScreen.this)) {
                                    if (CommonFunc.getLocationMode(SplashScreen.this) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                                        CommonFunc.gotoLocationSettings(SplashScreen.this);
                                    }
                                }else{

                                    resolvable.startResolutionForResult(SplashScreen.this, ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT);
                                }

                            } catch (IntentSender.SendIntentException sendEx)
                            {
                                // A failed resolution intent and a status that cannot be resolved
                                // both show error 98. SETTINGS_CHANGE_UNAVAILABLE shows 87, and
                                // other status codes show nothing.
                                CommonFunc.commonDialog(SplashScreen.this, SplashScreen.this.getString(R.string.justErrorCode)+" 98", "GPS not working.. Please refresh your device", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                            }catch (ClassCastException ex) {

                                CommonFunc.commonDialog(SplashScreen.this, SplashScreen.this.getString(R.string.justErrorCode)+" 98", "GPS not working.. Please refresh your device", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(SplashScreen.this, SplashScreen.this.getString(R.string.justErrorCode)+" 87", "GPS not working.. Please refresh your device", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Requests continuous updates rather than a single last location. A null Looper delivers them
     * on the calling thread's looper. If the request throws, the loader closes, the subscription
     * check still runs and the exception message is shown.
     */
    private void getLastLocationFromGoogleApiClient() {

            try {
                mFusedLocationClient =LocationServices.getFusedLocationProviderClient(this);

                mFusedLocationClient.requestLocationUpdates(locationRequest,
                        locationCallback,
                        null /* Looper */);

            }catch (Exception ex)
            {
                dismissProgressDialog();
                checkUserHasSubscription(); //check subscription

                CommonFunc.commonDialog(SplashScreen.this, "", ex.getMessage(), false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));

                ex.printStackTrace();
            }

        }

    /**
     * Each non-mock location in the batch starts a subscription check, and a mock one shows the
     * settings snackbar. Updates are removed after the first batch is handled.
     */
    private LocationCallback locationCallback =new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            dismissProgressDialog();

            for (Location location : locationResult.getLocations())
            {
                if(!location.isFromMockProvider())
                {
                    checkUserHasSubscription(); //check subscription
                }
                else{

                    CommonFunc.gotoScreenSnackBar(SplashScreen.this, "Settings", "Please Disable fake location", findViewById(R.id.activity_splashscreen_top_view_id),new Intent(Settings.ACTION_SETTINGS));

                }
            }
            StopGoogleLocationLisner();
        }
    };

    /**
     * Removal needs the same callback instance that was registered in
     * getLastLocationFromGoogleApiClient.
     */
    private void StopGoogleLocationLisner() {

        if(mFusedLocationClient!=null)
        {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }

    }

    /**
     * Nothing is released on pause. Cleanup happens in onStop, which pairs with the setup in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public final void onStop() {
        // Cancelling the call makes its onFailure return early as cancelled, so no no-internet
        // dialog appears after leaving the screen.
        super.onStop();

        if(callSubscription!=null)
        {
            callSubscription.cancel();
        }
        // The delayed start is posted again by onResume.
        handler.removeCallbacksAndMessages(null);

        // Closed here because the cancelled request and removed delayed start will not close it
        // themselves.
        dismissProgressDialog();
        unregisterTheBroadCast();
    }

    /**
     * Listens only for the app's own network-change action string, and is registered again on
     * every onResume.
     */
    private void registerTheBroadcast() {

        IntentFilter ifilter = new IntentFilter("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE");
        registerReceiver(broadcastReceiverForNetwork, ifilter);
        isBroadcastRegistred=true;

    }

    /**
     * Errors from unregistering, such as a receiver that is no longer registered, are logged
     * rather than thrown.
     */
    private void unregisterTheBroadCast() {

        if(isBroadcastRegistred) {

            try {
                unregisterReceiver(broadcastReceiverForNetwork);
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Schedules AlarmReceiver every hour, starting now, as an RTC_WAKEUP alarm. Request code 0 and
     * the same intent give the same PendingIntent, so a repeat call replaces the earlier alarm.
     */
    public void repeatservice()
    {
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pintent=null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {

            // From Android 12 (API S) a PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is set there.
            pintent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        } else {

            pintent = PendingIntent.getBroadcast(this, 0, intent, 0);
        }

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, pintent);



    }

    /**
     * Can be called any number of times. After dismissing, it sets dialog to null so the next
     * showProgressDialog builds a new one, and a failure such as a detached window is only logged.
     */
    public void dismissProgressDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reuses an existing dialog and shows it only if hidden, so back-to-back calls from
     * startTheApp and the subscription check share one loader. It cannot be cancelled and uses a
     * transparent background.
     */
    public void showProgressDialog() {

        try {
            if (dialog==null) {
                dialog = new Dialog(SplashScreen.this);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.loaging_layout);
            }
            if  (!dialog.isShowing()) {
                dialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
