/*
 * Callback contract for fetching claims between two date strings. Each request reports through
 * ClaimListReport, either with the downloaded ClaimDetails list or with a code, a message and a
 * connection-error flag. stopClaimMvp ends the interactor's work.
 */
package com.jalrera.overview.mvp.interactor;

import android.content.Context;

import com.jalrera.overview.model.ClaimDetails;

import java.util.ArrayList;

public interface ClaimInteractor {

    void reqToDownloadClaimsListFromServer(Context context, String fromDate, String toDate, ClaimListReport claimListReport);

    public interface ClaimListReport {
        void onDownloadClaimListSuccess(ArrayList<ClaimDetails> claimVisits);

        void onDownloadClaimListFail(String code, String msg, boolean isConnectionError);
    }

    void stopClaimMvp();
}
