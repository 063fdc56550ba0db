/*
 * Presenter for the local claims calendar. Once NetworkUtils.checkInternetAndOpenDialog returns
 * true, it shows the progress dialog and asks a LocalClaimsIntractorImp for the visit dates of the
 * given month and year, with this object as listener. The success or fail callback dismisses the
 * dialog and forwards the list or the error to the view. reqToStopMvp stops the interactor.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.overview.model.VisitByDateDataModel;
import com.jalrera.overview.mvp.interactor.LocalClaimsIntractor;
import com.jalrera.overview.mvp.interactorImp.LocalClaimsIntractorImp;
import com.jalrera.overview.mvp.presenter.LocalClaimsPresentor;
import com.jalrera.overview.mvp.views.LocalClaimsView;
import com.jalrera.overview.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Downloads the visit dates for local claims of one month.
 */
public class LocalClaimsPresentorImp implements LocalClaimsPresentor, LocalClaimsIntractor.OnLocalClaimsDownlodeLisner {
    /**
     * Created once in the constructor, so every request and the stop call use the same interactor.
     */
    private LocalClaimsIntractor localClaimsIntractor = null;
    private LocalClaimsView localClaimsView = null;

    public LocalClaimsPresentorImp(LocalClaimsView localClaimsView) {
        this.localClaimsIntractor = new LocalClaimsIntractorImp();
        this.localClaimsView = localClaimsView;
    }

    @Override
    public void reqToGetTheLocalClaimsDates(Context context, String month, String year, AppCompatActivity activity, View rootLayout) {
        // Without a connection, no dialog appears and no callback is expected for this call.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, rootLayout)) {
            // month and year are passed on as strings with no range check here.
            localClaimsView.showProgressDialog();
            // Here the listener comes before month and year in the argument list.
            localClaimsIntractor.reqToGetTheLocalClaimsDates(context, this, month, year);
        }
    }

    @Override
    public void OnLocalClaimsDownlodeSuccess(ArrayList<VisitByDateDataModel> detailsLists) {
        localClaimsView.dismissProgressDialog();
        localClaimsView.OnLocalClaimsDateDownlodeSuccess(detailsLists);
    }

    @Override
    public void OnLocalClaimsDownlodeFail(String message, String title, boolean isNetworkTrue) {
        localClaimsView.dismissProgressDialog();
        localClaimsView.OnLocalClaimsDateDownlodeFail(message,title,isNetworkTrue);
    }

    @Override
    public void reqToStopMvp() {
        // Only the interactor is stopped; the progress dialog is left as it is.
        localClaimsIntractor.reqToStopMvp();
    }
}
