/*
 * Reads the active network from ConnectivityManager and answers three questions about it: is it
 * connected, is it fast enough, and what is its type name. Each public check goes through
 * getNetworkInfo, so having no active network (null) gives false or "NA" rather than an exception.
 * checkInternetAndOpenDialog builds on isConnected: it lets a screen stop early after the user has
 * been shown the app's common no-internet dialog.
 */
package com.jalrera.overview.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.overview.R;

/**
 * Connectivity checks on the active network.
 */
public class NetworkUtils {

    /**
     * Null when no network is active, so every caller checks for null first.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // A network that exists but is still connecting counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Connected over Wi-Fi or a mobile network faster than 2G.
     */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && isConnectionFast(networkInfo.getType(), networkInfo.getSubtype());
    }

    private static boolean isConnectionFast(int type, int subType) {
        // Wi-Fi and Ethernet count as fast whatever their subtype.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Only the listed older mobile subtypes and UNKNOWN are slow. Any other subtype
            // reaches the default and counts as fast, which includes subtypes missing from this
            // list, such as LTE.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                default:
                    return true;
            }
        }
        // Any other network type, neither Wi-Fi, Ethernet nor mobile, counts as not fast.
        return false;
    }

    /**
     * The type name of the active network, e.g. "WIFI" or "MOBILE", or "NA" without one.
     */
    public static String getNetworkConnectionType(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo == null) {
            return "NA";
        }
        return networkInfo.getTypeName();
    }

    /**
     * Without a connection the no-internet dialog, with its way to the network settings, is shown
     * and false returned.
     */
    public static boolean checkInternetAndOpenDialog(Context context, AppCompatActivity appCompatActivity, View rootView) {
        if (isConnected(context)) {
            return true;
        }
        CommonFunc.commonDialog(context, context.getString(R.string.noInternetAlert), context.getString(R.string.noInternetMessage),
                true, appCompatActivity, rootView);
        return false;
    }
}
