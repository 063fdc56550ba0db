/*
 * Shows a list of sync entries, one row per SyncModel, each with the entry's name and either a
 * "Synced" label or a "Sync" button, chosen by the model's status. The rows are built from the
 * list given to the constructor. Tapping the button first runs
 * NetworkUtils.checkInternetAndOpenDialog with the stored context, activity and top view. Only
 * when that check returns true does it ask the hosting SyncActivity to sync the entry's flag.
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

public class SyncDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Supplies both the row count and each row's data; getItemCount calls size() on it directly,
     * so it must be set before the list is shown.
     */
    private ArrayList<SyncModel> configurationModels = null;
    /**
     * Used to inflate rows and, on click, cast to SyncActivity, so the adapter must be created
     * with that activity as its context.
     */
    private Context context = null;
    /**
     * Held only to pass to the network check when a button is tapped.
     */
    private AppCompatActivity appCompatActivity = null;
    private View viewTopView = null;

    public SyncDataAdapter(ArrayList<SyncModel> configurationModels, Context context, AppCompatActivity appCompatActivity, View viewTopView) {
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
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.sync_row, viewGroup, false);
        return new ConfigHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        if (holder instanceof ConfigHolder) {

            // Reads the holder's current adapter position rather than the bind index i; the model
            // found is captured for the click listener below.
            final SyncModel configurationModel = configurationModels.get(holder.getAdapterPosition());

            ((ConfigHolder) holder).textView.setText("" + configurationModel.get_name());
            // Each branch sets both views' visibility because holders are recycled: a row last
            // bound to a synced entry would otherwise keep its label hidden state when reused for
            // an unsynced one.
            if (configurationModel.isStatus()) {
                ((ConfigHolder) holder).button.setVisibility(View.GONE);
                ((ConfigHolder) holder).fixedTextView.setVisibility(View.VISIBLE);
                ((ConfigHolder) holder).fixedTextView.setText("Synced");
            } else {
                ((ConfigHolder) holder).fixedTextView.setVisibility(View.GONE);
                ((ConfigHolder) holder).button.setVisibility(View.VISIBLE);
                ((ConfigHolder) holder).button.setText("Sync");
            }

            ((ConfigHolder) holder).button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The connectivity check gates the sync; when it returns false nothing else
                    // happens here. The flag sent is from the model captured when this row was
                    // bound.
                    if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, viewTopView)) {
                        ((SyncActivity) context).OnSyncData(configurationModel.getFlag());
                    }

                }
            });
        }
    }

    /**
     * Looks up the name text, button and fixed label once per inflated sync_row view so binding
     * only sets text and visibility.
     */
    public class ConfigHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView
                textView = null,
                fixedTextView = null;
        public AppCompatButton button = null;

        private ConfigHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.configuration_row_textview_id);
            button = v.findViewById(R.id.configuration_row_button_id);
            fixedTextView = v.findViewById(R.id.configuration_row_fixed_text_id);

        }
    }
}
