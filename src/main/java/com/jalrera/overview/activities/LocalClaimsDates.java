/*
 * Lists the visit dates of the current month with their distances, fetched through
 * LocalClaimsPresentorImp and shown by the inner LocalClaimsDatesAdapter. Each onResume asks for
 * the month and year of the device calendar as strings. Results arrive through the LocalClaimsView
 * callbacks: a success swaps in a new adapter and a failure raises CommonFunc.commonDialog.
 * Tapping a row starts ClaimsVisitDetailsAct for that row's date. The loading dialog is built
 * lazily, dropped on every dismiss, and dismissed again in onStop after the presenter is told to
 * stop.
 */
package com.jalrera.overview.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.model.VisitByDateDataModel;
import com.jalrera.overview.mvp.presenter.LocalClaimsPresentor;
import com.jalrera.overview.mvp.presenterImp.LocalClaimsPresentorImp;
import com.jalrera.overview.mvp.views.LocalClaimsView;
import com.jalrera.overview.utils.CommonFunc;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the visited days of the current month with their distance. A day opens
 * ClaimsVisitDetailsAct with that day's "date", and the intent action is its title.
 */
public class LocalClaimsDates extends SupportActivity implements LocalClaimsView {
    /**
     * The loading dialog, or null after a dismiss, so the next show builds a new one.
     */
    private Dialog dialog = null;
    private LocalClaimsPresentor localClaimsPresentor = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate provides content_support and the toolbar field, so it runs before this
        // layout is inflated into that container.
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_local_claims_dates, contentView);
        // The intent action supplies the screen title.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((RecyclerView) findViewById(R.id.activity_local_claims_dates_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Created after the views; onResume calls it without a null check.
        localClaimsPresentor = new LocalClaimsPresentorImp(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calendar months are 0-based, so 1 is added.
        Calendar calendar = Calendar.getInstance();
        // Because the month and year are read on every resume, returning in a new month asks for
        // that month; a device clock in December gives MONTH 11, sent as "12".
        localClaimsPresentor.reqToGetTheLocalClaimsDates(this, String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.YEAR)), this, findViewById(R.id.activity_local_claims_dates_top_view));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The null check covers an onStop before the presenter exists; the dialog is then closed
        // so none outlives the visible screen.
        if (localClaimsPresentor != null) localClaimsPresentor.reqToStopMvp();
        dismissProgressDialog();
    }

    @Override
    public void OnLocalClaimsDateDownlodeSuccess(ArrayList<VisitByDateDataModel> visitByDateDataModels) {
        // An empty list makes the alert text visible, otherwise it is hidden; the adapter is
        // replaced, not updated.
        findViewById(R.id.activity_local_claims_dates_alert_textview_id).setVisibility(visitByDateDataModels.isEmpty() ? View.VISIBLE : View.GONE);
        ((RecyclerView) findViewById(R.id.activity_local_claims_dates_recycleview_id)).setAdapter(new LocalClaimsDatesAdapter(visitByDateDataModels));
    }

    @Override
    public void OnLocalClaimsDateDownlodeFail(String message, String title, boolean allow) {
        // Raised only while CommonFunc.isActivityPresent accepts the activity, since a dialog
        // needs a live window.
        if (CommonFunc.isActivityPresent(this)) {
            CommonFunc.commonDialog(this, title, message, allow, this, findViewById(R.id.activity_local_claims_dates_top_view));
        }
    }

    @Override
    public void showProgressDialog() {
        // Not cancelable, so back cannot close it, and the window background is transparent so
        // only loaging_layout shows; the isShowing check below stops a second show.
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

    /**
     * Inner, not static, so it can inflate rows and start activities through
     * LocalClaimsDates.this; it keeps the list it is given and reads it on each bind and each
     * click.
     */
    public class LocalClaimsDatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<VisitByDateDataModel> visitByDateDataModels = null;

        public LocalClaimsDatesAdapter(ArrayList<VisitByDateDataModel> visitByDateDataModels) {
            this.visitByDateDataModels = visitByDateDataModels;
        }

        @Override
        public int getItemCount() {
            return visitByDateDataModels.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; parent is
            // still passed so the row's layout params apply.
            View view = LayoutInflater.from(LocalClaimsDates.this).inflate(R.layout.local_claims_row, parent, false);
            return new LocalClaimsDatesHolder(view);
        }

        /**
         * Binds the date text and the distance with " Kms" appended, so a distance of "12.5" reads
         * "12.5 Kms".
         */
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ((LocalClaimsDatesHolder) holder).dateText.setText(visitByDateDataModels.get(position).getOnDate());
            ((LocalClaimsDatesHolder) holder).distanceText.setText(visitByDateDataModels.get(position).getDistance() + " Kms");
            // The clicked row is found through getAdapterPosition at click time rather than the
            // bound position, which can be out of date once items shift.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String date = visitByDateDataModels.get(holder.getAdapterPosition()).getOnDate();
                    Intent intent = new Intent(LocalClaimsDates.this, ClaimsVisitDetailsAct.class);
                    // The same date string goes out both as the intent action and as the "date"
                    // extra.
                    intent.setAction(date);
                    intent.putExtra("date", date);
                    startActivity(intent);
                }
            });
        }

        /**
         * Caches the two text views of local_claims_row so binding does not look them up again.
         */
        public class LocalClaimsDatesHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView dateText = null;
            public AppCompatTextView distanceText = null;

            public LocalClaimsDatesHolder(@NonNull View itemView) {
                super(itemView);
                this.dateText = itemView.findViewById(R.id.local_claims_row_date_id);
                this.distanceText = itemView.findViewById(R.id.local_claims_row_distance_id);
            }
        }
    }
}
