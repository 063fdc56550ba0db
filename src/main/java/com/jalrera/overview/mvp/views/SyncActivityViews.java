/*
 * Screen callbacks for the sync screen: progress, one shared success and failure pair that the
 * presenter uses for all four sync kinds, and a separate pair for the mode-of-travel download.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.ModeOfTravelResModel;

public interface SyncActivityViews {

     public void showProgressDialog();
     public void dismissProgressDialog();
     public void onSyncSuccess(String successMessage);
     public void onSyncFailure(String message, String title, boolean allow);
     public void downloadMOTListSuccess(ModeOfTravelResModel mode_of_travel_res);
     public void downloadMOTListFailure(String message, String title, boolean allow);

}
