/*
 * Callback contract for visits: loading them from the server or from offline storage, fetching the
 * problem-status list, and adding a visit. Both load paths report through the same
 * VisitsLoadReport, so a caller tells the source apart only by the isOffline flag. stopMvp ends
 * the interactor's work.
 */
package com.jalrera.overview.mvp.interactor;

import android.content.Context;

import com.jalrera.overview.model.VisitStatusResModel;
import com.jalrera.overview.model.VisitsModel;

import java.util.ArrayList;

public interface VisitIntractor {
    void stopMvp();

    /**
     * time is a String with no format enforced by this interface, and the offline request takes
     * the same argument.
     */
    void requestToGetVisitsFromServer(Context context, String time, VisitsLoadReport visitsLoadReport);

    void requestTOgetVisitsFromOffline(Context context, String time, VisitsLoadReport visitsLoadReport);

    public interface VisitsLoadReport{
        /**
         * isOffline is also passed on failure, so a caller can tell a failed server load from a
         * failed offline load.
         */
        void OnVisitsLoadSuccess(ArrayList<VisitsModel> visits, boolean isOffline);
        void OnVisitsLoadFailed(String code, String msg, boolean isConnectionError, boolean isOffline);
    }

    void getVisitProblemStatusListFromServer(Context context, VisitProblemStatusListner visitProblemStatusListner);

    public interface VisitProblemStatusListner{
        void OnDownloadSuccesStatusList(VisitStatusResModel visitStatusResModel);
        void OnDownloadFailStatusList(String code, String msg, boolean isConnectionError);
    }

    /**
     * The whole VisitsModel is passed in, and the result comes back only as a message or an error
     * through VisitReportListner.
     */
    void addVisitToDatabase(Context context, VisitsModel visitsModel, VisitReportListner visitReportListner);

    public interface VisitReportListner{
        void VisitAddedSuccesFully(String message);
        void VisitAddedFailed(String code, String msg, boolean isConnectionError);
    }

}
