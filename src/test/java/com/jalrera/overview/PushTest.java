/*
 * These tests feed data messages to MyFirebaseMessagingService and check what each "type" does:
 * notifications by tag and id, broadcasts, started services, changes to preferences and the
 * offline database, and rows the test backend received. They also check how NavigationActivity
 * reacts to a connectivity broadcast. message builds each push, and the helpers read results
 * through Robolectric shadows of the notification manager, application and content resolver. setUp
 * signs in, creates the sync account and opens the OfflineDatabase that the helpers share. Sync
 * requests are counted for the account from CommonFunc and AUTHORITY, and tests compare the count
 * before and after an action.
 */
package com.jalrera.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.database.OfflineModels.AttendenceList;
import com.jalrera.overview.firebase.MyFirebaseMessagingService;
import com.jalrera.overview.model.UserLocDataModel;
import com.jalrera.overview.services.MockLocTrackService;
import com.jalrera.overview.services.SyncDateService;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Map;

/**
 * Push messages by type and the connectivity hook.
 */
public class PushTest extends AppTestBase {

    /**
     * This is the content authority whose sync requests syncRequests counts for the sync account.
     */
    private static final String AUTHORITY = "com.jalrera.overview.provider";

    private OfflineDatabase db;
    private Application app;

    @Before
    public void setUp() {
        signIn();
        SplashScreen.CreateSyncAccount(context()); // as the splash screen does at every start
        db = new OfflineDatabase(context());
        app = (Application) context();
    }

    @Test
    public void checkInAlertIsShownAndNewTokenStored() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A CHECK_IN_ALERT with no check-in stored posts its message text under tag
        // CheckInOutNotification, id 402.
        service.onMessageReceived(message("CHECK_IN_ALERT", "Please check in for the day"));
        assertEquals("Please check in for the day", notificationText("CheckInOutNotification", 402));

        // A new token replaces the one stored in preferences.
        service.onNewToken("token-j12-1");
        assertEquals("token-j12-1", PreferenceUtils.getFirebaseTokenFromTheSharedPreference(context()));
    }

    @Test
    public void alertsFollowTheCheckInState() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Without a check-in, CHECK_OUT_ALERT posts nothing under id 403.
        service.onMessageReceived(message("CHECK_OUT_ALERT", "Not on duty"));
        assertNull(notification("CheckInOutNotification", 403));

        // Once a check-in value is stored, the rule flips: a check-in alert is dropped and a
        // check-out alert is shown.
        PreferenceUtils.setUserHasCheckedIn(context(), "1700007100000");
        service.onMessageReceived(message("CHECK_IN_ALERT", "Already on duty"));
        assertNull(notification("CheckInOutNotification", 402));
        service.onMessageReceived(message("CHECK_OUT_ALERT", "Please check out"));
        assertEquals("Please check out", notificationText("CheckInOutNotification", 403));
    }

    @Test
    public void checkOutAndResetMessagesEndTheDayAndClearTheData() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        PreferenceUtils.setUserHasCheckedIn(context(), "1700008100000");
        PreferenceUtils.addCheckInTimeToSharedPreference(context(), 1700008100000L);

        // The message has no text; it clears the checked-in state and today's check-in time, posts
        // the auto-checkout notice and sends the auto-checkout broadcast.
        service.onMessageReceived(message("CheckOut_Notification", null));
        assertFalse(PreferenceUtils.getIsUserCheckedInManually(context(), false, null, null, null, null));
        assertEquals(0L, PreferenceUtils.getTodayCheckInTimeStamp(context()));
        assertEquals("Hi, You have checked out for the day automatically",
                shadowOf(notificationManager()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // The newest broadcast is read so that broadcasts sent earlier do not affect the check.
        assertEquals("AUTO_CHECKOUT_NOTIFICATION_INTENT_FILTER_NAME", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        addTrackPoint("1700008300000");
        // ResetAppData deletes the stored location rows and clears the stored user id.
        service.onMessageReceived(message("ResetAppData", null));
        assertEquals(0, db.getUserLocCount());
        assertNull(PreferenceUtils.getUserIdFromThePreference(context()));
    }

    @Test
    public void locationAndSyncMessagesStartTheirServices() {
        grantLocation();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // GetLocation queues a start of MockLocTrackService; the test then builds the service from
        // that intent so its start command runs.
        service.onMessageReceived(message("GetLocation", null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MockLocTrackService.class.getName(), started.getComponent().getClassName());
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the service starts, and a fix is then fed through the shadow
        // LocationManager.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(MockLocTrackService.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9352);
        fix.setLongitude(77.6245);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // The point is saved in the background, so waitUntil polls until one row exists; its
        // latitude and longitude keep the fix's digits as strings.
        waitUntil(() -> db.getUserLocCount() == 1);
        UserLocDataModel point = db.getUserLocFromDb().get(0);
        assertEquals("12.9352", point.getLatitude());
        assertEquals("77.6245", point.getLongitude());
        // Saving the point already asked for at least one sync, and the count is kept as the
        // baseline.
        int requests = syncRequests();
        assertTrue(requests > 0);

        // Sync_Notification queues a start of SyncDateService.
        service.onMessageReceived(message("Sync_Notification", null));
        started = shadowOf(app).getNextStartedService();
        assertEquals(SyncDateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SyncDateService.class, started).create().startCommand(0, 1);
        // Running its start command adds exactly one request, e.g. a baseline of 2 becomes 3.
        assertEquals(requests + 1, syncRequests());
        waitUntil(() -> db.getUserLocCount() == 0); // the worker it enqueued sent the point
        // The backend has a track record carrying the fix's latitude.
        assertNotNull(find("track", "Latitude", "12.9352"));
    }

    @Test
    public void networkChangeTellsTheNavigationScreen() {
        startWorkWithNothingWaiting();
        // A pending offline check-in row is stored before the navigation screen opens.
        addCheckInRow();
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        int requests = syncRequests();

        // Idling the main looper delivers the CONNECTIVITY_ACTION broadcast to the screen, which
        // then shows the restored message.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(navigation.getWindow().getDecorView(), "Internet restored"));
        assertTrue(syncRequests() > requests); // the screen asks for a sync
        assertTrue(navigation.adapter.getItem(0).isResumed()); // and its tabs are not stopped
    }

    @Test
    public void dataMessageWithoutATypeIsIgnored() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // This message has a body but no "type" key, so no notification is posted.
        service.onMessageReceived(new RemoteMessage.Builder("overview@fcm.googleapis.com").addData("message", "Hello").build());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private static RemoteMessage message(String type, String text) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("overview@fcm.googleapis.com").addData("type", type);
        // When text is null there is no "message" key, which tests handlers that need no body.
        if (text != null) {
            builder.addData("message", text);
        }
        return builder.build();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification(String tag, int id) {
        // This returns null when nothing was posted under that tag and id, which
        // alertsFollowTheCheckInState checks for.
        return shadowOf(notificationManager()).getNotification(tag, id);
    }

    private static String notificationText(String tag, int id) {
        // This throws if nothing was posted, which fails the test at the call.
        return notification(tag, id).extras.getString(Notification.EXTRA_TEXT);
    }

    private void addTrackPoint(String timeStamp) {
        db.addUserLocToDbWhenUserisOffline(new UserLocDataModel(USER_ID, "77.5946", "12.9716", "80%", "NA",
                "MG Road, Bengaluru", "30", "WIFI", timeStamp, "Yes"));
    }

    /** As BaseIntractorImp stores an offline check-in. */
    private void addCheckInRow() {
        AttendenceList row = new AttendenceList();
        row.setCheckInLocation("MG Road, Bengaluru");
        row.setCheckInLatitude("12.9716");
        row.setCheckInLongitude("77.5946");
        row.setCheckInTime("1700009100000");
        row.setBatteryPresentage("80%");
        row.setIsMock("false");
        row.setNetworkType("WIFI");
        row.setSignalStrength("NA");
        db.addCheckInDetails(row);
    }

    private static int syncRequests() {
        // This counts the sync requests recorded for the app's sync account and AUTHORITY.
        return ShadowContentResolver.getStatus(CommonFunc.getAccountToSync(context()), AUTHORITY).syncRequests;
    }

    private static Map<String, Object> find(String kind, String key, String value) {
        // A linear scan returns the first row that matches, or null if none does.
        for (Map<String, Object> row : backend.records(kind)) {
            // String.valueOf compares numbers by their text and turns a missing key into "null",
            // so either kind of value can match.
            if (value.equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // This is a depth-first search of the view tree that matches only the whole text of a
        // TextView.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
