/*
 * Lists claims for ClaimsNewFragment, treating null entries in the list as header slots. A null
 * entry becomes a top-row header with nothing bound to it. Every other entry becomes a data row
 * showing date, distance, status, approved and claimed amounts, and a tap hands that ClaimDetails
 * back to the fragment. The caller's list is kept by reference, not copied, so later changes to it
 * show once the adapter is notified.
 */
package com.jalrera.overview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.overview.R;
import com.jalrera.overview.fragments.ClaimsNewFragment;
import com.jalrera.overview.model.ClaimDetails;

import java.util.ArrayList;

public class ClaimsAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Row types returned by getItemViewType: 1 for a header, 2 for claim data.
     */
    private int VIEW_TYPE_TITLE = 1;
    private int VIEW_TYPE_DATA = 2;
    private View viewTop;
    /**
     * The caller's list itself; null entries mark header positions.
     */
    private ArrayList<ClaimDetails> ClaimsModelArrayList;

    private ClaimsNewFragment ClaimsFragment=null;

    public ClaimsAdapter(Context context, ArrayList<ClaimDetails> listOfMeeting, ClaimsNewFragment clamesFragment, AppCompatActivity activityMeeting, View viewTop) {
        this.context=context;
        ClaimsModelArrayList =listOfMeeting;
        this.viewTop=viewTop;
        ClaimsFragment = clamesFragment;
    }
    @Override
    public int getItemCount() {
        return ClaimsModelArrayList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // For [null, claimA, claimB], position 0 gives 1 and positions 1 and 2 give 2: three rows,
        // one of them a header.
        if (ClaimsModelArrayList.get(position) == null)
            return VIEW_TYPE_TITLE;
        return VIEW_TYPE_DATA;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the header type falls through to a data row.
        if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.clames_list_top_row, parent, false);
            return new HolderMeetingTopRow(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.clames_list_data_row, parent, false);
        return new HolderMeetingDataRow(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows have a static layout, so only data rows are bound. Fields are read through
        // getAdapterPosition and turned into text with "" +, so a null value shows as null;
        // amounts are prefixed with the R.string.rupee text and printed as returned, unformatted.
        if (holder instanceof HolderMeetingDataRow) {
            ((HolderMeetingDataRow) holder).dateText.setText("" + ClaimsModelArrayList.get(holder.getAdapterPosition()).getClaimDate());
            ((HolderMeetingDataRow)holder).kmText.setText("" + ClaimsModelArrayList.get(holder.getAdapterPosition()).getkMsTravelled()+" Kms");
            ((HolderMeetingDataRow)holder).statusText.setText("" + ClaimsModelArrayList.get(holder.getAdapterPosition()).getStatus());
            ((HolderMeetingDataRow)holder).approvedAmountText.setText(context.getString(R.string.rupee)+ ClaimsModelArrayList.get(holder.getAdapterPosition()).getApprovedClaimAmount());
            ((HolderMeetingDataRow)holder).claimedAmountText.setText(context.getString(R.string.rupee)+ClaimsModelArrayList.get(holder.getAdapterPosition()).getTotalClaimAmount());
            ((HolderMeetingDataRow)holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up when the tap happens, so the claim passed is the
                    // one the row shows at that moment.
                    ClaimsFragment.onClickClaimList(ClaimsModelArrayList.get(holder.getAdapterPosition()));
                }
            });

        }
    }
    /**
     * Looks up the five text views and the tappable row layout once per inflated data row.
     */
    public class HolderMeetingDataRow extends RecyclerView.ViewHolder {
        public AppCompatTextView dateText = null;
        public AppCompatTextView statusText = null;
        public AppCompatTextView kmText = null;
        public AppCompatTextView approvedAmountText = null;
        public AppCompatTextView claimedAmountText = null;
        public LinearLayoutCompat layout=null;

        public HolderMeetingDataRow(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.clames_list_data_row_date_id);
            kmText = itemView.findViewById(R.id.clames_list_data_row_km_id);
            statusText = itemView.findViewById(R.id.clames_list_data_row_claime_status_id);
            approvedAmountText = itemView.findViewById(R.id.clames_list_data_row_approved_amount_id);
            claimedAmountText = itemView.findViewById(R.id.clames_list_data_row_claimed_amount_id);
            layout=itemView.findViewById(R.id.clames_list_linear_layout);
        }
    }
    /**
     * Holds no view references because nothing is bound to a header.
     */
    public class HolderMeetingTopRow extends RecyclerView.ViewHolder {

        public HolderMeetingTopRow(View itemView) {
            super(itemView);
        }
    }
}
