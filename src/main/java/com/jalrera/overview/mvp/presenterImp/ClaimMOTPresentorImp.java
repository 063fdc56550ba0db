/*
 * Presenter that loads the mode-of-travel list. getMOTFromPresenter shows the view's progress
 * dialog and asks a ClaimMOTIntractorImp for the data, with this object as listener, and both
 * listener callbacks dismiss the dialog before passing the model or the failure to the view.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;

import com.jalrera.overview.model.ModeOfTravelResModel;
import com.jalrera.overview.mvp.interactor.ClaimMOTIntractor;
import com.jalrera.overview.mvp.interactorImp.ClaimMOTIntractorImp;
import com.jalrera.overview.mvp.presenter.ClaimMOTPresentor;
import com.jalrera.overview.mvp.views.ClaimMOTView;

public class ClaimMOTPresentorImp implements ClaimMOTPresentor, ClaimMOTIntractor.DownloadMOTListner {

    private ClaimMOTView claimMOTViews;
    private ClaimMOTIntractor claimMOTIntractor=null;

    public ClaimMOTPresentorImp(ClaimMOTView claimMOTViews) {
        this.claimMOTViews = claimMOTViews;
        this.claimMOTIntractor =new ClaimMOTIntractorImp();
    }
    @Override
    public void OnDownloadMOTFailListner(String message, String title, boolean isNetworFail) {
        claimMOTViews.dismissProgressDialog();
        claimMOTViews.downloadMOTListFailure(message, title, isNetworFail);
    }

    @Override
    public void OnDownloadMOTSuccesListner(ModeOfTravelResModel modeOfTravelResModel) {
        claimMOTViews.dismissProgressDialog();
        claimMOTViews.downloadMOTListSuccess(modeOfTravelResModel);
    }

    @Override
    public void getMOTFromPresenter(Context context) {
        claimMOTViews.showProgressDialog();
        // The result comes back through OnDownloadMOTSuccesListner or OnDownloadMOTFailListner,
        // each of which closes the dialog.
        claimMOTIntractor.reqToGetMOTDataFromServer(this,context);
    }

    @Override
    public void stopMvp() {
        // Stops the interactor without touching the progress dialog.
        claimMOTIntractor.stopSyncInteractor();
    }
}
