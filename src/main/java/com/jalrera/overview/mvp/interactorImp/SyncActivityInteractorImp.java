/*
 * Reads pending rows from OfflineDatabase, turns each into a JSONObject, and posts the batch
 * through an APIService built per request by ApiUtils. Each callback then reports back to the
 * caller's listener. The upload methods all follow the same path: build the array, send it with
 * enqueue, and on a 2xx response with a body check getSuccess() == 1 before deleting local rows
 * and passing on the server message. Every non-success path calls the listener's fail method with
 * a message, the alert title, and a flag that is true only when the request failed in transport.
 * The Call fields hold the latest request so stopSyncInteractor can cancel it.
 */
package com.jalrera.overview.mvp.interactorImp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.database.OfflineModels.AttendenceList;
import com.jalrera.overview.model.CommRespModel;
import com.jalrera.overview.model.ModeOfTravelResModel;
import com.jalrera.overview.model.UserLocDataModel;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.mvp.interactor.SyncActivityInteractor;
import com.jalrera.overview.retrofitapi.APIService;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads locally stored check-ins, check-outs, live-track points and visits in batches, and
 * fetches the mode-of-travel list. Each upload clears its local rows only after the server
 * reports success, so unsent rows stay for the next attempt.
 */
public class SyncActivityInteractorImp implements SyncActivityInteractor {

    /**
     * Holds the most recent check-in request so stopSyncInteractor can cancel it; each new
     * check-in sync replaces the reference.
     */
    private Call<CommRespModel> callpostToPerformCheckIn = null;

    /**
     * Check-in rows are read once into a local list before sending, so the request carries a
     * snapshot of the table at call time. With no stored rows the body is still sent, as
     * {"CheckInList":[]}.
     */
    @Override
    public void reqToPerformCheckInFromServer(final SyncCheckinReports listner, final Context context) {
        APIService mAPIService;
        mAPIService = ApiUtils.getAPIService("https://api.fieldsync.example/api/Attendance/PostCheckIn/");
        // The same database object is captured by the callback so the delete runs against it after
        // the response.
        final OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        ArrayList<AttendenceList> user_checkins = new ArrayList<>();
        user_checkins.addAll(offlineDatabase.getUserCheckIn());

        for (AttendenceList checkIn : user_checkins)
            try {
                jsonObject = new JSONObject();
                jsonObject.put("EmployeeID", PreferenceUtils.getUserIdFromThePreference(context));
                jsonObject.put("Latitude", checkIn.getCheckInLatitude());
                jsonObject.put("Longitude", checkIn.getCheckInLongitude());
                // Double quotes are removed from the stored address before it is put into JSON, so
                // a value like a"b is sent as ab.
                jsonObject.put("Location", checkIn.getCheckInLocation().replaceAll("\"", ""));
                jsonObject.put("BatteryPerc", checkIn.getBatteryPresentage());
                jsonObject.put("SignalStrenth", checkIn.getSignalStrength());
                jsonObject.put("NetworkType", checkIn.getNetworkType());
                jsonObject.put("MockLocation", checkIn.getIsMock());
                // The check-in time doubles as the reference number the server receives for this
                // check-in.
                jsonObject.put("CheckInRefNo", checkIn.getCheckInTime());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // A JSONException on one row reports failure with suffix " 8" but does not stop
                // the loop, so the remaining rows are still added and the request is still sent.
                listner.OnCheckInFailListner(context.getString(R.string.justErrorCode) + " 8", context.getString(R.string.alert), false);
            }

        // The array is wrapped under a single key, giving a body of the form
        // {"CheckInList":[{...},{...}]}.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("CheckInList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestJson = requestObject.toString().replace("\\", "\\");
        System.out.println("ooooooooooo------Checkin details to server-------" + requestJson);

        // The JSON string is sent as the raw request body with a UTF-8 JSON media type rather than
        // being converted from a model object.
        callpostToPerformCheckIn = mAPIService.postToPerformCheckIn(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (requestJson)));
        callpostToPerformCheckIn.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(@NonNull Call<CommRespModel> call, @NonNull Response<CommRespModel> response) {
                System.out.println("oooooooo000----------callpostToPerformCheckIn------" + new Gson().toJson(response.body()));
                // Both conditions are needed: isSuccessful covers only the HTTP status, and body()
                // can still be null on a 2xx response, which would make getSuccess() throw.
                if (response.isSuccessful() && response.body() != null) {
                    // A 2xx reply can still carry a refusal; only success 1 clears local rows, and
                    // any other value forwards the server's own message with the rows left in
                    // place.
                    if (response.body().getSuccess() == 1) {
                        offlineDatabase.deleteAllCheckIn();
                        listner.OnCheckInSuccesListner(response.body().getMsg());
                    } else {
                        listner.OnCheckInFailListner(response.body().getMsg(), context.getString(R.string.alert), false);
                    }
                } else {
                    // Suffix " 10" marks a non-2xx status or an empty body, so it can be told
                    // apart from the " 11" transport failure below.
                    listner.OnCheckInFailListner(context.getString(R.string.justErrorCode) + " 10", context.getString(R.string.alert), false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommRespModel> call, @NonNull Throwable t) {
                // Transport failures pass true as the last argument; every other failure path in
                // this class passes false.
                listner.OnCheckInFailListner(context.getString(R.string.noInternetMessage) + " 11", context.getString(R.string.alert), true);
            }
        });
    }


    /**
     * Holds the mode-of-travel request so stopSyncInteractor can cancel it.
     */
    private Call<ModeOfTravelResModel> CallpostToGetMOTList = null;

    @Override
    public void reqToGetMOTDataFromServer(final DownloadMOTListner listner, Context context) {
        APIService mAPIService = ApiUtils.getAPIService("https://api.fieldsync.example/api/claim/GetClaimMOT/");
        // Unlike the uploads, this request has no body and reads nothing from the local database.
        CallpostToGetMOTList = mAPIService.callToGetModeOfTravelList();
        CallpostToGetMOTList.enqueue(new Callback<ModeOfTravelResModel>() {
            @Override
            public void onResponse(@NonNull Call<ModeOfTravelResModel> call, @NonNull Response<ModeOfTravelResModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The body is passed on as received for any 2xx response with a body, with no success-flag
                    // check, unlike the upload calls.
                    listner.OnDownloadMOTSuccesListner(response.body());
                } else {
                    // A non-2xx status or empty body uses the not-responding text for both message
                    // and title, with suffix " 19".
                    listner.OnDownloadMOTFailListner(context.getString(R.string.ServerNotresponding) + " 19", context.getString(R.string.ServerNotresponding), false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModeOfTravelResModel> call, Throwable t) {
                // Transport failure uses the no-internet alert title here instead of the generic
                // alert used by the uploads, with suffix " 20".
                listner.OnDownloadMOTFailListner(context.getString(R.string.noInternetMessage) + " 20", context.getString(R.string.noInternetAlert), true);
            }
        });
    }


    /**
     * Holds the most recent check-out request so stopSyncInteractor can cancel it.
     */
    private Call<CommRespModel> callpostToPerformCheckOut = null;

    /**
     * Same path as the check-in upload, but over the stored check-out rows and with an extra
     * reference field per row.
     */
    @Override
    public void reqToPerformCheckOutFromServer(final SyncCheckOutReports listner, final Context context) {
        APIService mAPIService;
        mAPIService = ApiUtils.getAPIService("https://api.fieldsync.example/api/Attendance/PostCheckOut/");
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        final OfflineDatabase offlineDatabase = new OfflineDatabase(context);

        ArrayList<AttendenceList> user_checkouts = new ArrayList<>();
        user_checkouts.addAll(offlineDatabase.getUserCheckOut());

        // A JSONException on a row is swallowed here, so that row is left out of the batch without
        // any listener call.
        for (AttendenceList checkOut : user_checkouts) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("EmployeeID", PreferenceUtils.getUserIdFromThePreference(context));
                jsonObject.put("Latitude", checkOut.getCheckOutLatitude());
                jsonObject.put("Longitude", checkOut.getCheckOutLongitude());
                jsonObject.put("Location", checkOut.getCheckOutLocation().replaceAll("\"", ""));
                jsonObject.put("BatteryPerc", checkOut.getBatteryPresentage());
                jsonObject.put("SignalStrenth", checkOut.getSignalStrength());
                jsonObject.put("NetworkType", checkOut.getNetworkType());
                jsonObject.put("MockLocation", checkOut.getIsMock());
                // Each check-out carries two references: the stored ref number goes under
                // CheckInRefNo and the check-out time under CheckOutRefNo.
                jsonObject.put("CheckInRefNo", checkOut.getRefNo());
                jsonObject.put("CheckOutRefNo", checkOut.getCheckOutTime());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
            }
        }
        // With no stored check-outs the body is {"CheckOutList":[]} and is still posted.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("CheckOutList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestJson = requestObject.toString().replace("\\", "\\");
        System.out.println("oooooooooooo-------------jsonObject----------------" + requestJson);

        callpostToPerformCheckOut = mAPIService.postToPerformCheckOut(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson));
        callpostToPerformCheckOut.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(@NonNull Call<CommRespModel> call, @NonNull Response<CommRespModel> response) {
                System.out.println("oooooooooooo--------callpostToPerformCheckOut------" + new Gson().toJson(response.body()));
                if (response.isSuccessful() && response.body() != null) {
                    // On success 1 the check-out table is cleared through deleteAllCheckOut, and
                    // only then is the success listener told.
                    if (response.body().getSuccess() == 1) {
                        offlineDatabase.deleteAllCheckOut();
                        listner.OnCheckOutSuccesListner(response.body().getMsg());
                    } else {
                        listner.OnCheckOutFailListner(response.body().getMsg(), context.getString(R.string.alert), false);
                    }
                } else {
                    listner.OnCheckOutFailListner(context.getString(R.string.justErrorCode) + " 13", context.getString(R.string.alert), false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommRespModel> call, @NonNull Throwable t) {
                // " 12" marks a transport failure and " 13" a non-2xx response or an empty body, the reverse of the
                // order used for check-ins.
                listner.OnCheckOutFailListner(context.getString(R.string.noInternetMessage) + " 12", context.getString(R.string.alert), true);
            }
        });

    }

    /**
     * Holds the live-track request; stopSyncInteractor does not touch this field.
     */
    private Call<CommRespModel> callpostToPerformLiveTrackSync = null;

    /**
     * Unlike the other uploads, the live-track payload is a bare JSON array, and the user id comes
     * from each stored row rather than from preferences.
     */
    @Override
    public void reqToPerformLiveTrackSyncToServer(Context context, final SyncLiveTrackReport listner) {
        APIService mAPIService;
        mAPIService = ApiUtils.getAPIService("https://api.fieldsync.example/api/tracker/PostLiveTrack/");
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        final OfflineDatabase offlineDatabase = new OfflineDatabase(context);

        ArrayList<UserLocDataModel> userLocDataModelArrayList = new ArrayList<>();
        // This list is read once and captured by the callback, so the rows deleted on success are
        // exactly the ones serialised here.
        userLocDataModelArrayList.addAll(offlineDatabase.getUserLocFromDb());

        for (UserLocDataModel userLocDataModel : userLocDataModelArrayList) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("UserID", userLocDataModel.getUserId());
                jsonObject.put("BatteryStrength", userLocDataModel.getBatteryStrength());
                jsonObject.put("Latitude", userLocDataModel.getLatitude());
                jsonObject.put("Location", userLocDataModel.getLocation());
                jsonObject.put("Longitude", userLocDataModel.getLongitude());
                jsonObject.put("MobileNetwork", userLocDataModel.getMobileNetwork());
                // The row's Unix timestamp is sent as RefNo and is also the key used to delete the
                // row after a successful upload.
                jsonObject.put("RefNo", userLocDataModel.getUnixTimeStamp());
                jsonObject.put("BatteryTemp", userLocDataModel.getBatteryTemp());
                jsonObject.put("NetworkType", userLocDataModel.getNetworkType());
                jsonObject.put("IsOffLine", userLocDataModel.getIsOffline());


                jsonArray.put(jsonObject);
            } catch (JSONException e) {
            }
        }

        // The array itself is the payload with no wrapping key, e.g. [{"UserID":...},{...}].
        String requestJson = jsonArray.toString().replace("\\", "\\");
        System.out.println("oooooooooooo-------------jsonObject----------------" + requestJson);

        // The JSON is passed as a String to postLiveTrackDataToserver instead of as a RequestBody,
        // so how it is encoded depends on that APIService method.
        callpostToPerformLiveTrackSync = mAPIService.postLiveTrackDataToserver(requestJson);
        callpostToPerformLiveTrackSync.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(@NonNull Call<CommRespModel> call, @NonNull Response<CommRespModel> response) {
                System.out.println("oooooooooooo--------callpostToPerformLiveTrackSync------" + new Gson().toJson(response.body()));
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // The location rows sent are removed once the server returns success 1;
                        // rows stored since then stay for the next upload.
                        for (UserLocDataModel userLocDataModel : userLocDataModelArrayList)
                            offlineDatabase.deleteLocFromDb(userLocDataModel.getUnixTimeStamp());
                        listner.OnTrackSuccess(response.body().getMsg());
                    } else {
                        listner.OnTrackFail(response.body().getMsg(), context.getString(R.string.alert), false);
                    }
                } else {
                    // Suffix " 36" marks a non-2xx status or empty body, and " 35" below a
                    // transport failure.
                    listner.OnTrackFail(context.getString(R.string.justErrorCode) + " 36", context.getString(R.string.alert), false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommRespModel> call, @NonNull Throwable t) {
                listner.OnTrackFail(context.getString(R.string.noInternetMessage) + " 35", context.getString(R.string.alert), true);
            }
        });
    }

    /**
     * Holds the most recent visit upload so stopSyncInteractor can cancel it.
     */
    private Call<CommRespModel> callpostToPerformVisits = null;

    @Override
    public void reqToSendVisitToServer(final SyncVisitUpdateReports listner, Context context) {
        APIService mAPIService;
        mAPIService = ApiUtils.getAPIService("https://api.fieldsync.example/api/visit/PostAddVisits/");
        JSONArray jsonArray = new JSONArray();
        final OfflineDatabase offlineDatabase = new OfflineDatabase(context);

        ArrayList<VisitsModel> visitsList = new ArrayList<>();
        // Visits are read through getVisitsList with the arguments "" and "1"; only the rows it
        // returns are sent and later deleted.
        visitsList.addAll(offlineDatabase.getVisitsList("", "1"));

        for (VisitsModel visit : visitsList) {
            // A fresh object per visit is created inside the loop, so a row that fails midway with
            // a JSONException is simply dropped without affecting the next one.
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("Visit_UserID", PreferenceUtils.getUserIdFromThePreference(context));
                jsonObject.put("Visit_Status_ID", visit.getStatusId());
                jsonObject.put("Visit_Date", visit.getDate());
                // Both the previous and the current address have double quotes stripped before
                // they are put into JSON.
                jsonObject.put("Visit_PreviousLocation", visit.getLstAddress().replaceAll("\"", ""));
                jsonObject.put("Visit_PreviousLatitude", visit.getLstLatitude());
                jsonObject.put("Visit_PreviousLongitude", visit.getLstLongitude());
                jsonObject.put("Visit_ProblemStatus_ID", visit.getResultId());
                jsonObject.put("Visit_DistanceTravelled", visit.getKm());
                jsonObject.put("Visit_Longitude", visit.getCurLongitude());
                jsonObject.put("Visit_Latitude", visit.getCurLatitude());
                jsonObject.put("Visit_Location", visit.getCurAddress().replaceAll("\"", ""));
                jsonObject.put("Visit_CustomerName", visit.getName());
                jsonObject.put("Visit_ComplaintNo", visit.getComplaintNo());
                // The reference id sent here is the same key used to delete the visit after
                // success, tying each local row to what the server received.
                jsonObject.put("Visit_ReferenceNo", visit.getReferenceId());
                jsonObject.put("Visit_Remarks", visit.getRemarks());
                jsonObject.put("Visit_BatteryPer", visit.getBatteryPresentage());
                jsonObject.put("Visit_SignalStrenth", visit.getSignalStrength());
                jsonObject.put("Visit_NetworkType", visit.getNetworkType());
                jsonObject.put("Visit_MockLocation", visit.getIsMock());
                jsonObject.put("Visit_Attachment", visit.getAttachments());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
            }
        }
        // The visits are wrapped under VisitList; an empty selection still sends {"VisitList":[]}.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("VisitList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = requestObject.toString().replace("\\", "\\");
        System.out.println("oooooooooooo--------VisitList-----jsonObject----------------" + requestJson);

        callpostToPerformVisits = mAPIService.postToPerformVisit(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (requestJson)));
        callpostToPerformVisits.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(@NonNull Call<CommRespModel> call, @NonNull Response<CommRespModel> response) {
                System.out.println("oooooooooooo--------postToPerformVisit------" + new Gson().toJson(response.body()));
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getSuccess() == 1) {
                        // The visits sent are deleted on success; visits stored since then stay
                        // for the next upload.
                        for (VisitsModel visit : visitsList)
                            offlineDatabase.deleteVisitFromDb(visit.getReferenceId());
                        listner.OnVisitsSuccesListner(response.body().getMsg());
                    } else {
                        listner.OnVisitsFailListner(response.body().getMsg(), context.getString(R.string.alert), false);
                    }
                } else {
                    // This path and the transport failure below send messages with no numeric
                    // suffix, unlike the other requests.
                    listner.OnVisitsFailListner(context.getString(R.string.ServerNotresponding), context.getString(R.string.alert), false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommRespModel> call, @NonNull Throwable t) {
                listner.OnVisitsFailListner(context.getString(R.string.noInternetMessage), context.getString(R.string.alert), true);
            }
        });
    }

    /**
     * Cancels whichever stored requests are non-null; a request that has already completed is
     * still referenced, and cancel is called on it anyway.
     */
    @Override
    public void stopSyncInteractor() {
        if (callpostToPerformCheckIn != null)
            callpostToPerformCheckIn.cancel();

        if (callpostToPerformCheckOut != null)
            callpostToPerformCheckOut.cancel();

        if (callpostToPerformVisits != null) callpostToPerformVisits.cancel();

        if (CallpostToGetMOTList != null)
            CallpostToGetMOTList.cancel();
    }
}
