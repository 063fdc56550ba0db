/*
 * Declares presenter requests that load the leave list and cancel a leave by its id, plus a stop
 * hook.
 */
package com.jalrera.overview.mvp.presenter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface LeaveFragPresentor {

    void reqToLodeTheLeaveList(Context context,
                               final AppCompatActivity currentActivity,
                               final View rootView);

    /**
     * Takes the leave id as its first argument, ahead of the context.
     */
    void reqToCancelTheLeave(String leaveId,
                             Context context,
                             final AppCompatActivity currentActivity,
                             final View rootView);

    void reqToMVPOnStop();
}
