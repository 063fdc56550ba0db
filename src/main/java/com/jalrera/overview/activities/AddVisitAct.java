/*
 * Records one field visit: a complaint number, a customer name and remarks, a result and a status
 * chosen from chips built from the offline database, up to three photos, and the current position
 * with its address and its distance from the last submitted place. Coordinates arrive through
 * locationReceiver, which is registered from onResume to onStop. Each fix stores the coordinates,
 * recomputes the kilometres and then either resolves an address or shows the raw coordinates.
 * Photos come back through onActivityResult and are resized and base64-encoded into
 * visitImageModels, which VisitImageAdapter shows. On submit, both check-in checks and
 * validateAllFields must pass before a VisitsModel is built from this shared state and handed to
 * VisitPresenter, whose callbacks report the outcome.
 */
package com.jalrera.overview.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.model.DistanceMatrixAPI.DistanceMatrixResModel;
import com.jalrera.overview.model.LastSubmitedModel;
import com.jalrera.overview.model.ProblemStatus;
import com.jalrera.overview.model.TravelImageModel;
import com.jalrera.overview.model.VisitStatus;
import com.jalrera.overview.model.VisitStatusResModel;
import com.jalrera.overview.model.VisitsModel;
import com.jalrera.overview.mvp.presenter.VisitPresenter;
import com.jalrera.overview.mvp.presenterImp.VisitPresenterImp;
import com.jalrera.overview.mvp.views.VisitViews;
import com.jalrera.overview.phonestate.CustomPhoneStateListener;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.ConvertAddressUtils;
import com.jalrera.overview.utils.CurrrentLocationUtils;
import com.jalrera.overview.utils.ImageUtility;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the VisitViews target for VisitPresenterImp and as the click and chip-check listener
 * for its own views. The inner adapter, the task and the callbacks reach its private state through
 * the static helpers further down.
 */
public class AddVisitAct extends SupportActivity implements View.OnClickListener,
        VisitViews,ChipGroup.OnCheckedChangeListener {


    /**
     * Request code for photos that opencamera writes into a new MediaStore entry. It must differ
     * from SELECT_FILE and REQUEST_CAMERA, because onActivityResult tells the three apart only by
     * this number.
     */
    public static final int IMAGE_CAPTURE_CODE = 654;



    /**
     * Request code for the gallery chooser started by openGalary; its result carries the picked
     * image URI as the Intent data.
     */
    private final int SELECT_FILE = 20;
    /**
     * Request code for openCamera; its photo is read back from uriCachedBuffer and not from the
     * result Intent.
     */
    private final int REQUEST_CAMERA = 21;
    /**
     * Result chips are built from the problem statuses and status chips from the visit statuses.
     * onCreate must assign both groups before the load methods add chips to them.
     */
    public ChipGroup resultChipGroup;
    public ChipGroup statusChipGroup;
    /**
     * True only while locationReceiver is registered. This stops onResume from registering it
     * twice and stops unregisterLocationBroadcast from removing a receiver that is not registered.
     */
    private boolean isLocationBroadcastRegister;

    private Context mContext;
    /**
     * Latest coordinates, kept as text from the location broadcast. They stay null until the first
     * fix, and refreshKmTravelled parses them with Double.parseDouble.
     */
    private String currentLatitude;
    private String currentLongitude;
    /**
     * Holds one placeholder entry with isAddImageButton true plus the real photos, which are put
     * at the front. The placeholder therefore stays last, and a size of 1 means there are no
     * photos.
     */
    private LinkedList<TravelImageModel> visitImageModels = new LinkedList<>();
    private String selectedImagePath = "";
    private VisitImageAdapter travelImageAdapter = null;
    private CalculateTheDistance calculateTheDistance;
    private String attachment_b64 = "";
    private Uri uriCachedBuffer = null;// when using CameraIntent
    /**
     * Label and status id of the checked result chip and of the checked status chip. An empty
     * label means nothing is checked, and validateAllFields rejects that.
     */
    private String visitResultStr = "";
    private String visitResultStrId = "";
    private String visitStatusStr = "";
    private String visitStatusStrId = "";
    /**
     * Distance as text. It is rewritten by refreshKmTravelled, by the distance-service callback
     * and by CalculateTheDistance.
     */
    private String travelKm = "0";
    /**
     * The single progress dialog, or null when none is shown.
     */
    private Dialog dialog = null;
    private VisitPresenter visitPresenter = null;
    private boolean isMockLocEnabled = false;
    private Location locationCurrentOfUser = null;
    private Location locationLastVisit = null;
    /**
     * Starts true and is cleared only when the distance service returns a distance. While it is
     * true, the submitted remarks get an Offline- prefix.
     */
    public boolean isOffline = true;
    private ConvertAddressUtils convertAddressUtils = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * Status lists read from the offline database. onCheckedChanged looks up chip labels in them
     * to find the matching status id.
     */
    private ArrayList<VisitStatus> visitStatusArrayListGlobel = new ArrayList<>();
    private ArrayList<ProblemStatus> problemStatusArrayListGlobel = new ArrayList<>();
    /**
     * Target of the MediaStore entry made by opencamera, read back in onActivityResult for
     * IMAGE_CAPTURE_CODE.
     */
    public Uri cameraUri;

    /**
     * Adds one result chip for each stored problem status and creates the database helper on first
     * use. When none are stored, it asks the user to download them and shows a snackbar action
     * that opens SyncActivity.
     */
    private void loadProblemStatusTypes() {
        if (offlineDatabase == null) {
            offlineDatabase = new OfflineDatabase(mContext);
        }
        problemStatusArrayListGlobel = offlineDatabase.getAllProblemStatus();
        if (problemStatusArrayListGlobel.size() > 0) {
            for (final ProblemStatus problemStatus : problemStatusArrayListGlobel) {
               addStatusChip(problemStatus.getStatus(), 1);
            }
        } else {
            Toast.makeText(this, "Please Download Problem status", Toast.LENGTH_SHORT).show();
            CommonFunc.gotoScreenSnackBar(this,
                    "Download",
                    "Please Download Problem status",
                    findViewById(R.id.activity_add_visit_scroll_view),
                    new Intent(mContext, SyncActivity.class));
        }
    }

    /**
     * Works like loadProblemStatusTypes but for visit statuses, whose chips go to statusChipGroup
     * as chip type 2.
     */
    private void loadVisitStatusTypes() {
        if (offlineDatabase == null) {
            offlineDatabase = new OfflineDatabase(mContext);
        }
        visitStatusArrayListGlobel = offlineDatabase.getAllVisitStatus();
        if (visitStatusArrayListGlobel.size() > 0) {
            for (final VisitStatus visitStatus : visitStatusArrayListGlobel) {
                addStatusChip(visitStatus.getStatus(),2);
            }
        } else {
            Toast.makeText(this, "Please Download Visit status", Toast.LENGTH_SHORT).show();
            CommonFunc.gotoScreenSnackBar(this,
                    "Download",
                    "Please Download Visit status",
                    findViewById(R.id.activity_add_visit_scroll_view),
                    new Intent(mContext, SyncActivity.class));
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure. It focuses the field where
     * there is one, marks it with an empty error and shows an alert. It returns true only when
     * every check passes.
     */
    private boolean validateAllFields() {
        if (((AppCompatEditText)
                findViewById(R.id.activity_add_visit_complaint_no_edittext_id)).getText().toString().trim().isEmpty()) {
            findViewById(R.id.activity_add_visit_complaint_no_edittext_id).requestFocus();
            ((AppCompatEditText) findViewById(R.id.activity_add_visit_complaint_no_edittext_id)).setError("");
            CommonFunc.commonDialog(mContext, getString(R.string.alert),
                    "Enter Complaint No",
                    false,
                    this,
                    findViewById(R.id.activity_add_visit_scroll_view));

            return false;
        } else if (((AppCompatEditText)
                findViewById(R.id.activity_add_visit_customer_name_edittext_id)).getText().toString().trim().isEmpty()) {

            findViewById(R.id.activity_add_visit_customer_name_edittext_id).requestFocus();
            ((AppCompatEditText) findViewById(R.id.activity_add_visit_customer_name_edittext_id)).setError("");
            CommonFunc.commonDialog(mContext, getString(R.string.alert),
                    "Enter Customer Name",
                    false,
                    this,
                    findViewById(R.id.activity_add_visit_scroll_view));

            return false;
        } else if (((AppCompatEditText)
                findViewById(R.id.activity_add_visit_km_travelled_id)).getText().toString().trim().isEmpty()||((AppCompatEditText)
                findViewById(R.id.activity_add_visit_km_travelled_id)).getText().toString().equals("NA")) {
            // The km field also fails when it holds NA, not only when it is blank.
            findViewById(R.id.activity_add_visit_km_travelled_id).requestFocus();
            ((AppCompatEditText) findViewById(R.id.activity_add_visit_km_travelled_id)).setError("");
            CommonFunc.commonDialog(mContext, getString(R.string.alert),
                    "Unable to get kms click refresh",
                    false,
                    this,
                    findViewById(R.id.activity_add_visit_scroll_view));

            return false;
        } else if (((AppCompatEditText)
                findViewById(R.id.activity_add_visit_location_edittext_id)).getText().toString().trim().isEmpty()) {
            findViewById(R.id.activity_add_visit_location_edittext_id).requestFocus();
            ((AppCompatEditText) findViewById(R.id.activity_add_visit_location_edittext_id)).setError("");
            CommonFunc.commonDialog(mContext, getString(R.string.alert),
                    "Unable to get current location click location",
                    false,
                    this,
                    findViewById(R.id.activity_add_visit_scroll_view));

            return false;
        } else if (visitResultStr.isEmpty()) {
            CommonFunc.commonDialog(mContext, getString(R.string.alert),
                    "Select visit result",
                    false,
                    this,
                    findViewById(R.id.activity_add_visit_scroll_view));

            return false;
        } else if (visitImageModels.size() <= 1) {
            CommonFunc.commonDialog(mContext, getString(R.string.alert),
                    "Select attachment",
                    false,
                    this,
                    findViewById(R.id.activity_add_visit_scroll_view));

            return false;
        } else if (visitStatusStr.isEmpty() || currentLongitude == null || currentLatitude == null) {
            CommonFunc.commonDialog(mContext, getString(R.string.alert),
                    "Select visit status",
                    false,
                    this,
                    findViewById(R.id.activity_add_visit_scroll_view));

            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_add_visit_button_id:
                // The two check-in checks run first. When either returns false nothing more
                // happens here; each check is given the prompt message, the button text and the
                // scroll view. validateAllFields runs only when both pass.
                if (!PreferenceUtils.getIsUserCheckedInManually(this, true,
                        this,
                        findViewById(R.id.activity_add_visit_scroll_view),
                        getString(R.string.please_check_in),
                        getString(R.string.checkin_button_name))) {
                } else if (!PreferenceUtils.isCheckInDataMatchTodayDate(this,
                        null, true, this,
                        findViewById(R.id.activity_add_visit_scroll_view),
                        getString(R.string.previous_day_not_check_out_message),
                        getString(R.string.checkout_button_name))) {
                } else if (validateAllFields()) {

                    // Joins the base64 text of every real photo with commas and skips the
                    // placeholder. For photos A then B the result is A,B. New photos go to the
                    // front of the list, so the newest photo comes first.
                    String attachment_b64_temp="";
                    if (visitImageModels.size() > 1) {
                        ArrayList<TravelImageModel> tempVisitImageModels=new ArrayList<>();
                        for (int i = 0; i < visitImageModels.size(); i++) {
                            if(!visitImageModels.get(i).isAddImageButton()){
                                tempVisitImageModels.add(visitImageModels.get(i));
                            }
                        }
                        for (int i = 0; i < tempVisitImageModels.size(); i++) {
                            if (tempVisitImageModels.size() == 1||attachment_b64_temp.isEmpty()) {
                                attachment_b64_temp = tempVisitImageModels.get(i).get_b64String();
                            } else {
                                attachment_b64_temp = attachment_b64_temp + "," + tempVisitImageModels.get(i).get_b64String();
                            }
                        }
                    }

                    attachment_b64=attachment_b64_temp;

                    VisitsModel visitsModel = new VisitsModel();
                    visitsModel.setSyncStatus("1");
                    visitsModel.setReferenceId("" + CommonFunc.getCurrentSystemTimeStamp());
                    visitsModel.setTime(CommonFunc.getCurrentTimeDate());
                    visitsModel.setDate("" + CommonFunc.getCurrentSystemTimeStamp());
                    visitsModel.setKm(travelKm.equals("0")?"0":travelKm);
                    visitsModel.setName(((AppCompatEditText) findViewById(R.id.activity_add_visit_customer_name_edittext_id)).getText().toString());
                    visitsModel.setStatus(visitStatusStr);
                    visitsModel.setResult(visitResultStr);
                    visitsModel.setStatusId(visitStatusStrId);
                    visitsModel.setResultId(visitResultStrId);
                    LastSubmitedModel thelastSubmitedAddress = PreferenceUtils.getThelastSubmitedAddress(mContext);
                    // A first visit, with no last submitted place, starts from where it is made.
                    visitsModel.setLstLongitude(thelastSubmitedAddress == null ? currentLongitude : thelastSubmitedAddress.getLastSubmitedAddressLng());
                    visitsModel.setLstLatitude(thelastSubmitedAddress == null ? currentLatitude : thelastSubmitedAddress.getLastSubmitedAddressLat());
                    visitsModel.setLstAddress(thelastSubmitedAddress == null ? "NA" : thelastSubmitedAddress.getLastSubmitedAddress());
                    visitsModel.setCurLongitude(currentLongitude);
                    visitsModel.setCurLatitude(currentLatitude);
                    // When no address could be resolved, the field holds the coordinate fallback
                    // ending in Location: NA, and only NA is sent.
                    visitsModel.setCurAddress(((AppCompatEditText) findViewById(R.id.activity_add_visit_location_edittext_id)).getText().toString().contains("Location: NA")?"NA":((AppCompatEditText) findViewById(R.id.activity_add_visit_location_edittext_id)).getText().toString());
                    visitsModel.setComplaintNo(((AppCompatEditText) findViewById(R.id.activity_add_visit_complaint_no_edittext_id)).getText().toString());
                    visitsModel.setAttachments(attachment_b64_temp);
                    // The Offline- prefix is added whenever isOffline is still true at submit
                    // time.
                    visitsModel.setRemarks((isOffline ? "Offline- " : "") + ((AppCompatEditText) findViewById(R.id.activity_add_visit_remarks_edittext_id)).getText().toString());
                    // Comes from the last location broadcast and is sent as the text true or
                    // false.
                    visitsModel.setIsMock("" + isMockLocEnabled);
                    visitsModel.setNetworkType(NetworkUtils.getNetworkConnectionType(mContext));
                    visitsModel.setSignalStrength(PreferenceUtils.getlatestSignalStatus(mContext));
                    // batterylevel filled this in onResume, so it is the level when the screen was
                    // last resumed, not the level at this click.
                    visitsModel.setBatteryPresentage(tempBatteryStatus);

                    System.out.println("aaaaaaaaaaaaa-------visitsModel-------" + new Gson().toJson(visitsModel));
                    // The presenter replies through visitAddedSuccesssfully or visitAddedFailure.
                    visitPresenter.addVisitFromPresenter(mContext, visitsModel);
                }

                break;
            // Recomputes the distance from the stored coordinates, so it needs a location fix
            // first.
            case R.id.activity_add_visit_km_refresh:
                refreshKmTravelled();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the straight-line distance in metres between the current and last-visit locations as
     * text, such as 1234.5. refreshKmTravelled parses this the same way as the online value, and
     * it sets both locations just before calling here.
     */
    private String CalculateTheDistanceFromLastLocWhenOffline() {
        Location locationCurrentTemp = new Location("locationCurrent");
        locationCurrentTemp.setLatitude(locationCurrentOfUser.getLatitude());
        locationCurrentTemp.setLongitude(locationCurrentOfUser.getLongitude());
        Location locationLastTemp = new Location("locationPrevious");
        locationLastTemp.setLatitude(locationLastVisit.getLatitude());
        locationLastTemp.setLongitude(locationLastVisit.getLongitude());
        float distance = locationCurrentTemp.distanceTo(locationLastTemp);
        return (double) distance + "";
    }

    /**
     * Makes one checkable chip. Type 1 goes to the result group and type 2 to the status group; a
     * chip of any other type is never added to a view.
     */
    private void addStatusChip(final String label, final int chipType) {
        Chip chip = new Chip(mContext);
        chip.setText(label);
        chip.setCheckable(true);
        chip.setGravity(Gravity.CENTER);
        if (chipType == 1) {
            resultChipGroup.addView(chip);
        } else if (chipType == 2) {
            statusChipGroup.addView(chip);
        }
    }

    /**
     * Stores the photo as base64 text together with its bitmap at the front of the list, so the
     * placeholder stays last. It then redraws the list and closes the progress dialog opened in
     * onActivityResult. travelImageAdapter must already exist.
     */
    private void addattachmentImageToLinkedList(Bitmap uploadImageBitmap) {
        String imageSting = ImageUtility.convertImageToBase64(uploadImageBitmap, mContext);
        visitImageModels.addFirst(new TravelImageModel(imageSting, uploadImageBitmap, false, selectedImagePath));
        selectedImagePath = "";
        travelImageAdapter.notifyDataSetChanged();
        dismissProgressDialog();
    }

    /**
     * Starts a location request through CurrrentLocationUtils. This screen takes coordinates only
     * from locationReceiver.
     */
    private void fillLocationColomns() {
        CurrrentLocationUtils utils = new CurrrentLocationUtils();
        utils.getLatLngFromUtilClass(mContext, this, true);
    }

    /**
     * Resolves an address for the coordinates. An answer of NA means none was found: the field
     * then gets the raw coordinates followed by Location: NA, the my-location button is shown, and
     * an alert warns that the km figure may be off.
     */
    private void findAddressAfterReceivingLoc(double lat, double lon) {
        convertAddressUtils.getAddressFromLatLng(lat,
                lon,
                new ConvertAddressUtils.OnLastUpdatedAddressResponce() {
                    @Override
                    public void success(String address) {
                        if (!address.equals("NA")) {
                            ((AppCompatEditText) findViewById(R.id.activity_add_visit_location_edittext_id))
                                    .setText(address);
                            findViewById(R.id.activity_add_visit_my_location).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.activity_add_visit_my_location).setVisibility(View.VISIBLE);
                            ((AppCompatEditText) findViewById(R.id.activity_add_visit_location_edittext_id))
                                    .setText("Latitude: " + getCurrentLatitude(AddVisitAct.this)
                                            + "\nLongitude: " + getCurrentLongitude(AddVisitAct.this)
                                            + "\nLocation: NA");
                            CommonFunc.alertDialogCommon(getActivityContext(AddVisitAct.this),
                                    getString(R.string.alert),
                                    "Unable to show address because of internet connectivity.\nTravelled Km also not accurate");
                        }
                    }
                });
    }

    /**
     * Asks the distance matrix service for the distance from the last visit to the current place,
     * so both Location fields must already be set. A non-OK status or a network error sets the km
     * field to 0, shows the refresh button and leaves isOffline true.
     */
    private void googleMapsAPI() {



        System.out.println("--------bbbbbbb------googleMapsAPI-----" + "https://maps.googleapis.com/");

        Call<DistanceMatrixResModel> call = ApiUtils.getAPIService("https://maps.googleapis.com/").callToGetDistanceMatrixApi(
                locationLastVisit.getLatitude() + "," + locationLastVisit.getLongitude(),
                locationCurrentOfUser.getLatitude() + "," + locationCurrentOfUser.getLongitude(),
                "YOUR_GOOGLE_MAPS_API_KEY");

        call.enqueue(new Callback<DistanceMatrixResModel>() {
            @Override
            public void onResponse(Call<DistanceMatrixResModel> call, Response<DistanceMatrixResModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body().getStatus().equals("OK")) {
                    if (response.body().getRows().get(0).getElements().get(0).getStatus().equals("OK")) {
                        // The service reports the distance in metres. For example, 12340 becomes
                        // 12.34 km, formatted with two decimals.
                        Long distance = response.body().getRows().get(0).getElements().get(0).getDistance().getValue();
                        float distanceValue = distance / 1000.0F;
                        System.out.println("--------bbbbbbb------distance-----" + distance);
                        System.out.println("--------bbbbbbb------distanceValue---%.02f--" + String.format("%.02f", distanceValue));
                        travelKm = String.format("%.02f", distanceValue);
                        ((AppCompatEditText) findViewById(R.id.activity_add_visit_km_travelled_id)).setText(travelKm + "");
                        findViewById(R.id.activity_add_visit_km_refresh).setVisibility(View.GONE);
                        isOffline = false;
                    } else {
                        isOffline = true;
                        ((AppCompatEditText) findViewById(R.id.activity_add_visit_km_travelled_id)).setText("0");
                        findViewById(R.id.activity_add_visit_km_refresh).setVisibility(View.VISIBLE);
                        CommonFunc.commonDialog(getActivityContext(AddVisitAct.this), getString(R.string.alert), "Click refresh for KM's", false, AddVisitAct.this, findViewById(R.id.activity_add_visit_scroll_view));

                    }
                } else {
                    isOffline = true;
                    ((AppCompatEditText) findViewById(R.id.activity_add_visit_km_travelled_id)).setText("0");
                    findViewById(R.id.activity_add_visit_km_refresh).setVisibility(View.VISIBLE);
                    CommonFunc.commonDialog(getActivityContext(AddVisitAct.this), getString(R.string.alert), "Click refresh for KM's", false, AddVisitAct.this, findViewById(R.id.activity_add_visit_scroll_view));

                }
            }

            @Override
            public void onFailure(Call<DistanceMatrixResModel> call, Throwable t) {
                dismissProgressDialog();
                isOffline = true;
                ((AppCompatEditText) findViewById(R.id.activity_add_visit_km_travelled_id)).setText("0");
                findViewById(R.id.activity_add_visit_km_refresh).setVisibility(View.VISIBLE);
                CommonFunc.commonDialog(getActivityContext(AddVisitAct.this), getString(R.string.alert), "Click refresh for KM's", false, AddVisitAct.this, findViewById(R.id.activity_add_visit_scroll_view));
            }
        });
    }

    /**
     * Makes an empty MediaStore image entry and asks the camera app to write into it. cameraUri
     * keeps that target so onActivityResult can read the photo under IMAGE_CAPTURE_CODE.
     */
    private void opencamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put("description", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE);
    }

    /**
     * Decodes the whole file at the URI into a bitmap. It returns null when opening throws
     * IOException or when BitmapFactory cannot decode the data.
     */
    private Bitmap uriToBitmap(Uri selectedFileUri) {
        Bitmap image = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(selectedFileUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Offers gallery or camera. Each choice checks its permissions first and only opens a
     * permission prompt when they are missing, so after granting them the user must choose again.
     */
    private void selectUploadImage() {
        AlertDialog.Builder uploadOptionsDialog = new AlertDialog.Builder(mContext);
        uploadOptionsDialog.setTitle("Upload Pictures Option");
        uploadOptionsDialog.setMessage("How do you want to set your picture?");
        uploadOptionsDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (PermissionUtils.checkStoragePermission(getActivityContext(AddVisitAct.this))) {
                    openGalary();
                } else {
                    PermissionUtils.openPermissionDialog(getActivityContext(AddVisitAct.this), "Please grant Storage Permission");
                }

            }
        });
        uploadOptionsDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(getActivityContext(AddVisitAct.this))) {
                    opencamera();
                } else {
                    PermissionUtils.openPermissionDialog(getActivityContext(AddVisitAct.this), "Please grant Camera and Storage Permission");
                }
            }
        });
        uploadOptionsDialog.create().show();
    }

    /**
     * Glide loads the image asynchronously. On success the image is resized with getResizedBitmap
     * and added to the list. On failure only the progress dialog is closed, so it does not stay on
     * screen.
     */
    private void loadImageFromUri(Uri fullPhotoUri) {
        // Use Glide to fill the bitmap
        Glide.with(mContext)
                .asBitmap()
                .load(fullPhotoUri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            Bitmap bitmap = ImageUtility.getResizedBitmap(resource, 400);
                            addAttachmentFromBitmap(AddVisitAct.this, bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * The result Intent is not read here; the photo comes from uriCachedBuffer, which openCamera
     * set.
     */
    private void onCaptureImageResult(Intent intent) {
        loadImageFromUri(uriCachedBuffer);
    }

    /**
     * The chooser returns the picked image URI as the Intent data.
     */
    private void onSelectFromGalleryResult(Intent data) {
        loadImageFromUri(data.getData());
    }

    /**
     * Resets the list to just the add-image placeholder and attaches a new adapter to a horizontal
     * list. This must run before any photo is added, because addattachmentImageToLinkedList
     * notifies travelImageAdapter.
     */
    private void setTheInitialPlaceholderImage() {
        visitImageModels.clear();
        visitImageModels.add(new TravelImageModel(null, null, true, selectedImagePath));
        travelImageAdapter = new VisitImageAdapter();
        ((RecyclerView) findViewById(R.id.fragment_direct_add_imege_recycleview)).setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) findViewById(R.id.fragment_direct_add_imege_recycleview)).setAdapter(travelImageAdapter);
    }

    /**
     * After a saved visit, stops and restarts the service through CommonFunc, shows the success
     * message and closes the screen.
     */
    @Override
    public void visitAddedSuccesssfully(String successMsg) {
        CommonFunc.stopService(this);
        CommonFunc.startService(this);
        CommonFunc.commonDialog(mContext, getString(R.string.success),
                successMsg,
                false,
                AddVisitAct.this,
                findViewById(R.id.activity_add_visit_scroll_view));
        finish();
    }

    /**
     * Shows the error with the tag as its title and passes backtoHome on to commonDialog.
     */
    @Override
    public void visitAddedFailure(String errorMsg, String tag, boolean backtoHome) {
        CommonFunc.commonDialog(mContext, tag,
                errorMsg,
                backtoHome,
                AddVisitAct.this,
                findViewById(R.id.activity_add_visit_scroll_view));
    }

    @Override
    public void visitsDownloadedSuccessFully(ArrayList<VisitsModel> visitsModelArrayList, boolean isShowGoToDashboard) {

    }

    @Override
    public void visitsDownloadedFailed(String errorMsg, String tag, boolean backtoHome, boolean isShowInternetCheckIN) {
        //no need this method in add visit Act
    }

    @Override
    public void visitStatusDownloadSuccess(VisitStatusResModel visitStatusResModel) {
        //no need this method in add visit Act
    }

    @Override
    public void visitStatusDownloadFailure(String errorMsg, String tag, boolean backtoHome) {
        //no need this method in add visit Act
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including a cancelled one, clears the path kept for the next photo.
        selectedImagePath = "";
        // A progress dialog is shown only for an OK result. It is dismissed in
        // addattachmentImageToLinkedList once the picture has been added, or as soon as no picture
        // can be had. For the gallery and cache-camera paths that happens after Glide finishes
        // loading asynchronously.
        if (resultCode == RESULT_OK) {
            showProgressDialog();
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == IMAGE_CAPTURE_CODE) {
                // This request code comes from opencamera, which stored the target in cameraUri.
                // uriToBitmap returns null if the file cannot be opened; cameraUri is null when
                // the screen was made again while the camera was open. No picture, no attachment.
                Bitmap resizedBitmap = cameraUri == null ? null : ImageUtility.getResizedBitmap(uriToBitmap(cameraUri), 400);
                if (resizedBitmap != null) {
                    addattachmentImageToLinkedList(resizedBitmap);
                } else {
                    dismissProgressDialog();
                }
            }
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED stops other apps from sending broadcasts to this receiver. If
     * registering throws, the flag stays false and the next onResume tries again.
     */
    private void registerLocationBroadCastStuff() {
        try {
            ContextCompat.registerReceiver(this, locationReceiver,
                    new IntentFilter("LOCATION_SERVICE_COMMON_BROADCAST_NAME"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            isLocationBroadcastRegister = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag even when nothing was registered; an exception from unregisterReceiver is
     * only printed.
     */
    private void unregisterLocationBroadcast() {
        try {
            if (isLocationBroadcastRegister) {
                unregisterReceiver(locationReceiver);
            }
            isLocationBroadcastRegister = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a location fix from the broadcast. It stores the coordinates and the mock flag
     * first, because refreshKmTravelled parses them. It then resolves an address when online, or
     * shows the raw coordinates when offline.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every location broadcast closes the progress dialog, whether or not it carries
            // coordinates.
            dismissProgressDialog();
            if (intent.getAction().equals("LOCATION_SERVICE_COMMON_BROADCAST_NAME")) {
                // Both coordinate extras must be non-empty. Otherwise the my-location button is
                // shown together with an alert.
                if (!intent.getStringExtra("LOCATION_SERVICE_COMMON_LATITUDE").isEmpty() && !intent.getStringExtra("LOCATION_SERVICE_COMMON_LONGITUDE").isEmpty()) {
                    currentLatitude = intent.getStringExtra("LOCATION_SERVICE_COMMON_LATITUDE");
                    currentLongitude = intent.getStringExtra("LOCATION_SERVICE_COMMON_LONGITUDE");
                    isMockLocEnabled = intent.getBooleanExtra("LOCATION_SERVICE_COMMON_MOCK_LOCATION", false);
                    NetworkUtils.isConnected(getActivityContext(AddVisitAct.this));
                    refreshKmTravelled();
                    if (!NetworkUtils.isConnected(getActivityContext(AddVisitAct.this))) {
                        ((AppCompatEditText) findViewById(R.id.activity_add_visit_location_edittext_id))
                                .setText("Latitude: " + currentLatitude
                                        + "\nLongitude: " + currentLongitude
                                        + "\nLocation: NA");
                        CommonFunc.alertDialogCommon(getActivityContext(AddVisitAct.this),
                                getString(R.string.alert),
                                "Unable to show address because of internet connectivity. \nTravelled Km also not accurate");
                        findViewById(R.id.activity_add_visit_my_location).setVisibility(View.GONE);
                    } else {
                        runFindAddressAfterReceivingLoc(AddVisitAct.this, Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude));
                    }
                } else {
                    findViewById(R.id.activity_add_visit_my_location).setVisibility(View.VISIBLE);
                    CommonFunc.commonDialog(getActivityContext(AddVisitAct.this),
                            getString(R.string.alert),
                            "Unable to get the location switch on internet and try again",
                            false,
                            AddVisitAct.this,
                            findViewById(R.id.activity_add_visit_scroll_view));
                }
            }
        }
    };

    /**
     * The static helpers from here on give the inner adapter, the task and the callbacks access to
     * private members through an explicit instance.
     */
    public static void runLoadVisitStatusTypes(final AddVisitAct addVisitAct) {
        addVisitAct.loadVisitStatusTypes();
    }

    public static String getTravelKm(AddVisitAct addVisitAct) {
        return addVisitAct.travelKm;
    }

    public static String setTravelKm(AddVisitAct addVisitAct,String travelKm) {
        addVisitAct.travelKm=travelKm;
        return travelKm;
    }

    public static void addAttachmentFromBitmap(AddVisitAct addVisitAct, Bitmap bitmap) {
        addVisitAct.addattachmentImageToLinkedList(bitmap);
    }

    public static LinkedList getVisitImageModels(AddVisitAct addVisitAct) {
        return  addVisitAct.visitImageModels;
    }
    public static Location setLocationLastVisit(AddVisitAct addVisitAct, Location locationLastVisit) {
        addVisitAct.locationLastVisit=locationLastVisit;
        return locationLastVisit;
    }
    public static Location getLocationLastVisit(AddVisitAct addVisitAct) {
        return addVisitAct.locationLastVisit;
    }

    public static Location getLocationCurrentOfUser(AddVisitAct addVisitAct) {
        return addVisitAct.locationCurrentOfUser;
    }

    /**
     * Computes the distance from the stored last-submitted place to locationCurrentOfUser on a
     * background thread and shows a progress dialog while it runs. A stored last-submitted place
     * and a current location must both exist. onStop cancels the task if it is still running.
     */
    public class CalculateTheDistance extends AsyncTask<Void, Void, Float> {

        private CalculateTheDistance() {
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        public final Float doInBackground(Void... voids) {
            LastSubmitedModel thelastSubmitedAddress = PreferenceUtils.getThelastSubmitedAddress(getActivityContext(AddVisitAct.this));
            // Overwrites the shared locationLastVisit field with the stored place, parsing its
            // coordinates from text.
            locationLastVisit = new Location("locationLastVisit");
            locationLastVisit.setLatitude(Double.parseDouble(thelastSubmitedAddress.getLastSubmitedAddressLat()));
            locationLastVisit.setLongitude(Double.parseDouble(thelastSubmitedAddress.getLastSubmitedAddressLng()));
            // distanceTo returns the distance in metres.
            return locationLastVisit.distanceTo(getLocationCurrentOfUser(AddVisitAct.this));
        }

        @Override
        public final void onPostExecute(Float distance) {
            super.onPostExecute(distance);
            System.out.println("mmmmmmmmmmmmmmmm------onPostExecute-----" + distance);
            // Skips the update when the screen is no longer present.
            if (CommonFunc.isActivityPresent(AddVisitAct.this)) {
                dismissProgressDialog();
                // For example, 1500 metres becomes 1.50 km. A zero distance shows 0 and leaves the
                // refresh button visible.
                float kms = distance / 1000;
                System.out.println("mmmmmmmmmmmmmmmm------kms-----" + kms);
                travelKm = String.format("%.02f", kms);
                ((AppCompatEditText) findViewById(R.id.activity_add_visit_km_travelled_id)).setText(String.format("%.02f", kms));
                findViewById(R.id.activity_add_visit_km_refresh).setVisibility(View.GONE);
                if (kms == 0) {
                    ((AppCompatEditText) findViewById(R.id.activity_add_visit_km_travelled_id)).setText("0");
                    findViewById(R.id.activity_add_visit_km_refresh).setVisibility(View.VISIBLE);
                }

            }
        }
    }

    private void openGalary() {
        Intent target = new Intent();
        target.setType("image/*");
        target.setAction(Intent.ACTION_GET_CONTENT);
        Intent intentChooser = Intent.createChooser(target, "Select File");
        startActivityForResult(intentChooser, SELECT_FILE);
    }

    /**
     * Prepares a cache-folder URI named after the current time in seconds and lets the camera app
     * read and write it. The result arrives under REQUEST_CAMERA.
     */
    private void openCamera() {
        uriCachedBuffer=null;
        uriCachedBuffer = ImageUtility.saveImageInCachaFolder(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + "", mContext);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static Context getActivityContext(AddVisitAct addVisitAct) {
        return addVisitAct.mContext;
    }

    public static String getCurrentLatitude(AddVisitAct addVisitAct) {
        return addVisitAct.currentLatitude;
    }

    public static String setCurrentLatitude(AddVisitAct addVisitAct, String currentLatitude) {
        addVisitAct.currentLatitude = currentLatitude;
        return currentLatitude;
    }

    public static String getCurrentLongitude(AddVisitAct addVisitAct) {
        return addVisitAct.currentLongitude;
    }

    public static String setCurrentLongitude(AddVisitAct addVisitAct, String currentLongitude) {
        addVisitAct.currentLongitude = currentLongitude;
        return currentLongitude;
    }

    public static boolean setMockLocEnabled(AddVisitAct addVisitAct, boolean mockLocation) {
        addVisitAct.isMockLocEnabled=mockLocation;
        return mockLocation;
    }

    public static void runOpenCameraWithMediaStore(AddVisitAct addVisitAct) {
        addVisitAct.opencamera();
    }

    public static void runOpenGalary(AddVisitAct addVisitAct) {
        addVisitAct.openGalary();
    }

    public static void runSelectUploadImage(AddVisitAct addVisitAct) {
        addVisitAct.selectUploadImage();
    }

    public static void runFindAddressAfterReceivingLoc(AddVisitAct addVisitAct, double lat, double lon) {
        addVisitAct.findAddressAfterReceivingLoc(lat, lon);
    }

    public static void runLoadProblemStatusTypes(final AddVisitAct addVisitAct) {
        addVisitAct.loadProblemStatusTypes();
    }

    /**
     * Inflates the screen layout into the content_support container of the base layout and wires
     * the toolbar back arrow to onBackPressed.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_addvisit, contentView);
        getSupportActionBar().setTitle("Add Visit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The presenter, the click listeners and the address helper are set up before
        // fillLocationColomns asks for a location.
        visitPresenter = new VisitPresenterImp(this);
        findViewById(R.id.activity_add_visit_button_id).setOnClickListener(this);
        findViewById(R.id.activity_add_visit_km_refresh).setOnClickListener(this);
        convertAddressUtils = new ConvertAddressUtils(mContext);
        fillLocationColomns();
        // The chip groups must be assigned before the status loaders below add chips to them.
        resultChipGroup = findViewById(R.id.activity_add_visit_result_id);
        statusChipGroup = findViewById(R.id.activity_add_visit_status_id);
        resultChipGroup.setOnCheckedChangeListener(this);
        statusChipGroup.setOnCheckedChangeListener(this);
        // onCreate already runs on the UI thread, so runOnUiThread runs each loader at once, in
        // order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    runLoadVisitStatusTypes(AddVisitAct.this);
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    runLoadProblemStatusTypes(AddVisitAct.this);
                }
            }
        });
        setTheInitialPlaceholderImage();
    }

    /**
     * Shows visitImageModels in a horizontal list. The placeholder draws an add icon with no
     * delete button; each photo draws its bitmap with a delete button.
     */
    public class VisitImageAdapter extends RecyclerView.Adapter<VisitImageAdapter.TravelImageHolder> {

        private VisitImageAdapter() {
        }

        @Override
        public VisitImageAdapter.TravelImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivityContext(AddVisitAct.this)).inflate(R.layout.fragment_travel_image_row, parent, false);
            return new VisitImageAdapter.TravelImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final TravelImageHolder holder, int position) {
            // The position is read again at click time, so a click uses the row's current position
            // even after earlier rows were removed.
            if (((TravelImageModel) getVisitImageModels(AddVisitAct.this)
                    .get(holder.getAdapterPosition()))
                    .isAddImageButton()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(getActivityContext(AddVisitAct.this), R.drawable.ic_add_image));
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(
                        ((TravelImageModel) getVisitImageModels(AddVisitAct.this).get(holder.getAdapterPosition())).getBitmap());
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((TravelImageModel) getVisitImageModels(AddVisitAct.this)
                            .get(holder.getAdapterPosition()))
                            .isAddImageButton()) {
                        // The size includes the placeholder, so the picker opens only while there
                        // are at most two photos. With three photos the size is 4 and the limit
                        // toast is shown instead.
                        if (getVisitImageModels(AddVisitAct.this).size() < 4) {
                            runSelectUploadImage(AddVisitAct.this);
                        } else {
                            Toast.makeText(getActivityContext(AddVisitAct.this), "Maximum image upload limit is 3.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the photo at the row's current position and redraws every row.
                    getVisitImageModels(AddVisitAct.this).remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return getVisitImageModels(AddVisitAct.this).size();
        }

        public class TravelImageHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView imageView = null;
            public AppCompatImageView deleteImageView = null;

            public TravelImageHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteImageView = view.findViewById(R.id.fragment_travel_image_row_delete_imageview);
            }
        }
    }

    /**
     * Registers the location receiver again after onStop removed it and recreates the address
     * helper if needed. It also starts listening for signal strength and reads the battery level
     * that is used on submit.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!isLocationBroadcastRegister) {
            registerLocationBroadCastStuff();
        }
        if (convertAddressUtils == null) {
            convertAddressUtils = new ConvertAddressUtils(mContext);
        }
        startSignalChangeReq(mContext);
        batterylevel(mContext);
    }

    /**
     * Reverses onResume: closes the dialog, unregisters the receiver, stops the signal listener
     * with LISTEN_NONE, cancels a running distance task and stops geocoding.
     */
    @Override
    public final void onStop() {
        super.onStop();
        dismissProgressDialog();
        unregisterLocationBroadcast();
        if (customPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (calculateTheDistance != null) {
            if (calculateTheDistance.getStatus() == AsyncTask.Status.RUNNING) {
                calculateTheDistance.cancel(true);
            }
        }
        convertAddressUtils.stopGeocodingTask();
    }

    /**
     * Creates a new non-cancelable dialog with a transparent background and the loading layout,
     * and stores it in dialog.
     */
    @Override
    public void showProgressDialog() {
        dialog = new Dialog(mContext);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.loaging_layout);
        dialog.show();
    }

    /**
     * Does nothing when no dialog exists. It also sets the field to null, so a second call has no
     * effect.
     */
    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * currentLatitude and currentLongitude must already hold parseable numbers, and so must any
     * stored last-submitted coordinates; with none stored (a first visit) the distance is measured
     * from the current place, 0. Otherwise parsing throws before anything is shown.
     */
    public final void refreshKmTravelled() {
        // The last visit is the stored last-submitted place, or the current place when none is
        // stored. Both Location fields are rewritten here and are later read by googleMapsAPI.
        LastSubmitedModel thelastSubmitedAddress = PreferenceUtils.getThelastSubmitedAddress(mContext);
        locationLastVisit = new Location("locationLastVisit");
        locationLastVisit.setLatitude(Double.parseDouble(thelastSubmitedAddress == null ? currentLatitude : thelastSubmitedAddress.getLastSubmitedAddressLat()));
        locationLastVisit.setLongitude(Double.parseDouble(thelastSubmitedAddress == null ? currentLongitude : thelastSubmitedAddress.getLastSubmitedAddressLng()));
        locationCurrentOfUser = new Location("LocationCurrentUser");
        locationCurrentOfUser.setLatitude(Double.parseDouble(currentLatitude));
        locationCurrentOfUser.setLongitude(Double.parseDouble(currentLongitude));
        // distance in metres, shown in km
        double distance = Float.parseFloat(NetworkUtils.isConnectedFast(this)
                ? CommonFunc.getDistance(this,
                locationLastVisit.getLatitude(), locationLastVisit.getLongitude(),
                locationCurrentOfUser.getLatitude(), locationCurrentOfUser.getLongitude())
                : CalculateTheDistanceFromLastLocWhenOffline());
        // The source is CommonFunc.getDistance when the connection is fast, and the straight-line
        // offline value otherwise. For example, 2500 becomes 2.5, with no fixed number of
        // decimals, unlike the two-decimal text from the distance service.
        travelKm = String.valueOf((float) (distance * 0.001));
        ((AppCompatEditText) findViewById(R.id.activity_add_visit_km_travelled_id)).setText(travelKm+ "");
        // The refresh button stays visible after this recompute, so the user can ask again.
        findViewById(R.id.activity_add_visit_km_refresh).setVisibility(View.VISIBLE);

    }

    /**
     * Resets signal_level_key in signal_level_pref to NA before listening starts. It then
     * registers the screen's one listener for signal-strength changes, which onStop stops.
     */
    private void startSignalChangeReq(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("signal_level_pref",
                Context.MODE_PRIVATE).edit();
        editor.putString("signal_level_key", "NA");
        editor.apply();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // One listener for the screen, listening from onResume until onStop.
        if (customPhoneStateListener == null) {
            customPhoneStateListener = new CustomPhoneStateListener(context);
        }
        telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private CustomPhoneStateListener customPhoneStateListener = null;

    private String tempBatteryStatus="NA";

    /**
     * Reads the last sticky battery broadcast without registering anything, since the receiver is
     * null. A level of 45 with a scale of 100 gives 45, stored as 45%.
     */
    public void batterylevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        Integer batteryLevel = (int) (((float) level / (float) scale) * 100.0f);

        tempBatteryStatus=batteryLevel==0?"0%":batteryLevel+"%";
    }

    /**
     * Keeps the chosen label and its status id in step with the checked chip. With no chip
     * checked, getCheckedChipId gives View.NO_ID, findViewById returns null, and both strings are
     * cleared.
     */
    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        Chip tempChip = null;
        switch (group.getId()) {
            case R.id.activity_add_visit_result_id:
                tempChip = findViewById(group.getCheckedChipId());
                if (tempChip != null) {
                    visitResultStr = tempChip.getText().toString();
                    int i=0;
                    // If two statuses share a label, the id of the last match is kept.
                    for (ProblemStatus problemStatus : problemStatusArrayListGlobel) {
                        if (visitResultStr.equals(problemStatus.getStatus())) {
                            visitResultStrId=""+problemStatusArrayListGlobel.get(i).getStatusID();
                        }
                        i++;
                    }
                } else {
                    visitResultStr = "";
                    visitResultStrId="";
                }
                break;
            case R.id.activity_add_visit_status_id:
                tempChip = findViewById(group.getCheckedChipId());
                if (tempChip != null) {
                    visitStatusStr = tempChip.getText().toString();
                    int i=0;
                    for (VisitStatus visitStatus : visitStatusArrayListGlobel) {
                        if (visitStatusStr.equals(visitStatus.getStatus())) {
                            visitStatusStrId=""+visitStatusArrayListGlobel.get(i).getStatusID();
                        }
                        i++;
                    }
                } else {
                    visitStatusStr = "";
                    visitStatusStrId="";
                }
                break;
            default:
                break;

        }
    }
}
