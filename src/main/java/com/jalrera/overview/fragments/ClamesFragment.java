/*
 * Lists the user's expense claims for a from/to date range; both date fields start at today. A
 * presenter, given this fragment as its ClaimView, downloads the list and calls back to toggle the
 * swipe-refresh spinner and to show either the RecyclerView or the "no claim found" text. Loading,
 * refreshing and adding a claim are held back whenever the offline database reports stored claims
 * or visits; a snackbar then leads to SyncActivity instead. Picking a date reloads the range
 * unless the to-date is earlier. onClickClaimList opens a claim in OneClaimFragment, and the
 * presenter is stopped in onPause and onStop.
 */
package com.jalrera.overview.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrera.overview.R;
import com.jalrera.overview.activities.ClaimEntryAct;
import com.jalrera.overview.activities.SyncActivity;
import com.jalrera.overview.adapters.ClamesAdapter;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.ClaimDetails;
import com.jalrera.overview.mvp.presenter.ClaimPresenter;
import com.jalrera.overview.mvp.presenterImp.ClaimPresenterImps;
import com.jalrera.overview.mvp.views.ClaimView;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance serves as the click listener for the date fields, as the presenter's ClaimView and
 * as the pull-to-refresh listener.
 */
public class ClamesFragment extends Fragment implements View.OnClickListener, ClaimView, SwipeRefreshLayout.OnRefreshListener {

    private View viewFragment = null;
    private ClamesAdapter clamesAdapter = null;
    private OfflineDatabase offlineDatabase = null;
    private ClaimPresenter claimPresenter = null;
    /**
     * The adapter is built over this same list instance, so a successful download clears and
     * refills it rather than replacing it.
     */
    private ArrayList<ClaimDetails> claimDetailsArrayListGlobel = new ArrayList<ClaimDetails>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view itself and the system
        // attaches it to the container.
        viewFragment = inflater.inflate(R.layout.fragment_clames, container, false);

        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).setText(CommonFunc.getTodayDate());

        // Both date fields go to onClick, which opens the date picker for whichever field was
        // tapped.
        viewFragment.findViewById(R.id.fragment_claim_to_date_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_claim_from_date_id).setOnClickListener(this);

        // The database is kept if onCreateView runs again on the same fragment instance; only the
        // first view creation builds it.
        if (offlineDatabase == null) {

            offlineDatabase = new OfflineDatabase(getActivity());
        }

        // Recreated with every view, so callbacks always reach the fragment that owns the current
        // viewFragment.
        claimPresenter = new ClaimPresenterImps(this);

        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_claim_swipe_referesh_id)).setOnRefreshListener(this);

        // Offline, nothing is downloaded and the empty-state text explains why.
        if ((NetworkUtils.isConnected(getActivity()))) {

            // A download runs only when getClaimCountFromDb("", "1") is zero or less; any higher
            // count shows the sync snackbar instead.
            if (offlineDatabase.getClaimCountFromDb("", "1") <= 0) {

                claimPresenter.downloadClaimsListFromPresenter(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString());

            } else {

                CommonFunc.gotoScreenSnackBar(getActivity(), "Sync", "Please sync applied claims", viewFragment.findViewById(R.id.fragment_claim_scrollview_id), new Intent(getActivity(), SyncActivity.class));
            }

        } else {

            viewFragment.findViewById(R.id.fragment_claim_no_claim_found).setVisibility(View.VISIBLE);
            ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_claim_no_claim_found)).setText("Check your internet");
        }

        // Visits are checked before claims, so visits get their own sync message; ClaimEntryAct
        // opens only when both counts are zero.
        viewFragment.findViewById(R.id.fragment_claim_add_claim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (offlineDatabase.getVisitsCountFromDb("1") > 0) {

                    CommonFunc.gotoScreenSnackBar(getActivity(), "Sync", "Please sync visits", viewFragment.findViewById(R.id.fragment_claim_scrollview_id), new Intent(getActivity(), SyncActivity.class));

                } else if (offlineDatabase.getClaimCountFromDb("", "1") > 0) {

                    CommonFunc.gotoScreenSnackBar(getActivity(), "Sync", "Please sync applied claims", viewFragment.findViewById(R.id.fragment_claim_scrollview_id), new Intent(getActivity(), SyncActivity.class));

                } else {

                    startActivity(new Intent(getActivity(), ClaimEntryAct.class));
                }
            }
        });

        return viewFragment;
    }

    /**
     * The picker opens on the current date; on confirmation it writes the chosen date into the
     * tapped field, then reloads the claims for the new range or warns if the range is reversed.
     */
    private void opendatePickerToGetTheVisitDate(View viewGettignDate) {

        SimpleDateFormat dateFormatCalender = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        String currentDate = dateFormatCalender.format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the form the DatePickerDialog constructor
        // expects, so it is passed unchanged.
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);


        @SuppressLint("SetTextI18n") DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {

                String dayString = "" + dayOfMonth;
                // The listener also gets a zero-based month, so 1 is added before display:
                // monthOfYear 2 becomes "03".
                String monthStsrting = "" + (monthOfYear + 1);

                // Single digits are zero-padded so the field always reads dd/MM/yyyy, e.g. day 5
                // gives "05".
                if (dayOfMonth < 10) {

                    dayString = "0" + dayOfMonth;
                }

                if (monthOfYear + 1 < 10) {

                    monthStsrting = "0" + (monthOfYear + 1);
                    Log.e("month ", " " + (monthOfYear + 1));
                }

                ((AppCompatEditText) viewFragment.findViewById(viewGettignDate.getId())).setText(dayString + "/" + (monthStsrting) + "/" + years);

                // Both fields are read after the write above, so the comparison already includes
                // the newly picked date.
                String fromDate = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString();
                String toDate = ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString();

                try {

                    // Any exception from the comparison or the download call is only printed, and
                    // the list shown stays as it was.
                    if (CommonFunc.IsToDateIsLowThanFrom(fromDate, toDate)) {

                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "To Date is less than from date", false, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_claim_scrollview_id));


                    } else {

                        claimPresenter.downloadClaimsListFromPresenter(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString());
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            // SET DATE PICKER FOR JUST DATE SELECTION
        }, mYear, mMonth, mDay);


        // Cancelling leaves both fields and the list unchanged.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }

        });

        datePickerDialog.show();
    }

    /**
     * The swipe-refresh spinner serves as the presenter's progress indicator; no separate dialog
     * is shown.
     */
    @Override
    public void showProgressDialog() {

        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_claim_swipe_referesh_id)).setRefreshing(true);
    }

    @Override
    public void dismissProgressDialog() {

        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_claim_swipe_referesh_id)).setRefreshing(false);
    }

    /**
     * Only the two date fields are registered with this listener; any other id falls through
     * without action.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fragment_claim_from_date_id:
            case R.id.fragment_claim_to_date_id: {

                opendatePickerToGetTheVisitDate(v);

                break;
            }
        }
    }

    /**
     * Passes the tapped claim as a Parcelable under "ONE_CLAIM_LIST_DETAILS", the key
     * OneClaimFragment reads, and shows it through the activity's fragment manager.
     */
    public void onClickClaimList(ClaimDetails claimDetails) {

        OneClaimFragment oneClaimFragment = new OneClaimFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ONE_CLAIM_LIST_DETAILS", claimDetails);
        oneClaimFragment.setArguments(bundle);
        oneClaimFragment.show(getActivity().getSupportFragmentManager(), oneClaimFragment.getTag());
    }

    /**
     * Replaces the list with the message in the empty-state text view.
     */
    @Override
    public void onDownloadFailClaimsList(String message, String title, boolean finishState) {

        viewFragment.findViewById(R.id.fragment_claim_recycleview_id).setVisibility(View.GONE);
        viewFragment.findViewById(R.id.fragment_claim_no_claim_found).setVisibility(View.VISIBLE);

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_claim_no_claim_found)).setText(message);
    }

    /**
     * A new adapter and layout manager are set on every success, so the list always starts fresh
     * from the downloaded data.
     */
    @Override
    public void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimDetailsArrayList) {

        claimDetailsArrayListGlobel.clear();
        claimDetailsArrayListGlobel.addAll(claimDetailsArrayList);

        clamesAdapter = new ClamesAdapter(getActivity(), claimDetailsArrayListGlobel, ClamesFragment.this, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_claim_scrollview_id));
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_claim_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_claim_recycleview_id)).setAdapter(clamesAdapter);


        viewFragment.findViewById(R.id.fragment_claim_recycleview_id).setVisibility(View.VISIBLE);
        viewFragment.findViewById(R.id.fragment_claim_no_claim_found).setVisibility(View.GONE);
    }

    /**
     * The built-in spinner is turned off at once; showProgressDialog is the only place in this
     * fragment that turns it on. Unlike onCreateView, there is no connectivity check before
     * downloading.
     */
    @Override
    public void onRefresh() {

        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_claim_swipe_referesh_id)).setRefreshing(false);


        if (offlineDatabase.getClaimCountFromDb("", "1") <= 0) {

            claimPresenter.downloadClaimsListFromPresenter(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString());

        } else {

            CommonFunc.gotoScreenSnackBar(getActivity(), "Sync", "Please sync applied claims", viewFragment.findViewById(R.id.fragment_claim_scrollview_id), new Intent(getActivity(), SyncActivity.class));
        }

    }

    /**
     * Both onPause and onStop stop the presenter; when the fragment leaves the screen onPause
     * comes first, so stopClaimMvp runs twice.
     */
    @Override
    public void onStop() {
        super.onStop();

        this.claimPresenter.stopClaimMvp();
    }

    @Override
    public void onPause() {
        super.onPause();

        this.claimPresenter.stopClaimMvp();
    }
}
