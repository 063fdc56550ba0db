/*
 * Presenter for the leave application screen: it loads leave types, checks the form locally and
 * posts the application. Loading and posting run only when NetworkUtils.checkInternetAndOpenDialog
 * returns true; they then show the progress dialog and call a LeaveApplyInteractorImp with this
 * object as listener. Each success or fail callback dismisses the dialog before forwarding.
 * Validation makes no network call: it either calls the view's afterLeaveApplyValidationSuccess or
 * shows a common dialog naming the first failed rule.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.overview.R;
import com.jalrera.overview.model.LeaveTypeDataModel;
import com.jalrera.overview.mvp.interactor.LeaveApplyInteractor;
import com.jalrera.overview.mvp.interactorImp.LeaveApplyInteractorImp;
import com.jalrera.overview.mvp.presenter.LeaveApplyPresentor;
import com.jalrera.overview.mvp.views.LeaveApplyView;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.NetworkUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class LeaveApplyPresentorImp implements LeaveApplyPresentor, LeaveApplyInteractor.OnLeaveApplyLisner, LeaveApplyInteractor.OnLeaveTypePostLisner {
    private LeaveApplyInteractor leaveApplyInteractor = null;
    private LeaveApplyView leaveApplyView = null;

    public LeaveApplyPresentorImp(LeaveApplyView leaveApplyView) {

        this.leaveApplyInteractor = new LeaveApplyInteractorImp();
        this.leaveApplyView = leaveApplyView;

    }

    @Override
    public void reqToPostLeaveDataFromPresentor(Context context, String leave_Id, String start_date, String end_date, String start_half, String end_half, String reason, AppCompatActivity activity, View rootLayout) {

        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, rootLayout)) {
            leaveApplyView.showProgressDialog();
            // The values go on as strings and are not checked here; validation is the separate
            // call reqToValidateLeaveApplyInPresentorOnly.
            leaveApplyInteractor.reqToPostLeaveApplyFromInteractor(context, leave_Id, start_date, end_date, start_half, end_half, reason, this);
        }
    }

    @Override
    public void reqToValidateLeaveApplyInPresentorOnly(Context context, View targetView, int leaveId, String start_date
            , String end_date, int noOfDays, String start_half, String end_half, String reason, AppCompatActivity activity, View rootLayout) throws ParseException {
        // Message and title of the first failed rule; they stay empty when the form passes.
        String invalidMsg = "";
        String invalidTitle = "";

        boolean isValid = true;

        // Rules are checked in order and only the first failure is reported; leaveId 0 means no
        // leave type has been chosen.
        if (leaveId == 0) {
            isValid = false;
            invalidTitle = context.getString(R.string.alert);
            invalidMsg = "Please select leave type";
        } else if (start_date.isEmpty()) {
            isValid = false;
            invalidTitle = context.getString(R.string.alert);
            invalidMsg = "Please select From date";
        } else if (end_date.isEmpty()) {
            isValid = false;
            invalidTitle = context.getString(R.string.alert);
            invalidMsg = "Please select To date";
        } else if (CommonFunc.IsToDateIsLowThanFrom(start_date, end_date)) {
            isValid = false;
            invalidTitle = context.getString(R.string.alert);
            invalidMsg = "To Date is less than from date";

        } else if (noOfDays == 0) {

            // The half or full day choice is checked only when noOfDays is 0, and a null
            // start_half fails first; for any other count, start_half and end_half are never
            // looked at.
            if (start_half == null ) {
                isValid = false;
                invalidTitle = context.getString(R.string.alert);
                invalidMsg = "Please select Half/Full day";


            } else if (start_half.equals("Half day") && end_half == null) {
                // Example: leaveId 3, both dates set and in order, noOfDays 0, start_half "Half
                // day" and end_half null give "Please select First/Second half". With any other
                // non-null start_half, end_half is not checked.
                isValid = false;
                invalidTitle = context.getString(R.string.alert);
                invalidMsg = "Please select First/Second half";
            }
            else {
                // Success is only reported to the view; posting needs a separate call to
                // reqToPostLeaveDataFromPresentor.
                leaveApplyView.afterLeaveApplyValidationSuccess();

            }
        } else {
            leaveApplyView.afterLeaveApplyValidationSuccess();
        }

        // On this path afterLeaveApplyValidationSuccess is not called, and the dialog carries only
        // the first failed rule.
        if (isValid == false) {
            CommonFunc.commonDialog(context, invalidTitle, invalidMsg, false, activity, rootLayout);
        }

    }

    @Override
    public void reqToApplyLeaveOnStop() {
        // Stops the interactor; a progress dialog still showing is not dismissed here.
        leaveApplyInteractor.reqToMVPOnStop();
    }

    @Override
    public void OnLeaveApplySuccess(String message, String title, boolean allow) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveApplySuccess(message,title,allow);
    }

    @Override
    public void OnLeaveApplyFail(String message, String title, boolean isNetWorkError) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveApplyFail(message, title, isNetWorkError);
    }

    @Override
    public void reqToPostLeaveType(Context context, AppCompatActivity activity, View rootLayout) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, rootLayout)) {
            leaveApplyView.showProgressDialog();
            // The list arrives through OnLeaveTypePostSuccess, or the error through
            // OnLeaveTypePostFail.
            leaveApplyInteractor.reqToPostDownlodeLeaveTypesFromIntractor(context, this);
        }
    }

    @Override
    public void OnLeaveTypePostSuccess(ArrayList<LeaveTypeDataModel> leaveTypes) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveTypesDownlodeSuccess(leaveTypes);
    }

    @Override
    public void OnLeaveTypePostFail(String message, String title, boolean isNetWorkError) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveTypeDownlodeFail(message, title, isNetWorkError);
    }
}
