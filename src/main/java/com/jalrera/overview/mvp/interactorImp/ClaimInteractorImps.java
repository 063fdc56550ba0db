/*
 * Forwards each call unchanged to a ClaimOldInteractorImps instance. Every callback is relayed to
 * the caller's listener with its arguments as received.
 */
package com.jalrera.overview.mvp.interactorImp;

import android.content.Context;

import com.jalrera.overview.model.ClaimDetails;
import com.jalrera.overview.mvp.interactor.ClaimInteractor;
import com.jalrera.overview.mvp.interactor.ClaimOldInteractor;

import java.util.ArrayList;

/**
 * The claims list download lives in ClaimOldInteractorImps; this only hands its results on to
 * the ClaimInteractor listener type.
 */
public class ClaimInteractorImps implements ClaimInteractor {

    /**
     * Created once with this object and never replaced, so stopClaimMvp reaches the same instance
     * that ran the downloads.
     */
    private ClaimOldInteractor claimOldInteractor = new ClaimOldInteractorImps();

    @Override
    public void reqToDownloadClaimsListFromServer(Context context, String formDate, String todate, final ClaimListReport claimListReport) {
        // Each request gets a new anonymous listener wrapping claimListReport. That listener is
        // called without a null check, so it must be non-null.
        claimOldInteractor.reqToDownloadClaimsListFromServer(context, formDate, todate, new ClaimOldInteractor.ClaimListReport() {
            @Override
            public void onDownloadClaimListSuccess(ArrayList<ClaimDetails> claimVisits) {
                claimListReport.onDownloadClaimListSuccess(claimVisits);
            }

            @Override
            public void onDownloadClaimListFail(String code, String msg, boolean isConnectionError) {
                claimListReport.onDownloadClaimListFail(code, msg, isConnectionError);
            }
        });
    }

    @Override
    public void stopClaimMvp() {
        claimOldInteractor.stopClaimMvp();
    }
}
