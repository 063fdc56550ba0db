/*
 * Builds a new Retrofit client for the given baseUrl on every call and returns an APIService proxy
 * on it.
 */
package com.jalrera.overview.retrofitapi;

import androidx.annotation.Keep;

@Keep
public class ApiUtils {
    private ApiUtils() {
    }

    public static APIService getAPIService(String baseUrl) {
        return RetrofitClient.getClient(baseUrl).create(APIService.class);
    }

}
