/*
 * Shows one row per SyncModel with its name and either a Downloaded label or a Download button,
 * chosen by the model's status. Tapping the button runs a connectivity check and, if that passes,
 * asks the hosting SyncActivity to download the data named by the model's flag. The adapter never
 * changes a status itself, so a row changes state only when the caller updates its model and
 * rebinds.
 */
package com.jalrera.overview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.overview.R;
import com.jalrera.overview.activities.SyncActivity;
import com.jalrera.overview.model.SyncModel;
import com.jalrera.overview.utils.NetworkUtils;

import java.util.ArrayList;

public class DownloadDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference; the row count is its size.
     */
    private ArrayList<SyncModel> configurationModels;
    private AppCompatActivity appCompatActivity;
    /**
     * Passed to the connectivity check as its view argument.
     */
    private View viewTopView;



    public DownloadDataAdapter(ArrayList<SyncModel> configurationModels, Context context, AppCompatActivity appCompatActivity, View viewTopView) {
        this.configurationModels = configurationModels;
        this.context = context;
        this.appCompatActivity = appCompatActivity;
        this.viewTopView = viewTopView;
    }

    @Override
    public int getItemCount() {
        return configurationModels.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the sync_row layout, since the adapter has a single view type.
        View view = LayoutInflater.from(context).inflate(R.layout.sync_row, parent, false);
        return new ConfigHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConfigHolder) {
            // Captured as final so this row's click listener downloads the flag of the model bound
            // here.
            final SyncModel syncModel = configurationModels.get(holder.getAdapterPosition());
            ((ConfigHolder) holder).nameText.setText("" + syncModel.get_name());

            // A true status means already downloaded: the button is hidden and the fixed text
            // reads Downloaded, while false shows the button. Both branches set both views'
            // visibility, so a recycled row never keeps the other state.
            if (syncModel.isStatus()) {
                ((ConfigHolder) holder).downloadButton.setVisibility(View.GONE);
                ((ConfigHolder) holder).fixedText.setVisibility(View.VISIBLE);
                ((ConfigHolder) holder).fixedText.setText("Downloaded");
            } else {
                ((ConfigHolder) holder).fixedText.setVisibility(View.GONE);
                ((ConfigHolder) holder).downloadButton.setVisibility(View.VISIBLE);
                ((ConfigHolder) holder).downloadButton.setText("Download");
            }

            ((ConfigHolder) holder).downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be a SyncActivity, or the cast throws ClassCastException;
                    // OnDataDownload is called only when the connectivity check returns true.
                    if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, viewTopView)) {
                        ((SyncActivity) context).OnDataDownload(syncModel.getFlag());
                    }

                }
            });

        }
    }

    public class ConfigHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView nameText = null;
        public AppCompatTextView fixedText = null;
        public AppCompatButton downloadButton = null;

        /**
         * Private, so only this adapter creates holders; the three views are looked up once per
         * inflated row.
         */
        private ConfigHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.configuration_row_textview_id);
            downloadButton = itemView.findViewById(R.id.configuration_row_button_id);
            fixedText = itemView.findViewById(R.id.configuration_row_fixed_text_id);
        }
    }
}
