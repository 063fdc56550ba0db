/*
 * Loads reimbursement claims for a from/to date range through the claim presenter, shows them in a
 * list, and exports them to a PDF that can then be opened or shared. The date fields, the swipe
 * refresh and the menu's generate item all send the same request. The presenter answers through
 * the view callbacks, which rebuild reimburseList with a null header row, record the date range
 * and set reportType. The download button checks storage permission and starts GeneratePdfAsync.
 * That task snapshots the list on the main thread, builds PDF rows in createPdf on a background
 * thread, and then opens the ShareOptions sheet with the file's content URI.
 */
package com.jalrera.overview.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.activities.ReimburseReport;
import com.jalrera.overview.adapters.ReimburseClaimedAdapter;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.customwidgits.ReimburseClaimsPdf;
import com.jalrera.overview.model.ReimbursePdfModel;
import com.jalrera.overview.model.ReimbursmentList;
import com.jalrera.overview.mvp.presenter.ClaimReimbursePresenter;
import com.jalrera.overview.mvp.presenterImp.ClaimReimbursePresenterImps;
import com.jalrera.overview.mvp.views.ClaimReimburseView;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/***
 * The fragment_reimburse fragment which is used to view claimed and  reimbursed data
 */
public class ReimburseFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,ClaimReimburseView {

    /**
     * Inflated in onCreateView; every view lookup and each presenter callback goes through it, so
     * they all rely on onCreateView having run first.
     */
    public View rootView = null;
    /**
     * After a successful load, index 0 holds null as the adapter's header slot and the claims
     * follow it; a failed load leaves it empty. The download button checks its size before
     * exporting.
     */
    public ArrayList<ReimbursmentList> reimburseList = new ArrayList<>();
    /**
     * Copy of reimburseList taken in onPreExecute on the main thread and read by createPdf on the
     * background thread.
     */
    private ArrayList<ReimbursmentList> pdfReimburseList = new ArrayList<>();
    private ReimburseClaimedAdapter reimburseClaimedAdapter = null;
    /**
     * Request code handed to PermissionUtils when storage permissions are asked for again.
     */
    private final int REQUEST_CODE_STORAGE_PERMISSION = 105;
    /**
     * Set to 2 when the first loaded claim is flagged "PendingList", otherwise 1; createPdf builds
     * its rows by it and passes it to the PDF writer.
     */
    public int reportType = 1;
    /**
     * Kept so callPdfAsync can skip starting a second export while one runs, and so onStop can
     * cancel it.
     */
    private GeneratePdfAsync generatePdfAsync = null;
    private ClaimReimbursePresenter claimReimbursePresenter = null;
    /**
     * Range of the last successful load, passed to the PDF writer; both start as today's date.
     */
    private String fromDate;
    private String toDate;
    private Dialog dialogProgress = null;

    public ReimburseFragment() {
        // Required empty constructor
    }

    /**
     * The method will open date picker to get date from user by passing view as argument
     *
     * @param view : view
     */
    private void opendatePickerToGetTheVisitDate(final View view) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        String strDate = dateFormat.format(date);
        int day;
        int month;
        int year;
        // The picker opens on today's year, month and day taken from the calendar.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Writes the chosen date as dd/MM/yyyy into whichever date field was tapped, found
                // again by its id under rootView.
                String day_rep = String.valueOf(day);
                // Picker months are zero-based, so one is added before formatting.
                month = month + 1;
                String month_rep = String.valueOf(month);
                // Zero-padding keeps two-digit fields: day 5 with month index 2 gives "05/03/"
                // followed by the year.
                if (day < 10) {
                    day_rep = "0" + day;
                }
                if (month < 10) {
                    month_rep = "0" + month;
                    Log.e("month ", " " + month);
                }
                ((AppCompatEditText)rootView.findViewById(view.getId())).setText(day_rep + "/" + month_rep + "/" + year);
            }
        }, year, month, day);
        // Cancelling leaves the field's current text as it was.
        pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Capping at the current time stops future dates from being picked.
        pickerDialog.getDatePicker().setMaxDate(CommonFunc.getCurrentSystemTimeStamp());
        pickerDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the generate item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment_reimburse
        rootView = inflater.inflate(R.layout.fragment_reimburse, container, false);
        // The presenter reports back through this fragment's ClaimReimburseView methods.
        claimReimbursePresenter = new ClaimReimbursePresenterImps(this);
        ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_to_date_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_from_date_id)).setText(CommonFunc.getTodayDate());
        // Both fields start on today, so the first request covers a single day.
        fromDate = CommonFunc.getTodayDate();
        toDate = CommonFunc.getTodayDate();
        // Offline, no request is made and only the message shows; swipe refresh or the generate
        // item can retry later.
        if (NetworkUtils.isConnected(getActivity())) {
            claimReimbursePresenter.reqTodownloadReimBurseListFromPresenter(getActivity(), ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_from_date_id)).getText().toString(),
                    ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_to_date_id)).getText().toString());
        } else {
            ((AppCompatTextView)rootView.findViewById(R.id.fragment_reimburse_no_reimburse_data_id)).setText("Check your internet");
            rootView.findViewById(R.id.fragment_reimburse_no_reimburse_data_id).setVisibility(View.VISIBLE);
        }
        ((SwipeRefreshLayout)rootView.findViewById(R.id.fragment_reimburse_swipe_refresh_id)).setOnRefreshListener(this);
        // Both date fields, the history button and the download button all go to onClick.
        rootView.findViewById(R.id.fragment_reimburse_to_date_id).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_reimburse_from_date_id).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_reimburse_already_generated_btn_id).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_reimburse_download_pdf_id).setOnClickListener(this);
        ((RecyclerView)rootView.findViewById(R.id.fragment_reimburse_recyclerview_id)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The download button is hidden while the list is dragged and shown again once
                // scrolling stops; the settling state leaves it as it is.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        /** when scrolling stops so it will show FAB**/
                        ((FloatingActionButton)rootView.findViewById(R.id.fragment_reimburse_download_pdf_id)).show();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        /** when scrolling so it will hide FAB**/
                        ((FloatingActionButton)rootView.findViewById(R.id.fragment_reimburse_download_pdf_id)).hide();
                        break;
                }
            }
        });
        return rootView;
    }

    /**
     * Together with showProgressDialog, this drives the swipe-refresh spinner rather than a
     * dialog; the PDF task uses both as well.
     */
    @Override
    public void dismissProgressDialog() {
        ((SwipeRefreshLayout)rootView.findViewById(R.id.fragment_reimburse_swipe_refresh_id)).setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_reimburse_from_date_id:
            case R.id.fragment_reimburse_to_date_id:
                opendatePickerToGetTheVisitDate(view);
                break;
            case R.id.fragment_reimburse_already_generated_btn_id:
                startActivity(new Intent(getActivity(), ReimburseReport.class));
                break;
            case R.id.fragment_reimburse_download_pdf_id:
                try {
                    // After any successful load the size is at least 1 because of the header row,
                    // so an empty list means a failed load or none yet.
                    if (reimburseList.size() > 0) {
                        // With permission the export starts; without it, storage permission is
                        // requested again if a rationale should be shown, otherwise the app's
                        // permission dialog opens.
                        if (PermissionUtils.storagePermissioncheck(getActivity())) {
                            callPdfAsync();
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
                                PermissionUtils.requestStoragePermissions(getActivity(), REQUEST_CODE_STORAGE_PERMISSION);
                            } else {
                                PermissionUtils.openPermissionDialog(getActivity(), "Grant Storage permission for storing pdf file");
                            }
                        }
                    } else {
                        // With nothing loaded, a dialog is shown instead of an export.
                        CommonFunc.commonDialog(getActivity(), "Success", "Unable to generate Pdf", false, (AppCompatActivity) getActivity(), rootView.findViewById(R.id.fragment_reimburse_linearlayout_id));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.justErrorCode) + " 005", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDownloadFailedGenerateReimburseList(String msg, String from, boolean isSwipe) {
    }

    @Override
    public void onDownloadFailedReimburseList(String msg, String from, boolean isSwipe) {
        try {
            ((SwipeRefreshLayout)rootView.findViewById(R.id.fragment_reimburse_swipe_refresh_id)).setRefreshing(false);
            // Clearing the list makes the download button refuse to export until the next
            // successful load.
            reimburseList.clear();
            ((AppCompatTextView)rootView.findViewById(R.id.fragment_reimburse_no_reimburse_data_id)).setText(msg);
            rootView.findViewById(R.id.fragment_reimburse_recyclerview_id).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_reimburse_no_reimburse_data_id).setVisibility(View.VISIBLE);
            // The history button appears only in the no-data state; a successful load hides it
            // again.
            rootView.findViewById(R.id.fragment_reimburse_already_generated_btn_id).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
           Toast.makeText(getActivity(), getString(R.string.justErrorCode) + " 008", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadSuccessGenerateReimburseList(ArrayList<ReimbursmentList> listOfdata) {
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDownloadSuccessReimburseList(ArrayList<ReimbursmentList> listOfdata) {
        // An empty listOfdata makes get(0) throw after the list and adapter are already replaced;
        // the catch then shows the 007 toast and skips the dialog. A host that is not a
        // NavigationActivity ends the same way.
        try {
            ((SwipeRefreshLayout)rootView.findViewById(R.id.fragment_reimburse_swipe_refresh_id)).setRefreshing(false);
            reimburseList.clear();
            /** null is added for the header **/
            reimburseList.add(null);
            // For example, 3 claims give a list of 4 entries with null at index 0.
            reimburseList.addAll(listOfdata);

            // The range is captured only on success, so the PDF reports the dates that produced
            // the rows and not later edits to the fields.
            fromDate = ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_from_date_id)).getText().toString();
            toDate = ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_to_date_id)).getText().toString();
            // A new adapter is built on each load over the shared reimburseList.
            reimburseClaimedAdapter = new ReimburseClaimedAdapter(getActivity(), reimburseList, (AppCompatActivity) getActivity(), rootView.findViewById(R.id.fragment_reimburse_linearlayout_id));
            ((RecyclerView)rootView.findViewById(R.id.fragment_reimburse_recyclerview_id)).setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            ((RecyclerView)rootView.findViewById(R.id.fragment_reimburse_recyclerview_id)).setAdapter(reimburseClaimedAdapter);
            rootView.findViewById(R.id.fragment_reimburse_recyclerview_id).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragment_reimburse_no_reimburse_data_id).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_reimburse_already_generated_btn_id).setVisibility(View.GONE);
            // The report type follows every load; the message shows only while the reimburse tab
            // is selected.
            reportType = listOfdata.get(0).getFlag().equals("PendingList") ? 2 : 1;
            // The dialog shows only while the host's bottom navigation has the reimburse tab
            // selected; reportType is set either way.
            if (((NavigationActivity) Objects.requireNonNull(getActivity())).navigation.getSelectedItemId() == R.id.navigation_reimburse)
                if (listOfdata.get(0).getFlag().equals("PendingList")) {
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "No Claims are Approved in this date", false, (AppCompatActivity) getActivity(), rootView.findViewById(R.id.fragment_reimburse_linearlayout_id));
                    reportType = 2;
                } else {
                    reportType = 1;
                    CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "Downloaded successfully", false, (AppCompatActivity) getActivity(), rootView.findViewById(R.id.fragment_reimburse_linearlayout_id));
                }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.justErrorCode) + " 007", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.generate_save_menu:
                try {
                    // When the to-date comes before the from-date, only a toast appears and no
                    // request is sent.
                    if (CommonFunc.IsToDateIsLowThanFrom(((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_from_date_id)).getText().toString(), ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_to_date_id)).getText().toString())) {
                        Toast.makeText(getActivity(), "To Date is less than from date", Toast.LENGTH_SHORT).show();
                    } else {
                        claimReimbursePresenter.reqTodownloadReimBurseListFromPresenter(getActivity(), ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_from_date_id)).getText().toString(),
                                ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_to_date_id)).getText().toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is stopped on both pause and stop.
        claimReimbursePresenter.stopClaimMvp();
    }

    @Override
    public void onRefresh() {
        // Refresh reuses the fields' current text without the range check that the generate item
        // applies.
        claimReimbursePresenter.reqTodownloadReimBurseListFromPresenter(getActivity(), ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_from_date_id)).getText().toString(),
                ((AppCompatEditText)rootView.findViewById(R.id.fragment_reimburse_to_date_id)).getText().toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a running export is cancelled; with cancel(true), AsyncTask calls onCancelled
        // instead of onPostExecute, so no share sheet opens.
        if (generatePdfAsync != null && generatePdfAsync.getStatus() == AsyncTask.Status.RUNNING) {
            generatePdfAsync.cancel(true);
        }
        claimReimbursePresenter.stopClaimMvp();
    }

    @Override
    public void showProgressDialog() {
        ((SwipeRefreshLayout)rootView.findViewById(R.id.fragment_reimburse_swipe_refresh_id)).setRefreshing(true);
    }

    /**
     * This is run of the async task created pdf in the background
     *
     * @param fileName
     * @return boolean as status of the created pdf
     */
    public static boolean runCreatePdf(ReimburseFragment reimburseFragment, String fileName) {
        // Static bridge called from doInBackground, so createPdf runs off the main thread.
        return reimburseFragment.createPdf(fileName);
    }

    /**
     * Async task to create the pdf in the background thread
     * String argument is the file name, Boolean result is the status of the created pdf
     */
    public class GeneratePdfAsync extends AsyncTask<String, Integer, Boolean> {
        /**
         * Set in doInBackground and read in onPostExecute to rebuild the file path.
         */
        public String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // createPdf reads this copy, taken on the main thread, so a reload that finishes
            // meanwhile does not change the rows being written.
            pdfReimburseList = new ArrayList<>(reimburseList);
            try {
                // Starts the swipe spinner while the export runs.
                showProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.justErrorCode) + " 006", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // The file name is the single argument passed to execute by callPdfAsync.
                fileName = strings[0];
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.justErrorCode) + " 004", Toast.LENGTH_SHORT).show();
            }
            return runCreatePdf(ReimburseFragment.this, fileName);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // The spinner stops whether or not the export succeeded.
            dismissProgressDialog();
            try {
                if (success) {
                    Toast.makeText(getActivity(), "Created", Toast.LENGTH_SHORT).show();
                    File file;
                    Uri filePath;
                    // The path must match the "/Overview/Pdfs/" folder passed to createPDF plus
                    // the ".pdf" suffix; changing one means changing the other.
                    file = new File(Environment.getExternalStorageDirectory(), "/Overview/Pdfs/" + fileName + ".pdf");
                    // The authority must match the FileProvider declared for the app; the
                    // resulting content URI is what other apps are given.
                    filePath = FileProvider.getUriForFile(getActivity(), "com.jalrera.overview.fileprovider", file);
                    // ShareOptions reads the URI back from the "filePath" argument.
                    ShareOptions shareOptions = new ShareOptions();
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", filePath.toString());
                    shareOptions.setArguments(bundle);
                    shareOptions.show(getActivity().getSupportFragmentManager(), shareOptions.getTag());
                } else {
                    Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.justErrorCode) + " 005", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * call the async pdf to create pdf
     */
    private void callPdfAsync() {
        try {
            // One export at a time: a tap while a task runs is ignored, and a finished task is
            // replaced because an AsyncTask can execute only once.
            if (generatePdfAsync == null) {
                generatePdfAsync = new GeneratePdfAsync();
                // The name is the stored user id, "__", then the current timestamp, so repeated
                // exports get separate files.
                generatePdfAsync.execute(PreferenceUtils.getUserIdFromThePreference(getActivity()) + "__" + CommonFunc.getCurrentSystemTimeStamp());
            } else {
                if (generatePdfAsync.getStatus() != AsyncTask.Status.RUNNING) {
                    generatePdfAsync = new GeneratePdfAsync();
                    generatePdfAsync.execute(PreferenceUtils.getUserIdFromThePreference(getActivity()) + "__" + CommonFunc.getCurrentSystemTimeStamp());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.justErrorCode) + " 001", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * extract data in pdf model and passing it as model to pdf creator class
     *
     * @param fileName
     * @return
     */
    private boolean createPdf(String fileName) {
        // This local shadows the field on purpose and reads the snapshot, not the live list.
        ArrayList<ReimbursmentList> reimburseList = pdfReimburseList;
        try {
            ArrayList<ReimbursePdfModel> reimbursePdfList = new ArrayList<>();
            // Type 1 makes five rows (four categories and total) from element 1 only, the first
            // claim after the header, each with applied and approved amounts and the reimbursement
            // id. If only the header is present, get(1) throws and the outer catch returns false
            // with toast 002.
            if (reportType == 1) {
                ReimbursePdfModel pdfModel = new ReimbursePdfModel("Local Conveyance", "" + reimburseList.get(1).getLocalConveyanceApplied(), "" + reimburseList.get(1).getLocalConveyanceApproved(), reimburseList.get(1).getReimbursementID(), 1);
                reimbursePdfList.add(pdfModel);
                pdfModel = new ReimbursePdfModel("Travelling", "" + reimburseList.get(1).getTravellingApplied(), "" + reimburseList.get(1).getTravellingApproved(), reimburseList.get(1).getReimbursementID(), 1);
                reimbursePdfList.add(pdfModel);
                pdfModel = new ReimbursePdfModel("Food", "" + reimburseList.get(1).getFoodApplied(), "" + reimburseList.get(1).getFoodApproved(), reimburseList.get(1).getReimbursementID(), 1);
                reimbursePdfList.add(pdfModel);
                pdfModel = new ReimbursePdfModel("Hotel Stay", "" + reimburseList.get(1).getHotelStayApplied(), "" + reimburseList.get(1).getHotelStayApproved(), reimburseList.get(1).getReimbursementID(), 1);
                reimbursePdfList.add(pdfModel);
                pdfModel = new ReimbursePdfModel("Total", "" + reimburseList.get(1).getTotalClaimApplied(), "" + reimburseList.get(1).getTotalClaimApproved(), reimburseList.get(1).getReimbursementID(), 1);
                reimbursePdfList.add(pdfModel);
            } else if (reportType == 2) {
                // Type 2 starts with a null entry, then adds five rows per non-null claim, dated
                // by claim date, skipping the header: 3 claims give 16 entries.
                reimbursePdfList.clear();
                reimbursePdfList.add(null);
                for (ReimbursmentList reimbursmentList : reimburseList)
                    if (reimbursmentList != null) {
                        ReimbursePdfModel pdfModel = new ReimbursePdfModel("Local Conveyance", "" + reimbursmentList.getLocalConveyanceApplied(), "" + reimbursmentList.getLocalConveyanceApproved(), reimbursmentList.getClaimDate());
                        reimbursePdfList.add(pdfModel);
                        pdfModel = new ReimbursePdfModel("Travelling", "" + reimbursmentList.getTravellingApplied(), "" + reimbursmentList.getTravellingApproved(), reimbursmentList.getClaimDate());
                        reimbursePdfList.add(pdfModel);
                        pdfModel = new ReimbursePdfModel("Food", "" + reimbursmentList.getFoodApplied(), "" + reimbursmentList.getFoodApproved(), reimbursmentList.getClaimDate());
                        reimbursePdfList.add(pdfModel);
                        pdfModel = new ReimbursePdfModel("Hotel Stay", "" + reimbursmentList.getHotelStayApplied(), "" + reimbursmentList.getHotelStayApproved(), reimbursmentList.getClaimDate());
                        reimbursePdfList.add(pdfModel);
                        pdfModel = new ReimbursePdfModel("Total", "" + reimbursmentList.getTotalClaimApplied(), "" + reimbursmentList.getTotalClaimApproved(), reimbursmentList.getClaimDate());
                        reimbursePdfList.add(pdfModel);
                    }
            }
            try {
                ReimburseClaimsPdf reimburseClaimsPdf = new ReimburseClaimsPdf();
                // Dumps the PDF rows as JSON to standard output.
                System.out.println("rrrrrrrrrrrrrrr--------------" + new Gson().toJson(reimbursePdfList));
                // The writer's boolean is what onPostExecute receives as success.
                return reimburseClaimsPdf.createPDF(reportType, fileName, reimbursePdfList, "/Overview/Pdfs/", fromDate, toDate);
            } catch (Exception e) {
                e.printStackTrace();
                // This runs on the background thread, so the toast is posted to the UI thread.
                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getString(R.string.justErrorCode) + " 003", Toast.LENGTH_SHORT).show());
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getString(R.string.justErrorCode) + " 002", Toast.LENGTH_SHORT).show());
            return false;
        }
    }

}
