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
     * Dates and times go in as separate Strings in from/to order. Passing them out of order still
     * compiles.
     */
    void reqToPostLeaveApplyFromInteractor(Context context, String leaveTypeid, String fromDate, String fromTime, String toDate, String toTime, String appliedMobile, OnLeaveApplyLisner onLeaveApplyLisner);

    public interface OnLeaveApplyLisner{
        /**
         * The success callback carries its own status flag alongside the message and line ID.
         */
        void OnLeaveApplySuccess(String msg,String lineID,boolean status);
        void OnLeaveApplyFail(String code,String msg,boolean isConnError);

    }

    void reqToMVPOnStop();
}
