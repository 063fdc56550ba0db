/*
 * Loads the signed-in user's list of leaves and cancels a single leave by its id, both over
 * Retrofit, and reports the results to the listeners passed in. Listing starts at
 * postToDOwnlodeTheLeaveListFromServer. It checks the login state and then either runs the private
 * download or reports the SessionLost message straight away. The list reply is bound to
 * LeaveModel. The cancel reply is read as a raw body and parsed with org.json, so a body that is
 * not JSON or lacks a key becomes failure code 26. Both pending calls are kept in fields so that
 * mvpOnStop can cancel them.
 */
package com.jalrera.overview.mvp.interactorImp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.model.LeaveModel;
import com.jalrera.overview.mvp.interactor.LeaveFragIntrector;
import com.jalrera.overview.retrofitapi.APIService;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveFragmentIntrImp implements LeaveFragIntrector {

    /**
     * Each field is overwritten on every new request of its kind, so mvpOnStop cancels only the
     * latest call of each kind.
     */
    private Call<LeaveModel> callpostToGetTheLeaveList=null;
    private Call<ResponseBody> callpostToCancelTheLeave=null;

    private void postToDownlodeTheLeaveList(Context context, LeaveListLoadLisner lisner) {

        APIService apiService= ApiUtils.getAPIService("https://api.sample-host.example/api/Leave/PostLeaveList/");
        // The only parameter sent is the user id stored in preferences.
        callpostToGetTheLeaveList=apiService.postToGetTheLeaveList(PreferenceUtils.getUserIdFromThePreference(context));
        callpostToGetTheLeaveList.enqueue(new Callback<LeaveModel>() {
            @Override
            public void onResponse(@NonNull Call<LeaveModel> call, @NonNull Response<LeaveModel> response) {
                if (response.isSuccessful()) {
                    System.out.println("llllllllllll------postToDownlodeTheLeaveList-------"+new Gson().toJson(response.body()));

                    if (response.body() != null) {
                        final LeaveModel leaveModel = response.body();
                        // The size of the data is not checked here, so an empty list is delivered
                        // as a success. The leave-type download treats the same case as a failure.
                        if (leaveModel.getSuccess() == 1) {
                            lisner.OnLeaveListLoadSuccess((ArrayList) leaveModel.getData());
                        } else {
                            // A server-side failure uses getErrorMsg from the model. The cancel
                            // path instead reads a "Msg" key.
                            lisner.OnLeaveListLoadfail(leaveModel.getErrorMsg(),context.getString(R.string.alert),false);
                        }
                    }else {
                        // A 2xx status with no body uses the contact_support text plus " 23"
                        // rather than justErrorCode.
                        lisner.OnLeaveListLoadfail(context.getString(R.string.contact_support)+ " 23",context.getString(R.string.internalError),false);
                    }
                } else {
                    lisner.OnLeaveListLoadfail(context.getString(R.string.justErrorCode)+ " 24",context.getString(R.string.alert),false);
                }
            }

            @Override
            public void onFailure(Call<LeaveModel> call, Throwable t) {
                lisner.OnLeaveListLoadfail(context.getString(R.string.noInternetMessage)+ " 25",context.getString(R.string.noInternetAlert),true);
            }
        });
    }

    @Override
    public void mvpOnStop() {
        if (callpostToGetTheLeaveList!=null) {
            callpostToGetTheLeaveList.cancel();
        }

        if (callpostToCancelTheLeave!=null) {
            callpostToCancelTheLeave.cancel();
        }
    }

    @Override
    public void postReqToCancelLeaveFromServer(String leaveId, LeaveCancelLisner lisner, Context context) {

        APIService apiService= ApiUtils.getAPIService("https://api.sample-host.example/api/Leave/PostCancelLeave/");
        // Sends the leave id together with the user id from preferences.
        callpostToCancelTheLeave=apiService.postToCancelTheLeave(leaveId,PreferenceUtils.getUserIdFromThePreference(context));
        callpostToCancelTheLeave.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    System.out.println("llllllllllll------postReqToCancelLeaveFromServer-------"+new Gson().toJson(response.body()));

                    try {

                        // ResponseBody.string() consumes the stream, so the body can be read only
                        // once, and everything below works from this single JSONObject. For
                        // example, a body of {"Success":1,"Msg":"Done"} calls OnLeaveCancelSuccess
                        // with "Done".
                        JSONObject object=new JSONObject(response.body().string());
                        // getInt and getString throw JSONException when a key is missing or of the
                        // wrong type, and that lands in the catch below as code 26.
                        if (object.getInt("Success")==1) {
                            lisner.OnLeaveCancelSuccess(object.getString("Msg"));
                        }else {
                            lisner.OnLeaveCancelFail(object.getString("Msg"), context.getString(R.string.alert),false);
                        }



                    } catch (JSONException | IOException e) {
                        lisner.OnLeaveCancelFail(context.getString(R.string.justErrorCode)+ " 26", context.getString(R.string.alert),false);
                    }


                } else {
                    // A non-2xx status uses the noInternetAlert title but passes false, so it is
                    // not flagged as a connectivity failure.
                    lisner.OnLeaveCancelFail(context.getString(R.string.justErrorCode)+ " 27", context.getString(R.string.noInternetAlert),false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only a transport failure or a cancellation gives suffix " 28" with the flag
                // true.
                lisner.OnLeaveCancelFail(context.getString(R.string.noInternetMessage)+ " 28", context.getString(R.string.noInternetAlert),true);
            }
        });
    }

    @Override
    public void postToDOwnlodeTheLeaveListFromServer(Context context, LeaveListLoadLisner lisner) {
        // Unlike the leave-apply path, a lost session here is reported through the listener, so
        // the caller always receives a callback.
        if (PreferenceUtils.checkUserisLogedin(context)) {
            postToDownlodeTheLeaveList(context, lisner);
        } else {
            lisner.OnLeaveListLoadfail(context.getString(R.string.SessionLost), context.getString(R.string.alert),false);
        }
    }
}
