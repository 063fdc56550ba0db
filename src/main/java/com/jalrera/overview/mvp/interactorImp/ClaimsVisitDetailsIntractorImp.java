/*
 * Fetches the meeting details recorded for a user on a given date and reports them, or an error,
 * to the listener the caller passes in. The request is enqueued asynchronously and its Call is
 * kept in a field so OnStopMvp can cancel it. Only a 2xx response with a body whose success value
 * is 1 yields the meeting list.
 */
package com.jalrera.overview.mvp.interactorImp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalrera.overview.R;
import com.jalrera.overview.model.ClaimsVisitDetailsModel;
import com.jalrera.overview.model.OutSourceMoTMainModel;
import com.jalrera.overview.mvp.interactor.ClaimsVisitDetailsIntractor;
import com.jalrera.overview.retrofitapi.APIService;
import com.jalrera.overview.retrofitapi.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimsVisitDetailsIntractorImp implements ClaimsVisitDetailsIntractor {
    private Call<OutSourceMoTMainModel> callToGetTheMOtList = null;
    private Call<ClaimsVisitDetailsModel> claimsVisitDetailsDataModelCall = null;

    @Override
    public void reqToGetTheClaimsVisitDetailsFromServer(final Context context, String userId, String date, final OnClaimsVisitDetailsDOwnlodeLisner claimsVisitDetailsDownlodeLisner) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.expenses.example/api/PostMeetingDetailsForClaims/");
        // The request goes as a string map with UserId and FromDate keys; the date fills FromDate
        // and no end date is sent.
        final HashMap<String, String> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("FromDate", date);
        System.out.println("bbbbbbbbbbbbbbb-reqToGetTheClaimsVisitDetailsFromServer--------------------"+params.toString());
        claimsVisitDetailsDataModelCall = mAPIService.postToGetTheClaimsVisitDetails(params);
        claimsVisitDetailsDataModelCall.enqueue(new Callback<ClaimsVisitDetailsModel>() {
            @Override
            public void onResponse(@NonNull Call<ClaimsVisitDetailsModel> call, @NonNull Response<ClaimsVisitDetailsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        claimsVisitDetailsDownlodeLisner.OnClaimsVisitDetailsDownlodeSuccess((ArrayList) response.body().getMeetingDetails());
                    } else {
                        // The server's text is read from getErrorMsg, and it is shown under the
                        // alert title.
                        claimsVisitDetailsDownlodeLisner.OnClaimsVisitDetailsDOwnlodeFail(response.body().getErrorMsg(), context.getString(R.string.alert), false);
                    }
                } else {
                    // An HTTP error or an empty body reports the justErrorCode text under the
                    // internal-error title.
                    claimsVisitDetailsDownlodeLisner.OnClaimsVisitDetailsDOwnlodeFail(context.getString(R.string.justErrorCode), context.getString(R.string.internalError), false);
                }

            }

            @Override
            public void onFailure(@NonNull Call<ClaimsVisitDetailsModel> call, @NonNull Throwable t) {
                // Transport errors and cancellation both arrive here, and this is the only path
                // that passes true.
                claimsVisitDetailsDownlodeLisner.OnClaimsVisitDetailsDOwnlodeFail(context.getString(R.string.noInternetMessage), context.getString(R.string.noInternetAlert), true);
                System.out.println("bbbbbbbbbbbbbbb-reqToGetTheClaimsVisitDetailsFromServer--------------------"+t.getLocalizedMessage());
            }
        });

    }

    @Override
    public void OnStopMvp() {
        // Only the visit-details call is cancelled; a null field means no request was started.
        if(claimsVisitDetailsDataModelCall!=null){
            claimsVisitDetailsDataModelCall.cancel();
        }

    }


}
