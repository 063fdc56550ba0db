/*
 * Robolectric tests for the Visits tab of NavigationActivity, for VisitDetails and for
 * AddVisitAct, run against the in-process backend. Device state is set through shadows: location,
 * network, battery, telephony and permissions. setUp leaves the user signed in and checked in
 * today, with a last submitted place and the visit and problem status lists that the add screen's
 * chips are built from. Helpers drive the UI as a user would: visitsTab opens the tab and waits
 * for its first load, openAddVisit opens the add screen and feeds it a GPS location, addPhoto
 * answers the gallery with a JPEG, and submit returns the message of the dialog shown by the Add
 * button. settle moves the main looper's clock in 250 ms steps, because the screens report on
 * timers.
 */
package com.jalrera.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalrera.overview.activities.AddVisitAct;
import com.jalrera.overview.activities.VisitDetails;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.fragments.VisitsFragment;
import com.jalrera.overview.model.LastSubmitedModel;
import com.jalrera.overview.model.ProblemStatus;
import com.jalrera.overview.model.VisitStatus;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.sync.SyncAdapter;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The visits of a date, a visit's details and adding a visit, on the Visits tab. */
public class VisitsTest extends AppTestBase {

    /** The check-in place (the last submitted place) and the place of the visits. */
    private static final String LAST_LAT = "12.9716", LAST_LNG = "77.5946", LAST_ADDRESS = "MG Road, Bengaluru";
    /**
     * Every simulated location puts the visit here; the tests compare stored and sent latitudes
     * against String.valueOf of these doubles.
     */
    private static final double VISIT_LAT = 12.9352, VISIT_LNG = 77.6245;

    @Before
    public void setUp() {
        signIn();
        grantLocation();
        // Storage permissions are granted before any screen opens, along with the location grant
        // above.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The sticky battery broadcast gives level 64 of scale 100, that is 64%, to any code that
        // queries the battery.
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // GPS is reported as enabled, because the simulated locations in openAddVisit come from
        // that provider.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // What the check-in stores.
        long checkIn = System.currentTimeMillis();
        // The check-in is set to now, so it counts as today's; visitsNeedACheckInOfToday changes
        // this to test the other cases.
        PreferenceUtils.setUserHasCheckedIn(context(), String.valueOf(checkIn));
        PreferenceUtils.addCheckInTimeToSharedPreference(context(), checkIn);
        PreferenceUtils.addLastSubmitedAddress(LAST_LAT, LAST_LNG, LAST_ADDRESS, context());
        // What the status download stores (SyncActivity.visitStatusDownloadSuccess), from the seed.
        OfflineDatabase db = new OfflineDatabase(context());
        // IDs are assigned 1 to 3 in array order, so Pending is visit status 2 and Spare Required
        // is problem status 3, the IDs that serverVisit sends and the add tests expect.
        String[] visit = {"Completed", "Pending", "Rescheduled"}, problem = {"Resolved", "Not Resolved", "Spare Required"};
        for (int i = 0; i < 3; i++) {
            VisitStatus visitStatus = new VisitStatus();
            visitStatus.setStatusID(i + 1);
            visitStatus.setStatus(visit[i]);
            db.addVisitStatusDetails(visitStatus);
            ProblemStatus problemStatus = new ProblemStatus();
            problemStatus.setStatusID(i + 1);
            problemStatus.setStatus(problem[i]);
            db.addProblemStatusDetails(problemStatus);
        }
    }

    @Test
    public void visitsOfAPickedDateAreLoadedOnSwipeKeptAndListedOffline() throws IOException {
        // Yesterday at hour 11, so the visit falls on the picked date whatever the current time.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 11);
        // The same dd/MM/yyyy string is the date under which the stored visits are listed.
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(yesterday.getTime());
        serverVisit("L1", "Lakshmi Stores", yesterday.getTimeInMillis(), "");
        NavigationActivity navigation = visitsTab();

        pickDate(navigation, yesterday);
        // Picking a date does not ask the server on its own; the label invites a swipe.
        assertEquals("Swipe Down to get data from server", label(navigation));
        swipe(navigation);
        settle(() -> row(navigation, "Lakshmi Stores") != null);
        // The list shows the distance as sent, "4.20" followed by "Km", and status ID 2 reads as
        // Pending.
        assertEquals("4.20Km", text(row(navigation, "Lakshmi Stores"), R.id.visit_list_data_row_km_id));
        assertEquals("Pending", text(row(navigation, "Lakshmi Stores"), R.id.visit_list_data_row_status_id));
        // Visits loaded from the server are stored with sync status "0", apart from those waiting
        // for upload under "1".
        List<VisitsModel> stored = new OfflineDatabase(context()).getVisitsList(date, "0");
        assertEquals(1, stored.size());
        assertEquals("L1", stored.get(0).getComplaintNo());

        // With no active network, a new tab still lists the stored visit for the same date.
        online(false);
        NavigationActivity offline = visitsTab();
        pickDate(offline, yesterday);
        settle(() -> row(offline, "Lakshmi Stores") != null);
        assertEquals("4.20Km", text(row(offline, "Lakshmi Stores"), R.id.visit_list_data_row_km_id));
    }

    @Test
    public void aListedVisitOpensItsDetailsAndAttachments() throws IOException {
        // This time is also the visit's reference number, which names its attachment file below.
        long time = System.currentTimeMillis() - 1000;
        // The attachment is sent base64-encoded, and the details screen later downloads it as an
        // image.
        serverVisit("D1", "Ganesh Bakery", time, Base64.getEncoder().encodeToString(jpeg()));
        NavigationActivity navigation = visitsTab();
        settle(() -> row(navigation, "Ganesh Bakery") != null);
        row(navigation, "Ganesh Bakery").findViewById(R.id.visit_list_linear_layout).performClick();
        Intent intent = shadowOf(navigation).getNextStartedActivity();
        assertEquals(VisitDetails.class.getName(), intent.getComponent().getClassName());

        VisitDetails details = Robolectric.buildActivity(VisitDetails.class, intent).setup().get();
        assertEquals("Ganesh Bakery's details", details.getSupportActionBar().getTitle());
        // The from address is the previous location that serverVisit sent, which is also the last
        // submitted place.
        assertEquals(LAST_ADDRESS, text(details, R.id.activity_visit_details_from_loc_address_id));
        assertEquals("Koramangala, Bengaluru", text(details, R.id.activity_visit_details_visit_loc_address_id));
        assertEquals("D1", text(details, R.id.activity_visit_details_complaint_no_id));
        // Details show the distance as "4.20 Kms", unlike the list's "4.20Km".
        assertEquals("4.20 Kms", text(details, R.id.activity_visit_details_travelled_kms_id));
        assertEquals("Spare Required", text(details, R.id.activity_visit_details_result_id));
        assertEquals("Pending", text(details, R.id.activity_visit_details_status_id));
        assertEquals("Compressor noise", text(details, R.id.activity_visit_details_remarks_id));
        assertEquals("Attachments", text(details, R.id.activity_visit_details_atachment_text_id));
        RecyclerView images = details.findViewById(R.id.activity_visit_details_add_image_recycleview);
        // The image loads asynchronously, so the row counts only once its ImageView holds a
        // drawable.
        settle(() -> images.getChildCount() == 1 && ((ImageView) images.getChildAt(0)
                .findViewById(R.id.fragment_travel_image_row_imageview_id)).getDrawable() != null);
        // The image is fetched from a path built from the reference time and attachment index 1.
        assertTrue(backend.records("request").stream().anyMatch(r ->
                ("images/VisitAttachments/" + time + "_1.jpg").equals(r.get("Path"))));
        details.findViewById(R.id.activity_visit_details_from_loc_address_id).performClick();
        assertEquals("From Location: " + LAST_ADDRESS, ShadowToast.getTextOfLatestToast());
    }

    /** An attachment the server does not have shows the refresh icon; a retry that fails as well hides its spinner. */
    @Test
    public void anAttachmentThatDoesNotLoadOffersARetry() {
        // Built by hand with only a name and one attachment name the backend never received, so
        // the download fails.
        VisitsModel visit = new VisitsModel();
        visit.setName("Ravi Motors");
        visit.setAttachments("M1_missing.jpg");
        VisitDetails details = Robolectric.buildActivity(VisitDetails.class,
                new Intent(context(), VisitDetails.class).putExtra("VISIT_MODEL_INTENT", visit)).setup().get();
        RecyclerView images = details.findViewById(R.id.activity_visit_details_add_image_recycleview);
        settle(() -> images.getChildCount() == 1 && images.getChildAt(0)
                .findViewById(R.id.fragment_travel_image_row_refresh_image_id).getVisibility() == View.VISIBLE);
        View row = images.getChildAt(0);
        View spinner = row.findViewById(R.id.fragment_travel_image_row_progressbar_id);
        assertEquals(View.GONE, spinner.getVisibility());

        // The retry shows the spinner at once; when the second download also fails, the spinner
        // hides and the refresh icon stays for another try.
        row.findViewById(R.id.fragment_travel_image_row_refresh_image_id).performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        settle(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fragment_travel_image_row_refresh_image_id).getVisibility());
    }

    @Test
    public void anAddedVisitWaitsForUploadIsSentBySyncAndIsThenListed() throws IOException {
        NavigationActivity navigation = visitsTab();
        AddVisitAct add = openAddVisit(navigation).get();
        fill(add, "A1", "Nandini Dairy", "Chiller serviced");
        // Spare Required is problem status 3 and Pending is visit status 2; these are checked
        // below as the result and status IDs.
        chip(add, R.id.activity_add_visit_result_id, "Spare Required").performClick();
        chip(add, R.id.activity_add_visit_status_id, "Pending").performClick();
        addPhoto(add);
        // A successful submit also closes the add screen.
        assertEquals("Visit updated Successfully", submit(add));
        assertTrue(add.isFinishing());

        VisitsModel saved = stored("A1");
        // The visit is stored waiting for upload, and its previous place is taken from the last
        // submitted place.
        assertEquals("1", saved.getSyncStatus());
        assertEquals("Nandini Dairy", saved.getName());
        assertEquals("3", saved.getResultId());
        assertEquals("2", saved.getStatusId());
        assertEquals(LAST_LAT, saved.getLstLatitude());
        assertEquals(LAST_ADDRESS, saved.getLstAddress());
        assertEquals(String.valueOf(VISIT_LAT), saved.getCurLatitude());
        // The stored remarks only end with the typed text, while the sent remarks equal it, so the
        // upload drops a stored prefix.
        assertTrue(saved.getRemarks().endsWith("Chiller serviced"));
        // The visit's place becomes the last submitted place, which is the origin for the next
        // visit's distance.
        LastSubmitedModel last = PreferenceUtils.getThelastSubmitedAddress(context());
        assertEquals(String.valueOf(VISIT_LAT), last.getLastSubmitedAddressLat());
        assertEquals(String.valueOf(VISIT_LNG), last.getLastSubmitedAddressLng());
        // The list is not refreshed while the visit waits for upload.
        swipe(navigation);
        assertTrue(snackbarShows(navigation, "Please Sync updated Visits"));

        // Submitting requested a sync with the add-visit flag, and runRequestedSync replays it
        // directly on a SyncAdapter.
        runRequestedSync();
        waitUntil(() -> sent("A1") != null && new OfflineDatabase(context()).getVisitsCountFromDb("1") == 0);
        Map<String, Object> sent = sent("A1");
        assertEquals("Nandini Dairy", sent.get("Visit_CustomerName"));
        assertEquals("3", sent.get("Visit_ProblemStatus_ID"));
        assertEquals("2", sent.get("Visit_Status_ID"));
        assertEquals(LAST_LAT, sent.get("Visit_PreviousLatitude"));
        assertEquals(String.valueOf(VISIT_LAT), sent.get("Visit_Latitude"));
        assertEquals("Chiller serviced", sent.get("Visit_Remarks"));
        // The km field read 5.185 (see distanceIsMeasuredFromTheLastSubmittedPlace), and the
        // server gets it with two decimals.
        assertEquals("5.18", sent.get("Visit_DistanceTravelled"));
        // The one attachment is named after the reference ID with index 1.
        assertEquals(saved.getReferenceId() + "_1.jpg", sent.get("AttachmentNames"));

        // Once nothing waits for upload, a swipe loads from the server again and the sent visit
        // appears with its distance.
        swipe(navigation);
        settle(() -> row(navigation, "Nandini Dairy") != null);
        assertEquals("5.18Km", text(row(navigation, "Nandini Dairy"), R.id.visit_list_data_row_km_id));
        assertEquals("Pending", text(row(navigation, "Nandini Dairy"), R.id.visit_list_data_row_status_id));
    }

    /** Each check stops the submit with its own message, in this order; nothing is stored until all pass. */
    @Test
    public void addVisitChecksItsFieldsInOrderAndTakesAtMostThreePhotos() throws IOException {
        // Each submit comes after filling one more field, so the returned message names the first
        // check still failing.
        AddVisitAct add = openAddVisit(visitsTab()).get();
        assertEquals("Enter Complaint No", submit(add));
        ((TextView) add.findViewById(R.id.activity_add_visit_complaint_no_edittext_id)).setText("F1");
        assertEquals("Enter Customer Name", submit(add));
        ((TextView) add.findViewById(R.id.activity_add_visit_customer_name_edittext_id)).setText("Sai Traders");
        TextView km = add.findViewById(R.id.activity_add_visit_km_travelled_id);
        String kms = km.getText().toString();
        // "NA" stands for a distance that could not be got; refresh measures again and restores
        // the earlier value.
        km.setText("NA");
        assertEquals("Unable to get kms click refresh", submit(add));
        add.findViewById(R.id.activity_add_visit_km_refresh).performClick();
        assertEquals(kms, km.getText().toString());
        TextView location = add.findViewById(R.id.activity_add_visit_location_edittext_id);
        String place = location.getText().toString();
        // A blank location fails the same way as an empty one.
        location.setText(" ");
        assertEquals("Unable to get current location click location", submit(add));
        location.setText(place);
        assertEquals("Select visit result", submit(add));
        chip(add, R.id.activity_add_visit_result_id, "Resolved").performClick();
        assertEquals("Select attachment", submit(add));
        // Three photos is the limit; a fourth tap shows a toast and opens no picture-options
        // dialog, so the latest dialog is still the one from the third photo.
        addPhoto(add);
        addPhoto(add);
        addPhoto(add);
        Dialog pictureOptions = ShadowDialog.getLatestDialog();
        clickAddPhoto(add);
        assertEquals("Maximum image upload limit is 3.", ShadowToast.getTextOfLatestToast());
        assertSame(pictureOptions, ShadowDialog.getLatestDialog());
        // Status is checked after attachments, and while any check fails no visit is stored.
        assertEquals("Select visit status", submit(add));
        assertNull(stored("F1"));

        chip(add, R.id.activity_add_visit_status_id, "Completed").performClick();
        assertEquals("Visit updated Successfully", submit(add));
        // Attachment names are stored comma-separated, three of them here.
        assertEquals(3, stored("F1").getAttachments().split(",").length);
    }

    /**
     * A camera picture that cannot be read adds no attachment and closes the progress; the phone
     * state listener is one, listening while the screen shows.
     */
    @Test
    public void addVisitSkipsAnUnreadablePictureAndKeepsOnePhoneStateListener() throws Exception {
        // The camera permission lets the negative button of the picture options open the camera.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AddVisitAct> controller = openAddVisit(visitsTab());
        AddVisitAct add = controller.get();
        RecyclerView photos = add.findViewById(R.id.fragment_direct_add_imege_recycleview);
        int before = photos.getAdapter().getItemCount();
        clickAddPhoto(add);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // RESULT_OK with an empty intent carries no picture, so the screen adds nothing and closes
        // its progress dialog.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, photos.getAdapter().getItemCount());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // One signal-strength listener is registered while resumed, stopping removes it, and two
        // more resume cycles leave one, not two.
        assertEquals(1, signalListeners());
        controller.pause().stop();
        assertEquals(0, signalListeners());
        controller.start().resume();
        controller.pause().stop().start().resume();
        assertEquals(1, signalListeners());
    }

    /**
     * The km run from the last submitted place: the road distance from the Distance Matrix over a
     * fast network, the straight line without one, and 0 for a first visit, which then starts from
     * where it is made.
     */
    @Test
    public void distanceIsMeasuredFromTheLastSubmittedPlace() throws IOException {
        NavigationActivity navigation = visitsTab();
        // When online, the km come from the distance matrix request, whose origins are the last
        // submitted place; its reply gives 5.185.
        online(true);
        ActivityController<AddVisitAct> add = openAddVisit(navigation);
        assertEquals("5.185", km(add.get()));
        assertTrue(backend.records("request").stream().anyMatch(r -> "maps/api/distancematrix/json".equals(r.get("Path"))
                && Uri.decode(String.valueOf(r.get("Query"))).contains("origins=" + LAST_LAT + "," + LAST_LNG)));
        // This screen is torn down before the next one is opened.
        add.pause().stop().destroy();

        // When offline, the straight-line distance between the two points is used, within 0.01 of
        // 5.18, and the location text shows the coordinates with NA for the address.
        online(false);
        add = openAddVisit(navigation);
        assertEquals(5.18, Double.parseDouble(km(add.get())), 0.01);
        assertEquals("Latitude: " + VISIT_LAT + "\nLongitude: " + VISIT_LNG + "\nLocation: NA",
                text(add.get(), R.id.activity_add_visit_location_edittext_id));
        add.pause().stop().destroy();

        // Without a last submitted place the visit counts as the first: km is 0.0 and its own
        // place is stored as the previous one.
        PreferenceUtils.clearLastSubmitedAddress(context());
        add = openAddVisit(navigation);
        assertEquals("0.0", km(add.get()));
        fill(add.get(), "K1", "Hotel Annapoorna", "");
        chip(add.get(), R.id.activity_add_visit_result_id, "Resolved").performClick();
        chip(add.get(), R.id.activity_add_visit_status_id, "Completed").performClick();
        addPhoto(add.get());
        assertEquals("Visit updated Successfully", submit(add.get()));
        VisitsModel first = stored("K1");
        assertEquals("0.0", first.getKm());
        assertEquals(first.getCurLatitude(), first.getLstLatitude());
        assertEquals(first.getCurLongitude(), first.getLstLongitude());
        assertEquals(String.valueOf(VISIT_LAT), PreferenceUtils.getThelastSubmitedAddress(context()).getLastSubmitedAddressLat());
        runRequestedSync();
        waitUntil(() -> sent("K1") != null);
        // The 0.0 is sent with two decimals, as 0.00.
        assertEquals("0.00", sent("K1").get("Visit_DistanceTravelled"));
    }

    /** Without a check-in no visit can be added; with one of an earlier day not checked out, none is saved. */
    @Test
    public void visitsNeedACheckInOfToday() throws IOException {
        // While checked out, the add button starts nothing and shows a snackbar.
        PreferenceUtils.setUserHasCheckedOut(context());
        NavigationActivity navigation = visitsTab();
        // The tab's own check-in snackbar times out first: a snackbar queued behind another is
        // held only weakly until it shows, so it can be collected and never appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        navigation.findViewById(R.id.fragment_visit_add_visit).performClick();
        assertNull(shadowOf(navigation).getNextStartedActivity());
        assertTrue(snackbarShows(navigation, "Please check-in first"));

        PreferenceUtils.setUserHasCheckedIn(context(), String.valueOf(System.currentTimeMillis()));
        // Checked in now, but the stored check-in date is set to an earlier day, so the submit is
        // refused.
        context().getSharedPreferences(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceUtils.CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, "01/01/2020").commit();
        AddVisitAct add = openAddVisit(navigation).get();
        fill(add, "G1", "Old Day Stores", "");
        // Clicked directly because the refusal appears as a snackbar, not as the dialog that
        // submit() reads.
        add.findViewById(R.id.activity_add_visit_button_id).performClick();
        assertTrue(snackbarShows(add, "You have not checked out for the previous day, please check-out"));
        assertNull(stored("G1"));
    }

    // ------------------------------------------------------------------ helpers

    /** A server load reports the visits it stored; a later load of another date that the server refuses keeps them. */
    @Test
    @SuppressWarnings("unchecked")
    public void loadedVisitsAreReportedAndKeptWhenAnotherDateIsRefused() throws IOException {
        // Three days back at hour 11, which keeps this date apart from the other tests' days and
        // from the refused date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        day.set(Calendar.HOUR_OF_DAY, 11);
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime());
        serverVisit("R1", "Ravi Traders", day.getTimeInMillis(), "");
        // Each reply adds one entry, the visit list on success or the second callback argument on
        // failure, so reports.size() counts the replies.
        List<Object> reports = new ArrayList<>();
        com.jalrera.overview.mvp.interactor.VisitIntractor.VisitsLoadReport report = new com.jalrera.overview.mvp.interactor.VisitIntractor.VisitsLoadReport() {
            public void OnVisitsLoadSuccess(ArrayList<VisitsModel> visits, boolean isOffline) { reports.add(visits); }
            public void OnVisitsLoadFailed(String code, String msg, boolean isConnectionError, boolean isOffline) { reports.add(code); }
        };
        com.jalrera.overview.mvp.interactorImp.VisitInteractorImp visits = new com.jalrera.overview.mvp.interactorImp.VisitInteractorImp();
        visits.requestToGetVisitsFromServer(context(), date, report);
        settle(() -> reports.size() == 1);
        assertTrue("reported " + reports.get(0), reports.get(0) instanceof List);
        assertEquals("R1", ((List<VisitsModel>) reports.get(0)).get(0).getComplaintNo());

        // While the backend answers HTTP 200 with Success 0, the load counts as refused and
        // reports its Msg text.
        whileServerAnswers(200, "{\"Success\":0,\"Msg\":\"No visits found\",\"Visit\":[]}", () -> {
            visits.requestToGetVisitsFromServer(context(), "01/01/2026", report);
            settle(() -> reports.size() == 2);
        });
        assertEquals("No visits found", reports.get(1));
        // The refused load leaves the visits stored for the first date in place.
        assertEquals(1, new OfflineDatabase(context()).getVisitsList(date, "0").size());
    }

    private static NavigationActivity visitsTab() {
        // A new NavigationActivity, switched to the meeting item, which shows VisitsFragment.
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        navigation.navigation.setSelectedItemId(R.id.navigation_meeting);
        // Started activities are drained, so later getNextStartedActivity calls see only what the
        // test triggers.
        while (shadowOf(navigation).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        // The first load of the day's visits ends with the list or the empty label.
        settle(() -> !((SwipeRefreshLayout) navigation.findViewById(R.id.fragment_visit_swipe_referesh_id)).isRefreshing());
        return navigation;
    }

    private static VisitsFragment fragment(NavigationActivity navigation) {
        // The Visits tab is item 1 of the navigation adapter.
        return (VisitsFragment) navigation.adapter.getItem(1);
    }

    /** What the swipe-down on the list calls. */
    private static void swipe(NavigationActivity navigation) {
        // Calls the refresh listener directly, then idles so the main-looper work it posts can
        // run.
        fragment(navigation).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(NavigationActivity navigation, Calendar day) {
        // The picker is set with updateDate and confirmed with its positive button, as a user
        // picks a day.
        navigation.findViewById(R.id.fragment_visit_date_id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(NavigationActivity navigation) {
        return text(navigation, R.id.fragment_visit_no_visit_found);
    }

    /** The list row of the customer, once laid out. */
    private static View row(NavigationActivity navigation, String customer) {
        // Only laid-out children are searched, and null means the row is not shown yet, which
        // settle waits on.
        RecyclerView list = navigation.findViewById(R.id.fragment_visit_recycleview_id);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.visit_list_data_row_name_id);
            if (name != null && customer.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The Visits tab's add button, then the fix of the visit's place. */
    private static ActivityController<AddVisitAct> openAddVisit(NavigationActivity navigation) {
        // The intent the tab started is built into the add screen; then a GPS location with 5 m
        // accuracy at the visit's place is simulated.
        navigation.findViewById(R.id.fragment_visit_add_visit).performClick();
        Intent intent = shadowOf(navigation).getNextStartedActivity();
        assertEquals(AddVisitAct.class.getName(), intent.getComponent().getClassName());
        ActivityController<AddVisitAct> add = Robolectric.buildActivity(AddVisitAct.class, intent).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(VISIT_LAT);
        fix.setLongitude(VISIT_LNG);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Waits until both the km and the location text have been filled from that location.
        settle(() -> !km(add.get()).isEmpty() && !text(add.get(), R.id.activity_add_visit_location_edittext_id).isEmpty());
        return add;
    }

    private static void fill(AddVisitAct add, String complaintNo, String customer, String remarks) {
        ((TextView) add.findViewById(R.id.activity_add_visit_complaint_no_edittext_id)).setText(complaintNo);
        ((TextView) add.findViewById(R.id.activity_add_visit_customer_name_edittext_id)).setText(customer);
        ((TextView) add.findViewById(R.id.activity_add_visit_remarks_edittext_id)).setText(remarks);
    }

    private static String km(AddVisitAct add) {
        return text(add, R.id.activity_add_visit_km_travelled_id);
    }

    /**
     * Finds a chip in the group by its label; contentEquals compares the CharSequence text, and a
     * missing label fails the test.
     */
    private static Chip chip(AddVisitAct add, int group, String label) {
        ChipGroup chips = add.findViewById(group);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (label.contentEquals(((Chip) chips.getChildAt(i)).getText())) {
                return (Chip) chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + label);
    }

    /** Taps the add-photo tile (always the last one of the row). */
    private static void clickAddPhoto(AddVisitAct add) {
        RecyclerView photos = add.findViewById(R.id.fragment_direct_add_imege_recycleview);
        // The add tile is the last item, so its position is the count minus 1, for example 2 after
        // two photos.
        int last = photos.getAdapter().getItemCount() - 1;
        photos.scrollToPosition(last);
        // The 100 ms idle lets the scroll lay out the tile before its holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        photos.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.fragment_travel_image_row_imageview_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Add-photo tile, Gallery, and the gallery's answer: a JPEG of the cache folder. */
    private static void addPhoto(AddVisitAct add) throws IOException {
        RecyclerView photos = add.findViewById(R.id.fragment_direct_add_imege_recycleview);
        int before = photos.getAdapter().getItemCount();
        clickAddPhoto(add);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // nanoTime keeps each photo file name distinct within one test.
        File file = new File(context().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        Files.write(file.toPath(), jpeg());
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A photo counts as added only when the adapter grows by one.
        settle(() -> photos.getAdapter().getItemCount() == before + 1);
    }

    /** Taps Add and returns the message of the dialog it shows. */
    private static String submit(AddVisitAct add) {
        add.findViewById(R.id.activity_add_visit_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing keeps the next submit's dialog from stacking on this one, and the shadow
        // still holds the message.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** How many phone state listeners listen for the signal strength. */
    private static int signalListeners() throws Exception {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow keeps its listener registrations in a map of listener to flags, which is read
        // here by reflection.
        Field registrations = ShadowTelephonyManager.class.getDeclaredField("phoneStateRegistrations");
        registrations.setAccessible(true);
        int count = 0;
        for (Object flags : ((Map<?, ?>) registrations.get(shadowOf(telephony))).values()) {
            // Only registrations whose flags include LISTEN_SIGNAL_STRENGTHS are counted.
            count += ((Integer) flags & PhoneStateListener.LISTEN_SIGNAL_STRENGTHS) != 0 ? 1 : 0;
        }
        return count;
    }

    /** Runs the sync the app requested, as the sync framework runs SyncService's adapter. */
    private static void runRequestedSync() {
        Account account = CommonFunc.getAccountToSync(context());
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, "com.jalrera.overview.provider");
        // The request must carry the add-visit flag; the adapter then runs on this thread with a
        // null provider client and a new SyncResult.
        assertEquals("SYNC_ADAPTER_FLAG_FOR_ADD_VISIT", status.syncExtras.getString("SYNC_ADAPTER_PURPOSE_KEY"));
        new SyncAdapter(context(), true).onPerformSync(account, status.syncExtras, "com.jalrera.overview.provider", null, new SyncResult());
    }

    private static void online(boolean online) {
        // A null active network makes the app see no connection, and online gives a connected
        // Wi-Fi network.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** The visit of this complaint number waiting for upload, if any. */
    private static VisitsModel stored(String complaintNo) {
        // Lists visits waiting for upload (sync status "1") with an empty date argument and
        // matches the complaint number; null means none is waiting.
        for (VisitsModel visit : new OfflineDatabase(context()).getVisitsList("", "1")) {
            if (complaintNo.equals(visit.getComplaintNo())) {
                return visit;
            }
        }
        return null;
    }

    private static Map<String, Object> sent(String complaintNo) {
        for (Map<String, Object> visit : backend.records("visit")) {
            // This compares with equals on the raw value, so the backend must store the complaint
            // number as a string.
            if (complaintNo.equals(visit.get("Visit_ComplaintNo"))) {
                return visit;
            }
        }
        return null;
    }

    /** A snackbar waits for the one before it, so this gives it up to 5 s of the looper's clock. */
    private static boolean snackbarShows(Activity activity, String text) {
        // Twenty steps of 250 ms make up the 5 s, and the whole window is searched again after
        // each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            List<String> texts = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), texts);
            if (texts.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the view tree depth-first and collects the text of every snackbar text view.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Idles the main looper, moving its clock on, until the condition holds (the list reports after 2 s). */
    private static void settle(BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, while each loop moves the looper clock 250 ms, so a 2
        // s timer fires within about eight loops; the 20 ms sleep gives background threads time to
        // post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 15 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static byte[] jpeg() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 64 by 48 RGB image, all black as newly allocated, encoded as JPEG.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** A visit sent straight to the backend replacement, as another device of the user would. */
    private static void serverVisit(String complaintNo, String customer, long time, String attachment) throws IOException {
        // Values go into the JSON unescaped, so names and attachments must contain no quote or
        // backslash; status 2, problem status 3 and distance 4.20 are the values the list and
        // details tests expect.
        String json = "{\"VisitList\":[{\"Visit_UserID\":\"" + USER_ID + "\",\"Visit_Status_ID\":\"2\",\"Visit_Date\":\"" + time
                + "\",\"Visit_PreviousLocation\":\"" + LAST_ADDRESS + "\",\"Visit_PreviousLatitude\":\"" + LAST_LAT
                + "\",\"Visit_PreviousLongitude\":\"" + LAST_LNG + "\",\"Visit_ProblemStatus_ID\":\"3\",\"Visit_DistanceTravelled\":\"4.20\""
                + ",\"Visit_Latitude\":\"" + VISIT_LAT + "\",\"Visit_Longitude\":\"" + VISIT_LNG + "\",\"Visit_Location\":\"Koramangala, Bengaluru\""
                + ",\"Visit_CustomerName\":\"" + customer + "\",\"Visit_ComplaintNo\":\"" + complaintNo + "\",\"Visit_ReferenceNo\":\"" + time
                + "\",\"Visit_Remarks\":\"Compressor noise\",\"Visit_Attachment\":\"" + attachment + "\"}]}";
        // The post runs synchronously and the response is closed, so the visit is stored before
        // the test opens any screen.
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "api.fieldsync.example/api/visit/PostAddVisits/")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }
}
