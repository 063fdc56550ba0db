/*
 * Groups the claim operations behind one interface, each reporting through its own listener type.
 * Applying a claim has a server path and an offline path that share ClaimApplyReports, so a caller
 * handles both outcomes the same way. The reimbursement and claim-list downloads take from and to
 * date strings, and the generated-reimbursement download does not. Failures in the apply path
 * carry a message, a title and a no-internet flag, while failures in the downloads carry a code, a
 * message and a connection-error flag.
 */
package com.jalrera.overview.mvp.interactor;

import android.content.Context;

import com.jalrera.overview.model.ClaimDetails;
import com.jalrera.overview.model.ClaimEntryModel;
import com.jalrera.overview.model.ReimbursmentList;

import java.util.ArrayList;

public interface ClaimOldInteractor {

    /**
     * Sends the claim to the server. The offline variant below takes the same arguments and
     * listener.
     */
    public void addClaimAppliedToServer(Context context, ClaimEntryModel claimEntryModel, ClaimApplyReports claimApplyReports);

    public void addClaimAppliedToOffline(Context context, ClaimEntryModel claimEntryModel, ClaimApplyReports claimApplyReports);

    public interface ClaimApplyReports {
        void OnClaimApplySuccess(String message);

        void OnClaimApplyFailed(String message, String title, boolean isInternetNotAvailable);
    }

    void reqToDownloadClaimReimburseFromServer(Context context, String fromDate, String toDate, ClaimReimburseReport claimReimburseReport);

    public interface ClaimReimburseReport {
        void onDownloadReimburseListSuccess(ArrayList<ReimbursmentList> claimVisits);

        void onDownloadReimburseListFail(String code, String msg, boolean isConnectionError);
    }

    void reqToDownloadClaimsListFromServer(Context context, String fromDate, String toDate, ClaimListReport claimListReport);

    /**
     * This ClaimListReport is nested here and is a different type from
     * ClaimInteractor.ClaimListReport, even though the methods match, so an implementation of one
     * does not satisfy the other.
     */
    public interface ClaimListReport {
        void onDownloadClaimListSuccess(ArrayList<ClaimDetails> claimVisits);

        void onDownloadClaimListFail(String code, String msg, boolean isConnectionError);
    }

    /**
     * Keyed by applyId alone, with no from and to dates, unlike the other downloads here.
     */
    void reqToDownloadGenerateReimburseFromServer(Context context, String applyId, ReimburseGeneratedListner claimReimburseReport);

    public interface ReimburseGeneratedListner {
        void onDownloadGeneratedReimburseListSuccess(ArrayList<ReimbursmentList> generate);

        void onDownloadGeneratedReimburseListFail(String code, String msg, boolean isConnectionError);
    }

    void stopClaimMvp();
}
