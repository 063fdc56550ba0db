/*
 * Shows the user's leaves and lets one be cancelled, with the work split MVP-style: requests go to
 * LeaveFragPresentorImp, and this class implements the LeaveFragmentView callbacks that take the
 * results. A successful cancel repeats the list request that onResume makes. Each failure callback
 * raises CommonFunc.commonDialog, but only while the activity is still present. One lazily built
 * Dialog serves both progress methods and is discarded on every dismiss, and onStop tells the
 * presenter to stop before dismissing it.
 */
package com.jalrera.overview.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.overview.R;
import com.jalrera.overview.adapters.LeaveListAdapter;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.model.LeaveDataModel;
import com.jalrera.overview.mvp.presenter.LeaveFragPresentor;
import com.jalrera.overview.mvp.presenterImp.LeaveFragPresentorImp;
import com.jalrera.overview.mvp.views.LeaveFragmentView;
import com.jalrera.overview.utils.CommonFunc;

import java.util.ArrayList;

/**
 * Lists the user's leaves, cancels a requested one and opens ApplyForLeave. The list is reloaded
 * on every resume, so a leave applied for shows on return.
 */
public class LeaveInfo extends SupportActivity implements LeaveFragmentView {
    /**
     * The loading dialog, or null once dismissed, so a later showProgressDialog builds a new one.
     */
    private Dialog dialog = null;
    /**
     * Set at the end of onCreate; onResume and OnCancelButtonClick use it without a null check, so
     * they rely on onCreate having run.
     */
    private LeaveFragPresentor leaveFragPresentor = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // content_support and the toolbar field belong to SupportActivity, so super.onCreate runs
        // first and this screen's layout is inflated into that container.
        RelativeLayout contentView = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_leave_info, contentView);
        getSupportActionBar().setTitle("Leaves");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        findViewById(R.id.fragment_leave_apply_leave_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LeaveInfo.this, ApplyForLeave.class));
            }
        });
        leaveFragPresentor = new LeaveFragPresentorImp(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        leaveFragPresentor.reqToLodeTheLeaveList(this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The null check covers an onStop for an instance whose presenter was never created; the
        // dialog is then dismissed so none stays up while the screen is hidden.
        if (leaveFragPresentor != null) leaveFragPresentor.reqToMVPOnStop();
        dismissProgressDialog();
    }

    /**
     * Called by LeaveListAdapter after the user confirms cancelling a requested leave.
     */
    public void OnCancelButtonClick(String leaveId) {
        leaveFragPresentor.reqToCancelTheLeave(leaveId, this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void afterLeavesListDownlodeSuccess(ArrayList<LeaveDataModel> leavesData) {
        // An empty list makes the alert text visible and a non-empty one hides it; a new adapter
        // replaces the old on each success, so the reload after a cancel rebuilds every row.
        findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(leavesData.isEmpty() ? View.VISIBLE : View.GONE);
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new LeaveListAdapter(this, leavesData, this));
    }

    @Override
    public void afterLeavesListDownlodeFail(String message, String title, boolean allow) {
        // A dialog needs a live activity window, so it is raised only while
        // CommonFunc.isActivityPresent accepts this activity.
        if (CommonFunc.isActivityPresent(this)) {
            CommonFunc.commonDialog(this, title, message, allow, this, findViewById(R.id.fragment_leave_info_top_view));
        }
    }

    @Override
    public void afterLeaveCancelSuccess(String message) {
        // Concatenating with "" yields a String even for a null message, which would then read
        // "null".
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
        // Fetches the list again with the same arguments as onResume, so the rows reflect the
        // cancel.
        leaveFragPresentor.reqToLodeTheLeaveList(this, this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void afterLeaveCancelFail(String message, String title, boolean allow) {
        if (CommonFunc.isActivityPresent(this)) {
            CommonFunc.commonDialog(this, title, message, allow, this, findViewById(R.id.fragment_leave_info_top_view));
        }
    }

    @Override
    public void showProgressDialog() {
        // Built once per show cycle: not cancelable, so back or an outside touch cannot close it,
        // with a transparent window background so only loaging_layout is seen; the isShowing check
        // below keeps repeated calls to one dialog on screen.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) dialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }
}
