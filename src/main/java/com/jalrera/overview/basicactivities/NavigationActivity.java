/*
 * Hosts the main screen, where a bottom navigation bar drives a pager of five tab fragments and an
 * options menu opens profile, leave, sync and support screens or logs out. onCreate binds the
 * views and fills the pager before attaching the navigation listener, so the initial Home
 * selection in setupViewPager does not run the listener. Between onResume and onStop, three
 * receivers handle auto check-out, background check-in/out results and network restoration.
 * Pending offline records start a sync and the work manager on resume, on stop and when the
 * network returns. Logout posts to a server and resets app data when it succeeds.
 */
package com.jalrera.overview.basicactivities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.overview.R;
import com.jalrera.overview.SplashScreen;
import com.jalrera.overview.activities.HelpActivity;
import com.jalrera.overview.activities.LeaveInfo;
import com.jalrera.overview.activities.MyProfile;
import com.jalrera.overview.activities.SyncActivity;
import com.jalrera.overview.adapters.ViewpagerAdapter;
import com.jalrera.overview.customwidgits.NoSwipePager;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.fragments.ClaimsNewFragment;
import com.jalrera.overview.fragments.ClamesFragment;
import com.jalrera.overview.fragments.HomeFragment;
import com.jalrera.overview.fragments.ReimburseFragment;
import com.jalrera.overview.fragments.VisitsFragment;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationActivity extends AppCompatActivity {

    /**
     * Read by the listener, onBackPressed and the receivers to find or change the selected tab.
     */
    public BottomNavigationView navigation = null;
    /**
     * Private, but other code can reach it through the static getViewPager.
     */
    private NoSwipePager viewPager = null;
    /**
     * Item 0 is cast to HomeFragment by both check-in/out receivers, so the addFrag order in
     * setupViewPager must keep Home first.
     */
    public ViewpagerAdapter adapter = null;
    public Toolbar toolbar = null;
    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so at
     * most one loading dialog exists at a time.
     */
    private Dialog dialog = null;
    /**
     * Kept so onStop can cancel a logout request that is still in flight.
     */
    private Call<ResponseBody> callpostToPerformLogout = null;

    /**
     * Each selection clears the title and up arrow and pops any fragments pushed by
     * attachFragment. It then moves the pager to the tab's page and swaps drawables so that only
     * the chosen tab shows its selected icon. Page numbers follow the addFrag order: Home 0,
     * Visits 1, Claims 2, Reimburse 3, Local claims 4.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationItemListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);

                    // Popping with a null name and the inclusive flag removes every back-stack
                    // entry, so an overlay fragment does not stay on top of the newly chosen page.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    }

                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            getSupportActionBar().setTitle("Home");
                            getViewPager(NavigationActivity.this).setCurrentItem(0, true);
                            navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_home_sel));
                            navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_meeting));
                            navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_clame));
                            navigation.getMenu().findItem(R.id.navigation_reimburse).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_refund));
                            break;
                        case R.id.navigation_meeting:
                            getSupportActionBar().setTitle("Visits");
                            getViewPager(NavigationActivity.this).setCurrentItem(1, true);
                            navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_home));
                            navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_meetings_sel));
                            navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_clame));
                            navigation.getMenu().findItem(R.id.navigation_reimburse).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_refund));
                            break;
                        case R.id.navigation_claims:
                            getSupportActionBar().setTitle("Claims");
                            getViewPager(NavigationActivity.this).setCurrentItem(2, true);
                            navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_home));
                            navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_meeting));
                            navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_clame_sel));
                            navigation.getMenu().findItem(R.id.navigation_reimburse).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_refund));
                            break;

                        case R.id.navigation_reimburse:
                            getSupportActionBar().setTitle("Reimburse");
                            getViewPager(NavigationActivity.this).setCurrentItem(3, true);
                            navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_home));
                            navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_meeting));
                            navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_clame));
                            navigation.getMenu().findItem(R.id.navigation_reimburse).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_refund_sel));
                            break;
                        // Only the page changes here, so the title stays empty and the icons keep
                        // whatever state the previous tab left.
                        case R.id.navigation_local_claims:
                            getViewPager(NavigationActivity.this).setCurrentItem(4, true);
                            break;
                    }
                    // Returning true lets the view mark the item as selected, which onBackPressed
                    // and the auto check-out receiver later read.
                    return true;
                }
            };

    private boolean isBroadcastRegistred = false;

    /**
     * On the Home tab, back asks for confirmation before finishing. On any other tab, back selects
     * Home instead, which runs the listener and moves the pager to page 0.
     */
    @Override
    public void onBackPressed() {
        if (navigation.getSelectedItemId() == R.id.navigation_home) {
            new AlertDialog.Builder(this)
                    .setTitle("Alert!!")
                    .setMessage("Do you want to close " + getString(R.string.app_name) + " ?")
                    .setCancelable(true)
                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
        } else {
            navigation.setSelectedItemId(R.id.navigation_home);
        }
    }

    /**
     * Returns null until findviewbyid has run in onCreate.
     */
    public static NoSwipePager getViewPager(NavigationActivity navigationActivity) {
        return navigationActivity.viewPager;
    }

    /**
     * Removing the icon tint lets each drawable show its own colours, since the selected tab is
     * marked by swapping drawables, not by tint. The initial icons show Home as selected, which
     * matches the selection made in setupViewPager.
     */
    private void findviewbyid() {
        viewPager = findViewById(R.id.content_base_viewpager_id);
        navigation = findViewById(R.id.navigation);
        navigation.setItemIconTintList(null);

        if (viewPager != null) {
            // A limit of 5 covers the other four of the five pages, so every page fragment
            // stays alive while another tab is shown.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setPagingEnabled(false);
        }

        navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_home_sel));
        navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_meeting));
        navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_clame));
        navigation.getMenu().findItem(R.id.navigation_reimburse).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_refund));
    }

    /**
     * Shows the blocking loading dialog, then posts the stored user id, the app version and the
     * current timestamp as a string. When the server reports Success 1 and the data reset
     * succeeds, it opens the splash screen, signs out of Firebase and finishes. If the reset
     * returns false, the screen stays as it is. Any other Success value shows the server's Msg
     * text. Parse or read errors show code 18, an unsuccessful HTTP status shows 17, and a
     * transport failure shows 16 with the internet-error flag set.
     */
    private void performLogout() {
        showProgressDialog();
        String urlForLogout = "https://accounts.service.example/api/Employee/PostLogout/";
        String appVersion = CommonFunc.getTheCUrrentAppVersionOfTheDevice(NavigationActivity.this);
        callpostToPerformLogout = ApiUtils.getAPIService(urlForLogout).postToPerformLogout(PreferenceUtils.getUserIdFromThePreference(this), appVersion, "" + CommonFunc.getCurrentSystemTimeStamp());
        callpostToPerformLogout.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed first so every branch below leaves it hidden.
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    try {
                        // A missing or unreadable body, or malformed JSON, ends in the catch below
                        // with error code 18.
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        if (jsonObject.getInt("Success") == 1) {
                            // Splash is started before the sign-out and finish, so the app is not
                            // left without a screen.
                            if (CommonFunc.resetTheAppData(NavigationActivity.this)) {
                                startActivity(new Intent(NavigationActivity.this, SplashScreen.class));
                                FirebaseAuth.getInstance().signOut();
                                finish();
                            }
                        } else {
                            CommonFunc.commonDialog(NavigationActivity.this, getString(R.string.alert), jsonObject.getString("Msg"), false, NavigationActivity.this, findViewById(R.id.content_base_id));
                        }
                    } catch (JSONException | IOException e) {
                        CommonFunc.commonDialog(NavigationActivity.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 18", false, NavigationActivity.this, findViewById(R.id.content_base_id));
                    }

                } else {
                    CommonFunc.commonDialog(NavigationActivity.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 17", false, NavigationActivity.this, findViewById(R.id.content_base_id));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                CommonFunc.commonDialog(NavigationActivity.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 16", true, NavigationActivity.this, findViewById(R.id.content_base_id));
            }
        });
    }

    /**
     * Acts on an auto check-out broadcast only while Home is the selected tab. Broadcasts that
     * arrive on other tabs are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (navigation.getSelectedItemId() == R.id.navigation_home) {
                ((HomeFragment) adapter.getItem(0)).performCheckOut();
            }
        }
    };

    /**
     * Handles a background check-in/out result. It first marks the service as no longer running.
     * With no message extra, it records a check-in with the attendance id when IS_CHECK_IN is
     * true, and a check-out otherwise; a missing flag defaults to check-out. With a message, it
     * shows a dialog using the sent title and internet-error flag and records nothing. In every
     * case the Home button text is then reset.
     */
    private BroadcastReceiver broadcastReceiverForBackgroundCheckin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CHECK_IN_OUT_LISNER")) {
                PreferenceUtils.setCheckInOutServiceRunning(NavigationActivity.this, false, null);
                if (intent.getStringExtra("message") == null) {
                    if (intent.getBooleanExtra("IS_CHECK_IN", false)) {
                        PreferenceUtils.setUserHasCheckedIn(NavigationActivity.this, intent.getStringExtra("ATTENDENCE_ID"));
                    } else {
                        PreferenceUtils.setUserHasCheckedOut(NavigationActivity.this);
                    }
                } else {
                    CommonFunc.commonDialog(NavigationActivity.this, intent.getStringExtra("dialogTitle"),
                            intent.getStringExtra("message"),
                            intent.getBooleanExtra("isInternetError", false), NavigationActivity.this, findViewById(R.id.content_base_id));
                }

                // Exceptions from the Home fragment are printed rather than thrown, so this
                // receiver cannot crash the activity.
                try {
                    ((HomeFragment) adapter.getItem(0)).setTheButtonTextDefaultText(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows a short snackbar whenever the network-change action arrives, then syncs if anything is
     * pending.
     */
    private BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar.make(findViewById(R.id.content_base_id), "Internet restored", Snackbar.LENGTH_SHORT).show();
            // Sync pending offline data as onStop does, without stopping the screen and its tabs
            OfflineDatabase db = new OfflineDatabase(NavigationActivity.this);
            // Any one non-zero count, including claims, is enough to start a sync.
            if (db.getCheckInCountFromDb() > 0 || db.getCheckOutCountFromDb() > 0 || db.getVisitsCountFromDb("1") > 0 || db.getClaimCountFromDb("", "1") > 0) {
                try {
                    CommonFunc.performSync(NavigationActivity.this, null);
                    CommonFunc.startWorkManager();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The receivers are registered as not exported, so apps outside this one cannot deliver these
     * actions. The flag tells unregisterTheBroadcast that there is something to remove. Called
     * from onResume and paired with onStop.
     */
    private void registerTheBroadcast() {
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("AUTO_CHECKOUT_NOTIFICATION_INTENT_FILTER_NAME"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, broadcastReceiverForBackgroundCheckin, new IntentFilter("CHECK_IN_OUT_LISNER"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, broadcastReceiverForNetwork, new IntentFilter("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE"), ContextCompat.RECEIVER_NOT_EXPORTED);

        isBroadcastRegistred = true;
    }

    /**
     * Does nothing unless the receivers were registered. The flag is cleared only if all three
     * unregister calls succeed; otherwise the exception is printed and the flag stays set.
     */
    private void unregisterTheBroadCast() {
        if (isBroadcastRegistred) {
            try {
                unregisterReceiver(broadcastReceiver);
                unregisterReceiver(broadcastReceiverForBackgroundCheckin);
                unregisterReceiver(broadcastReceiverForNetwork);
                isBroadcastRegistred = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the content of the base container with the given fragment, tagged with
     * fragmentName. When requested, it adds a back-stack entry under the same name, which the
     * navigation listener later pops. A null bundle leaves the fragment's existing arguments
     * untouched. commit schedules the change rather than running it at once.
     */
    public void attachFragment(Fragment fragment, boolean addToBackStack, String fragmentName, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_base_id, fragment, fragmentName);
        if (addToBackStack) {
            transaction.addToBackStack(fragmentName);
        }
        transaction.commit();
    }

    /**
     * Has no effect when no dialog exists. Clearing the field makes the next showProgressDialog
     * build a new one.
     */
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * The toolbar must become the action bar before anything calls getSupportActionBar.
     * findviewbyid must run before setupViewPager, which uses both viewPager and navigation.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        findviewbyid();
        setupViewPager();
        navigation.setOnNavigationItemSelectedListener(navigationItemListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base_menu, menu);

        // Every menu icon is set in code, so these drawables replace any declared in the menu
        // resource.
        menu.findItem(R.id.base_menu_settings).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_white));
        menu.findItem(R.id.base_menu_myprofile).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_profile_icon_logo_clr));
        menu.findItem(R.id.base_menu_leave).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_leave));
        menu.findItem(R.id.base_menu_sync).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_refresh));
        menu.findItem(R.id.base_menu_support).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_support));
        menu.findItem(R.id.base_menu_logout).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_logout));
        return true;
    }

    /**
     * Logout needs three things: the user is not checked in manually, internet is available (the
     * helper shows its own dialog otherwise), and no check-ins, check-outs or visits are pending.
     * Pending data instead shows a snackbar that leads to SyncActivity. The work manager is
     * cancelled before the logout request is sent. The other items open their screens, and every
     * case also passes through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.base_menu_logout:
                if (!PreferenceUtils.getIsUserCheckedInManually(NavigationActivity.this, false, null, null, null, null)) {
                    if (NetworkUtils.checkInternetAndOpenDialog(this, NavigationActivity.this, findViewById(R.id.content_base_id))) {
                        OfflineDatabase db = new OfflineDatabase(this);
                        if (db.getCheckInCountFromDb() > 0 || db.getCheckOutCountFromDb() > 0 || db.getVisitsCountFromDb("1") > 0) {
                            CommonFunc.gotoScreenSnackBar(this, "Sync", "Please sync data before perform logout", findViewById(R.id.content_base_id), new Intent(this, SyncActivity.class));
                        } else {
                            CommonFunc.cancelWorkManager();
                            performLogout();
                        }
                    }
                } else {
                    CommonFunc.commonDialog(this, getString(R.string.alert), "Please check-out and perform logout", false, NavigationActivity.this, findViewById(R.id.content_base_id));
                }

                break;
            case R.id.base_menu_leave:
                intent = new Intent(NavigationActivity.this, LeaveInfo.class);
                startActivity(intent);
                break;

            case R.id.base_menu_myprofile:
                intent = new Intent(NavigationActivity.this, MyProfile.class);
                startActivity(intent);
                break;
            case R.id.base_menu_support:
                intent = new Intent(NavigationActivity.this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.base_menu_sync:
                NavigationActivity.this.startActivity(new Intent(NavigationActivity.this, SyncActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers the receivers on each resume and starts a sync when check-ins, check-outs or
     * visits are pending. Sync errors are printed and do not stop the screen.
     */
    @Override
    public final void onResume() {
        super.onResume();
        registerTheBroadcast();
        OfflineDatabase db = new OfflineDatabase(this);
        if (db.getCheckInCountFromDb() > 0 || db.getCheckOutCountFromDb() > 0 || db.getVisitsCountFromDb("1") > 0) {
            try {
                CommonFunc.performSync(this,null);
                CommonFunc.startWorkManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels any logout call still stored, removes the receivers, and then syncs if check-ins,
     * check-outs, visits or claims are pending.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (callpostToPerformLogout != null) {
            callpostToPerformLogout.cancel();
        }
        unregisterTheBroadCast();
        OfflineDatabase db = new OfflineDatabase(this);
        if (db.getCheckInCountFromDb() > 0 || db.getCheckOutCountFromDb() > 0 || db.getVisitsCountFromDb("1") > 0 || db.getClaimCountFromDb("", "1") > 0) {
            try {
                CommonFunc.performSync(this,null);
                CommonFunc.startWorkManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order of addFrag calls fixes the page numbers used by the navigation listener, and index
     * 0 must stay HomeFragment for the receivers' casts. Selecting Home here happens before
     * onCreate attaches the listener.
     */
    public void setupViewPager() {
        adapter = new ViewpagerAdapter(getSupportFragmentManager());
        Fragment fragment = new HomeFragment();
        adapter.addFrag(fragment, "Home");

        fragment = new VisitsFragment();
        adapter.addFrag(fragment, "Visits");

        fragment = new ClamesFragment();
        adapter.addFrag(fragment, "Clames");

        fragment = new ReimburseFragment();
        adapter.addFrag(fragment, "Reimburse");

        adapter.addFrag(new ClaimsNewFragment(), "Local claims");

        viewPager.setAdapter(adapter);
        navigation.setSelectedItemId(R.id.navigation_home);
    }


    /**
     * Builds a non-cancelable dialog once, with a transparent window background so only the
     * loading layout is visible. It shows the dialog only if it is not already showing, so
     * repeated calls reuse the same dialog.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
