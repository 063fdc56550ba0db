package com.jalrera.overview.mvp.presenter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;

public interface LeaveApplyPresentor {

    /**
     * The number of days arrives here as a String, while the validation method below takes it as
     * an int.
     */
    void reqToPostLeaveDataFromPresentor(Context context,
                                         final String userId,
                                         final String type,
                                         final String fromdate,
                                         final String todate,
                                         final String reason,
                                         final String nooOFDays,
                                         final AppCompatActivity currentActivity,
                                         final View rootView);

    /**
     * This method declares ParseException, so callers must catch or rethrow it. The leave type is
     * passed as an index and the dates as strings.
     */
    void reqToValidateLeaveApplyInPresentorOnly(Context context,
                                                View view,
                                                final int strTypeIndex,
                                                final String strFrom,
                                                final String strTo,
                                                final int days,
                                                final String strReason,
                                                final String strEmergencyContact,
                                                final String strLocAddress,
                                                final AppCompatActivity currentActivity,
                                                final View rootView) throws ParseException;

    void reqToApplyLeaveOnStop();

    void reqToPostLeaveType(Context context,
                            final AppCompatActivity currentActivity,
                            final View rootView);
}
