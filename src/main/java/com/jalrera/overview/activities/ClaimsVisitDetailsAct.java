/*
 * Shows one date's visit rows for claiming, sums the distance and amount of the rows not yet
 * claimed, and collects extra claim amounts with photo attachments that are posted together as a
 * single claim. On create and on every resume the activity asks ClaimsVisitDetailsPresentorImp for
 * the rows of the intent's "date" and ClaimMOTPresentorImp for the MOT list. The MOT reply is
 * upserted into OfflineDatabase and read back by AttachTheOutSourceMOT into the travel spinner.
 * Camera or gallery images return through onActivityResult, are decoded by Glide and kept as one
 * base64 string per claim kind. The entry button validates the form and runs
 * PostClaimDataToServer, which reads the views on the UI thread, posts in the background and
 * closes the screen on success.
 */
package com.jalrera.overview.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.customwidgits.LabelledSpinner;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.database.OfflineModels.MotData;
import com.jalrera.overview.model.ClaimsVisitDetailsDataModel;
import com.jalrera.overview.model.CommRespModel;
import com.jalrera.overview.model.ModeOfTravelResModel;
import com.jalrera.overview.model.OutSourceMOT;
import com.jalrera.overview.mvp.presenter.ClaimMOTPresentor;
import com.jalrera.overview.mvp.presenter.ClaimsVisitDetailsPresentor;
import com.jalrera.overview.mvp.presenterImp.ClaimMOTPresentorImp;
import com.jalrera.overview.mvp.presenterImp.ClaimsVisitDetailsPresentorImp;
import com.jalrera.overview.mvp.views.ClaimMOTView;
import com.jalrera.overview.mvp.views.ClaimVisitDetailsView;
import com.jalrera.overview.retrofitapi.APIService;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.ImageUtility;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;
import com.jalrera.overview.utils.ServerConnectionUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the view for both presenters and the click and refresh listener registered in
 * onCreate, so the presenter callbacks and the row adapter all write into this one instance's
 * fields and layout.
 */
public class ClaimsVisitDetailsAct extends SupportActivity implements ClaimVisitDetailsView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ChipGroup.OnCheckedChangeListener,ClaimMOTView {
	/**
	 * Created in onCreate; onStop passes OnStopMvp only to this presenter, and onResume, onRefresh
	 * and the distance update all reuse it to reload the rows.
	 */
	private ClaimsVisitDetailsPresentor claimsVisitDetailsPresentor = null;
	/**
	 * Created in onCreate and asked for the MOT list in both onCreate and onResume; its replies
	 * arrive in downloadMOTListSuccess or downloadMOTListFailure.
	 */
	private ClaimMOTPresentor claimMOTPresentor = null;
	private AttachTheOutSourceMOT attachThePrimaryClientsToView = null;
	/**
	 * Read from the "date" extra in each onResume; compared with today's date before posting, and
	 * sent as ClaimDate by PostClaimDataToServer.
	 */
	public String visitDate = null;
	/**
	 * The rows stored in OfflineDatabase under OUT_SOURCE_MOT; replaced on each read by
	 * AttachTheOutSourceMOT.doInBackground or by setOutSourceModeOfDataListGlobel.
	 */
	private ArrayList<MotData> outSourceModeOfDataListGlobel = new ArrayList();
	/**
	 * Sum of distanceTravelled over the rows not marked "Claimed", rebuilt on every successful
	 * download; PostClaimDataToServer sends it as KMsTravelled.
	 */
	public Double totalDistance = 0.0;
	/**
	 * Sum of distance times base fare over the same rows; it is the starting value of the total
	 * and is sent as LocalClaimAmount.
	 */
	public Double totalAmount = 0.0;
	/**
	 * Copy of the database rows made in doInBackground; the adapter list below is filled from it.
	 */
	private ArrayList<MotData> TempOutSourceMOTListGlobel = new ArrayList();
	/**
	 * Backs the spinner items offset by one: spinner position p shows the row at index p - 1,
	 * because position 0 holds the "---Select---" placeholder.
	 */
	private ArrayList<MotData> TempOutSourceMOTListAdapter = new ArrayList();
	/**
	 * MediaStore entry created just before the camera starts; the camera writes the photo there
	 * and onCaptureImageResult reads it back, so it is saved in the instance state.
	 */
	public Uri cameraImageUri;
	private AttachTheOutSourceMOT attachTheOutSourceMOTToView = null;
	private OfflineDatabase offlineDatabase = null;
	/**
	 * Camera codes run 21 to 25 and gallery codes 26 to 30; onActivityResult tells them apart only
	 * by these two ranges, so any new code must keep each range contiguous and separate.
	 */
	private final int REQUEST_CAMERA_LODGING = 21;
	private final int REQUEST_CAMERA_OUTSTATION = 22;
	private final int REQUEST_CAMERA_FOOD = 23;
	private final int REQUEST_CAMERA_OTHER = 24;
	private final int REQUEST_CAMERA_LOCAL = 25;
	private final int REQUEST_GALLERY_LODGING = 26;
	private final int REQUEST_GALLERY_OUTSTATION = 27;
	private final int REQUEST_GALLERY_FOOD = 28;
	private final int REQUEST_GALLERY_OTHER = 29;
	private final int REQUEST_GALLERY_LOCAL = 30;
	/**
	 * Target Uri for the cache-folder capture in opencamera.
	 */
	private Uri uriCachedBuffer = null;
	/**
	 * Base64 text of each attached image; "" means nothing is attached, which the delete buttons
	 * restore and the validation checks with isEmpty.
	 */
	private String image_64Byte_lodging = "";
	private String image_64Byte_outstation = "";
	private String image_64Byte_food = "";
	private String image_64Byte_other = "";
	private String image_64Byte_local = "";
	/**
	 * Replaced by a new task on each accepted press of the entry button, because an AsyncTask
	 * instance can execute only once.
	 */
	private PostClaimDataToServer postClaimDataToServer = null;
	/**
	 * The one shared progress dialog; it is built lazily and set back to null on dismiss, so the
	 * next show builds a fresh one.
	 */
	private Dialog dialog = null;
	private String localMOTStr="";
	private String localMOTId="";
	private String travelMOTStr="";
	private String travelMOTId="";
	/**
	 * Type key under which MOT rows are written to and read from OfflineDatabase; both the upsert
	 * and the reads pass this same value.
	 */
	public static final String OUT_SOURCE_MOT = "OutSource";


	/**
	 * Builds the screen inside SupportActivity's content container, wires the attach, delete and
	 * entry buttons to onClick, and starts the MOT download.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A camera result can arrive after the activity was recreated; without restoring the Uri
		// here, onCaptureImageResult would load a null Uri.
		if (savedInstanceState != null) {
			cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
		}
		RelativeLayout contentLayout = findViewById(R.id.content_support);
		getLayoutInflater().inflate(R.layout.activity_claim_visit_details, contentLayout);
		// The title is the action string of the launching intent, the same way this screen sets
		// the action when it opens ClaimKnowActivity.
		getSupportActionBar().setTitle(getIntent().getAction());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText("");
		// The alert text stays hidden; the failure callback shows a separate no-claim layout
		// instead.
		findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
		((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setOnRefreshListener(this);
		// The presenters take this activity as their view, so they must be built before onResume
		// uses them.
		claimsVisitDetailsPresentor = new ClaimsVisitDetailsPresentorImp(this);
		claimMOTPresentor = new ClaimMOTPresentorImp(this);

		findViewById(R.id.activity_claim_lodging_image_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_food_image_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_outstation_image_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_other_image_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_local_image_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_lodging_delete_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_food_delete_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_outstation_delete_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_other_delete_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_local_delete_id).setOnClickListener(this);
		findViewById(R.id.activity_claim_entry_button_id).setOnClickListener(this);

		// The database must exist before the MOT request, since downloadMOTListSuccess writes into
		// it.
		offlineDatabase = new OfflineDatabase(this);

		// onResume sends the same request again right after onCreate, so the MOT list is fetched
		// on creation and on every return to the screen.
		claimMOTPresentor.getMOTFromPresenter(this);

	}

	/**
	 * Empty override; pointer capture changes have no effect here.
	 */
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}


	/**
	 * Runs after onCreate and after each return from another screen, such as ClaimKnowActivity, so
	 * the rows and totals are reloaded every time the screen comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// visitDate is refreshed before the request so the later today-check and the posted
		// ClaimDate use the same value as the rows.
		visitDate = getIntent().getStringExtra("date");
		claimsVisitDetailsPresentor.reqToGetTheClaimsVisitDetails(this, PreferenceUtils.getUserIdFromThePreference(this), getIntent().getStringExtra("date"), this, findViewById(R.id.fragment_leave_info_top_view));
		// The database object is rebuilt before the MOT request, whose success callback writes
		// through this field.
		offlineDatabase = new OfflineDatabase(this);
		claimMOTPresentor.getMOTFromPresenter(this);
	}

	/**
	 * Keeps the camera's target Uri, so a photo taken while this screen was recreated is still read.
	 */
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key matches the one read back in onCreate.
		outState.putParcelable("cameraImageUri", cameraImageUri);
	}

	/**
	 * Only the visit-details presenter receives the stop signal; a pending MOT reply can still
	 * reach its callbacks.
	 */
	@Override
	public final void onStop() {
		super.onStop();
		if (claimsVisitDetailsPresentor != null) {
			claimsVisitDetailsPresentor.OnStopMvp();
		}
	}

	/**
	 * Shared by the presenters, the MOT task and the claim post; the isShowing check keeps a
	 * second caller from showing the same dialog twice.
	 */
	@Override
	public void showProgressDialog() {
		if (CommonFunc.isActivityPresent(this)) {
			if (dialog == null) {
				dialog = new Dialog(this);
				// Not cancelable, so the user cannot close it with back and must wait for a
				// matching dismissProgressDialog.
				dialog.setCancelable(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.loaging_layout);
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Replaces the list with a new adapter and recomputes both totals from the new rows before
	 * showing the list and the totals bar.
	 */
	@Override
	public void OnClaimsVisitDetailsDOwnlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> data) {
		if (CommonFunc.isActivityPresent(this)) {
			findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
			((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
			((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new ClaimsVisitDetailsAdapter(data));
			// totals are recomputed for every fresh list
			totalDistance = 0.0;
			totalAmount = 0.0;
			// Only rows whose claim flag is not "Claimed" count; an empty distance adds zero. For
			// example a row with distance "12.5" and base fare 4 adds 12.5 km and 50.0 to the
			// amount, and a "Claimed" row adds nothing.
			for (ClaimsVisitDetailsDataModel model : data) {

				if (!model.getClaimFlag().equals("Claimed")) {
					if(model.getDistanceTravelled().equals("")){
						totalDistance = totalDistance + 0.0;
						totalAmount = totalAmount + 0.0;
					}else {
						// A non-empty distance that is not a number throws NumberFormatException
						// here.
						totalDistance = totalDistance + Double.parseDouble(model.getDistanceTravelled());
						totalAmount = totalAmount + Double.parseDouble(model.getDistanceTravelled()) * model.getBaseFare();
					}
				}
			}

			((AppCompatTextView) findViewById(R.id.distance_tv)).setText(new DecimalFormat("#0.00").format(totalDistance) + " kms");
			((AppCompatTextView) findViewById(R.id.amount_tv)).setText(getString(R.string.rupee) + String.valueOf(new DecimalFormat("#0.00").format(totalAmount)));
		}
		// These visibility changes run even when the activity check above fails.
		findViewById(R.id.listviewlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.total_amount_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.noclaim__meeting_layout).setVisibility(View.GONE);

	}
	/**
	 * On failure the list is swapped for an empty adapter so rows from an earlier load disappear,
	 * and the no-claim layout replaces the list and totals.
	 */
	@Override
	public void OnClaimVisitDetailsDownlodeFail(String title, String message, boolean whichTwoButton) {
		if (CommonFunc.isActivityPresent(this)) {
			ArrayList<ClaimsVisitDetailsDataModel> data = new ArrayList<>();
			findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
			((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(title);
			findViewById(R.id.listviewlayout).setVisibility(View.GONE);
			findViewById(R.id.total_amount_layout).setVisibility(View.GONE);
			findViewById(R.id.noclaim__meeting_layout).setVisibility(View.VISIBLE);

			((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
			((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setAdapter(new ClaimsVisitDetailsAdapter(data));
		}
	}

	/**
	 * Setting the field to null makes the next showProgressDialog create a new dialog rather than
	 * reuse this one.
	 */
	@Override
	public void dismissProgressDialog() {
		if (CommonFunc.isActivityPresent(this)) {
			if (this.dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
		}
	}

	/**
	 * Parses the four strings as degrees and returns Location.distanceTo in metres; a non-numeric
	 * or empty string throws NumberFormatException before any distance is measured.
	 */
	private float CalculateDistanceFromLastLoc(String startLat, String startLong, String endLat, String endLong) {
		Location locationA = new Location("point A");
		locationA.setLatitude(Double.parseDouble(startLat));
		locationA.setLongitude(Double.parseDouble(startLong));
		Location locationB = new Location("point B");
		locationB.setLatitude(Double.parseDouble(endLat));
		locationB.setLongitude(Double.parseDouble(endLong));
		return locationA.distanceTo(locationB);
	}

	/**
	 * Requires at least one claim-type chip to be checked, then for each checked chip an amount
	 * and an attachment; the first missing item shows a dialog and returns false.
	 */
	private boolean validateEntries() {
		if (!((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()
				&& !((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()
				&& !((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()
				&& !((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
			CommonFunc.commonDialog(this, getString(R.string.alert), "Select claim type", false, this, findViewById(R.id.fragment_leave_info_top_view));
			return false;
		}
		// Counts the chips that passed both checks, to be compared with the number of checked
		// chips below.
		int validCount = 0;
		if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()) {
			if (((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id)).getText().toString().equals("")) {
				((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id)).setError("Empty!!");
				CommonFunc.commonDialog(this, getString(R.string.alert), "Enter local claim rate", false, this, findViewById(R.id.fragment_leave_info_top_view));
				return false;
			}
			if (image_64Byte_lodging.isEmpty()) {
				CommonFunc.commonDialog(this, getString(R.string.alert), "Upload local claim attachment", false, this, findViewById(R.id.fragment_leave_info_top_view));
				return false;
			}
			validCount++;
		}
		if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()) {
			if (((AppCompatEditText) findViewById(R.id.activity_clames_outstation_amount_id)).getText().toString().equals("")) {
				((AppCompatEditText) findViewById(R.id.activity_clames_outstation_amount_id)).setError("Empty!!");
				CommonFunc.commonDialog(this, getString(R.string.alert), "Enter travel claim amount", false, this, findViewById(R.id.fragment_leave_info_top_view));
				return false;
			}
			if (image_64Byte_outstation.isEmpty()) {
				CommonFunc.commonDialog(this, getString(R.string.alert), "Upload travel claim attachment", false, this, findViewById(R.id.fragment_leave_info_top_view));
				return false;
			}
			validCount++;
		}
		if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()) {
			if (((AppCompatEditText) findViewById(R.id.activity_clames_food_amount_id)).getText().toString().equals("")) {
				((AppCompatEditText) findViewById(R.id.activity_clames_food_amount_id)).setError("Empty!!");
				CommonFunc.commonDialog(this, getString(R.string.alert), "Enter food claim amount", false, this, findViewById(R.id.fragment_leave_info_top_view));
				return false;
			}
			if (image_64Byte_food.isEmpty()) {
				CommonFunc.commonDialog(this, getString(R.string.alert), "Upload food claim attachment", false, this, findViewById(R.id.fragment_leave_info_top_view));
				return false;
			}
			validCount++;
		}
		if (((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
			if (((AppCompatEditText) findViewById(R.id.activity_clames_hotel_amount_id)).getText().toString().equals("")) {
				((AppCompatEditText) findViewById(R.id.activity_clames_hotel_amount_id)).setError("Empty!!");
				CommonFunc.commonDialog(this, getString(R.string.alert), "Enter hotel claim amount", false, this, findViewById(R.id.fragment_leave_info_top_view));
				return false;
			}
			if (image_64Byte_other.isEmpty()) {
				CommonFunc.commonDialog(this, getString(R.string.alert), "Upload hotel claim attachment", false, this, findViewById(R.id.fragment_leave_info_top_view));
				return false;
			}
			validCount++;
		}
		// every checked claim type must have passed validation
		int checkedCount = 0;
		if (((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
			checkedCount++;
		}
		if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()) {
			checkedCount++;
		}
		if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()) {
			checkedCount++;
		}
		if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()) {
			checkedCount++;
		}
		return checkedCount == validCount;
	}


	/**
	 * Dispatches by view id: image views open the picker dialog, delete buttons undo an
	 * attachment, and the entry button validates and posts.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each image view passes its own kind string, which selectUploadImage maps to a camera
			// or gallery request code.
			case R.id.activity_claim_lodging_image_id:
				selectUploadImage("lodging");
				break;
			case R.id.activity_claim_outstation_image_id:
				selectUploadImage("outstation");
				break;
			case R.id.activity_claim_food_image_id:
				selectUploadImage("food");
				break;
			case R.id.activity_claim_other_image_id:
				selectUploadImage("other");
				break;
			case R.id.activity_claim_local_image_id:
				selectUploadImage("local");
				break;
			// Clearing the base64 string is what marks the attachment as gone; the icon and labels
			// only restore the empty look.
			case R.id.activity_claim_lodging_delete_id:
				((AppCompatImageView) findViewById(R.id.activity_claim_lodging_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
				image_64Byte_lodging = "";
				findViewById(R.id.activity_claim_lodging_delete_id).setVisibility(View.GONE);
				findViewById(R.id.lodging_heading).setVisibility(View.GONE);
				findViewById(R.id.lodging_text_side).setVisibility(View.VISIBLE);
				break;
			case R.id.activity_claim_food_delete_id:
				((AppCompatImageView) findViewById(R.id.activity_claim_food_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
				image_64Byte_food = "";
				findViewById(R.id.activity_claim_food_delete_id).setVisibility(View.GONE);
				findViewById(R.id.food_heading).setVisibility(View.GONE);
				findViewById(R.id.food_text_side).setVisibility(View.VISIBLE);
				break;
			// Besides clearing the image, this reverses the layout change made when an outstation
			// image was loaded: layout_mot goes back to horizontal and the side texts return.
			case R.id.activity_claim_outstation_delete_id:
				((AppCompatImageView) findViewById(R.id.activity_claim_outstation_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
				image_64Byte_outstation = "";
				findViewById(R.id.activity_claim_outstation_delete_id).setVisibility(View.GONE);
				findViewById(R.id.outstation_heading).setVisibility(View.GONE);
				((LinearLayoutCompat) findViewById(R.id.layout_mot)).setOrientation(LinearLayoutCompat.HORIZONTAL);
				findViewById(R.id.outstation_text_side).setVisibility(View.VISIBLE);
				findViewById(R.id.test_text_side).setVisibility(View.INVISIBLE);
				break;
			case R.id.activity_claim_other_delete_id:
				((AppCompatImageView) findViewById(R.id.activity_claim_other_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
				image_64Byte_other = "";
				findViewById(R.id.activity_claim_other_delete_id).setVisibility(View.GONE);
				findViewById(R.id.other_heading).setVisibility(View.GONE);
				findViewById(R.id.other_text_side).setVisibility(View.VISIBLE);
				break;
			// Reverses the local image layout from loadImageFromUri: both rows go back to
			// horizontal, the icons return and the totals align to the end again.
			case R.id.activity_claim_local_delete_id:
				((AppCompatImageView) findViewById(R.id.activity_claim_local_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attach));
				image_64Byte_local = "";
				findViewById(R.id.activity_claim_local_delete_id).setVisibility(View.GONE);
				((LinearLayoutCompat) findViewById(R.id.distance_ver_hor_layout)).setOrientation(LinearLayoutCompat.HORIZONTAL);
				((LinearLayoutCompat) findViewById(R.id.amount_ver_hor_layout)).setOrientation(LinearLayoutCompat.HORIZONTAL);
				findViewById(R.id.dis_img).setVisibility(View.VISIBLE);
				findViewById(R.id.amount_img).setVisibility(View.VISIBLE);
				((AppCompatTextView) findViewById(R.id.distance_tv)).setGravity(Gravity.END);
				((AppCompatTextView) findViewById(R.id.amount_tv)).setGravity(Gravity.END);
				break;
			case R.id.activity_claim_entry_button_id:

				// Posting uses validateNewEntries, which checks the four amount fields and the
				// travel spinner.
				if (validateNewEntries()) {
					// For today's date the claim is posted only after check-out; while checked in
					// the check-out prompt is shown. Claims for other dates post directly.
					if (CommonFunc.getTodayDate().equals(visitDate)) {
						// While the check-in flag is set, the snackbar asks for a check-out and
						// nothing is posted.
						if (PreferenceUtils.getIsUserCheckedInManually(this, false, null, null, null, null)) {
							CommonFunc.showCheckINSnackBar(this, this, findViewById(R.id.fragment_leave_info_top_view), getString(R.string.please_check_out), getString(R.string.checkout_button_name));
						} else {
							postClaimDataToServer = new PostClaimDataToServer();
							postClaimDataToServer.execute();
						}
					} else {
					 // Dates other than today post at once, even while checked in.
					 postClaimDataToServer = new PostClaimDataToServer();
					postClaimDataToServer.execute();
					}
				}
				break;
		}
	}

	/**
	 * Offers Gallery as the positive button and Camera as the negative one; the permission is
	 * checked when the choice is made, and the kind string picks the request code, so a kind not
	 * listed starts nothing.
	 */
	private void selectUploadImage(String imageFor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ClaimsVisitDetailsAct.this);
		builder.setTitle("Upload Pictures Option");
		builder.setMessage("How do you want to set your picture?");
		builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The gallery needs storage permission only; without it the permission dialog
				// opens and no picker starts.
				if (PermissionUtils.checkStoragePermission(ClaimsVisitDetailsAct.this)) {
					switch (imageFor) {
						case "outstation":
							openGalleryFor(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_OUTSTATION);
							break;
						case "lodging":
							openGalleryFor(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_LODGING);
							break;
						case "food":
							openGalleryFor(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_FOOD);
							break;
						case "other":
							openGalleryFor(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_OTHER);
							break;
						case "local":
							openGalleryFor(ClaimsVisitDetailsAct.this, REQUEST_GALLERY_LOCAL);
							break;
					}
				} else {
					PermissionUtils.openPermissionDialog(ClaimsVisitDetailsAct.this, "Please grant Storage Permission");
				}
			}
		});

		builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// The camera needs both camera and storage permission, since the photo is written
				// to a MediaStore entry.
				if (PermissionUtils.checkCameraPermissionAndStoragePermission(ClaimsVisitDetailsAct.this)) {
					switch (imageFor) {
						case "outstation":
							openCameraFor(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_OUTSTATION);
							break;
						case "lodging":
							openCameraFor(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_LODGING);
							break;
						case "food":
							openCameraFor(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_FOOD);
							break;
						case "other":
							openCameraFor(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_OTHER);
							break;
						case "local":
							openCameraFor(ClaimsVisitDetailsAct.this, REQUEST_CAMERA_LOCAL);
							break;
					}
				} else {
					PermissionUtils.openPermissionDialog(ClaimsVisitDetailsAct.this, "Please grant Camera and Storage Permission");
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Static entry points so the dialog callbacks, and any holder of an instance, can reach the
	 * private openers.
	 */
	public static void openGalleryFor(ClaimsVisitDetailsAct runningAct, int requestCode) {
		runningAct.openGalary(requestCode);
	}

	public static void openCameraFor(ClaimsVisitDetailsAct runningAct, int requestCode) {
		runningAct.openCamera(requestCode);
	}

	/**
	 * Asks any app to return one image through a chooser; the chosen image's Uri comes back in the
	 * result intent's data.
	 */
	private void openGalary(int requestCode) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The request code travels with the result, which is how onActivityResult knows which
		// attachment the image is for.
		startActivityForResult(Intent.createChooser(intent, "Select File"), requestCode);
	}

	/**
	 * Inserts an empty MediaStore image row first and hands its Uri to the camera as EXTRA_OUTPUT,
	 * so the photo lands there and is read back from cameraImageUri.
	 */
	private void openCamera(int requestCode) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "New Picture");
		// The description holds the current time in whole seconds since the epoch.
		values.put(MediaStore.Images.Media.DESCRIPTION, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
		// The Uri must be stored in the field before the camera opens, because the result intent
		// does not carry it.
		cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		startActivityForResult(cameraIntent, requestCode);
	}


	/**
	 * Captures into a Uri from ImageUtility's cache folder, named by the current time in seconds,
	 * and grants the camera read and write access to it.
	 */
	private void opencamera(int requestCode) {
		uriCachedBuffer = null;
		String imageName = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + "";
		uriCachedBuffer = ImageUtility.saveImageInCachaFolder(imageName, ClaimsVisitDetailsAct.this);
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
		startActivityForResult(cameraIntent, requestCode);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as the user backing out of the camera or picker,
		// leaves the previously attached image and its base64 value as they were; a cancelled
		// capture only removes the empty MediaStore entry that openCamera inserted.
		if (resultCode == RESULT_OK) {
			// A code from 21 to 25 is a camera result, for example 23 for food; the two ranges do
			// not overlap, so at most one of these two branches runs.
			if (requestCode >= REQUEST_CAMERA_LODGING && requestCode <= REQUEST_CAMERA_LOCAL) {
				onCaptureImageResult(requestCode);
			}
			// Gallery codes 26 to 30 read the picked image from the result intent.
			if (requestCode >= REQUEST_GALLERY_LODGING && requestCode <= REQUEST_GALLERY_LOCAL) {
				onSelectFromGalleryResult(data, requestCode);
			}
		} else if (requestCode >= REQUEST_CAMERA_LODGING && requestCode <= REQUEST_CAMERA_LOCAL && cameraImageUri != null) {
			getContentResolver().delete(cameraImageUri, null, null);
		}
	}

	/**
	 * The camera's result intent is not used; the photo is read from the Uri created in
	 * openCamera.
	 */
	private void onCaptureImageResult(int requestCode) {
		loadImageFromUri(cameraImageUri, requestCode);
	}

	/**
	 * The picked image's Uri is the result intent's data.
	 */
	private void onSelectFromGalleryResult(Intent data, int requestCode) {
		Uri selectedImageUri = data.getData();
		loadImageFromUri(selectedImageUri, requestCode);
	}

	/**
	 * Glide decodes the Uri into a bitmap off the main thread and calls onResourceReady on the
	 * main thread, where the thumbnail and base64 string are stored by request code; camera and
	 * gallery codes of one kind share a case.
	 */
	private void loadImageFromUri(Uri imageUri, int requestCode) {
		Glide.with(this)
				.asBitmap()
				.load(imageUri)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						if (resource != null) {
							// Only the preview uses the resized copy, with 400 passed as its size;
							// the base64 string is made from the full decoded bitmap.
							Bitmap bitmap = ImageUtility.getResizedBitmap(resource, 400);
							String base64String = ImageUtility.convertImageToBase64(resource, ClaimsVisitDetailsAct.this);

							switch (requestCode) {
								case REQUEST_CAMERA_LODGING:
								case REQUEST_GALLERY_LODGING:
									((AppCompatImageView) findViewById(R.id.activity_claim_lodging_image_id)).setImageBitmap(bitmap);
									image_64Byte_lodging = base64String;
									findViewById(R.id.activity_claim_lodging_delete_id).setVisibility(View.VISIBLE);
									findViewById(R.id.lodging_heading).setVisibility(View.VISIBLE);
									findViewById(R.id.lodging_text_side).setVisibility(View.GONE);
									break;
								// An outstation image also turns layout_mot vertical and hides
								// both side texts; the outstation delete button reverses this.
								case REQUEST_CAMERA_OUTSTATION:
								case REQUEST_GALLERY_OUTSTATION:
									((AppCompatImageView) findViewById(R.id.activity_claim_outstation_image_id)).setImageBitmap(bitmap);
									image_64Byte_outstation = base64String;
									findViewById(R.id.activity_claim_outstation_delete_id).setVisibility(View.VISIBLE);
									findViewById(R.id.outstation_heading).setVisibility(View.VISIBLE);
									findViewById(R.id.outstation_text_side).setVisibility(View.GONE);
									findViewById(R.id.test_text_side).setVisibility(View.GONE);
									((LinearLayoutCompat) findViewById(R.id.layout_mot)).setOrientation(LinearLayoutCompat.VERTICAL);
									break;
								case REQUEST_CAMERA_FOOD:
								case REQUEST_GALLERY_FOOD:
									((AppCompatImageView) findViewById(R.id.activity_claim_food_image_id)).setImageBitmap(bitmap);
									image_64Byte_food = base64String;
									findViewById(R.id.activity_claim_food_delete_id).setVisibility(View.VISIBLE);
									findViewById(R.id.food_heading).setVisibility(View.VISIBLE);
									findViewById(R.id.food_text_side).setVisibility(View.GONE);
									break;
								case REQUEST_CAMERA_OTHER:
								case REQUEST_GALLERY_OTHER:
									((AppCompatImageView) findViewById(R.id.activity_claim_other_image_id)).setImageBitmap(bitmap);
									image_64Byte_other = base64String;
									findViewById(R.id.activity_claim_other_delete_id).setVisibility(View.VISIBLE);
									findViewById(R.id.other_heading).setVisibility(View.VISIBLE);
									findViewById(R.id.other_text_side).setVisibility(View.GONE);
									break;
								// A local image turns the distance and amount rows vertical, hides
								// their icons and aligns the totals to the start; the local delete
								// button reverses each step.
								case REQUEST_CAMERA_LOCAL:
								case REQUEST_GALLERY_LOCAL:
									((AppCompatImageView) findViewById(R.id.activity_claim_local_image_id)).setImageBitmap(bitmap);
									image_64Byte_local = base64String;
									findViewById(R.id.activity_claim_local_delete_id).setVisibility(View.VISIBLE);
									((LinearLayoutCompat) findViewById(R.id.distance_ver_hor_layout)).setOrientation(LinearLayoutCompat.VERTICAL);
									((LinearLayoutCompat) findViewById(R.id.amount_ver_hor_layout)).setOrientation(LinearLayoutCompat.VERTICAL);
									findViewById(R.id.dis_img).setVisibility(View.GONE);
									findViewById(R.id.amount_img).setVisibility(View.GONE);
									((AppCompatTextView) findViewById(R.id.distance_tv)).setGravity(Gravity.START);
									((AppCompatTextView) findViewById(R.id.amount_tv)).setGravity(Gravity.START);
									break;
							}
						}
					}
				});
	}

	/**
	 * Reads the stored MOT rows on the calling thread, unlike AttachTheOutSourceMOT, which reads
	 * them in the background.
	 */
	private void loadOutSourceModeOfTravelTypes() {
		outSourceModeOfDataListGlobel = offlineDatabase.getAllMotList(OUT_SOURCE_MOT);
	}


	/**
	 * Sends one visit's start and end coordinates with their address texts to the distance-update
	 * service through Retrofit; on success the rows are requested again so the new distance shows.
	 */
	private void postTheCoordinatesToServerToGetUpdatedDistance(String alertTitle, String meetingId, String endLatitude, String endLongitude, String Latitude, String Longitude, String checkedInAddr, String checkedOutAddr) {
		APIService service = ApiUtils.getAPIService("https://accounts.claims-service.example/api/PostManualUpdateDistance/");
		String body = String.format("{\"MeetingAttId\":\"%s\",\"EndLatitude\":\"%s\",\"EndLongitude\":\"%s\",\"Latitude\":\"%s\",\"Longitude\":\"%s\",\"Location\":\"%s\",\"EndLocation\":\"%s\"}",
				meetingId, endLatitude, endLongitude, Latitude, Longitude, checkedInAddr, checkedOutAddr);
		// Retrofit runs the call in the background and delivers onResponse and onFailure on the
		// main thread, so the dialogs here can touch views.
		service.postUpdateDistance(meetingId, Latitude, Longitude, checkedInAddr, endLatitude, endLongitude, checkedOutAddr).enqueue(new Callback<CommRespModel>() {
			@Override
			public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
				dismissProgressDialog();
				if (response.isSuccessful()) {
					// Success is 1 on a 2xx reply; any other value shows the server's message and
					// leaves the rows as they were.
					if (response.body().getSuccess() == 1) {
						claimsVisitDetailsPresentor.reqToGetTheClaimsVisitDetails(ClaimsVisitDetailsAct.this, PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this), getIntent().getStringExtra("date"), ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
					} else {
						CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.alert), response.body().getMsg(), false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
					}

				} else {
					// A non-2xx reply shows the internal error dialog with code 85+.
					CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 85+", false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
				}
			}

			@Override
			public void onFailure(Call<CommRespModel> call, Throwable t) {
				// onFailure covers network errors and unreadable replies, shown as the no-internet
				// dialog with code 84.
				String errorCode = " 84";
				dismissProgressDialog();
				CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + errorCode, true, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
			}
		});

	}

	/**
	 * The swipe spinner stops at once; the reload itself runs through the presenter like the one
	 * in onResume.
	 */
	@Override
	public void onRefresh() {
		((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
		claimsVisitDetailsPresentor.reqToGetTheClaimsVisitDetails(this, PreferenceUtils.getUserIdFromThePreference(this), getIntent().getStringExtra("date"), this, findViewById(R.id.fragment_leave_info_top_view));
	}

	/**
	 * Accepts the form when at least one of the four amount fields has text; a filled outstation
	 * amount also needs a travel mode other than the placeholder at position 0. Attachments are
	 * not checked here.
	 */
	private boolean validateNewEntries() {
		if (((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().equals("")
				&& ((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString().equals("")
				&& ((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString().equals("")
				&& ((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString().equals("")
		) {
			// All four fields empty shows only a short toast, with no field error.
			Toast.makeText(ClaimsVisitDetailsAct.this, "Please add some claim amount to add claims", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().equals("")) {
			// For example, an outstation amount of "200" with the spinner still on "---Select---"
			// sets the spinner error and returns false.
			if (((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner().getSelectedItemPosition() == 0) {
				((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setDefaultErrorText("Please select the Mode of transport");
				((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setDefaultErrorEnabled(true);
				return false;
			}
			((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setDefaultErrorEnabled(false);
		}

		return true;
	}

	/**
	 * Shows the card of a checked claim-type chip and hides it when unchecked; ids not listed
	 * return without any change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isClicked) {
		int cardId;
		switch (compoundButton.getId()) {
			case R.id.activity_claim_food_type_chip_id:
				cardId = R.id.food_claim_card_id;
				break;
			case R.id.activity_claim_hotel_type_chip_id:
				cardId = R.id.hotel_claim_card_id;
				break;
			case R.id.activity_claim_local_type_chip_id:
				cardId = R.id.local_claim_card_id;
				break;
			case R.id.activity_claim_outstation_type_chip_id:
				cardId = R.id.outstation_claim_card_id;
				break;
			default:
				return;
		}
		findViewById(cardId).setVisibility(compoundButton.isChecked() ? View.VISIBLE : View.GONE);
		if (compoundButton.isChecked()) {
			// Focus moves to a card only when it is revealed.
			findViewById(cardId).requestFocus();
		}
	}

	/**
	 * Binds visit rows into claims_visit_details_row views; it keeps the list it was given and is
	 * replaced on every load.
	 */
	public class ClaimsVisitDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels = null;

		public ClaimsVisitDetailsAdapter(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels) {
			this.claimsVisitDetailsDataModels = claimsVisitDetailsDataModels;
		}


		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			View view = null;
			// The row is inflated with the parent for layout params but not attached, as
			// RecyclerView requires.
			view = LayoutInflater.from(ClaimsVisitDetailsAct.this).inflate(R.layout.claims_visit_details_row, viewGroup, false);
			return new ClaimsVisitDetailsHolder(view);
		}

		/**
		 * getColor(int) on a Context needs API 23, which the claimed-row branch calls.
		 */
		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
			ClaimsVisitDetailsHolder claimsVisitDetailsHolder = (ClaimsVisitDetailsHolder) viewHolder;
			// The model is looked up by the holder's current adapter position.
			ClaimsVisitDetailsDataModel claimsVisitDetailsMeetingDataModel = claimsVisitDetailsDataModels.get(viewHolder.getAdapterPosition());
			// A null company name hides the company, in-time, out-time, time-spent and phone
			// sections; other rows show them and fill each with text.
			if (claimsVisitDetailsMeetingDataModel.getCompanyName() == null) {
				claimsVisitDetailsHolder.getLinearLayoutCompatCompanyName().setVisibility(View.GONE);
				claimsVisitDetailsHolder.getLinearLayoutCompatInTime().setVisibility(View.GONE);
				claimsVisitDetailsHolder.getOutTimeLayout().setVisibility(View.GONE);
				claimsVisitDetailsHolder.getTimeSpentLayout().setVisibility(View.GONE);
				claimsVisitDetailsHolder.getPhoneLayout().setVisibility(View.GONE);
			} else {
				claimsVisitDetailsHolder.getLinearLayoutCompatCompanyName().setVisibility(View.VISIBLE);
				claimsVisitDetailsHolder.getLinearLayoutCompatInTime().setVisibility(View.VISIBLE);
				claimsVisitDetailsHolder.getOutTimeLayout().setVisibility(View.VISIBLE);
				claimsVisitDetailsHolder.getTimeSpentLayout().setVisibility(View.VISIBLE);
				claimsVisitDetailsHolder.getPhoneLayout().setVisibility(View.VISIBLE);
				claimsVisitDetailsHolder.getTextViewCompanyName().setText("" + claimsVisitDetailsMeetingDataModel.getCompanyName());
				claimsVisitDetailsHolder.getTextViewInTime().setText("" + claimsVisitDetailsMeetingDataModel.getInTime());
				claimsVisitDetailsHolder.getTextViewOutTime().setText("" + claimsVisitDetailsMeetingDataModel.getOutTime());
				claimsVisitDetailsHolder.getTextViewTimeSpent().setText("" + claimsVisitDetailsMeetingDataModel.getTimeSpent());
				claimsVisitDetailsHolder.getTextViewPhoneNo().setText("" + claimsVisitDetailsMeetingDataModel.getPhone());
			}
			claimsVisitDetailsHolder.getTextViewMeetingType().setText("" + claimsVisitDetailsMeetingDataModel.getMeetingType());
			claimsVisitDetailsHolder.getTextViewModeOfTravel().setText("" + claimsVisitDetailsMeetingDataModel.getModeOfTravel());
			claimsVisitDetailsHolder.getTextViewStatus().setText("" + claimsVisitDetailsMeetingDataModel.getStatus());
			claimsVisitDetailsHolder.getTextViewStartLoc().setText("" + claimsVisitDetailsMeetingDataModel.getStartLocation());
			claimsVisitDetailsHolder.getTextViewEndLoc().setText("" + claimsVisitDetailsMeetingDataModel.getEndLocation());
			// The distance string is shown as given with " kms"; the branches below may replace it
			// with "0 km".
			claimsVisitDetailsHolder.getTextViewDistTravelled().setText("" + claimsVisitDetailsMeetingDataModel.getDistanceTravelled() + " kms");

			// A check-out row without an end latitude cannot be measured: the map and update
			// buttons are hidden, the distance reads "0 Km", and the claimed-state branch below is
			// skipped.
			if (claimsVisitDetailsMeetingDataModel.getMeetingType().equalsIgnoreCase("checkout") && (claimsVisitDetailsMeetingDataModel.getEndLatitude().equals("") || claimsVisitDetailsMeetingDataModel.getEndLatitude() == null)) {
				claimsVisitDetailsHolder.getAppCompatButtonMap().setVisibility(View.GONE);
				claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.GONE);
				claimsVisitDetailsHolder.getTextViewDistTravelled().setText("0 Km");
				claimsVisitDetailsHolder.getAppCompatButtonSave().setText("Claim Now");
				claimsVisitDetailsHolder.getLinearLayoutWholeLayout().setBackground(null);
			}else {
				// Rows with a meeting id are judged on their coordinates; rows without one fall to
				// the distance-only branch below.
				if (!claimsVisitDetailsMeetingDataModel.getMeetingID().equals("")) {
					// A row with any coordinate missing ("" or "0.00") has no route to measure.
					if(claimsVisitDetailsMeetingDataModel.getEndLatitude().equals("")||claimsVisitDetailsMeetingDataModel.getEndLongitude().equals("")||claimsVisitDetailsMeetingDataModel.getEndLatitude().equals("0.00")||claimsVisitDetailsMeetingDataModel.getEndLongitude().equals("0.00")||
							claimsVisitDetailsMeetingDataModel.getStartLatitude().equals("")||claimsVisitDetailsMeetingDataModel.getStartLongitude().equals("")||claimsVisitDetailsMeetingDataModel.getStartLatitude().equals("0.00")||claimsVisitDetailsMeetingDataModel.getStartLongitude().equals("0.00")){
						// With a coordinate missing and no server distance, the row shows "0 km"
						// and offers the update button when either location text is "", "NA" or
						// starts with an "Unable to get" message.
						if(claimsVisitDetailsMeetingDataModel.getDistanceTravelled().equals("")){
					claimsVisitDetailsHolder.getTextViewDistTravelled().setText("0 km");
							if(claimsVisitDetailsMeetingDataModel.getEndLocation().equals("") || claimsVisitDetailsMeetingDataModel.getEndLocation().equals("NA") || claimsVisitDetailsMeetingDataModel.getEndLocation()==null ||claimsVisitDetailsMeetingDataModel.getEndLocation().contains("Unable to get")||
									claimsVisitDetailsMeetingDataModel.getStartLocation().equals("")||claimsVisitDetailsMeetingDataModel.getStartLocation().equals("NA")||claimsVisitDetailsMeetingDataModel.getStartLocation()==null||claimsVisitDetailsMeetingDataModel.getStartLocation().contains("Unable to get")) {
								claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.VISIBLE);
							}else {
								claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.GONE);
							}
						}
					}
				else {
					// All four coordinates are present here, so the straight-line distance between
					// them can be compared with the server distance.
					double distanceTravelledDouble = 0;
					Double endLatDouble;
					Double startlatDouble;
					Double endLongDouble;
					Double startLongDouble;
					if (!claimsVisitDetailsMeetingDataModel.getDistanceTravelled().equals("")) {
						distanceTravelledDouble = Double.parseDouble(claimsVisitDetailsMeetingDataModel.getDistanceTravelled());
					}
					endLatDouble = Double.parseDouble(claimsVisitDetailsMeetingDataModel.getEndLatitude());
					startlatDouble = Double.parseDouble(claimsVisitDetailsMeetingDataModel.getStartLatitude());
					endLongDouble = Double.parseDouble(claimsVisitDetailsMeetingDataModel.getEndLongitude());
					startLongDouble = Double.parseDouble(claimsVisitDetailsMeetingDataModel.getStartLongitude());
					float calculateDistance = CalculateDistanceFromLastLoc(claimsVisitDetailsMeetingDataModel.getStartLatitude(), claimsVisitDetailsMeetingDataModel.getStartLongitude(), claimsVisitDetailsMeetingDataModel.getEndLatitude(), claimsVisitDetailsMeetingDataModel.getEndLongitude());
					// Metres to kilometres, for example 2350.0 m becomes 2.35 km.
					double distanceInKM = calculateDistance / 1000.0F;
					BigDecimal bd = new BigDecimal(distanceInKM);
					bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					// The update button shows when the server distance is zero or empty but the
					// measured one is not, for example "" with 2.35 km; otherwise it shows only
					// when a location text is missing.
					if (distanceTravelledDouble <= 0 && !(new DecimalFormat("#0.00").format(distanceInKM).equals("0.00"))) {
						claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.VISIBLE);
					}else if (!(claimsVisitDetailsMeetingDataModel.getEndLocation().equals("") || claimsVisitDetailsMeetingDataModel.getEndLocation().equals("NA")|| claimsVisitDetailsMeetingDataModel.getEndLocation()==null ||claimsVisitDetailsMeetingDataModel.getEndLocation().contains("Unable to get"))&&
							!(claimsVisitDetailsMeetingDataModel.getStartLocation().equals("")||claimsVisitDetailsMeetingDataModel.getStartLocation().equals("NA")||claimsVisitDetailsMeetingDataModel.getStartLocation()==null||claimsVisitDetailsMeetingDataModel.getStartLocation().contains("Unable to get"))) {
						claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.GONE);
					}else {
						claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.VISIBLE);
					}
					// Start and end matching to six decimals in latitude or in longitude count as
					// no travel, for example 12.971599 on both ends; the row then reads "0 km" and
					// the update button depends only on the location texts.
					if (new DecimalFormat("#0.000000").format(endLatDouble).equals(new DecimalFormat("#0.000000").format(startlatDouble)) ||
							new DecimalFormat("#0.000000").format(endLongDouble).equals(new DecimalFormat("#0.000000").format(startLongDouble))) {
						claimsVisitDetailsHolder.getTextViewDistTravelled().setText("0 km");
						if(claimsVisitDetailsMeetingDataModel.getEndLocation().equals("") || claimsVisitDetailsMeetingDataModel.getEndLocation().equals("NA") || claimsVisitDetailsMeetingDataModel.getEndLocation()==null ||claimsVisitDetailsMeetingDataModel.getEndLocation().contains("Unable to get")) {
							claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.VISIBLE);
						} else if(claimsVisitDetailsMeetingDataModel.getStartLocation().equals("")||claimsVisitDetailsMeetingDataModel.getStartLocation().equals("NA")||claimsVisitDetailsMeetingDataModel.getStartLocation()==null||claimsVisitDetailsMeetingDataModel.getStartLocation().contains("Unable to get")) {
							claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.VISIBLE);
						}else{
							claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.GONE);
						}

					}
					}}
				else {
					// Without a meeting id only an empty server distance is handled: "0 km" is
					// shown and the update button follows the location texts.
					if(claimsVisitDetailsMeetingDataModel.getDistanceTravelled().equals("")){
						claimsVisitDetailsHolder.getTextViewDistTravelled().setText("0 km");
						if(claimsVisitDetailsMeetingDataModel.getEndLocation().equals("") || claimsVisitDetailsMeetingDataModel.getEndLocation().equals("NA") || claimsVisitDetailsMeetingDataModel.getEndLocation()==null ||claimsVisitDetailsMeetingDataModel.getEndLocation().contains("Unable to get")) {
							claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.VISIBLE);
						} else if(claimsVisitDetailsMeetingDataModel.getStartLocation().equals("")||claimsVisitDetailsMeetingDataModel.getStartLocation().equals("NA")||claimsVisitDetailsMeetingDataModel.getStartLocation()==null||claimsVisitDetailsMeetingDataModel.getStartLocation().contains("Unable to get")) {
							claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.VISIBLE);
						}else{
							claimsVisitDetailsHolder.getAppCompatImageButtonUpdate().setVisibility(View.GONE);
						}

					}
				}
                // Both branches set the text and background because row views are recycled and
                // would otherwise keep another row's claimed look.
                if(claimsVisitDetailsMeetingDataModel.getClaimFlag().equals("Claimed")){
                    claimsVisitDetailsHolder.getAppCompatButtonSave().setText("Claimed");
                    claimsVisitDetailsHolder.getLinearLayoutWholeLayout().setBackgroundColor(getColor(R.color.gray));
                }else{
                    claimsVisitDetailsHolder.getAppCompatButtonSave().setText("Claim Now");
                    claimsVisitDetailsHolder.getLinearLayoutWholeLayout().setBackground(null);
                }


			}
			// The claim button refuses rows with no distance, a zero distance or a "Claimed" flag,
			// checked in that order, and otherwise opens ClaimKnowActivity for the row.
			claimsVisitDetailsHolder.getAppCompatButtonSave().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String alertTitle = "";
					String alertMeassage = "";
					if (claimsVisitDetailsMeetingDataModel.getDistanceTravelled() == null || claimsVisitDetailsMeetingDataModel.getDistanceTravelled().equals("") ) {
						alertTitle = getString(R.string.alert);
						alertMeassage = "This route can not be claimed";
						CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, alertTitle, alertMeassage, false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
					}else if(Integer.valueOf(claimsVisitDetailsMeetingDataModel.getDistanceTravelled().replaceAll("[^0-9]", "").trim())<=0 ){
						alertTitle = getString(R.string.alert);
						alertMeassage = claimsVisitDetailsMeetingDataModel.getDistanceTravelled()+" Km"+ " cannot be claimed";
						CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, alertTitle, alertMeassage, false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
					}else if (claimsVisitDetailsMeetingDataModel.getClaimFlag().equals("Claimed")) {
						alertTitle = getString(R.string.alert);
						alertMeassage = "You have already claimed for this visit";
						CommonFunc.commonDialog(ClaimsVisitDetailsAct.this, alertTitle, alertMeassage, false, ClaimsVisitDetailsAct.this, findViewById(R.id.fragment_leave_info_top_view));
					}
					 else {
						Intent intent = new Intent(ClaimsVisitDetailsAct.this, ClaimKnowActivity.class);
						// The action string carries the screen title, as this activity uses its
						// own intent's action as its title.
						if (claimsVisitDetailsMeetingDataModel.getMeetingType().equalsIgnoreCase("checkout")) {
							intent.setAction("Claim Checkout's meeting");
						} else {
							intent.setAction("Claim " + claimsVisitDetailsMeetingDataModel.getCompanyName() + "'s meeting");
						}
						// The row model and the date travel as extras so the next screen works on
						// the same visit and day.
						intent.putExtra("ClaimsVisitDetailsDataModel", claimsVisitDetailsMeetingDataModel);
						intent.putExtra("date", getIntent().getStringExtra("date"));
						startActivity(intent);
					}

				}
			});
		}


		@Override
		public int getItemCount() {
			// Counts the list given to the constructor; an empty list shows no rows.
			return claimsVisitDetailsDataModels.size();
		}

		/**
		 * Looks up each row's views once when the holder is made, so binding only sets text,
		 * visibility and listeners.
		 */
		public class ClaimsVisitDetailsHolder extends RecyclerView.ViewHolder {
			private AppCompatTextView textViewCompanyName = null;
			private AppCompatTextView textViewPhoneNo = null;
			private AppCompatTextView textViewInTime = null;
			private AppCompatTextView textViewOutTime = null;
			private AppCompatTextView textViewMeetingType = null;
			private AppCompatTextView textViewModeOfTravel = null;
			private AppCompatTextView textViewTimeSpent = null;
			private AppCompatTextView textViewStatus = null;
			private AppCompatTextView textViewStartLoc = null;
			private AppCompatTextView textViewEndLoc = null;
			private AppCompatTextView textViewDistTravelled = null;
			private AppCompatImageButton appCompatImageButtonUpdate = null;
			private AppCompatButton appCompatButtonSave = null;
			private AppCompatButton appCompatButtonMap = null;
			private LinearLayoutCompat linearLayoutCompatCompanyName = null;
			private LinearLayoutCompat linearLayoutWholeLayout = null;
			private LinearLayoutCompat linearLayoutCompatInTime = null;
			private LinearLayoutCompat linearLayoutCompatOutTime = null;
			private LinearLayoutCompat linearLayoutCompatTimeSpent = null;
			private LinearLayoutCompat linearLayoutCompatPhone = null;


			/**
			 * Every id must exist in claims_visit_details_row; a missing one leaves its field null
			 * and fails when bound.
			 */
			public ClaimsVisitDetailsHolder(@NonNull View itemView) {
				super(itemView);
				textViewCompanyName = itemView.findViewById(R.id.claims_visit_details_row_company_name);
				textViewPhoneNo = itemView.findViewById(R.id.claims_visit_details_row_phone);
				textViewInTime = itemView.findViewById(R.id.claims_visit_details_in_time);
				textViewOutTime = itemView.findViewById(R.id.claims_visit_details_out_time);
				textViewMeetingType = itemView.findViewById(R.id.claims_visit_details_meeting_type);
				textViewModeOfTravel = itemView.findViewById(R.id.claims_visit_details_mode_of_travel);
				textViewTimeSpent = itemView.findViewById(R.id.claims_visit_details_time_spent);
				textViewStatus = itemView.findViewById(R.id.claims_visit_details_status);
				textViewStartLoc = itemView.findViewById(R.id.claims_visit_details_start_location);
				textViewEndLoc = itemView.findViewById(R.id.claims_visit_details_end_location);
				textViewDistTravelled = itemView.findViewById(R.id.claims_visit_details_distance_travelled);
				appCompatButtonSave = itemView.findViewById(R.id.claims_visit_details_row_claim_kn_button);
				appCompatButtonMap = itemView.findViewById(R.id.view_map_button);
				appCompatImageButtonUpdate = itemView.findViewById(R.id.edit_distance_button);
				linearLayoutCompatCompanyName = itemView.findViewById(R.id.claims_visit_details_row_company_name_layoutcompact);
				linearLayoutCompatInTime = itemView.findViewById(R.id.claims_visit_details_in_time_layoutcompact);
				linearLayoutCompatOutTime = itemView.findViewById(R.id.claims_visit_details_out_time_layoutcompact);
				linearLayoutCompatTimeSpent = itemView.findViewById(R.id.claims_visit_details_time_spent_layoutcompact);
				linearLayoutCompatPhone = itemView.findViewById(R.id.claims_visit_details_row_phone_layoutcompact);
				linearLayoutWholeLayout = itemView.findViewById(R.id.whole_layout);
			}

			public LinearLayoutCompat getOutTimeLayout() {
				return linearLayoutCompatOutTime;
			}

			public LinearLayoutCompat getTimeSpentLayout() {
				return linearLayoutCompatTimeSpent;
			}

			public LinearLayoutCompat getPhoneLayout() {
				return linearLayoutCompatPhone;
			}

			public AppCompatTextView getTextViewCompanyName() {
				return textViewCompanyName;
			}

			public AppCompatTextView getTextViewInTime() {
				return textViewInTime;
			}

			public AppCompatTextView getTextViewOutTime() {
				return textViewOutTime;
			}

			public AppCompatTextView getTextViewTimeSpent() {
				return textViewTimeSpent;
			}

			public AppCompatTextView getTextViewPhoneNo() {
				return textViewPhoneNo;
			}

			public AppCompatTextView getTextViewMeetingType() {
				return textViewMeetingType;
			}

			public AppCompatTextView getTextViewModeOfTravel() {
				return textViewModeOfTravel;
			}

			public AppCompatTextView getTextViewStatus() {
				return textViewStatus;
			}

			public AppCompatTextView getTextViewStartLoc() {
				return textViewStartLoc;
			}

			public AppCompatTextView getTextViewEndLoc() {
				return textViewEndLoc;
			}

			public AppCompatTextView getTextViewDistTravelled() {
				return textViewDistTravelled;
			}

			public AppCompatButton getAppCompatButtonMap() {
				return appCompatButtonMap;
			}

			public AppCompatImageButton getAppCompatImageButtonUpdate() {
				return appCompatImageButtonUpdate;
			}

			public AppCompatButton getAppCompatButtonSave() {
				return appCompatButtonSave;
			}

			public LinearLayoutCompat getLinearLayoutWholeLayout() {
				return linearLayoutWholeLayout;
			}

			public LinearLayoutCompat getLinearLayoutCompatCompanyName() {
				return linearLayoutCompatCompanyName;
			}

			public LinearLayoutCompat getLinearLayoutCompatInTime() {
				return linearLayoutCompatInTime;
			}

		}
	}

	/**
	 * Cancels a task that is still pending or running, then starts a new one; both branches end
	 * with a fresh task, since an AsyncTask can execute only once.
	 */
	private void getTheOutSourceMOTDataModelFromTheServer() {
		if (attachTheOutSourceMOTToView != null) {
			if ((attachTheOutSourceMOTToView.getStatus() == AsyncTask.Status.PENDING) ||
					(attachTheOutSourceMOTToView.getStatus() == AsyncTask.Status.RUNNING)) {
				attachTheOutSourceMOTToView.cancel(true);
				attachTheOutSourceMOTToView = null;
			}
			attachTheOutSourceMOTToView = new AttachTheOutSourceMOT();
			attachTheOutSourceMOTToView.execute();
		} else {
			attachTheOutSourceMOTToView = new AttachTheOutSourceMOT();
			attachTheOutSourceMOTToView.execute();
		}
	}

	/**
	 * Reverse-geocodes the coordinates to one result and returns its first address line; any
	 * exception, including an empty result or an unparsable number, yields "NA", the same
	 * placeholder the row binding treats as a missing location.
	 */
	private String getaddress(Context context, String Lat, String Long) {
		String address = "NA";
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
		List<Address> addresses = null;
		try {
			// Geocoder.getFromLocation does its lookup on the calling thread.
			addresses = gcd.getFromLocation(Double.parseDouble(Lat),
					Double.parseDouble(Long), 1);
			address = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getLocality();
			String state = addresses.get(0).getAdminArea();
			String country = addresses.get(0).getCountryName();

		} catch (Exception e) {
			e.printStackTrace();
			return "NA";
		}
		return address;
	}


	/**
	 * Loads the stored MOT rows in the background and fills the travel spinner on the main thread,
	 * with the progress dialog shown in between.
	 */
	public class AttachTheOutSourceMOT extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The private constructor keeps creation inside this activity, which goes through
		 * getTheOutSourceMOTDataModelFromTheServer.
		 */
		private AttachTheOutSourceMOT() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// Reads with the same OUT_SOURCE_MOT key that downloadMOTListSuccess used to write.
			outSourceModeOfDataListGlobel = offlineDatabase.getAllMotList(OUT_SOURCE_MOT);

			// An empty or null read returns early without clearing the copies, so the spinner is
			// rebuilt from the previous list.
			if (outSourceModeOfDataListGlobel == null || outSourceModeOfDataListGlobel.isEmpty()) {
				return false;
			} else {
				// Both copies are cleared before refilling, so repeated runs do not add duplicate
				// entries.
				TempOutSourceMOTListGlobel.clear();
				TempOutSourceMOTListAdapter.clear();
				TempOutSourceMOTListGlobel.addAll(outSourceModeOfDataListGlobel);
				TempOutSourceMOTListAdapter.addAll(TempOutSourceMOTListGlobel);
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// The Boolean result is not used; the spinner is rebuilt either way.
			dismissProgressDialog();
			String[] items;
			// One extra slot holds the placeholder; three rows give an array of four, with the
			// names at positions 1 to 3, which the claim post maps back with position minus one.
			items = new String[TempOutSourceMOTListAdapter.size() + 1];
			items[0] = "---Select---";
			for (int i = 1; i < items.length; i++) {
				items[i] = TempOutSourceMOTListAdapter.get(i - 1).getMotName();
			}
			((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).setItemsArray(items);
		}
	}

	/**
	 * Empty; changes in the chip group trigger nothing here.
	 */
	@Override
	public void onCheckedChanged(ChipGroup chipGroup, @IdRes int i) {


	}

	/**
	 * Toggles a section between shown and gone, swaps the arrow icon and animates the bounds
	 * change, 100 ms to collapse and 500 ms to expand; an INVISIBLE section matches neither branch
	 * and keeps its state.
	 */
	private void setExpandOrColapseViews(AppCompatImageView appCompatImageView, View linearLayout, View rootView) {
		androidx.transition.Transition transition = new ChangeBounds();
		if (linearLayout.getVisibility() == View.VISIBLE) {
			transition.setDuration(100);
			appCompatImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_collapse));
			linearLayout.setVisibility(View.GONE);
		} else if (linearLayout.getVisibility() == View.GONE) {
			transition.setDuration(500);
			appCompatImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
			linearLayout.setVisibility(View.VISIBLE);
		}
		TransitionManager.beginDelayedTransition((ViewGroup) rootView, transition);
	}

	/**
	 * Gathers every claim field on the UI thread in onPreExecute, posts them as form parameters in
	 * doInBackground, and reads the JSON reply in onPostExecute.
	 */
	public class PostClaimDataToServer extends AsyncTask {

		/**
		 * The fields are filled in onPreExecute because views may only be read on the UI thread;
		 * doInBackground reads these fields and no views.
		 */
		public String userId = null;
		public String refNo = null;
		public String kmsTravelled = "";
		public String localClaimAmount = "";
		public String osMotId = "";
		public String osClaimAmount = "";
		public String osClaimAttachment = "";
		public String hotelClaimAmount = "";
		public String hotelClaimAttachment = "";
		public String foodClaimAmount = "";
		public String foodClaimAttachment = "";
		public String othersClaimAmount = "";
		public String othersClaimAttachment = "";
		public String localClaimAttachment = "";
		public float totalClaimAmount = 0;

		/**
		 * The private constructor keeps creation inside this activity's entry button handling.
		 */
		private PostClaimDataToServer() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
			userId = PreferenceUtils.getUserIdFromThePreference(ClaimsVisitDetailsAct.this);
			// The current system time stamp serves as the reference number of the claim.
			refNo = String.valueOf(CommonFunc.getCurrentSystemTimeStamp());
			// Spinner position 0 is the "---Select---" placeholder, so position p maps to list
			// index p - 1. With no mode selected (no outstation amount) the id stays "".
			int motPosition = ((LabelledSpinner) findViewById(R.id.activity_claims_travel_by_spinner_id)).getSpinner().getSelectedItemPosition();
			osMotId = motPosition > 0 ? String.valueOf(getTempOutSourceMOTListAdapter(ClaimsVisitDetailsAct.this).get(motPosition - 1).getMotId()) : "";

			// The total starts from the local amount; for example totalAmount 50.0 with outstation
			// "200", food "120" and other "30" gives 400.0. A non-numeric field throws
			// NumberFormatException here.
			totalClaimAmount = totalClaimAmount + totalAmount.floatValue();

			if (!((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString().equals("")) {
				totalClaimAmount = totalClaimAmount + Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString());
			}
			if (!((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString().equals("")) {
				Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString());
				totalClaimAmount = totalClaimAmount + 0.0F;
			}
			if (!((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString().equals("")) {
				totalClaimAmount = totalClaimAmount + Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString());
			}
			if (!((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString().equals("")) {
				totalClaimAmount = totalClaimAmount + Float.parseFloat(((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString());
			}

			String totalCliamAmountstring = String.valueOf(totalClaimAmount);
			// The totals go out as Double text, so 12.5 becomes "12.5" and zero becomes "0.0".
			kmsTravelled = String.valueOf(totalDistance);
			localClaimAmount = String.valueOf(totalAmount);

			// Amounts are sent as typed, so an empty field is sent as "".
			osClaimAmount = ((AppCompatEditText) findViewById(R.id.fragment_clames_outstation_rate_id)).getText().toString();
			hotelClaimAmount = ((AppCompatEditText) findViewById(R.id.fragment_clames_lodging_rate_id)).getText().toString();
			foodClaimAmount = ((AppCompatEditText) findViewById(R.id.fragment_clames_food_rate_id)).getText().toString();
			othersClaimAmount = ((AppCompatEditText) findViewById(R.id.fragment_clames_other_rate_id)).getText().toString();
			// Attachments are the base64 strings from the getters; "" is sent for a kind with no
			// image.
			osClaimAttachment = getOutstationImage();
			hotelClaimAttachment = getLodgingImage();
			foodClaimAttachment = getFoodImage();
			othersClaimAttachment = getOtherImage();
			localClaimAttachment = getLocalImage();

		}

		@Override
		protected Object doInBackground(Object[] objects) {
			HashMap<String, String> params = new HashMap<>();
			params.put("UserId", userId);
			params.put("RefNo", refNo);
			params.put("KMsTravelled", kmsTravelled);
			params.put("LocalClaimAmount", localClaimAmount);
			params.put("LocalClaimAttachment", localClaimAttachment);
			params.put("OSMOTID", osMotId);
			params.put("OSClaimAmount", osClaimAmount);
			params.put("OSClaimAttachment", osClaimAttachment);
			params.put("FoodClaimAmount", foodClaimAmount);
			params.put("FoodClaimAttachment", foodClaimAttachment);
			params.put("HotelClaimAmount", hotelClaimAmount);
			params.put("HotelClaimAttachment", hotelClaimAttachment);
			params.put("OthersClaimAmount", othersClaimAmount);
			params.put("OthersClaimAttachment", othersClaimAttachment);
			// ClaimDate is the visit date from the intent, not today's date.
			params.put("ClaimDate", visitDate);

			System.out.println("yyyyyyyyyyyyy-------PostClaimDataToServer--doInBackground---------" + params.toString());
			// The server reply is returned as the task result and cast to String in onPostExecute.
			return ServerConnectionUtils.performPostCall("https://accounts.claims-service.example/api/PostAddClaims/", params);
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			dismissProgressDialog();
			// The reply must be a String; the catch below covers bodies that are not valid JSON.
			String result = (String) o;
			System.out.println("yyyyyyyyyyyyy-------PostClaimDataToServer-----------" + result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only Success == 1 shows the server message and closes the screen. Any other
				// value, or a body that is not JSON, leaves the form open and says the claim was
				// not saved.
				if (jsonObject.getInt("Success") == 1) {
					Toast.makeText(ClaimsVisitDetailsAct.this, jsonObject.getString("Msg") + "", Toast.LENGTH_SHORT).show();
					// Closing the screen after success returns to the previous one.
					finish();
				} else {
					// A Success other than 1 keeps the form open and shows the server's Msg.
					CommonFunc.alertDialogCommon(ClaimsVisitDetailsAct.this, getString(R.string.alert), jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonFunc.alertDialogCommon(ClaimsVisitDetailsAct.this, getString(R.string.internalError), "Claim not saved, please try again");
			}


		}
	}

	/**
	 * Static pass-through so code holding an instance can use the private distance helper; the
	 * result is in metres.
	 */
	public static float calculateDistanceBetween(ClaimsVisitDetailsAct runningAct, String startLatitude, String startLongitude, String endLatitude, String endLongitude) {
		return runningAct.CalculateDistanceFromLastLoc(startLatitude, startLongitude, endLatitude, endLongitude);
	}

	/**
	 * Returns the live list, not a copy, whose index p - 1 matches spinner position p.
	 */
	public static ArrayList<MotData> getTempOutSourceMOTListAdapter(ClaimsVisitDetailsAct runningAct) {
		return runningAct.TempOutSourceMOTListAdapter;
	}
	/**
	 * Replaces the instance's list and returns the list just set.
	 */
	public static ArrayList<MotData> setOutSourceModeOfDataListGlobel(ClaimsVisitDetailsAct runningAct, ArrayList<MotData> outSourceModeOfDataListGlobel) {
		return runningAct. outSourceModeOfDataListGlobel = outSourceModeOfDataListGlobel;
	}
	/**
	 * Returns the instance's current database object, which onResume replaces on every resume.
	 */
	public static OfflineDatabase getOfflineDatabase(ClaimsVisitDetailsAct runningAct){
		return runningAct.offlineDatabase;
	}
	public static ArrayList<MotData> getOutSourceModeOfDataListGlobel(ClaimsVisitDetailsAct runningAct) {
		return runningAct.outSourceModeOfDataListGlobel;
	}
	public static ArrayList<MotData> getTempOutSourceMOTListGlobel(ClaimsVisitDetailsAct runningAct){
		return runningAct.TempOutSourceMOTListGlobel;
	}

	/**
	 * Base64 accessors for each attachment kind; each setter stores the value and returns it, and
	 * storing "" marks the kind as having no image.
	 */
	public String getLodgingImage() {
		return image_64Byte_lodging;
	}

	public String setLodgingImage(String image_64Byte_lodging) {
		this.image_64Byte_lodging = image_64Byte_lodging;
		return image_64Byte_lodging;
	}

	public String getFoodImage() {
		return image_64Byte_food;
	}

	public String setFoodImage(String image_64Byte_food) {
		this.image_64Byte_food = image_64Byte_food;
		return image_64Byte_food;
	}

	public String getOutstationImage() {
		return image_64Byte_outstation;
	}

	public String setOutstationImage(String image_64Byte_outstation) {
		this.image_64Byte_outstation = image_64Byte_outstation;
		return image_64Byte_outstation;
	}

	public String setOtherImage( String image_64Byte_other) {
		this.image_64Byte_other = image_64Byte_other;
		return image_64Byte_other;

	}
	public String getOtherImage() {
		return image_64Byte_other;
	}

	public String setLocalImage(String image_64Byte_local) {
		this.image_64Byte_local = image_64Byte_local;
		return image_64Byte_local;
	}
	public String getLocalImage() {
		return image_64Byte_local;
	}

	/**
	 * Upserts each MOT from the reply by its id under OUT_SOURCE_MOT, then reloads the spinner
	 * from the database; an id seen twice in one reply is added once and then updated.
	 */
	@Override
	public void downloadMOTListSuccess(ModeOfTravelResModel data) {
		dismissProgressDialog();

		for (OutSourceMOT motData : data.getOutSourceMOP()) {

			// The numeric id is turned into text by string concatenation, and the same text is the
			// lookup and storage key.
			if (!offlineDatabase.isNewClaimMOTAlreadyPresent(motData.getOutSourceMOPId() + "", OUT_SOURCE_MOT)) {
				offlineDatabase.addnNewMotDetails(motData.getOutSourceMOP(), motData.getOutSourceMOPId() + "", OUT_SOURCE_MOT);
			} else {
				offlineDatabase.updateNewMOTDetails(motData.getOutSourceMOP(), motData.getOutSourceMOPId() + "", OUT_SOURCE_MOT);
			}
		}

		// The spinner is rebuilt from the database rather than straight from the reply, so it also
		// shows rows stored earlier.
		getTheOutSourceMOTDataModelFromTheServer();
	}

	@Override
	public void downloadMOTListFailure(String alertTitle, String message, boolean whichTwoButton) {
		// A failed download raises a notification and leaves the spinner with whatever it last
		// held.
		CommonFunc.showTheServiceClassErrorNotification(alertTitle, message, "NOTIFICATION_TYPE_NOTHING", this, true, false);
	}
}
