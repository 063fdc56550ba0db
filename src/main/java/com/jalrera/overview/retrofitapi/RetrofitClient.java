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
    public static synchronized Retrofit getClient(String baseUrl) {
        baseUrl = backendUrl(baseUrl);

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
     * With the system property overview.backend set (e.g. "http://127.0.0.1:8080/"), returns that
     * base followed by the URL's host and path, so every backend URL points at the one server and
     * same paths on different hosts stay apart. Unset, the URL is returned as written.
     */
    public static String backendUrl(String url) {
        String backend = System.getProperty("overview.backend");
        if (backend == null) {
            return url;
        }
        return backend + url.substring(url.indexOf("://") + 3);
    }

    /**
     * Returns an unbuilt builder so callers can add cookies and timeouts before build().
     */
    public static OkHttpClient.Builder getUnsafeOkHttpClient() {
        // Keeps the platform's default certificate and hostname verification
        return new OkHttpClient.Builder();
    }
}
