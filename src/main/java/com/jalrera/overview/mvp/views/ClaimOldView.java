/*
 * Screen callbacks for progress, for downloading the claims list and for the result of applying a
 * claim; its first four methods match ClaimView exactly.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.ClaimDetails;

import java.util.ArrayList;

public interface ClaimOldView {
    public void showProgressDialog();
    public void dismissProgressDialog();
    public void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimList);
    public void onDownloadFailClaimsList(String message, String title, boolean allow);
    void afterClaimAppliedSuccess(String success);
    /**
     * The message comes first, then the title.
     */
    void afterClaimAppliedFailed(String message, String title, boolean allow);
}
