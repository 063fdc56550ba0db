/*
 * Callback contract for pushing check-in, check-out, visits and live tracking to the server and
 * for fetching mode-of-travel data. Each operation reports through its own listener. The push
 * operations fail with a message, a title and a no-internet flag, and the mode-of-travel download
 * fails with a code, a message and a connection-error flag. stopSyncInteractor ends the
 * interactor's work.
 */
package com.jalrera.overview.mvp.interactor;

import android.content.Context;

import com.jalrera.overview.model.ModeOfTravelResModel;

public interface SyncActivityInteractor {
    void reqToPerformCheckInFromServer(SyncCheckinReports checkinReports, Context context);

    public interface SyncCheckinReports {
        void OnCheckInSuccesListner(String message);

        void OnCheckInFailListner(String message, String title, boolean isInternetNotAvailable);
    }

    public void reqToPerformCheckOutFromServer(SyncCheckOutReports checkOutReports, Context context);

    public interface SyncCheckOutReports {
        void OnCheckOutSuccesListner(String message);

        void OnCheckOutFailListner(String message, String title, boolean isInternetNotAvailable);
    }

    public void reqToSendVisitToServer(SyncVisitUpdateReports visitUpdateReports, Context context);

    public interface SyncVisitUpdateReports {
        void OnVisitsSuccesListner(String message);

        void OnVisitsFailListner(String message, String title, boolean isInternetNotAvailable);
    }

    void stopSyncInteractor();

    /**
     * Mirrors ClaimMOTIntractor, but DownloadMOTListner here is a separate nested type, so a
     * listener written for one interface cannot be passed to the other.
     */
    void reqToGetMOTDataFromServer(DownloadMOTListner downloadMOTListner, Context context);

    public interface DownloadMOTListner {
        void OnDownloadMOTSuccesListner(ModeOfTravelResModel mot);

        void OnDownloadMOTFailListner(String code, String msg, boolean isConnectionError);
    }

    /**
     * Unlike the other push methods, this one takes Context before the listener.
     */
    void reqToPerformLiveTrackSyncToServer(Context context, SyncLiveTrackReport livetrackReport);

    public interface SyncLiveTrackReport {
        void OnTrackSuccess(String message);

        void OnTrackFail(String message, String title, boolean isInternetNotAvailable);
    }
}
