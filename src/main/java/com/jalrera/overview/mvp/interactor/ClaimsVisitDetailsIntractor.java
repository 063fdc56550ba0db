/*
 * Callback contract for loading a user's claim visit details for one date. The listener receives a
 * ClaimsVisitDetailsDataModel list on success, or a code, a message and a connection flag on
 * failure.
 */
package com.jalrera.overview.mvp.interactor;

import android.content.Context;

import com.jalrera.overview.model.ClaimsVisitDetailsDataModel;

import java.util.ArrayList;

public interface ClaimsVisitDetailsIntractor {
    /**
     * userId and date are both Strings, so swapped arguments compile without error.
     */
    void reqToGetTheClaimsVisitDetailsFromServer(Context context, String userId, String date, OnClaimsVisitDetailsDOwnlodeLisner onClaimsVisitDetailsDOwnlodeLisner);
    public interface OnClaimsVisitDetailsDOwnlodeLisner{
        void OnClaimsVisitDetailsDownlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> details);
        /**
         * isConn is the same connection-error flag that the other listeners spell out in full.
         */
        void OnClaimsVisitDetailsDOwnlodeFail(String Code,String Msg,boolean isConn);
    }

    void OnStopMvp();
}
