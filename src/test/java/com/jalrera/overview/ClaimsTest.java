/*
 * Robolectric tests for daily claim entry and the claims list, run against the fake backend that
 * the base class exposes as backend. Each test drives real activities and fragments by clicking
 * views, then checks one of two things: what the backend recorded ("dayclaim" and "request"
 * records), or which alert, toast or field error the screen shows. Work that runs on later looper
 * turns or over the network is awaited with waitUntil or idle before anything is read. The list
 * tests do not use the entry screen to create their claim; sendDayClaim posts it straight through
 * the interactor.
 */
package com.jalrera.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalrera.overview.activities.ClaimEntryAct;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.fragments.OneClaimFragment;
import com.jalrera.overview.model.ClaimEntryModel;
import com.jalrera.overview.mvp.interactor.ClaimOldInteractor;
import com.jalrera.overview.mvp.interactorImp.ClaimOldInteractorImps;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Daily claim entry (ClaimEntryAct, from the Claims tab) and the claims list with its detail
 * sheet (ClamesFragment → ClaimPresenterImps → ClaimInteractorImps → PostClaimDetails).
 */
public class ClaimsTest extends AppTestBase {

    /**
     * Every test starts signed in, with both storage permissions granted and the modes of travel
     * downloaded, before any activity is built.
     */
    @Before
    public void signedInWithModesOfTravel() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloadModesOfTravel();
    }

    @Test
    public void dailyClaimFromTheClaimsTabIsSent() throws Exception {
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Switching to the Claims tab only queues the fragment work, so idle() must run before
        // claimsTab() can return a view.
        navigation.navigation.setSelectedItemId(R.id.navigation_claims);
        idle();
        claimsTab(navigation).findViewById(R.id.fragment_claim_add_claim).performClick();
        // The add button does not open the entry screen itself; it only records an intent, which
        // is checked here and then used to build ClaimEntryAct, so any extras it carries reach the
        // activity.
        Intent started = shadowOf(navigation).getNextStartedActivity();
        assertEquals(ClaimEntryAct.class.getName(), started.getComponent().getClassName());

        ClaimEntryAct entry = Robolectric.buildActivity(ClaimEntryAct.class, started).setup().get();
        // Yesterday is used here, because a claim dated today can be refused while the user is
        // checked in (see entryChecksRunInOrder).
        String date = daysAgo(1);
        text(entry, R.id.activity_clame_entry_date_id, date);
        chip(entry, R.id.activity_claim_mot_chip_group_id, "Two Wheeler");
        text(entry, R.id.fragment_clames_local_rate_id, "96.5");
        attachPhoto(entry, R.id.activity_claim_local_image_id, R.id.activity_claim_local_delete_id);
        ((Chip) entry.findViewById(R.id.activity_claim_food_type_chip_id)).setChecked(true);
        text(entry, R.id.activity_clames_food_amount_id, "250");
        attachPhoto(entry, R.id.activity_claim_food_image_id, R.id.activity_claim_food_delete_id);
        text(entry, R.id.activity_claim_entry_remarks_edittext_id, "daily claim");
        entry.findViewById(R.id.activity_claim_entry_button_id).performClick();

        // Both conditions are awaited because the toast shows only after the server has answered,
        // which can be later than when the record is stored.
        waitUntil(() -> dayClaim("daily claim") != null && ShadowToast.getLatestToast() != null);
        Map<String, Object> claim = dayClaim("daily claim");
        assertEquals("PostAddClaim", claim.get("Endpoint"));
        assertEquals(USER_ID, claim.get("EmployeeID"));
        assertEquals(date, claim.get("ClaimDate"));
        // The chip text "Two Wheeler" is sent as its id "1", and amounts go out with two decimals:
        // "96.5" becomes "96.50" and "250" becomes "250.00". The travel part was never checked, so
        // OSClaimAmount is an empty string.
        assertEquals("1", claim.get("LocalMOTID"));
        assertEquals("96.50", claim.get("Rate"));
        assertEquals("250.00", claim.get("FoodClaimAmount"));
        assertEquals("", claim.get("OSClaimAmount"));
        assertNotNull(claim.get("LocalClaimAttachmentName"));
        assertNotNull(claim.get("FoodClaimAttachmentName"));
        // The success alert and the toast carry the same message.
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(entry.getString(R.string.success), shadowOf(success).getTitle().toString());
        assertEquals("Claim applied successfully", shadowOf(success).getMessage().toString());
        assertEquals("Claim applied successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void claimsListShowsTheStoredClaimAndItsDetail() {
        String date = daysAgo(10);
        // The claim is dated ten days back so that it falls inside the range picked below.
        sendDayClaim(date, "listed claim");

        NavigationActivity navigation = claimsTabShown();
        // A from-date twelve days back widens the range to cover the claim, and picking it reloads
        // the list.
        pickDate(navigation, R.id.fragment_claim_from_date_id, daysAgo(12));
        RecyclerView list = claimsTab(navigation).findViewById(R.id.fragment_claim_recycleview_id);
        // Besides the single item, the row's view holder must exist, since
        // findViewHolderForAdapterPosition returns null until the row is laid out.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(date, textOf(row, R.id.clames_list_data_row_date_id));
        assertEquals("Pending", textOf(row, R.id.clames_list_data_row_claime_status_id));
        // 140.00 is the sum of the local rate 90.00 and the travel amount 50.00 sent by
        // sendDayClaim.
        assertEquals(navigation.getString(R.string.rupee) + "140.00", textOf(row, R.id.clames_list_data_row_claimed_amount_id));

        row.findViewById(R.id.clames_list_linear_layout).performClick();
        idle();
        OneClaimFragment detail = null;
        // The detail sheet is found by type among the activity's fragments. If there were several,
        // the last match would win.
        for (androidx.fragment.app.Fragment f : navigation.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneClaimFragment) {
                detail = (OneClaimFragment) f;
            }
        }
        assertNotNull(detail);
        View sheet = detail.getView();
        assertEquals(date, textOf(sheet, R.id.fragment_one_claim_claim_date_id));
        assertEquals("listed claim", textOf(sheet, R.id.fragment_one_claim_remarks_id));
        // Mode ids "1" and "2" from sendDayClaim are shown by name, each with its claim kind as a
        // prefix.
        assertEquals("Local - Two Wheeler", textOf(sheet, R.id.fragment_one_claim_local_mode_type_id));
        assertEquals("Travel - Train", textOf(sheet, R.id.fragment_one_claim_travel_mode_type_id));
        assertEquals("90.00", textOf(sheet, R.id.fragment_one_claim_local_applied_id));
        assertEquals("50.00", textOf(sheet, R.id.fragment_one_claim_travel_applied_id));
        // The food part was sent empty, so its attachment view is hidden.
        assertEquals(View.GONE, sheet.findViewById(R.id.fragment_one_claim_food_attachment_id).getVisibility());

        // The sheet's back button closes it.
        sheet.findViewById(R.id.fragment_one_claim_back_button_id).performClick();
        idle();
        assertFalse(detail.isAdded());
    }

    /** The entry checks in the code's order, the others-only claim, and today while checked in. */
    @Test
    public void entryChecksRunInOrder() throws Exception {
        // The entry screen is built with no intent, so its fields start at their defaults.
        ClaimEntryAct entry = Robolectric.buildActivity(ClaimEntryAct.class).setup().get();
        // The post count is taken first so the final assert can prove that none of the refused
        // submits reached the server.
        int sent = claimPosts();

        Chip local = entry.findViewById(R.id.activity_claim_local_type_chip_id);
        local.setChecked(false);
        // Each step fixes exactly the field the previous alert named, so every next message proves
        // which check comes next. A rate of "0" gets its own message, separate from an empty rate.
        assertEquals("Select claim type", submitAndReadAlert(entry));
        local.setChecked(true);
        assertEquals("Select local Mode of travel", submitAndReadAlert(entry));
        chip(entry, R.id.activity_claim_mot_chip_group_id, "Four Wheeler");
        assertEquals("Enter local claim rate", submitAndReadAlert(entry));
        text(entry, R.id.fragment_clames_local_rate_id, "0");
        assertEquals("Please enter actual fuel rate", submitAndReadAlert(entry));
        text(entry, R.id.fragment_clames_local_rate_id, "101");
        assertEquals("Upload local claim attachment", submitAndReadAlert(entry));
        attachPhoto(entry, R.id.activity_claim_local_image_id, R.id.activity_claim_local_delete_id);
        ((Chip) entry.findViewById(R.id.activity_claim_outstation_type_chip_id)).setChecked(true);
        assertEquals("Select travel Mode of travel", submitAndReadAlert(entry));
        chip(entry, R.id.activity_claim_outstation_mot_chip_group_id, "Bus");
        assertEquals("Enter travel claim amount", submitAndReadAlert(entry));
        text(entry, R.id.activity_clames_outstation_amount_id, "300");
        assertEquals("Upload travel claim attachment", submitAndReadAlert(entry));
        attachPhoto(entry, R.id.activity_claim_outstation_image_id, R.id.activity_claim_outstation_delete_id);
        ((Chip) entry.findViewById(R.id.activity_claim_hotel_type_chip_id)).setChecked(true);
        assertEquals("Enter hotel claim amount", submitAndReadAlert(entry));

        // An others-only claim passes the type check; without remarks only the field error shows.
        local.setChecked(false);
        ((Chip) entry.findViewById(R.id.activity_claim_outstation_type_chip_id)).setChecked(false);
        ((Chip) entry.findViewById(R.id.activity_claim_hotel_type_chip_id)).setChecked(false);
        ((Chip) entry.findViewById(R.id.activity_claim_others_type_chip_id)).setChecked(true);
        text(entry, R.id.activity_clames_others_amount_id, "75");
        assertEquals("Upload other claim attachment", submitAndReadAlert(entry));
        attachPhoto(entry, R.id.activity_claim_others_image_id, R.id.activity_claim_others_delete_id);
        // The reset makes the null check meaningful: with remarks missing, a submit shows no
        // alert, only the error on the remarks field.
        ShadowAlertDialog.reset();
        entry.findViewById(R.id.activity_claim_entry_button_id).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Please enter remarks", ((EditText) entry.findViewById(R.id.activity_claim_entry_remarks_edittext_id)).getError().toString());

        // A claim dated today is refused while checked in.
        text(entry, R.id.activity_claim_entry_remarks_edittext_id, "today");
        // The date field defaults to today's date.
        assertEquals(CommonFunc.getTodayDate(), ((EditText) entry.findViewById(R.id.activity_clame_entry_date_id)).getText().toString());
        // Storing a check-in timestamp marks the user as checked in, which is what makes a claim
        // for today get refused.
        PreferenceUtils.setUserHasCheckedIn(context(), String.valueOf(System.currentTimeMillis()));
        assertEquals("Please check-out for today to add claim", submitAndReadAlert(entry));
        idle();
        // Alerts appear before any post, so the count must be unchanged.
        assertEquals(sent, claimPosts());
    }

    /** The list asks only for a valid range: a to-date before the from-date only alerts. */
    @Test
    public void toDateBeforeFromDateIsRefused() {
        NavigationActivity navigation = claimsTabShown();
        // Two days back is earlier than the tab's starting from-date, so picking it as the to-date
        // triggers the range alert.
        pickDate(navigation, R.id.fragment_claim_to_date_id, daysAgo(2));
        assertEquals("To Date is less than from date", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A download would have started the list's refresh spinner at once.
        assertFalse(((SwipeRefreshLayout) claimsTab(navigation).findViewById(R.id.fragment_claim_swipe_referesh_id)).isRefreshing());
    }

    // ------------------------------------------------------------------ helpers

    /** NavigationActivity on the Claims tab, once the tab's first list download has answered. */
    private static NavigationActivity claimsTabShown() {
        // The tab starts a list download as soon as it is shown, and the refresh spinner stopping
        // is what marks its answer.
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        navigation.navigation.setSelectedItemId(R.id.navigation_claims);
        SwipeRefreshLayout swipe = claimsTab(navigation).findViewById(R.id.fragment_claim_swipe_referesh_id);
        waitUntil(() -> !swipe.isRefreshing());
        return navigation;
    }

    /**
     * Only requests whose path is PostAddClaim are counted; other backend traffic is ignored.
     */
    private static int claimPosts() {
        int count = 0;
        for (Map<String, Object> request : backend.records("request")) {
            if ("api/claim/PostAddClaim".equals(request.get("Path"))) {
                count++;
            }
        }
        return count;
    }

    /** The Claims tab's page (ClamesFragment); the Local claims page has the same view ids. */
    private static View claimsTab(NavigationActivity navigation) {
        // The Claims tab is page index 2 of the navigation adapter. Its view exists only once the
        // tab has been created.
        return navigation.adapter.getItem(2).getView();
    }

    static void idle() {
        // Runs every task due on the main looper, including posted clicks and fragment
        // transactions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String daysAgo(int days) {
        // Calendar.add rolls over month and year boundaries, and the result uses the same
        // dd/MM/yyyy text the screens show and send.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The first chip whose text equals the name exactly is clicked. If none matches, the helper
     * throws an AssertionError naming that chip.
     */
    private static void chip(Activity activity, int groupId, String name) {
        ChipGroup group = activity.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            Chip chip = (Chip) group.getChildAt(i);
            if (chip.getText().toString().equals(name)) {
                chip.performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + name);
    }

    private static String submitAndReadAlert(Activity entry) {
        // The reset stops an earlier dialog from being read; if the submit shows no alert, the
        // next line fails with a NullPointerException.
        ShadowAlertDialog.reset();
        entry.findViewById(R.id.activity_claim_entry_button_id).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void attachPhoto(Activity activity, int imageId, int deleteId) throws Exception {
        // A picture counts as attached once its delete button becomes visible.
        attachPhoto(activity, activity.findViewById(imageId), () -> activity.findViewById(deleteId).getVisibility() == View.VISIBLE);
    }

    /**
     * Taps the attachment, chooses Gallery, returns a small JPEG written to the cache dir and
     * waits until Glide has handed the picture back to the screen.
     */
    static void attachPhoto(Activity activity, View attachment, BooleanSupplier loaded) throws Exception {
        // nanoTime keeps file names distinct when one test attaches several pictures.
        File file = new File(activity.getCacheDir(), "bill" + System.nanoTime() + ".jpg");
        // The 32x24 image, with one pixel set, gives ImageIO a real JPEG to write, so the screen
        // decodes a valid file.
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff8800);
        ImageIO.write(image, "jpg", file);
        attachment.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser may be either the AppCompat alert or the framework one, so both button
        // lookups are handled.
        if (chooser instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) chooser).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) chooser).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
        // The gallery request is answered with RESULT_OK and a file URI, as a picker would do.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil(loaded);
    }

    private void pickDate(NavigationActivity navigation, int fieldId, String date) {
        claimsTab(navigation).findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is split into day, month and year, and the month is lowered by one because
        // DatePickerDialog counts months from 0. For example, "09/04/yyyy" gives day 9 and month
        // index 3.
        String[] parts = date.split("/");
        picker.updateDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Map<String, Object> dayClaim(String remarks) {
        // Returns the first stored day claim whose remarks match, or null while none has arrived
        // yet.
        List<Map<String, Object>> claims = backend.records("dayclaim");
        for (Map<String, Object> claim : claims) {
            if (remarks.equals(claim.get("Remarks"))) {
                return claim;
            }
        }
        return null;
    }

    /** A day claim sent the way ClaimEntryAct sends it (ClaimOldInteractorImps, PostAddClaim). */
    private static void sendDayClaim(String date, String remarks) {
        ClaimEntryModel model = new ClaimEntryModel();
        model.setClaimDate(date);
        // A millisecond timestamp gives each posted claim its own reference number.
        model.setReferenceNo(String.valueOf(System.currentTimeMillis()));
        model.setEmployeeID(USER_ID);
        model.setLocalMOTId("1");
        model.setLocalRate("90.00");
        model.setLocalAttachments("");
        model.setTravelMOTId("2");
        model.setTravelAmount("50.00");
        model.setTravelAttachments("");
        // Parts that are not claimed are sent as empty strings, matching the empty OSClaimAmount
        // seen in the entry test.
        model.setFoodAmount("");
        model.setFoodAttachments("");
        model.setHotelAmount("");
        model.setHotelAttachments("");
        model.setOthersAmount("");
        model.setOthersAttachments("");
        model.setRemarks(remarks);
        // A one-element array lets the callback store its answer from inside the anonymous class.
        final String[] answer = new String[1];
        new ClaimOldInteractorImps().addClaimAppliedToServer(context(), model, new ClaimOldInteractor.ClaimApplyReports() {
            @Override
            public void OnClaimApplySuccess(String message) {
                answer[0] = message;
            }

            @Override
            public void OnClaimApplyFailed(String title, String message, boolean isNetwork) {
                // On failure the title is stored, so the assert below fails while showing that
                // title.
                answer[0] = title;
            }
        });
        // Either callback ends the wait, and then the message tells whether the post succeeded.
        waitUntil(() -> answer[0] != null);
        assertEquals("Claim applied successfully", answer[0]);
    }
}
