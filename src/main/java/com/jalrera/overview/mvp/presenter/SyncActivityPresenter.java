package com.jalrera.overview.mvp.presenter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Declares presenter requests that sync check-in, check-out, visits and live-track data, each
 * given the activity and root view. It also declares an MOT request and a stop hook.
 */
public interface SyncActivityPresenter {

    void syncCheckInDataFromPresenter(Context context, AppCompatActivity currentActivity, View rootView);
    void syncCheckOutDataFromPresenter(Context context, AppCompatActivity currentActivity, View rootView);
    void visitsDataUpdateFromPresenter(Context context, AppCompatActivity currentActivity, View rootView);
    void syncLiveTrackFromPresenter(Context context, AppCompatActivity currentActivity, View rootView);
    void getMOTFromPresenter(Context context);

    void stopMvp();
}
