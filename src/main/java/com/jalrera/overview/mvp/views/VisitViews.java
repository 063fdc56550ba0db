/*
 * Screen callbacks for the visit screen: progress, the visit problem status download, adding a
 * visit, and loading visits for a date.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.VisitStatusResModel;
import com.jalrera.overview.model.VisitsModel;

import java.util.ArrayList;

public interface VisitViews {
    public void showProgressDialog();
    public void dismissProgressDialog();
    public void visitStatusDownloadSuccess(VisitStatusResModel visitStatusResModel);
    /**
     * Title precedes message in these failure methods, the reverse of the message-first order in
     * the other view interfaces.
     */
    public void visitStatusDownloadFailure(String title, String message,boolean allow);
    public void visitAddedSuccesssfully(String message);
    public void visitAddedFailure(String title, String message,boolean allow);
    public void visitsDownloadedSuccessFully(ArrayList<VisitsModel> visitModelList, boolean isPagingRequired);
    public void visitsDownloadedFailed(String error, String message, boolean showAlert, boolean isPagingRequired);
}
