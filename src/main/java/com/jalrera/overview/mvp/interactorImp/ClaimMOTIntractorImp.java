/*
 * Forwards the mode-of-travel request and the stop call to a SyncActivityInteractorImp. Each
 * result is passed unchanged to the caller's listener.
 */
package com.jalrera.overview.mvp.interactorImp;

import android.content.Context;

import com.jalrera.overview.model.ModeOfTravelResModel;
import com.jalrera.overview.mvp.interactor.ClaimMOTIntractor;
import com.jalrera.overview.mvp.interactor.SyncActivityInteractor;

/**
 * The mode-of-travel download lives in SyncActivityInteractorImp; this only hands its results on
 * to the ClaimMOTIntractor listener type.
 */
public class ClaimMOTIntractorImp implements ClaimMOTIntractor {

    /**
     * One delegate per object, so stopSyncInteractor stops the same interactor that ran the
     * download.
     */
    private SyncActivityInteractor syncActivityInteractor = new SyncActivityInteractorImp();

    @Override
    public void reqToGetMOTDataFromServer(final DownloadMOTListner downloadMOTListner, Context context) {
        // The caller's listener is wrapped in an anonymous SyncActivityInteractor listener. The
        // parsed ModeOfTravelResModel, or the error code, message and connection flag, pass
        // through as they are.
        syncActivityInteractor.reqToGetMOTDataFromServer(new SyncActivityInteractor.DownloadMOTListner() {
            @Override
            public void OnDownloadMOTSuccesListner(ModeOfTravelResModel mot) {
                downloadMOTListner.OnDownloadMOTSuccesListner(mot);
            }

            @Override
            public void OnDownloadMOTFailListner(String code, String msg, boolean isConnectionError) {
                downloadMOTListner.OnDownloadMOTFailListner(code, msg, isConnectionError);
            }
        }, context);
    }

    @Override
    public void stopSyncInteractor() {
        syncActivityInteractor.stopSyncInteractor();
    }
}
