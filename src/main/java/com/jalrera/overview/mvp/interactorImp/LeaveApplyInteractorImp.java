/*
 * Fetches the list of leave types and submits a leave application over Retrofit, and reports each
 * outcome to a listener that the caller supplies. Each request keeps its pending Call in a field
 * so that reqToMVPOnStop can cancel whatever was started. The apply path first checks the login
 * state in PreferenceUtils and only then posts. Responses pass through stacked checks: HTTP
 * success, a non-null body, then Success equal to 1. Each failed check maps to a localized message
 * with its own numeric suffix. The boolean passed to the listener is true only for transport
 * failures.
 */
package com.jalrera.overview.mvp.interactorImp;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalrera.overview.R;
import com.jalrera.overview.model.CommRespModel;
import com.jalrera.overview.model.LeaveTypeModel;
import com.jalrera.overview.mvp.interactor.LeaveApplyInteractor;
import com.jalrera.overview.retrofitapi.APIService;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveApplyInteractorImp implements LeaveApplyInteractor {

    /**
     * Holds the latest leave-type request for cancellation. Each new download overwrites it, so
     * only the most recent call can be cancelled.
     */
    private Call<LeaveTypeModel> CallpostToGetTheLeaveTypeList=null;

    /**
     * Holds the latest leave-apply request. It is assigned only when the login check passes.
     */
    private Call<CommRespModel> CallpostReqToApplyForLeave=null;


    @Override
    public void reqToMVPOnStop() {
        // Both fields start as null, so these checks let stop run safely before any request has
        // been made.
        if (CallpostToGetTheLeaveTypeList!=null) {
            CallpostToGetTheLeaveTypeList.cancel();
        }

        if (CallpostReqToApplyForLeave!=null) {
            CallpostReqToApplyForLeave.cancel();
        }
    }

    @Override
    public void reqToPostDownlodeLeaveTypesFromIntractor(Context context, @NonNull  OnLeaveTypePostLisner lisner) {

        APIService apiService= ApiUtils.getAPIService("https://api.sample-host.example/api/Leave/PostLeaveTypeList/");
        // The leave-type request sends an empty string as its only argument.
        CallpostToGetTheLeaveTypeList=apiService.postToGetTheLeaveTypeList("");
        CallpostToGetTheLeaveTypeList.enqueue(new Callback<LeaveTypeModel>() {
            @Override
            public void onResponse(@NonNull  Call<LeaveTypeModel> call, @NonNull  Response<LeaveTypeModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // An empty list counts as a failure and is not delivered as a
                                // success. For example, Success 1 with zero items yields the
                                // justErrorCode text plus " 15".
                                if (response.body().getData().size() > 0) {
                                    lisner.OnLeaveTypePostSuccess((ArrayList) response.body().getData());
                                } else {
                                    lisner.OnLeaveTypePostFail(context.getString(R.string.justErrorCode) + " 15", context.getString(R.string.internalError), false);
                                }
                            } else {
                                lisner.OnLeaveTypePostFail(context.getString(R.string.justErrorCode) + " 16", context.getString(R.string.internalError), false);
                            }
                        } else {
                            // When the server answers but reports Success other than 1, its own
                            // Msg becomes the message and the title is the alert string.
                            lisner.OnLeaveTypePostFail(response.body().getMsg(), context.getString(R.string.alert), false);
                        }
                    } else {
                        lisner.OnLeaveTypePostFail(context.getString(R.string.justErrorCode) + " 17", context.getString(R.string.internalError), false);
                    }

                } else {
                    lisner.OnLeaveTypePostFail(context.getString(R.string.justErrorCode) + " 18", context.getString(R.string.ServerNotresponding), false);
                }
            }

            @Override
            public void onFailure(Call<LeaveTypeModel> call, Throwable t) {
                // Retrofit reaches onFailure when no response is received, including when the call
                // was cancelled. So a cancel made in reqToMVPOnStop can still arrive here as the
                // no-internet message with suffix " 19" and the flag true.
                lisner.OnLeaveTypePostFail(context.getString(R.string.noInternetMessage) + " 19", context.getString(R.string.noInternetAlert), true);
            }
        });
    }

    @Override
    public void reqToPostLeaveApplyFromInteractor(Context context, String LeaveType, String fromDate, String toDate, String halfDaySelected, String halfSessionSelected, String leaveRemark, OnLeaveApplyLisner lisner) {
        // The login gate. In the else branch only a toast is shown and the listener is never
        // called.
        if (PreferenceUtils.checkUserisLogedin(context)) {
            postTheLeaveToServer(context,LeaveType,fromDate,toDate,halfDaySelected,halfSessionSelected,leaveRemark,lisner);
        } else {
            Toast.makeText(context,"Session Lost Login back",Toast.LENGTH_SHORT).show();
        }

    }


    private void postTheLeaveToServer(Context context, String LeaveType, String fromDate, String toDate, String halfDaySelected, String halfSessionSelected, String leaveRemark, OnLeaveApplyLisner lisner) {

        System.out.println("LLLLLLLLLLLLL----------leaveType----"+LeaveType);
        System.out.println("LLLLLLLLLLLLL----------fromDate----"+fromDate);
        System.out.println("LLLLLLLLLLLLL----------toDate----"+toDate);
        System.out.println("LLLLLLLLLLLLL----------halfDaySelected----"+halfDaySelected);
        System.out.println("LLLLLLLLLLLLL----------halfSessionSelected----"+halfSessionSelected);
        System.out.println("LLLLLLLLLLLLL----------remark----"+leaveRemark);
        System.out.println("LLLLLLLLLLLLL----------UserId----"+PreferenceUtils.getUserIdFromThePreference(context));


        APIService apiService= ApiUtils.getAPIService("https://api.sample-host.example/api/Leave/PostAddLeaves/");
        // The user id comes from preferences, not from the parameters. The first argument is a
        // fixed value. The remaining arguments follow the service's order, not this method's:
        // dates first, then leave type, half-day, remark and, last, the half-session value.
        CallpostReqToApplyForLeave=apiService.postReqToApplyForLeave("22",PreferenceUtils.getUserIdFromThePreference(context),fromDate,
                toDate,
                LeaveType,
                halfDaySelected,
                leaveRemark,
                halfSessionSelected);
        CallpostReqToApplyForLeave.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(@NonNull Call<CommRespModel> call, @NonNull Response<CommRespModel> response) {
                // Only HTTP success codes with a body reach the Success check. Any other status,
                // or an empty body, becomes code 21.
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getSuccess() == 1) {
                        lisner.OnLeaveApplySuccess(response.body().getMsg(),context.getString(R.string.alert),false);
                    } else {
                        lisner.OnLeaveApplyFail(response.body().getMsg(),context.getString(R.string.alert),false);
                    }
                } else {
                    // The flag stays false here because the server did respond, even with an error
                    // status or an empty body.
                    lisner.OnLeaveApplyFail(context.getString(R.string.justErrorCode)+ " 21",context.getString(R.string.ServerNotresponding),false);
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Transport failure, or a cancelled call, gives suffix " 22" with the flag true,
                // which marks it as a connectivity problem.
                lisner.OnLeaveApplyFail(context.getString(R.string.noInternetMessage)+ " 22",context.getString(R.string.noInternetAlert),true);
            }
        });
    }
}
