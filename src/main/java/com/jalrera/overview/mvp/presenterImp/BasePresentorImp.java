/*
 * Presenter for check-in, check-out and periodic data sync. Each request from the view goes to a
 * BaseIntractorImp made in the constructor, with this object passed as the listener, and the
 * interactor reports back through the listener methods, which forward the outcome to the view.
 * Check-in and check-out show the view's progress dialog before the request, and each of their
 * success or fail callbacks dismisses it before notifying the view. The periodic sync set and stop
 * requests show no dialog, so their callbacks only forward the outcome. onStopMvpPresentor passes
 * the stop on to the interactor.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.overview.mvp.interactor.BaseIntractor;
import com.jalrera.overview.mvp.interactorImp.BaseIntractorImp;
import com.jalrera.overview.mvp.presenter.BasePresentor;
import com.jalrera.overview.mvp.views.BaseView;

public class BasePresentorImp implements BasePresentor,
        BaseIntractor.CheckInLisner,
        BaseIntractor.CheckOutLisner,
        BaseIntractor.OnPeriodicSyncDataSetLisner,
        BaseIntractor.OnPeriodicDataSyncStopLisner {

    /**
     * Receives every result; it is set once in the constructor and never replaced.
     */
    private BaseView baseView;
    private BaseIntractor baseIntractor= null;

    public BasePresentorImp(BaseView baseView)
    {
        this.baseView = baseView;
        this.baseIntractor = new BaseIntractorImp();
    }

    @Override
    public void performCheckIn(Context context, String address, String latitude, String longitude, String batteryPresentage, String isMock,
                               String networkType, String signalStrength, AppCompatActivity activity, View rootLayout,int isOnline) {
        // Shown first; only the two check-in callbacks dismiss it, so one of them must be reached
        // for it to close.
        baseView.showProgressDialog();

        // Only the location, battery, mock, network and isOnline values go to the interactor, with
        // this presenter as the CheckInLisner.
        baseIntractor.reqToPerformCheckInFromServer(this,context,address,latitude,longitude,batteryPresentage
                ,isMock,networkType,signalStrength,isOnline);
    }

    @Override
    public void OnCheckInSuccesLisner(String attendanceId,String message) {
        baseView.dismissProgressDialog();
        baseView.afterCheckInSuccess(attendanceId,message);
    }

    @Override
    public void OnCheckInFailLisner(String message, String title, boolean isNetwork) {
        baseView.dismissProgressDialog();
        baseView.afterCheckInFail(message,title,isNetwork);
    }

    @Override
    public void performCheckOut(Context context, String address, String latitude, String longitude, String batteryPresentage, String isMock,
                                String networkType, String signalStrength, AppCompatActivity activity, View rootLayout,int isOnline) {
        baseView.showProgressDialog();
        // Same flow as check-in; OnCheckOutSuccessLisner or OnCheckOutFailLisner closes the
        // dialog.
        baseIntractor.reqToPerformCheckOutFromServer(this,context,address,latitude,longitude,batteryPresentage
                ,isMock,networkType,signalStrength,isOnline);
    }

    @Override
    public void OnCheckOutSuccessLisner(String msg) {
        baseView.dismissProgressDialog();
        baseView.afterCheckOutSuccess(msg);

    }

    @Override
    public void OnCheckOutFailLisner(String message, String title, boolean isNetwork) {
        baseView.dismissProgressDialog();
        baseView.afterCheckOutFail(message,title,isNetwork);
    }

    @Override
    public void reqToSetPeriodicDataSync(Context context) {
        // An exception thrown while the request is made is printed and swallowed, so in that case
        // no periodic sync callback comes from here and the view is not told.
        try{
            baseIntractor.reqToSetThePeriodicDataSync(this,context);
        }catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    @Override
    public void reqToStopPeriodicDataSync(Context context) {
        try{
            baseIntractor.reqToStopThePeriodicDataSync(this,context);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopMvpPresentor() {
        // Only the interactor is stopped; a progress dialog still showing is not dismissed here.
        baseIntractor.OnMvpStop();
    }

    @Override
    public void OnPeriodicSyncDataSetSuccess() {
        baseView.afterPeriodicDataSendingSyncRequestSuccess();
    }

    @Override
    public void OnPeriodicSyncDataSetFailed() {
        baseView.afterPeriodicDataSendingSyncRequestFail();
    }

    @Override
    public void OnPeriodicSyncDataStopSuccess() {
        baseView.afterPeriodicDataSendingStopedSuccess();
    }

    @Override
    public void OnPeriodicSyncDataStopFail() {
        baseView.afterPeriodicDataSendingStopedFail();
    }
}
