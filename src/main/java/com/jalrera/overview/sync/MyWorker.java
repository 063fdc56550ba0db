/*
 * Uploads data stored offline as a WorkManager worker. doWork runs doAll, which starts three
 * threads: one sends queued check-ins and then check-outs, one fills in distances for visits
 * marked "Offline-" and then sends visits, and one sends stored live-track locations. doAll joins
 * all three threads. Afterwards, if the last submitted address is "na" in any case and has
 * coordinates, doWork looks up an address and stores it when one is found. The check-in callbacks
 * chain the check-out sync through checkOutStatus.
 */
package com.jalrera.overview.sync;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.LastSubmitedModel;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.mvp.interactor.SyncActivityInteractor;
import com.jalrera.overview.mvp.interactorImp.SyncActivityInteractorImp;
import com.jalrera.overview.utils.ConvertAddressUtils;
import com.jalrera.overview.utils.GetDistanceFromGoogleApi;
import com.jalrera.overview.utils.IsDistanceCalculation;
import com.jalrera.overview.utils.PreferenceUtils;

import java.util.ArrayList;

public class MyWorker extends Worker implements SyncActivityInteractor.SyncCheckinReports, IsDistanceCalculation, SyncActivityInteractor.SyncLiveTrackReport, SyncActivityInteractor.SyncCheckOutReports, SyncActivityInteractor.SyncVisitUpdateReports {

    /**
     * Used for database and interactor calls; the address callback reads it through
     * getWorkerContext.
     */
    private Context context;
    /**
     * 1 means a check-out sync is still due after the check-in result. The check-in callbacks
     * reset it to 0, so they request a check-out at most once.
     */
    private int checkOutStatus = 0;

    /**
     * Replaced with a new instance in performVisitsDataSendOperation.
     */
    private OfflineDatabase offlineDatabase;
    private SyncActivityInteractor syncActivityInteractor = null;

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        offlineDatabase = new OfflineDatabase(context);
        syncActivityInteractor = new SyncActivityInteractorImp();
    }

    @SuppressLint("WrongConstant")
    @NonNull
    @Override
    public Result doWork() {
        // Returns once its threads have handed each waiting kind to its request, so the result
        // comes after them. Success is returned whatever the outcome, including after an exception.
        doAll();
        try {
            LastSubmitedModel lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(context);
            if (lastSubmitedModel != null) {
                if (lastSubmitedModel.getLastSubmitedAddress() != null &&
                        !lastSubmitedModel.getLastSubmitedAddress().isEmpty() &&
                        lastSubmitedModel.getLastSubmitedAddress().toLowerCase().equals("na")) {
                    ConvertAddressUtils convertAddressUtils = new ConvertAddressUtils(context);
                    // The coordinates are parsed as doubles; a non-numeric value throws
                    // NumberFormatException, which the catch below absorbs.
                    if (lastSubmitedModel.getLastSubmitedAddressLat() != null &&
                            lastSubmitedModel.getLastSubmitedAddressLng() != null) {
                        convertAddressUtils.getAddressFromLatLng(Double.parseDouble
                                        (lastSubmitedModel.getLastSubmitedAddressLat()),
                                Double.parseDouble(lastSubmitedModel.getLastSubmitedAddressLng()),
                                new ConvertAddressUtils.OnLastUpdatedAddressResponce() {
                                    @Override
                                    public void success(String localAdress) {
                                        // A failed lookup leaves "NA" in place, so a later run
                                        // tries again.
                                        if (!localAdress.equals("NA")) {
                                            lastSubmitedModel.setLastSubmitedAddress(localAdress);
                                            PreferenceUtils.addLastSubmitedAddress(lastSubmitedModel.getLastSubmitedAddressLat(),
                                                    lastSubmitedModel.getLastSubmitedAddressLng(), localAdress,
                                                    MyWorker.getWorkerContext(MyWorker.this));
                                        }
                                    }
                                });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Result.success();
    }

    private void doAll() {
        System.out.println("sssssssssss-----DO ALL---SYNC----worker");

        Thread checkInThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    System.out.println("sssssssssss---attendence-thread----worker-");
                    performCheckInOperation();
                }
            }
        });
        checkInThread.start();

        Thread visitsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    System.out.println("sssssssssss---visits-thread----worker-");
                    performOfflineKMSFromDb();
                }
            }
        });
        visitsThread.start();

        Thread liveTrackThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    System.out.println("sssssssssss---live track-thread----worker-");
                    performLiveTrackOperation();
                }
            }
        });
        liveTrackThread.start();
        // Waits for all three threads. If interrupted, the interrupt flag is restored and the
        // remaining joins are skipped.
        try {
            checkInThread.join();
            visitsThread.join();
            liveTrackThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void performCheckInOperation() {
        // Set before the count check. If no check-ins are queued, queued check-outs are sent at
        // once, as no check-in callback will send them.
        checkOutStatus = 1;
        if (offlineDatabase.getCheckInCountFromDb() > 0) {
            // The check-in result arrives in OnCheckInSuccesListner or OnCheckInFailListner, which
            // then requests the check-out sync.
            syncActivityInteractor.reqToPerformCheckInFromServer(this, context);
        } else if (offlineDatabase.getCheckOutCountFromDb() > 0) {
            syncActivityInteractor.reqToPerformCheckOutFromServer(this, context);
        }
    }

    private void performLiveTrackOperation() {
        // The request is made only when stored user locations exist.
        if (offlineDatabase.getUserLocCount() > 0) {
            syncActivityInteractor.reqToPerformLiveTrackSyncToServer(context, this);
        }
    }

    /**
     * Handles the first visit with an "Offline-" remark, then stops. The distance success callback
     * saves it and calls this again, so visits are processed one at a time. count equals size only
     * when none remain, including an empty list, and only then are visits sent here; a failed
     * lookup sends them from its callback.
     */
    private void performOfflineKMSFromDb() {
        ArrayList<VisitsModel> visitList = offlineDatabase.getVisitsList("", "1");
        int count = 0;
        // Example: in a list [A, B with "Offline-", C], count reaches 1 at B and the loop breaks;
        // 1 is not 3, so no send happens here.
        for (VisitsModel visitsModel : visitList) {
            if (visitsModel.getRemarks().contains("Offline-")) {
                GetDistanceFromGoogleApi getDistanceFromGoogleApi = new GetDistanceFromGoogleApi(context);
                getDistanceFromGoogleApi.getDistance(visitsModel, this);
                break;
            }
            count++;
        }
        if (visitList.size() == count) {
            performVisitsDataSendOperation();
        }
    }

    private void performVisitsDataSendOperation() {
        // A fresh database instance is used for the count and the send.
        offlineDatabase = new OfflineDatabase(context);
        if (offlineDatabase.getVisitsCountFromDb("1") > 0) {
            syncActivityInteractor.reqToSendVisitToServer(this, context);
        }
    }

    @Override
    public void OnCheckInFailListner(String message, String completeMess, boolean isInternetNotAvailable) {
        if (checkOutStatus == 1) {
            System.out.println("sssssssssss--------3--checkin failure-");
            // Example: after a failed check-in with two check-ins still queued, no check-out is
            // requested, and the status is reset anyway, so a later callback will not request one
            // either.
            if (offlineDatabase.getCheckInCountFromDb() <= 0) {
                syncActivityInteractor.reqToPerformCheckOutFromServer(this, context);
            }
            checkOutStatus = 0;
        }
    }

    @Override
    public void OnCheckInSuccesListner(String message) {
        System.out.println("sssssssssss--------2-");
        if (checkOutStatus == 1) {
            System.out.println("sssssssssss--------3-");
            // On success, the queued check-outs are requested once and the status returns to 0.
            syncActivityInteractor.reqToPerformCheckOutFromServer(this, context);
            checkOutStatus = 0;
        }
    }

    @Override
    public void distanceCalculationFailed(String completMess) {
        // The visits are sent as they are, so one visit without a distance holds none of them back.
        performVisitsDataSendOperation();
    }

    @Override
    public void distanceCalculationSuccess(String distance, VisitsModel visitsModel) {
        // Saves the distance, then scans again for the next "Offline-" visit.
        offlineDatabase.updateVisitDistanceDetails(visitsModel);
        performOfflineKMSFromDb();
    }

    /**
     * Gives the anonymous address callback access to the private context.
     */
    public static Context getWorkerContext(MyWorker syncReportWorker) {
        return syncReportWorker.context;
    }

    @Override
    public void OnCheckOutFailListner(String message, String completeMess, boolean isInternetNotAvailable) {

    }

    @Override
    public void OnCheckOutSuccesListner(String message) {
        System.out.println("sssssssssss--------4---OnCheckOutSuccesListner--worker-");
    }

    @Override
    public void OnVisitsFailListner(String message, String completeMess, boolean isInternetNotAvailable) {
        System.out.println("sssssssssss--------6-----OnVisitsFailListner----worker-");
    }

    @Override
    public void OnVisitsSuccesListner(String message) {
        System.out.println("sssssssssss--------5-----OnVisitsSuccesListner----worker-");
    }

    @Override
    public void OnTrackFail(String failMessage, String completeMess, boolean isInternetNotAvailable) {
        System.out.println("sssssssssss--------8-----OnTrackFail---worker--");
    }

    @Override
    public void OnTrackSuccess(String successMessage) {
        System.out.println("sssssssssss--------7-----OnTrackSuccess---worker--");
    }

    /**
     * These run the same operations directly on the caller's thread, without doAll's threads or
     * joins.
     */
    public static void invokeCheckInOperation(MyWorker syncReportWorker) {
        syncReportWorker.performCheckInOperation();
    }

    public static void invokeOfflineKmsFromDb(MyWorker syncReportWorker) {
        syncReportWorker.performOfflineKMSFromDb();
    }

    public static void invokeLiveTrackOperation(MyWorker syncReportWorker) {
        syncReportWorker.performLiveTrackOperation();
    }
}
