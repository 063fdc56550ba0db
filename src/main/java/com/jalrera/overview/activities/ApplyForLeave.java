/*
 * Screen for applying for leave: the user picks a leave type, from and to dates, a half or full
 * day, a session for a half day, and remarks, then submits. On each resume the presenter downloads
 * leave types and calls afterLeaveTypesDownlodeSuccess, which fills the spinner behind a
 * placeholder entry. Picking dates fills read-only text fields and recomputes leaveDays once both
 * are set. Submit sends everything to the presenter for validation; on success
 * afterLeaveApplyValidationSuccess checks the remarks and posts the request, and the presenter
 * reports back through the LeaveApplyView callbacks, including showing and hiding the progress
 * dialog.
 */
package com.jalrera.overview.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.customwidgits.LabelledSpinner;
import com.jalrera.overview.model.LeaveTypeDataModel;
import com.jalrera.overview.mvp.presenter.LeaveApplyPresentor;
import com.jalrera.overview.mvp.presenterImp.LeaveApplyPresentorImp;
import com.jalrera.overview.mvp.views.LeaveApplyView;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.EditTextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ApplyForLeave extends SupportActivity implements View.OnClickListener, LeaveApplyView, ChipGroup.OnCheckedChangeListener {
  private Dialog dialog = null;
  private LeaveApplyPresentor leaveApplyPresentor = null;
  /**
   * Kept parallel to the spinner items, with the placeholder at index 0, so a spinner position
   * indexes this list directly.
   */
  private ArrayList<LeaveTypeDataModel> leaveTypeDataModels = new ArrayList<> ();
  public ChipGroup halfFullGroup;
  /**
   * Chip texts come from these arrays; onCheckedChanged compares against halfFullOptions[0], and
   * the chosen text is what gets sent to the presenter.
   */
  public String[] halfFullOptions = {"Half day", "Full day"};
  public String[] sessionOptions = {"First half", "Second half"};

  public ChipGroup sessionGroup;
  /**
   * Written only by checkDays, so it stays 0 until both dates have been picked; it is passed to
   * validation on submit.
   */
  public int leaveDays = 0;

  @Override
  public void afterLeaveApplyValidationSuccess() {
    // Remarks are checked only here, after the presenter's validation has passed; blank remarks
    // show an alert and nothing is posted.
    if ((EditTextUtils.isBlank(findViewById (R.id.fragment_leave_type_notes_id)))) {
      CommonFunc.commonDialog (ApplyForLeave.this, getString (R.string.alert), "Please enter remarks", false, ApplyForLeave.this, findViewById (R.id.fragment_leave_top_view_id));
    } else {
      // The leave type id is read from leaveTypeDataModels at the spinner's selected position. A
      // chip group whose checked-chip lookup yields null sends "NA" in place of chip text.
      leaveApplyPresentor.reqToPostLeaveDataFromPresentor (ApplyForLeave.this, String.valueOf (leaveTypeDataModels.get (((LabelledSpinner) findViewById (R.id.fragment_leave_type_spinner_id)).getSpinner ().getSelectedItemPosition ()).getLeaveTypeId ()),
          ((AppCompatEditText) findViewById (R.id.fragment_leave_type_from_date_edittext)).getText ().toString (),
          ((AppCompatEditText) findViewById (R.id.fragment_leave_type_to_date_edittext)).getText ().toString (), (Chip) findViewById (halfFullGroup.getCheckedChipId ()) != null ?
              ((Chip) findViewById (halfFullGroup.getCheckedChipId ())).getText ().toString () : "NA",
          (Chip) findViewById (sessionGroup.getCheckedChipId ()) != null ?
              ((Chip) findViewById (sessionGroup.getCheckedChipId ())).getText ().toString () : "NA",
          ((AppCompatEditText) findViewById (R.id.fragment_leave_type_notes_id)).getText ().toString (), ApplyForLeave.this, findViewById (R.id.fragment_leave_top_view_id));
    }
  }

  /**
   * Static entry point used by the listeners in onCreate; true fills the from-date field and false
   * the to-date field.
   */
  public static void openDatePicker(ApplyForLeave applyForLeave, boolean isFrom) {
    applyForLeave.myDatePicker (isFrom);
  }

  /**
   * chipType 1 adds the chip to the half/full group and 2 to the session group; any other value
   * builds a chip that is attached to neither.
   */
  private void addStatusChip(String s, int chipType) {
    final Chip chip = new Chip (this);
    chip.setText (s);
    chip.setCheckable (true);
    chip.setGravity (Gravity.CENTER);
    switch (chipType) {
      case 1:
        halfFullGroup.addView (chip);
        break;
      case 2:
        sessionGroup.addView (chip);
        break;
    }
  }

  /**
   * Called from the date picker only after both date fields hold text.
   */
  public static void onDateChanged(ApplyForLeave applyForLeave) {
    applyForLeave.checkDays ();
  }

  /**
   * The day count comes from CommonFunc.getDaysBetweenDates on the two field texts, which the
   * picker writes as dd/MM/yyyy. The one-day layout is shown only when the difference is 0, as
   * when from and to are the same day, and hidden otherwise.
   */
  private void checkDays() {
    long diff = CommonFunc.getDaysBetweenDates (((AppCompatEditText) findViewById (R.id.fragment_leave_type_from_date_edittext)).getText ().toString (), ((AppCompatEditText) findViewById (R.id.fragment_leave_type_to_date_edittext)).getText ().toString ());
    System.out.println ("aaaaaaaaaaaaaaa--------getDaysBetweenDates-----" + diff);
    leaveDays = (int) diff;
    findViewById (R.id.activity_apply_leave_one_day_diff_lay_id).setVisibility (diff == 0 ? View.VISIBLE : View.GONE);
  }


  /**
   * The dialog opens on today's date; isFrom decides which field receives the result.
   */
  private void myDatePicker(final boolean isFrom) {
    SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-mm-dd");
    Date date = new Date ();
    sdf.format (date);

    Calendar cal = Calendar.getInstance ();
    cal.setTime (date);
    int mYear = cal.get (Calendar.YEAR);
    int mMonth = cal.get (Calendar.MONTH);
    int mDay = cal.get (Calendar.DAY_OF_MONTH);
    // date picker dialog
    DatePickerDialog datePickerDialog = new DatePickerDialog (this,
        new DatePickerDialog.OnDateSetListener () {
          @Override
          public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {
            //Check for two digit leading zeros
            String dayOfMonthText = "" + dayOfMonth;
            // DatePicker months are zero-based, so 1 is added; March arrives as 2 and becomes
            // "03".
            String monthOfYearText = "" + (monthOfYear + 1);

            // Pads to two digits, so day 5 with month index 2 gives "05/03/" followed by the year.
            if (dayOfMonth < 10) {
              dayOfMonthText = "0" + dayOfMonth;
            }
            if ((monthOfYear + 1) < 10) {
              monthOfYearText = "0" + (monthOfYear + 1);
              Log.e ("month ", " " + (monthOfYear + 1));
            }
            // The chosen date is written into its own field; the day count is recomputed only when
            // the other field is also filled.
            if (isFrom) {
              ((AppCompatEditText) findViewById (R.id.fragment_leave_type_from_date_edittext)).setText (dayOfMonthText + "/" + monthOfYearText + "/" + year);
              ((AppCompatEditText) findViewById (R.id.fragment_leave_type_from_date_edittext)).clearFocus ();
              // Returns early when EditTextUtils.isBlank holds for the to-date field, so the day count is not
              // recomputed yet.
              if (EditTextUtils.isBlank(findViewById (R.id.fragment_leave_type_to_date_edittext)))
                return;
            } else {
              ((AppCompatEditText) findViewById (R.id.fragment_leave_type_to_date_edittext)).setText (dayOfMonthText + "/" + monthOfYearText + "/" + year);
              ((AppCompatEditText) findViewById (R.id.fragment_leave_type_to_date_edittext)).clearFocus ();
              // Returns early when EditTextUtils.isBlank holds for the from-date field, for the same reason.
              if (EditTextUtils.isBlank(findViewById (R.id.fragment_leave_type_from_date_edittext)))
                return;
            }
            // Reached only when both fields have text, so checkDays gets two dates to compare.
            onDateChanged (ApplyForLeave.this);
          }

        }, mYear, mMonth, mDay);
    // Clearing focus on cancel means the next time the field gains focus its focus listener fires
    // and reopens the picker.
    datePickerDialog.setOnCancelListener (new DialogInterface.OnCancelListener () {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (isFrom)
          ((AppCompatEditText) findViewById (R.id.fragment_leave_type_from_date_edittext)).clearFocus ();
        else
          ((AppCompatEditText) findViewById (R.id.fragment_leave_type_to_date_edittext)).clearFocus ();
      }
    });
    datePickerDialog.show ();

    // cal holds the current time, so days before today cannot be picked.
    datePickerDialog.getDatePicker ().setMinDate (cal.getTimeInMillis ());


  }

  @Override
  public void afterLeaveApplyFail(String message, String heading, boolean isAuth) {
    // Shows the presenter's heading and message; isAuth is forwarded to CommonFunc.commonDialog.
    CommonFunc.commonDialog (ApplyForLeave.this, heading, message, isAuth, ApplyForLeave.this, findViewById (R.id.fragment_leave_top_view_id));
  }

  @Override
  public void afterLeaveApplySuccess(String message, String heading, boolean isAuth) {
    // The activity finishes first, then the presenter's message is shown as a short toast.
    finish ();
    Toast.makeText(this,""+message,Toast.LENGTH_SHORT).show();
  }

  @Override
  public void afterLeaveTypeDownlodeFail(String message, String heading, boolean isAuth) {
    CommonFunc.commonDialog (this, heading, message, isAuth, ApplyForLeave.this, findViewById (R.id.fragment_leave_top_view_id));
  }

  @Override
  public void afterLeaveTypesDownlodeSuccess(ArrayList<LeaveTypeDataModel> _leaveTypeDataModels) {
    // Cleared because onResume downloads leave types again on every resume; without this the list
    // and spinner would gain duplicates.
    leaveTypeDataModels.clear ();
    // Placeholder with id 0 at index 0 keeps spinner positions aligned with this list.
    leaveTypeDataModels.add (new LeaveTypeDataModel (0, "Please select leave type"));
    for (int i = 0; i < _leaveTypeDataModels.size (); i++) {
      leaveTypeDataModels.add (_leaveTypeDataModels.get (i));
    }
    // Names array built in the same order, so spinner item i shows leaveTypeDataModels entry i.
    String[] leaveTypes = new String[leaveTypeDataModels.size ()];
    for (int i = 0; i < leaveTypeDataModels.size (); i++) {
      leaveTypes[i] = leaveTypeDataModels.get (i).getLeaveType ();
    }
    ((LabelledSpinner) findViewById (R.id.fragment_leave_type_spinner_id)).setItemsArray (leaveTypes);
    ((LabelledSpinner) findViewById (R.id.fragment_leave_type_spinner_id)).setDefaultErrorEnabled (false);
  }

  @Override
  public void dismissProgressDialog() {
    // Nulling the field makes the next showProgressDialog build a fresh dialog.
    if (dialog != null) {
      if (dialog.isShowing ())
        dialog.dismiss ();
      dialog = null;
    }
  }

  @Override
  public void onCheckedChanged(ChipGroup group, int checkedId) {
    // Only the half/full group changes the layout; events from the session group fall through
    // without effect.
    if (group.getId () == R.id.fragment_leave_half_full_spinner_id) {
      TextView chip = (Chip) findViewById (group.getCheckedChipId ());
      if (chip != null) {
        // "Half day" shows the session chooser and any other checked chip hides it; when no chip
        // is checked, visibility stays as it was.
        if (chip.getText ().toString ().equals (halfFullOptions[0])) {
          findViewById (R.id.fragment_leave_halfday_session_layout_id).setVisibility (View.VISIBLE);
        } else {
          findViewById (R.id.fragment_leave_halfday_session_layout_id).setVisibility (View.GONE);
        }
      }
    }
  }


  @Override
  public void onClick(View v) {
    // Only the submit button is handled. Validation runs in the presenter against the content root
    // view; a ParseException from it shows an internal-error dialog with code 23.
    if (v.getId () == R.id.fragment_leave_submit_button_id) {
      try {
        ViewGroup viewGroup = findViewById (android.R.id.content);
        leaveApplyPresentor.reqToValidateLeaveApplyInPresentorOnly (this, viewGroup, ((LabelledSpinner) findViewById (R.id.fragment_leave_type_spinner_id)).getSpinner ().getSelectedItemPosition (),
            ((AppCompatEditText) findViewById (R.id.fragment_leave_type_from_date_edittext)).getText ().toString (),
            ((AppCompatEditText) findViewById (R.id.fragment_leave_type_to_date_edittext)).getText ().toString (),
            leaveDays,
            (Chip) findViewById (halfFullGroup.getCheckedChipId ()) == null ? null :
                ((Chip) findViewById (halfFullGroup.getCheckedChipId ())).getText ().toString (),
            (Chip) findViewById (sessionGroup.getCheckedChipId ()) == null ? null :
                ((Chip) findViewById (sessionGroup.getCheckedChipId ())).getText ().toString (),
            ((AppCompatEditText) findViewById (R.id.fragment_leave_type_notes_id)).getText ().toString (),
            this, findViewById (R.id.fragment_leave_top_view_id));
      } catch (ParseException e) {
        CommonFunc.commonDialog (this, getString (R.string.justErrorCode) + " 23", getString (R.string.internalError), false, this, findViewById (R.id.fragment_leave_top_view_id));

      }
    }
  }


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);
    // The screen layout is inflated into the content_support container, which exists only after
    // super.onCreate has set up the base layout.
    RelativeLayout contentView = findViewById (R.id.content_support);
    getLayoutInflater ().inflate (R.layout.activity_apply_for_leave, contentView);
    getSupportActionBar ().setTitle ("Apply leaves");
    getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
    toolbar.setNavigationOnClickListener (new View.OnClickListener () {
      @Override
      public void onClick(View v) {
        onBackPressed ();
      }
    });
    findViewById (R.id.fragment_leave_submit_button_id).setOnClickListener (this);
    ((AppCompatEditText) findViewById (R.id.fragment_leave_type_from_date_edittext)).getKeyListener ();
    ((AppCompatEditText) findViewById (R.id.fragment_leave_type_from_date_edittext)).setKeyListener (null);
    ((AppCompatEditText) findViewById (R.id.fragment_leave_type_to_date_edittext)).getKeyListener ();
    ((AppCompatEditText) findViewById (R.id.fragment_leave_type_to_date_edittext)).setKeyListener (null);
    // The presenter must exist before onResume, which calls it right away.
    leaveApplyPresentor = new LeaveApplyPresentorImp (this);
    // The date fields lost their key listeners above, so they take input only through the picker,
    // opened here on click or on gaining focus.
    findViewById (R.id.fragment_leave_type_from_date_edittext).setOnClickListener (new View.OnClickListener () {
      @Override
      public void onClick(View v) {
        openDatePicker (ApplyForLeave.this, true);
      }
    });
    findViewById (R.id.fragment_leave_type_from_date_edittext).setOnFocusChangeListener (new View.OnFocusChangeListener () {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) openDatePicker (ApplyForLeave.this, true);
      }
    });
    findViewById (R.id.fragment_leave_type_to_date_edittext).setOnClickListener (new View.OnClickListener () {
      @Override
      public void onClick(View v) {
        openDatePicker (ApplyForLeave.this, false);
      }
    });
    findViewById (R.id.fragment_leave_type_to_date_edittext).setOnFocusChangeListener (new View.OnFocusChangeListener () {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) openDatePicker (ApplyForLeave.this, false);
      }
    });
    // Both groups report to this activity's onCheckedChanged; the chips themselves are added in
    // code just below.
    halfFullGroup = findViewById (R.id.fragment_leave_half_full_spinner_id);
    sessionGroup = findViewById (R.id.fragment_leave_halfday_session_spinner_id);
    halfFullGroup.setOnCheckedChangeListener (this);
    sessionGroup.setOnCheckedChangeListener (this);

    for (String s : halfFullOptions) {
      addStatusChip (s, 1);
    }
    for (String s : sessionOptions) {
      addStatusChip (s, 2);
    }
  }


  @Override
  public void onResume() {
    super.onResume ();
    // Leave types are requested on every resume, not only on creation.
    leaveApplyPresentor.reqToPostLeaveType (this, this, findViewById (R.id.fragment_leave_top_view_id));
  }

  @Override
  public final void onStop() {
    super.onStop ();
    // The presenter is told the screen stopped, and any progress dialog is dismissed so it does
    // not stay attached to a stopped activity.
    if (this.leaveApplyPresentor != null) this.leaveApplyPresentor.reqToApplyLeaveOnStop ();
    this.dismissProgressDialog ();
  }

  @Override
  public void showProgressDialog() {
    // One dialog is reused across calls; it cannot be cancelled by the user, so only
    // dismissProgressDialog closes it, and its transparent background leaves just the loading
    // layout visible.
    if (dialog == null) {
      dialog = new Dialog (this);
      dialog.setCancelable (false);
      dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
      dialog.setContentView (R.layout.loaging_layout);
    }
    if (!dialog.isShowing ()) dialog.show ();


  }
}
