/*
 * Shows leave requests in a RecyclerView, one row per LeaveDataModel, switching between a
 * single-date layout and a from/to layout by the number of days and colouring the status text by
 * its value. A "Requested" status shows a cancel button, while "Approved", "Rejected" and
 * "Cancelled" hide it. Pressing the button opens a confirmation dialog, and answering YES passes
 * that row's leave ID to LeaveInfo.OnCancelButtonClick. The caller's list is kept by reference
 * with a single row type, so changes to it need the usual RecyclerView notifications.
 */
package com.jalrera.overview.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.overview.R;
import com.jalrera.overview.activities.LeaveInfo;
import com.jalrera.overview.model.LeaveDataModel;

import java.util.ArrayList;

public class LeaveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    /**
     * Caller's list, read by position on every bind and again when a cancellation is confirmed.
     */
    private ArrayList<LeaveDataModel> leaveDataModels = null;
    /**
     * Receives the leave ID of each confirmed cancellation.
     */
    private LeaveInfo leaveInfo = null;


    public LeaveListAdapter(Context context, ArrayList<LeaveDataModel> leaveDataModels, LeaveInfo leaveInfo) {
        this.context = context;
        this.leaveDataModels = leaveDataModels;
        this.leaveInfo = leaveInfo;
    }

    @Override
    public int getItemCount() {
        // One row per model; there are no header placeholders here.
        return leaveDataModels.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(this.context).inflate(R.layout.leave_fragment_row, parent, false);
        return new LeaveListAdapter.LeaveListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        // Both branches set the visibility of both date layouts because a recycled holder may
        // still show the layout of its previous row; for example 3 days shows the from/to pair,
        // while 1 day, or 0 or fewer, shows only the from date in the single-day slot.
        int day = leaveDataModels.get(holder.getAdapterPosition()).getDaysOnLeave();
        if (day > 1) {
            ((LeaveListHolder) holder).singleDayLayout.setVisibility(View.GONE);
            ((LeaveListHolder) holder).moreDaysLayout.setVisibility(View.VISIBLE);
            ((LeaveListHolder) holder).fromText.setText(leaveDataModels.get(holder.getAdapterPosition()).getFromDate());
            ((LeaveListHolder) holder).toText.setText(leaveDataModels.get(holder.getAdapterPosition()).getToDate());
        } else {
            ((LeaveListHolder) holder).moreDaysLayout.setVisibility(View.GONE);
            ((LeaveListHolder) holder).singleDayLayout.setVisibility(View.VISIBLE);
            ((LeaveListHolder) holder).singleDayDateText.setText(leaveDataModels.get(holder.getAdapterPosition()).getFromDate());
        }
        ((LeaveListHolder) holder).leaveType.setText(leaveDataModels.get(holder.getAdapterPosition()).getType());
        ((LeaveListHolder) holder).noOfDays.setText(""+leaveDataModels.get(holder.getAdapterPosition()).getDaysOnLeave());
        ((LeaveListHolder) holder).remark.setText(leaveDataModels.get(holder.getAdapterPosition()).getRemarks());

        // The status is trimmed before matching, so " Approved " still matches, but the match is
        // case-sensitive; the untrimmed text is what gets displayed afterwards.
        switch (leaveDataModels.get(holder.getAdapterPosition()).getStatus().trim()) {
            case "Requested":
                // getColor(int, Theme) exists from API 23 (M); older devices fall back to the
                // one-argument form, which resolves against the context's own theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((LeaveListHolder) holder).status.setTextColor(this.context.getResources().getColor(R.color.orangered, null));
                } else {
                    ((LeaveListHolder) holder).status.setTextColor(this.context.getResources().getColor(R.color.orangered));
                }
                ((LeaveListHolder) holder).cancelButton.setVisibility(View.VISIBLE);
                break;
            // Approved leave can no longer be cancelled, so the button is hidden.
            case "Approved":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((LeaveListHolder) holder).status.setTextColor(this.context.getResources().getColor(R.color.logo_colour, null));
                } else {
                    ((LeaveListHolder) holder).status.setTextColor(this.context.getResources().getColor(R.color.logo_colour));
                }
                ((LeaveListHolder) holder).cancelButton.setVisibility(View.GONE);
                break;
            // Rejected and Cancelled share one colour and both hide the button.
            case "Rejected":
            case "Cancelled":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((LeaveListHolder) holder).status.setTextColor(this.context.getResources().getColor(R.color.deadRead, null));
                } else {
                    ((LeaveListHolder) holder).status.setTextColor(this.context.getResources().getColor(R.color.deadRead));
                }
                ((LeaveListHolder) holder).cancelButton.setVisibility(View.GONE);
                break;
        }
        ((LeaveListHolder) holder).status.setText(leaveDataModels.get(holder.getAdapterPosition()).getStatus());
        ((LeaveListHolder) holder).cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCancelable(false) keeps back presses and outside taps from closing the
                // dialog, so the user has to answer YES or NO.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Alert!!")
                        .setMessage("Do you want to cancel the requested leave ?")
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes before the callback runs, so whatever the
                                // activity shows next is not covered by it.
                                dialog.dismiss();
                                // The leave ID is looked up from the holder's position at
                                // confirmation time, so it belongs to the row shown when YES is
                                // pressed rather than when the row was bound.
                                leaveInfo.OnCancelButtonClick(leaveDataModels.get(holder.getAdapterPosition()).getLeaveID());
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // NO only closes the dialog; nothing is reported.
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }
        });
    }


    /**
     * Caches every view of a leave row once, at creation, for reuse across binds.
     */
    public class LeaveListHolder extends RecyclerView.ViewHolder {

        /**
         * Date range layout, shown only when the leave spans more than one day; the single-day
         * layout below is its alternative.
         */
        public LinearLayoutCompat moreDaysLayout = null;
        public LinearLayoutCompat singleDayLayout = null;


        public AppCompatTextView leaveType = null;
        public AppCompatTextView noOfDays = null;
        public AppCompatTextView remark = null;
        public AppCompatTextView status = null;
        public AppCompatTextView fromText = null;
        public AppCompatTextView toText = null;
        public AppCompatTextView singleDayDateText = null;
        /**
         * Its listener is set on every bind, but the status switch decides whether it is visible.
         */
        public AppCompatButton cancelButton = null;

        public LeaveListHolder(@NonNull View itemView) {
            super(itemView);
            this.moreDaysLayout = itemView.findViewById(R.id.leave_fragment_row_more_days_layout);
            this.singleDayLayout = itemView.findViewById(R.id.leave_fragment_row_single_day_layout);
            this.leaveType = itemView.findViewById(R.id.leave_fragment_row_leave_type_id);
            this.noOfDays = itemView.findViewById(R.id.leave_fragment_row_no_of_days_id);
            this.remark = itemView.findViewById(R.id.leave_fragment_row_remark_id);
            this.status = itemView.findViewById(R.id.leave_fragment_row_status_id);
            this.fromText = itemView.findViewById(R.id.leave_fragment_row_from_textview_id);
            this.toText = itemView.findViewById(R.id.leave_fragment_row_to_textview_id);
            this.singleDayDateText = itemView.findViewById(R.id.leave_fragment_row_single_day_date_textview_id);
            this.cancelButton = itemView.findViewById(R.id.leave_fragment_row_cancel_button_id);
        }
    }

}
