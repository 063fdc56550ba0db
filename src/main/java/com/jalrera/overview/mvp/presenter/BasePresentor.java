package com.jalrera.overview.mvp.presenter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Presenter contract for check-in, check-out and periodic data sync.
 */
public interface BasePresentor {


    /**
     * Coordinates, address, server date and server time all arrive as strings, and the last
     * argument is an int flag.
     */
    void performCheckOut(Context context,
                         String repID,
                         final String lat,
                         final String lng,
                         final String address,
                         final String servercurrDate,
                         final String servercurrTime,
                         final String remarks,
                         final AppCompatActivity currentActivity,
                         final View rootView,
                         int checkoutflag);

    void performCheckIn(Context context,
                         String repID,
                         final String lat,
                         final String lng,
                         final String address,
                         final String servercurrDate,
                         final String servercurrTime,
                         final String remarks,
                         final AppCompatActivity currentActivity,
                         final View rootView,
                         int checkintFirstTime);

    /**
     * Paired with reqToStopPeriodicDataSync below; both take only a context.
     */
    void reqToSetPeriodicDataSync(Context context);

    void reqToStopPeriodicDataSync(Context context);

    void onStopMvpPresentor();
}
