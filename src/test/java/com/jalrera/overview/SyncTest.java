/*
 * Robolectric tests that queue check-ins, check-outs, offline visits and track points in
 * OfflineDatabase, then check that each upload path sends them to the in-process backend and
 * empties the queue. The sync screen is driven through the buttons of its RecyclerView rows. The
 * sync adapter is reached through SyncService's binder, as the system would call it, and the
 * worker through CommonFunc.startWorkManager. Each test polls database counts with waitUntil, then
 * reads what the backend recorded with find. The add* helpers write rows in the shapes the app's
 * own writers use, and sync and runSync replay a requested sync with its extras.
 */
package com.jalrera.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncContext;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.overview.activities.SyncActivity;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.database.OfflineModels.AttendenceList;
import com.jalrera.overview.model.UserLocDataModel;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.services.TrackingService;
import com.jalrera.overview.sync.StubProvider;
import com.jalrera.overview.sync.SyncService;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/**
 * The sync screen and the background sync (sync adapter through its service,
 * and the worker) send the rows waiting in the offline database to the backend replacement.
 */
public class SyncTest extends AppTestBase {

    /**
     * The sync account is registered under this content authority; requestedSync and runSync both
     * use it, first to find the recorded request and then to start the adapter.
     */
    private static final String AUTHORITY = "com.jalrera.overview.provider";

    /**
     * Opened again for each test on the new application's context; tests read queue counts through
     * it while uploads run.
     */
    private OfflineDatabase db;

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in; the helpers and uploads below run as that user, and track
        // points carry USER_ID.
        signIn();
        db = new OfflineDatabase(context());
        // SyncService keeps its adapter in a static field for the process's life; each test here
        // has a new application, so the adapter is built again as in a new process.
        Field field = SyncService.class.getDeclaredField("syncAdapter");
        // setAccessible lets the write through whatever the field's access; a null target is
        // allowed only because the field is static.
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void syncScreenSendsEachKindAndDownloadsTheLists() {
        // Called before any row is queued, so whatever it starts finds the queue empty and cannot
        // take the rows the screen is meant to send.
        startWorkWithNothingWaiting();
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Tapping the drawer's sync item must start SyncActivity; the captured intent then builds
        // the screen, as the system would.
        shadowOf(navigation).clickMenuItem(R.id.base_menu_sync);
        Intent intent = shadowOf(navigation).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), intent.getComponent().getClassName());

        // One row of each kind is queued, so each counter row below reads 1.
        addCheckIn("1700000100000");
        addCheckOut("1700000100000", "1700000900000");
        addOfflineVisit("1700000200000", "Screen Customer");
        addTrackPoint("1700000300000");
        // The screen is built after the rows are queued, so its counters already include them.
        SyncActivity screen = Robolectric.buildActivity(SyncActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.activity_sync_recycleview_id);
        // The rows are in the order track, check-in, check-out, visits; every click position below
        // follows that order.
        assertEquals("1 track data's to sync", rowText(rows, 0));
        assertEquals("1 check-in  data's to sync", rowText(rows, 1));
        assertEquals("1 check-out  data's to sync", rowText(rows, 2));
        assertEquals("1 visits  data's to sync", rowText(rows, 3));

        // Each click's upload is over when that kind's queue count drops to 0, which waitUntil
        // polls for.
        click(rows, 1);
        waitUntil(() -> db.getCheckInCountFromDb() == 0);
        assertEquals("Checked in successfully", latestDialogMessage());
        assertNotNull(find("checkin", "CheckInRefNo", "1700000100000"));
        click(rows, 2);
        waitUntil(() -> db.getCheckOutCountFromDb() == 0);
        // The check-out reaches the backend with CheckInRefNo taken from its queued refNo, which
        // links it to the check-in sent just before.
        assertEquals("1700000100000", String.valueOf(find("checkout", "CheckOutRefNo", "1700000900000").get("CheckInRefNo")));
        click(rows, 3);
        waitUntil(() -> db.getVisitsCountFromDb("1") == 0);
        Map<String, Object> visit = find("visit", "Visit_ReferenceNo", "1700000200000");
        // The visit was queued with km 0; the value sent is the distance the upload looked up, and
        // the "Offline- " prefix is dropped from the remarks.
        assertEquals("0.93", String.valueOf(visit.get("Visit_DistanceTravelled")));
        assertEquals("met the manager", String.valueOf(visit.get("Visit_Remarks")));
        click(rows, 0);
        waitUntil(() -> db.getUserLocCount() == 0);
        assertNotNull(find("track", "RefNo", "1700000300000"));
        // The list is looked up again and row() lays it out anew, so the visits row reflects the
        // emptied queue and shows the Synced label.
        rows = screen.findViewById(R.id.activity_sync_recycleview_id);
        assertEquals("0 visits  data's to sync", rowText(rows, 3));
        assertEquals("Synced", ((TextView) row(rows, 3).findViewById(R.id.configuration_row_fixed_text_id)).getText().toString());

        RecyclerView downloads = screen.findViewById(R.id.activity_download_recycleview_id);
        assertEquals("Download Status list", rowText(downloads, 0));
        assertEquals("Download Mode of travel list", rowText(downloads, 1));
        // A finished download removes its row, so the mode-of-travel row moves up to position 0
        // and the same position is clicked again; after both the adapter holds 0 items.
        click(downloads, 0);
        // One download fills both status tables.
        waitUntil(() -> db.getVisitStatusCountFromDb() > 0 && db.getProblemStatusCountFromDb() > 0);
        downloads = screen.findViewById(R.id.activity_download_recycleview_id);
        click(downloads, 0);
        // Mode-of-travel rows are counted per category: 2 under Local and 3 under OutSource from
        // the backend's data.
        waitUntil(() -> db.getMotCountFromDb("Local") == 2 && db.getMotCountFromDb("OutSource") == 3);
        downloads = screen.findViewById(R.id.activity_download_recycleview_id);
        assertEquals(0, downloads.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_sync_empty_list_textview_id).getVisibility());
    }

    /** The screen's result receiver is not exported: it takes this app's broadcasts alone, and still takes them. */
    @Test
    public void syncResultReceiverIsNotExported() {
        startWorkWithNothingWaiting();
        SyncActivity screen = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // The shadow records each receiver registration with its flags; the loop picks out the one
        // whose receiver is the screen's own field.
        ShadowApplication.Wrapper registered = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) context()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == screen.syncResultReceiver) {
                registered = wrapper;
            }
        }
        assertNotNull(registered);
        // The mask tests only the NOT_EXPORTED bit, so other flags in the registration do not
        // affect the check.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.flags & Context.RECEIVER_NOT_EXPORTED);

        // setPackage makes the broadcast explicit to this app, which a non-exported receiver still
        // accepts; the msg extra becomes the dialog text.
        context().sendBroadcast(new Intent(SyncActivity.SYNC_RECEIVER_ACTION).setPackage(context().getPackageName()).putExtra("msg", "lists synced"));
        // Idling delivers the queued broadcast on the main looper before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("lists synced", latestDialogMessage());
    }

    @Test
    public void backgroundSyncSendsEveryKindThroughTheService() throws Exception {
        // The sync account must exist before performSync asks for a sync on it.
        SplashScreen.CreateSyncAccount(context());
        addCheckIn("1700001100000");
        addCheckOut("1700001100000", "1700001900000");
        addOfflineVisit("1700001200000", "Adapter Customer");
        addTrackPoint("1700001300000");

        // A null flag requests a plain sync: the extras carry no purpose key, they are marked
        // manual, and the adapter then sends every kind.
        CommonFunc.performSync(context(), null);
        Bundle extras = requestedSync();
        assertNull(extras.getString("SYNC_ADAPTER_PURPOSE_KEY"));
        assertTrue(extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
        runSync(extras);
        // Summing the four counts waits for every kind at once, whatever order the adapter sends
        // them in.
        waitUntil(() -> db.getCheckInCountFromDb() + db.getCheckOutCountFromDb() + db.getVisitsCountFromDb("1") + db.getUserLocCount() == 0);
        assertNotNull(find("checkin", "CheckInRefNo", "1700001100000"));
        assertNotNull(find("checkout", "CheckOutRefNo", "1700001900000"));
        assertEquals("0.93", String.valueOf(find("visit", "Visit_ReferenceNo", "1700001200000").get("Visit_DistanceTravelled")));
        assertNotNull(find("track", "RefNo", "1700001300000"));
    }

    @Test
    public void workerSendsEveryKind() {
        addCheckIn("1700002100000");
        addCheckOut("1700002100000", "1700002900000");
        addOfflineVisit("1700002200000", "Worker Customer");
        addTrackPoint("1700002300000");

        // The worker is started the way the app starts it; no sync request is involved, so only
        // the queue counts show its progress.
        CommonFunc.startWorkManager();
        waitUntil(() -> db.getCheckInCountFromDb() + db.getCheckOutCountFromDb() + db.getVisitsCountFromDb("1") + db.getUserLocCount() == 0);
        assertNotNull(find("checkin", "CheckInRefNo", "1700002100000"));
        assertNotNull(find("checkout", "CheckOutRefNo", "1700002900000"));
        assertEquals("0.93", String.valueOf(find("visit", "Visit_ReferenceNo", "1700002200000").get("Visit_DistanceTravelled")));
        assertNotNull(find("track", "RefNo", "1700002300000"));
    }

    @Test
    public void syncScreenSendsCheckOutsOnlyAfterCheckInsAndKeepsRowsOnFailure() {
        startWorkWithNothingWaiting();
        addCheckIn("1700003100000");
        addCheckOut("1700003100000", "1700003900000");
        addOfflineVisit("1700003200000", "Failure Customer");
        addTrackPoint("1700003300000");
        SyncActivity screen = Robolectric.buildActivity(SyncActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.activity_sync_recycleview_id);

        // The check-out row is tapped while its check-in is still queued; the screen refuses with
        // a dialog and sends nothing.
        click(rows, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sync Check-In data first", latestDialogMessage());
        assertNull(find("checkout", "CheckOutRefNo", "1700003900000"));

        // With the backend stopped every upload fails; the finally block starts a new backend on a
        // free port (0) and points the overview.backend property at it, so the next tests reach
        // it.
        backend.stop();
        try {
            click(rows, 1);
            // The waits match only the end of each failure message shown in the dialog.
            waitUntil(() -> latestDialogMessage().endsWith(" 11"));
            click(rows, 0);
            waitUntil(() -> latestDialogMessage().endsWith(" 35"));
            click(rows, 3);
            // A visit upload first needs a distance lookup, which fails as well; that failure is
            // reported as a toast, not a dialog.
            waitUntil(() -> "Unable to get the distance, check the internet and try again".equals(ShadowToast.getTextOfLatestToast()));
            // All four queues still hold their row, so a failed upload deletes nothing.
            assertEquals(1, db.getCheckInCountFromDb());
            assertEquals(1, db.getCheckOutCountFromDb());
            assertEquals(1, db.getVisitsCountFromDb("1"));
            assertEquals(1, db.getUserLocCount());
        } finally {
            backend = BackendServer.start(0);
            System.setProperty("overview.backend", backend.url());
        }
    }

    @Test
    public void eachSyncFlagRunsItsOwnBranch() throws Exception {
        SplashScreen.CreateSyncAccount(context());
        addCheckIn("1700004100000");
        addCheckOut("1700004100000", "1700004900000");
        addOfflineVisit("1700004200000", "Flag Customer");
        addTrackPoint("1700004300000");

        // Each flag sends only its own kind, and the other counts stay at 1.
        sync("SYNC_ADAPTER_FLAG_FOR_CHECK_IN_SYNC");
        waitUntil(() -> db.getCheckInCountFromDb() == 0);
        assertEquals(1, db.getCheckOutCountFromDb());
        assertEquals(1, db.getVisitsCountFromDb("1"));
        assertEquals(1, db.getUserLocCount());

        sync("SYNC_ADAPTER_FLAG_FOR_ADD_VISIT");
        waitUntil(() -> db.getVisitsCountFromDb("1") == 0);
        assertEquals("0.93", String.valueOf(find("visit", "Visit_ReferenceNo", "1700004200000").get("Visit_DistanceTravelled")));
        // The offline-data flag sends track points but leaves the check-out queued.
        sync("SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC");
        waitUntil(() -> db.getUserLocCount() == 0);
        assertEquals(1, db.getCheckOutCountFromDb());

        // A check-out waits for the check-ins queued before it.
        addCheckIn("1700005100000");
        addCheckOut("1700005100000", "1700005900000");
        // A check-in now sits ahead of the check-out, so the check-out flag sends that check-in
        // first; the request log proves the order, since the last PostCheckIn comes before the
        // last PostCheckOut.
        sync("SYNC_ADAPTER_FLAG_FOR_CHECK_OUT_SYNC");
        waitUntil(() -> db.getCheckOutCountFromDb() == 0);
        List<String> paths = new ArrayList<>();
        for (Map<String, Object> request : backend.records("request")) {
            paths.add(String.valueOf(request.get("Path")));
        }
        assertTrue(paths.lastIndexOf("api/Attendance/PostCheckIn") < paths.lastIndexOf("api/Attendance/PostCheckOut"));
        assertEquals(0, db.getCheckInCountFromDb());
        // The check-out from the first batch, whose check-in had already gone, is sent by the same
        // run.
        assertNotNull(find("checkout", "CheckOutRefNo", "1700004900000"));

        // The start-tracking flags restart tracking for a user on duty.
        grantLocation();
        // The check-in mark is set after grantLocation, because these flags restart tracking only
        // for a checked-in user.
        PreferenceUtils.setUserHasCheckedIn(context(), "1700005100000");
        for (String flag : new String[]{"SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC", "SYNC_ADAPTER_FLAG_FOR_BELOW_LOLOIPO"}) {
            // Started services are cleared before each flag, so getNextStartedService shows only
            // the start made by that flag.
            shadowOf((Application) context()).clearStartedServices();
            sync(flag);
            assertEquals(TrackingService.class.getName(), shadowOf((Application) context()).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void workerSendsCheckOutsWaitingWithoutCheckIns() {
        addCheckOut("1700006100000", "1700006900000"); // its check-in was sent online

        CommonFunc.startWorkManager();
        waitUntil(() -> db.getCheckOutCountFromDb() == 0);
        // The CheckInRefNo sent is the queued refNo, even though no check-in row was queued for
        // it.
        assertEquals("1700006100000", String.valueOf(find("checkout", "CheckOutRefNo", "1700006900000").get("CheckInRefNo")));
    }

    /** Track points and visits stored while their upload is in flight stay for the next upload. */
    @Test
    public void rowsStoredWhileTheirUploadIsInFlightAreKept() {
        // The interactor is called directly instead of through the screen, so the test controls
        // when rows are added in relation to the uploads.
        com.jalrera.overview.mvp.interactorImp.SyncActivityInteractorImp sync = new com.jalrera.overview.mvp.interactorImp.SyncActivityInteractorImp();
        // Slot 0 takes the track reply and slot 1 the visit reply; a failure is stored with a
        // "failed " prefix so that it shows in a failed assertion.
        String[] answers = new String[2];
        addTrackPoint("1700003300000");
        sync.reqToPerformLiveTrackSyncToServer(context(), new com.jalrera.overview.mvp.interactor.SyncActivityInteractor.SyncLiveTrackReport() {
            public void OnTrackSuccess(String message) { answers[0] = message; }
            public void OnTrackFail(String message, String title, boolean isInternetNotAvailable) { answers[0] = "failed " + message; }
        });
        addOfflineVisit("1700003200000", "Sai Agencies");
        sync.reqToSendVisitToServer(new com.jalrera.overview.mvp.interactor.SyncActivityInteractor.SyncVisitUpdateReports() {
            public void OnVisitsSuccesListner(String message) { answers[1] = message; }
            public void OnVisitsFailListner(String message, String title, boolean isInternetNotAvailable) { answers[1] = "failed " + message; }
        }, context());
        // Replies are handled on the main looper, so these rows go in while both uploads are in flight.
        addTrackPoint("1700003400000");
        addOfflineVisit("1700003500000", "Mehta Stores");
        // Each slot stays null until its callback runs, so this waits for both replies.
        waitUntil(() -> answers[0] != null && answers[1] != null);

        assertNotNull(find("track", "RefNo", "1700003300000"));
        assertNotNull(find("visit", "Visit_ReferenceNo", "1700003200000"));
        // Only the point queued mid-flight remains, so the upload removed the row it sent and not
        // the whole table.
        assertEquals(1, db.getUserLocCount());
        assertEquals("1700003400000", db.getUserLocFromDb().get(0).getUnixTimeStamp());
        assertEquals(1, db.getVisitsCountFromDb("1"));
        assertEquals("Mehta Stores", db.getVisitsList("", "1").get(0).getName());
    }

    @Test
    public void workerReportsItsResultOnlyAfterItsThreadsAndSendsVisitsWhoseDistanceFailed() throws Exception {
        addCheckIn("1700007100000");
        addOfflineVisit("1700007200000", "Lookup Customer");
        addTrackPoint("1700007300000");
        String backendUrl = System.getProperty("overview.backend");
        // Port 0 picks a free loopback port, and the socket closes on leaving the block, so the
        // URL points at a port with nothing listening and connections are refused.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("overview.backend", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            // No connection while the worker runs: every request it makes fails.
            CommonFunc.startWorkManager();
            // Once startWorkManager returns, no live thread may have a MyWorker frame on its
            // stack, so the worker's threads have ended before it reports.
            assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> java.util.Arrays.stream(thread.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().startsWith("com.jalrera.overview.sync.MyWorker"))));
        } finally {
            // The connection is back when the failures come in.
            System.setProperty("overview.backend", backendUrl);
        }
        // With the backend back, the visit whose distance lookup failed is still sent, under the
        // customer name it was queued with.
        waitUntil(() -> db.getVisitsCountFromDb("1") == 0);
        assertEquals("Lookup Customer", String.valueOf(find("visit", "Visit_ReferenceNo", "1700007200000").get("Visit_CustomerName")));
        // The check-in and the track point stay queued, because their uploads failed during the
        // run.
        assertEquals(1, db.getCheckInCountFromDb());
        assertEquals(1, db.getUserLocCount());
    }

    // ------------------------------------------------------------------ helpers

    /** As BaseIntractorImp stores an offline check-in. */
    private void addCheckIn(String time) {
        // Only check-in fields are set; the check-out ones stay unset.
        AttendenceList row = new AttendenceList();
        row.setCheckInLocation("MG Road, Bengaluru");
        row.setCheckInLatitude("12.9716");
        row.setCheckInLongitude("77.5946");
        row.setCheckInTime(time);
        row.setBatteryPresentage("80%");
        row.setIsMock("false");
        row.setNetworkType("WIFI");
        row.setSignalStrength("NA");
        db.addCheckInDetails(row);
    }

    /** As BaseIntractorImp stores an offline check-out; refNo is the check-in time. */
    private void addCheckOut(String refNo, String time) {
        AttendenceList row = new AttendenceList();
        row.setCheckOutLocation("Brigade Road, Bengaluru");
        row.setCheckOutLatitude("12.9700");
        row.setCheckOutLongitude("77.6070");
        row.setCheckOutTime(time);
        row.setRefNo(refNo);
        row.setBatteryPresentage("60%");
        row.setIsMock("false");
        row.setNetworkType("WIFI");
        row.setSignalStrength("NA");
        db.addCheckOutDetails(row);
    }

    /** As AddVisitAct stores a visit made without a distance reply: remarks start "Offline- ". */
    private void addOfflineVisit(String reference, String customer) {
        // Sync status "1" marks a visit waiting for upload, which getVisitsCountFromDb("1")
        // counts; km "0" is replaced by the distance the upload looks up.
        VisitsModel visit = new VisitsModel();
        visit.setSyncStatus("1");
        visit.setReferenceId(reference);
        visit.setDate(reference);
        visit.setTime("10:30 AM");
        visit.setKm("0");
        visit.setName(customer);
        visit.setStatus("Completed");
        visit.setResult("Resolved");
        visit.setStatusId("1");
        visit.setResultId("1");
        visit.setLstLatitude("12.9716");
        visit.setLstLongitude("77.5946");
        visit.setLstAddress("MG Road, Bengaluru");
        visit.setCurLatitude("12.9800");
        visit.setCurLongitude("77.5946");
        visit.setCurAddress("Cubbon Park, Bengaluru");
        visit.setComplaintNo("C-" + reference);
        visit.setAttachments("");
        visit.setRemarks("Offline- met the manager");
        visit.setIsMock("false");
        visit.setNetworkType("WIFI");
        visit.setSignalStrength("NA");
        visit.setBatteryPresentage("70%");
        // The second argument matches the sync status set above.
        db.addVisitDetails(visit, "1");
    }

    /** As TrackingService stores a point (longitude ahead of latitude). */
    private void addTrackPoint(String timeStamp) {
        db.addUserLocToDbWhenUserisOffline(new UserLocDataModel(USER_ID, "77.5946", "12.9716", "80%", "NA",
                "MG Road, Bengaluru", "30", "WIFI", timeStamp, "Yes"));
    }

    /**
     * Scans the backend's records of one kind and returns the first whose key field matches, or
     * null if none was sent; String.valueOf lets numbers and strings compare alike.
     */
    private static Map<String, Object> find(String kind, String key, String value) {
        for (Map<String, Object> row : backend.records(kind)) {
            if (value.equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // A fixed width of 1080 pixels with unbounded height lays out every row, so view holders
        // exist for all positions; without measure and layout the lookup would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.configuration_row_textview_id)).getText().toString();
    }

    private static void click(RecyclerView list, int position) {
        // Taps the row's button, not the row itself, because the button starts that row's upload
        // or download.
        row(list, position).findViewById(R.id.configuration_row_button_id).performClick();
    }

    private static String latestDialogMessage() {
        // Reads the message view of the newest dialog; this throws if no dialog has been shown.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The extras of the sync the app asked the system for. */
    private static Bundle requestedSync() {
        Account account = CommonFunc.getAccountToSync(context());
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AUTHORITY);
        // At least one request must be recorded for this account and authority, otherwise there
        // are no extras to replay.
        assertTrue(status.syncRequests > 0);
        return status.syncExtras;
    }

    /** Asks for a sync with the flag as the app does, then runs the sync the system got. */
    private static void sync(String flag) throws Exception {
        CommonFunc.performSync(context(), flag);
        Bundle extras = requestedSync();
        // The flag travels in the extras under SYNC_ADAPTER_PURPOSE_KEY; this checks that it
        // survived the request before the sync is replayed.
        assertEquals(flag, extras.getString("SYNC_ADAPTER_PURPOSE_KEY"));
        runSync(extras);
    }

    /** The system's part: binds the sync service and starts the sync on its adapter binder. */
    private static SyncResult runSync(Bundle extras) throws Exception {
        // The provider is created under the authority before the service is bound.
        Robolectric.buildContentProvider(StubProvider.class).create(AUTHORITY);
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        // The binder from onBind is wrapped as an ISyncAdapter, the interface the sync framework
        // calls.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        // onFinished may run on another thread, so the result is handed over through an
        // AtomicReference.
        AtomicReference<SyncResult> result = new AtomicReference<>();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the adapter answers only the system
        // Heartbeats are ignored and only the finish is recorded.
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result.set(syncResult);
            }
        }, AUTHORITY, CommonFunc.getAccountToSync(context()), extras);
        waitUntil(() -> result.get() != null);
        // A sync that reports an error fails the test here, before any later count wait.
        assertFalse(result.get().hasError());
        return result.get();
    }
}
