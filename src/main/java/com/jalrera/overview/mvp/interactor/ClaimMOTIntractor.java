/*
 * Callback contract for downloading mode-of-travel data. Results arrive in DownloadMOTListner as
 * one ModeOfTravelResModel on success, or as a code, a message and a connection-error flag on
 * failure.
 */
package com.jalrera.overview.mvp.interactor;

import android.content.Context;

import com.jalrera.overview.model.ModeOfTravelResModel;

public interface ClaimMOTIntractor {
    void reqToGetMOTDataFromServer(DownloadMOTListner downloadMOTListner, Context context);

    public interface DownloadMOTListner {
        void OnDownloadMOTSuccesListner(ModeOfTravelResModel mot);

        void OnDownloadMOTFailListner(String code, String msg, boolean isConnectionError);
    }

    public void stopSyncInteractor();
}
