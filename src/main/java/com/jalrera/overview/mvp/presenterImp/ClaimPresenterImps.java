/*
 * Presenter for the claim list alone. downloadClaimsListFromPresenter shows the progress dialog
 * and asks a ClaimInteractorImps for the claims between two dates, and the success and fail
 * callbacks dismiss the dialog before passing the list or error to the view. It has no apply or
 * sync requests.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;

import com.jalrera.overview.model.ClaimDetails;
import com.jalrera.overview.mvp.interactor.ClaimInteractor;
import com.jalrera.overview.mvp.interactorImp.ClaimInteractorImps;
import com.jalrera.overview.mvp.presenter.ClaimPresenter;
import com.jalrera.overview.mvp.views.ClaimView;

import java.util.ArrayList;

public class ClaimPresenterImps implements  ClaimPresenter, ClaimInteractor.ClaimListReport
{
    private ClaimView claimView=null;
    private ClaimInteractor claimInteractor=null;

    public ClaimPresenterImps(ClaimView claimView)
    {
        this.claimView=claimView;
        claimInteractor=new ClaimInteractorImps();
    }

    @Override
    public void stopClaimMvp()
    {
      // Stops the interactor without dismissing the progress dialog.
      claimInteractor.stopClaimMvp();
    }

    @Override
    public void downloadClaimsListFromPresenter(Context context, String fromDate,String toDate)
    {
        claimView.showProgressDialog();
        // The dates are passed unchanged, with this presenter as the ClaimListReport listener.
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
