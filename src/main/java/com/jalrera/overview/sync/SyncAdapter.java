/*
 * Runs background sync jobs for attendance, tracking and visits. onPerformSync reads a purpose key
 * from the extras and runs one job: check-in, check-out, live-track upload, a tracking-service
 * check or offline-visit upload. With no key, doAll runs the check-in, visit and live-track jobs
 * together. Uploads go through SyncActivityInteractor, which reports back through the listener
 * methods here, and checkOutPending links a check-in result to a later check-out. Offline visits
 * get their distances one at a time through GetDistanceFromGoogleApi callbacks before they are
 * sent.
 */
package com.jalrera.overview.sync;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.mvp.interactor.ClaimOldInteractor;
import com.jalrera.overview.mvp.interactor.SyncActivityInteractor;
import com.jalrera.overview.mvp.interactorImp.ClaimOldInteractorImps;
import com.jalrera.overview.mvp.interactorImp.SyncActivityInteractorImp;
import com.jalrera.overview.services.TrackingService;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.GetDistanceFromGoogleApi;
import com.jalrera.overview.utils.IsDistanceCalculation;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Implementing every callback interface lets one instance pass itself as the listener for each
 * request it starts and receive the results.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter implements SyncActivityInteractor.SyncCheckinReports, SyncActivityInteractor.SyncCheckOutReports, SyncActivityInteractor.SyncVisitUpdateReports, SyncActivityInteractor.SyncLiveTrackReport, ClaimOldInteractor.ClaimApplyReports, IsDistanceCalculation {
    public ContentResolver mContentResolver = null;
    /**
     * A value of 1 means a check-out request must follow when the current check-in request reports
     * back; both check-in callbacks reset it to 0.
     */
    public int checkOutPending=0;
    private OfflineDatabase offlineDatabase = null;
    private SyncActivityInteractor syncActivityInteractor=null;
    private ClaimOldInteractor claimInteractor=null;
    private Context context=null;

    @SuppressLint("WrongConstant")
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        System.out.println("iiiiiiiiiiii--------SYNC----");

        // With no purpose key, the request names no single job, so the else branch runs the
        // combined work in doAll.
        if(extras.getString("SYNC_ADAPTER_PURPOSE_KEY") != null) {

            String syncFlag=extras.getString("SYNC_ADAPTER_PURPOSE_KEY");
            // A key that matches none of the cases does nothing.
            switch (syncFlag){
            case "SYNC_ADAPTER_FLAG_FOR_CHECK_IN_SYNC": {
                syncActivityInteractor.reqToPerformCheckInFromServer(this, context);
                break;
            }
            case "SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC": {

                syncActivityInteractor.reqToPerformLiveTrackSyncToServer(context,this);

                break;
            }
            case "SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC": {
                checkTheServiceRunningOrNot(context);
                break;
            }
            // Starts TrackingService only while the manual check-in preference is true, and skips
            // the location permission check that startServiceIfNotRunning makes.
            case "SYNC_ADAPTER_FLAG_FOR_BELOW_LOLOIPO": {
                if(PreferenceUtils.getIsUserCheckedInManually(context,false,null,null,
                        null,null)){
                    context.startService(new Intent(context, TrackingService.class));
                }
                break;
            }
            case "SYNC_ADAPTER_FLAG_FOR_CHECK_OUT_SYNC": {

                int checkCount = offlineDatabase.getCheckInCountFromDb();
                if(checkCount>0){
                    // pending check-ins are sent first; check-out follows in the check-in callbacks
                    checkOutPending=1;
                    System.out.println("sssssssssss-----checkOutStatus-----"+checkOutPending);
                    syncActivityInteractor.reqToPerformCheckInFromServer(this, context);
                }else {
                    System.out.println("sssssssssss--------1-");

                    syncActivityInteractor.reqToPerformCheckOutFromServer(this,context);
                }
                break;
            }
            case "SYNC_ADAPTER_FLAG_FOR_ADD_VISIT": {
                System.out.println("sssssssssss----SYNC_ADAPTER_FLAG_FOR_ADD_VISIT-----");
                performOfflineKMSFromDb();

                break;
            }

        }
        } else {
            System.out.println("iiiiiiiiiiii--------SYNC--doAll--");

            doAll();
        }

    }

    /**
     * Restarts tracking when the user checked in manually but the service is not running. The
     * automatic check-out in CommonFunc then runs whether or not a restart happened.
     */
    private void checkTheServiceRunningOrNot(Context context) {
        if(PreferenceUtils.getIsUserCheckedInManually(context, false, null, null,
                null, null)&&!CommonFunc.isServiceRunning(context)){
            startServiceIfNotRunning();
        }
        CommonFunc.performAutomaticCheckOutBySystemItself(context);

    }

    /**
     * Only this constructor sets context, offlineDatabase and both interactors, which
     * onPerformSync and the callbacks all use.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);

        this.context=context;
        mContentResolver = context.getContentResolver();
        if(offlineDatabase!=null)
            offlineDatabase=null;
        offlineDatabase = new OfflineDatabase(context);
        syncActivityInteractor=new SyncActivityInteractorImp();
        claimInteractor=new ClaimOldInteractorImps();

    }

    /**
     * Constructor that also sets whether parallel syncs are allowed.
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();

    }

    /**
     * Starts three threads that run at the same time, for check-in with a check-out after it,
     * offline visits, and live tracking. doAll returns without waiting for any of them.
     */
    private void doAll() {

        System.out.println("sssssssssss-----DO ALL---SYNC--");

        Thread attendenceThread =new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    System.out.println("sssssssssss---attendence-thread-----");
                    triggerCheckIn(SyncAdapter.this);
                }
            }
        });
        attendenceThread.start();

        Thread visitsThread =new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    System.out.println("sssssssssss---visits-thread-----");
                    triggerOfflineVisitsSync(SyncAdapter.this);
                }
            }
        });
        visitsThread.start();

        Thread visitUpdateThread =new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    System.out.println("sssssssssss---live track-thread-----");
                    triggerLiveTrackSync(SyncAdapter.this);
                }
            }
        });
        visitUpdateThread.start();

    }

    public static void triggerCheckIn(SyncAdapter syncAdapter){

        syncAdapter.performCheckInOperation();
    }

    private void performCheckInOperation() {

            // Marks a check-out as due, so whichever check-in callback fires next also requests a
            // check-out.
            checkOutPending=1;

        syncActivityInteractor.reqToPerformCheckInFromServer(this,context);

    }

    public static void triggerOfflineVisitsSync(SyncAdapter syncAdapter){
        syncAdapter.performOfflineKMSFromDb();
    }
    public static void triggerLiveTrackSync(SyncAdapter syncAdapter){

        syncAdapter.performLiveTrackOperation();
    }
    private void performLiveTrackOperation() {

        // The live-track upload is skipped when the stored location count is zero or less.
        int visitKmsCount = offlineDatabase.getUserLocCount();
        if(visitKmsCount>0){

            syncActivityInteractor.reqToPerformLiveTrackSyncToServer(context,this);

        }
    }
    /**
     * Resolves one offline visit's distance per call. distanceCalculationSuccess calls this again,
     * so the list is rescanned until no "Offline-" remark is left. A failed distance lookup sends
     * the visits as they are.
     */
    private void performOfflineKMSFromDb() {

        // A visit whose remark still contains "Offline-" needs a distance before upload; the loop
        // starts a lookup for the first such visit and stops there.
        ArrayList<VisitsModel> pendingKMSList=offlineDatabase.getVisitsList("","1");
        int count=0;

        // distances of offline visits are resolved one at a time; visits are sent once none is left
        for(VisitsModel offlineKMSModel:pendingKMSList){
            if(offlineKMSModel.getRemarks().contains("Offline-")){
                GetDistanceFromGoogleApi getDistanceFromGoogleApi=new GetDistanceFromGoogleApi(context);
                getDistanceFromGoogleApi.getDistance(offlineKMSModel,this);
                break;
            }
            else {
                count++;
            }
        }

        // count matches the list size only if no visit was offline. For example, with 3 visits
        // where the second is offline, the loop stops at count 1 and 1 != 3, so sending waits for
        // the distance callback. An empty list gives 0 == 0 and goes straight to sending.
        if(pendingKMSList.size()==count) {

            performVisitsDataSendOperation();

        }


    }


    private void performVisitsDataSendOperation() {


        // The field is replaced with a fresh OfflineDatabase before the count; no request is made
        // when the count for "1" is zero.
        offlineDatabase = new OfflineDatabase(context);
        int visitsCount = offlineDatabase.getVisitsCountFromDb("1");

        if(visitsCount>0){

            syncActivityInteractor.reqToSendVisitToServer(this,context);
        }


    }



    @SuppressLint("WrongConstant")
    private void startServiceIfNotRunning() {
        // Tracking starts only with location permission. A failing startService is caught and
        // printed, so the sync call carries on.
        if ((PermissionUtils.checkLoactionPermission(context))) {

            try {
                context.startService(new Intent(context, TrackingService.class));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void OnCheckInSuccesListner(String status) {


        System.out.println("sssssssssss--------2-");

        // A check-out follows only a check-in started with the flag set. The flag is cleared so
        // that a later check-in success does not request a second check-out.
        if(checkOutPending==1) {

            System.out.println("sssssssssss--------3-");

            syncActivityInteractor.reqToPerformCheckOutFromServer(this, context);
            checkOutPending=0;
        }

    }

    @Override
    public void OnCheckInFailListner(String status, String errCode, boolean networkReq) {

        // After a failed check-in, check-out is requested only if no check-ins remain stored. If
        // some remain, no check-out is sent in this sync, and the flag is cleared in both cases.
        if(checkOutPending==1) {

            System.out.println("sssssssssss--------3--checkin failure-");
            int checkCount = offlineDatabase.getCheckInCountFromDb();
            if(checkCount<=0){
             syncActivityInteractor.reqToPerformCheckOutFromServer(this,context);
            }
            checkOutPending=0;

        }

    }

    /**
     * This callback and the ones below only print a trace, and the check-out failure callback does
     * nothing at all, so visit, live-track, claim and check-out results change no state here.
     */
    @Override
    public void OnVisitsSuccesListner(String status) {
        System.out.println("sssssssssss--------5-----OnVisitsSuccesListner-----");

    }

    @Override
    public void OnVisitsFailListner(String status, String errCode, boolean networkReq) {
        System.out.println("sssssssssss--------6-----OnVisitsFailListner-----");

    }

    @Override
    public void OnTrackSuccess(String status) {

        System.out.println("sssssssssss--------7-----OnTrackSuccess-----");


    }

    @Override
    public void OnTrackFail(String status, String errCode, boolean networkReq) {
        System.out.println("sssssssssss--------8-----OnTrackFail-----");
    }


    @Override
    public void OnClaimApplySuccess(String status) {

        System.out.println("sssssssssss--------9-----OnTrackFail-----");

    }

    @Override
    public void OnClaimApplyFailed(String status, String errCode, boolean networkReq) {

        System.out.println("sssssssssss--------10-----OnTrackFail-----");
    }

    @Override
    public void OnCheckOutSuccesListner(String status) {

        System.out.println("sssssssssss--------4---OnCheckOutSuccesListner---");

    }

    @Override
    public void OnCheckOutFailListner(String status, String errCode, boolean networkReq) {

    }

    @Override
    public void distanceCalculationSuccess(String kms, VisitsModel visitsModel) {
        // Stores the resolved distance for this visit, then scans the list again for the next
        // visit still marked offline.
        offlineDatabase.updateVisitDistanceDetails(visitsModel);
        performOfflineKMSFromDb();

    }

    @Override
    public void distanceCalculationFailed(String errCode) {
        // The visits are sent as they are, so one visit without a distance holds none of them back.
        performVisitsDataSendOperation();
    }
}
