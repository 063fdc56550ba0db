/*
 * Presenter for the leave list screen: it loads the leave list and cancels a leave by id. Both
 * requests run only when NetworkUtils.checkInternetAndOpenDialog returns true. They then show the
 * progress dialog and call a LeaveFragmentIntrImp with this object as listener. The list callbacks
 * and the cancel callbacks each dismiss the dialog before forwarding the list, message or error to
 * the view.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.overview.model.LeaveDataModel;
import com.jalrera.overview.mvp.interactor.LeaveFragIntrector;
import com.jalrera.overview.mvp.interactorImp.LeaveFragmentIntrImp;
import com.jalrera.overview.mvp.presenter.LeaveFragPresentor;
import com.jalrera.overview.mvp.views.LeaveFragmentView;
import com.jalrera.overview.utils.NetworkUtils;

import java.util.ArrayList;

public class LeaveFragPresentorImp implements LeaveFragPresentor, LeaveFragIntrector.LeaveListLoadLisner, LeaveFragIntrector.LeaveCancelLisner {
    private LeaveFragmentView leaveFragmentView;
    private LeaveFragIntrector leaveFragIntrector = null;

    public LeaveFragPresentorImp(LeaveFragmentView leaveFragmentView) {
        this.leaveFragmentView = leaveFragmentView;
        this.leaveFragIntrector = new LeaveFragmentIntrImp();
    }


    @Override
    public void reqToLodeTheLeaveList(Context context, AppCompatActivity activity, View rootLayout) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, rootLayout)) {
            leaveFragmentView.showProgressDialog();
            // The result comes back through OnLeaveListLoadSuccess or OnLeaveListLoadfail.
            leaveFragIntrector.postToDOwnlodeTheLeaveListFromServer(context, this);
        }
    }

    @Override
    public void OnLeaveListLoadSuccess(ArrayList<LeaveDataModel> leaveDataModels) {
        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeavesListDownlodeSuccess(leaveDataModels);
    }

    @Override
    public void OnLeaveListLoadfail(String message, String title, boolean isNetworkError) {
        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeavesListDownlodeFail(message, title, isNetworkError);

    }

    @Override
    public void reqToMVPOnStop() {
        // Only the interactor is stopped; a progress dialog still showing is not dismissed here.
        leaveFragIntrector.mvpOnStop();
    }

    @Override
    public void reqToCancelTheLeave(String levId, Context context, AppCompatActivity activity, View rootLayout) {
        // Without a connection, no dialog is shown and no cancel request is sent for levId.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, rootLayout)) {
            leaveFragmentView.showProgressDialog();
            // Arguments go as id, listener, then context, unlike the list request, where context
            // comes first.
            leaveFragIntrector.postReqToCancelLeaveFromServer(levId, this, context);
        }

    }

    @Override
    public void OnLeaveCancelSuccess(String message) {
        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeaveCancelSuccess(message);

    }

    @Override
    public void OnLeaveCancelFail(String message, String title, boolean isNetworkError) {
        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeaveCancelFail(message, title, isNetworkError);

    }
}
