package com.jalrera.overview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/**
 * The start command (mvn test -Dtest=StartTheApp): starts the backend replacement, points the app
 * at it (system property overview.backend), starts the app under Robolectric through its
 * Application class and the manifest's MAIN/LAUNCHER activity, lets the main looper run, and
 * prints which screen shows and its visible text. It prints only, it checks nothing.
 *
 * It does the host's part and no more: the manifest's content providers are created (as the
 * system does at process start; WorkManager starts from one), the device's sticky battery status
 * is there, automatic date and time are on, the runtime permissions an activity requests are
 * granted as by the user (the activity is paused and resumed as when the permission dialog
 * closes), and the activities the app starts are started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTheApp {

    @Test
    public void start() throws Exception {
        // The VM name Android reports: Retrofit then answers on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer backend = BackendServer.start(0);
        System.setProperty("overview.backend", backend.url());
        try {
            Application application = RuntimeEnvironment.getApplication();
            System.out.println("Backend replacement: " + backend.url());
            System.out.println("Application: " + application.getClass().getName());
            for (ProviderInfo provider : application.getPackageManager().getPackageInfo(application.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_PRESENT, true)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                    .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                    .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                    .putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
            Settings.Global.putInt(application.getContentResolver(), Settings.Global.AUTO_TIME, 1);
            Settings.Global.putInt(application.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);

            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            ActivityController<? extends Activity> controller = launch(intent);
            ShadowActivity.PermissionsRequest handled = null;
            long end = System.currentTimeMillis() + 30000;
            int quiet = 0;
            // Runs until nothing new has happened for 10 rounds (5 s of the main looper's clock).
            while (quiet < 10 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Activity activity = controller.get();
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && request != handled) {
                    handled = request;
                    System.out.println("Permissions granted: " + Arrays.toString(request.requestedPermissions));
                    shadowOf(application).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    // The permission dialog itself is the host's, not a screen of the app.
                    shadowOf(activity).getNextStartedActivity();
                    controller.pause().resume();
                    quiet = 0;
                    continue;
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(application).getNextStartedActivity();
                }
                if (next != null && next.getComponent() != null) {
                    if (activity.isFinishing()) {
                        controller.pause().stop().destroy();
                    } else {
                        controller.pause().stop();
                    }
                    controller = launch(next);
                    quiet = 0;
                    continue;
                }
                if (next != null) {
                    System.out.println("Asked the system for: " + next);
                }
                // Replies from the backend replacement arrive on OkHttp's threads.
                Thread.sleep(100);
                quiet++;
            }

            Activity activity = controller.get();
            System.out.println();
            System.out.println("Screen shown: " + activity.getClass().getName());
            System.out.println("Visible text:");
            printTexts(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog on top:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            System.clearProperty("overview.backend");
            backend.stop();
        }
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Starting: " + intent.getComponent().getClassName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                System.out.println(indent + textView.getText());
            } else if (textView.getHint() != null && textView.getHint().length() > 0) {
                System.out.println(indent + "(hint) " + textView.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
