/*
 * Backs the claims list of ClamesFragment, where a null entry stands for a header row and each
 * non-null ClaimDetails for a data row. Data rows show the claim date, kilometres travelled,
 * status and the approved and claimed amounts. Tapping a data row passes its ClaimDetails to the
 * fragment's onClickClaimList. The list is the caller's own instance, not a copy, so edits to it
 * appear after the adapter is notified.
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
import com.jalrera.overview.fragments.ClamesFragment;
import com.jalrera.overview.model.ClaimDetails;

import java.util.ArrayList;

public class ClamesAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    private Context context;
    /**
     * View type 1 marks a header slot, 2 a claim row; getItemViewType picks between them.
     */
    private int VIEW_TYPE_TITLE = 1;
    private int VIEW_TYPE_DATA = 2;
    private View viewTop;
    /**
     * Same object the caller passed in; a null element means a header at that position.
     */
    private ArrayList<ClaimDetails>clamesModelArrayList;

    private ClamesFragment clamesFragment=null;

    public ClamesAdapter(Context context, ArrayList<ClaimDetails> listOfMeeting, ClamesFragment clamesFragment, AppCompatActivity activityMeeting, View viewTop) {
        this.context=context;
        this.clamesModelArrayList=listOfMeeting;
        this.viewTop=viewTop;
        this.clamesFragment = clamesFragment;
    }
    @Override
    public int getItemCount() {
        return clamesModelArrayList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // With [null, c1, c2, null, c3] the header type comes back at positions 0 and 3 and the
        // data type elsewhere, giving five rows.
        if (clamesModelArrayList.get(position) == null)
            return VIEW_TYPE_TITLE;
        return VIEW_TYPE_DATA;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type that is not the header type gets a data row.
        if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.clames_list_top_row, parent, false);
            return new HolderMeetingTopRow(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.clames_list_data_row, parent, false);
        return new HolderMeetingDataRow(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers need no binding, so only data rows are filled. Each value is read through
        // getAdapterPosition and made text with "" +, so a null shows as null; both amounts get
        // the R.string.rupee text in front and are printed as returned.
        if (holder instanceof HolderMeetingDataRow) {
            ((HolderMeetingDataRow) holder).dateText.setText("" + clamesModelArrayList.get(holder.getAdapterPosition()).getClaimDate());
            ((HolderMeetingDataRow)holder).kmText.setText("" + clamesModelArrayList.get(holder.getAdapterPosition()).getkMsTravelled()+" Kms");
            ((HolderMeetingDataRow)holder).statusText.setText("" + clamesModelArrayList.get(holder.getAdapterPosition()).getStatus());
            ((HolderMeetingDataRow)holder).approvedAmountText.setText(context.getString(R.string.rupee)+clamesModelArrayList.get(holder.getAdapterPosition()).getApprovedClaimAmount());
            ((HolderMeetingDataRow)holder).claimedAmountText.setText(context.getString(R.string.rupee)+clamesModelArrayList.get(holder.getAdapterPosition()).getTotalClaimAmount());
            ((HolderMeetingDataRow)holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The claim is fetched by position at tap time, so it matches what the row
                    // displays then.
                    clamesFragment.onClickClaimList(clamesModelArrayList.get(holder.getAdapterPosition()));
                }
            });

        }
    }
    /**
     * Finds the five text views and the clickable layout once when the row is inflated.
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
     * A bare holder, since header rows are never bound.
     */
    public class HolderMeetingTopRow extends RecyclerView.ViewHolder {

        public HolderMeetingTopRow(View itemView) {
            super(itemView);
        }
    }
}
