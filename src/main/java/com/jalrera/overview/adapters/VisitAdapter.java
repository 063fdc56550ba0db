/*
 * Renders a list of visits in which each null entry becomes a header row and every other entry a
 * data row showing name, distance with a "Km" suffix, and status. getItemViewType picks the row
 * kind by a null check, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills in only data rows. Tapping a data row passes the visit at the row's current position to
 * the fragment's visitClick.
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
import com.jalrera.overview.fragments.VisitsFragment;
import com.jalrera.overview.model.VisitsModel;

import java.util.ArrayList;

public class VisitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private ArrayList<VisitsModel> visitsModelArrayList = null;
    private VisitsFragment visitsFragment = null;
    private AppCompatActivity appCompatActivity=null;
    private View viewTop=null;

    /**
     * Only compared for equality; onCreateViewHolder treats anything other than VIEW_TYPE_TITLE as
     * a data row.
     */
    private int
            VIEW_TYPE_TITLE = 1,
            VIEW_TYPE_DATA = 2;

    public VisitAdapter(Context context, ArrayList<VisitsModel> visitsModelArrayList, VisitsFragment visitsFragment, AppCompatActivity appCompatActivity, View viewTop) {
        this.context = context;
        this.visitsModelArrayList = visitsModelArrayList;
        this.visitsFragment = visitsFragment;
        this.appCompatActivity = appCompatActivity;
        this.viewTop = viewTop;
    }

    @Override
    public int getItemCount() {
        // Null header entries are counted too, so the size includes them.
        return visitsModelArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a header, e.g. the list [null, a, b] gives types 1, 2, 2: one header
        // followed by two data rows.
        if (visitsModelArrayList.get(position) == null) {
            return VIEW_TYPE_TITLE;
        } else {
            return VIEW_TYPE_DATA;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The else branch handles every other view type, so only these two layouts are ever
        // inflated.
        if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.meeting_list_top_row, viewGroup, false);
            return new HolderMeetingTopRow(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.meeting_list_data_row, viewGroup, false);
            return new HolderMeetingDataRow(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Header holders are skipped because they hold no views to fill; data rows never see a
        // null entry, since nulls always map to the header type.
        if (viewHolder instanceof HolderMeetingDataRow) {

            ((HolderMeetingDataRow) viewHolder).nameTextView.setText("" + visitsModelArrayList.get(viewHolder.getAdapterPosition()).getName());
            ((HolderMeetingDataRow) viewHolder).kmTextView.setText(visitsModelArrayList.get(viewHolder.getAdapterPosition()).getKm() + "Km");
            ((HolderMeetingDataRow) viewHolder).statusTextView.setText("" + visitsModelArrayList.get(viewHolder.getAdapterPosition()).getStatus());
            ((HolderMeetingDataRow) viewHolder).linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not when the row was bound, so
                    // the visit passed follows the row if items were inserted or removed before it
                    // after binding.
                    visitsFragment.visitClick(visitsModelArrayList.get(viewHolder.getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Caches the three text views and the clickable layout from meeting_list_data_row, found once
     * per inflated view.
     */
    public class HolderMeetingDataRow extends RecyclerView.ViewHolder {

        public AppCompatTextView
                nameTextView = null,
                statusTextView = null,
                kmTextView = null;
        public LinearLayoutCompat linearLayout = null;

        public HolderMeetingDataRow(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.visit_list_data_row_name_id);
            statusTextView = itemView.findViewById(R.id.visit_list_data_row_status_id);
            kmTextView = itemView.findViewById(R.id.visit_list_data_row_km_id);
            linearLayout = itemView.findViewById(R.id.visit_list_linear_layout);
        }
    }

    /**
     * Holds no view references; the header layout is shown as inflated and never bound.
     */
    public class HolderMeetingTopRow extends RecyclerView.ViewHolder {

        public HolderMeetingTopRow(View itemView) {
            super(itemView);
        }

    }
}
