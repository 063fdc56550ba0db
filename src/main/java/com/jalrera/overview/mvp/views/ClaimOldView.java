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
     * Here the second string is named claim rather than title. The message still comes first.
     */
    void afterClaimAppliedFailed(String message, String claim, boolean allow);
}
