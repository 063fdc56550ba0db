/*
 * Drives the app's start-up gate, end-of-subscription screen, support e-mail form and logout under
 * Robolectric, and checks which activity each one starts, which requests reach the backend
 * replacement, and what stays in preferences and the offline database. Each test first sets up
 * device and account state: a sticky battery status, automatic time, granted permissions, a
 * signed-in user and a session posted to the backend. It then builds an activity and advances the
 * main looper's virtual clock. Because backend replies come in on other threads, started
 * activities are then polled in real time. Tests share the inherited backend and context and
 * Robolectric's latest dialog and toast, so each step reads the state the previous step left
 * behind.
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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrera.overview.activities.HelpActivity;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.database.OfflineModels.AttendenceList;
import com.jalrera.overview.model.VisitStatus;
import com.jalrera.overview.uservalidating.EndOfSubscription;
import com.jalrera.overview.uservalidating.ReqForMobileNo;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;
import com.varshavikshith.utilsfunctions.SupportEmailForm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The start-up gate, the end of subscription, the support e-mail and logout, from
 * the launcher or behind the gate, against the backend replacement (which always answers no days
 * left).
 */
public class StartUpGateTest extends AppTestBase {

    /**
     * The order matters: the gate test compares these, as a list, with the array the splash
     * requests.
     */
    private static final String[] FIVE_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Runs before every test, so the gate sees a battery at 80 of 100 and automatic date and time
     * on; a test that wants the time dialog turns AUTO_TIME off again.
     */
    @Before
    public void device() {
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Settings.Global.putInt(context().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
    }

    // ------------------------------------------------------------------ start-up gate

    /** Job: the launcher with a signed-in user, logged in on the backend, ends on EndOfSubscription. */
    @Test
    public void signedInUserIsCheckedAndEndsOnEndOfSubscription() throws Exception {
        // Signs in locally, then puts session 123456 on the backend; the mock-location test shows
        // that a different backend session ends in a duplicate-session sign-out.
        signIn();
        loginOnBackend(MOBILE, "123456");
        // Granted up front, so the gate makes no permission request and goes straight to the
        // subscription check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FIVE_PERMISSIONS);

        Activity splash = launch();
        // The gate starts its next screen only after about 3 s of looper time (the gate test sees
        // nothing at 2.9 s and a start at 3.1 s), so that time is run off here first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The start comes only after the subscription reply arrives on another thread, so it is
        // polled in real time.
        Intent next = waitForStart(splash);

        assertEquals(EndOfSubscription.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The last subscription request recorded; SubscriptionID is compared as the string "1",
        // not as a number.
        Map<String, Object> asked = last(backend.records("subscription"));
        assertEquals(USER_ID, asked.get("EmployeeID"));
        assertEquals("1", asked.get("SubscriptionID"));
        // Zero days are never stored: the user stays signed in, with the login's count.
        assertTrue(PreferenceUtils.checkUserisLogedin(context()));
    }

    /** Automatic date and time first, then the five permissions, then sign-in for no stored user. */
    @Test
    public void gateAsksForAutomaticTimeThenPermissionsThenSendsANewUserToSignIn() {
        // With automatic time off, the time alert must come before any permission request, as
        // checked two lines on.
        Settings.Global.putInt(context().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        // Built by hand, not with launch(), because the controller is needed later to pause and
        // resume the screen.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class,
                context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())).setup();
        SplashScreen splash = controller.get();
        Dialog timeDialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(timeDialog.getWindow().getDecorView()).contains(
                context().getString(R.string.app_name) + " " + context().getString(R.string.time_zone_alert)));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        ((androidx.appcompat.app.AlertDialog) timeDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button sends the user to the system date settings.
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        Settings.Global.putInt(context().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // Pausing and resuming is what returning from settings looks like; on resume the gate runs
        // again and now gets past the time check.
        controller.pause().resume();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash uses request code 10 for the five permissions.
        assertEquals(10, request.requestCode);
        assertEquals(Arrays.asList(FIVE_PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Robolectric records the permission request as a started activity; it is drained here so
        // the later null checks see only screens the app starts.
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Nothing was granted, so even after 4 s no screen follows.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Denied with "never ask again" (no rationale): back on the screen, the app's settings are
        // offered instead of a request the system refuses at once.
        controller.pause().resume();
        // The gate does not move on here either.
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(settings);
        // Only the start of the message is compared.
        assertTrue(shadowOf(settings).getMessage().toString().startsWith("Please grant the Overview all permissions"));
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FIVE_PERMISSIONS);
        // Back from settings with everything granted, the gate runs again from resume.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // At 2.9 s nothing has started yet; 0.2 s later, at 3.1 s, sign-in starts because no user
        // is stored.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ReqForMobileNo.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Mock locations on: refused before any call; another session, a disabled account: signed out, back to the splash. */
    @Test
    public void mockLocationsAndSubscriptionAnswersLeadWhereTheCodeSays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FIVE_PERMISSIONS);
        signIn();
        loginOnBackend(MOBILE, "123456");
        int asked = backend.records("subscription").size();
        // Sets the mock-location setting directly as the string "1"; it is set back to "0" once
        // this case is done.
        Settings.Secure.putString(context().getContentResolver(), "mock_location", "1");
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(texts(splash.getWindow().getDecorView()).contains("Please Disable fake location"));
        // The count of subscription requests is unchanged, so the refusal comes before any call.
        assertEquals(asked, backend.records("subscription").size());
        assertNull(shadowOf(splash).getNextStartedActivity());
        Settings.Secure.putString(context().getContentResolver(), "mock_location", "0");

        // Another session: the backend holds the session of a later login elsewhere.
        loginOnBackend(MOBILE, "654321");
        // The backend's later session 654321 no longer matches the local one.
        expectSignedOut("Duplicate session identified");
        // Employee 103 is disabled (Status 0).
        storeLogin("103", "5550100200", "777777");
        // Local and backend sessions are both 777777, so only the disabled status applies.
        loginOnBackend("5550100200", "777777");
        expectSignedOut("Account disabled");
        // Local session 888888 against the backend's 777777 gives both causes in one toast.
        storeLogin("103", "5550100200", "888888");
        expectSignedOut("Duplicate session identified and account disabled");
    }

    /** A subscription call cancelled when the network comes back is no failure: no alert, no way in. */
    @Test
    public void cancelledSubscriptionCallNeitherAlertsNorLetsTheUserIn() throws Exception {
        signIn();
        loginOnBackend(MOBILE, "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FIVE_PERMISSIONS);
        Activity splash = launch();
        // While this test holds the backend's monitor, the pending subscription request gets no
        // answer, and the connectivity broadcast is sent at that time.
        synchronized (backend) { // the backend answers nothing while the network comes back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // Real time for other threads to act on the broadcast before the looper runs again.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = waitForStart(splash);

        // Once the lock is released the gate still ends on EndOfSubscription, and there was no
        // alert for the cancelled call.
        assertEquals(EndOfSubscription.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Launches a fresh splash against whatever state the caller prepared and expects the toast, a
     * restart of the splash itself, and the user signed out.
     */
    private void expectSignedOut(String message) throws Exception {
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = waitForStart(splash);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertFalse(PreferenceUtils.checkUserisLogedin(context()));
    }

    // ------------------------------------------------------------------ end of subscription

    /** Job: the screen shows, and pending offline rows still go to sync. */
    @Test
    public void endOfSubscriptionShowsAndSendsPendingRowsToSync() {
        signIn();
        AttendenceList row = new AttendenceList();
        // Dated today at 09:00, so it counts as a pending check-in row.
        row.setCheckInTime(CommonFunc.getTodayDate() + " 09:00:00");
        row.setCheckInLocation("12 Lake View Road");
        new OfflineDatabase(context()).addCheckInDetails(row);

        Activity screen = Robolectric.buildActivity(EndOfSubscription.class).setup().get();

        assertTrue(texts(screen.getWindow().getDecorView()).contains("Your subscription has ended"));
        // Exactly one sync request for the app's provider authority on the account used for
        // syncing.
        assertEquals(1, ShadowContentResolver.getStatus(CommonFunc.getAccountToSync(context()),
                "com.jalrera.overview.provider").syncRequests);
        // The row's address shows up in the backend's check-in records once the sync has sent it.
        waitUntil(() -> backend.records("checkin").toString().contains("12 Lake View Road"));
    }

    // ------------------------------------------------------------------ support e-mail

    /** Job: the splash's icon opens the form with the built subject and body; the query goes to an e-mail app. */
    @Test
    public void supportIconOpensTheFormAndTheQueryGoesToAnEmailApp() {
        signIn();
        // Only create() runs, which is enough for the icon's visibility and its click handler.
        Activity splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        View icon = splash.findViewById(R.id.activity_splash_screen_share_indicator);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Intent form = shadowOf(splash).getNextStartedActivity();
        assertEquals(SupportEmailForm.class.getName(), form.getComponent().getClassName());
        // The subject is TRV_OVRVW_, digits, then a trailing space.
        assertTrue(form.getStringExtra("SUBJECT").matches("TRV_OVRVW_\\d+ "));
        // The body ends in a blank line so that the user's query can be appended directly.
        assertEquals("Travelize Overview App \n version Name:-1.6\nApp Version Code:-"
                + CommonFunc.getCurrentAppVersionCode(context()) + "\nSubscription Id:-1\nUser Id:-101\nUser Name:-Asha Rao"
                + "\nUser Phone:-9876543210\nUser Email:-asha.rao@fieldora.example\n \n", form.getStringExtra("MESSAGE"));

        // Started with the form intent, so the screen receives the SUBJECT and MESSAGE extras.
        Activity screen = Robolectric.buildActivity(SupportEmailForm.class, form).setup().get();
        EditText query = firstOf(screen.getWindow().getDecorView(), EditText.class);
        query.setText("Check-in button stays grey");
        // Presses the first view that findViewsWithText returns for "Send".
        clickText(screen.getWindow().getDecorView(), "Send");
        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // A SENDTO with a bare mailto: address leaves the choice of recipient to the e-mail app.
        assertEquals("mailto:", email.getDataString());
        assertEquals(form.getStringExtra("SUBJECT"), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The query is appended to the built body with no separator.
        assertEquals(form.getStringExtra("MESSAGE") + "Check-in button stays grey", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The icon shows only to a signed-in user; sign-in and Help build their own subject and body. */
    @Test
    public void supportFormFromSignInAndHelp() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        // Without signIn(), the support icon is gone.
        assertEquals(View.GONE, splash.findViewById(R.id.activity_splash_screen_share_indicator).getVisibility());

        Activity signInScreen = Robolectric.buildActivity(ReqForMobileNo.class).setup().get();
        signInScreen.findViewById(R.id.activity_req_for_mobile_no_screen_share_indicator).performClick();
        Intent form = shadowOf(signInScreen).getNextStartedActivity();
        assertEquals(SupportEmailForm.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getStringExtra("SUBJECT").matches("TRV_RTMG_\\d+ "));
        // When not signed in, the body carries "Not Login" and, as the check shows, a version
        // line.
        assertTrue(form.getStringExtra("MESSAGE").startsWith("Travelize Overview App Not Login \n version Name:-1.6\n"));

        signIn();
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.activity_support_subbmit_query_id).performClick();
        form = shadowOf(help).getNextStartedActivity();
        assertEquals(SupportEmailForm.class.getName(), form.getComponent().getClassName());
        // Help uses the same TRV_RTMG_ prefix as the sign-in screen, but its body carries the
        // user's details.
        assertTrue(form.getStringExtra("SUBJECT").matches("TRV_RTMG_\\d+ "));
        assertTrue(form.getStringExtra("MESSAGE").contains("\nUser Id:-101\nUser Name:-Asha Rao\nUser Phone:-9876543210\n"));
    }

    // ------------------------------------------------------------------ logout

    /** Job: logout from the menu: backend logout, the app's data reset, back to the splash. */
    @Test
    public void logoutResetsTheAppAndReturnsToTheSplash() {
        signIn();
        // Granted before the navigation screen is built.
        grantLocation();
        Activity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        int before = backend.records("logout").size();
        VisitStatus downloaded = new VisitStatus();
        downloaded.setStatusID(1);
        downloaded.setStatus("Completed");
        // A downloaded row whose removal proves that the offline database was reset.
        new OfflineDatabase(context()).addVisitStatusDetails(downloaded);

        shadowOf(navigation).clickMenuItem(R.id.base_menu_logout);
        // Logout waits for the backend reply, so the test polls until the screen finishes.
        waitUntil(() -> navigation.isFinishing());

        // One new logout request, carrying the signed-in employee's id.
        assertEquals(before + 1, backend.records("logout").size());
        assertEquals(USER_ID, last(backend.records("logout")).get("EmployeeID"));
        assertFalse(PreferenceUtils.checkUserisLogedin(context()));
        assertEquals(0, new OfflineDatabase(context()).getVisitStatusCountFromDb());
        assertEquals(SplashScreen.class.getName(), shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refused while checked in, and with unsynced rows (sent to sync instead). */
    @Test
    public void logoutIsRefusedWhileCheckedInOrWithUnsyncedRows() {
        signIn();
        grantLocation();
        Activity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        int before = backend.records("logout").size();

        // Marks the user as checked in, with visit id A-77.
        PreferenceUtils.setUserHasCheckedIn(context(), "A-77");
        shadowOf(navigation).clickMenuItem(R.id.base_menu_logout);
        // The refusal is an alert dialog, so its message is read from the shadow.
        assertEquals("Please check-out and perform logout",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Checked out now, but with an unsynced check-in row left behind.
        PreferenceUtils.setUserHasCheckedOut(context());
        AttendenceList row = new AttendenceList();
        row.setCheckInTime(CommonFunc.getTodayDate() + " 09:00:00");
        new OfflineDatabase(context()).addCheckInDetails(row);
        shadowOf(navigation).clickMenuItem(R.id.base_menu_logout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This refusal is shown as text in the window, not as an alert, after a second of looper
        // time.
        assertTrue(texts(navigation.getWindow().getDecorView()).contains("Please sync data before perform logout"));

        // Neither refusal reached the backend or signed the user out.
        assertEquals(before, backend.records("logout").size());
        assertTrue(PreferenceUtils.checkUserisLogedin(context()));
        assertFalse(navigation.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static Activity launch() {
        // Uses the launcher intent as the system would; setup() runs create, start and resume.
        return Robolectric.buildActivity(SplashScreen.class,
                context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())).setup().get();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so the one-element array keeps the
     * intent found inside the lambda.
     */
    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What the login stores, for another employee. */
    private static void storeLogin(String userId, String mobile, String session) {
        // The mobile number comes first, the employee id sixth and the session last; every other
        // value is fixed.
        PreferenceUtils.addUserPreferences(context(), mobile, "x@fieldora.example", "X", "x.jpg", userId, "0", "3",
                "Field Executive", "2", "Service", "5", "Service Engineer", "", "1",
                CommonFunc.formTheSimInfoString(context()), false, 10, session);
    }

    /** A login of this mobile on the backend (as from a device), which stores the session. */
    private static void loginOnBackend(String mobile, String session) throws Exception {
        // The backend replacement's URL followed by the login host and path.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url()
                + "accounts.app-backend.example/api/employee/PostLogin/").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // Sent unencoded, for example Mobile=5550100200&AppSession=777777; that is fine
            // because the values used are digits.
            out.write(("Mobile=" + mobile + "&AppSession=" + session).getBytes(StandardCharsets.UTF_8));
        }
        // The body stream is closed before the response code is read, so the request has been
        // fully sent.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static Map<String, Object> last(List<Map<String, Object>> rows) {
        // An empty list fails as an assertion, not as an index error.
        assertFalse(rows.isEmpty());
        return rows.get(rows.size() - 1);
    }

    /**
     * Collects every TextView's text in tree order, one per line, visible or not; buttons and edit
     * fields count too, since they are TextViews.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Depth-first in child order, with the root itself checked first; returns null when no view of
     * the type exists.
     */
    private static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Matches views whose text contains the given text, ignoring case, and the first one found
        // is pressed.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // A missing button fails here instead of failing later with an index error.
        assertFalse(views.isEmpty());
        views.get(0).performClick();
    }
}
