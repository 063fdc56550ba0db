/*
 * Callbacks a screen implements so a presenter can show and dismiss progress and report the
 * results of check-in, check-out, and starting or stopping periodic data sending.
 */
package com.jalrera.overview.mvp.views;

public interface BaseView {
     void showProgressDialog();
     void dismissProgressDialog();
     void afterCheckInSuccess(String attendanceId, String message);
     void afterCheckInFail(String message, String title, boolean allow);
     void afterCheckOutSuccess(String success);
     void afterCheckOutFail(String message, String title, boolean allow);
     void afterPeriodicDataSendingSyncRequestSuccess();
     void afterPeriodicDataSendingSyncRequestFail();
     void afterPeriodicDataSendingStopedSuccess();
     void afterPeriodicDataSendingStopedFail();
}
