/*
 * Screen callbacks for progress and for downloading claim visit details, delivered as a
 * ClaimsVisitDetailsDataModel list or a failure message.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.ClaimsVisitDetailsDataModel;

import java.util.ArrayList;

public interface ClaimVisitDetailsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void OnClaimsVisitDetailsDOwnlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> visitList);
    void OnClaimVisitDetailsDownlodeFail(String message, String title, boolean allow);
}
