/*
 * These tests open MyProfile and HelpActivity from NavigationActivity's menu and check what each
 * screen shows, what it stores in PreferenceUtils, and which services, activities and dialogs it
 * starts. open captures the intent the menu click starts and builds the target screen from it, so
 * the screen gets whatever extras the menu added. Robolectric keeps started and stopped services
 * and started activities in queues that each read empties, so tests drain them at fixed points
 * before they read them. Every test runs after signIn and grantLocation and shares the application
 * context and its preferences.
 */
package com.jalrera.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.jalrera.overview.activities.HelpActivity;
import com.jalrera.overview.activities.MyProfile;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.UserLocDataModel;
import com.jalrera.overview.services.TrackingService;
import com.jalrera.overview.utils.PreferenceUtils;
import com.varshavikshith.utilsfunctions.SupportEmailForm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** My profile with the tracking switch and the help screen, from the menu. */
public class ProfileHelpTest extends AppTestBase {

    @Before
    public void setUp() {
        signIn();
        grantLocation();
    }

    @Test
    public void myProfileShowsTheUserAndTheSwitchStartsTracking() {
        // The name, email and mobile fields come from the signed-in user set up in setUp.
        MyProfile profile = open(R.id.base_menu_myprofile, MyProfile.class);
        assertEquals("Asha Rao", text(profile, R.id.activity_my_profile_user_name_id));
        assertEquals("asha.rao@fieldora.example", text(profile, R.id.activity_my_profile_email_id));
        assertEquals(MOBILE, text(profile, R.id.activity_my_profile_mobile_id));
        // The profile picture is loaded in the background, so waitUntil polls the backend's
        // request records until one has the image host and a path ending in the user id 101.
        waitUntil(() -> backend.records("request").stream().anyMatch(r -> "www.fieldora.example".equals(r.get("Host"))
                && "overview/images/ProfileIcon/101.jpg".equals(r.get("Path"))));

        SwitchCompat trackSwitch = profile.findViewById(R.id.activity_track_switch_id);
        assertFalse(trackSwitch.isChecked());
        // This drains the services started while the screens were set up, so the
        // getNextStartedService call below sees only the start caused by the switch.
        trackingStarted();
        trackSwitch.performClick();
        // One click turns the switch on, stores true and queues a start of TrackingService.
        assertTrue(PreferenceUtils.getTrackingLocStatus(profile));
        Intent started = app().getNextStartedService();
        assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());

        // What the tracking service does with the stored choice, for a user checked in today.
        PreferenceUtils.setUserHasCheckedIn(profile, "A1");
        // The service is built from the captured intent and startCommand runs with flags 0 and
        // start id 1; with tracking stored on and a check-in stored, it stays running with the
        // on-duty foreground notification.
        TrackingService service = Robolectric.buildService(TrackingService.class, started).create().startCommand(0, 1).get();
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals("You are on Duty", shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));
    }

    /** Off stops a running service; off with none running stops nothing; the screen shows the stored choice. */
    @Test
    public void trackingSwitchOnAndOff() {
        // The choice is stored before the screen opens, so the switch starts checked.
        PreferenceUtils.setTrackigEnabled(context(), true);
        MyProfile profile = open(R.id.base_menu_myprofile, MyProfile.class);
        SwitchCompat trackSwitch = profile.findViewById(R.id.activity_track_switch_id);
        assertTrue(trackSwitch.isChecked());
        // With tracking already on, opening the screen starts no TrackingService; the call also
        // empties the started-service queue for the checks below.
        assertFalse(trackingStarted());

        // Off while the service runs: stored off, service stopped, and a tracking service started now stops itself.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(profile, TrackingService.class);
        // Robolectric's ActivityManager shadow now lists TrackingService as running, and turning
        // the switch off then queues a stop for it.
        shadowOf((ActivityManager) profile.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        trackSwitch.performClick();
        assertFalse(PreferenceUtils.getTrackingLocStatus(profile));
        assertEquals(TrackingService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        PreferenceUtils.setUserHasCheckedIn(profile, "A2");
        // This one is built without an intent; with tracking stored off, its start command stops
        // it at once.
        TrackingService service = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // On, then off with no service running: nothing to stop.
        shadowOf((ActivityManager) profile.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        trackSwitch.performClick();
        assertTrue(PreferenceUtils.getTrackingLocStatus(profile));
        // Turning tracking back on starts TrackingService again.
        assertTrue(trackingStarted());
        trackSwitch.performClick();
        assertFalse(PreferenceUtils.getTrackingLocStatus(profile));
        // The earlier stop was already taken by getNextStoppedService, so null here means this off
        // click queued no stop.
        assertNull(app().getNextStoppedService());
    }

    @Test
    public void helpScreenActions() {
        // One offline location row is stored first so that the send-data mail has location
        // content; its address appears in EXTRA_TEXT below.
        new OfflineDatabase(context()).addUserLocToDbWhenUserisOffline(new UserLocDataModel(USER_ID, "77.59", "12.97", "64",
                "3", "Market Road", "31", "WIFI", "1700000000000", "Yes"));
        HelpActivity help = open(R.id.base_menu_support, HelpActivity.class);
        assertEquals("App Version~ 1.6", text(help, R.id.activity_support_app_version_id));

        // Submit query opens SupportEmailForm with a prefixed subject and a message holding the
        // user id, name and phone, each on its own line.
        help.findViewById(R.id.activity_support_subbmit_query_id).performClick();
        Intent query = shadowOf(help).getNextStartedActivity();
        assertEquals(SupportEmailForm.class.getName(), query.getComponent().getClassName());
        assertTrue(query.getStringExtra("SUBJECT").startsWith("TRV_RTMG_"));
        assertTrue(query.getStringExtra("MESSAGE").contains("User Id:-101\nUser Name:-Asha Rao\nUser Phone:-" + MOBILE));

        // Send data opens a chooser that wraps an ACTION_SENDTO mailto: intent; the body carries
        // the user details and the stored row's address.
        help.findViewById(R.id.activity_support_send_data_button_id).performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User Id:-101"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Market Road"));

        // The support-download button opens a store page through ACTION_VIEW, with the package id
        // in the data URI.
        help.findViewById(R.id.activity_support_download_quick_support_button_id).performClick();
        Intent store = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("details?id=com.teamviewer.quicksupport.market"));

        // Reset asks first: No keeps the screen, yes restarts from the splash screen.
        help.findViewById(R.id.activity_support_reset_button_id).performClick();
        // getLatestDialog returns the confirmation that the reset button just showed.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want reset Overview ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal the click posted before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(help.isFinishing());
        // No starts nothing and leaves the help screen open.
        assertNull(shadowOf(help).getNextStartedActivity());
        help.findViewById(R.id.activity_support_reset_button_id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());
        assertEquals(SplashScreen.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens a screen from NavigationActivity's menu, as the user does. */
    private static <T extends Activity> T open(int menuItem, Class<T> screen) {
        // setup() takes the navigation screen through create, start and resume, so its options
        // menu exists before the click.
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The click goes to the activity's menu handling; the screen it starts is only recorded as
        // an intent, not launched.
        shadowOf(navigation).clickMenuItem(menuItem);
        Intent intent = shadowOf(navigation).getNextStartedActivity();
        // The test fails here if the menu item starts nothing, and fails on the next line if it
        // starts a different screen.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the target from the captured intent passes on any extras the menu put in it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ShadowApplication app() {
        // This is the application shadow whose started and stopped service queues the tests read.
        return shadowOf((Application) context());
    }

    /** Whether TrackingService was among the services started since the last look. */
    private static boolean trackingStarted() {
        boolean tracking = false;
        // Each loop pass takes one queued start, so the queue is empty when the loop ends.
        for (Intent started; (started = app().getNextStartedService()) != null; ) {
            // The |= keeps true once a TrackingService start is seen while still draining the
            // rest, e.g. the queue [X, TrackingService, Y] gives true and leaves the queue empty.
            tracking |= TrackingService.class.getName().equals(started.getComponent().getClassName());
        }
        return tracking;
    }

    private static String text(Activity activity, int id) {
        // This throws if the id is missing or the view is not a TextView, which fails the test at
        // that point.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
