/*
 * Lists the user's generated reimbursement claims and turns a chosen claim into a shareable PDF.
 * On resume and on pull-to-refresh it asks the presenter for the list, and the presenter answers
 * through the success or failure callback, which either fills the recycler view or shows the
 * message text in its place. rowClickReport stores the chosen claim in a field, asks for
 * confirmation and storage permission, then runs GeneratePdfAsync. That task builds the PDF off
 * the main thread from the stored claim and then opens a share sheet for the file. onStop cancels
 * a task that is still running and dismisses its progress dialog.
 */
package com.jalrera.overview.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.adapters.GeneratedReimburseAdapter;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.customwidgits.ReimburseClaimsPdf;
import com.jalrera.overview.fragments.ShareOptions;
import com.jalrera.overview.model.ReimbursePdfModel;
import com.jalrera.overview.model.ReimbursmentList;
import com.jalrera.overview.mvp.presenter.ClaimReimbursePresenter;
import com.jalrera.overview.mvp.presenterImp.ClaimReimbursePresenterImps;
import com.jalrera.overview.mvp.views.ClaimReimburseView;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;

public class ReimburseReport extends SupportActivity implements SwipeRefreshLayout.OnRefreshListener, ClaimReimburseView {

    /**
     * Built lazily by showProgressDialog and reset to null on dismiss, so each show after a
     * dismiss creates a new dialog.
     */
    private Dialog dialogProgress = null;
    private ClaimReimbursePresenter claimReimbursePresenter = null;
    /**
     * Backing list handed to the adapter; a successful download clears and refills it, and a
     * failed one clears it.
     */
    public ArrayList<ReimbursmentList> reimbursments = new ArrayList<>();
    private GeneratedReimburseAdapter generatedReimburseAdapter = null;
    /**
     * Kept so callPdfAsync can tell whether a task is still running and so onStop can cancel it.
     */
    private GeneratePdfAsync generatePdfAsync = null;

    private final int REQUEST_CODE_STORAGE_PERMISSION = 105;
    /**
     * Claim chosen in rowClickReport; createPdf reads it on the background thread, so it must be
     * set before a task starts.
     */
    private ReimbursmentList reimbursment = null;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_reimburse_report, relativeLayout);
        // The presenter must exist before onResume, which uses it on every resume.
        claimReimbursePresenter = new ClaimReimbursePresenterImps(this);
        getSupportActionBar().setTitle("Reimburse Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Makes the toolbar's back arrow act like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((SwipeRefreshLayout) findViewById(R.id.activity_reimburse_report_swipe_refresh_id)).setOnRefreshListener(this);




    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again when the user returns from another
        // screen.
        claimReimbursePresenter.reqTodownloadGenerateReimburseListFromPresenter(ReimburseReport.this, "");
    }

    @Override
    public void onRefresh() {
        // Same request as onResume; the refresh spinner is stopped in whichever callback answers.
        claimReimbursePresenter.reqTodownloadGenerateReimburseListFromPresenter(ReimburseReport.this, "");
    }

    @Override
    public void showProgressDialog() {
        // The first call builds a non-cancelable dialog with a transparent background; later calls
        // only show it again if it is hidden.
        if (dialogProgress == null) {
            dialogProgress = new Dialog(ReimburseReport.this);
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
            dialogProgress.show();
        } else {
            if (!dialogProgress.isShowing())
                dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            // Nulling the field makes the next showProgressDialog build a fresh dialog.
            dialogProgress = null;
        }
    }

    /**
     * These two callbacks do nothing here; this screen only requests the generate list.
     */
    @Override
    public void onDownloadFailedReimburseList(String msg, String responseBody, boolean isFromHeader) {

    }

    @Override
    public void onDownloadSuccessReimburseList(ArrayList<ReimbursmentList> reimbursmentListArrayList) {

    }

    @Override
    public void onDownloadSuccessGenerateReimburseList(ArrayList<ReimbursmentList> reimbursmentListArrayList) {
        ((SwipeRefreshLayout) findViewById(R.id.activity_reimburse_report_swipe_refresh_id)).setRefreshing(false);
        // Clearing before addAll replaces the old rows instead of appending to them; a new adapter
        // and layout manager are set on every success.
        reimbursments.clear();
        this.reimbursments.addAll(reimbursmentListArrayList);
        generatedReimburseAdapter = new GeneratedReimburseAdapter(ReimburseReport.this, reimbursments, ReimburseReport.this);

        ((RecyclerView) findViewById(R.id.activity_reimburse_report_recyclerview_id)).setLayoutManager(new LinearLayoutManager(ReimburseReport.this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.activity_reimburse_report_recyclerview_id)).setAdapter(generatedReimburseAdapter);

        findViewById(R.id.activity_reimburse_report_recyclerview_id).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_reimburse_report_no_reimburse_data_id).setVisibility(View.GONE);

    }

    @Override
    public void onDownloadFailedGenerateReimburseList(String msg, String responseBody, boolean isFromHeader) {
        ((SwipeRefreshLayout) findViewById(R.id.activity_reimburse_report_swipe_refresh_id)).setRefreshing(false);
        // The list is hidden and the message text is shown in its place, so the stale adapter is
        // never displayed.
        reimbursments.clear();

        ((AppCompatTextView) findViewById(R.id.activity_reimburse_report_no_reimburse_data_id)).setText(msg);
        findViewById(R.id.activity_reimburse_report_recyclerview_id).setVisibility(View.GONE);
        findViewById(R.id.activity_reimburse_report_no_reimburse_data_id).setVisibility(View.VISIBLE);
    }

    public void rowClickReport(ReimbursmentList reimbursment) {
        // Stored before the dialog opens so that the background task later reads this claim.
        this.reimbursment = reimbursment;
        AlertDialog.Builder builder = new AlertDialog.Builder(ReimburseReport.this);
        builder.setMessage("Do you want to download pdf ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With permission, generation starts at once. Otherwise, if the system would show
                // a rationale, permission is requested again; if not, a dialog asks the user to
                // grant it by hand.
                if (PermissionUtils.storagePermissioncheck(ReimburseReport.this)) {
                    startPdfGeneration(ReimburseReport.this);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ReimburseReport.this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(ReimburseReport.this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        PermissionUtils.requestStoragePermissions(ReimburseReport.this, REQUEST_CODE_STORAGE_PERMISSION);
                    } else {
                        PermissionUtils.openPermissionDialog(ReimburseReport.this, "Grant Storage permission for storing pdf file");
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new ReimburseReportCancelListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Its argument is the file name without extension; fileName is kept so onPostExecute can find
     * the written file.
     */
    public class GeneratePdfAsync extends AsyncTask<String, Void, Boolean> {
        public String fileName = "";

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        public final Boolean doInBackground(String... strings) {
            // Only the first argument is used.
            fileName = strings[0];
            return createPdfInBackground(ReimburseReport.this, fileName);
        }


        @Override
        public final void onPostExecute(Boolean created) {
            super.onPostExecute(created);
            dismissProgressDialog();

            if (created) {
                Toast.makeText(ReimburseReport.this, "Created", Toast.LENGTH_SHORT).show();
                // Rebuilds the path from the same folder string passed to createPDF, followed by
                // the name and a .pdf extension.
                File pdfLocation = new File(Environment.getExternalStorageDirectory(), "/Overview/Pdfs/" + fileName + ".pdf");
                // The authority must match a FileProvider declared by the app, and the file must
                // lie under a path it serves; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri url = FileProvider.getUriForFile(ReimburseReport.this, "com.jalrera.overview.fileprovider", pdfLocation);
                ShareOptions shareOptions = new ShareOptions();
                Bundle bundle = new Bundle();
                // The share fragment receives the content URI as a string under the key
                // "filePath".
                bundle.putString("filePath", url.toString());
                shareOptions.setArguments(bundle);
                shareOptions.show(getSupportFragmentManager(), shareOptions.getTag());
            } else {
                Toast.makeText(ReimburseReport.this, "Failed", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Static entry point used by the permission branch of the confirmation dialog.
     */
    public static void startPdfGeneration(ReimburseReport reimburseReport) {
        reimburseReport.callPdfAsync();
    }

    /**
     * Starts a task only when none exists or the last one is not running, so a second tap during
     * generation is ignored. The name is the user ID, two underscores, then the timestamp: for
     * user "42" at timestamp T it becomes "42__T".
     */
    private void callPdfAsync() {
        if (generatePdfAsync == null) {
            generatePdfAsync = new GeneratePdfAsync();
            generatePdfAsync.execute(PreferenceUtils.getUserIdFromThePreference(this) + "__" + CommonFunc.getCurrentSystemTimeStamp());
        } else if (generatePdfAsync.getStatus() != AsyncTask.Status.RUNNING) {
            generatePdfAsync = new GeneratePdfAsync();
            generatePdfAsync.execute(PreferenceUtils.getUserIdFromThePreference(this) + "__" + CommonFunc.getCurrentSystemTimeStamp());
        }
    }

    public static boolean createPdfInBackground(ReimburseReport reimburseReport, String name) {
        return reimburseReport.createPdf(name);
    }

    /**
     * Builds five rows, four expense heads plus a total, each holding the applied and approved
     * amounts turned into strings by concatenating with "", the claim ID and 1. ReimburseClaimsPdf
     * then writes them with the claim's date range under "/Overview/Pdfs/".
     */
    private boolean createPdf(String name) {
        ArrayList<ReimbursePdfModel> reimbursePdfModels = new ArrayList<>();
        reimbursePdfModels.add(new ReimbursePdfModel("Local Conveyance", "" + reimbursment.getLocalConveyanceApplied(), "" + reimbursment.getLocalConveyanceApproved(), reimbursment.getReimbursementID(), 1));
        reimbursePdfModels.add(new ReimbursePdfModel("Travelling", "" + reimbursment.getTravellingApplied(), "" + reimbursment.getTravellingApproved(), reimbursment.getReimbursementID(), 1));
        reimbursePdfModels.add(new ReimbursePdfModel("Food", "" + reimbursment.getFoodApplied(), "" + reimbursment.getFoodApproved(), reimbursment.getReimbursementID(), 1));
        reimbursePdfModels.add(new ReimbursePdfModel("Hotel Stay", "" + reimbursment.getHotelStayApplied(), "" + reimbursment.getHotelStayApproved(), reimbursment.getReimbursementID(), 1));
        reimbursePdfModels.add(new ReimbursePdfModel("Total", "" + reimbursment.getTotalClaimApplied(), "" + reimbursment.getTotalClaimApproved(), reimbursment.getReimbursementID(), 1));
        ReimburseClaimsPdf reimburseClaimsPdf = new ReimburseClaimsPdf();
        // Prints the rows as JSON to standard output.
        System.out.println("rrrrrrrrrrrrrrr--------------" + new Gson().toJson(reimbursePdfModels));
        return reimburseClaimsPdf.createPDF(1, name, reimbursePdfModels, "/Overview/Pdfs/", reimbursment.getFromDate(), reimbursment.getToDate());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling a running task means onPostExecute is not called, so no share sheet opens
        // after the screen stops, and its progress dialog is dismissed here instead.
        if (generatePdfAsync != null) {
            // Only a task that is still running is cancelled; a finished one has already dismissed
            // its dialog.
            if (generatePdfAsync.getStatus() == AsyncTask.Status.RUNNING) {
                generatePdfAsync.cancel(true);
                dismissProgressDialog();
            }
        }
    }

}
