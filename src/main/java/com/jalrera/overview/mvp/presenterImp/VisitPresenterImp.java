/*
 * Drives the visit screen by showing the view's progress dialog, delegating each request to a
 * VisitIntractor with itself as the listener, and dismissing the dialog when the interactor
 * reports back. It covers adding a visit, fetching the visit problem status list, and loading
 * visits for a date through either the server request or the offline request. Both load paths
 * report through the same success and failure callbacks.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;

import com.jalrera.overview.model.VisitStatusResModel;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.mvp.interactor.VisitIntractor;
import com.jalrera.overview.mvp.interactorImp.VisitInteractorImp;
import com.jalrera.overview.mvp.presenter.VisitPresenter;
import com.jalrera.overview.mvp.views.VisitViews;

import java.util.ArrayList;

public class VisitPresenterImp implements VisitPresenter,VisitIntractor.VisitReportListner,
        VisitIntractor.VisitProblemStatusListner,VisitIntractor.VisitsLoadReport {

        private VisitViews visitViews;
        private VisitIntractor visitIntractor= null;
        /**
         * Creates its own VisitInteractorImp; the view is stored as given and used without a null
         * check, so it must not be null.
         */
        public VisitPresenterImp(VisitViews visitViews)
             {
             this.visitViews=visitViews;
             visitIntractor= new VisitInteractorImp();
             }

        @Override
        public void addVisitFromPresenter(Context context,VisitsModel visitsModel) {
        visitViews.showProgressDialog();
        visitIntractor.addVisitToDatabase(context,visitsModel,this);
        }

        @Override
        public void OnDownloadSuccesStatusList(VisitStatusResModel visitStatusResModel) {
        visitViews.dismissProgressDialog();
        visitViews.visitStatusDownloadSuccess(visitStatusResModel);
        }

        @Override
        public void OnDownloadFailStatusList(String title, String message, boolean error) {
        // Title comes before message here, matching VisitViews rather than the message-first order
        // of the other view interfaces.
        visitViews.dismissProgressDialog();
        visitViews.visitStatusDownloadFailure(title,message,error);
        }

        @Override
        public void VisitAddedSuccesFully(String message) {
        visitViews.dismissProgressDialog();
        visitViews.visitAddedSuccesssfully(message);
        }

        @Override
        public void VisitAddedFailed(String title, String message,boolean showAlert) {
        visitViews.dismissProgressDialog();
        visitViews.visitAddedFailure(title,message,showAlert);
        }

        @Override
        public void getVisitProblemStatusFromPresenter(Context mContext){
        visitViews.showProgressDialog();
        visitIntractor.getVisitProblemStatusListFromServer(mContext,this);
        }

        @Override
        public void getVisitsFromServer(Context mContext, String date) {
        visitViews.showProgressDialog();
        // The date string is passed through untouched; its format is left to the interactor.
        visitIntractor.requestToGetVisitsFromServer(mContext,date,this);

        }

        @Override
        public void reqTogetVisitsDataFromOffline(Context mContext, String date) {
        visitViews.showProgressDialog();
        visitIntractor.requestTOgetVisitsFromOffline(mContext,date,this);
        }

        @Override
        public void OnVisitsLoadSuccess(ArrayList<VisitsModel> visitModelList, boolean isPagingRequired) {
        visitViews.dismissProgressDialog();
        visitViews.visitsDownloadedSuccessFully(visitModelList,isPagingRequired);
        }

        @Override
        public void OnVisitsLoadFailed(String error, String message, boolean showAlert, boolean isPagingRequired) {
        visitViews.dismissProgressDialog();
        visitViews.visitsDownloadedFailed(error,message,showAlert,isPagingRequired);
        }


        @Override
        public void stopMVP() {
        visitIntractor.stopMvp();
        }

}
