/*
 * Sends the given parameters as a POST body to a path on the backend and returns the reply as one
 * string. The full URL comes from RetrofitClient.backendUrl and the body text from
 * ClaimKnowActivity.getPostDataString.
 */
package com.jalrera.overview.utils;

import com.jalrera.overview.activities.ClaimKnowActivity;
import com.jalrera.overview.retrofitapi.RetrofitClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Plain form posts outside Retrofit, used by the claim screens.
 */
public class ServerConnectionUtils {

    /**
     * The reply's lines are joined with no separator, so lines "a" and "b" give "ab". Any status
     * other than 200 gives the empty string.
     */
    public static String performPostCall(String requestURL, HashMap<String, String> postDataParams) {

        URL url;
        String response = "";
        try {
            url = new URL(RetrofitClient.backendUrl(requestURL));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 60 seconds, and the call blocks, so it cannot run on the main
            // thread.
            conn.setReadTimeout(60 * 1000);
            conn.setConnectTimeout(60 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(ClaimKnowActivity.getPostDataString(postDataParams));

            // Closing the writer sends the whole body before getResponseCode waits for the reply.
            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line=br.readLine()) != null) {
                    response += line;
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            // A failure is only printed, and whatever was read before it is still returned.
            e.printStackTrace();
        }

        return response;
    }
}
