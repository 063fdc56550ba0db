package com.jalrera.overview.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns coordinates into an address with the platform Geocoder, off the main thread. The answer
 * is "NA" when no address is found.
 */
public class ConvertAddressUtils {

    private Context context = null;
    private ReverseGeocodingTask reverseGeocodingTask = null;

    public ConvertAddressUtils(Context context) {
        this.context = context;
    }

    /**
     * A lookup still running is cancelled, so only the latest coordinates are answered.
     */
    public void getAddressFromLatLng(double latitude, double longitude, OnLastUpdatedAddressResponce onLastUpdatedAddressResponce) {
        stopGeocodingTask();
        reverseGeocodingTask = new ReverseGeocodingTask(onLastUpdatedAddressResponce);
        reverseGeocodingTask.execute(new LatLng(latitude, longitude));
    }

    /**
     * A cancelled lookup never calls back.
     */
    public void stopGeocodingTask() {
        if (reverseGeocodingTask != null && reverseGeocodingTask.getStatus() != AsyncTask.Status.FINISHED) {
            reverseGeocodingTask.cancel(true);
        }
        reverseGeocodingTask = null;
    }

    public interface OnLastUpdatedAddressResponce {
        void success(String address);
    }

    private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {

        private OnLastUpdatedAddressResponce onLastUpdatedAddressResponce = null;

        private ReverseGeocodingTask(OnLastUpdatedAddressResponce onLastUpdatedAddressResponce) {
            this.onLastUpdatedAddressResponce = onLastUpdatedAddressResponce;
        }

        /**
         * The address lines are joined with line breaks. A geocoder IOException or no result
         * gives "NA".
         */
        @Override
        protected String doInBackground(LatLng... latLngs) {
            Geocoder geo = new Geocoder(context);
            List<Address> addresses = null;
            try {
                addresses = geo.getFromLocation(latLngs[0].latitude, latLngs[0].longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() != 0) {
                Address address = addresses.get(0);
                List<String> addressFragments = new ArrayList<String>();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                return TextUtils.join(System.getProperty("line.separator"), addressFragments);
            } else {
                return "NA";
            }
        }

        @Override
        protected void onPostExecute(String address) {
            onLastUpdatedAddressResponce.success(address);
        }
    }
}
