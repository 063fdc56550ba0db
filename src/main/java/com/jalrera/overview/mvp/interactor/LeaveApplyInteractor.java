package com.jalrera.overview.mvp.interactor;

import android.content.Context;

import com.jalrera.overview.model.LeaveTypeDataModel;

import java.util.ArrayList;

public interface LeaveApplyInteractor {
    void reqToPostDownlodeLeaveTypesFromIntractor(Context context, OnLeaveTypePostLisner onLeaveTypePostLisner);

    public interface OnLeaveTypePostLisner{
        void OnLeaveTypePostSuccess(ArrayList<LeaveTypeDataModel> types);
        void OnLeaveTypePostFail(String code,String mas,boolean isConnectionError);
    }
    /**
     * The dates go in as separate Strings in from/to order. Passing them out of order still
     * compiles.
     */
    void reqToPostLeaveApplyFromInteractor(Context context, String leaveTypeId, String fromDate, String toDate, String halfDaySelected, String halfSessionSelected, String leaveRemark, OnLeaveApplyLisner onLeaveApplyLisner);

    public interface OnLeaveApplyLisner{
        /**
         * The success callback carries its own status flag alongside the message and title.
         */
        void OnLeaveApplySuccess(String msg,String title,boolean status);
        void OnLeaveApplyFail(String code,String msg,boolean isConnError);

    }

    void reqToMVPOnStop();
}
