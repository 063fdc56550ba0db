/*
 * Shows the list of visits for a chosen date and lets the user open a visit, add a visit or pick
 * another date. The fragment is the view side of a presenter: onCreateView builds the presenter
 * and requests visits, from the server when the device is online and from the offline database
 * otherwise. The presenter then calls back into visitsDownloadedSuccessFully or
 * visitsDownloadedFailed, which rebuild the list or show the error label. Every load passes
 * through two PreferenceUtils checks on the user's check-in state first, and the date text field
 * is the shared value that each reload reads.
 */
package com.jalrera.overview.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.activities.AddVisitAct;
import com.jalrera.overview.activities.SyncActivity;
import com.jalrera.overview.activities.VisitDetails;
import com.jalrera.overview.adapters.VisitAdapter;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.VisitStatusResModel;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.mvp.presenter.VisitPresenter;
import com.jalrera.overview.mvp.presenterImp.VisitPresenterImp;
import com.jalrera.overview.mvp.views.VisitViews;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Gets load results through its VisitViews callbacks and handles the date field and add button
 * through onClick. Each later reload reads the date from the view that onCreateView inflates, so
 * that view must exist first.
 */
public class VisitsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, VisitViews {

    //View for the fragment
    private View viewFragment = null;
    //Adapter For the rec viewer
    private VisitAdapter visitAdapter = null;
    //List of the data from the api
    private ArrayList<VisitsModel> visitsModelArrayListGlobal = new ArrayList<>();
    /**
     * Created once by initializeDb. onRefresh reads it to count stored visits before it allows a
     * server fetch.
     */
    private OfflineDatabase offlineDatabase = null;
    //visit mvp presenter
    private VisitPresenter visitPresenter = null;
    //progressdialog
    private Dialog dialogProgress = null;

    /**
     * Called from the adapter when a row is picked. The whole model goes into the intent under
     * "VISIT_MODEL_INTENT", so VisitsModel must be Serializable or Parcelable for putExtra to
     * accept it. The Gson line only prints the model.
     */
    public void visitClick(VisitsModel visitsModel) {
        System.out.println("vvvvvvvvv--------------"+new Gson().toJson(visitsModel));
        Intent intent = new Intent(getActivity(), VisitDetails.class);
        intent.putExtra("VISIT_MODEL_INTENT", visitsModel);
        startActivity(intent);
    }

    /**
     * Replaces the list contents and builds a new adapter on each call, rather than updating the
     * old one. The adapter gets both activity casts and the scroll view along with the list.
     */
    @Override
    public void visitsDownloadedSuccessFully(ArrayList<VisitsModel> visitsModelArrayList, boolean isSwipe) {
        //here the view of the visit recycleviewers is set here
        visitsModelArrayListGlobal.clear();
        //a null entry is placed at position 0 of the list
        visitsModelArrayListGlobal.add(null);
        // The presenter's list follows the leading null, so its first visit sits at index 1 of the
        // global list.
        visitsModelArrayListGlobal.addAll(visitsModelArrayList);
        System.out.println("ccccccccc------complaintsModelTemp-list----" + new Gson().toJson(visitsModelArrayListGlobal));
        //the adapter instantiated
        visitAdapter = new VisitAdapter(getActivity(), visitsModelArrayListGlobal, this, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_visits_scrollview_id));
        //set the layout manager
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_visit_recycleview_id)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //Set The Data In the Adapter
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_visit_recycleview_id)).setAdapter(visitAdapter);
        //check whether the data is empty the show visit not found label otherwise show the recycleview
        if (!visitsModelArrayList.isEmpty()) {
            // The choice uses the incoming list, not the global one, because the global list
            // always holds at least the null entry. A server reply of zero visits therefore shows
            // the label.
            viewFragment.findViewById(R.id.fragment_visit_no_visit_found).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.fragment_visit_recycleview_id).setVisibility(View.VISIBLE);
        } else {
            viewFragment.findViewById(R.id.fragment_visit_recycleview_id).setVisibility(View.GONE);
            viewFragment.findViewById(R.id.fragment_visit_no_visit_found).setVisibility(View.VISIBLE);
        }

        //on swipe, also load the offline visits for the selected date
        if (isSwipe) {
            // Both checks must return true before the offline reload. Each one gets the scroll
            // view plus a message and a button label string. The reload is skipped if the user is
            // not checked in or the check-in date fails the today match.
            if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),true,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))) {
                if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_visits_scrollview_id), getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                    // Reads the date field at the time of the call, so it uses whatever date the
                    // picker last set.
                    visitPresenter.reqTogetVisitsDataFromOffline(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_visit_date_id)).getText().toString());
                }
            }
        }
    }

    /**
     * The null check makes sure a view rebuilt by a new onCreateView reuses the same database
     * object and does not open another one.
     */
    private void initializeDb() {
        if (offlineDatabase == null) {
            offlineDatabase = new OfflineDatabase(getActivity());
        }
    }

    //this function is for the visit date selection
    private void opendatePickerToGetTheVisitDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date date = new Date();
        String currentDateDefaultValue = simpleDateFormat.format(date);
        // The picker opens on the current year, zero-based month and day from the calendar.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        Dialog dialogDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker gives a day and a zero-based month. Both are padded to two digits to
                // build the dd/MM/yyyy text.
                String dayOfMonthStr = String.valueOf(dayOfMonth);
                String monthStr = String.valueOf((month + 1));
                if (dayOfMonth < 10) {
                    dayOfMonthStr = "0" + dayOfMonth;
                }
                // Example: dayOfMonth 5 and month index 2 give "05" and "03", so the field reads
                // "05/03/" plus the year.
                month = month + 1;
                if (month < 10) {
                    monthStr = "0" + (month);
                    Log.e("month ", " " + month);
                }
                ((AppCompatEditText) getViewFragment(VisitsFragment.this).findViewById(R.id.fragment_visit_date_id)).setText(dayOfMonthStr + "/" + monthStr + "/" + year);
                // Picking a date always asks for offline visits, whatever the network state,
                // behind the same two check-in checks used elsewhere.
                if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),true,(AppCompatActivity)getActivity(),getViewFragment(VisitsFragment.this).findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))) {
                    if(PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), getViewFragment(VisitsFragment.this).findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                        getVisitPresenter(VisitsFragment.this).reqTogetVisitsDataFromOffline(getActivity(), ((AppCompatEditText) getViewFragment(VisitsFragment.this).findViewById(R.id.fragment_visit_date_id)).getText().toString());
                    }
                }
            }
        }, year, month, day);
        // Cancelling does nothing, so the field keeps its previous date and nothing reloads.
        dialogDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialogDatePicker.show();
    }

    /**
     * Static accessors used by the anonymous listeners. They read the field when called, so they
     * return the current view or presenter rather than one captured earlier.
     */
    public static View getViewFragment(VisitsFragment visitFragment) {
        return visitFragment.viewFragment;
    }

    public static VisitPresenter getVisitPresenter(VisitsFragment visitFragment) {
        return visitFragment.visitPresenter;
    }

    /**
     * Loading is shown through the swipe-refresh spinner, not a dialog.
     */
    @Override
    public void showProgressDialog() {
        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_visit_swipe_referesh_id)).setRefreshing(true);
    }

    /**
     * On failure the list is hidden and the error message replaces the "no visit found" text. The
     * adapter's old data stays in place and is only hidden. The title and alert flag are not used
     * here.
     */
    @Override
    public void visitsDownloadedFailed(String errorMessage, String errorTitle, boolean showALertDialog,boolean isSwipe) {
        //show no visit found
        viewFragment.findViewById(R.id.fragment_visit_recycleview_id).setVisibility(View.GONE);
        viewFragment.findViewById(R.id.fragment_visit_no_visit_found).setVisibility(View.VISIBLE);
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_visit_no_visit_found)).setText(errorMessage);
        //on swipe, also load the offline visits for the selected date
        if (isSwipe) {
            // As with success, a swipe-triggered failure still falls back to the offline visits
            // for the date in the field, if both check-in checks pass.
            if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),true,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))) {
                if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_visits_scrollview_id), getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                    visitPresenter.reqTogetVisitsDataFromOffline(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_visit_date_id)).getText().toString());
                }
            }
        }
    }

    /**
     * The visit status and add callbacks do nothing on this screen. Only the list load callbacks
     * change the view.
     */
    @Override
    public void visitStatusDownloadFailure(String errorMessage, String errorTitle, boolean showALertDialog) {

    }

    @Override
    public void visitStatusDownloadSuccess(VisitStatusResModel visitStatusResModel) {

    }

    @Override
    public void visitAddedFailure(String errorMessage, String errorTitle, boolean showALertDialog) {

    }

    @Override
    public void visitAddedSuccesssfully(String message) {

    }

    /**
     * Dismisses the dialog only if one exists and is showing, then clears the reference so a later
     * call skips this step. The swipe spinner is stopped in every case.
     */
    @Override
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
                System.out.println("-------vvvvvvvvvvvvv------hiding---");
            }
            dialogProgress = null;
        }
        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_visit_swipe_referesh_id)).setRefreshing(false);
    }


    /**
     * Dispatches on view id. Only the add button and the date field have this fragment as their
     * listener.
     */
    @Override
    public void onClick(View view) {
        //here each view click handled
        switch (view.getId()) {
            // Adding a visit needs only the manual check-in check, not the today-date match that
            // loads require.
            case R.id.fragment_visit_add_visit:
                //open Add visit activity
                if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),true,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))) {
                    startActivity(new Intent(getActivity(), AddVisitAct.class));
                }
                break;
            // Each tap on the date field opens a new picker dialog.
            case R.id.fragment_visit_date_id:
                //here the date picking for the visit had to be done here
                opendatePickerToGetTheVisitDate();
                break;
        }
    }

    //here on create view called
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in viewFragment because every other method looks up its
        // widgets through it.
        viewFragment = inflater.inflate(R.layout.fragment_visitss, container, false);
        //initilising db here
        initializeDb();
        //set the calendar click listener here
        //so that here we set the date Picker here
        viewFragment.findViewById(R.id.fragment_visit_date_id).setOnClickListener(VisitsFragment.this);
        //here the add button is added here
        viewFragment.findViewById(R.id.fragment_visit_add_visit).setOnClickListener(VisitsFragment.this);
        //swipe to refresh listener is applied here
        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_visit_swipe_referesh_id)).setOnRefreshListener(VisitsFragment.this);

        //set the date to TODAY BY DEFAULT
        ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_visit_date_id)).setText(CommonFunc.getTodayDate());
        //instantiate the presenter here
        visitPresenter = new VisitPresenterImp(this);

        //get the visit details here: offline data without network, server data otherwise
        if (!NetworkUtils.isConnected(getActivity())) {
            // Offline path: loads the stored visits for today's date straight from CommonFunc,
            // behind both check-in checks.
            if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),true,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))) {
                if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                    visitPresenter.reqTogetVisitsDataFromOffline(getActivity(), CommonFunc.getTodayDate());
                }
            }
        } else if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),true,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))) {
            // Online path: the field was just set to today, so the server request also asks for
            // today's visits.
            if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                visitPresenter.getVisitsFromServer(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_visit_date_id)).getText().toString());
            }
        }
        //on scroll listener to chande the visibility of the plus floting button
        ((RecyclerView) viewFragment.findViewById(R.id.fragment_visit_recycleview_id)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The add button hides while the user drags the list and shows again once scrolling
            // stops. The settling state is not handled, so the button keeps its last state until
            // the list is idle.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ((FloatingActionButton) getViewFragment(VisitsFragment.this).findViewById(R.id.fragment_visit_add_visit)).show();
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ((FloatingActionButton) getViewFragment(VisitsFragment.this).findViewById(R.id.fragment_visit_add_visit)).hide();
                        break;
                }
            }
        });
        return viewFragment;
    }

    /**
     * stopMVP runs in both onPause and onStop, so a fragment that stops calls it twice.
     */
    @Override
    public void onPause() {
        super.onPause();
        //here when pause called stops the mvp
        visitPresenter.stopMVP();
    }

    //this is used to refresh the data
    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) viewFragment.findViewById(R.id.fragment_visit_swipe_referesh_id)).setRefreshing(false);
        //first we need get the count of the data which is not synched
        if (offlineDatabase.getVisitsCountFromDb("1") <= 0) {
            // A server fetch is tried only when the count for "1" is zero or less. Even then it
            // runs only after the internet check passes (that helper handles its own dialog) and
            // after both check-in checks. Otherwise the else branch offers the sync screen through
            // a snackbar. The spinner was already turned off above, and showProgressDialog turns
            // it back on if the presenter starts loading.
            if (NetworkUtils.checkInternetAndOpenDialog(getActivity(), (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_visits_scrollview_id))) {
                if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),true,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))) {
                    if (PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(), null, true, (AppCompatActivity) getActivity(), viewFragment.findViewById(R.id.fragment_visits_scrollview_id),getString(R.string.previous_day_not_check_out_message), getString(R.string.checkout_button_name))) {
                        visitPresenter.getVisitsFromServer(getActivity(), ((AppCompatEditText) viewFragment.findViewById(R.id.fragment_visit_date_id)).getText().toString());
                    }
                }
            }
        } else {
            //unsynced visits exist, so point the user to the sync screen first
            CommonFunc.gotoScreenSnackBar(getActivity(), "Sync", "Please Sync updated Visits", viewFragment.findViewById(R.id.fragment_visits_scrollview_id), new Intent(getActivity(), SyncActivity.class));
        }
    }

    /**
     * Stops the presenter again when the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        visitPresenter.stopMVP();
    }
}
