/*
 * Callback contract for the leave screen: one request downloads the leave list and another cancels
 * a leave by its id. Each request reports through its own listener, with a code, a message and a
 * connection-error flag on failure, and mvpOnStop ends the work.
 */
package com.jalrera.overview.mvp.interactor;

import android.content.Context;

import com.jalrera.overview.model.LeaveDataModel;

import java.util.ArrayList;

public interface LeaveFragIntrector {
    /**
     * Takes no filter, only Context and the listener.
     */
    void postToDOwnlodeTheLeaveListFromServer(Context context, LeaveListLoadLisner leaveListLoadLisner);
 public interface LeaveListLoadLisner{
     void OnLeaveListLoadSuccess(ArrayList<LeaveDataModel> leave);
     void OnLeaveListLoadfail(String code,String msg,boolean isConnError);
 }

 /* Cancel leave*/
    void postReqToCancelLeaveFromServer(String leaveId, LeaveCancelLisner leaveCancelLisner,Context context);
 /**
  * A successful cancel returns only a message and no updated record, so a caller that needs the
  * new list has to reload it separately.
  */
 public interface LeaveCancelLisner{
     void OnLeaveCancelSuccess(String msg);
     void OnLeaveCancelFail(String code,String msg,boolean isConnError);
 }

 void  mvpOnStop();
}
