package com.jalrera.overview.mvp.presenter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface ClaimsVisitDetailsPresentor {

    /**
     * The user id and date are passed as strings, together with the activity and root view.
     */
    void reqToGetTheClaimsVisitDetails(Context context,
                                       final String userId,
                                       final String date,
                                       final AppCompatActivity currentActivity,
                                       final View rootview);

    void OnStopMvp();
}
