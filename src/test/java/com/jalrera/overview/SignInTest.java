/*
 * Runs phone sign-in under Robolectric, from SplashScreen to ReqForMobileNo and its "Verify OTP"
 * fragment. Each test checks what reaches the backend's checkuser and login records and what
 * PreferenceUtils ends up storing. Before each test, device sets up the battery broadcast,
 * automatic time and zone, and the location, phone, camera and storage permissions. openSignIn,
 * requestCode and enterCode must run in that order: requestCode reads the code from the last log
 * line under the FirebaseAuthStandIn tag, and enterCode looks up the fragment requestCode waited
 * for. NoNetworkAuth replaces signInWithCredential in one test so the credential step fails.
 */
package com.jalrera.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;

import com.jalrera.overview.uservalidating.EndOfSubscription;
import com.jalrera.overview.uservalidating.ReqForMobileNo;
import com.jalrera.overview.uservalidating.VerifyOTPfrag;
import com.jalrera.overview.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Phone sign-in: from the splash with no stored user, against the backend replacement. */
public class SignInTest extends AppTestBase {

    @Before
    public void device() {
        // A sticky broadcast stays registered, so a later registration for ACTION_BATTERY_CHANGED
        // receives it at once: level 80 of scale 100, good health.
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Both automatic time and automatic time zone are set to 1, meaning on.
        Settings.Global.putInt(context().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Job: +91 9123456780 (employee 102) → code → login → details stored → EndOfSubscription. */
    @Test
    public void phoneSignInStoresTheUserAndEndsOnEndOfSubscription() {
        ReqForMobileNo screen = openSignIn();
        String code = requestCode(screen, "9123456780");
        // The number is sent without its prefix; the country code travels separately as +91.
        assertEquals("+91", last(backend.records("checkuser")).get("CountryCode"));

        enterCode(screen, code);
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent, and polling continues until an
        // activity start is recorded.
        waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(EndOfSubscription.class.getName(), next[0].getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Map<String, Object> login = last(backend.records("login"));
        assertEquals("9123456780", login.get("Mobile"));
        assertEquals("1.6", login.get("AppVersion"));
        assertEquals("102", PreferenceUtils.getUserIdFromThePreference(context()));
        assertEquals("Ravi Kumar", PreferenceUtils.getUserNameFromThePreference(context()));
        assertEquals("9123456780", PreferenceUtils.getUserMobileFromThePreference(context()));
        assertEquals("0", PreferenceUtils.getDaysLeftFromThePreference(context()));
        // The stored session must be the one sent in the login request.
        assertEquals(login.get("AppSession"), PreferenceUtils.getTheAppSessionPreference(context()));
    }

    /** An empty number is not sent; a number the backend does not know gets its message and no code. */
    @Test
    public void emptyAndUnknownNumbersAreRefused() {
        ReqForMobileNo screen = openSignIn();
        // The record count before the click shows whether an empty number reached the backend.
        int asked = backend.records("checkuser").size();
        EditText number = screen.findViewById(R.id.activity_req_for_mobile_no_editext_id);
        screen.findViewById(R.id.activity_req_for_mobile_no_generate_otp_button_id).performClick();
        assertEquals("Please enter mobile no", String.valueOf(number.getError()));
        assertEquals(asked, backend.records("checkuser").size());

        number.setText("9000000001");
        screen.findViewById(R.id.activity_req_for_mobile_no_generate_otp_button_id).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This mobile number is not registered",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Map<String, Object> check = last(backend.records("checkuser"));
        assertEquals("9000000001", check.get("Mobile"));
        assertEquals("+91", check.get("CountryCode"));
        // No log line under the tag means no verification code was sent.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuthStandIn").isEmpty());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Verify OTP"));
    }

    /** An empty or wrong code does not log in; the wrong code gives the user a message. */
    @Test
    public void wrongCodeIsRefusedWithAMessage() {
        ReqForMobileNo screen = openSignIn();
        String code = requestCode(screen, "9876543210");
        int logins = backend.records("login").size();

        enterCode(screen, "");
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("Verify OTP");
        EditText codeField = fragment.getView().findViewById(R.id.fragment_verify_otp_editext_id);
        assertEquals("Please enter the verification code", String.valueOf(codeField.getError()));

        // The wrong code is (code + 1) mod 1000000, padded to six digits, so it always differs
        // from the real one; for example, 999999 becomes 000000.
        enterCode(screen, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        // Advancing the main looper by one second lets work posted with a delay after verification
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(logins, backend.records("login").size());
        assertFalse(PreferenceUtils.checkUserisLogedin(context()));
        // No activity is started, so the user stays on the sign-in screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A sign-in the service cannot complete (no network) gives the user its message. */
    @Test
    @Config(shadows = SignInTest.NoNetworkAuth.class)
    public void signInThatCannotReachTheServiceSaysWhy() {
        ReqForMobileNo screen = openSignIn();
        String code = requestCode(screen, "9876543210");
        int logins = backend.records("login").size();

        enterCode(screen, code);

        // The exception's message reaches the user as a toast.
        assertEquals("A network error has occurred", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(logins, backend.records("login").size());
    }

    /** Firebase Auth with the network gone: signing in fails as the service reports it. */
    @Implements(FirebaseAuth.class)
    public static class NoNetworkAuth {
        @Implementation
        protected Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
            // Tasks.forException returns an already-failed task, so every listener sees this
            // exception.
            return Tasks.forException(new FirebaseNetworkException("A network error has occurred"));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher with no stored user, through its delay, to the sign-in screen; the autostart hint skipped. */
    private static ReqForMobileNo openSignIn() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())).setup().get();
        // Three seconds of looper time carry the splash past its delay to the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ReqForMobileNo.class.getName(), next.getComponent().getClassName());
        ReqForMobileNo screen = Robolectric.buildActivity(ReqForMobileNo.class, next).setup().get();
        // The autostart hint is dismissed through its negative button before the screen is used.
        screen.autoStartAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Types the number, asks for a code, and reads it where the SMS would bring it. */
    private static String requestCode(ReqForMobileNo screen, String mobile) {
        ((EditText) screen.findViewById(R.id.activity_req_for_mobile_no_editext_id)).setText(mobile);
        screen.findViewById(R.id.activity_req_for_mobile_no_generate_otp_button_id).performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("Verify OTP") != null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuthStandIn");
        String message = logs.get(logs.size() - 1).msg;
        assertTrue(message, message.endsWith(" sent to +91" + mobile));
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("Verify OTP") instanceof VerifyOTPfrag);
        // The log line has the form "code NNNNNN sent to +91<mobile>", so the six characters after
        // "code " are the code; "code 123456 sent to +919876543210" gives 123456.
        return message.substring("code ".length(), "code ".length() + 6);
    }

    private static void enterCode(ReqForMobileNo screen, String code) {
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("Verify OTP");
        ((EditText) fragment.getView().findViewById(R.id.fragment_verify_otp_editext_id)).setText(code);
        fragment.getView().findViewById(R.id.fragment_verify_otp_verify_button_id).performClick();
        // Idling runs the work the verify click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> last(List<Map<String, Object>> rows) {
        // An empty list fails here instead of throwing an index error.
        assertFalse(rows.isEmpty());
        return rows.get(rows.size() - 1);
    }
}
