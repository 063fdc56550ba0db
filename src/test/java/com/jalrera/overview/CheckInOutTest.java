/*
 * Drives the Home tab of NavigationActivity under Robolectric against the backend replacement. The
 * tests follow attendance from the button click through the check-in and check-out services into
 * the offline tables, then through the sync adapter to the records the backend keeps. Every test
 * starts from setUp's signed-in user, with location granted, a battery at 64 of 100 and GPS
 * enabled. The services the app starts are recorded but not run, so the helpers pick out their
 * intents with nextStarted, build the services by hand, feed them locations through the shadow
 * LocationManager and let PlaceGeocoder name the place. waitUntil bridges the main looper and the
 * threads that answer network calls and address lookups.
 */
package com.jalrera.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrera.overview.activities.ClaimEntryAct;
import com.jalrera.overview.activities.SyncActivity;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.database.OfflineModels.AttendenceList;
import com.jalrera.overview.services.TrackingService;
import com.jalrera.overview.services.apipostservices.DownloadDataService;
import com.jalrera.overview.services.apipostservices.PostCheckInServices;
import com.jalrera.overview.services.apipostservices.PostCheckOutServices;
import com.jalrera.overview.sync.SyncAdapter;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * From the Home tab of NavigationActivity: check-in, check-out, automatic check-out, duty
 * tracking, the reference-data download and the hourly alarm.
 */
@Config(shadows = CheckInOutTest.PlaceGeocoder.class)
public class CheckInOutTest extends AppTestBase {

    /**
     * The content authority the app's syncs are filed under. requestedSync reads it with the sync
     * account, and runSync passes it to the adapter.
     */
    private static final String AUTHORITY = "com.jalrera.overview.provider";

    @Before
    public void setUp() {
        signIn();
        // What the splash leaves on every start: the sync account.
        SplashScreen.CreateSyncAccount(context());
        grantLocation();
        // A sticky battery broadcast. With level 64 of scale 100, the rows and records the app
        // stores read "64%".
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        // With GPS enabled, the locations sent by simulateLocation reach the GPS listeners of the
        // services.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // place is static and would otherwise carry over from an earlier test. With null, every
        // lookup finds no address.
        PlaceGeocoder.place = null;
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void checkInStoresTheCheckInStartsTrackingAndShowsTheDutyTime() {
        NavigationActivity home = openHome();

        checkIn(home, 12.9716, 77.5946, "14 MG Road, Bengaluru");

        // The check-in time stamp is also the attendance id, and the tracking service is started
        // with it, as the last assertions show.
        long checkInTime = PreferenceUtils.getTodayCheckInTimeStamp(context());
        assertTrue(checkInTime > 0);
        assertEquals(String.valueOf(checkInTime), PreferenceUtils.getCheckedInUserAttenceId(context()));
        AttendenceList row = new OfflineDatabase(context()).getUserCheckIn().get(0);
        assertEquals("14 MG Road, Bengaluru", row.getCheckInLocation());
        assertEquals("12.9716", row.getCheckInLatitude());
        assertEquals("77.5946", row.getCheckInLongitude());
        assertEquals("64%", row.getBatteryPresentage());
        assertEquals(String.valueOf(checkInTime), row.getCheckInTime());
        assertEquals(CommonFunc.convertTimestampToTime(String.valueOf(checkInTime)), text(home, R.id.fragment_home_check_in_time_id));
        // The success dialog, the Home label and the stored row must all agree once one check-in
        // has finished.
        assertEquals("Successfully checked-in", message(ShadowDialog.getLatestDialog()));
        assertEquals(String.valueOf(checkInTime), nextStarted(TrackingService.class).getStringExtra("ATTENDENCE_ID"));
        // The check-in asks for a sync with the check-in purpose in its extras, and no sync is run
        // here.
        assertEquals("SYNC_ADAPTER_FLAG_FOR_CHECK_IN_SYNC", requestedSync().getString("SYNC_ADAPTER_PURPOSE_KEY"));
    }

    @Test
    public void checkInSchedulesTheHourlyAlarmThatRestartsTrackingOnlyOnDuty() {
        checkIn(openHome(), 12.9716, 77.5946, "14 MG Road, Bengaluru");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        // After a check-in, the next scheduled alarm is an hourly RTC_WAKEUP repeat.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());

        // The started services are cleared, so that only what the alarm starts is seen.
        shadowOf(app()).clearStartedServices();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextStarted(TrackingService.class));

        // The same alarm, fired after a check-out, must start nothing at all.
        PreferenceUtils.setUserHasCheckedOut(context());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void checkOutStoresTheCheckOutSyncsBothAndOffersTheClaim() {
        NavigationActivity home = openHome();
        checkIn(home, 12.9352, 77.6245, "80 Feet Road, Koramangala");
        long checkInTime = PreferenceUtils.getTodayCheckInTimeStamp(context());

        // checkOut hands the service back still running. finished then checks that it stopped
        // itself and destroys it.
        ServiceController<PostCheckOutServices> service = checkOut(home, 12.9719, 77.6070, "5 Brigade Road, Bengaluru");
        finished(service);

        AttendenceList row = new OfflineDatabase(context()).getUserCheckOut().get(0);
        assertEquals("5 Brigade Road, Bengaluru", row.getCheckOutLocation());
        assertEquals(String.valueOf(checkInTime), row.getRefNo());
        assertFalse(PreferenceUtils.getIsUserCheckedIn(context()));
        // A check-out also stops TrackingService.
        assertEquals(TrackingService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals("On Duty From NA", text(home, R.id.fragment_home_check_in_time_id));
        // The claim offer is a snackbar, so find searches the whole decor view for its text.
        assertNotNull(find(home.getWindow().getDecorView(), "Successfully checked-out. Apply for today Claim"));
        Bundle sync = requestedSync();
        assertEquals("SYNC_ADAPTER_FLAG_FOR_CHECK_OUT_SYNC", sync.getString("SYNC_ADAPTER_PURPOSE_KEY"));

        // The sync the service asked for sends the waiting check-in first, then the check-out.
        runSync(sync);
        // The backend files both records under CheckInRefNo, the check-in time stamp. Polling for
        // the check-out record also proves that the check-in record was sent first.
        waitUntil(() -> record("checkout", "CheckInRefNo", String.valueOf(checkInTime)) != null);
        assertEquals("80 Feet Road, Koramangala", record("checkin", "CheckInRefNo", String.valueOf(checkInTime)).get("Location"));
        assertEquals("5 Brigade Road, Bengaluru", record("checkout", "CheckInRefNo", String.valueOf(checkInTime)).get("Location"));
        // Rows leave the offline tables once they have been sent. The check-out count is polled,
        // and the check-in table must then be empty too.
        waitUntil(() -> new OfflineDatabase(context()).getCheckOutCountFromDb() == 0);
        assertEquals(0, new OfflineDatabase(context()).getCheckInCountFromDb());

        // The snackbar's Claim action must open the claim entry screen.
        find(home.getWindow().getDecorView(), "Claim").performClick();
        assertEquals(ClaimEntryAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCheckInLeftFromTheDayBeforeIsClosedWhenHomeShowsAgain() {
        // The controller is kept so that Home can be stopped and shown again later in this test.
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        runDownload();
        checkIn(controller.get(), 12.9716, 77.5946, "14 MG Road, Bengaluru");
        controller.pause().stop();
        // The night passes: the check-in is now yesterday's.
        checkInDate(yesterday());
        // Restarting and resuming makes Home run its check again, now against yesterday's date.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Check-In", text(controller.get(), R.id.fragment_home_check_in_out));
        assertEquals("On Duty From NA", text(controller.get(), R.id.fragment_home_check_in_time_id));
        assertFalse(PreferenceUtils.getIsUserCheckedIn(context()));
        assertEquals(0, PreferenceUtils.getTodayCheckInTimeStamp(context()));
        List<String> closed = lastCheckOuts();
        assertEquals(1, closed.size());
        // Only the prefix of the stored detail is checked: today's date followed by "---A---".
        assertTrue(closed.get(0).startsWith(CommonFunc.getTodayDate() + "---A---"));
        assertEquals("Hi, You have checked out for the day automatically", notificationText("NormalNotification", 404));
    }

    @Test
    public void dutyTrackingSendsOneFixPerHalfHour() {
        // The tracking switch is off by default, and with it off the service stops at once (see
        // trackingRunsOnlyWhileCheckedInWithTheSwitchOn).
        PreferenceUtils.setTrackigEnabled(context(), true);
        NavigationActivity home = openHome();
        checkIn(home, 12.9716, 77.5946, "14 MG Road, Bengaluru");

        // The service is built from the intent the check-in started, so it carries the attendance
        // id.
        TrackingService tracking = Robolectric.buildService(TrackingService.class, nextStarted(TrackingService.class)).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are on Duty", shadowOf(tracking).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        PlaceGeocoder.place = "Cubbon Park, Bengaluru";
        shadowOf(locationManager()).simulateLocation(fix(12.9763, 77.5929));
        OfflineDatabase db = new OfflineDatabase(context());
        // The first location is sent at once, so the test waits for both the backend record and an
        // empty local table.
        waitUntil(() -> record("track", "Location", "Cubbon Park, Bengaluru") != null && db.getUserLocCount() == 0);
        // A minute later and 2 km away, inside the half hour: not kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        PlaceGeocoder.place = "Sankey Tank, Bengaluru";
        shadowOf(locationManager()).simulateLocation(fix(12.9900, 77.5700));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the last kept fix is 31 minutes old, the next one is kept.
        PreferenceUtils.addLocationTimeStampToSharedPref(context(), System.currentTimeMillis() - Duration.ofMinutes(31).toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        PlaceGeocoder.place = "Malleshwaram, Bengaluru";
        shadowOf(locationManager()).simulateLocation(fix(13.0035, 77.5709));
        // This location is not sent straight away, so one row waits in the local table until a
        // sync runs.
        waitUntil(() -> db.getUserLocCount() == 1);
        assertEquals("Malleshwaram, Bengaluru", db.getUserLocFromDb().get(0).getLocation());

        // Running the requested sync sends the waiting row.
        runSync(requestedSync());
        waitUntil(() -> record("track", "Location", "Malleshwaram, Bengaluru") != null);

        Map<String, Object> kept = record("track", "Location", "Malleshwaram, Bengaluru");
        assertEquals(USER_ID, kept.get("UserID"));
        assertEquals("13.0035", kept.get("Latitude"));
        assertEquals("77.5709", kept.get("Longitude"));
        assertEquals("64%", kept.get("BatteryStrength"));
        assertEquals("12.9763", record("track", "Location", "Cubbon Park, Bengaluru").get("Latitude"));
        // The dropped location never reaches the backend.
        assertNull(record("track", "Location", "Sankey Tank, Bengaluru"));
        waitUntil(() -> db.getUserLocCount() == 0);
    }

    @Test
    public void homeDownloadsTheStatusListsAndModesOfTravelIntoEmptyTables() {
        // The request count is taken first, so requestsTo counts only this test's requests.
        int requests = backend.records("request").size();
        Robolectric.buildActivity(NavigationActivity.class).setup();
        runDownload();

        OfflineDatabase db = new OfflineDatabase(context());
        // These counts and names are what the backend replacement serves for the status lists and
        // the modes of travel.
        assertEquals(3, db.getVisitStatusCountFromDb());
        assertEquals("Rescheduled", db.getAllVisitStatus().get(2).getStatus());
        assertEquals(3, db.getProblemStatusCountFromDb());
        assertEquals("Spare Required", db.getAllProblemStatus().get(2).getStatus());
        assertEquals(2, db.getMotCountFromDb("Local"));
        assertEquals(3, db.getMotCountFromDb("OutSource"));
        assertEquals("Flight", db.getAllMotList("OutSource").get(2).getMotName());
        // Each list is fetched exactly once, even though it fills several tables.
        assertEquals(1, requestsTo("api/visit/GetVisitProbStatus", requests));
        assertEquals(1, requestsTo("api/claim/GetClaimMOT", requests));
        // A successful download opens no screen, unlike the failure case in
        // downloadRunsOnlyForMissingDataAndReportsItsOutcomeOnce.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ the rules they rest on

    @Test
    public void checkInIsRefusedWithoutLocationPermissionAndWhileOneRuns() {
        NavigationActivity home = openHome();
        // The permission is taken away after Home has opened, so the refusal comes from the
        // check-in path itself.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The question is still asked, and the refusal only comes after Yes.
        clickCheckInOut(home, "Do you want to check-in ?");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please grant location permission", message(ShadowDialog.getLatestDialog()));
        assertNull(nextStarted(PostCheckInServices.class));
        assertEquals("Check-In", text(home, R.id.fragment_home_check_in_out));

        grantLocation();
        clickCheckInOut(home, "Do you want to check-in ?");
        // Once permission is back, Yes changes the label and starts the check-in service.
        waitUntil(() -> "Checking-In...".equals(text(home, R.id.fragment_home_check_in_out)));
        assertNotNull(nextStarted(PostCheckInServices.class));
        // While the first check-in waits for its fix, the button only asks to wait.
        home.findViewById(R.id.fragment_home_check_in_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Checking-in in process... please wait..", message(ShadowDialog.getLatestDialog()));
        assertNull(nextStarted(PostCheckInServices.class));
        // A check-in still in progress does not count as checked in.
        assertFalse(PreferenceUtils.getIsUserCheckedInManually(context(), false, null, null, null, null));
    }

    @Test
    public void aCheckInIsClosedAutomaticallyOnlyWhenItIsFromAnEarlierDay() {
        PreferenceUtils.setTrackigEnabled(context(), true);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        runDownload();
        checkIn(controller.get(), 12.9716, 77.5946, "14 MG Road, Bengaluru");
        long checkInTime = PreferenceUtils.getTodayCheckInTimeStamp(context());

        // Same day: Home shows again and the tracking service starts; the check-in stays.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A tracking service started by hand on the same day keeps running.
        ServiceController<TrackingService> today = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
        assertFalse(shadowOf(today.get()).isStoppedBySelf());
        today.destroy();
        assertEquals("Check-Out", text(controller.get(), R.id.fragment_home_check_in_out));
        assertEquals(checkInTime, PreferenceUtils.getTodayCheckInTimeStamp(context()));
        assertTrue(lastCheckOuts().isEmpty());
        assertNull(notificationText("NormalNotification", 404));

        // An earlier day's check-in: the tracking service closes it and stops.
        checkInDate(yesterday());
        // Started now, the service closes the earlier day's check-in by itself. It stops without
        // ever showing its foreground notification.
        TrackingService tracking = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(tracking).isStoppedBySelf());
        assertNull(shadowOf(tracking).getLastForegroundNotification());
        assertFalse(PreferenceUtils.getIsUserCheckedIn(context()));
        assertEquals(0, PreferenceUtils.getTodayCheckInTimeStamp(context()));
        assertEquals(1, lastCheckOuts().size());
        assertEquals("Hi, You have checked out for the day automatically", notificationText("NormalNotification", 404));
    }

    @Test
    public void trackingRunsOnlyWhileCheckedInWithTheSwitchOn() {
        // Checked in today, switch off (its default): the service stops at once.
        PreferenceUtils.setUserHasCheckedIn(context(), "1797500000000");
        TrackingService switchedOff = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(switchedOff).isStoppedBySelf());
        assertNull(shadowOf(switchedOff).getLastForegroundNotification());

        // Switch on, not checked in: the same.
        PreferenceUtils.setTrackigEnabled(context(), true);
        PreferenceUtils.setUserHasCheckedOut(context());
        TrackingService notCheckedIn = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(notCheckedIn).isStoppedBySelf());
        assertNull(shadowOf(notCheckedIn).getLastForegroundNotification());

        // While a check-in or check-out runs, a stored check-in does not count as checked in.
        PreferenceUtils.setUserHasCheckedIn(context(), "1797500000000");
        // With a check-out marked as running ("cout"), the stored check-in no longer counts as
        // checked in.
        PreferenceUtils.setCheckInOutServiceRunning(context(), true, "cout");
        assertFalse(PreferenceUtils.getIsUserCheckedInManually(context(), false, null, null, null, null));
        assertTrue(shadowOf(Robolectric.buildService(TrackingService.class).create().startCommand(0, 1).get()).isStoppedBySelf());
    }

    @Test
    public void aFixAfterTheFirstDoesNotCheckOutAgain() {
        NavigationActivity home = openHome();
        checkIn(home, 12.9352, 77.6245, "80 Feet Road, Koramangala");
        ServiceController<PostCheckOutServices> service = checkOut(home, 12.9719, 77.6070, "5 Brigade Road, Bengaluru");

        // The next fix, 20 s on and elsewhere, comes before the system has destroyed the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        PlaceGeocoder.place = "MG Road, Bengaluru";
        shadowOf(locationManager()).simulateLocation(fix(12.9756, 77.6050));
        // The app's address lookups run on AsyncTask's pool. The test waits until the pool is idle
        // so that any second lookup has finished before the rows are counted.
        java.util.concurrent.ThreadPoolExecutor lookups = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> lookups.getActiveCount() == 0 && lookups.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        finished(service);

        List<AttendenceList> checkOuts = new OfflineDatabase(context()).getUserCheckOut();
        assertEquals(1, checkOuts.size());
        assertEquals("5 Brigade Road, Bengaluru", checkOuts.get(0).getCheckOutLocation());
    }

    @Test
    public void trackingStartedTwiceListensOnceAndStopsListeningWhenDestroyed() throws Exception {
        PreferenceUtils.setTrackigEnabled(context(), true);
        PreferenceUtils.setUserHasCheckedIn(context(), String.valueOf(System.currentTimeMillis()));
        ServiceController<TrackingService> tracking = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Started again while it runs, as the hourly alarm does on duty.
        tracking.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The test reads the shadow's map of phone-state registrations through reflection. The
        // same map object is checked again after destroy.
        java.lang.reflect.Field registrations = org.robolectric.shadows.ShadowTelephonyManager.class.getDeclaredField("phoneStateRegistrations");
        registrations.setAccessible(true);
        Map<?, ?> phoneStateListeners = (Map<?, ?>) registrations.get(shadowOf((android.telephony.TelephonyManager) tracking.get().getSystemService(Context.TELEPHONY_SERVICE)));
        // Its own GPS listener and the fused one, each once.
        assertEquals(2, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, phoneStateListeners.size());

        tracking.destroy();
        // Destroying the service removes every location listener and every phone-state listener.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        assertTrue(phoneStateListeners.isEmpty());
    }

    @Test
    public void downloadRunsOnlyForMissingDataAndReportsItsOutcomeOnce() throws IOException {
        // Modes of travel are in from an earlier download, the status lists are not.
        OfflineDatabase db = new OfflineDatabase(context());
        // Only the modes of travel are stored, so Home must download just the status lists.
        db.addMotDetails("Two Wheeler", "1", "Local");
        db.addMotDetails("Bus", "1", "OutSource");
        Robolectric.buildActivity(NavigationActivity.class).setup();
        runDownload();
        assertEquals(3, db.getVisitStatusCountFromDb());
        // No toast and no screen opened means that no failure was reported.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // All tables filled: nothing is downloaded.
        Robolectric.buildActivity(NavigationActivity.class).setup();
        // With every table filled, Home starts no download service.
        assertNull(nextStarted(DownloadDataService.class));

        // Empty tables and no server: the user is sent to download by hand.
        db.deleteAllVisitStatus();
        String backendUrl = System.getProperty("overview.backend");
        // The socket closes as this block ends. That leaves a loopback port with nothing
        // listening, so the download's requests fail.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("overview.backend", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
            // The download service is run from the intent the new Home started.
            Robolectric.buildService(DownloadDataService.class, nextStarted(DownloadDataService.class)).create().startCommand(0, 1);
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Download was interrupted Do it Manually", ShadowToast.getTextOfLatestToast());
            // The failure is reported once as a toast, and the user is sent to SyncActivity.
            assertEquals(SyncActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The backend URL is restored even when an assertion fails, so that later tests reach
            // the backend replacement.
            System.setProperty("overview.backend", backendUrl);
        }
    }

    /** Home left while the download runs, back after it has finished: no progress dialog stays up. */
    @Test
    public void downloadFinishedWhileHomeWasAwayLeavesNoProgressDialog() {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        Intent download = nextStarted(DownloadDataService.class);
        // Home is stopped before the download runs, so the download finishes while Home is away.
        controller.pause().stop();
        DownloadDataService service = Robolectric.buildService(DownloadDataService.class, download).create().startCommand(0, 1).get();
        // The test waits until the service has stopped itself, which marks the end of the
        // download.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(3, new OfflineDatabase(context()).getVisitStatusCountFromDb());

        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.getClass() == Dialog.class && dialog.isShowing()); // the progress dialog
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the Home tab; the reference data it asks for on an empty database is downloaded first. */
    private static NavigationActivity openHome() {
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        runDownload();
        return home;
    }

    private static void runDownload() {
        // The test fails here if Home started no download. Each call takes the next such intent.
        Intent download = nextStarted(DownloadDataService.class);
        assertNotNull(download);
        Robolectric.buildService(DownloadDataService.class, download).create().startCommand(0, 1);
        // The download counts as done when the success dialog appears.
        waitUntil(() -> "Downloaded Successfully".equals(message(ShadowDialog.getLatestDialog())));
    }

    /** Check-In, Yes, the check-in service with one fix at the given place. */
    private static void checkIn(NavigationActivity home, double latitude, double longitude, String place) {
        clickCheckInOut(home, "Do you want to check-in ?");
        waitUntil(() -> "Checking-In...".equals(text(home, R.id.fragment_home_check_in_out)));
        // The place is set before the location arrives, so the service's address lookup finds it.
        PlaceGeocoder.place = place;
        ServiceController<PostCheckInServices> service = Robolectric.buildService(PostCheckInServices.class, nextStarted(PostCheckInServices.class)).create().startCommand(0, 1);
        // Idling lets the service register its location listener before the location is sent.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager()).simulateLocation(fix(latitude, longitude));
        // The label changing to Check-Out marks the check-in as complete, and only then is the
        // service expected to have stopped.
        waitUntil(() -> "Check-Out".equals(text(home, R.id.fragment_home_check_in_out)));
        finished(service);
    }

    /** Check-Out, Yes, the check-out service with one fix at the given place; it is returned still running. */
    private static ServiceController<PostCheckOutServices> checkOut(NavigationActivity home, double latitude, double longitude, String place) {
        clickCheckInOut(home, "Do you want to check-out ?");
        waitUntil(() -> "Checking-Out...".equals(text(home, R.id.fragment_home_check_in_out)));
        PlaceGeocoder.place = place;
        ServiceController<PostCheckOutServices> service = Robolectric.buildService(PostCheckOutServices.class, nextStarted(PostCheckOutServices.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager()).simulateLocation(fix(latitude, longitude));
        // The label going back to Check-In marks the check-out as done. The service is returned
        // without being destroyed.
        waitUntil(() -> "Check-In".equals(text(home, R.id.fragment_home_check_in_out)));
        return service;
    }

    private static void clickCheckInOut(NavigationActivity home, String question) {
        home.findViewById(R.id.fragment_home_check_in_out).performClick();
        // The confirmation must be an AndroidX AlertDialog, otherwise this cast fails.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A service that stopped itself is destroyed, as the system does. */
    private static void finished(ServiceController<? extends Service> service) {
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** The next started service of the class, skipping others; null when there is none. */
    private static Intent nextStarted(Class<? extends Service> service) {
        Intent intent;
        // getNextStartedService removes each intent it returns, so any other services skipped here
        // are lost to later calls.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static int requestsTo(String path, int from) {
        int count = 0;
        List<Map<String, Object>> requests = backend.records("request");
        // Only the requests recorded from index from onwards are counted.
        for (Map<String, Object> request : requests.subList(from, requests.size())) {
            if (path.equals(request.get("Path"))) {
                count++;
            }
        }
        return count;
    }

    /** The extras of the last sync the app requested for its account. */
    private static Bundle requestedSync() {
        // These are the extras of the last sync requested for the app's sync account under
        // AUTHORITY.
        return ShadowContentResolver.getStatus(CommonFunc.getAccountToSync(context()), AUTHORITY).syncExtras;
    }

    /** What the sync framework does with a requested sync: hands it to the app's sync adapter. */
    private static void runSync(Bundle extras) {
        // The adapter runs on the test thread with no provider client, and its network replies are
        // awaited with waitUntil.
        new SyncAdapter(context(), true).onPerformSync(CommonFunc.getAccountToSync(context()), extras, AUTHORITY, null, new SyncResult());
    }

    private static Map<String, Object> record(String kind, String key, String value) {
        for (Map<String, Object> row : backend.records(kind)) {
            // String.valueOf lets a numeric field match its text form.
            if (value.equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    /** Stores the check-in's date as if the check-in had been made that day. */
    private static void checkInDate(String date) {
        // commit writes the date at once, so the next lifecycle step or service start reads it.
        context().getSharedPreferences(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, date).commit();
    }

    private static String yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday as dd/MM/yyyy text in English digits, in the form checkInDate stores.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    private static List<String> lastCheckOuts() {
        List<String> details = new ArrayList<>();
        // Reads the app's database file directly and read-only, taking last_check_out rows in the
        // order they were inserted.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("OfflineDatabase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT details FROM last_check_out ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                details.add(cursor.getString(0));
            }
        }
        return details;
    }

    private static String notificationText(String tag, int id) {
        // Null when no notification with this tag and id has been posted.
        Notification notification = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(tag, id);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // Null when there is no dialog or the dialog has no android.R.id.message view.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The view of the screen (a snackbar included) that reads so, or null. */
    private static View find(View view, String text) {
        // A depth-first search that returns the first view whose text matches exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Location fix(double latitude, double longitude) {
        // A GPS location with 5 m accuracy and the current wall and elapsed times, so it reads as
        // a fresh location.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's geocoder: every place the app looks up is the one the test is at. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static String place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // With no place set, lookups find no address, as a real geocoder may.
            if (place == null) {
                return Collections.emptyList();
            }
            // One address whose first line is the place, with the requested coordinates echoed
            // back.
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, place);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }
}
