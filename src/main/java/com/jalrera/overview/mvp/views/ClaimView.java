/*
 * Screen callbacks for progress and for downloading ClaimDetails, delivered as a list or as a
 * message, title and allow flag.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.ClaimDetails;

import java.util.ArrayList;

public interface ClaimView {
    public void showProgressDialog();
    public void dismissProgressDialog();
    public void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimList);
    public void onDownloadFailClaimsList(String message, String title, boolean allow);

}
