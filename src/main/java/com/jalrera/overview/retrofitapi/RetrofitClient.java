package com.jalrera.overview.retrofitapi;

import androidx.annotation.Keep;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Keep
public class RetrofitClient {
    private static Retrofit retrofit = null;


    /**
     * Each call replaces the shared instance and returns it. Clients returned earlier keep working
     * but share no cookies with the new one.
     */
    public static Retrofit getClient(String baseUrl) {


        if (retrofit != null) {
            retrofit = null;
        }
        //Defining retrofit api service
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getUnsafeOkHttpClient()
                        .cookieJar(new JavaNetCookieJar(new CookieManager()))
                        .connectTimeout(90, TimeUnit.SECONDS)
                        .readTimeout(90, TimeUnit.SECONDS)
                        .writeTimeout(90, TimeUnit.SECONDS)
                        .build())
                .build();

        return retrofit;
    }

    /**
     * Returns an unbuilt builder so callers can add cookies and timeouts before build().
     */
    public static OkHttpClient.Builder getUnsafeOkHttpClient() {
        // Keeps the platform's default certificate and hostname verification
        return new OkHttpClient.Builder();
    }
}
