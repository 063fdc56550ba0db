package com.jalrera.overview.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.jalrera.overview.R;

import java.util.List;

/**
 * Gets one location fix and sends it as the broadcast LOCATION_SERVICE_COMMON_BROADCAST_NAME,
 * which the Home screen and the add-visit screen listen for. Latitude and longitude go as text,
 * empty when no fix could be asked for, with the fix's mock-provider flag.
 */
public class CurrrentLocationUtils {

    private Context context = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    private Dialog dialogProgress = null;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A fix already sent ends the request, so later results are ignored.
            if (mFusedLocationClient == null) {
                return;
            }
            List<Location> locationList = locationResult.getLocations();
            if (locationList.isEmpty()) {
                return;
            }
            Location location = locationList.get(locationList.size() - 1);
            stopLocationUpdates();
            sendLocationBroadcast(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                    location.isFromMockProvider());
        }
    };

    public CurrrentLocationUtils() {
    }

    /**
     * isToShowProgress puts the loading dialog over the activity until the fix arrives.
     */
    public void getLatLngFromUtilClass(Context context, Activity activity, boolean isToShowProgress) {
        this.context = context;
        stopLocationUpdates();
        if (isToShowProgress) {
            showProgressDialog(activity);
        }
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        try {
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without location permission no fix can come.
            e.printStackTrace();
            stopLocationUpdates();
            sendLocationBroadcast("", "", false);
        }
    }

    public void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }
        dismissProgressDialog();
    }

    /**
     * The receivers are registered not exported, so the broadcast is addressed to this app's
     * package.
     */
    private void sendLocationBroadcast(String latitude, String longitude, boolean isMockLocation) {
        Intent intent = new Intent("LOCATION_SERVICE_COMMON_BROADCAST_NAME");
        intent.setPackage(context.getPackageName());
        intent.putExtra("LOCATION_SERVICE_COMMON_LATITUDE", latitude);
        intent.putExtra("LOCATION_SERVICE_COMMON_LONGITUDE", longitude);
        intent.putExtra("LOCATION_SERVICE_COMMON_MOCK_LOCATION", isMockLocation);
        context.sendBroadcast(intent);
    }

    private void showProgressDialog(Activity activity) {
        try {
            dialogProgress = new Dialog(activity);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
            dialogProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity may be gone by the time the fix comes, so a failing dismiss is only printed.
     */
    private void dismissProgressDialog() {
        try {
            if (dialogProgress != null && dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogProgress = null;
    }
}
