/*
 * Feeds a RecyclerView with generated reimbursement records, where each null list entry becomes a
 * header row and each non-null entry becomes a detail row with its ID, date range, generated date,
 * applied and approved amounts per expense category, and totals. getItemViewType picks the row
 * kind from the entry, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills only detail holders. Tapping a detail row passes the whole
 * ReimbursmentList entry to the ReimburseReport given at construction, through rowClickReport. The
 * list is held by reference, so a caller that changes it must send the usual RecyclerView
 * notifications.
 */
package com.jalrera.overview.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.overview.R;
import com.jalrera.overview.activities.ReimburseReport;
import com.jalrera.overview.model.ReimbursmentList;

import java.util.ArrayList;

public class GeneratedReimburseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    /**
     * Backing list shared with the caller; null entries are allowed and mark header rows, so its
     * size is the row count including headers.
     */
    private ArrayList<ReimbursmentList> reimbursmentListArrayList = null;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any code other
     * than VIEW_TYPE_TITLE yields a detail row.
     */
    private int VIEW_TYPE_TITLE = 1;
    private int VIEW_TYPE_DATA = 2;
    /**
     * Receiver of detail-row taps; it must be non-null by the time a row is clicked.
     */
    private ReimburseReport reimburseReport = null;


    /**
     * Only stores references and inflates nothing, so the list may be filled later as long as the
     * adapter is notified afterwards.
     */
    public GeneratedReimburseAdapter(final Context context, final ArrayList<ReimbursmentList> reimbursmentListArrayList, final ReimburseReport reimburseReport) {
        this.context = context;
        this.reimbursmentListArrayList = reimbursmentListArrayList;
        this.reimburseReport = reimburseReport;
    }

    @Override
    public int getItemCount() {
        // Header placeholders count as rows too: for example [null, a, b] gives 3 rows, one header
        // and two details.
        return reimbursmentListArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the only header marker: for [null, a], position 0 returns
        // VIEW_TYPE_TITLE and position 1 returns VIEW_TYPE_DATA.
        if (reimbursmentListArrayList.get(position) == null) {
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_DATA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TITLE) {
            // attachToRoot is false because RecyclerView attaches the row itself, while parent
            // still supplies the layout params; the header layout is the same one
            // ReimburseClaimedAdapter uses.
            final View view = LayoutInflater.from(this.context).inflate(R.layout.reimbures_clamed_list_top_row, parent, false);
            return new GeneratedReimburseAdapter.HolderClaimedTopRow(view);
        } else {
            // Every non-title type lands here and gets the generated-report detail layout with its
            // date fields.
            final View view = LayoutInflater.from(this.context).inflate(R.layout.generated_reimbures_data_row, parent, false);
            return new GeneratedReimburseAdapter.HolderClaimedDataRow(view);
        }
    }

    /**
     * SetTextI18n is suppressed because each value becomes text by concatenating it with an empty
     * string rather than through a formatted string resource.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Header holders have no views to fill, and skipping them also keeps the null entries
        // behind them from being dereferenced.
        if (holder instanceof HolderClaimedDataRow) {

            ((HolderClaimedDataRow) holder).reimbursementNo.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getReimbursementID());
            ((HolderClaimedDataRow) holder).fromDate.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getFromDate());
            ((HolderClaimedDataRow) holder).toDate.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getToDate());
            ((HolderClaimedDataRow) holder).generatedDate.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getGeneratedDate());

            ((HolderClaimedDataRow) holder).localConveyanceApplied.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getLocalConveyanceApplied());
            ((HolderClaimedDataRow) holder).travellingApplied.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getTravellingApplied());
            ((HolderClaimedDataRow) holder).foodApplied.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getFoodApplied());
            ((HolderClaimedDataRow) holder).hotelStayApplied.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getHotelStayApplied());

            ((HolderClaimedDataRow) holder).localConveyanceApproved.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getLocalConveyanceApproved());
            ((HolderClaimedDataRow) holder).travellingApproved.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getTravellingApproved());
            ((HolderClaimedDataRow) holder).foodApproved.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getFoodApproved());
            ((HolderClaimedDataRow) holder).hotelStayApproved.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getHotelStayApproved());

            ((HolderClaimedDataRow) holder).totalClaimApplied.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getTotalClaimApplied());
            ((HolderClaimedDataRow) holder).totalClaimApproved.setText("" + reimbursmentListArrayList.get(holder.getAdapterPosition()).getTotalClaimApproved());

            ((HolderClaimedDataRow) holder).clamesListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so the entry handed over is the one now shown in this row even if items
                    // above it moved.
                    reimburseReport.rowClickReport(reimbursmentListArrayList.get(holder.getAdapterPosition()));
                }
            });

        }
    }

    /**
     * Keeps no view references, since onBindViewHolder writes nothing into header rows.
     */
    public class HolderClaimedTopRow extends RecyclerView.ViewHolder {
        public HolderClaimedTopRow(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up each view once when the holder is created, so every later bind reuses the
     * references instead of searching the view tree again.
     */
    public class HolderClaimedDataRow extends RecyclerView.ViewHolder {
        public AppCompatTextView fromDate = null;
        public AppCompatTextView toDate = null;
        public AppCompatTextView generatedDate = null;

        public AppCompatTextView reimbursementNo = null;
        public AppCompatTextView localConveyanceApplied = null;
        public AppCompatTextView travellingApplied = null;
        public AppCompatTextView foodApplied = null;
        public AppCompatTextView hotelStayApplied = null;
        public AppCompatTextView localConveyanceApproved = null;
        public AppCompatTextView travellingApproved = null;
        public AppCompatTextView foodApproved = null;
        public AppCompatTextView hotelStayApproved = null;
        public AppCompatTextView totalClaimApplied = null;
        public AppCompatTextView totalClaimApproved = null;
        /**
         * Row container whose click listener is replaced on each bind, so a recycled holder never
         * reports its previous entry.
         */
        public LinearLayoutCompat clamesListLayout = null;

        public HolderClaimedDataRow(@NonNull View itemView) {
            super(itemView);

            this.reimbursementNo = itemView.findViewById(R.id.generated_reimbures_clamed_list_reimbursement_no_id);
            this.fromDate = itemView.findViewById(R.id.generated_reimbures_fromdate_id);
            this.toDate = itemView.findViewById(R.id.generated_reimbures_todate_id);
            this.generatedDate = itemView.findViewById(R.id.generated_reimbures_generated_date_id);
            this.localConveyanceApplied = itemView.findViewById(R.id.generated_reimbures_local_claimed_entered_id);
            this.travellingApplied = itemView.findViewById(R.id.generated_reimbures_travelling_claimed_entered_id);
            this.foodApplied = itemView.findViewById(R.id.generated_reimbures_food_claimed_entered_id);
            this.hotelStayApplied = itemView.findViewById(R.id.generated_reimbures_hotel_claimed_entered_id);
            this.localConveyanceApproved = itemView.findViewById(R.id.generated_reimbures_local_claimed_approved_id);
            this.travellingApproved = itemView.findViewById(R.id.generated_reimbures_travelling_claimed_approved_id);
            this.foodApproved = itemView.findViewById(R.id.generated_reimbures_food_claimed_approved_id);
            this.hotelStayApproved = itemView.findViewById(R.id.generated_reimbures_hotel_claimed_approved_id);
            this.totalClaimApplied = itemView.findViewById(R.id.generated_reimbures_total_claimed_entered_id);
            this.totalClaimApproved = itemView.findViewById(R.id.generated_reimbures_total_claimed_approved_id);
            this.clamesListLayout = itemView.findViewById(R.id.generated_reimbures_clames_list_linear_layout);
        }
    }

}
