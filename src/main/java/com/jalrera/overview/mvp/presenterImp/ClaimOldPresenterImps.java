/*
 * Presenter for claim entry and the claim list. Saving a claim offline, syncing it to the server
 * and downloading claims between two dates all go to a ClaimOldInteractorImps made in the
 * constructor, with this object as listener. Each request shows the view's progress dialog, and
 * each success or fail callback dismisses it before forwarding the message, error or list to the
 * view.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;

import com.jalrera.overview.model.ClaimDetails;
import com.jalrera.overview.model.ClaimEntryModel;
import com.jalrera.overview.mvp.interactor.ClaimOldInteractor;
import com.jalrera.overview.mvp.interactorImp.ClaimOldInteractorImps;
import com.jalrera.overview.mvp.presenter.ClaimOldPresenter;
import com.jalrera.overview.mvp.views.ClaimOldView;

import java.util.ArrayList;

public class ClaimOldPresenterImps implements  ClaimOldPresenter, ClaimOldInteractor.ClaimApplyReports, ClaimOldInteractor.ClaimListReport
{
    private ClaimOldView claimView=null;
    private ClaimOldInteractor claimInteractor=null;

    public ClaimOldPresenterImps(ClaimOldView claimView)
    {
        this.claimView=claimView;
        claimInteractor=new ClaimOldInteractorImps();
    }

    @Override
    public void applyClaimFromPresenter(Context context, ClaimEntryModel claimEntryModel) {
        claimView.showProgressDialog();
        // Stores the claim through the offline path; completion comes back through
        // OnClaimApplySuccess or OnClaimApplyFailed.
        claimInteractor.addClaimAppliedToOffline(context,claimEntryModel,this);
    }

    @Override
    public void OnClaimApplySuccess(String messg) {
        claimView.dismissProgressDialog();
        claimView.afterClaimAppliedSuccess(messg);
    }

    @Override
    public void OnClaimApplyFailed(String message, String title, boolean isNetwork) {
        claimView.dismissProgressDialog();
        claimView.afterClaimAppliedFailed(message,title,isNetwork);
    }

    @Override
    public void syncClaimsToserverFromPresenter(Context context, ClaimEntryModel claimEntryModel)
    {
        claimView.showProgressDialog();
        // This presenter implements both ClaimApplyReports and ClaimListReport, so whichever of
        // its callbacks the interactor calls will dismiss the dialog.
        claimInteractor.addClaimAppliedToServer(context,claimEntryModel,this);
    }

    @Override
    public void stopClaimMvp()
    {
      // Only the interactor is stopped; the progress dialog is left as it is.
      claimInteractor.stopClaimMvp();
    }

    @Override
    public void downloadClaimsListFromPresenter(Context context, String fromDate,String toDate)
    {
        claimView.showProgressDialog();
        // fromDate and toDate are passed through unchanged; their format and order are not checked
        // here.
        claimInteractor.reqToDownloadClaimsListFromServer(context,fromDate,toDate,this);
    }

    @Override
    public void onDownloadClaimListSuccess(ArrayList<ClaimDetails> claimsList) {
        claimView.dismissProgressDialog();
        claimView.onDownloadSuccessClaimsList(claimsList);
    }


    @Override
    public void onDownloadClaimListFail(String message, String title, boolean isNetwork)
    {
        claimView.dismissProgressDialog();
        claimView.onDownloadFailClaimsList(message,title,isNetwork);
    }
}
