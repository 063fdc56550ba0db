package com.jalrera.overview.utils;

import android.content.Context;

import com.jalrera.overview.model.DistanceMatrixAPI.DistanceMatrixResModel;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.retrofitapi.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Road distance, from the Google Distance Matrix API, between the last submitted location and
 * the location of a visit that was saved offline.
 */
public class GetDistanceFromGoogleApi {

    private Context context = null;

    public GetDistanceFromGoogleApi(Context context) {
        this.context = context;
    }

    /**
     * On success the visit carries the distance in km with two decimals, as the add-visit screen
     * shows it, and its remarks lose the "Offline-" marker, so the caller's rescan moves on to the
     * next offline visit.
     */
    public void getDistance(final VisitsModel visitsModel, final IsDistanceCalculation isDistanceCalculation) {
        Call<DistanceMatrixResModel> call = ApiUtils.getAPIService("https://maps.googleapis.com/").callToGetDistanceMatrixApi(
                visitsModel.getLstLatitude() + "," + visitsModel.getLstLongitude(),
                visitsModel.getCurLatitude() + "," + visitsModel.getCurLongitude(),
                PreferenceUtils.getGoogleAPIKey1(context));
        call.enqueue(new Callback<DistanceMatrixResModel>() {
            @Override
            public void onResponse(Call<DistanceMatrixResModel> call, Response<DistanceMatrixResModel> response) {
                if (response.isSuccessful() && response.body().getStatus().equals("OK")
                        && response.body().getRows().get(0).getElements().get(0).getStatus().equals("OK")) {
                    Long distance = response.body().getRows().get(0).getElements().get(0).getDistance().getValue();
                    float distanceValue = distance / 1000.0F;
                    visitsModel.setKm(String.format("%.02f", distanceValue));
                    visitsModel.setRemarks(visitsModel.getRemarks().replace("Offline- ", "").replace("Offline-", ""));
                    isDistanceCalculation.distanceCalculationSuccess("Distance updated for " + visitsModel.getName(), visitsModel);
                } else {
                    isDistanceCalculation.distanceCalculationFailed("Unable to get the distance, try again");
                }
            }

            @Override
            public void onFailure(Call<DistanceMatrixResModel> call, Throwable t) {
                isDistanceCalculation.distanceCalculationFailed("Unable to get the distance, check the internet and try again");
            }
        });
    }
}
