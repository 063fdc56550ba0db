/*
 * Robolectric tests of claims for visited days against the backend replacement: storeDay puts a
 * check-in, two visits and a check-out into the offline database, then pushes them through the
 * app's sync interactor so that the server holds the day. Screens are then opened through the
 * navigation tab or with direct intents to ClaimsVisitDetailsAct, claims are entered and
 * submitted, and what reached the server is read back from backend records with stored. Helpers
 * shared with ClaimsTest (idle, text, textOf, attachPhoto) are statically imported. Records build
 * up across the class, and two tests use today, so checks that depend on earlier claims read their
 * values from the screen.
 */
package com.jalrera.overview;

import static com.jalrera.overview.ClaimsTest.attachPhoto;
import static com.jalrera.overview.ClaimsTest.idle;
import static com.jalrera.overview.ClaimsTest.text;
import static com.jalrera.overview.ClaimsTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.overview.activities.ClaimKnowActivity;
import com.jalrera.overview.activities.ClaimsVisitDetailsAct;
import com.jalrera.overview.activities.LocalClaimsDates;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.customwidgits.LabelledSpinner;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.database.OfflineModels.AttendenceList;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.mvp.interactor.SyncActivityInteractor;
import com.jalrera.overview.mvp.interactorImp.SyncActivityInteractorImp;
import com.jalrera.overview.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Claims per visited day: the Local claims tab (ClaimsNewFragment) → LocalClaimsDates →
 * ClaimsVisitDetailsAct → ClaimKnowActivity, on visits and a check-out sent to the backend
 * replacement by the app's sync interactor. Each visit is 2.00 km or 4.00 km (Two Wheeler, base
 * fare 3.5); the check-out is where the last visit was.
 */
public class LocalClaimsTest extends AppTestBase {

    /**
     * Formats dates as dd/MM/yyyy in English, the form the screens show and the claims send.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

    @Before
    public void signedInWithModesOfTravel() {
        // Storage permissions are granted up front so that attaching bill photos is not stopped by
        // a permission request.
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Loads the modes of travel, which openDay needs so that the mode spinner has more than
        // one entry.
        downloadModesOfTravel();
    }

    @Test
    public void visitedDayMeetingIsClaimedNow() throws Exception {
        // Midnight today; storeDay puts every event a few thousand milliseconds after it, so all
        // of them fall on this date.
        long day = startOfDay(0);
        storeDay(day);
        String date = DAY.format(day);

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Switches to the Local claims tab and idles so that its fragment, item 4 of the adapter,
        // has a view before its add button is clicked.
        navigation.navigation.setSelectedItemId(R.id.navigation_local_claims);
        idle();
        navigation.adapter.getItem(4).getView().findViewById(R.id.fragment_claim_add_claim).performClick();
        Intent started = shadowOf(navigation).getNextStartedActivity();
        assertEquals(LocalClaimsDates.class.getName(), started.getComponent().getClassName());

        // The month's visited days with their kms (other tests of this class add other days).
        LocalClaimsDates dates = Robolectric.buildActivity(LocalClaimsDates.class, started).setup().get();
        RecyclerView days = dates.findViewById(R.id.activity_local_claims_dates_recycleview_id);
        View dayRow = row(days, 0);
        // Walks the month's rows until the date matches; row waits for each position, so a missing
        // date fails by timing out.
        for (int i = 1; !date.equals(textOf(dayRow, R.id.local_claims_row_date_id)); i++) {
            dayRow = row(days, i);
        }
        // 2.00 km plus 4.00 km gives 6.00 Kms for the day.
        assertEquals("6.00 Kms", textOf(dayRow, R.id.local_claims_row_distance_id));
        dayRow.performClick();
        started = shadowOf(dates).getNextStartedActivity();
        assertEquals(date, started.getStringExtra("date"));

        // The day's meetings, distance times base fare.
        ClaimsVisitDetailsAct visits = Robolectric.buildActivity(ClaimsVisitDetailsAct.class, started).setup().get();
        RecyclerView meetings = visits.findViewById(R.id.fragment_leave_recycleview_id);
        // Three rows: the two visits and the leg to the check-out, which is 0 km because the
        // check-out is where the last visit was.
        waitUntil(() -> meetings.getAdapter() != null && meetings.getAdapter().getItemCount() == 3);
        View second = row(meetings, 1);
        assertEquals("Acme Pumps", textOf(second, R.id.claims_visit_details_row_company_name));
        assertEquals("4.00 kms", textOf(second, R.id.claims_visit_details_distance_travelled));
        assertEquals("6.00 kms", textOf(visits.findViewById(android.R.id.content), R.id.distance_tv));
        // 6.00 km × 3.5 base fare = 21.00.
        assertEquals(visits.getString(R.string.rupee) + "21.00", textOf(visits.findViewById(android.R.id.content), R.id.amount_tv));
        second.findViewById(R.id.claims_visit_details_row_claim_kn_button).performClick();
        started = shadowOf(visits).getNextStartedActivity();
        assertEquals(ClaimKnowActivity.class.getName(), started.getComponent().getClassName());

        // "Claim Now": 4.00 km × 3.5 plus other expenses, one bill, while checked in.
        PreferenceUtils.setUserHasCheckedIn(context(), String.valueOf(day + 500));
        ClaimKnowActivity claim = Robolectric.buildActivity(ClaimKnowActivity.class, started).setup().get();
        // Amount is the visit's 4.00 km × 3.5 = 14.0.
        assertEquals("14.0", textOf(claim.findViewById(android.R.id.content), R.id.activity_claim_know_amount_editetxt_id));
        text(claim, R.id.activity_claim_know_other_editetxt_id, "40");
        // Total is 14.0 plus the 40 in other expenses = 54.0.
        assertEquals("54.0", textOf(claim.findViewById(android.R.id.content), R.id.activity_claim_know_total_editetxt_id));
        text(claim, R.id.activity_claim_know_remark_editetxt_id, "meeting claim");
        RecyclerView bills = claim.findViewById(R.id.activity_claim_know_recycleview_id);
        // A bill that cannot be read (its file is gone) adds nothing, and its progress dialog does not stay.
        File gone = new File(claim.getCacheDir(), "gone.jpg");
        // Tapping the image slot brings a prompt whose positive button starts the picker; the
        // result is fed back with the missing file's URI.
        row(bills, 0).findViewById(R.id.fragment_travel_image_row_imageview_id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(claim).receiveResult(shadowOf(claim).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(gone)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> !progress.isShowing());
        // The failed pick adds nothing, and a readable photo next brings the count to two.
        assertEquals(1, ClaimKnowActivity.getTravelImageModels(claim).size());
        attachPhoto(claim, row(bills, 0).findViewById(R.id.fragment_travel_image_row_imageview_id),
                () -> ClaimKnowActivity.getTravelImageModels(claim).size() == 2);
        claim.findViewById(R.id.activity_claim_save_button_id).performClick();
        // The claim is found by MeetingID day + 2000, the reference of the Acme Pumps visit.
        waitUntil(() -> stored("meetingclaim", "MeetingID", String.valueOf(day + 2000)) != null && claim.isFinishing());

        Map<String, Object> sent = stored("meetingclaim", "MeetingID", String.valueOf(day + 2000));
        assertEquals(USER_ID, sent.get("UserId"));
        assertEquals("54.0", sent.get("Amount"));
        assertEquals("40", sent.get("OtherExpenses"));
        assertEquals("4.00", sent.get("DistanceTravelled"));
        assertEquals("3.5", sent.get("MotBaseFare"));
        assertEquals(date, sent.get("OnDate"));
        // A long Attachment shows that the photo's content was sent, not an empty value.
        assertTrue(((String) sent.get("Attachment")).length() > 100);
        assertEquals("Claimed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayAmountsAreClaimedAfterCheckOut() throws Exception {
        long day = startOfDay(0);
        storeDay(day);
        String date = DAY.format(day);
        ClaimsVisitDetailsAct visits = openDay(date);
        // Outstation 300 by Train and food 120, each with a photo attached, are the amounts the
        // day claim must carry.
        text(visits, R.id.fragment_clames_outstation_rate_id, "300");
        travelBy(visits, "Train");
        attachPhoto(visits, R.id.activity_claim_outstation_image_id, R.id.activity_claim_outstation_delete_id);
        text(visits, R.id.fragment_clames_food_rate_id, "120");
        attachPhoto(visits, R.id.activity_claim_food_image_id, R.id.activity_claim_food_delete_id);

        // Today's claim waits for the check-out.
        PreferenceUtils.setUserHasCheckedIn(context(), String.valueOf(day + 500));
        visits.findViewById(R.id.activity_claim_entry_button_id).performClick();
        idle();
        // The refusal is found as text anywhere in the activity's window.
        assertNotNull(findText(visits.getWindow().getDecorView(), "Please check-out to claim for today"));
        assertNull(stored("dayclaim", "ClaimDate", date));

        PreferenceUtils.setUserHasCheckedOut(context());
        visits.findViewById(R.id.activity_claim_entry_button_id).performClick();
        waitUntil(() -> stored("dayclaim", "ClaimDate", date) != null && visits.isFinishing());
        Map<String, Object> sent = stored("dayclaim", "ClaimDate", date);
        assertEquals("PostAddClaims", sent.get("Endpoint"));
        assertEquals(USER_ID, sent.get("UserId"));
        // "2" is the id sent for the Train mode chosen above.
        assertEquals("2", sent.get("OSMOTID"));
        assertEquals("300", sent.get("OSClaimAmount"));
        assertEquals("120", sent.get("FoodClaimAmount"));
        assertNotNull(sent.get("OSClaimAttachmentName"));
        assertNotNull(sent.get("FoodClaimAttachmentName"));
        // The local amount depends on which meetings today are already claimed, possibly by the
        // other test using today, so it is read from the screen; the leading rupee sign is cut off
        // and the values are compared within 0.005 because the two texts may be formatted
        // differently.
        String shownAmount = textOf(visits.findViewById(android.R.id.content), R.id.amount_tv).substring(1);
        assertEquals(Double.parseDouble(shownAmount), Double.parseDouble((String) sent.get("LocalClaimAmount")), 0.005);
        assertEquals("Claim applied successfully", ShadowToast.getTextOfLatestToast());
    }

    /** A claimed meeting, a 0 km route, the sums over unclaimed meetings, and the day's checks. */
    @Test
    public void claimedMeetingsAreLeftOutAndDayChecksHold() throws Exception {
        // Two days ago, so this test's records are apart from today's.
        long day = startOfDay(2);
        storeDay(day);
        String date = DAY.format(day);
        // Builds the meeting claim for the first visit (day + 1000, 2.00 km × 3.5 = 7.0) with
        // unused fields blank, and posts it directly.
        HashMap<String, String> first = new HashMap<>();
        for (String key : new String[]{"Attachment", "OtherExpenses", "Remarks", "StartLatitude", "StartLongitude", "EndLatitude",
                "EndLongitude", "StartLocation", "EndLocation", "ModeOfTravel", "MotID"}) {
            first.put(key, "");
        }
        first.put("UserId", USER_ID);
        first.put("MeetingID", String.valueOf(day + 1000));
        first.put("Amount", "7.0");
        first.put("DistanceTravelled", "2.00");
        first.put("MotBaseFare", "3.5");
        first.put("OnDate", date);
        assertTrue(ClaimKnowActivity.postAddClaims(first).contains("\"Success\":1"));

        ClaimsVisitDetailsAct visits = openDay(date);
        View root = visits.findViewById(android.R.id.content);
        RecyclerView meetings = visits.findViewById(R.id.fragment_leave_recycleview_id);
        // Only unclaimed meetings count: 6.00 − 2.00 = 4.00 km, and 4.00 × 3.5 = 14.00.
        assertEquals("4.00 kms", textOf(root, R.id.distance_tv));
        assertEquals(visits.getString(R.string.rupee) + "14.00", textOf(root, R.id.amount_tv));
        assertEquals("Claimed", textOf(row(meetings, 0), R.id.claims_visit_details_row_claim_kn_button));
        // The claimed row and the 0 km row each refuse with an alert, and neither starts
        // ClaimKnowActivity.
        assertEquals("You have already claimed for this visit", alertAfterClick(row(meetings, 0)));
        assertEquals("0.00 Km cannot be claimed", alertAfterClick(row(meetings, 2)));
        assertNull(shadowOf(visits).getNextStartedActivity());

        // Scrolled in a short list, the claimed row's view is recycled for an unclaimed row.
        View claimed = row(meetings, 0);
        assertNotNull(claimed.getBackground());
        // With no view cache and a 50-pixel-high list, a row scrolled out goes to the recycled
        // pool and is rebound for the next row.
        meetings.setItemViewCacheSize(0);
        meetings.getLayoutParams().height = 50;
        meetings.requestLayout();
        idle();
        meetings.scrollToPosition(1);
        idle();
        meetings.scrollToPosition(2);
        idle();
        // The same view now shows row 2, which proves reuse; binding must reset its text to Claim
        // Now and clear the claimed background.
        assertSame(claimed, row(meetings, 2));
        assertEquals("Claim Now", textOf(claimed, R.id.claims_visit_details_row_claim_kn_button));
        assertNull(claimed.getBackground());

        visits.findViewById(R.id.activity_claim_entry_button_id).performClick();
        // With no amount entered at all, a toast refuses the claim.
        assertEquals("Please add some claim amount to add claims", ShadowToast.getTextOfLatestToast());
        // An outstation amount without a mode of transport is refused, and nothing is stored.
        text(visits, R.id.fragment_clames_outstation_rate_id, "300");
        visits.findViewById(R.id.activity_claim_entry_button_id).performClick();
        idle();
        assertNotNull(findText(visits.getWindow().getDecorView(), "Please select the Mode of transport"));
        assertNull(stored("dayclaim", "ClaimDate", date));

        // No outstation amount: no mode is needed; the local amount is the unclaimed meetings' sum.
        text(visits, R.id.fragment_clames_outstation_rate_id, "");
        text(visits, R.id.fragment_clames_food_rate_id, "80");
        visits.findViewById(R.id.activity_claim_entry_button_id).performClick();
        waitUntil(() -> stored("dayclaim", "ClaimDate", date) != null);
        Map<String, Object> sent = stored("dayclaim", "ClaimDate", date);
        assertEquals("", sent.get("OSMOTID"));
        // 4.0 km and 14.0 come from the unclaimed Acme visit plus the 0 km leg.
        assertEquals("4.0", sent.get("KMsTravelled"));
        assertEquals("14.0", sent.get("LocalClaimAmount"));
        assertEquals("80", sent.get("FoodClaimAmount"));
    }

    /** A visit sent without a previous fix (no start coordinates) is listed with its kms. */
    @Test
    public void visitWithoutStartFixIsListed() {
        // Four days ago, with no storeDay, so this single visit is the day's only meeting.
        long day = startOfDay(4);
        String date = DAY.format(day);
        VisitsModel noFix = visit(day + 1000, "Bolt Works", "0,0", "", "12.9880,77.5901", "Indiranagar");
        // The start coordinates are set to empty after construction, so the visit is sent with no
        // previous fix.
        noFix.setLstLatitude("");
        noFix.setLstLongitude("");
        new OfflineDatabase(context()).addVisitDetails(noFix, "1");
        String[] answer = new String[1];
        new SyncActivityInteractorImp().reqToSendVisitToServer(new SyncActivityInteractor.SyncVisitUpdateReports() {
            public void OnVisitsSuccesListner(String message) { answer[0] = message; }
            public void OnVisitsFailListner(String message, String title, boolean isInternetNotAvailable) { answer[0] = "failed " + message; }
        }, context());
        waitUntil(() -> answer[0] != null);
        assertEquals("Visits updated successfully", answer[0]);

        Intent intent = new Intent(context(), ClaimsVisitDetailsAct.class).setAction(date).putExtra("date", date);
        ClaimsVisitDetailsAct visits = Robolectric.buildActivity(ClaimsVisitDetailsAct.class, intent).setup().get();
        RecyclerView meetings = visits.findViewById(R.id.fragment_leave_recycleview_id);
        waitUntil(() -> meetings.getAdapter() != null && meetings.getAdapter().getItemCount() == 1);
        View row = row(meetings, 0);
        assertEquals("Bolt Works", textOf(row, R.id.claims_visit_details_row_company_name));
        // A visit with no start fix is still listed, with 0.00 kms.
        assertEquals("0.00 kms", textOf(row, R.id.claims_visit_details_distance_travelled));
    }

    /** A success status with an empty body (204) reaches the screen's listener as a failure. */
    @Test
    public void emptyMeetingDetailsReplyIsReportedAsAFailure() throws Exception {
        String[] reported = {null};
        // The javadoc's 204 with an empty body is the answer given while the block runs; the call
        // and the wait both happen inside it.
        whileServerAnswers(204, "", () -> {
            new com.jalrera.overview.mvp.interactorImp.ClaimsVisitDetailsIntractorImp().reqToGetTheClaimsVisitDetailsFromServer(context(), USER_ID, "01/06/2026",
                    new com.jalrera.overview.mvp.interactor.ClaimsVisitDetailsIntractor.OnClaimsVisitDetailsDOwnlodeLisner() {
                        public void OnClaimsVisitDetailsDownlodeSuccess(java.util.ArrayList<com.jalrera.overview.model.ClaimsVisitDetailsDataModel> details) { reported[0] = "success"; }
                        public void OnClaimsVisitDetailsDOwnlodeFail(String code, String msg, boolean isConn) { reported[0] = code; }
                    });
            waitUntil(() -> reported[0] != null);
        });
        // For this call the failure code is the justErrorCode text alone, with no suffix.
        assertEquals(context().getString(R.string.justErrorCode), reported[0]);
    }

    // ------------------------------------------------------------------ helpers

    private static long startOfDay(int daysAgo) {
        // Local midnight, daysAgo days back; add rolls back across month and year starts.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A check-in, two visits (2.00 km, then 4.00 km, north and a little east) and a check-out at
     * the last visit, stored in the offline database as the app stores them and sent by the app's
     * sync interactor.
     */
    private static void storeDay(long day) {
        OfflineDatabase db = new OfflineDatabase(context());
        // The check-in at day + 500 is the reference that the check-out's RefNo points back to.
        AttendenceList checkIn = new AttendenceList();
        checkIn.setCheckInLatitude("12.9700");
        checkIn.setCheckInLongitude("77.5900");
        checkIn.setCheckInLocation("MG Road");
        checkIn.setCheckInTime(String.valueOf(day + 500));
        checkIn.setBatteryPresentage("80");
        checkIn.setSignalStrength("4");
        checkIn.setNetworkType("WIFI");
        checkIn.setIsMock("false");
        db.addCheckInDetails(checkIn);
        // The first visit runs from the check-in point to Indiranagar (2.00 km), the second from
        // there to Hebbal (4.00 km); the check-out later uses Hebbal's coordinates.
        db.addVisitDetails(visit(day + 1000, "Bolt Works", "12.9700,77.5900", "MG Road", "12.9880,77.5901", "Indiranagar"), "1");
        db.addVisitDetails(visit(day + 2000, "Acme Pumps", "12.9880,77.5901", "Indiranagar", "13.0240,77.5902", "Hebbal"), "1");
        AttendenceList checkOut = new AttendenceList();
        checkOut.setCheckOutLatitude("13.0240");
        checkOut.setCheckOutLongitude("77.5902");
        checkOut.setCheckOutLocation("Hebbal");
        checkOut.setCheckOutTime(String.valueOf(day + 3000));
        checkOut.setRefNo(String.valueOf(day + 500));
        checkOut.setBatteryPresentage("70");
        checkOut.setSignalStrength("4");
        checkOut.setNetworkType("WIFI");
        checkOut.setIsMock("false");
        db.addCheckOutDetails(checkOut);

        SyncActivityInteractorImp sync = new SyncActivityInteractorImp();
        // One slot per sync call; failures are stored as "failed " plus the message, so the
        // assertions below show why a call failed.
        String[] answers = new String[3];
        sync.reqToPerformCheckInFromServer(new SyncActivityInteractor.SyncCheckinReports() {
            public void OnCheckInSuccesListner(String message) { answers[0] = message; }
            public void OnCheckInFailListner(String message, String title, boolean isInternetNotAvailable) { answers[0] = "failed " + message; }
        }, context());
        sync.reqToSendVisitToServer(new SyncActivityInteractor.SyncVisitUpdateReports() {
            public void OnVisitsSuccesListner(String message) { answers[1] = message; }
            public void OnVisitsFailListner(String message, String title, boolean isInternetNotAvailable) { answers[1] = "failed " + message; }
        }, context());
        // Check-in and visits are sent together, and the check-out is sent only after both have
        // answered.
        waitUntil(() -> answers[0] != null && answers[1] != null);
        sync.reqToPerformCheckOutFromServer(new SyncActivityInteractor.SyncCheckOutReports() {
            public void OnCheckOutSuccesListner(String message) { answers[2] = message; }
            public void OnCheckOutFailListner(String message, String title, boolean isInternetNotAvailable) { answers[2] = "failed " + message; }
        }, context());
        waitUntil(() -> answers[2] != null);
        assertEquals("Checked in successfully", answers[0]);
        assertEquals("Visits updated successfully", answers[1]);
        assertEquals("Checked out successfully", answers[2]);
    }

    private static VisitsModel visit(long time, String customer, String fromLatLng, String from, String toLatLng, String to) {
        VisitsModel visit = new VisitsModel();
        // Reference id and date are both the event's millisecond time, which is how meetings and
        // claims are matched later.
        visit.setReferenceId(String.valueOf(time));
        visit.setDate(String.valueOf(time));
        visit.setTime("09:00 AM");
        visit.setName(customer);
        visit.setComplaintNo("C-" + time % 100000);
        visit.setKm("0");
        visit.setStatus("Completed");
        visit.setStatusId("1");
        visit.setResult("Resolved");
        visit.setResultId("1");
        // Coordinates arrive as "lat,lng" and are split into their two parts.
        visit.setLstLatitude(fromLatLng.split(",")[0]);
        visit.setLstLongitude(fromLatLng.split(",")[1]);
        visit.setLstAddress(from);
        visit.setCurLatitude(toLatLng.split(",")[0]);
        visit.setCurLongitude(toLatLng.split(",")[1]);
        visit.setCurAddress(to);
        visit.setAttachments("");
        visit.setRemarks("serviced");
        visit.setIsMock("false");
        visit.setBatteryPresentage("80");
        visit.setNetworkType("WIFI");
        visit.setSignalStrength("4");
        return visit;
    }

    /** The day's screen as LocalClaimsDates opens it, with its meetings and travel modes loaded. */
    private static ClaimsVisitDetailsAct openDay(String date) {
        // Waits for exactly three meetings, so it fits only days built by storeDay, and for more
        // than one mode entry.
        Intent intent = new Intent(context(), ClaimsVisitDetailsAct.class).setAction(date).putExtra("date", date);
        ClaimsVisitDetailsAct visits = Robolectric.buildActivity(ClaimsVisitDetailsAct.class, intent).setup().get();
        RecyclerView meetings = visits.findViewById(R.id.fragment_leave_recycleview_id);
        Spinner modes = ((LabelledSpinner) visits.findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner();
        waitUntil(() -> meetings.getAdapter() != null && meetings.getAdapter().getItemCount() == 3
                && modes.getAdapter() != null && modes.getAdapter().getCount() > 1);
        return visits;
    }

    private static void travelBy(ClaimsVisitDetailsAct visits, String mode) {
        Spinner modes = ((LabelledSpinner) visits.findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner();
        // Selects the entry whose label equals the mode exactly, and fails the test if there is
        // none.
        for (int i = 0; i < modes.getAdapter().getCount(); i++) {
            if (mode.equals(modes.getAdapter().getItem(i))) {
                modes.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no mode " + mode);
    }

    /** The backend's stored row of the kind whose key has the value (records accumulate per class). */
    private static Map<String, Object> stored(String kind, String key, String value) {
        // First record of the kind whose key equals the value; null if none has reached the server
        // yet.
        for (Map<String, Object> row : backend.records(kind)) {
            if (value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Waits for the holder but does not scroll, so the position must already be laid out or
        // become so.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String alertAfterClick(View meetingRow) {
        // Reset so that the latest alert is the one this click shows; a click that shows none
        // would throw on the null dialog.
        ShadowAlertDialog.reset();
        meetingRow.findViewById(R.id.claims_visit_details_row_claim_kn_button).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Depth-first search of the view tree that returns the first TextView whose text matches
     * exactly.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
