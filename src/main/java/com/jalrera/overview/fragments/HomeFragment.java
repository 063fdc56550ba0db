/*
 * Drives the home screen's daily check-in and check-out button, and shows the current address and
 * check-in time. It also starts a reference-data download whenever any local lookup table is
 * empty. onResume rebuilds the screen from stored preferences and running services, registers the
 * download and location receivers, and starts or resumes the download; onStop unregisters both
 * receivers and stops geocoding and location updates. A tap runs through a confirm dialog, a
 * permission check, a Play Services check and a location-settings check, then
 * StartServiceAsyncTask, which starts the check-in or check-out service. The button's label
 * ("Check-In", "Check-Out", "Checking-In...", "Checking-Out...") acts as state and picks each
 * path, while one shared progress dialog field is shown and cleared across them.
 */
package com.jalrera.overview.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.overview.R;
import com.jalrera.overview.activities.ClaimEntryAct;
import com.jalrera.overview.activities.SyncActivity;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.notifications.CommNotifications;
import com.jalrera.overview.services.apipostservices.DownloadDataService;
import com.jalrera.overview.services.apipostservices.PostCheckInServices;
import com.jalrera.overview.services.apipostservices.PostCheckOutServices;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.ConstantUtils;
import com.jalrera.overview.utils.ConvertAddressUtils;
import com.jalrera.overview.utils.CurrrentLocationUtils;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;

public class HomeFragment extends Fragment implements View.OnClickListener{
    /**
     * Coordinates last parsed from a location broadcast; they are written to preferences and then
     * handed to the geocoder.
     */
    private double latitude;
    private double longitude;
    private View viewFragment = null;
    private ConvertAddressUtils convertAddressUtils = null;
    private CurrrentLocationUtils currrentLocationUtils = null;
    /**
     * Keeps the last launched task so callServiceRunningClass can cancel one that is still pending
     * or running before it launches another.
     */
    private StartServiceAsyncTask startServiceAsyncTask = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * Set only after a successful registration of locationReceiver, so onResume does not register
     * it twice and onStop unregisters it only when it is registered.
     */
    private boolean isLocationBroadcastRegister = false;


    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        // Order matters here: the label is set from service state first, then reference data is
        // checked, receivers are registered, and the check-in views are rebuilt from preferences
        // last.
        super.onResume();

        try{
            // refresh the button text from the current service and check-in state
            setTheButtonTextDefaultText(false);

        }catch (Exception e){
            e.printStackTrace();
        }

        //checking non-downloaded data
        offlineDatabase = new OfflineDatabase(getActivity());
        // A download already running, for example one started before the screen was stopped, only
        // gets its receiver registered again and the progress shown; no second service is started.
        if (CommonFunc.isServiceRunningOfDataDownload(getActivity())) {
            // onStop clears this flag, so the receiver is registered again on every return while
            // the download runs.
            if (!isBroadcastRegistred) {
                registerBroadCastStuff();
            }
            showProgressDialog();

            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Please don't interrupt", false,
                    ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));

        } else if (offlineDatabase.getVisitStatusCountFromDb() == 0 ||
                offlineDatabase.getProblemStatusCountFromDb() == 0 ||
                offlineDatabase.getMotCountFromDb("Local") == 0 ||
                offlineDatabase.getMotCountFromDb("OutSource") == 0 ||
                    offlineDatabase.getAllMotList("Local").get(0).getMotId().equals("0") ||
                offlineDatabase.getAllMotList("OutSource").get(0).getMotId().equals("0")
                    ) {

            // Download all data
            showProgressDialog();
            // Reached when the visit-status, problem-status, Local MOT or OutSource MOT table is
            // empty, or when the first MOT row has id "0". The receiver is registered right after
            // startService and waits for the two flags that dataDownloadReceiver checks.
            Intent intent = new Intent(getActivity(), DownloadDataService.class);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getActivity().startService(intent);
            registerBroadCastStuff();

            CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Downloading clients data... Please wait...", false,
                    ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));


        } else {
            // A download that finished while the screen was stopped sent its broadcast to no
            // receiver, so its progress dialog is closed here.
            dismissProgressDialog();
        }

        // Registered on each resume because onStop unregisters it.
        if (!isLocationBroadcastRegister) {
            registerLocationBroadCastStuff();
        }

        if (currrentLocationUtils == null) {
            currrentLocationUtils = new CurrrentLocationUtils();
        }

        if (convertAddressUtils == null) {
            convertAddressUtils = new ConvertAddressUtils(getActivity());
        }

        // The stored manual check-in flag picks one of three views: checked in today shows the
        // address and time, checked in on an earlier day forces a check-out, and not checked in
        // shows the defaults.
        if (PreferenceUtils.getIsUserCheckedInManually(getActivity(), false, null, null, null, null)) {
            if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, false, null, null, null, null)) {
                if (NetworkUtils.isConnected(getActivity())) {
                    // "NA" is the stored placeholder for no known address, so a real stored
                    // address is shown at once instead of fetching a location.
                    if (!(PreferenceUtils.getUserLastUpdatedAddress(getActivity()).equals("NA"))) {
                        setCheckInViews(PreferenceUtils.getUserLastUpdatedAddress(getActivity()),
                                CommonFunc.convertTimestampToTime("" + PreferenceUtils.getTodayCheckInTimeStamp(getActivity())));
                    } else {
                        setCheckInViews("Fetching Location . . .",
                                CommonFunc.convertTimestampToTime("" + PreferenceUtils.getTodayCheckInTimeStamp(getActivity())));
                        // Starts a location fetch; the placeholder text stays until
                        // locationReceiver geocodes the coordinates and calls
                        // setCurrentAddressText.
                        currrentLocationUtils.getLatLngFromUtilClass(getActivity(), getActivity(), false);
                    }
                } else {
                    // Offline, only the address text is set, because geocoding cannot run; the
                    // time label keeps whatever it showed before.
                    setCurrentAddressText((PreferenceUtils.getUserLastUpdatedAddress(getActivity()).equals("NA")) ? "NA- device is offline unable to show address" : PreferenceUtils.getUserLastUpdatedAddress(getActivity()));
                }
                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-Out");
            } else {
                // The check-in belongs to an earlier day, so a check-out entry is written as
                // today's date + "---A---" + the current time. The check-in timestamp is reset to
                // 0 and the tracking service is stopped if it runs.
                new OfflineDatabase(getActivity()).addLastCheckOutDetails(CommonFunc.getTodayDate() + "---A---" + CommonFunc.getCurrentTimeDate());
                PreferenceUtils.addCheckInTimeToSharedPreference(getActivity(), 0L);
                if (CommonFunc.isServiceRunning(getActivity())) {
                    CommonFunc.stopService(getActivity());
                }
                // The notification (id 404) is posted only when storing the check-out reports
                // true.
                if (PreferenceUtils.setUserHasCheckedOut(getActivity())) {
                    CommNotifications.notifyy(getActivity(), getString(R.string.app_name), 404, "Hi, You have checked out for the day automatically", getString(R.string.app_name));
                }
                setCheckInViews("Check-In for location","On Duty From NA");
                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
            }

        } else {
            //user is not checked in
            setCheckInViews("Check-In for location","On Duty From NA");
            ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
        }
    }

    // Broadcast for download
    public BroadcastReceiver dataDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is closed on any delivery, before the action is checked. Success needs
            // both the visit-status and the MOT flags true, and a missing extra counts as false.
            // So a partial download shows the toast and opens SyncActivity for a manual sync.
            dismissProgressDialog();
            if (intent.getAction().equals("DATA_DOWNLOAD_LISNER_BROADCAST_NAME")) {
                if (intent.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isVisitStatusDownload", false)
                        && intent.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isMOTDataDownload", false)) {

                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Downloaded Successfully", false,
                            ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));

                } else {
                    //failed to download
                    Toast.makeText(getActivity(), "Download was interrupted Do it Manually", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), SyncActivity.class));
                }
            }
        }
    };
    /**
     * Tracks registration of dataDownloadReceiver, in the same way isLocationBroadcastRegister
     * does for locationReceiver.
     */
    private boolean isBroadcastRegistred = false;
    /**
     * The single loading dialog shared by all flows. null means none exists, and
     * connectToGoogleApiClientAndGetTheAddress reads null as "no settings check in progress".
     */
    private Dialog dialogProgress = null;
    private FusedLocationProviderClient mFusedLocationClient = null;

    // Broadcast for location
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intentGot) {

            // Any delivery ends the loading state, even one whose action does not match.
            dismissProgressDialog();

            if (intentGot.getAction().equals("LOCATION_SERVICE_COMMON_BROADCAST_NAME")) {

                // An empty latitude or longitude keeps the last stored address on screen instead
                // of geocoding.
                if (intentGot.getStringExtra("LOCATION_SERVICE_COMMON_LATITUDE").isEmpty() ||
                        intentGot.getStringExtra("LOCATION_SERVICE_COMMON_LONGITUDE").isEmpty()) {

                    setCurrentAddressText(PreferenceUtils.getUserLastUpdatedAddress(getActivity()));

                } else {
                    // For example, an extra of "12.97" parses to 12.97, and String.valueOf stores
                    // "12.97" back in preferences before the address lookup starts.
                    latitude = Double.parseDouble(intentGot.getStringExtra("LOCATION_SERVICE_COMMON_LATITUDE"));
                    longitude = Double.parseDouble(intentGot.getStringExtra("LOCATION_SERVICE_COMMON_LONGITUDE"));

                    //STORE FETCHED LATITUDE LONGITUDE IN SHARED PREFERENCE
                    PreferenceUtils.setUserLastUpdatedLatLong(getActivity(), String.valueOf(latitude), String.valueOf(longitude));

                    //NOW WE WILL GET THE ADDRESS AFTER RECEIVING LOCATION
                    findAddressAfterReceivingLoc(latitude, longitude);
                }
            }
        }

    };
    private LocationRequest locationRequest = null;
    private LocationManager locationManager = null;


    /**
     * Asks the Play Services settings client whether device settings meet a default
     * LocationRequest. Success continues to callServiceRunningClass; failure closes the progress
     * dialog, so the user must tap again after any fix. setAlwaysShow(true) asks for the
     * resolution dialog to be shown whenever a change is needed.
     */
    private void checkForLocationSettings(){

        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new
                LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    final LocationSettingsResponse response =
                            task.getResult(ApiException.class);
                    callServiceRunningClass();
                } catch (ApiException ex) {
                    dismissProgressDialog();
                    switch (ex.getStatusCode()) {
                        // With GPS on but not in high-accuracy mode, the user is sent to system
                        // location settings. With GPS off, the Play Services resolution dialog
                        // opens, and its result returns to the host activity under the request
                        // constant. GPS on in high-accuracy mode does nothing here.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException =
                                        (ResolvableApiException) ex;

                                if (CommonFunc.isGpsOn(getActivity())) {
                                    if ((CommonFunc.getLocationMode(getActivity()) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)) {
                                        CommonFunc.gotoLocationSettings(getActivity());
                                    }
                                } else {
                                    resolvableApiException.startResolutionForResult(getActivity(),
                                            ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT);
                                }

                            } catch (IntentSender.SendIntentException e) {
                                // A failed resolution launch and a failed cast both report error
                                // code 98.
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 98", false,
                                        ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 98", false,
                                        ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                            }
                            break;
                        // Status codes other than these two cases fall through with no message.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device", getString(R.string.justErrorCode) + " 87", false,
                                    ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                            break;
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button listeners and helpers are set up here, before onResume first uses
        // offlineDatabase and convertAddressUtils; the remote-config update check also runs once
        // per view creation.
        viewFragment = inflater.inflate(R.layout.fragment_home, container, false);
        viewFragment.findViewById(R.id.fragment_home_check_in_out).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_home_view_button_id).setOnClickListener(this);
        offlineDatabase = new OfflineDatabase(getActivity());
        convertAddressUtils = new ConvertAddressUtils(getActivity());
        CommonFunc.CheckNewUpdatesFromRemoteConfig(getActivity());
        return viewFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_home_check_in_out:
                checkIsCheckingInRunning();
                break;
            case R.id.fragment_home_view_button_id:
                ((NavigationActivity) getActivity()).navigation.setSelectedItemId(R.id.navigation_meeting);
                break;
        }
    }

    /**
     * The label tells whether a service started from this screen is still in flight: the
     * "...ing..." labels show a wait dialog instead of the confirm dialog.
     */
    private void checkIsCheckingInRunning() {

        //checking if checkIn CheckOut services are running
        if (((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString().equals("Checking-In...") || ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString().equals("Checking-Out...")) {

            switch (((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString()) {
                case "Checking-In...":
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Checking-in in process... please wait..", false,
                            ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                    break;
                case "Checking-Out...":
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Checking-out in process... please wait..", false,
                            ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                    break;
            }


        } else {

            alertCheckInOuTDialog();
        }
    }

    private void alertCheckInOuTDialog() {

        // The message comes from the label; any other label still shows the dialog, only with no
        // message.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        switch (((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString()) {
            case "Check-In":

                // set message of alert dialog
                alertDialogBuilder.setMessage("Do you want to check-in ?");
                break;
            case "Check-Out":
                alertDialogBuilder.setMessage("Do you want to check-out ?");
                break;
        }

        // set positive button: Yes message
        alertDialogBuilder.setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The flow continues only when location permission is held; otherwise the
                        // permission dialog opens and nothing else happens on this tap.
                        if (PermissionUtils.checkLoactionPermission(getActivity())) {
                            //checking google play service
                            connectToGoogleApiClientAndGetTheAddress();
                        } else {
                            PermissionUtils.openPermissionDialog(getActivity(), "Please grant location permission");
                        }
                    }
                });

        //negative button No
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();
    }

    private void connectToGoogleApiClientAndGetTheAddress() {

        // When Play Services is unavailable the tap ends here silently.
        if (CommonFunc.isGooglePlayServicesAvailable(getActivity())) {

            if (dialogProgress == null) { //this is to prevent recheck of location settings while checking location settings

                // Showing the dialog also sets dialogProgress, which blocks another check until a
                // settings failure or the task's onPostExecute dismisses it.
                showProgressDialog();
                checkForLocationSettings();
            }
        }
    }

    /**
     * doInBackground checks off the main thread whether a check-in or check-out service runs.
     * onPostExecute either starts the right service or, if one is still running, tells the user to
     * wait. onPreExecute keeps the progress dialog up for the whole run.
     */
    public class StartServiceAsyncTask extends AsyncTask<Void, Void, String> {

        private StartServiceAsyncTask() {
        }

        @Override
        public final String doInBackground(Void... voids) {

            // The true flag is tested first and maps to "Check-In", so it wins if both checks
            // report running.
            if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(), true)) {
                return "Check-In";
            } else if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(), false)) {

                return "Check-Out";
            }
            return null;
        }

        @Override
        public final void onPostExecute(String returnStatus) {
            super.onPostExecute(returnStatus);
            dismissProgressDialog();

            // null means neither service runs. The stored manual check-in flag then picks the
            // action: not checked in starts PostCheckInServices and marks "cin"; checked in starts
            // PostCheckOutServices and marks "cout". The new "...ing..." label blocks repeat taps
            // until setTheButtonTextDefaultText or performCheckOut replaces it.
            if (returnStatus == null) {

                if (!PreferenceUtils.getIsUserCheckedInManually(getActivity(), false, null, null, null, null)) {
                    //check in services was not running and now user wants to check in
                    Intent intent = new Intent(getActivity(), PostCheckInServices.class);
                    getActivity().startService(intent);
                    ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-In...");
                    PreferenceUtils.setCheckInOutServiceRunning(getActivity(), true, "cin");
                } else {
                    //check out
                    Intent intent = new Intent(getActivity(), PostCheckOutServices.class);
                    getActivity().startService(intent);
                    ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-Out...");
                    PreferenceUtils.setCheckInOutServiceRunning(getActivity(), true, "cout");
                }
            } else {//service was still running

                switch (returnStatus) {
                    case "Check-In":
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Check-in under process please wait..", false,
                                ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                        break;
                    case "Check-Out":
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Check-out under process please wait..", false,
                                ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                        break;
                    default:
                        Toast.makeText(getActivity(), "Open app again", Toast.LENGTH_SHORT).show();
                        System.exit(0);
                        break;
                }
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }

    /**
     * Safe to call with no dialog. Clearing the field makes the next showProgressDialog build a
     * fresh dialog and lets connectToGoogleApiClientAndGetTheAddress start a new settings check.
     */
    public void dismissProgressDialog() {
        if (dialogProgress != null) {

            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
                System.out.println("-------hhhhhhhhhhh------" + "hiding" + "---");
            }
            dialogProgress = null;
        }
    }

    /**
     * The isAdded guard matters because this is reached from geocoder and broadcast callbacks that
     * can arrive after the fragment leaves its activity.
     */
    public final void setCurrentAddressText(String address) {
        if (isAdded()) {
            ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_home_current_address_id)).setText(address);
        }
    }

    /**
     * Used by the lifecycle and button-state paths, which run while the view exists, so it has no
     * isAdded guard.
     */
    public final void setCheckInViews(String address, String time) {
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_home_check_in_time_id)).setText(time);
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_home_current_address_id)).setText(address);
    }

    private void findAddressAfterReceivingLoc(double latitude, double longitude) {
        // The geocoder reports "NA" when it finds no address; the last stored address is then
        // shown and not overwritten.
        this.convertAddressUtils.getAddressFromLatLng(latitude, longitude, new ConvertAddressUtils.OnLastUpdatedAddressResponce() {
            @Override
            public void success(String address) {

                if (address.equals("NA")) {
                    setCurrentAddressText(PreferenceUtils.getUserLastUpdatedAddress(getActivity()));
                } else {
                    PreferenceUtils.setUserLastUpdatedAddress(getActivity(), address);
                    setCurrentAddressText(address);
                }
            }
        });
    }

    private void callServiceRunningClass() {

        // Every branch ends with a new task being executed. The middle branch first cancels a
        // pending or running one with interruption; a cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so only the newest task starts a service.
        if (this.startServiceAsyncTask == null) {
            this.startServiceAsyncTask = new StartServiceAsyncTask();
            this.startServiceAsyncTask.execute();
        } else if (this.startServiceAsyncTask.getStatus() == AsyncTask.Status.RUNNING || this.startServiceAsyncTask.getStatus() == AsyncTask.Status.PENDING) { //check is Doinbackground is running
            this.startServiceAsyncTask.cancel(true);
            this.startServiceAsyncTask = new StartServiceAsyncTask();
            this.startServiceAsyncTask.execute();
        } else {
            this.startServiceAsyncTask = new StartServiceAsyncTask();
            this.startServiceAsyncTask.execute();
        }
    }

    private void registerBroadCastStuff() {
        try {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. A failed
            // registration leaves the flag false, so the next resume tries again.
            ContextCompat.registerReceiver(getActivity(), this.dataDownloadReceiver,
                    new IntentFilter("DATA_DOWNLOAD_LISNER_BROADCAST_NAME"), ContextCompat.RECEIVER_NOT_EXPORTED);
            this.isBroadcastRegistred = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerLocationBroadCastStuff() {
        try {
            ContextCompat.registerReceiver(getActivity(), this.locationReceiver,
                    new IntentFilter("LOCATION_SERVICE_COMMON_BROADCAST_NAME"), ContextCompat.RECEIVER_NOT_EXPORTED);
            this.isLocationBroadcastRegister = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterLocationBroadcast() {
        try {
            // Unregistering only when the flag is set avoids the exception Android throws for a
            // receiver that is not registered. The flag is cleared whatever happens.
            if (this.isLocationBroadcastRegister) {
                getActivity().unregisterReceiver(this.locationReceiver);
            }
            this.isLocationBroadcastRegister = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterbroadcast() {
        try {
            if (this.isBroadcastRegistred) {
                getActivity().unregisterReceiver(this.dataDownloadReceiver);
            }
            this.isBroadcastRegistred = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void performCheckOut() {
        // Resets the label so the next tap offers check-in; it does nothing when the fragment is
        // not attached.
        if (isAdded()) {
            ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // convertAddressUtils is non-null here because onCreateView creates it. Stopping geocoding
        // and location updates keeps their callbacks from landing after the screen is stopped.
        this.convertAddressUtils.stopGeocodingTask();
        //unregistering broadcast
        unregisterLocationBroadcast();
        //unregistering broadcast
        unregisterbroadcast();
        try {
            CommonFunc.closeUpdateDialogConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.currrentLocationUtils != null) {
            this.currrentLocationUtils.stopLocationUpdates();
        }
    }

    /**
     * This method shows custom loaing dailog
     */
    public void showProgressDialog() {


        // Reuses the existing dialog when it is only hidden, so repeated calls from overlapping
        // flows do not stack dialogs.
        if (dialogProgress == null) {

            dialogProgress = new Dialog(getActivity());
            // Not cancellable, so back cannot hide it while a check or service start is pending;
            // the transparent background leaves only the loading layout visible.
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);

            dialogProgress.show();
            System.out.println("-------hhhhhhhhhhh------" + "showing" + "---");
        } else {

            if (!dialogProgress.isShowing()) {

                dialogProgress.show();

            }

        }
    }

    /**
     * When the preference says a check-in or check-out service was marked running, the live
     * service checks decide the label. If neither service is alive, the stored manual check-in
     * flag gives the finished outcome. displayMsg true also reports that outcome; onResume passes
     * false, so it shows no messages and does not restart the service.
     */
    public void setTheButtonTextDefaultText(boolean displayMsg){

        if (PreferenceUtils.isCheckInOutServiceRunning(getActivity())) {

            // Check-in is tested before check-out, the same order StartServiceAsyncTask uses.
            if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(), true)) {

                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-In...");
                if (displayMsg) {

                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Checking-in in process...", false,
                            ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                }

            } else if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(), false)) {

                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-Out...");
                if (displayMsg) {

                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Checking-out in process...", false,
                            ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                }

            } else {
                // Marked running but no service alive means the last action has finished; a
                // cleared check-in flag means it was a check-out.
                if (!PreferenceUtils.getIsUserCheckedInManually(getActivity(), false, null, null, null, null)) {

                    ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
                    setCheckInViews("Check-In for location","On Duty From NA");
                    if (displayMsg) {
                        // After a check-out, the snackbar offers a jump to ClaimEntryAct for
                        // today's claim.
                        CommonFunc.gotoScreenSnackBar(((AppCompatActivity) getActivity()), "Claim", "Successfully checked-out. Apply for today Claim",
                                viewFragment.findViewById(R.id.fragment_home_scroolview), new Intent(getActivity(), ClaimEntryAct.class));
                    }
                } else {

                    ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-Out");
                    setCheckInViews(PreferenceUtils.getUserLastUpdatedAddress(getActivity()),
                            CommonFunc.convertTimestampToTime("" + PreferenceUtils.getTodayCheckInTimeStamp(getActivity())));
                    if (displayMsg) {

                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Successfully checked-in", false,
                                ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                        // Stopping and then starting restarts the CommonFunc service after a
                        // confirmed check-in.
                        CommonFunc.stopService(getActivity());
                        CommonFunc.startService(getActivity());


                    }
                }
            }

        } else {

            // With no service marked running, the label and views come from the stored check-in
            // flag alone, the same way as the branch above.
            if (!PreferenceUtils.getIsUserCheckedInManually(getActivity(), false, null, null, null, null)) {

                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
                setCheckInViews("Check-In for location","On Duty From NA");
                if (displayMsg) {
                    CommonFunc.gotoScreenSnackBar(((AppCompatActivity) getActivity()), "Claim", "Successfully checked-out. Apply for today Claim",
                            viewFragment.findViewById(R.id.fragment_home_scroolview), new Intent(getActivity(), ClaimEntryAct.class));
                }
            } else {
                ((AppCompatButton) viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-Out");
                setCheckInViews(PreferenceUtils.getUserLastUpdatedAddress(getActivity()),
                        CommonFunc.convertTimestampToTime("" + PreferenceUtils.getTodayCheckInTimeStamp(getActivity())));
                if (displayMsg) {

                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Successfully checked-in", false,
                            ((AppCompatActivity) getActivity()), (viewFragment.findViewById(R.id.fragment_home_scroolview)));
                    CommonFunc.stopService(getActivity());
                    CommonFunc.startService(getActivity());
                }
            }
        }
    }
}
