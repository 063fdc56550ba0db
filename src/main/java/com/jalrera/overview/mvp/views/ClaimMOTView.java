/*
 * Screen callbacks for progress and a mode-of-travel list download, with the same signatures as
 * the matching SyncActivityViews methods.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.ModeOfTravelResModel;

public interface ClaimMOTView {
    public void showProgressDialog();
    public void dismissProgressDialog();
    public void downloadMOTListSuccess(ModeOfTravelResModel mode_of_travel_res);
    public void downloadMOTListFailure(String message, String title, boolean allow);
}
