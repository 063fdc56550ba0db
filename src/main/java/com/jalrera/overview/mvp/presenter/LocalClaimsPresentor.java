package com.jalrera.overview.mvp.presenter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface LocalClaimsPresentor {

    /**
     * Takes two date strings, date1 and date2, plus the activity and root view.
     */
    void reqToGetTheLocalClaimsDates(Context context,
                                     final String date1,
                                     final String date2,
                                     final AppCompatActivity currentActivity,
                                     final View rootview);

    void reqToStopMvp();
}
