/*
 * Presenter for reimbursement lists, built on ClaimOldInteractorImps. One request downloads the
 * reimbursement list for a date range; another downloads the generated reimbursement list for one
 * apply id. Each request shows the view's progress dialog. This object is the listener for both,
 * and each success or fail callback dismisses the dialog and calls the view method for the same
 * list. The view therefore needs one success and one failure method for each of the two lists.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;

import com.jalrera.overview.model.ReimbursmentList;
import com.jalrera.overview.mvp.interactor.ClaimOldInteractor;
import com.jalrera.overview.mvp.interactorImp.ClaimOldInteractorImps;
import com.jalrera.overview.mvp.presenter.ClaimReimbursePresenter;
import com.jalrera.overview.mvp.views.ClaimReimburseView;

import java.util.ArrayList;

public class ClaimReimbursePresenterImps implements  ClaimReimbursePresenter, ClaimOldInteractor.ClaimReimburseReport ,ClaimOldInteractor.ReimburseGeneratedListner
{
    /**
     * A ClaimOldInteractorImps of this presenter's own, separate from the one in
     * ClaimOldPresenterImps.
     */
    private ClaimOldInteractor claimInteractor=null;
    private ClaimReimburseView claimReimburseView=null;

    public ClaimReimbursePresenterImps(ClaimReimburseView claimReimburseView)
    {
        this.claimReimburseView=claimReimburseView;
        claimInteractor=new ClaimOldInteractorImps();
    }


    @Override
    public void onDownloadGeneratedReimburseListFail(String message, String title, boolean isNetwork) {
        claimReimburseView.dismissProgressDialog();
        claimReimburseView.onDownloadFailedGenerateReimburseList(message,title,isNetwork);
    }

    @Override
    public void onDownloadGeneratedReimburseListSuccess(ArrayList<ReimbursmentList> resList) {
        claimReimburseView.dismissProgressDialog();
        claimReimburseView.onDownloadSuccessGenerateReimburseList(resList);
    }


    @Override
    public void reqTodownloadReimBurseListFromPresenter(Context context, String fromDate,String toDate)
    {
        claimReimburseView.showProgressDialog();
        // The result comes back through onDownloadReimburseListSuccess or
        // onDownloadReimburseListFail.
        claimInteractor.reqToDownloadClaimReimburseFromServer(context,fromDate,toDate,this);
    }

    @Override
    public void onDownloadReimburseListSuccess(ArrayList<ReimbursmentList> resList)
    {
        claimReimburseView.dismissProgressDialog();
        claimReimburseView.onDownloadSuccessReimburseList(resList);
    }

    @Override
    public void reqTodownloadGenerateReimburseListFromPresenter(Context context, String applyId)
    {
        claimReimburseView.showProgressDialog();
        // Takes no dates, unlike the reimburse-list download.
        claimInteractor.reqToDownloadGenerateReimburseFromServer(context,applyId,this);
    }

    @Override
    public void stopClaimMvp()
    {
       // Only the interactor is stopped; a progress dialog still showing is not dismissed here.
       claimInteractor.stopClaimMvp();
    }

    @Override
    public void onDownloadReimburseListFail(String message, String title, boolean isNetwork)
    {
        claimReimburseView.dismissProgressDialog();
        claimReimburseView.onDownloadFailedReimburseList(message,title,isNetwork);
    }
}
