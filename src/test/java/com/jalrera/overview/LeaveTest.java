/*
 * Robolectric tests of the leave screens working against the backend replacement that AppTestBase
 * provides, each starting from a signed-in user. Tests reach LeaveInfo through the
 * NavigationActivity menu, or build ApplyForLeave directly, then check the rows of its
 * RecyclerView and the leave records that `backend` stores. serverCall posts form fields straight
 * to the backend's leave endpoints, so server state can be seeded or changed without the app
 * knowing. Replies arrive asynchronously, so each check polls with waitUntil, and row, leave and
 * text return null until their target exists.
 */
package com.jalrera.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalrera.overview.activities.ApplyForLeave;
import com.jalrera.overview.activities.LeaveInfo;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.customwidgits.LabelledSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The leave list with cancel and applying for leave, from the menu. */
public class LeaveTest extends AppTestBase {

    @Before
    public void setUp() {
        // The seeded leaves below carry USER_ID, the same user this sign-in gives the app.
        signIn();
    }

    /** A success status with an empty body (204) reaches the screen's listener as a failure. */
    @Test
    public void emptyReplyToAppliedLeaveIsReportedAsAFailure() throws Exception {
        // A one-element array lets the anonymous listener write a result from inside the lambda;
        // null means no callback yet, and that is what waitUntil polls.
        String[] reported = {null};
        // The javadoc's 204 with an empty body is the answer given for this block only, so the
        // call and the wait both have to happen inside it.
        whileServerAnswers(204, "", () -> {
            // Calls the interactor directly with type "1", a two-day range, "0", an empty string
            // and a reason, so no screen or validation stands in between.
            new com.jalrera.overview.mvp.interactorImp.LeaveApplyInteractorImp().reqToPostLeaveApplyFromInteractor(context(), "1", "01/06/2026", "02/06/2026", "0", "", "Family function",
                    new com.jalrera.overview.mvp.interactor.LeaveApplyInteractor.OnLeaveApplyLisner() {
                        public void OnLeaveApplySuccess(String msg, String lineID, boolean status) { reported[0] = "success"; }
                        public void OnLeaveApplyFail(String code, String msg, boolean isConnError) { reported[0] = code; }
                    });
            // Waiting inside the block keeps the reply within the period in which the server
            // answers 204.
            waitUntil(() -> reported[0] != null);
        });
        // The failure code the listener gets must be exactly the justErrorCode text followed by "
        // 21".
        assertEquals(context().getString(R.string.justErrorCode) + " 21", reported[0]);
    }

    @Test
    public void leaveListShowsTheUsersLeavesAndCancelsARequestedOne() throws IOException {
        // Seeds a requested leave on the server only, so the list can show it only by loading it;
        // type "2" is expected to appear as Sick Leave, and 10 to 12 March inclusive counts as 3
        // days.
        serverCall("PostAddLeaves", "StatusID", "22", "UserID", USER_ID, "FromDate", "10/03/2031", "ToDate", "12/03/2031",
                "LeaveTypeID", "2", "HalfDayFullDay", "NA", "Reason", "family function", "FirstHalfSecondHalf", "NA");
        LeaveInfo list = openLeaveInfo().get();

        // The list fills asynchronously, and row keeps returning null until a row with these
        // remarks has been bound.
        waitUntil(() -> row(list, "family function") != null);
        View row = row(list, "family function");
        assertEquals("Sick Leave", text(row, R.id.leave_fragment_row_leave_type_id));
        assertEquals("3", text(row, R.id.leave_fragment_row_no_of_days_id));
        assertEquals("10/03/2031", text(row, R.id.leave_fragment_row_from_textview_id));
        assertEquals("12/03/2031", text(row, R.id.leave_fragment_row_to_textview_id));
        assertEquals("Requested", text(row, R.id.leave_fragment_row_status_id));
        // A requested status is drawn in orangered; the cancelled one later uses deadRead.
        assertEquals(list.getColor(R.color.orangered), ((TextView) row.findViewById(R.id.leave_fragment_row_status_id)).getCurrentTextColor());

        row.findViewById(R.id.leave_fragment_row_cancel_button_id).performClick();
        // The cancel prompt is an androidx AlertDialog, which ShadowAlertDialog does not track, so
        // the latest dialog of any kind is read instead.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to cancel the requested leave ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The row is looked up again on every poll because the list reloads after cancelling, so
        // the earlier view may be rebound or replaced.
        waitUntil(() -> row(list, "family function") != null && "Cancelled".equals(text(row(list, "family function"), R.id.leave_fragment_row_status_id)));
        View cancelled = row(list, "family function");
        assertEquals(View.GONE, cancelled.findViewById(R.id.leave_fragment_row_cancel_button_id).getVisibility());
        assertEquals(list.getColor(R.color.deadRead), ((TextView) cancelled.findViewById(R.id.leave_fragment_row_status_id)).getCurrentTextColor());
        assertTrue(ShadowToast.showedToast("Leave cancelled successfully"));
        // The server record must also read Cancelled, which shows that the cancel reached the
        // backend and did not just change the screen.
        assertEquals("Cancelled", leave("family function").get("Status"));
    }

    @Test
    public void appliedLeaveIsSentAndShowsAsRequestedOnTheList() {
        // The controller is kept so the list can be paused and resumed after the leave is applied.
        ActivityController<LeaveInfo> listController = openLeaveInfo();
        LeaveInfo list = listController.get();
        list.findViewById(R.id.fragment_leave_apply_leave_id).performClick();
        // Robolectric records the started intent without launching it, so ApplyForLeave is built
        // by hand from that same intent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ApplyForLeave.class.getName(), intent.getComponent().getClassName());
        ApplyForLeave apply = Robolectric.buildActivity(ApplyForLeave.class, intent).setup().get();
        Spinner types = ((LabelledSpinner) apply.findViewById(R.id.fragment_leave_type_spinner_id)).getSpinner();
        // Leave types are loaded asynchronously, and the spinner has no adapter until they arrive.
        waitUntil(() -> types.getAdapter() != null);
        // Position 0 is the prompt; Casual Leave at position 1 is sent as LeaveTypeID "1".
        assertEquals("Please select leave type", types.getAdapter().getItem(0));
        assertEquals("Casual Leave", types.getAdapter().getItem(1));

        types.setSelection(1);
        // The same day a week ahead for both dates makes a one-day leave, the only case that
        // offers the half/full and session chips.
        Calendar day = daysFromToday(7);
        pick(apply, R.id.fragment_leave_type_from_date_edittext, day);
        pick(apply, R.id.fragment_leave_type_to_date_edittext, day);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.activity_apply_leave_one_day_diff_lay_id).getVisibility());
        chip(apply, R.id.fragment_leave_half_full_spinner_id, "Half day").performClick();
        assertEquals(View.VISIBLE, apply.findViewById(R.id.fragment_leave_halfday_session_layout_id).getVisibility());
        chip(apply, R.id.fragment_leave_halfday_session_spinner_id, "Second half").performClick();
        ((TextView) apply.findViewById(R.id.fragment_leave_type_notes_id)).setText("dentist");
        apply.findViewById(R.id.fragment_leave_submit_button_id).performClick();

        // Waits both for the stored record and for the activity to finish, since either alone
        // could come first.
        waitUntil(() -> leave("dentist") != null && apply.isFinishing());
        Map<String, Object> sent = leave("dentist");
        // The expected dates use dd/MM/yyyy in an English locale, the same form as the seeded
        // dates.
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime());
        assertEquals("1", sent.get("LeaveTypeID"));
        assertEquals(date, sent.get("FromDate"));
        assertEquals(date, sent.get("ToDate"));
        assertEquals("Half day", sent.get("HalfDayFullDay"));
        assertEquals("Second half", sent.get("FirstHalfSecondHalf"));
        assertEquals(USER_ID, sent.get("UserID"));
        assertTrue(ShadowToast.showedToast("Leave applied successfully"));

        // Cycles the list through pause and resume, as returning from ApplyForLeave would, before
        // it looks for the new row.
        listController.pause().resume();
        waitUntil(() -> row(list, "dentist") != null);
        View row = row(list, "dentist");
        assertEquals("Casual Leave", text(row, R.id.leave_fragment_row_leave_type_id));
        // A single-day leave is shown in the single-day date field, not in the from and to fields.
        assertEquals(date, text(row, R.id.leave_fragment_row_single_day_date_textview_id));
        assertEquals("Requested", text(row, R.id.leave_fragment_row_status_id));
    }

    /** The checks of LeaveApplyPresentorImp and ApplyForLeave, in their order; none of them sends anything. */
    @Test
    public void applyChecksStopTheLeaveInTheirOrder() {
        ApplyForLeave apply = Robolectric.buildActivity(ApplyForLeave.class).setup().get();
        Spinner types = ((LabelledSpinner) apply.findViewById(R.id.fragment_leave_type_spinner_id)).getSpinner();
        waitUntil(() -> types.getAdapter() != null);
        int sent = backend.records("leave").size();

        assertEquals("Please select leave type", submit(apply));
        // Any type past the prompt at position 0 will do here.
        types.setSelection(3);
        assertEquals("Please select From date", submit(apply));
        pick(apply, R.id.fragment_leave_type_from_date_edittext, daysFromToday(3));
        assertEquals("Please select To date", submit(apply));
        // A To date one day before the From date triggers the ordering check.
        pick(apply, R.id.fragment_leave_type_to_date_edittext, daysFromToday(2));
        assertEquals("To Date is less than from date", submit(apply));
        // Equal dates clear the ordering error and bring up the half/full choice, so its absence
        // is the next error.
        pick(apply, R.id.fragment_leave_type_to_date_edittext, daysFromToday(3));
        assertEquals("Please select Half/Full day", submit(apply));
        chip(apply, R.id.fragment_leave_half_full_spinner_id, "Half day").performClick();
        assertEquals("Please select First/Second half", submit(apply));
        chip(apply, R.id.fragment_leave_halfday_session_spinner_id, "First half").performClick();
        assertEquals("Please enter remarks", submit(apply));
        // A leave of more than one day needs no half/full choice, but still remarks.
        pick(apply, R.id.fragment_leave_type_to_date_edittext, daysFromToday(5));
        assertEquals(View.GONE, apply.findViewById(R.id.activity_apply_leave_one_day_diff_lay_id).getVisibility());
        ((TextView) apply.findViewById(R.id.fragment_leave_type_notes_id)).setText("   ");
        assertEquals("Please enter remarks", submit(apply));

        assertEquals(sent, backend.records("leave").size());
        // Every check leaves the screen open for correction.
        assertTrue(!apply.isFinishing());
    }

    /** A date field that takes focus opens one picker; setting the date there opens no second one. */
    @Test
    public void aFocusedDateFieldOpensOnePicker() {
        ApplyForLeave apply = Robolectric.buildActivity(ApplyForLeave.class).setup().get();
        Spinner types = ((LabelledSpinner) apply.findViewById(R.id.fragment_leave_type_spinner_id)).getSpinner();
        waitUntil(() -> types.getAdapter() != null);
        // Idles the main looper so startup work has run before dialogs are counted; a dialog shown
        // late would otherwise throw the count off.
        shadowOf(Looper.getMainLooper()).idle();
        for (int field : new int[]{R.id.fragment_leave_type_from_date_edittext, R.id.fragment_leave_type_to_date_edittext}) {
            // Takes the count per field so that each field is shown to add exactly one picker.
            int shown = ShadowDialog.getShownDialogs().size();
            // The field must actually be able to take focus, or the rest of the check would prove
            // nothing.
            assertTrue(apply.findViewById(field).requestFocus());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming the picker sets the date and must not open another picker for the same
            // field.
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        }
        // Both fields were confirmed with the picker left unchanged, so they hold the same day and
        // the one-day layout shows.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.activity_apply_leave_one_day_diff_lay_id).getVisibility());
    }

    /** Only a requested leave offers Cancel; NO keeps it; a leave cancelled elsewhere is refused with the server's message. */
    @Test
    public void onlyARequestedLeaveCanBeCancelled() throws IOException {
        // Two one-day requested leaves: "kept" stays as it is, and "stale" is cancelled behind the
        // list's back.
        serverCall("PostAddLeaves", "StatusID", "22", "UserID", USER_ID, "FromDate", "01/04/2031", "ToDate", "01/04/2031",
                "LeaveTypeID", "1", "HalfDayFullDay", "Full day", "Reason", "kept", "FirstHalfSecondHalf", "NA");
        serverCall("PostAddLeaves", "StatusID", "22", "UserID", USER_ID, "FromDate", "02/04/2031", "ToDate", "02/04/2031",
                "LeaveTypeID", "1", "HalfDayFullDay", "Full day", "Reason", "stale", "FirstHalfSecondHalf", "NA");
        ActivityController<LeaveInfo> controller = openLeaveInfo();
        LeaveInfo list = controller.get();
        waitUntil(() -> row(list, "stale") != null);

        row(list, "kept").findViewById(R.id.leave_fragment_row_cancel_button_id).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so that anything the NO button might trigger has run before the status is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Requested", leave("kept").get("Status"));

        // Cancelled on the server while the list still shows it as requested.
        serverCall("PostCancelLeave", "LeaveID", (String) leave("stale").get("LeaveID"), "UserID", USER_ID);
        row(list, "stale").findViewById(R.id.leave_fragment_row_cancel_button_id).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // NavigationActivity's Home may show its own download dialog meanwhile: wait for the refusal.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Only a requested leave can be cancelled".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        // A reload picks up the server's status, which hides Cancel on "stale" and leaves it on
        // "kept".
        controller.pause().resume();
        waitUntil(() -> "Cancelled".equals(text(row(list, "stale"), R.id.leave_fragment_row_status_id)));
        assertEquals(View.GONE, row(list, "stale").findViewById(R.id.leave_fragment_row_cancel_button_id).getVisibility());
        assertEquals(View.VISIBLE, row(list, "kept").findViewById(R.id.leave_fragment_row_cancel_button_id).getVisibility());
    }

    /**
     * Opens the leave list the way a user does: NavigationActivity is built, its leave menu item
     * is clicked, the started intent is checked for its target, and LeaveInfo is built and set up
     * from that intent; the controller is returned so that callers can pause and resume it.
     */
    private static ActivityController<LeaveInfo> openLeaveInfo() {
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(navigation).clickMenuItem(R.id.base_menu_leave);
        Intent intent = shadowOf(navigation).getNextStartedActivity();
        assertEquals(LeaveInfo.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LeaveInfo.class, intent).setup();
    }

    /** The row of the list whose remarks read so, scrolled into view. */
    private static View row(LeaveInfo list, String remarks) {
        RecyclerView recycler = list.findViewById(R.id.fragment_leave_recycleview_id);
        // Stops at once if the adapter is not set yet, returning null so that callers can keep
        // polling.
        for (int i = 0; recycler.getAdapter() != null && i < recycler.getAdapter().getItemCount(); i++) {
            // Scrolls to each position and idles so that its holder is laid out; without this,
            // rows off screen have no holder and would never match.
            recycler.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            if (holder != null && remarks.equals(text(holder.itemView, R.id.leave_fragment_row_remark_id))) {
                return holder.itemView;
            }
        }
        // Null when no bound row has these remarks, for example while the list is still loading.
        return null;
    }

    private static String text(View parent, int id) {
        // A null parent gives null instead of throwing, so text(row(...)) can be polled before the
        // row exists.
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Calendar daysFromToday(int days) {
        // Local time now; add rolls over into the next month or year when needed.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** Taps the date field and sets the day in the picker it opens. */
    private static void pick(ApplyForLeave apply, int field, Calendar day) {
        // Clicking the field opens the picker, which is taken as the latest dialog; updateDate
        // sets the day, and the positive button applies it.
        apply.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the date listener's effects, such as showing or hiding layouts, are done
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Chip chip(ApplyForLeave apply, int group, String label) {
        ChipGroup chips = apply.findViewById(group);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // contentEquals compares the label with the chip's CharSequence text whatever its
            // concrete type.
            if (label.contentEquals(((Chip) chips.getChildAt(i)).getText())) {
                return (Chip) chips.getChildAt(i);
            }
        }
        // Fails the test and names the label when no chip matches.
        throw new AssertionError("no chip " + label);
    }

    /** Taps Apply and returns the message of the dialog it shows. */
    private static String submit(ApplyForLeave apply) {
        apply.findViewById(R.id.fragment_leave_submit_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Validation messages come as framework AlertDialogs, which ShadowAlertDialog tracks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails if the tap showed no dialog.
        assertTrue(dialog != null && dialog.isShowing());
        // Dismissing means that if the next tap shows nothing, the old dialog is latest but no
        // longer showing, and the assertion above catches it.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    private static Map<String, Object> leave(String reason) {
        // Each stored leave is a field map, matched here on its Reason.
        List<Map<String, Object>> leaves = backend.records("leave");
        for (Map<String, Object> leave : leaves) {
            if (reason.equals(leave.get("Reason"))) {
                return leave;
            }
        }
        // Null while the leave has not reached the server, which callers poll for.
        return null;
    }

    /** A leave call made straight to the backend replacement, as another device of the user would. */
    private static void serverCall(String endpoint, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come as name and value pairs in turn; an odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // Sends synchronously to the endpoint under the fixed leave path and closes the response
        // to free the connection; the reply status is not checked.
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "api.sample-host.example/api/Leave/" + endpoint + "/")
                .post(form.build()).build()).execute().close();
    }
}
