package com.jalrera.overview.mvp.presenter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface LocalClaimsPresentor {

    /**
     * Takes the month and year as strings, plus the activity and root view.
     */
    void reqToGetTheLocalClaimsDates(Context context,
                                     final String month,
                                     final String year,
                                     final AppCompatActivity currentActivity,
                                     final View rootview);

    void reqToStopMvp();
}
