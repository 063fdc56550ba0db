/*
 * Declares presenter requests for offline visits by date, the problem-status list, adding a visit,
 * fetching visits from the server, and a stop hook.
 */
package com.jalrera.overview.mvp.presenter;

import android.content.Context;

import com.jalrera.overview.model.VisitsModel;

public interface VisitPresenter {

    void reqTogetVisitsDataFromOffline(Context context, String date);

    void getVisitProblemStatusFromPresenter(Context context);

    void addVisitFromPresenter(Context context, VisitsModel visitsModel);

    void getVisitsFromServer(Context context, String date);

    void stopMVP();


}
