/*
 * Makes sure visit and problem status lists and the Local and OutSource mode-of-travel (MOT) lists
 * are in the offline database, downloading whatever is missing, then broadcasts which groups hold
 * data and stops itself. onStartCommand sets up the context, database and interactors, which every
 * callback below relies on, and then picks where to begin. If statuses are missing, the status
 * callbacks always go on to the MOT request, so both success and failure reach it. The MOT
 * callbacks store the data and call sendBroadcast, which ends the run. If both groups already hold
 * data, the broadcast is sent at once.
 */
package com.jalrera.overview.services.apipostservices;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.LocalMOT;
import com.jalrera.overview.model.ModeOfTravelResModel;
import com.jalrera.overview.model.OutSourceMOT;
import com.jalrera.overview.model.ProblemStatus;
import com.jalrera.overview.model.VisitStatus;
import com.jalrera.overview.model.VisitStatusResModel;
import com.jalrera.overview.mvp.interactor.SyncActivityInteractor;
import com.jalrera.overview.mvp.interactor.VisitIntractor;
import com.jalrera.overview.mvp.interactorImp.SyncActivityInteractorImp;
import com.jalrera.overview.mvp.interactorImp.VisitInteractorImp;
import com.jalrera.overview.utils.CommonFunc;

public class DownloadDataService extends Service implements VisitIntractor.VisitProblemStatusListner, SyncActivityInteractor.DownloadMOTListner {


    /**
     * Assigned in onStartCommand before any request starts; callbacks and sendBroadcast read it
     * and need it to be set.
     */
    private Context         context = null;
    private OfflineDatabase offlineDatabase = null;

    private VisitIntractor          visitIntractor = null;
    private SyncActivityInteractor  syncActivityInteractor = null;

    public DownloadDataService(){}

    @Override
    public void onCreate() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; this service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Set first because the notification channel, database and requests below all use this
        // context.
        context = DownloadDataService.this;

        // The service goes to the foreground before any database or network work, so the whole
        // download runs under a visible notification.
        showTheForegroundNotification();

        offlineDatabase = new OfflineDatabase(context);

        visitIntractor = new VisitInteractorImp();

        syncActivityInteractor = new SyncActivityInteractorImp();

        // Both tables must hold rows to skip the status download; with 5 visit statuses but 0
        // problem statuses, both lists are requested again.
        if(offlineDatabase.getVisitStatusCountFromDb() > 0 && offlineDatabase.getProblemStatusCountFromDb() > 0)
        {
            //do nothing
        }else {
            visitIntractor.getVisitProblemStatusListFromServer(context, DownloadDataService.this);
            // The status callbacks request the MOT data and send the one broadcast.
            return START_NOT_STICKY;
        }

        // MOT data counts as present only when both categories have rows and neither first row has
        // id "0"; the count checks come first, so get(0) never runs on an empty list.
        if(offlineDatabase.getMotCountFromDb("Local") > 0 && offlineDatabase.getMotCountFromDb("OutSource") > 0 &&
                !offlineDatabase.getAllMotList("Local").get(0).getMotId().equals("0") && !offlineDatabase.getAllMotList("OutSource").get(0).getMotId().equals("0")){
            sendBroadcast();
        }else {
            // The reply arrives in OnDownloadMOTSuccesListner or OnDownloadMOTFailListner, and
            // each of them sends the broadcast.
            syncActivityInteractor.reqToGetMOTDataFromServer(DownloadDataService.this, context);
        }
        return START_NOT_STICKY;
    }

    private void showTheForegroundNotification() {

        CommonFunc.CreateTrackingNotificationChannel(context);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        Intent notificationIntent = new Intent(this, NavigationActivity.class);

        PendingIntent pendingIntent;
        // Android 12 and later need an explicit mutability flag, so FLAG_IMMUTABLE is used there;
        // older versions cancel any earlier matching PendingIntent and create a new one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        b.setSmallIcon(R.drawable.app_ticker_icon);
        b.setContentTitle("Overview");
        b.setLargeIcon(icon);
        b.setTicker("Downloading started");
        b.setContentText("Downloading data..");
        b.setContentIntent(pendingIntent);
        b.setPriority(NotificationCompat.PRIORITY_HIGH);
        startForeground(12, b.build());
    }

    @Override
    public void onDestroy() {
    }

    private void sendBroadcast(){
        Intent downloadResultIntent = new Intent("DATA_DOWNLOAD_LISNER_BROADCAST_NAME");
        // Both flags come from the database, not from the callback that ran, so a failed download
        // still reports true when rows stored earlier exist; each flag is true only when both of
        // its tables are non-empty.
        downloadResultIntent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isVisitStatusDownload", (offlineDatabase.getVisitStatusCountFromDb() != 0 && offlineDatabase.getProblemStatusCountFromDb() != 0));
        downloadResultIntent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isMOTDataDownload", (offlineDatabase.getMotCountFromDb("Local") != 0 && offlineDatabase.getMotCountFromDb("OutSource") != 0));

        context.sendBroadcast(downloadResultIntent);

        // The service stops right after broadcasting, so the broadcast is the last step of every
        // run.
        stopSelf();
    }

    @Override
    public void OnDownloadSuccesStatusList(VisitStatusResModel visitStatusResModel) {

        // Every received status is stored before the MOT download is chained.
        for (VisitStatus visitStatus : visitStatusResModel.getVisit()) {

            offlineDatabase.addVisitStatusDetails(visitStatus);
        }

        for (ProblemStatus problemStatus : visitStatusResModel.getProblemStatus()) {

            offlineDatabase.addProblemStatusDetails(problemStatus);
        }

        syncActivityInteractor.reqToGetMOTDataFromServer(DownloadDataService.this,context);
    }

    @Override
    public void OnDownloadFailStatusList(String errorMessage, String dialogTitle, boolean isInterNetError) {

        // The error text is passed as both title and message, and the run still moves on to MOT,
        // so one broadcast always ends it.
        CommonFunc.showTheServiceClassErrorNotification(errorMessage, errorMessage, "NOTIFICATION_TYPE_NOTHING", context, true, false);

        syncActivityInteractor.reqToGetMOTDataFromServer(DownloadDataService.this,context);
    }

    @Override
    public void OnDownloadMOTSuccesListner(ModeOfTravelResModel modeOfTravelResModel) {

        // Works as an upsert keyed on the id as a string plus the category: a row that exists is
        // updated, otherwise a new one is inserted.
        for (LocalMOT localMOT : modeOfTravelResModel.getLocalMOT()){
            if(offlineDatabase.isClaimMOTAlreadyPresent(String.valueOf(localMOT.getLocalMOTID()), "Local"))
            {
                offlineDatabase.updateMOTDetails(localMOT.getLocalMOT(), ""+localMOT.getLocalMOTID(), "Local");
            }else {
                offlineDatabase.addMotDetails(localMOT.getLocalMOT(), ""+localMOT.getLocalMOTID(), "Local");
            }
        }

        for (OutSourceMOT outSourceMOT : modeOfTravelResModel.getOutSourceMOP()){
            if(offlineDatabase.isClaimMOTAlreadyPresent(String.valueOf(outSourceMOT.getOutSourceMOPId()), "OutSource"))
            {
                offlineDatabase.updateMOTDetails(outSourceMOT.getOutSourceMOP(), ""+outSourceMOT.getOutSourceMOPId(), "OutSource");
            }else {
                offlineDatabase.addMotDetails(outSourceMOT.getOutSourceMOP(), ""+outSourceMOT.getOutSourceMOPId(), "OutSource");
            }
        }

        sendBroadcast();
    }

    @Override
    public void OnDownloadMOTFailListner(String errorMessage, String dialogTitle, boolean isInterNetError) {

        CommonFunc.showTheServiceClassErrorNotification(errorMessage, errorMessage, "NOTIFICATION_TYPE_NOTHING", context, true, false);

        // Broadcasting on failure still tells the listener what the database holds from earlier
        // downloads.
        sendBroadcast();
    }
}
