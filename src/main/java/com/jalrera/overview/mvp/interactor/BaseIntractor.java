/*
 * Contract between the presenter and the attendance logic. Each request takes the listener it
 * reports to plus a Context, and each listener pairs one success callback with one failure
 * callback.
 */
package com.jalrera.overview.mvp.interactor;

import android.content.Context;

/**
 * Check-in, check-out and the periodic data sync. Each request reports only through the listener
 * passed in.
 */
public interface BaseIntractor {

    void reqToPerformCheckInFromServer(CheckInLisner checkInLisner, Context context, String address, String latitude,
                                       String longitude, String batteryPresentage, String isMock, String networkType,
                                       String signalStrength, int isOnline);

    /**
     * On success the caller gets an attendance id and a message. On failure it gets a message, a
     * dialog title and whether the cause was the network.
     */
    public interface CheckInLisner {
        void OnCheckInSuccesLisner(String attendanceId, String msg);

        void OnCheckInFailLisner(String msg, String title, boolean isNetwork);
    }

    void reqToPerformCheckOutFromServer(CheckOutLisner checkOutLisner, Context context, String address, String latitude,
                                        String longitude, String batteryPresentage, String isMock, String networkType,
                                        String signalStrength, int isOnline);

    public interface CheckOutLisner {
        void OnCheckOutSuccessLisner(String msg);

        void OnCheckOutFailLisner(String msg, String title, boolean isNetwork);
    }

    void reqToSetThePeriodicDataSync(OnPeriodicSyncDataSetLisner onPeriodicSyncDataSetLisner, Context context);

    /**
     * These callbacks carry no data, so the caller learns only whether the sync was scheduled.
     */
    public interface OnPeriodicSyncDataSetLisner {
        void OnPeriodicSyncDataSetSuccess();

        void OnPeriodicSyncDataSetFailed();
    }

    void reqToStopThePeriodicDataSync(OnPeriodicDataSyncStopLisner onPeriodicDataSyncStopLisner, Context context);

    public interface OnPeriodicDataSyncStopLisner {
        void OnPeriodicSyncDataStopSuccess();

        void OnPeriodicSyncDataStopFail();
    }

    /**
     * Called when the presenter stops, so an implementation can end its own pending work.
     */
    void OnMvpStop();
}
