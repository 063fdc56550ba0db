/*
 * Shows one visit's details from a VisitsModel passed in the launching intent, or a not-found
 * message when the intent has none. onCreate fills the text fields. When the model has
 * attachments, it splits them into imdPath and attaches a horizontal VisitImageAdapter that reads
 * that array. Each row loads its image with Glide from a URL built from its file name; an offline
 * or failed row shows a refresh icon whose click retries after a connectivity check. Tapping
 * either address shows it in a toast.
 */
package com.jalrera.overview.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.retrofitapi.RetrofitClient;
import com.jalrera.overview.utils.NetworkUtils;

public class VisitDetails extends SupportActivity implements View.OnClickListener {

    /**
     * Set in onCreate from the intent extra; stays null when the extra is absent.
     */
    public VisitsModel visitsModel = null;
    private VisitImageAdapter travelImageAdapter = null;

    /**
     * Attachment file names, one per image row; starts empty and is replaced only when the model
     * has attachments, and the adapter's row count is its length.
     */
    public String[] imdPath = {};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content_support container and the toolbar come from SupportActivity; this screen's
        // layout is inflated into that container rather than set as the content view.
        RelativeLayout contentView = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_visit_details, contentView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both address views route to onClick below, which toasts their current text.
        findViewById(R.id.activity_visit_details_from_loc_address_id).setOnClickListener(this);
        findViewById(R.id.activity_visit_details_visit_loc_address_id).setOnClickListener(this);

        // Without the extra, every detail field keeps its layout text and only the not-found view
        // is made visible.
        if (getIntent().getParcelableExtra("VISIT_MODEL_INTENT") != null) {
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_not_found_id))
                    .setVisibility(View.GONE);
            visitsModel = getIntent().getParcelableExtra("VISIT_MODEL_INTENT");
            // A name of X gives the title "X's details".
            getSupportActionBar().setTitle(visitsModel.getName() + "'s details");
            // Concatenation with "" turns each value into text here and in the setText calls
            // below, so a null getter result shows as the word null instead of failing; the
            // distance gets a unit suffix, so a km value of 12 shows as "12 Kms".
            getSupportActionBar().setSubtitle(visitsModel.getDate() + "");
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_from_loc_address_id))
                    .setText("" + visitsModel.getLstAddress());
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_visit_loc_address_id))
                    .setText("" + visitsModel.getCurAddress());
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_customer_name_id))
                    .setText("" + visitsModel.getName());
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_complaint_no_id))
                    .setText("" + visitsModel.getComplaintNo());
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_travelled_kms_id))
                    .setText(visitsModel.getKm() + " " + "Kms");
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_result_id))
                    .setText("" + visitsModel.getResult());
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_status_id))
                    .setText("" + visitsModel.getStatus());
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_remarks_id))
                    .setText("" + visitsModel.getRemarks());

            if (visitsModel.getAttachments() != null) {
                ((AppCompatTextView) findViewById(R.id.activity_visit_details_atachment_text_id))
                        .setText("Attachments");
                // For "a.jpg,b.jpg" this gives two entries and two image rows; String.split drops
                // trailing empty entries, so "a.jpg," gives one.
                imdPath = visitsModel.getAttachments().split(",");
                // The adapter is built only on this branch, so without attachments the image list
                // never gets an adapter.
                setTheInitialPlaceholderImage();
            } else {
                ((AppCompatTextView) findViewById(R.id.activity_visit_details_atachment_text_id))
                        .setText("No Attachments Found");
            }

        } else {
            ((AppCompatTextView) findViewById(R.id.activity_visit_details_not_found_id))
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a horizontal, non-reversed LinearLayoutManager and a new adapter on the image list; it
     * must run after imdPath is assigned, because the adapter reads that field for its count and
     * its URLs.
     */
    private void setTheInitialPlaceholderImage() {
        travelImageAdapter = new VisitImageAdapter();
        ((RecyclerView) findViewById(R.id.activity_visit_details_add_image_recycleview))
                .setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ((RecyclerView) findViewById(R.id.activity_visit_details_add_image_recycleview))
                .setAdapter(travelImageAdapter);

    }

    @Override
    public void onClick(View v) {
        // Only the two address views are registered with this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.activity_visit_details_from_loc_address_id:
                Toast.makeText(this, "From Location: " +
                        ((AppCompatTextView) findViewById(R.id.activity_visit_details_from_loc_address_id)).getText(), Toast.LENGTH_SHORT).show();
                break;
            case R.id.activity_visit_details_visit_loc_address_id:
                Toast.makeText(this, "Visit Location: " +
                        ((AppCompatTextView) findViewById(R.id.activity_visit_details_visit_loc_address_id)).getText(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Inner class, so rows can read the outer imdPath and use the activity as inflater and Glide
     * context; its private constructor keeps creation inside VisitDetails.
     */
    public class VisitImageAdapter extends RecyclerView.Adapter<VisitImageAdapter.TravelImageHolder> {

        private VisitImageAdapter() {
        }

        @NonNull
        @Override
        public TravelImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached, as RecyclerView requires.
            View view = LayoutInflater.from(VisitDetails.this).inflate(R.layout.fragment_travel_image_row, parent, false);
            return new TravelImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TravelImageHolder holder, final int position) {
            // The row layout carries a delete icon that this screen always hides.
            holder.deleteImageView.setVisibility(View.GONE);

            // When offline, no load is attempted. The spinner is hidden and the refresh icon is
            // shown so the user can retry; a load that fails ends the same way. A recycled row
            // drops the previous row's image and icons before its own load.
            holder.imageView.setImageDrawable(null);
            if (NetworkUtils.isConnected(VisitDetails.this)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.refreshImageView.setVisibility(View.GONE);
                // Row 1 of ["a.jpg", "b.jpg"] loads the VisitAttachments path ending in b.jpg,
                // passed through RetrofitClient.backendUrl; the index is read from the holder when
                // the load starts.
                Glide.with(VisitDetails.this)
                        .asBitmap()
                        .load(RetrofitClient.backendUrl("https://accounts.fieldapp.example/images/VisitAttachments/" + imdPath[holder.getAdapterPosition()]))
                        .into(new SimpleTarget<Bitmap>() {
                            // Success only hides the spinner, since the refresh icon was already
                            // hidden before the load began.
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.imageView.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.refreshImageView.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.refreshImageView.setVisibility(View.VISIBLE);
            }

            // Retry path. It loads the same URL as a Drawable and also hides the refresh icon once
            // the image arrives; a failed retry hides the spinner again.
            holder.refreshImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries only when the connectivity check returns true; otherwise nothing in
                    // the row changes.
                    if (NetworkUtils.checkInternetAndOpenDialog(VisitDetails.this, VisitDetails.this, v)) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // The URL is rebuilt from the holder's position at click time, so a
                        // recycled holder retries the image of the row it now shows.
                        Glide.with(VisitDetails.this)
                                .load(RetrofitClient.backendUrl("https://accounts.fieldapp.example/images/VisitAttachments/" + imdPath[holder.getAdapterPosition()]))
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource,
                                                                @Nullable Transition<? super Drawable> transition) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.refreshImageView.setVisibility(View.GONE);
                                        holder.imageView.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        holder.progressBar.setVisibility(View.GONE);
                                    }
                                });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Equals the number of attachment names; zero while imdPath is still the empty initial
            // array.
            return imdPath.length;
        }

        /**
         * Caches the four row views, looked up once per inflated row, so binding only changes
         * their content and visibility.
         */
        public class TravelImageHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView imageView = null;
            public AppCompatImageView deleteImageView = null;
            public AppCompatImageView refreshImageView = null;
            public ProgressBar progressBar = null;

            public TravelImageHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteImageView = itemView
                        .findViewById(R.id.fragment_travel_image_row_delete_imageview);
                progressBar = itemView.findViewById(R.id.fragment_travel_image_row_progressbar_id);
                refreshImageView = itemView
                        .findViewById(R.id.fragment_travel_image_row_refresh_image_id);
            }
        }
    }

}
