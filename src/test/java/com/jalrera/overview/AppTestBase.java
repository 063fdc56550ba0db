package com.jalrera.overview;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.jalrera.overview.activities.SyncActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs a test class against the backend replacement, behind the subscription gate: the signed-in
 * user's preferences are stored as the login stores them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded employee 101 of stubs/backend/seed.json. */
    protected static final String USER_ID = "101";
    protected static final String MOBILE = "9876543210";

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // The VM name Android reports: Retrofit then answers on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        backend = BackendServer.start(0);
        System.setProperty("overview.backend", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("overview.backend");
        backend.stop();
    }

    @Before
    public void initWorkManager() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(context(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // FileProvider keeps its roots in a static cache, while each test has its own storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Material's SnackbarManager is a process-wide singleton whose timeouts run on the main
        // looper, which each test resets: a snackbar left shown by an earlier test would hold back
        // every later one.
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What ReqForMobileNo stores after PostLogin for employee 101. */
    protected static void signIn() {
        Context context = context();
        PreferenceUtils.addUserPreferences(context, MOBILE, "asha.rao@fieldora.example", "Asha Rao", "101.jpg",
                USER_ID, "0", "3", "Field Executive", "2", "Service", "5", "Service Engineer", "",
                "1", CommonFunc.formTheSimInfoString(context), false, 10, "123456");
    }

    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * CommonFunc.startWorkManager() as at app start, with nothing waiting: the worker it runs at
     * once checks the tables on threads of its own, which are let finish before rows go in.
     */
    protected static void startWorkWithNothingWaiting() {
        CommonFunc.startWorkManager();
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith("com.jalrera.overview.sync.MyWorker"))));
    }

    /** Modes of travel into the offline database, as the Sync screen's "Download Mode of travel list" row does it. */
    protected static void downloadModesOfTravel() {
        Robolectric.buildActivity(SyncActivity.class).setup().get().OnDataDownload("DOWNLOAD_MODE_OF_TRAVEL_DATA");
        OfflineDatabase db = new OfflineDatabase(context());
        waitUntil(() -> db.getMotCountFromDb("Local") > 0 && db.getMotCountFromDb("OutSource") > 0);
    }

    /**
     * Runs the step with the app pointed at a server of 127.0.0.1 that answers every request with
     * this status and body (an empty body is sent as none), then at the backend replacement again.
     */
    protected static void whileServerAnswers(int status, String body, Runnable step) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("overview.backend", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            step.run();
        } finally {
            System.setProperty("overview.backend", backend.url());
            server.stop(0);
        }
    }

    /** Idles the main looper until the condition holds: replies come on OkHttp's threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 15 s");
    }
}
