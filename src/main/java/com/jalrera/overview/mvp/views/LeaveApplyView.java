/*
 * Screen callbacks for progress, downloading leave types and applying for leave. A passed
 * validation is reported with no arguments, and apply success carries the same message, title and
 * allow fields as failure.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.LeaveTypeDataModel;

import java.util.ArrayList;

public interface LeaveApplyView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterLeaveApplySuccess(String message,String title, boolean allow);
    void afterLeaveApplyFail(String message, String title, boolean allow);
    void afterLeaveTypesDownlodeSuccess(ArrayList<LeaveTypeDataModel> leaveTypeList);
    void afterLeaveTypeDownlodeFail(String message, String title, boolean allow);
    void afterLeaveApplyValidationSuccess();
}
