/*
 * Declares presenter requests for check-in and check-out with location, battery, mock, network and
 * signal details, for starting and stopping periodic data sync, and a stop hook. Both check
 * methods take the same arguments in the same order.
 */
package com.jalrera.overview.mvp.presenter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface BasePresentor {


    /**
     * Address, coordinates, battery, mock flag, network type and signal strength all arrive as
     * strings, and the last argument is an int flag.
     */
    void performCheckOut(Context context,
                         String address,
                         final String latitude,
                         final String longitude,
                         final String batteryPresentage,
                         final String isMock,
                         final String networkType,
                         final String signalStrength,
                         final AppCompatActivity currentActivity,
                         final View rootView,
                         int isOnline);

    /**
     * Same argument list as performCheckOut, so callers can build both requests from the same
     * collected values.
     */
    void performCheckIn(Context context,
                         String address,
                         final String latitude,
                         final String longitude,
                         final String batteryPresentage,
                         final String isMock,
                         final String networkType,
                         final String signalStrength,
                         final AppCompatActivity currentActivity,
                         final View rootView,
                         int isOnline);

    /**
     * Starting and stopping periodic sync are separate requests that each need only a context.
     */
    void reqToSetPeriodicDataSync(Context context);

    void reqToStopPeriodicDataSync(Context context);

    /**
     * Lifecycle hook for the presenter's stop step.
     */
    void onStopMvpPresentor();
}
