package com.jalrera.overview.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

/**
 * Fired by the hourly alarm that repeatservice() sets: starts the tracking service again when the
 * user is checked in and it is not running.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)
                && !CommonFunc.isServiceRunning(context)) {
            CommonFunc.startService(context);
        }
    }
}
