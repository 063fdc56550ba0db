/*
 * Sends an employee's expense claims and reimbursement requests to the server through Retrofit, or
 * stores a claim locally for a later sync, and reports each outcome to a listener the caller
 * passes in. Each server method reads the user id from preferences, builds its call, enqueues it
 * asynchronously and keeps the pending Call in a field of its own. stopClaimMvp cancels whatever
 * those four fields hold, so it should run when the caller stops needing the results. A response
 * counts as success only when it is a 2xx with a body whose success value is 1. Otherwise the
 * listener's fail method gets a message, a title and a flag that is true only from onFailure.
 */
package com.jalrera.overview.mvp.interactorImp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.ClaimEntryModel;
import com.jalrera.overview.model.ClaimListRespModel;
import com.jalrera.overview.model.CommRespModel;
import com.jalrera.overview.model.ReimburseResModel;
import com.jalrera.overview.mvp.interactor.ClaimOldInteractor;
import com.jalrera.overview.retrofitapi.APIService;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimOldInteractorImps implements ClaimOldInteractor {
    /**
     * Each field keeps only the latest call of its kind, so starting a second request of the same
     * kind overwrites it and stopClaimMvp can then cancel only the newer one.
     */
    private Call<CommRespModel> CallpostReqToApplyForDayClaims = null;
    private Call<ClaimListRespModel> CallpostReqToClaimDetails = null;
    private Call<ReimburseResModel> CallpostReqToClaimReimbursList = null;
    private Call<ReimburseResModel> CallpostReqToGenerateReimbursList = null;

    @Override
    public void addClaimAppliedToServer(final Context context, final ClaimEntryModel claimEntryModel, final ClaimApplyReports claimApplyReports) {
        System.out.println("sssssssssss---------getTodaysClaimDetails-----"+new Gson().toJson(claimEntryModel));
        // The add-claim endpoint takes the claim as a raw JSON body, unlike the download methods
        // below, which pass the user id and their other values as separate arguments of the
        // service method.
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.expenses.example/api/claim/PostAddClaim/");
        JSONObject requestObject = new JSONObject();
        // If any put throws, the stack trace is printed and the request still goes out with only
        // the keys added before the failure.
        try{
            // Keys must match the server's field names exactly; each claim category is sent as an
            // amount paired with an attachment value, and the two modes of transport are sent as
            // ids.
            requestObject.put("RefNo", claimEntryModel.getReferenceNo());
            // The employee id comes from stored preferences rather than from the model, so the
            // model carries only the claim data itself.
            requestObject.put("EmployeeID", PreferenceUtils.getUserIdFromThePreference(context));
            requestObject.put("LocalMOTID", claimEntryModel.getLocalMOTId());
            requestObject.put("Rate", claimEntryModel.getLocalRate());
            requestObject.put("LocalClaimAmount", claimEntryModel.getLocalRate());
            requestObject.put("LocalClaimAttachment", claimEntryModel.getLocalAttachments());
            requestObject.put("OSMOTID", claimEntryModel.getTravelMOTId());
            requestObject.put("OSClaimAmount", claimEntryModel.getTravelAmount());
            requestObject.put("OSClaimAttachment", claimEntryModel.getTravelAttachments());
            requestObject.put("FoodClaimAmount", claimEntryModel.getFoodAmount());
            requestObject.put("FoodClaimAttachment", claimEntryModel.getFoodAttachments());
            requestObject.put("HotelClaimAmount", claimEntryModel.getHotelAmount());
            requestObject.put("HotelClaimAttachment", claimEntryModel.getHotelAttachments());
            requestObject.put("OthersClaimAmount", claimEntryModel.getOthersAmount());
            requestObject.put("OthersClaimAttachment", claimEntryModel.getOthersAttachments());
            requestObject.put("ClaimDate", claimEntryModel.getClaimDate());
            requestObject.put("Remarks", claimEntryModel.getRemarks());

        }catch(Exception e){
            e.printStackTrace();
        }
        String requestJson = requestObject.toString().replace("\\", "\\");
        System.out.println("oooooooooooo--------CallpostReqToApplyForDayClaims-----jsonObject----------------"+requestJson);

        // The explicit UTF-8 JSON media type makes the string the raw request body; the call is
        // kept in the field so stopClaimMvp can cancel it while it is pending.
        CallpostReqToApplyForDayClaims = mAPIService.postReqToApplyClaims(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),requestJson));

        CallpostReqToApplyForDayClaims.enqueue(new Callback<CommRespModel>() {
                                                                 @Override
                                                                 public void onResponse(@NonNull Call<CommRespModel> call, @NonNull Response<CommRespModel> response) {
                                                                     System.out.println("sssssssssss---------CallpostReqToApplyForDayClaims-----"+new Gson().toJson(response.body()));
                                                                     // A 2xx with a null body is handled like an HTTP
                                                                     // error, which keeps the getSuccess and getMsg calls
                                                                     // below from dereferencing null.
                                                                     if (response.isSuccessful() && response.body() != null) {
                                                                         // Only a success value of exactly 1 counts; for
                                                                         // example, a body with success 0 goes to
                                                                         // OnClaimApplyFailed with the server's own message
                                                                         // under the alert title.
                                                                         if (response.body().getSuccess() == 1) {
                                                                                     claimApplyReports.OnClaimApplySuccess(response.body().getMsg());
                                                                         }else{
                                                                             claimApplyReports.OnClaimApplyFailed(response.body().getMsg(), context.getString(R.string.alert),false);
                                                                         }
                                                                     }else{
                                                                         // A non-2xx status or an empty body reports the same "not responding"
                                                                         // text as both message and title.
                                                                         claimApplyReports.OnClaimApplyFailed( context.getString(R.string.ServerNotresponding), context.getString(R.string.ServerNotresponding),false);

                                                                     }
                                                                 }

                                                                 @Override
                                                                 public void onFailure(@NonNull Call<CommRespModel> call, @NonNull Throwable t) {
                                                                     System.out.println("sssssssssss---------onFailure-----"+t.getMessage());

                                                                     // Retrofit calls onFailure for transport errors and
                                                                     // for cancellation alike, so a call cancelled by
                                                                     // stopClaimMvp also arrives here with the
                                                                     // no-internet text; this is the only branch that
                                                                     // passes true.
                                                                     claimApplyReports.OnClaimApplyFailed(context.getString(R.string.noInternetMessage), context.getString(R.string.noInternetAlert),true );
                                                                 }
                                                             }
        );

    }

    @Override
    public void addClaimAppliedToOffline(Context context, ClaimEntryModel claimEntryModel, ClaimApplyReports claimApplyReports) {
        // Needs no network: the claim is written to the local database and a sync is requested,
        // and the listener hears the result at once instead of through a callback.
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        // At most one claim per date: if the database already counts a row for this date when
        // queried with "0", the new claim is refused with a message that names the date.
        if(offlineDatabase.getClaimCountFromDb(claimEntryModel.getClaimDate(),"0")>0){
            claimApplyReports.OnClaimApplyFailed(claimEntryModel.getClaimDate()+" claim already exists!!","Alert",false);

        }else{
            // The insert is made with "1" as its second argument; a returned row id of -1 is
            // treated as a failed insert and reported under the "Alert" title.
            long rowId = offlineDatabase.addClaimDetails(claimEntryModel, "1");
            if(rowId!=-1){
                // The sync is requested only after a successful insert, so no sync is triggered
                // when nothing was stored.
                CommonFunc.performSync(context, "SYNC_ADAPTER_FLAG_FOR_ADD_CLAIMS");
                claimApplyReports.OnClaimApplySuccess("Updated Successfully");
            }else{
                claimApplyReports.OnClaimApplyFailed("Failed Try Again","Alert",false);
            }

        }

    }

    @Override
    public void reqToDownloadClaimReimburseFromServer(final Context context, String fromDate, String toDate, final ClaimReimburseReport claimReimburseReport) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.expenses.example/api/Reimbursement/PostGenerateReimbursment/");
        // fromDate and toDate are passed to the service exactly as given; no check of their format
        // or order is made here.
        CallpostReqToClaimReimbursList = mAPIService.postReqToGetReimburseList(PreferenceUtils.getUserIdFromThePreference(context), fromDate,toDate);
        CallpostReqToClaimReimbursList.enqueue(new Callback<ReimburseResModel>() {
            @Override
            public void onResponse(@NonNull Call<ReimburseResModel> call, @NonNull Response<ReimburseResModel> response) {
                System.out.println("---cccccccccc-------CallpostReqToClaimReimbursList---"+new Gson().toJson(response.body()));
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // The reimbursement list from the body is handed to the listener cast to a
                        // raw ArrayList.
                        claimReimburseReport.onDownloadReimburseListSuccess((ArrayList) response.body().getReimbursmentList());
                    }else{
                        claimReimburseReport.onDownloadReimburseListFail( response.body().getMsg(), context.getString(R.string.internalError),false);
                    }
                }else{
                    // Each failure path in these download methods appends its own suffix to the
                    // message (25 here, 26 in onFailure), so the text shown tells which path was
                    // taken.
                    claimReimburseReport.onDownloadReimburseListFail( context.getString(R.string.ServerNotresponding) + " 25", context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReimburseResModel> call, @NonNull Throwable t) {
                System.out.println("---zzzzzzzzzzzzzzzz------onFailure---"+t.getMessage());
                // The title is the internal-error text even for a transport failure, unlike claim
                // submission, which uses the no-internet alert title.
                claimReimburseReport.onDownloadReimburseListFail( context.getString(R.string.noInternetMessage) + " 26", context.getString(R.string.internalError),true);

            }
        });
    }

    @Override
    public void reqToDownloadClaimsListFromServer(final Context context, String formDate, String todate, final ClaimListReport claimListReport) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.expenses.example/api/claim/PostClaimDetails/");
        // Same flow as the reimbursement download but for the claim list between formDate and
        // todate, with the suffixes 23 and 24 on its failure messages.
        CallpostReqToClaimDetails = mAPIService.postReqToGetClaimList(PreferenceUtils.getUserIdFromThePreference(context), formDate,todate);
        CallpostReqToClaimDetails.enqueue(new Callback<ClaimListRespModel>() {
            @Override
            public void onResponse(@NonNull Call<ClaimListRespModel> call, @NonNull Response<ClaimListRespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // On success the claims list is passed on cast to a raw ArrayList; a
                        // server message is reported only on failure.
                        claimListReport.onDownloadClaimListSuccess((ArrayList) response.body().getClaims());
                        }else{
                        claimListReport.onDownloadClaimListFail( response.body().getMsg(), context.getString(R.string.internalError),false);
                    }
                }else{
                    claimListReport.onDownloadClaimListFail( context.getString(R.string.ServerNotresponding) + " 23", context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ClaimListRespModel> call, @NonNull Throwable t) {
                System.out.println("---zzzzzzzzzzzzzzzz------onFailure---"+t.getMessage());
                claimListReport.onDownloadClaimListFail( context.getString(R.string.noInternetMessage) + " 24", context.getString(R.string.internalError),true);

            }
        });

    }

    @Override
    public void reqToDownloadGenerateReimburseFromServer(final Context context, String applyId, final ReimburseGeneratedListner reimburseGeneratedListner) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.expenses.example/api/Reimbursement/PostReimbursementDetails/");
        // Fetches the reimbursement details for one applyId; on success getReimbursmentSelectList,
        // not getReimbursmentList, is handed over, though both downloads use the same response
        // model.
        CallpostReqToGenerateReimbursList = mAPIService.postReqToGetGenerateReimburseList(PreferenceUtils.getUserIdFromThePreference(context), applyId);
        CallpostReqToGenerateReimbursList.enqueue(new Callback<ReimburseResModel>() {
            @Override
            public void onResponse(@NonNull Call<ReimburseResModel> call, @NonNull Response<ReimburseResModel> response) {
                System.out.println("---zzzzzzzzzzz-------CallpostReqToGenerateReimbursList---"+new Gson().toJson(response.body()));
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        reimburseGeneratedListner.onDownloadGeneratedReimburseListSuccess((ArrayList) response.body().getReimbursmentSelectList());
                        }else{
                        reimburseGeneratedListner.onDownloadGeneratedReimburseListFail( response.body().getMsg(), context.getString(R.string.internalError),false);
                    }
                }else{
                    // Suffixes 27 and 28 mark this method's HTTP-error and transport-failure
                    // paths.
                    reimburseGeneratedListner.onDownloadGeneratedReimburseListFail( context.getString(R.string.ServerNotresponding) + " 27", context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReimburseResModel> call, @NonNull Throwable t) {
                System.out.println("---zzzzzzzzzzzzzzzz------onFailure---"+t.getMessage());
                reimburseGeneratedListner.onDownloadGeneratedReimburseListFail( context.getString(R.string.noInternetMessage) + " 28", context.getString(R.string.internalError),true);

            }
        });
    }

    /**
     * Each null check skips a request that was never started; any exception thrown by a cancel is
     * caught and dropped, so the remaining cancels still run and the method does not throw.
     */
    @Override
    public void stopClaimMvp() {
        try{
            if(CallpostReqToApplyForDayClaims!=null){
                CallpostReqToApplyForDayClaims.cancel();
            }
            if(CallpostReqToClaimDetails!=null){
                CallpostReqToClaimDetails.cancel();
            }
            if(CallpostReqToClaimReimbursList!=null){
                CallpostReqToClaimReimbursList.cancel();
            }
            if(CallpostReqToGenerateReimbursList!=null){
                CallpostReqToGenerateReimbursList.cancel();
            }

        }catch (Exception e){

        }

    }
}
