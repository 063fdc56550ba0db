/*
 * Shows the claims that fall between a from date and a to date. Both date fields start at today's
 * date and are reset to today on every resume. The fragment is the view half of a presenter pair:
 * each load passes the two field texts to downloadClaimsListFromPresenter, and the presenter
 * answers through onDownloadSuccessClaimsList or onDownloadFailClaimsList, which switch between
 * the list and a message. Tapping a date field opens a picker that writes the chosen date, checks
 * the range and reloads. The add button opens the sync screen while getVisitsCountFromDb("1") is
 * above zero, and the local claims screen otherwise. The presenter is stopped in onPause and in
 * onStop.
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
import com.jalrera.overview.activities.LocalClaimsDates;
import com.jalrera.overview.activities.SyncActivity;
import com.jalrera.overview.adapters.ClaimsAdapter;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.ClaimDetails;
import com.jalrera.overview.mvp.presenter.ClaimPresenter;
import com.jalrera.overview.mvp.presenterImp.ClaimPresenterImps;
import com.jalrera.overview.mvp.views.ClaimView;
import com.jalrera.overview.utils.CommonFunc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ClaimsNewFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ClaimView {
    /**
     * Root view from onCreateView; every later lookup goes through it, so no callback may run
     * before the view is created.
     */
    private View viewFragment = null;


    /**
     * Replaced by a new adapter on each successful download rather than updated.
     */
    private ClaimsAdapter claimsAdapter = null;

    /**
     * Created in onCreateView only when still null, so a recreated view keeps the same database
     * helper.
     */
    private OfflineDatabase offlineDatabase = null;
    /**
     * A new presenter is made each time the view is created.
     */
    private ClaimPresenter claimPresenter = null;


    /**
     * Backing list handed to the adapter; it is cleared and refilled on each success, so it holds
     * only the latest download.
     */
    private ArrayList<ClaimDetails> claimDetailsArrayListGlobel = new ArrayList<>();


    public ClaimsNewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_claims, container, false);


        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).setText(CommonFunc.getTodayDate());
        // Both date fields send taps to onClick, which opens the picker for the field that was
        // tapped.
        viewFragment.findViewById(R.id.fragment_claim_to_date_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_claim_from_date_id).setOnClickListener(this);

        if (offlineDatabase == null)
            offlineDatabase = new OfflineDatabase(getActivity());

        claimPresenter = new ClaimPresenterImps(this);


        /*
         * Set the Refresh listener
         * */
        final SwipeRefreshLayout swipeRefreshLayout = viewFragment.findViewById(R.id.fragment_claim_swipe_referesh_id);
        // Pull-to-refresh reloads using whatever the two date fields currently hold.
        swipeRefreshLayout.setOnRefreshListener(this);

        //For updating the ClaimList basing upon to date and from date
        claimPresenter.downloadClaimsListFromPresenter(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_from_date_id)).getText().toString(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_claim_to_date_id)).getText().toString());


        //TO ADD THE CLAIM
        viewFragment.findViewById(R.id.fragment_claim_add_claim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A claim can be added only when this count is zero; any positive count shows a
                // snackbar whose action leads to SyncActivity.
                if (getOfflineDatabase().getVisitsCountFromDb("1") > 0) {
                    //go to Sync page
                    CommonFunc.gotoScreenSnackBar(getActivity(), "Sync", "Please sync visits", getViewFragment().findViewById(R.id.fragment_claim_scrollview_id), new Intent(getActivity(), SyncActivity.class));
                } else {
                    //go to Create Claim page
                    Intent localClaimsIntent = new Intent(getActivity(), LocalClaimsDates.class);
                    localClaimsIntent.setAction("Local claims");
                    startActivity(localClaimsIntent);
                }

            }
        });


        return viewFragment;
    }






    /*
     * Returns the Offline database Object
     * */
    public OfflineDatabase getOfflineDatabase() {
        return offlineDatabase;
    }


    /**
     * Returns the root view of this fragment
     *
     * @return fragment root view
     */
    public View getViewFragment() {
        return viewFragment;
    }


    /**
     * To get the claim presenter object
     *
     * @return ClaimPresenter Object
     */
    public ClaimPresenter getClaimPresenter() {
        return claimPresenter;
    }


    /**
     * Opens a date picker preset to the current date. When the user picks a date, it is written
     * into the tapped field as day/month/year, and then the range is checked and the list
     * reloaded.
     */
    private void opendatePickerToGetTheVisitDate(final View view) {
        //Get the current date of the System
        @SuppressLint("SimpleDateFormat") final DateFormat df = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        final String currentDateAndTimeString = df.format(date);
        //Set the above Date as the default Calendar View
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        //Show the date picker
        @SuppressLint("SetTextI18n") DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                //your code that will be executed when user done picking a date
                String selectedDate = String.valueOf(dayOfMonth);
                // DatePicker months are 0-based, so a monthOfYear of 2 becomes "3" before padding.
                String selectedMonth = String.valueOf(monthOfYear + 1);    //monthOfYear starts from 0

                // Day and month are zero-padded to two digits; for example, dayOfMonth 5,
                // monthOfYear 2 and year Y give "05/03/Y".
                if (dayOfMonth < 10) {
                    selectedDate = "0" + dayOfMonth;
                }
                if (monthOfYear + 1 < 10) {
                    selectedMonth = "0" + (monthOfYear + 1);
                    Log.e("month ", " " + (monthOfYear + 1));
                }
                ((AppCompatEditText) getViewFragment().findViewById(view.getId())).setText(selectedDate + "/" + selectedMonth + "/" + year);


                String fromDateString = ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_from_date_id)).getText().toString();
                String toDateAndTimeString = ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_to_date_id)).getText().toString();
                try {
                    // When the to date is earlier than the from date, an alert is shown and
                    // nothing is reloaded, but the field keeps the date that was just picked.
                    if (CommonFunc.IsToDateIsLowThanFrom(fromDateString, toDateAndTimeString)) {
                        CommonFunc.commonDialog(getActivity(), getString(R.string.alert), "To Date is less than from date", false, (AppCompatActivity) getActivity(), getViewFragment().findViewById(R.id.fragment_claim_scrollview_id));
                    } else {
                        getClaimPresenter().downloadClaimsListFromPresenter(getActivity(), ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_from_date_id)).getText().toString(), ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_to_date_id)).getText().toString());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, year, month, day);

        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });


        datePickerDialog.show();
    }


    @Override
    public void showProgressDialog() {
        // The spinner is shown only while the bottom navigation has the claims tab selected; the
        // cast means this fragment must be hosted in NavigationActivity.
        if (((NavigationActivity) getActivity()).navigation.getSelectedItemId() == R.id.navigation_claims)
            ((SwipeRefreshLayout) getViewFragment().findViewById(R.id.fragment_claim_swipe_referesh_id)).setRefreshing(true);
    }

    /**
     * Stops the spinner whatever tab is selected.
     */
    @Override
    public void dismissProgressDialog() {
        ((SwipeRefreshLayout) getViewFragment().findViewById(R.id.fragment_claim_swipe_referesh_id)).setRefreshing(false);
    }


    @Override
    public void onClick(View view) {
        // Both date fields go through the same picker; the tapped view decides which field gets
        // updated.
        switch (view.getId()) {
            case R.id.fragment_claim_from_date_id:
                opendatePickerToGetTheVisitDate(view);
                break;
            case R.id.fragment_claim_to_date_id:
                opendatePickerToGetTheVisitDate(view);
                break;
        }
    }


    /**
     * Shows OneClaimFragment as a dialog, with the chosen claim parcelled under the
     * "ONE_CLAIM_LIST_DETAILS" key.
     */
    public void onClickClaimList(ClaimDetails claimDetails) {
        OneClaimFragment dialog = new OneClaimFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ONE_CLAIM_LIST_DETAILS", claimDetails);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());

    }


    /**
     * Hides the list and shows failMessage in the empty-state text view in its place.
     */
    @Override
    public void onDownloadFailClaimsList(String failMessage, String serviceFailMessage, boolean flag) {
        dismissProgressDialog();
        getViewFragment().findViewById(R.id.fragment_claim_recycleview_id).setVisibility(View.GONE);
        getViewFragment().findViewById(R.id.fragment_claim_no_claim_found).setVisibility(View.VISIBLE);
        ((AppCompatTextView) getViewFragment().findViewById(R.id.fragment_claim_no_claim_found)).setText(failMessage);
    }


    /**
     * Will be called when th service return success for claim list
     *
     * @param claimList return claim list
     */
    @Override
    public void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimList) {
        dismissProgressDialog();
        // Clearing the list before addAll keeps results from an earlier date range out of the new
        // list.
        claimDetailsArrayListGlobel.clear();
        claimDetailsArrayListGlobel.addAll(claimList);
        // A new adapter and layout manager are set on each success, instead of notifying the old
        // adapter of the change.
        claimsAdapter = new ClaimsAdapter(getActivity(), claimDetailsArrayListGlobel, this, ((AppCompatActivity) getActivity()), getViewFragment().findViewById(R.id.fragment_claim_scrollview_id));
        ((RecyclerView) getViewFragment().findViewById(R.id.fragment_claim_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) getViewFragment().findViewById(R.id.fragment_claim_recycleview_id)).setAdapter(claimsAdapter);
        getViewFragment().findViewById(R.id.fragment_claim_recycleview_id).setVisibility(View.VISIBLE);
        getViewFragment().findViewById(R.id.fragment_claim_no_claim_found).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is stopped when the fragment pauses; onResume then starts a fresh
        // download.
        getClaimPresenter().stopClaimMvp();
    }

    /**
     * Turns off the swipe spinner before reloading, so the spinner shows again only if
     * showProgressDialog is called during the new load.
     */
    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) getViewFragment().findViewById(R.id.fragment_claim_swipe_referesh_id)).setRefreshing(false);
        //For updating the ClaimList basing upon to date and from date
        getClaimPresenter().downloadClaimsListFromPresenter(getActivity(), ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_from_date_id)).getText().toString(), ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_to_date_id)).getText().toString());


    }


    /**
     * Resets both fields to today on every resume, dropping any range the user picked, and then
     * reloads.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_to_date_id)).setText(CommonFunc.getTodayDate());
        ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_from_date_id)).setText(CommonFunc.getTodayDate());
        //For updating the ClaimList basing upon to date and from date
        getClaimPresenter().downloadClaimsListFromPresenter(getActivity(), ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_from_date_id)).getText().toString(), ((AppCompatEditText) getViewFragment().findViewById(R.id.fragment_claim_to_date_id)).getText().toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopped here as well as in onPause; a normal shutdown therefore calls stopClaimMvp
        // twice, pause first and then stop.
        getClaimPresenter().stopClaimMvp();
    }


}
