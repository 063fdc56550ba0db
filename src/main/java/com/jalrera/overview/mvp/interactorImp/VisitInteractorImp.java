/*
 * Reads, stores and downloads field visits for one date, and reports each outcome through listener
 * callbacks. Offline reads and single-visit saves open their own OfflineDatabase. A server
 * download first deletes the stored visits of that date. An AsyncTask then inserts the received
 * list with the value "0" and reports the stored rows back after a delay.
 * requestToGetVisitsFromServer fills the shared fields (context, database, listener, date) that
 * the callbacks and the task read, so it must run before the task. stopMvp cancels the running
 * task and both Retrofit calls that may still be in flight.
 */
package com.jalrera.overview.mvp.interactorImp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.VisitStatusResModel;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.model.VisitsResModel;
import com.jalrera.overview.mvp.interactor.VisitIntractor;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisitInteractorImp implements VisitIntractor {
    /**
     * Assigned only when a server download succeeds; onPostExecute reads it to query the visits
     * just stored.
     */
    private String date = "";

    /**
     * This context and the database below are set by requestToGetVisitsFromServer for its
     * callbacks and task; the other public methods use their own parameters and local instances.
     */
    private Context context = null;

    private OfflineDatabase offlineDatabase = null;

    //requestToGetVisitsFromServer Method Globel Declaration
    private VisitsLoadReport visitsLoadReportGlobel = null;
    /**
     * Hands the downloaded list from saveDateToLocalDb to doInBackground.
     */
    private ArrayList<VisitsModel> visitsModelArrayList = new ArrayList<>();
    /**
     * Kept so stopMvp can cancel it while it runs.
     */
    private AddVisitssToDB addVisitssToDB = null;

    /**
     * Held so stopMvp can cancel the status-list request.
     */
    private Call<VisitStatusResModel> callToGetTypes = null;
    @Override
    public void requestTOgetVisitsFromOffline(Context context, String date, VisitsLoadReport visitsLoadReport) {

        OfflineDatabase offlineDatabase = new OfflineDatabase(context);
        // Uses "0", the same value doInBackground stores downloaded visits with, so rows fetched
        // from the server show up here.
        ArrayList<VisitsModel> visitsList = offlineDatabase.getVisitsList(date, "0");
        System.out.println("ccccccccccc------requestTOgetComplaintsFromOffline---" + new Gson().toJson(visitsList));

        // An empty result is treated as a failure that suggests a refresh, with both flags false.
        if (visitsList.size() > 0) {
            visitsLoadReport.OnVisitsLoadSuccess(visitsList,false);
        }else {
            visitsLoadReport.OnVisitsLoadFailed("Swipe Down to get data from server",context.getString(R.string.alert),false,false);
        }
    }

    /**
     * Stores one visit, then replaces the saved last address and triggers a sync. Each failing
     * step reports its own code: 150 for the insert, 151 for clearing the address, 152 for saving
     * it. When either coordinate is null nothing is stored and no listener method is called.
     */
    @Override
    public void addVisitToDatabase(Context context, VisitsModel visitsModel, VisitReportListner visitReportListner) {
        String  msg = "", title = "";
        boolean isResError = false;
        OfflineDatabase offlineDatabase = new OfflineDatabase(context);

        if (visitsModel.getCurLatitude() != null && visitsModel.getCurLongitude()!= null ) {
            // The visit keeps its own sync status here, unlike downloaded visits; -1 is read as a
            // failed insert.
            long dbResponse = offlineDatabase.addVisitDetails(visitsModel,visitsModel.getSyncStatus());
            if (dbResponse == -1) {

                isResError = false;
                msg = "Adding Visit failed Error code:: 150";
                title = context.getString(R.string.alert);

                visitReportListner.VisitAddedFailed(msg,title,isResError);

            } else {

                // The old address must be cleared first; the new one is saved, and the sync
                // started, only after that succeeds.
                boolean isUpdated = PreferenceUtils.clearLastSubmitedAddress(context);

                if (isUpdated) {
                    boolean isAddressSaved = PreferenceUtils.addLastSubmitedAddress(visitsModel.getCurLatitude(),
                            visitsModel.getCurLongitude(), visitsModel.getCurAddress(), context);

                    if (isAddressSaved) {

                        // Runs only after both the insert and the address update succeed, so the
                        // sync never starts for a visit that failed to save.
                        CommonFunc.performSync(context,"SYNC_ADAPTER_FLAG_FOR_ADD_VISIT");

                        visitReportListner.VisitAddedSuccesFully("Visit updated Successfully");

                    } else {
                        isResError = false;
                        msg = "Not Updated Error code:: 152";
                        title = context.getString(R.string.alert);

                        visitReportListner.VisitAddedFailed(msg,title,isResError);
                    }

                } else {
                    isResError = false;
                    msg = "Not Updated Try Again Error code:: 151";
                    title = context.getString(R.string.alert);

                    visitReportListner.VisitAddedFailed(msg,title,isResError);
                }
            }

        }

    }

    @Override
    public void getVisitProblemStatusListFromServer(Context context, VisitProblemStatusListner statusListner) {

        // The call is stored in a field so stopMvp can cancel it before a callback fires.
        callToGetTypes = ApiUtils.getAPIService("https://accounts.fieldapp.example/api/visit/GetVisitProbStatus/")
                .callToGetVisitProblemStatusList();
        callToGetTypes.enqueue(new Callback<VisitStatusResModel>() {
            @Override
            public void onResponse(Call<VisitStatusResModel> call, Response<VisitStatusResModel> response) {

                System.out.println("vvvvvvvvvvvvttttttttt-----------" + new Gson().toJson(response.body()));

                if (response.isSuccessful() && response.body() != null) {

                    // Only success == 1 counts; any other value reports the server's own message.
                    if (response.body().getSuccess() == 1) {

                        statusListner.OnDownloadSuccesStatusList(response.body());

                    } else {

                        statusListner.OnDownloadFailStatusList(response.body().getMsg(), context.getString(R.string.alert), false);

                    }

                } else {

                    // An HTTP error status or an empty body is reported with code 9; a failed call below uses code
                    // 10 and sets the third flag to true.
                    statusListner.OnDownloadFailStatusList(context.getString(R.string.justErrorCode) + " 9", context.getString(R.string.alert), false);

                }

            }

            @Override
            public void onFailure(Call<VisitStatusResModel> call, Throwable t) {

                // A transport failure with no response passes true as the third flag and uses the
                // no-internet texts with code 10.
                statusListner.OnDownloadFailStatusList(context.getString(R.string.noInternetMessage)
                        + " 10", context.getString(R.string.noInternetAlert), true);

            }
        });
    }

    /**
     * Held for cancellation in stopMvp.
     */
    private Call<VisitsResModel> callToGetVisitsList = null;

    @Override
    public void requestToGetVisitsFromServer(Context appContext, String date, VisitsLoadReport visitsLoadReport) {
        // These fields stay set after the call returns; the callbacks below and AddVisitssToDB
        // read them.
        context = appContext;
        offlineDatabase = new OfflineDatabase(context);
        visitsLoadReportGlobel = visitsLoadReport;

        // Posts the date with the user id read from preferences.
        callToGetVisitsList = ApiUtils.getAPIService("https://accounts.fieldapp.example/api/visit/PostVisitDetails/")
                .postToGetTheVisitsList(date, PreferenceUtils.getUserIdFromThePreference(appContext));
        callToGetVisitsList.enqueue(new Callback<VisitsResModel>() {
            @Override
            public void onResponse(Call<VisitsResModel> call, Response<VisitsResModel> response) {

                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getSuccess() == 1) {
                        // The date field changes only on success; AddVisitssToDB reads it.
                        VisitInteractorImp.this.date = date;

                        // Deleting first makes a repeat download of the same date replace its rows
                        // instead of adding duplicates.
                        offlineDatabase.deleteDatedVisits(VisitInteractorImp.this.date);

                        // The list from the body is cast to ArrayList before the task takes it.
                        saveDateToLocalDb((ArrayList<VisitsModel>) response.body().getVisit());

                    } else {

                        // Clears the stored visits of the requested date
                        offlineDatabase.deleteDatedVisits(date);
                        // A failure reported by the server passes true as the fourth flag; an HTTP
                        // error passes false.
                        visitsLoadReportGlobel.OnVisitsLoadFailed(response.body().getMsg(),
                                appContext.getString(R.string.alert), false, true);
                    }

                } else {

                    // Code 11 marks an HTTP error status or an empty body and code 12 marks a call that got no
                    // response.
                    visitsLoadReportGlobel.OnVisitsLoadFailed(appContext.getString(R.string.justErrorCode) + " 11",
                            appContext.getString(R.string.alert), false, false);
                }
            }

            @Override
            public void onFailure(Call<VisitsResModel> call, Throwable t) {
                System.out.println("vvvvvvvvvvv-----------" + t.getMessage());
                System.out.println("vvvvvvvvvvv-----------" + t.getLocalizedMessage());

                // A call that got no response passes true as the third flag and false as the
                // fourth.
                visitsLoadReportGlobel.OnVisitsLoadFailed(appContext.getString(R.string.noInternetMessage) + " 12",
                        appContext.getString(R.string.noInternetAlert), true, false);
            }
        });
    }

    @Override
    public void stopMvp() {
        // Cancels the task only while its status is RUNNING; cancel(true) keeps onPostExecute from
        // running.
        if (addVisitssToDB != null && addVisitssToDB.getStatus() == AsyncTask.Status.RUNNING) {
            addVisitssToDB.cancel(true);

        }

        if (callToGetTypes != null) {
            callToGetTypes.cancel();
        }

        if (callToGetVisitsList != null) {
            callToGetVisitsList.cancel();
        }

    }

    /**
     * The list must be in the field before execute, because doInBackground reads it instead of
     * taking arguments.
     */
    private void saveDateToLocalDb(ArrayList<VisitsModel> visitsModelList){
        visitsModelArrayList =visitsModelList;

        addVisitssToDB = new AddVisitssToDB();
        addVisitssToDB.execute();

    }

    /**
     * Inserts the downloaded visits off the main thread; onPostExecute then reports to the
     * listener.
     */
    public class AddVisitssToDB extends AsyncTask {


        /**
         * The fourth flag is true on both outcomes, as for other server-side results.
         */
        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);

            // This runs on the main thread after doInBackground. The Handler below binds to this
            // thread's looper, so the delayed report runs there too.
            ArrayList<VisitsModel> visitsModels = offlineDatabase.getVisitsList(date, "0");

            // Reports the visits of the date after a two second delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // An empty list, for example when the server sent no visits, is reported as
                    // "No Data Found".
                    if (visitsModels.size() > 0) {
                        visitsLoadReportGlobel.OnVisitsLoadSuccess(visitsModels, true);

                    } else {
                        visitsLoadReportGlobel.OnVisitsLoadFailed("No Data Found",
                                context.getString(R.string.alert), false, true);
                    }
                }
            }, 2000);

        }

        @Override
        public final Object doInBackground(Object[] objects) {

            // Each visit is inserted with the value "0", and the insert results are not checked;
            // the task returns null, which onPostExecute ignores.
            for (VisitsModel visitsModel : visitsModelArrayList) {
                offlineDatabase.addVisitDetails(visitsModel, "0");
            }

            return null;
        }

    }

}
