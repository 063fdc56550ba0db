/*
 * Screen callbacks for progress and for downloading per-date visit records as VisitByDateDataModel
 * items, or a failure message, title and allow flag.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.VisitByDateDataModel;

import java.util.ArrayList;

public interface LocalClaimsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void OnLocalClaimsDateDownlodeSuccess(ArrayList<VisitByDateDataModel> visitByDateDataModels);
    void OnLocalClaimsDateDownlodeFail(String message, String title, boolean allow);
}
