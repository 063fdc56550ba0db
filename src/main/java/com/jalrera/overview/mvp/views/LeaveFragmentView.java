/*
 * Screen callbacks for progress, for downloading the list of leaves and for cancelling a leave.
 * Cancel success carries only a message, while each failure carries message, title and allow flag.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.LeaveDataModel;

import java.util.ArrayList;

public interface LeaveFragmentView {
    void showProgressDialog();
    void dismissProgressDialog();
    public void afterLeavesListDownlodeSuccess(ArrayList<LeaveDataModel> leavesData);
    void afterLeavesListDownlodeFail(String message, String title, boolean allow);
    void afterLeaveCancelSuccess(String message);
    void afterLeaveCancelFail(String message, String title, boolean allow);

}
