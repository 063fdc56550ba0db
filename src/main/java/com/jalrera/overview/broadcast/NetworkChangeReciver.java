package com.jalrera.overview.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrera.overview.utils.NetworkUtils;

/**
 * Registered by Travelize for connectivity and Wi-Fi changes. When the device is connected, the
 * app's screens are told through "BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE".
 */
public class NetworkChangeReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state delivered at registration is not a change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (NetworkUtils.isConnected(context)) {
            Intent networkChangeIntent = new Intent("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE");
            networkChangeIntent.setPackage(context.getPackageName());
            context.sendBroadcast(networkChangeIntent);
        }
    }
}
