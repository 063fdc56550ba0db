/*
 * Connects the sync screen to the sync interactor. Each request method shows the view's progress
 * dialog and hands the work to a SyncActivityInteractor, passing itself as the listener. Check-in,
 * check-out, visit and live-track syncs start only when NetworkUtils.checkInternetAndOpenDialog
 * returns true. Every interactor callback first dismisses the dialog and then forwards the result
 * to the view. The four sync kinds all report through the same onSyncSuccess and onSyncFailure
 * view methods.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.overview.model.ModeOfTravelResModel;
import com.jalrera.overview.mvp.interactor.SyncActivityInteractor;
import com.jalrera.overview.mvp.interactorImp.SyncActivityInteractorImp;
import com.jalrera.overview.mvp.presenter.SyncActivityPresenter;
import com.jalrera.overview.mvp.views.SyncActivityViews;
import com.jalrera.overview.utils.NetworkUtils;

/**
 * Implements one listener interface per sync kind so it can pass itself to every interactor
 * request, which means the view cannot tell which sync produced a success or failure call.
 */
public class SyncActivityPresenterImp implements SyncActivityPresenter, SyncActivityInteractor.SyncCheckinReports,
     SyncActivityInteractor.SyncCheckOutReports, SyncActivityInteractor.SyncVisitUpdateReports, SyncActivityInteractor.DownloadMOTListner,
     SyncActivityInteractor.SyncLiveTrackReport {

    private SyncActivityViews syncActivityViews;
    private SyncActivityInteractor syncActivityInteractor=null;

    /**
     * The presenter builds its own SyncActivityInteractorImp, so the interactor cannot be swapped
     * from outside. The view must be non-null, since every request and callback calls it without a
     * check.
     */
    public SyncActivityPresenterImp(SyncActivityViews syncActivityViews) {
        this.syncActivityViews = syncActivityViews;
        this.syncActivityInteractor= new SyncActivityInteractorImp();
    }

    @Override
    public void syncCheckInDataFromPresenter(Context mContext, AppCompatActivity mActivity, View mainVie) {

        // If the connectivity check returns false, nothing is shown and no request is made, so no
        // progress dialog is left open.
        if(NetworkUtils.checkInternetAndOpenDialog(mContext,mActivity,mainVie))
        {
                syncActivityViews.showProgressDialog();
                syncActivityInteractor.reqToPerformCheckInFromServer(this,mContext);

        }
    }

    @Override
    public void syncCheckOutDataFromPresenter(Context mContext, AppCompatActivity mActivity, View mainView) {
        if(NetworkUtils.checkInternetAndOpenDialog(mContext,mActivity,mainView)){
            syncActivityViews.showProgressDialog();
            syncActivityInteractor.reqToPerformCheckOutFromServer(this,mContext);
        }

    }

    @Override
    public void visitsDataUpdateFromPresenter(Context mContext, AppCompatActivity mActivity, View mainView) {

        if(NetworkUtils.checkInternetAndOpenDialog(mContext,mActivity,mainView)){
            syncActivityViews.showProgressDialog();
            syncActivityInteractor.reqToSendVisitToServer(this,mContext);
        }


    }

    @Override
    public void syncLiveTrackFromPresenter(Context mContext, AppCompatActivity mActivity, View mainView) {
        if(NetworkUtils.checkInternetAndOpenDialog(mContext,mActivity,mainView)){
            syncActivityViews.showProgressDialog();
            // Argument order differs here: the context comes first and the listener second.
            syncActivityInteractor.reqToPerformLiveTrackSyncToServer(mContext,this);
        }

    }

    @Override
    public void getMOTFromPresenter(Context mContext) {
        // Unlike the other requests, this one starts without a connectivity check, and the dialog
        // stays up until the interactor calls one of the mode-of-travel callbacks.
        syncActivityViews.showProgressDialog();
        syncActivityInteractor.reqToGetMOTDataFromServer(this, mContext);
    }

    @Override
    public void stopMvp() {
        // Only forwards to stopSyncInteractor; the view reference is not released here.
        syncActivityInteractor.stopSyncInteractor();
    }


    @Override
    public void OnCheckInFailListner(String message, String title, boolean allow) {
        // Dismissing comes before reporting so the progress dialog is closed by the time the view
        // handles the failure; message, title and allow pass through in the same order.
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.onSyncFailure(message,title,allow);
    }

    @Override
    public void OnCheckInSuccesListner(String message) {
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.onSyncSuccess(message);
    }

    @Override
    public void OnCheckOutFailListner(String message, String title, boolean allow) {
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.onSyncFailure(message,title,allow);
    }

    @Override
    public void OnCheckOutSuccesListner(String message) {
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.onSyncSuccess(message);
    }

    @Override
    public void OnVisitsSuccesListner(String message) {
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.onSyncSuccess(message);
    }

    @Override
    public void OnVisitsFailListner(String message, String title, boolean allow) {
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.onSyncFailure(message,title,allow);
    }

    @Override
    public void OnTrackSuccess(String message) {
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.onSyncSuccess(message);

    }

    @Override
    public void OnTrackFail(String message, String title, boolean allow) {
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.onSyncFailure(message,title,allow);
    }

    @Override
    public void OnDownloadMOTSuccesListner(ModeOfTravelResModel modeOfTravelResModel) {
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.downloadMOTListSuccess(modeOfTravelResModel);
    }

    @Override
    public void OnDownloadMOTFailListner(String message, String title, boolean allow) {
        syncActivityViews.dismissProgressDialog();
        syncActivityViews.downloadMOTListFailure(message,title,allow);
    }
}
