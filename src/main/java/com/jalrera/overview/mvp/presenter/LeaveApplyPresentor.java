/*
 * Declares presenter requests for applying for leave: posting the leave data, validating the form,
 * loading the leave types and a stop hook. Posting takes the leave type id as a String. Validation
 * takes a leave type index and a day count as ints, and it may throw ParseException, so callers
 * must handle that when date text fails to parse.
 */
package com.jalrera.overview.mvp.presenter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;

public interface LeaveApplyPresentor {

    /**
     * The leave type id arrives here as a String, while the validation method below takes the
     * leave type as an int index.
     */
    void reqToPostLeaveDataFromPresentor(Context context,
                                         final String leaveTypeId,
                                         final String fromDate,
                                         final String toDate,
                                         final String halfDaySelected,
                                         final String halfSessionSelected,
                                         final String leaveRemark,
                                         final AppCompatActivity currentActivity,
                                         final View rootView);

    /**
     * Takes the tapped view, an int day count and a leave type index in addition to the form
     * strings. ParseException is declared here and on no other method of this interface.
     */
    void reqToValidateLeaveApplyInPresentorOnly(Context context,
                                                View view,
                                                final int leaveTypeIndex,
                                                final String fromDate,
                                                final String toDate,
                                                final int days,
                                                final String halfDaySelected,
                                                final String halfSessionSelected,
                                                final String leaveRemark,
                                                final AppCompatActivity currentActivity,
                                                final View rootView) throws ParseException;

    /**
     * Stop hook for this presenter's lifecycle.
     */
    void reqToApplyLeaveOnStop();

    /**
     * Needs only the context, activity and root view; it takes no form values.
     */
    void reqToPostLeaveType(Context context,
                            final AppCompatActivity currentActivity,
                            final View rootView);
}
