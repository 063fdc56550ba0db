/*
 * Requests the visit entries used for local claims for one user, month and year, and passes the
 * visit details to the listener. Parameters go in a string map holding UserId from preferences
 * plus the month and year exactly as given. The single pending Call sits in a field that
 * reqToStopMvp cancels. When the server reports a failure, its own error message is forwarded.
 * HTTP and transport failures use fixed localized messages with no numeric suffix, and only the
 * transport case sets the flag true.
 */
package com.jalrera.overview.mvp.interactorImp;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.model.VisitByDateModel;
import com.jalrera.overview.mvp.interactor.LocalClaimsIntractor;
import com.jalrera.overview.retrofitapi.APIService;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalClaimsIntractorImp implements LocalClaimsIntractor {

    /**
     * Replaced on each request, so reqToStopMvp cancels only the most recent one. It is null until
     * the first request.
     */
    private Call<VisitByDateModel> visitByDateModelCall=null;

    @Override
    public void reqToGetTheLocalClaimsDates(Context context, OnLocalClaimsDownlodeLisner lisner, String month, String year) {
        APIService apiService= ApiUtils.getAPIService("https://api.sample-host.example/api/PostKmsPerDay/");
        // Month and year are put into the map as they were received, with no range or format
        // checks.
        HashMap<String,String> param=new HashMap<>();
        param.put("UserId", PreferenceUtils.getUserIdFromThePreference(context));
        param.put("Month",month);
        param.put("Year",year);
        System.out.println("bbbbbbbbbbbbb--reqToGetTheLocalClaimsDates---------------"+param.toString());
        visitByDateModelCall=apiService.postToGetTheVisitByDateForClaims(param);
        visitByDateModelCall.enqueue(new Callback<VisitByDateModel>() {
            @Override
            public void onResponse(Call<VisitByDateModel> call, Response<VisitByDateModel> response) {
                if (response.isSuccessful()) {
                    System.out.println("--------gggggggggggggggg-------------"+new Gson().toJson(response.body()));
                    // Success equal to 1 delivers getVisitDetails. Any other value forwards the
                    // server's getErrorMessage with the alert title.
                    if (response.body().getSuccess()==1) {
                        System.out.println("bbbbbbbbbbbbb--reqToGetTheLocalClaimsDates---gson------------"+new Gson().toJson(response.body().getVisitDetails()));

                        lisner.OnLocalClaimsDownlodeSuccess((ArrayList) response.body().getVisitDetails());
                    }else {
                        lisner.OnLocalClaimsDownlodeFail(response.body().getErrorMessage(),context.getString(R.string.alert),false);
                    }
                } else {
                    System.out.println("--------gggggggggggggggg-------------"+new Gson().toJson(response.errorBody()));

                    // Unlike the leave interactors, this failure message carries no numeric
                    // suffix.
                    lisner.OnLocalClaimsDownlodeFail(context.getString(R.string.justErrorCode),context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<VisitByDateModel> call, Throwable t) {
                System.out.println("--------gggggggggggggggg-------------"+t.getMessage());
                // A cancelled call also reaches onFailure in Retrofit, so stopping can produce
                // this no-internet callback with the flag true.
                lisner.OnLocalClaimsDownlodeFail(context.getString(R.string.noInternetMessage),context.getString(R.string.noInternetAlert),true);
            }
        });
    }

    @Override
    public void reqToStopMvp() {
        // The null check covers a stop that arrives before any request was made.
        if (visitByDateModelCall!=null) {
            visitByDateModelCall.cancel();
        }
    }
}
