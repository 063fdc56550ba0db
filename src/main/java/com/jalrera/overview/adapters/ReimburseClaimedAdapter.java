/*
 * Feeds a RecyclerView with reimbursement claims, treating each null list entry as a header row
 * and each non-null entry as a row of applied and approved amounts per expense category plus
 * totals. The first column shows the claim date for entries flagged "PendingList" and the
 * reimbursement ID for any other flag. getItemViewType picks the row kind from the entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only data holders.
 * Unlike GeneratedReimburseAdapter, rows carry no click handling and no date range.
 */
package com.jalrera.overview.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.overview.R;
import com.jalrera.overview.model.ReimbursmentList;

import java.util.ArrayList;

public class ReimburseClaimedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    /**
     * Caller's list held by reference; null entries mark header rows and count towards the row
     * total.
     */
    private ArrayList<ReimbursmentList> clamesModelList = null;
    /**
     * View type codes; any value other than VIEW_TYPE_TITLE is inflated as a data row.
     */
    private int VIEW_TYPE_TITLE = 1;
    private int VIEW_TYPE_DATA = 2;
    private AppCompatActivity appCompatActivity = null;
    private View viewTop = null;


    /**
     * Stores references only, so the list can be filled afterwards provided the adapter is
     * notified.
     */
    public ReimburseClaimedAdapter(Context context, final ArrayList<ReimbursmentList> clamesModelList, AppCompatActivity appCompatActivity, final View viewTop) {
        this.context = context;
        this.clamesModelList = clamesModelList;
        this.appCompatActivity = appCompatActivity;
        this.viewTop = viewTop;

    }

    @Override
    public int getItemCount() {
        // Includes header placeholders: [null, a, b] gives 3 rows.
        return clamesModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the only header marker, so position 0 of [null, a] yields
        // VIEW_TYPE_TITLE and position 1 yields VIEW_TYPE_DATA.
        if (clamesModelList.get(position) == null) {
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_DATA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TITLE) {
            // Uses the same header layout as GeneratedReimburseAdapter; attachToRoot is false
            // because RecyclerView attaches the row itself.
            final View view = LayoutInflater.from(context).inflate(R.layout.reimbures_clamed_list_top_row, parent, false);
            return new ReimburseClaimedAdapter.HolderClaimedTopRow(view);
        } else {
            // Data rows here use the claimed-list layout, which has no date fields.
            final View view = LayoutInflater.from(context).inflate(R.layout.reimbures_clamed_list_data_row, parent, false);
            return new ReimburseClaimedAdapter.HolderClaimedDataRow(view);
        }
    }

    /**
     * SetTextI18n is suppressed because values are shown by concatenating them with an empty
     * string rather than through string resources.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Header holders are skipped, which also keeps the null entries behind them from being
        // dereferenced.
        if (holder instanceof HolderClaimedDataRow) {

            // The flag picks the identifier: an entry flagged "PendingList" shows its claim date
            // in the first column, any other flag shows its reimbursement ID. equals is called on
            // the flag, so data entries need a non-null flag.
            if(clamesModelList.get(holder.getAdapterPosition()).getFlag().equals("PendingList"))
            {
                ((HolderClaimedDataRow) holder).reimbursementNo.setText(""+clamesModelList.get(holder.getAdapterPosition()).getClaimDate());

            }
            else {
                ((HolderClaimedDataRow) holder).reimbursementNo.setText("" + clamesModelList.get(holder.getAdapterPosition()).getReimbursementID());
            }
            ((HolderClaimedDataRow) holder).localConveyanceApplied.setText("" + clamesModelList.get(holder.getAdapterPosition()).getLocalConveyanceApplied());
            ((HolderClaimedDataRow) holder).travellingApplied.setText("" + clamesModelList.get(holder.getAdapterPosition()).getTravellingApplied());
            ((HolderClaimedDataRow) holder).foodApplied.setText("" + clamesModelList.get(holder.getAdapterPosition()).getFoodApplied());
            ((HolderClaimedDataRow) holder).hotelStayApplied.setText("" + clamesModelList.get(holder.getAdapterPosition()).getHotelStayApplied());

            ((HolderClaimedDataRow) holder).localConveyanceApproved.setText("" + clamesModelList.get(holder.getAdapterPosition()).getLocalConveyanceApproved());
            ((HolderClaimedDataRow) holder).travellingApproved.setText("" + clamesModelList.get(holder.getAdapterPosition()).getTravellingApproved());
            ((HolderClaimedDataRow) holder).foodApproved.setText("" + clamesModelList.get(holder.getAdapterPosition()).getFoodApproved());
            ((HolderClaimedDataRow) holder).hotelStayApproved.setText("" + clamesModelList.get(holder.getAdapterPosition()).getHotelStayApproved());

            ((HolderClaimedDataRow) holder).totalClaimApplied.setText("" + clamesModelList.get(holder.getAdapterPosition()).getTotalClaimApplied());
            ((HolderClaimedDataRow) holder).totalClaimApproved.setText("" + clamesModelList.get(holder.getAdapterPosition()).getTotalClaimApproved());
        }
    }

    /**
     * Keeps no view references because nothing is bound into header rows.
     */
    public class HolderClaimedTopRow extends RecyclerView.ViewHolder {
        public HolderClaimedTopRow(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one text view per displayed value, looked up once when the holder is created.
     */
    public class HolderClaimedDataRow extends RecyclerView.ViewHolder {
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
         * Each ID refers to the claimed-list data layout inflated in onCreateViewHolder, so the
         * two must stay in step.
         */
        public HolderClaimedDataRow(@NonNull View itemView) {
            super(itemView);

            this.reimbursementNo = itemView.findViewById(R.id.reimbures_clamed_list_reimbursement_no_id);
            this.localConveyanceApplied = itemView.findViewById(R.id.reimbures_local_claimed_entered_id);
            this.travellingApplied = itemView.findViewById(R.id.reimbures_travelling_claimed_entered_id);
            this.foodApplied = itemView.findViewById(R.id.reimbures_food_claimed_entered_id);
            this.hotelStayApplied = itemView.findViewById(R.id.reimbures_hotel_claimed_entered_id);
            this.localConveyanceApproved = itemView.findViewById(R.id.reimbures_local_claimed_approved_id);
            this.travellingApproved = itemView.findViewById(R.id.reimbures_travelling_claimed_approved_id);
            this.foodApproved = itemView.findViewById(R.id.reimbures_food_claimed_approved_id);
            this.hotelStayApproved = itemView.findViewById(R.id.reimbures_hotel_claimed_approved_id);
            this.totalClaimApplied = itemView.findViewById(R.id.reimbures_total_claimed_entered_id);
            this.totalClaimApproved = itemView.findViewById(R.id.reimbures_total_claimed_approved_id);
            LinearLayoutCompat clamesListLayout = itemView.findViewById(R.id.reimbures_clames_list_linear_layout);
        }
    }

}
