package com.jalrera.overview.mvp.views;

/**
 * Shared progress and check-in/check-out callbacks. Only the fail methods carry an allow flag.
 */
public interface BaseView {
     void showProgressDialog();
     void dismissProgressDialog();
     void afterCheckInSuccess(String message, String message3);
     void afterCheckInFail(String message, String message3, boolean allow);
     void afterCheckOutSuccess(String success);
     void afterCheckOutFail(String message, String checkout_details, boolean allow);
     void afterPeriodicDataSendingSyncRequestSuccess();
     void afterPeriodicDataSendingSyncRequestFail();
     void afterPeriodicDataSendingStopedSuccess();
     void afterPeriodicDataSendingStopedFail();
}
