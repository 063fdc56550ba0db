/*
 * Drives a screen that lists offline records waiting to be uploaded and reference lists waiting to
 * be downloaded. It starts each transfer when a row's flag comes back through OnSyncData or
 * OnDataDownload. Counts read from OfflineDatabase feed setTheSyncData, which rebuilds both
 * RecyclerViews on resume, on swipe refresh, on a broadcast with SYNC_RECEIVER_ACTION and after
 * most presenter callbacks. Check-in, check-out and track uploads go straight to
 * SyncActivityPresenter. Visits first pass through a distance step that handles one offline visit
 * per round trip, then go to the presenter upload. One lazily built progress Dialog is shared
 * across these paths.
 */
package com.jalrera.overview.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.adapters.DownloadDataAdapter;
import com.jalrera.overview.adapters.SyncDataAdapter;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.ClaimDetails;
import com.jalrera.overview.model.LocalMOT;
import com.jalrera.overview.model.ModeOfTravelResModel;
import com.jalrera.overview.model.OutSourceMOT;
import com.jalrera.overview.model.ProblemStatus;
import com.jalrera.overview.model.SyncModel;
import com.jalrera.overview.model.VisitStatus;
import com.jalrera.overview.model.VisitStatusResModel;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.mvp.presenter.ClaimOldPresenter;
import com.jalrera.overview.mvp.presenter.SyncActivityPresenter;
import com.jalrera.overview.mvp.presenter.VisitPresenter;
import com.jalrera.overview.mvp.presenterImp.ClaimOldPresenterImps;
import com.jalrera.overview.mvp.presenterImp.SyncActivityPresenterImp;
import com.jalrera.overview.mvp.presenterImp.VisitPresenterImp;
import com.jalrera.overview.mvp.views.ClaimOldView;
import com.jalrera.overview.mvp.views.SyncActivityViews;
import com.jalrera.overview.mvp.views.VisitViews;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.GetDistanceFromGoogleApi;
import com.jalrera.overview.utils.IsDistanceCalculation;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view for three presenters and as the callback target for distance calculation and
 * swipe refresh, so several interface methods here have empty bodies where this screen does not
 * react to that event.
 */
public class SyncActivity extends SupportActivity implements
        SyncActivityViews, SwipeRefreshLayout.OnRefreshListener, VisitViews, ClaimOldView,
        IsDistanceCalculation {

    //Defined services flags
    private static final String SYNC_LOC_FLAG = "SYNC_LOC_FLAG", SYNC_CHECK_IN_FLAG = "SYNC_CHECK_IN_FLAG", SYNC_CHECK_OUT_FLAG = "SYNC_CHECK_OUT_FLAG",
            SYNC_ADD_VISITS_FLAG = "SYNC_ADD_VISITS_FLAG", DOWNLOADED_MOT = "DOWNLOAD_MODE_OF_TRAVEL_DATA", VISIT_STATUS_DOWNLOAD = "DOWNLOAD_VISITS_STATUS_DATA";

    //Broadcast receiver action const
    public static final String  SYNC_RECEIVER_ACTION = "SYNC_RECEIVER_ACTION";

    /**
     * Created in onCreate and recreated in OnSyncData before the check-out test; every count in
     * setTheSyncData reads from it, so it must be set before onResume runs.
     */
    private OfflineDatabase offlineDatabase = null;
    /**
     * Null whenever no dialog exists; dismissProgressDialog resets it so the next show builds a
     * fresh Dialog.
     */
    private Dialog dialogProgress = null;

    /**
     * Holds the Retrofit call made by postOfflineDataToTheServer and is reassigned on each call.
     */
    private Call<ResponseBody> callToSyncDataToTheServer = null;

    private SyncActivityPresenter syncActivityPresenter = null;
    private VisitPresenter visitPresenter = null;
    private ClaimOldPresenter claimPresenter = null;
    /**
     * Tracks receiver registration so the register in onResume and the unregister in onStop stay
     * paired even if either runs twice.
     */
    private boolean isBroadcastRegistred = false;

    /**
     * Static entry used from the receiver and the Retrofit callbacks to rebuild both lists on the
     * given activity.
     */
    public static void refreshSyncData(SyncActivity syncActivity) {
        syncActivity.setTheSyncData();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = findViewById(R.id.content_support);
        // The layout is inflated into the parent's content_support container instead of replacing
        // the content view, so the parent layout and its toolbar stay in place.
        getLayoutInflater().inflate(R.layout.activity_sync, contentView);
        getSupportActionBar().setTitle("Sync");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        offlineDatabase = new OfflineDatabase(this);
        ((SwipeRefreshLayout) findViewById(R.id.activity_sync_top_view_id)).setOnRefreshListener(this);
        // Each presenter receives this activity as its view, so results come back through the
        // success and failure methods further down.
        syncActivityPresenter = new SyncActivityPresenterImp(this);
        visitPresenter = new VisitPresenterImp(this);
        claimPresenter = new ClaimOldPresenterImps(this);
    }

    @SuppressLint("WrongConstant")
    public void OnSyncData(String flag) {
        // Flags map to codes 1 to 4; any other flag leaves -1 and falls to default, which does
        // nothing.
        int syncCode = -1;
        switch (flag) {
            case SYNC_CHECK_IN_FLAG:
                syncCode = 1;
                break;
            case SYNC_ADD_VISITS_FLAG:
                syncCode = 2;
                break;
            case SYNC_LOC_FLAG:
                syncCode = 3;
                break;
            case SYNC_CHECK_OUT_FLAG:
                syncCode = 4;
                break;
        }
        switch (syncCode) {
            case 1:
                syncActivityPresenter.syncCheckInDataFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(this, "Syncing check-in...", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // Visits are not uploaded directly: pending offline visits need a distance first,
                // which performOfflineKMSFromDb handles before it calls the presenter.
                performOfflineKMSFromDb();
                Toast.makeText(this, "Syncing visits...", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                syncActivityPresenter.syncLiveTrackFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
                Toast.makeText(this, "Syncing track data...", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                offlineDatabase = new OfflineDatabase(this);
                // Check-out is uploaded only when no check-in rows remain. For example, 2 pending
                // check-ins show the alert and send nothing, while 0 lets the presenter run.
                if (offlineDatabase.getCheckInCountFromDb() <= 0) {
                    syncActivityPresenter.syncCheckOutDataFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
                    Toast.makeText(this, "Syncing check-out...", Toast.LENGTH_SHORT).show();
                } else {
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Sync Check-In data first", false, this, findViewById(R.id.activity_sync_top_view_id));
                }
                break;

            default:
                break;

        }
        if (flag.equals(SYNC_LOC_FLAG)) {
        }
    }

    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) findViewById(R.id.activity_sync_top_view_id)).setRefreshing(false);
        setTheSyncData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts are delivered only between this registration and the unregister in onStop.
        registerBroadCastStuff();
        showProgressDialog();
        dismissProgressDialog();
        setTheSyncData();
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // Wrapped in try so a failure to unregister cannot skip stopMvp and the dialog
            // dismissal below.
            unregisterBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        syncActivityPresenter.stopMvp();
        dismissProgressDialog();
    }

    public void OnDataDownload(String flag) {
        switch (flag) {
            case DOWNLOADED_MOT:
                // The progress dialog opens and the request starts only when the connectivity
                // check passes.
                if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_sync_top_view_id))) {
                    showProgressDialog();
                    syncActivityPresenter.getMOTFromPresenter(this);
                }
                break;
            case VISIT_STATUS_DOWNLOAD:
                if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_sync_top_view_id))) {
                    showProgressDialog();
                    visitPresenter.getVisitProblemStatusFromPresenter(this);
                }
                break;
        }
    }


    /**
     * Scans visits from getVisitsList with "" and "1" in order and stops at the first one whose
     * remarks contain "Offline-", starting its distance calculation; index counts only the visits
     * passed before it. For example, 3 visits with the second offline give index 1, not 3, so no
     * upload happens yet. An empty list gives 0 == 0 and uploads at once.
     * distanceCalculationSuccess calls back here, so offline visits are handled one per round
     * trip.
     */
    private void performOfflineKMSFromDb() {
        ArrayList<VisitsModel> localVisitList = offlineDatabase.getVisitsList("", "1");
        int index = 0;
        for (VisitsModel localVisitItem : localVisitList) {
            showProgressDialog();
            if (localVisitItem.getRemarks().contains("Offline-")) {
                //Calculate distance
                new GetDistanceFromGoogleApi(this).getDistance(localVisitItem, this);
                break;
            } else {
                index++;
            }
        }
        if (localVisitList.size() == index) {
            syncActivityPresenter.visitsDataUpdateFromPresenter(this, this, findViewById(R.id.activity_sync_top_view_id));
        }
    }

    private void registerBroadCastStuff() {
        // Prevents double registration. Unregistering is guarded the same way because Android
        // throws IllegalArgumentException for a receiver that is not registered.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        if (!isBroadcastRegistred) {
            ContextCompat.registerReceiver(this, syncResultReceiver, new IntentFilter(SYNC_RECEIVER_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
            isBroadcastRegistred = true;
        }
    }

    private void unregisterBroadcast() {
        if (isBroadcastRegistred) {
            unregisterReceiver(syncResultReceiver);
            isBroadcastRegistred = false;
        }
    }

    public BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with SYNC_RECEIVER_ACTION from this app ends the progress, shows its
            // "msg" extra and rebuilds both lists.
            dismissProgressDialog();
            CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), intent.getStringExtra("msg"), false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
            refreshSyncData(SyncActivity.this);
        }
    };

    /**
     * Sends every stored location as one JSON string along with the user id from preferences. The
     * stored locations are deleted only on an HTTP success, so a failed or rejected post keeps
     * them for another try.
     */
    private void postOfflineDataToTheServer() {
        showProgressDialog();
        String jsonOfRequest = new Gson().toJson(new OfflineDatabase(this).getUserLocFromDb()),
                id = PreferenceUtils.getUserIdFromThePreference(this);
        callToSyncDataToTheServer = ApiUtils.getAPIService("https://sync.example/api/PostSaveOfflineCords/")
                .postOfflineCoordinatesToTheServer(jsonOfRequest, id);
        callToSyncDataToTheServer.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), "Offline data synced successfully", false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
                    new OfflineDatabase(SyncActivity.this).deleteAllLocFromDb();
                } else {
                    // Non-2xx answers show error code 81; transport failures in onFailure show
                    // code 80 instead.
                    CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 81", false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
                }
                // Both outcomes rebuild the lists so the track count shows whether the deletion
                // happened.
                refreshSyncData(SyncActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                CommonFunc.commonDialog(SyncActivity.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 80", false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
                refreshSyncData(SyncActivity.this);
            }
        });
    }

    /**
     * Rebuilds both lists from the current database counts with new layout managers and adapters
     * each time, so repeated calls simply replace the rows.
     */
    private void setTheSyncData() {
        //Sync data
        ArrayList<SyncModel> syncList = new ArrayList<>();
        // Each row gets its count text, a boolean that is true when that count is zero, and the
        // flag OnSyncData switches on. For example, 0 locations give "0 track data's to sync" with
        // true.
        syncList.add(new SyncModel(offlineDatabase.getUserLocCount() + " track data's to sync", offlineDatabase.getUserLocCount() == 0, SYNC_LOC_FLAG));
        syncList.add(new SyncModel(offlineDatabase.getCheckInCountFromDb() + " check-in  data's to sync", offlineDatabase.getCheckInCountFromDb() == 0, SYNC_CHECK_IN_FLAG));
        syncList.add(new SyncModel(offlineDatabase.getCheckOutCountFromDb() + " check-out  data's to sync", offlineDatabase.getCheckOutCountFromDb() == 0, SYNC_CHECK_OUT_FLAG));
        // Visits are counted with the same "1" argument that performOfflineKMSFromDb passes to
        // getVisitsList.
        syncList.add(new SyncModel(offlineDatabase.getVisitsCountFromDb("1") + " visits  data's to sync", offlineDatabase.getVisitsCountFromDb("1") == 0, SYNC_ADD_VISITS_FLAG ));

        ((RecyclerView) findViewById(R.id.activity_sync_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.activity_sync_recycleview_id).setNestedScrollingEnabled(false);
        ((RecyclerView) findViewById(R.id.activity_sync_recycleview_id)).setAdapter(new SyncDataAdapter(syncList, this, this, findViewById(R.id.activity_sync_top_view_id)));

        //Download list
        ArrayList<SyncModel> downloadList = new ArrayList<>();
        // A status row appears only when at least one of the two status tables is empty. Its
        // boolean is true only when neither count is zero, so problem count 0 and visit count 5
        // add the row with false.
        if (offlineDatabase.getProblemStatusCountFromDb() <= 0 || offlineDatabase.getVisitStatusCountFromDb() <= 0) {
            downloadList.add(new SyncModel("Download Status list", !(offlineDatabase.getProblemStatusCountFromDb() == 0 || offlineDatabase.getVisitStatusCountFromDb() == 0), VISIT_STATUS_DOWNLOAD));
        }
        // The same rule applies to the two mode-of-travel types, "Local" and "OutSource": the row
        // shows while either type has no rows.
        if (offlineDatabase.getMotCountFromDb("Local") <= 0 || offlineDatabase.getMotCountFromDb("OutSource") <= 0) {
            downloadList.add(new SyncModel("Download Mode of travel list", !(offlineDatabase.getMotCountFromDb("Local") == 0 || offlineDatabase.getMotCountFromDb("OutSource") == 0), DOWNLOADED_MOT));
        }

        ((RecyclerView) findViewById(R.id.activity_download_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.activity_download_recycleview_id).setNestedScrollingEnabled(false);
        ((RecyclerView) findViewById(R.id.activity_download_recycleview_id)).setAdapter(new DownloadDataAdapter(downloadList, this, this, findViewById(R.id.activity_sync_top_view_id)));
        //Download view manage

        if (downloadList.size() == 0) {
            findViewById(R.id.activity_sync_empty_list_textview_id).setVisibility(View.GONE);
        } else {
            findViewById(R.id.activity_sync_empty_list_textview_id).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSyncSuccess(String msg) {
        // The title is the fixed text "success", and the lists are rebuilt so the rows show the
        // counts now in the database.
        CommonFunc.commonDialog(SyncActivity.this, "success", msg, false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
        setTheSyncData();
    }

    @Override
    public void onSyncFailure(String msg, String title, boolean cancel) {
        // Failure leaves the lists as they are, because nothing in the database is expected to
        // have changed.
        CommonFunc.commonDialog(SyncActivity.this, title, msg, cancel, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
    }

    @Override
    public void downloadMOTListSuccess(ModeOfTravelResModel modeOfTravelResModel) {
        // Upserts by ID within each type: existing IDs are updated and new ones are added, while
        // rows missing from the response stay in place.
        for (LocalMOT localMOT : modeOfTravelResModel.getLocalMOT()) {
            if (offlineDatabase.isClaimMOTAlreadyPresent(String.valueOf(localMOT.getLocalMOTID()), "Local")) {
                offlineDatabase.updateMOTDetails(localMOT.getLocalMOT(), localMOT.getLocalMOTID() + "", "Local");
            } else {
                offlineDatabase.addMotDetails(localMOT.getLocalMOT(), localMOT.getLocalMOTID() + "", "Local");
            }
        }
        for (OutSourceMOT outSourceMOT : modeOfTravelResModel.getOutSourceMOP()) {
            if (offlineDatabase.isClaimMOTAlreadyPresent(String.valueOf(outSourceMOT.getOutSourceMOPId()), "OutSource")) {
                offlineDatabase.updateMOTDetails(outSourceMOT.getOutSourceMOP(), outSourceMOT.getOutSourceMOPId() + "", "OutSource");
            } else {
                offlineDatabase.addMotDetails(outSourceMOT.getOutSourceMOP(), outSourceMOT.getOutSourceMOPId() + "", "OutSource");
            }
        }
        setTheSyncData();
    }

    @Override
    public void downloadMOTListFailure(String errMsg, String title, boolean cancel) {
        CommonFunc.commonDialog(SyncActivity.this, title, errMsg, cancel, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
    }

    @Override
    public void visitStatusDownloadSuccess(VisitStatusResModel visitStatusResModel) {
        // Both status tables are cleared before inserting, so they end up holding exactly the
        // server's lists. An empty list in the response leaves its table empty, and the download
        // row returns on the rebuild.
        offlineDatabase.deleteAllVisitStatus();
        offlineDatabase.deleteAllProblemStatus();
        for (VisitStatus visitStatusItem : visitStatusResModel.getVisit()) {
            offlineDatabase.addVisitStatusDetails(visitStatusItem);
        }
        for (ProblemStatus problemStatusItem : visitStatusResModel.getProblemStatus()) {
            offlineDatabase.addProblemStatusDetails(problemStatusItem);
        }
        setTheSyncData();
    }

    @Override
    public void visitStatusDownloadFailure(String err, String title, boolean cancel) {
        CommonFunc.commonDialog(SyncActivity.this, title, err, false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
        // The lists are also rebuilt here, so the download row stays available for another
        // attempt.
        setTheSyncData();
    }

    /**
     * This and the other visit, claim-list and download callbacks with empty bodies are ignored
     * here; the screen reacts only to sync, status, mode-of-travel, claim-apply and distance
     * results.
     */
    @Override
    public void visitAddedSuccesssfully(String msg) {

    }

    @Override
    public void visitAddedFailure(String msg, String title, boolean cancel) {

    }

    @Override
    public void visitsDownloadedSuccessFully(ArrayList<VisitsModel> travelPlanRes, boolean needOnlyOfflinePlan) {

    }

    @Override
    public void visitsDownloadedFailed(String errMsg, String title, boolean cancel, boolean needOnlyOfflinePlan) {

    }

    @Override
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            // The dialog cannot be cancelled and uses a transparent window background, so a back
            // press cannot hide it while a request runs.
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }
        // The isShowing check prevents stacking when several paths call this in a row, as the
        // visit scan does on each iteration.
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            // Dropping the reference means the next showProgressDialog builds a new Dialog for the
            // current activity.
            dialogProgress = null;
        }
    }

    @Override
    public void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimDetailsArrayList) {

    }

    @Override
    public void onDownloadFailClaimsList(String msg, String title, boolean cancel) {

    }

    @Override
    public void afterClaimAppliedSuccess(String msg) {
        CommonFunc.commonDialog(SyncActivity.this, "success", msg, false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
        // The lists are rebuilt after a claim is applied so every count reflects the database.
        setTheSyncData();
    }

    @Override
    public void afterClaimAppliedFailed(String err, String title, boolean cancel) {
        CommonFunc.commonDialog(SyncActivity.this, title, err, cancel, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
    }

    @Override
    public void distanceCalculationSuccess(String msg, VisitsModel visitsModel) {
        dismissProgressDialog();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Stores the computed distance and then rescans the visits, which continues the
        // one-at-a-time loop in performOfflineKMSFromDb.
        offlineDatabase.updateVisitDistanceDetails(visitsModel);
        performOfflineKMSFromDb();
    }

    @Override
    public void distanceCalculationFailed(String err) {
        // Failure ends the loop because no rescan happens, so the remaining visits wait for the
        // next tap on the visits row.
        dismissProgressDialog();
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();

    }
}
