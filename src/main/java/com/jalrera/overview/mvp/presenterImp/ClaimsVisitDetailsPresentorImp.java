/*
 * Presenter that fetches claim visit details for one employee and date. The request runs only when
 * NetworkUtils.checkInternetAndOpenDialog returns true. It then shows the progress dialog and asks
 * a ClaimsVisitDetailsIntractorImp for the data, with this object as listener. The success or fail
 * callback dismisses the dialog and passes the list or the error to the view.
 */
package com.jalrera.overview.mvp.presenterImp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.overview.model.ClaimsVisitDetailsDataModel;
import com.jalrera.overview.mvp.interactor.ClaimsVisitDetailsIntractor;
import com.jalrera.overview.mvp.interactorImp.ClaimsVisitDetailsIntractorImp;
import com.jalrera.overview.mvp.presenter.ClaimsVisitDetailsPresentor;
import com.jalrera.overview.mvp.views.ClaimVisitDetailsView;
import com.jalrera.overview.utils.NetworkUtils;

import java.util.ArrayList;

public class ClaimsVisitDetailsPresentorImp implements ClaimsVisitDetailsPresentor, ClaimsVisitDetailsIntractor.OnClaimsVisitDetailsDOwnlodeLisner {
    private ClaimsVisitDetailsIntractor claimsVisitDetailsIntractor=null;
    private ClaimVisitDetailsView claimVisitDetailsView=null;

    public ClaimsVisitDetailsPresentorImp(ClaimVisitDetailsView claimVisitDetailsView) {
        this.claimsVisitDetailsIntractor = new ClaimsVisitDetailsIntractorImp();
        this.claimVisitDetailsView = claimVisitDetailsView;
    }

    @Override
    public void OnClaimsVisitDetailsDOwnlodeFail(String message, String title, boolean isNetworkTrue) {
        claimVisitDetailsView.dismissProgressDialog();
        claimVisitDetailsView.OnClaimVisitDetailsDownlodeFail(message,title,isNetworkTrue);

    }

    @Override
    public void OnClaimsVisitDetailsDownlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> detailsLists) {
        claimVisitDetailsView.dismissProgressDialog();
        claimVisitDetailsView.OnClaimsVisitDetailsDOwnlodeSuccess(detailsLists);

    }

    @Override
    public void OnStopMvp()
    {
        // Stops the interactor without touching the progress dialog.
        claimsVisitDetailsIntractor.OnStopMvp();
    }

    @Override
    public void reqToGetTheClaimsVisitDetails(Context context, String EmpId, String date, AppCompatActivity activity, View rootLayout) {
        // When the check returns false, no dialog is shown and no request is made, so neither
        // callback above is reached for this call.
        if(NetworkUtils.checkInternetAndOpenDialog(context,activity,rootLayout)){
        claimVisitDetailsView.showProgressDialog();
         // EmpId and date are passed as given; activity and rootLayout serve only the connectivity
         // check.
         claimsVisitDetailsIntractor.reqToGetTheClaimsVisitDetailsFromServer(context,EmpId,date,this);
        }
    }
}
