/*
 * Sends a view click to one of six static handlers on HelpActivity or MyProfile, picked by an
 * index fixed at construction. The stored SupportActivity is cast to that handler's activity type,
 * so index and activity must agree: 0 to 4 need a HelpActivity and any other index a MyProfile, or
 * the cast throws ClassCastException.
 */
package com.jalrera.overview.activities;

import android.view.View;

import com.jalrera.overview.basicactivities.SupportActivity;

public final class ActivityClickDispatcher implements View.OnClickListener {

    public final int index;
    public final SupportActivity activity;

    public ActivityClickDispatcher(SupportActivity parent, int index) {
        this.index = index;
        activity = parent;
    }

    // Routes the click to the owning activity's handler selected by index
    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                HelpActivity.goBack((HelpActivity) activity, v);
                return;
            case 1:
                HelpActivity.showResetDialog((HelpActivity) activity, v);
                return;
            case 2:
                HelpActivity.openQuickSupportStore((HelpActivity) activity, v);
                return;
            case 3:
                HelpActivity.emailDeveloper((HelpActivity) activity, v);
                return;
            case 4:
                HelpActivity.sendSupportEmail((HelpActivity) activity, v);
                return;
            // Every other index lands here, negative ones included.
            default:
                MyProfile.goBack((MyProfile) activity, v);
        }
    }
}
