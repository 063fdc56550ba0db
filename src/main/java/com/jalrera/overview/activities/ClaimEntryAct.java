/*
 * Collects one expense claim on a form with five optional sections (local, outstation, food, hotel
 * and others), each shown or hidden by its type chip and each needing an amount or rate plus a
 * photo attachment. Mode-of-travel chips for the local and outstation sections are built from the
 * offline database when the screen is created, and a checked chip is mapped back to its MOT id by
 * matching its name. Attachments come from the camera or the gallery under request codes that tell
 * onActivityResult which section to fill, and each is kept as a Base64 string. On submit,
 * validateEntries, a remarks check and a same-day check-in check must all pass before a
 * ClaimEntryModel goes to the presenter, and this activity shows the outcome through its
 * ClaimOldView callbacks.
 */
package com.jalrera.overview.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.database.OfflineModels.MotData;
import com.jalrera.overview.model.ClaimDetails;
import com.jalrera.overview.model.ClaimEntryModel;
import com.jalrera.overview.mvp.presenter.ClaimOldPresenter;
import com.jalrera.overview.mvp.presenterImp.ClaimOldPresenterImps;
import com.jalrera.overview.mvp.views.ClaimOldView;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.EditTextUtils;
import com.jalrera.overview.utils.ImageUtility;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * One listener for its own clicks, the five type chips, both MOT chip groups and the presenter's
 * view callbacks; each handler tells its sources apart by switching on the view or group id.
 */
public class ClaimEntryAct extends SupportActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        ChipGroup.OnCheckedChangeListener
        , ClaimOldView {

    /**
     * Chip groups filled at runtime by addMotChip; the chip checked in each decides localMOTId and
     * travelMOTId through the ChipGroup listener.
     */
    public ChipGroup localMotChipGroup, outstationMotChipGroup;
    /**
     * The checked state of each type chip shows or hides its section card and decides which
     * sections validateEntries checks and which values the submit path copies into the model.
     */
    public Chip localTypeChip, outstationTypeChip, foodTypeChip,
            hotelTypeChip, othersTypeChip;
    /**
     * Arrow icons of the five section headers, swapped by setExpandOrColapseViews when a header is
     * tapped.
     */
    public AppCompatImageView localExpandImage, outstationExpandImage,
            foodExpandImage, hotelExpandImage, othersExpandImage;
    /**
     * MediaStore Uri the camera app writes into: set by opencamera, read by onCaptureImageResult
     * on success, deleted on a cancelled capture, and carried through onSaveInstanceState so it
     * survives recreation.
     */
    public Uri cameraUri;

    /**
     * Created by whichever MOT loader runs first and reused by the other.
     */
    private OfflineDatabase offlineDatabase = null;


    /**
     * Camera codes 21 to 25 and gallery codes 26 to 30 form two contiguous ranges;
     * onActivityResult tells camera from gallery by range and loadImageFromUri picks the section
     * by exact value, so a new section needs one code in each range without overlap.
     */
    private final int REQUEST_CAMERA_LOCAL = 21;
    private final int REQUEST_CAMERA_TRAVEL = 22;
    private final int REQUEST_CAMERA_FOOD = 23;
    private final int REQUEST_CAMERA_HOTEL = 24;
    private final int REQUEST_CAMERA_OTHERS = 25;

    private final int REQUEST_GALLERY_LOCAL = 26;
    private final int REQUEST_GALLERY_TRAVEL = 27;
    private final int REQUEST_GALLERY_FOOD = 28;
    private final int REQUEST_GALLERY_HOTEL = 29;
    private final int REQUEST_GALLERY_OTHERS = 30;
    /**
     * Target Uri for openCamera's capture intent, rebuilt on each call.
     */
    private Uri uriCachedBuffer = null;

    /**
     * Base64 attachment per section; the empty string means no attachment, which validateEntries
     * rejects for a checked section and which the delete buttons restore.
     */
    private String localImage64 = "", travelImage64 = "", foodImage64 = "",
            hotelImage64 = "", othersImage64 = "";
    /**
     * Mode-of-travel rows exactly as read from the database, including any with id "0" that get no
     * chip; the ChipGroup listener searches them by name to find the id.
     */
    private ArrayList<MotData> localModeOfDataListGlobel = new ArrayList<>(),
            outSourceModeOfDataListGlobel = new ArrayList<>();

    /**
     * Created in onCreate before any click can reach the submit path, and stopped in onStop.
     */
    private ClaimOldPresenter claimPresenter=null;
    /**
     * Loading dialog; holds a value only between showProgressDialog and dismissProgressDialog.
     */
    private Dialog dialog = null;
    private int lowerClaimPrice = 51, upperClaimPrice = 95;
    /**
     * Name and id of the MOT chip checked in each group; the ids are copied into the model on
     * submit and reset to "" when a group has nothing checked.
     */
    private String localMOTStr = "", localMOTId = "", travelMOTStr = "", travelMOTId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout below is inflated into R.id.content_support, so the superclass setup that
        // provides that container must run first.
        super.onCreate(savedInstanceState);
        // Restores the camera target after recreation, so a capture that returns to a new instance
        // still reads the file it was told to write.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        RelativeLayout relative_layout = findViewById(R.id.content_support);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Every findViewById after this call resolves views of the inflated claim form, so this
        // must stay before them.
        layoutInflater.inflate(R.layout.activity_claim_entry, relative_layout);
        getSupportActionBar().setTitle("Claim Entry");
        CommonFunc.getCurrentSystemTimeStamp();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        claimPresenter = new ClaimOldPresenterImps(this);
        findViewById(R.id.activity_clame_entry_date_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_entry_button_id).setOnClickListener(this);
        ChipGroup claimTypeChipGroup = findViewById(R.id.activity_claim_type_chip_group_id);
        localMotChipGroup = findViewById(R.id.activity_claim_mot_chip_group_id);
        outstationMotChipGroup = findViewById(R.id.activity_claim_outstation_mot_chip_group_id);

        localTypeChip = findViewById(R.id.activity_claim_local_type_chip_id);
        outstationTypeChip = findViewById(R.id.activity_claim_outstation_type_chip_id);
        foodTypeChip = findViewById(R.id.activity_claim_food_type_chip_id);
        hotelTypeChip = findViewById(R.id.activity_claim_hotel_type_chip_id);
        othersTypeChip = findViewById(R.id.activity_claim_others_type_chip_id);

        localExpandImage = findViewById(R.id.activity_claim_local_expand_colapse_image_id);
        outstationExpandImage = findViewById(R.id.activity_claim_out_station_expand_colapse_image_id);
        foodExpandImage = findViewById(R.id.activity_claim_food_expand_colapse_image_id);
        hotelExpandImage = findViewById(R.id.activity_claim_hotel_expand_colapse_image_id);
        othersExpandImage = findViewById(R.id.activity_claim_others_expand_colapse_image_id);

        findViewById(R.id.activity_claim_entry_colapse_local_title_view_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_entry_colapse_outstation_title_view_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_entry_colapse_food_title_view_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_entry_colapse_hotel_title_view_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_entry_colapse_others_title_view_id).setOnClickListener(this);

        // The local chip is checked before its listener is attached, so this first check does not
        // call onCheckedChanged; the local card's starting visibility comes from the layout.
        localTypeChip.setChecked(true);
        localTypeChip.setOnCheckedChangeListener(this);
        outstationTypeChip.setOnCheckedChangeListener(this);
        foodTypeChip.setOnCheckedChangeListener(this);
        hotelTypeChip.setOnCheckedChangeListener(this);
        othersTypeChip.setOnCheckedChangeListener(this);

        localMotChipGroup.setOnCheckedChangeListener(this);
        outstationMotChipGroup.setOnCheckedChangeListener(this);

        // runOnUiThread runs its Runnable at once when called on the UI thread, as onCreate is, so
        // the outstation chips are built before the local ones and both exist before onCreate
        // returns; each synchronized block locks its own Runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    loadOutSourceModeOfTravelTypes();
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    loadLocalModeOfTravelTypes();
                }
            }
        });
        ((AppCompatEditText)findViewById(R.id.activity_clame_entry_date_id)).setText(CommonFunc.getTodayDate());
        // Tapping a section's image opens the camera or gallery choice for that section; its
        // delete button, wired next, clears the attachment again.
        findViewById(R.id.activity_claim_local_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_outstation_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_food_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_hotel_image_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_others_image_id).setOnClickListener(this);

        findViewById(R.id.activity_claim_local_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_outstation_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_food_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_hotel_delete_id).setOnClickListener(this);
        findViewById(R.id.activity_claim_others_delete_id).setOnClickListener(this);
    }

    /**
     * Fills localMotChipGroup from the "Local" rows, skipping rows whose id is "0". With no rows,
     * a toast and a snackbar leading to SyncActivity ask for a download, and the form stays open
     * with an empty group, so a checked local section cannot pass validation because no MOT chip
     * can be checked.
     */
    private void loadLocalModeOfTravelTypes() {
        if (offlineDatabase == null)
            offlineDatabase = new OfflineDatabase(this);
        // The field is replaced by this list so the ChipGroup listener resolves names against the
        // same rows that produced the chips.
        localModeOfDataListGlobel = offlineDatabase.getAllMotList("Local");
        if (localModeOfDataListGlobel.size() > 0) {
            for (MotData motData : localModeOfDataListGlobel) {
                if (!motData.getMotId().equals("0"))
                    addMotChip(motData.getMotName(), 1);
            }
        } else {
            Toast.makeText(this, "Please Download Mode Of Travel types", Toast.LENGTH_SHORT).show();
            CommonFunc.gotoScreenSnackBar(ClaimEntryAct.this, "Download",
                    "Please Download Mode Of Travel types",
                    (findViewById(R.id.activity_claim_entry_topview_id)),
                    new Intent(ClaimEntryAct.this, SyncActivity.class));
        }
    }

    /**
     * Same steps as loadLocalModeOfTravelTypes for the "OutSource" rows, filling
     * outstationMotChipGroup and prompting the same download when the list is empty.
     */
    private void loadOutSourceModeOfTravelTypes() {
        if (offlineDatabase == null)
            offlineDatabase = new OfflineDatabase(this);
        outSourceModeOfDataListGlobel = offlineDatabase.getAllMotList("OutSource");
        if (outSourceModeOfDataListGlobel.size() > 0) {
            for (MotData motData : outSourceModeOfDataListGlobel) {
                if (!motData.getMotId().equals("0"))
                    addMotChip(motData.getMotName(), 2);
            }
        } else {
            Toast.makeText(this, "Please Download Mode Of Travel types", Toast.LENGTH_SHORT).show();
            CommonFunc.gotoScreenSnackBar(ClaimEntryAct.this, "Download",
                    "Please Download Mode Of Travel types",
                    (findViewById(R.id.activity_claim_entry_topview_id)),
                    new Intent(ClaimEntryAct.this, SyncActivity.class));

        }
    }

    /**
     * Builds one checkable, centred chip labelled with the MOT name. isLocal 1 adds it to the
     * local group and 2 to the outstation group; any other value builds a chip that is never
     * attached to a group.
     */
    private void addMotChip(String mot, int isLocal) {
        Chip chip = new Chip(this);
        chip.setText(mot);
        chip.setCheckable(true);
        chip.setGravity(Gravity.CENTER);
        if (isLocal == 1)
            localMotChipGroup.addView(chip);
        else if (isLocal == 2)
            outstationMotChipGroup.addView(chip);
    }

    /**
     * Checks each checked section in the order local, outstation, food, hotel, others and stops at
     * the first failure, which sets title, message and rootView and breaks out of the labeled
     * block to the dialog below. A section passes only with a MOT chip (local and outstation), a
     * non-blank amount or rate and an attachment. True comes back only when the count of checked
     * sections equals the count that passed; for example local and food checked and both complete
     * gives 2 == 2.
     */
    private boolean validateEntries() {
        View rootView = null;
        String title = "", message = "";
        // slectedClaimTypesLength counts checked type chips and TypesValidatedClaims counts
        // sections that passed every check; the return compares them.
        int slectedClaimTypesLength = 0, TypesValidatedClaims = 0;
        validation:
        {
            // Rejects the form when none of the five type chips is checked.
            if (!((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked() &&
                    !((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked() &&
                    !((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked() &&
                    !((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked() &&
                    !((Chip) findViewById(R.id.activity_claim_others_type_chip_id)).isChecked()) {
                title = getString(R.string.alert);
                rootView = findViewById(R.id.activity_claim_entry_topview_id);
                message = "Select claim type";
                break validation;
            }
            if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()) {

                // With nothing checked, getCheckedChipId returns View.NO_ID and
                // findViewById(View.NO_ID) returns null, so this null test means no mode of travel
                // was picked.
                if (((Chip) findViewById(localMotChipGroup.getCheckedChipId())) == null) {
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Select local Mode of travel";
                    break validation;
                } else if (EditTextUtils.isBlank(findViewById(R.id.fragment_clames_local_rate_id))) {
                    ((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id)).setError("Empty!!");
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Enter local claim rate";
                    break validation;
                } else if (Double.parseDouble(((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id)).
                        getText().toString()) == 0 ||
                        ((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id)).
                                getText().toString().trim().equals("")) {
                    ((AppCompatEditText) findViewById(R.id.fragment_clames_local_rate_id))
                            .setError("Pleas enter actual fuel rate");
                    // Reached when the rate parses to zero, such as "0" or "0.00"; a non-blank
                    // rate that is zero is still rejected with its own field error and message.
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Please enter actual fuel rate";
                    break validation;
                } else if (localImage64.isEmpty()) {
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Upload local claim attachment";
                    break validation;
                } else {
                    // Counts the local section as passed; only reached when every check above it
                    // held.
                    ++TypesValidatedClaims;
                }
            }
            if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()) {

                // Same checks as the local section, against the outstation group, amount field and
                // travelImage64.
                if (((Chip) findViewById(outstationMotChipGroup.getCheckedChipId())) == null) {
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Select travel Mode of travel";
                    break validation;
                } else if (EditTextUtils.isBlank(findViewById(R.id.activity_clames_outstation_amount_id))) {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_outstation_amount_id)).setError("Empty!!");
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Enter travel claim amount";
                    break validation;
                } else if (travelImage64.isEmpty()) {
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Upload travel claim attachment";
                    break validation;
                } else {
                    ++TypesValidatedClaims;
                }
            }
            // Food, hotel and others need only a non-blank amount and an attachment; they have no
            // mode of travel.
            if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()) {
                if (EditTextUtils.isBlank(findViewById(R.id.activity_clames_food_amount_id))) {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_food_amount_id)).setError("Empty!!");
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Enter food claim amount";
                    break validation;
                } else if (foodImage64.isEmpty()) {
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Upload food claim attachment";
                    break validation;
                } else {
                    ++TypesValidatedClaims;
                }
            }
            if (((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
                if (EditTextUtils.isBlank(findViewById(R.id.activity_clames_hotel_amount_id))) {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_hotel_amount_id)).setError("Empty!!");
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Enter hotel claim amount";
                    break validation;
                } else if (hotelImage64.isEmpty()) {
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Upload hotel claim attachment";
                    break validation;
                } else {
                    ++TypesValidatedClaims;
                }
            }
            if (((Chip) findViewById(R.id.activity_claim_others_type_chip_id)).isChecked()) {
                if (EditTextUtils.isBlank(findViewById(R.id.activity_clames_others_amount_id))) {
                    ((AppCompatEditText) findViewById(R.id.activity_clames_others_amount_id)).setError("Empty!!");
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Enter other claim amount";
                    break validation;
                } else if (othersImage64.isEmpty()) {
                    title = getString(R.string.alert);
                    rootView = findViewById(R.id.activity_claim_entry_topview_id);
                    message = "Upload other claim attachment";
                    break validation;
                } else {
                    ++TypesValidatedClaims;
                }
            }
            // Counts the checked type chips separately from the passed sections so the two totals
            // can be compared below.
            if (((Chip) findViewById(R.id.activity_claim_others_type_chip_id)).isChecked())
                ++slectedClaimTypesLength;
            if (((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked())
                ++slectedClaimTypesLength;
            if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked())
                ++slectedClaimTypesLength;
            if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked())
                ++slectedClaimTypesLength;
            if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked())
                ++slectedClaimTypesLength;
            // Any failure has already left the block through a break, so this line is reached only
            // after every checked section passed.
            return slectedClaimTypesLength == TypesValidatedClaims;
        }
        // Only the first failed check is reported
        CommonFunc.commonDialog(this, title, message,
                false, this, rootView);
        // The dialog above is shown before returning, so a caller receiving false does not need to
        // report anything itself.
        return false;
    }

    /**
     * Loads the picked or captured image with Glide as a Bitmap; onResourceReady runs later on the
     * main thread, so the preview, Base64 string and delete button change after this method has
     * returned. Each camera code and its gallery partner fill the same section, for example 23 and
     * 28 both fill food.
     */
    private void loadImageFromUri(Uri uri, final int requestCode){
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {

                            // The preview shows a copy resized by ImageUtility.getResizedBitmap
                            // with 400, while the Base64 string is built from the bitmap Glide
                            // delivered.
                            Bitmap bitmap = ImageUtility.getResizedBitmap(resource, 400);
                            String encImage = ImageUtility.convertImageToBase64(resource, ClaimEntryAct.this);
                            // Setting the section's Base64 string is what lets validateEntries
                            // pass that section's attachment check; showing the delete button lets
                            // it be cleared again.
                            switch (requestCode) {
                                case REQUEST_CAMERA_LOCAL:
                                case REQUEST_GALLERY_LOCAL:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_local_image_id)).setImageBitmap(bitmap);
                                    localImage64 = encImage;
                                    findViewById(R.id.activity_claim_local_delete_id).setVisibility(View.VISIBLE);
                                    break;
                                case REQUEST_CAMERA_TRAVEL:
                                case REQUEST_GALLERY_TRAVEL:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_outstation_image_id)).setImageBitmap(bitmap);
                                    travelImage64 = encImage;
                                    findViewById(R.id.activity_claim_outstation_delete_id).setVisibility(View.VISIBLE);
                                    break;
                                case REQUEST_CAMERA_FOOD:
                                case REQUEST_GALLERY_FOOD:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_food_image_id)).setImageBitmap(bitmap);
                                    foodImage64 = encImage;
                                    findViewById(R.id.activity_claim_food_delete_id).setVisibility(View.VISIBLE);

                                    break;
                                case REQUEST_CAMERA_HOTEL:
                                case REQUEST_GALLERY_HOTEL:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_hotel_image_id)).setImageBitmap(bitmap);
                                    hotelImage64 = encImage;
                                    findViewById(R.id.activity_claim_hotel_delete_id).setVisibility(View.VISIBLE);

                                    break;
                                case REQUEST_CAMERA_OTHERS:
                                case REQUEST_GALLERY_OTHERS:
                                    ((AppCompatImageView) findViewById(R.id.activity_claim_others_image_id)).setImageBitmap(bitmap);
                                    othersImage64 = encImage;
                                    findViewById(R.id.activity_claim_others_delete_id).setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Dispatches by view id: image taps open the upload choice, delete taps reset an attachment,
     * the date field opens the picker, the button submits, and header taps expand or collapse a
     * section.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_claim_local_image_id:
                selectUploadImage("local");
                break;
            case R.id.activity_claim_outstation_image_id:
                selectUploadImage("travel");

                break;
            case R.id.activity_claim_food_image_id:
                selectUploadImage("food");

                break;
            case R.id.activity_claim_hotel_image_id:
                selectUploadImage("hotel");

                break;
            case R.id.activity_claim_others_image_id:
                selectUploadImage("others");
                break;
            // Restores the placeholder icon, clears the Base64 string and hides the button, so the
            // section fails validation again until a new attachment is loaded.
            case R.id.activity_claim_local_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_local_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_file));
                localImage64 = "";
                findViewById(R.id.activity_claim_local_delete_id).setVisibility(View.GONE);
                break;
            case R.id.activity_claim_outstation_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_outstation_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_file));
                travelImage64 = "";
                findViewById(R.id.activity_claim_outstation_delete_id).setVisibility(View.GONE);
                break;

            case R.id.activity_claim_food_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_food_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_file));
                foodImage64 = "";
                findViewById(R.id.activity_claim_food_delete_id).setVisibility(View.GONE);
                break;

            case R.id.activity_claim_hotel_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_hotel_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_file));
                hotelImage64 = "";
                findViewById(R.id.activity_claim_hotel_delete_id).setVisibility(View.GONE);
                break;

            case R.id.activity_claim_others_delete_id:
                ((AppCompatImageView) findViewById(R.id.activity_claim_others_image_id)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_file));
                othersImage64 = "";
                findViewById(R.id.activity_claim_others_delete_id).setVisibility(View.GONE);
                break;
            case R.id.activity_clame_entry_date_id:
                opendatePickerToGetTheClaimStartDate();
                break;
            // Nothing is read into a model until validateEntries passes; a failure has already
            // shown its dialog.
            case R.id.activity_claim_entry_button_id:
                if (validateEntries()) {
                    // Sections whose chip is unchecked are written as empty strings, so values
                    // typed into a section that was later unchecked never reach the model.
                    ClaimEntryModel claimEntryModel = new ClaimEntryModel();
                    claimEntryModel.setClaimDate(((AppCompatEditText)findViewById(R.id.activity_clame_entry_date_id)).
                            getText().toString());
                    // The reference number is the value of CommonFunc.getCurrentSystemTimeStamp at
                    // submit time, as a string.
                    claimEntryModel.setReferenceNo("" + CommonFunc.getCurrentSystemTimeStamp());
                    claimEntryModel.setEmployeeID(PreferenceUtils.getUserIdFromThePreference(this));
                    if (((Chip) findViewById(R.id.activity_claim_local_type_chip_id)).isChecked()) {
                        // validateEntries has already required a non-blank rate for a checked
                        // local section, so after a successful check the parsed branch is the one
                        // taken.
                        if (EditTextUtils.isBlank(findViewById(R.id.fragment_clames_local_rate_id))) {
                            claimEntryModel.setLocalRate("");
                        } else {
                            // The text is parsed as a double and formatted by
                            // CommonFunc.getTwoDecimals before it is stored.
                            claimEntryModel.setLocalRate(
                                    CommonFunc.getTwoDecimals(Double.parseDouble(((AppCompatEditText) findViewById(
                                    R.id.fragment_clames_local_rate_id)).getText().toString())));
                        }
                        claimEntryModel.setLocalAttachments(localImage64);
                        // localMOTId is not read from the chip here; it holds whatever the
                        // ChipGroup listener resolved on the last selection.
                        claimEntryModel.setLocalMOTId(localMOTId);
                    } else {
                        claimEntryModel.setLocalRate("");
                        claimEntryModel.setLocalMOTId("");
                        claimEntryModel.setLocalAttachments("");
                    }

                    if (((Chip) findViewById(R.id.activity_claim_outstation_type_chip_id)).isChecked()) {
                        if (EditTextUtils.isBlank(findViewById(R.id.activity_clames_outstation_amount_id))) {
                            claimEntryModel.setTravelAmount("");
                        } else {
                            claimEntryModel.setTravelAmount(CommonFunc.getTwoDecimals(Double.parseDouble(((AppCompatEditText) findViewById(
                                    R.id.activity_clames_outstation_amount_id)).getText().toString())));
                        }
                        claimEntryModel.setTravelAttachments(travelImage64);
                        // travelMOTId is likewise resolved earlier by the outstation ChipGroup
                        // listener.
                        claimEntryModel.setTravelMOTId(travelMOTId);
                    } else {
                        claimEntryModel.setTravelAmount("");
                        claimEntryModel.setTravelAttachments("");
                        claimEntryModel.setTravelMOTId("");
                    }

                    if (((Chip) findViewById(R.id.activity_claim_food_type_chip_id)).isChecked()) {
                        if (EditTextUtils.isBlank(findViewById(R.id.activity_clames_food_amount_id))) {
                            claimEntryModel.setFoodAmount("");
                        } else {
                            claimEntryModel.setFoodAmount(CommonFunc.getTwoDecimals(Double.parseDouble(((AppCompatEditText) findViewById(
                                    R.id.activity_clames_food_amount_id)).getText().toString())));
                        }
                        claimEntryModel.setFoodAttachments(foodImage64);
                    } else {
                        claimEntryModel.setFoodAmount("");
                        claimEntryModel.setFoodAttachments("");
                    }

                    if (((Chip) findViewById(R.id.activity_claim_hotel_type_chip_id)).isChecked()) {
                        if (EditTextUtils.isBlank(findViewById(R.id.activity_clames_hotel_amount_id))) {
                            claimEntryModel.setHotelAmount("");
                        } else {
                            claimEntryModel.setHotelAmount(CommonFunc.getTwoDecimals(Double.parseDouble(((AppCompatEditText) findViewById(
                                    R.id.activity_clames_hotel_amount_id)).getText().toString())));
                        }
                        claimEntryModel.setHotelAttachments(hotelImage64);
                    } else {
                        claimEntryModel.setHotelAmount("");
                        claimEntryModel.setHotelAttachments("");
                    }

                    // Same result as the other amount sections, built in a local variable before
                    // one set call.
                    if (((Chip) findViewById(R.id.activity_claim_others_type_chip_id)).isChecked()) {
                        // Stays empty when EditTextUtils.isBlank holds for the field, otherwise it holds the
                        // two-decimal amount.
                        String othersAmount = "";
                        if (!EditTextUtils.isBlank(findViewById(R.id.activity_clames_others_amount_id))) {
                            othersAmount = CommonFunc.getTwoDecimals(Double.parseDouble(((AppCompatEditText) findViewById(
                                    R.id.activity_clames_others_amount_id)).getText().toString()));
                        }
                        claimEntryModel.setOthersAmount(othersAmount);
                        claimEntryModel.setOthersAttachments(othersImage64);
                    } else {
                        claimEntryModel.setOthersAmount("");
                        claimEntryModel.setOthersAttachments("");
                    }

                    // Remarks are checked after the model is built and separately from
                    // validateEntries; a blank field only gets an inline error and the submit
                    // stops without a dialog.
                    if (EditTextUtils.isBlank(findViewById(R.id.activity_claim_entry_remarks_edittext_id))){
                        ((AppCompatEditText) findViewById(R.id.activity_claim_entry_remarks_edittext_id)).setError("Please enter remarks");
                        return;
                    }
                    claimEntryModel.setRemarks(((AppCompatEditText) findViewById(R.id.activity_claim_entry_remarks_edittext_id)).getText().toString());
                    // A plain string comparison between the date field and
                    // CommonFunc.getTodayDate(); only a claim for the same day goes through the
                    // check-in test below, while an earlier date skips it.
                    if (CommonFunc.getTodayDate().equals(((AppCompatEditText)
                            findViewById(R.id.activity_clame_entry_date_id)).getText().toString())) {
                        // When PreferenceUtils reports a manual check-in, a same-day claim is
                        // refused with a dialog and nothing is sent.
                        if (PreferenceUtils.getIsUserCheckedInManually(this, false,
                                null, null, null, null)) {
                            CommonFunc.commonDialog(this, getString(R.string.alert),
                                    "Please check-out for today to add claim", false, this,
                                    findViewById(R.id.activity_claim_entry_topview_id));
                            return;
                        }
                    }
                    // Hands the finished model and this activity to the presenter; the outcome
                    // arrives in this screen through the ClaimOldView callbacks.
                    claimPresenter.syncClaimsToserverFromPresenter(this,claimEntryModel);

                }
                break;
            // Exceptions from expanding or collapsing a section are caught and printed, so a
            // header tap does not end the activity.
            case R.id.activity_claim_entry_colapse_local_title_view_id:
                try {
                    setExpandOrColapseViews(localExpandImage, findViewById(R.id.activity_claim_local_view_id),
                            findViewById(R.id.local_claim_card_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.activity_claim_entry_colapse_outstation_title_view_id:
                try {
                    setExpandOrColapseViews(outstationExpandImage, findViewById(R.id.activity_claim_out_station_view_id),
                            findViewById(R.id.outstation_claim_card_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.activity_claim_entry_colapse_food_title_view_id:
                try {
                    setExpandOrColapseViews(foodExpandImage,
                            findViewById(R.id.activity_claim_food_view_id),
                            findViewById(R.id.food_claim_card_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.activity_claim_entry_colapse_hotel_title_view_id:
                try {
                    setExpandOrColapseViews(hotelExpandImage,
                            findViewById(R.id.activity_claim_hotel_view_id),
                            findViewById(R.id.hotel_claim_card_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.activity_claim_entry_colapse_others_title_view_id:
                try {
                    setExpandOrColapseViews(othersExpandImage,
                            findViewById(R.id.activity_claim_others_view_id),
                            findViewById(R.id.others_claim_card_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens a date picker set to today and limited to the last three days through today; the
     * chosen date is written into the date field as day/month/year with zero padding.
     */
    private void opendatePickerToGetTheClaimStartDate() {
        String date_n = new SimpleDateFormat("yyyy-mm-dd").format(new Date());
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // The picker starts on the current day, month and year read from this Calendar.
        c.setTime(new Date());
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, hence the +1; for example dayOfMonth 5
                        // and monthOfYear 2 give "05/03/" followed by the year.
                        String day = String.valueOf(dayOfMonth);
                        String month = String.valueOf(monthOfYear + 1);
                        if (dayOfMonth < 10) {
                            day = "0" + dayOfMonth;
                        }
                        if ((monthOfYear + 1) < 10) {
                            month = "0" + (monthOfYear + 1);
                            Log.e("month ", " " + (monthOfYear + 1));
                        }
                        ((AppCompatEditText)findViewById(R.id.activity_clame_entry_date_id))
                                .setText(day + "/" + (month) + "/" + year);

                    }
                }, mYear, mMonth, mDay);
        // Cancelling leaves the date already in the field unchanged.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // 259200000 ms is 3 × 24 × 60 × 60 × 1000, so dates earlier than three days back cannot be
        // picked.
        datePickerDialog.getDatePicker().setMinDate(CommonFunc.getCurrentSystemTimeStamp()
                - 259200000L);//3 days before
        datePickerDialog.getDatePicker().setMaxDate(CommonFunc.getCurrentSystemTimeStamp());
        datePickerDialog.setTitle("Date");
        datePickerDialog.show();
    }

    public ClaimEntryAct() {

    }

    /**
     * Shows a type's card when its chip becomes checked and hides it with GONE when unchecked,
     * then moves focus to a newly shown card. Hiding a card does not clear its fields or
     * attachment; the submit path simply ignores sections whose chip is unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.activity_claim_local_type_chip_id:
                findViewById(R.id.local_claim_card_id).setVisibility(buttonView.isChecked() ? View.VISIBLE : View.GONE);
                if (buttonView.isChecked()) {
                    findViewById(R.id.local_claim_card_id).requestFocus();
                }
                break;
            case R.id.activity_claim_outstation_type_chip_id:
                findViewById(R.id.outstation_claim_card_id).setVisibility(buttonView.isChecked() ? View.VISIBLE : View.GONE);
                if (buttonView.isChecked())
                    findViewById(R.id.outstation_claim_card_id).requestFocus();
                break;
            case R.id.activity_claim_food_type_chip_id:
                findViewById(R.id.food_claim_card_id).setVisibility(buttonView.isChecked() ? View.VISIBLE : View.GONE);
                if (buttonView.isChecked())
                    findViewById(R.id.food_claim_card_id).requestFocus();
                break;
            case R.id.activity_claim_hotel_type_chip_id:
                findViewById(R.id.hotel_claim_card_id).setVisibility(buttonView.isChecked() ? View.VISIBLE : View.GONE);
                if (buttonView.isChecked())
                    findViewById(R.id.hotel_claim_card_id).requestFocus();
                break;
            case R.id.activity_claim_others_type_chip_id:
                findViewById(R.id.others_claim_card_id).setVisibility(buttonView.isChecked() ? View.VISIBLE : View.GONE);
                if (buttonView.isChecked())
                    findViewById(R.id.others_claim_card_id).requestFocus();
                break;
        }
    }

    /**
     * Toggles a section between VISIBLE and GONE, collapsing over 100 ms and expanding over 500
     * ms, and animates the resulting bounds change inside cardView. A section that is INVISIBLE is
     * left as it is and only the transition is started. cardView must be a ViewGroup or the cast
     * throws, which the callers' catch blocks absorb.
     */
    private void setExpandOrColapseViews(AppCompatImageView expandImage,
                                         View sectionView, View cardView) {
        ChangeBounds transition = new ChangeBounds();

        // Collapsing sets ic_collapse on the arrow and expanding sets ic_expand, so the icon shows
        // the state after the tap.
        if (sectionView.getVisibility() == View.VISIBLE) {//colapse
            transition.setDuration(100);
            expandImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_collapse));
            sectionView.setVisibility(View.GONE);
        } else if (sectionView.getVisibility() == View.GONE) {//expand
            transition.setDuration(500);
            expandImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

            sectionView.setVisibility(View.VISIBLE);
        }
        // ChangeBounds animates the size and position changes that follow in the next layout pass
        // within cardView.
        TransitionManager.beginDelayedTransition((ViewGroup) cardView, transition);
    }

    /**
     * Resolves the checked chip's text to a MOT id by scanning the list that built that group;
     * motIndex follows the loop position, so get(motIndex) is the same row as motData. If two rows
     * share a name, the last one's id wins. When nothing is checked, name and id are reset to ""
     * so the submit path sends no stale id.
     */
    @Override
    public void onCheckedChanged(ChipGroup group, @IdRes int checkedId) {
        int motIndex = 0;
        switch (group.getId()) {
            case R.id.activity_claim_mot_chip_group_id:
                // Chips are looked up through the activity by the group's checked id; View.NO_ID
                // yields null and takes the reset branch.
                Chip localchip = findViewById(group.getCheckedChipId());
                if (localchip != null) {
                    localMOTStr = localchip.getText().toString();
                    for (MotData motData :
                            localModeOfDataListGlobel) {
                        if (localMOTStr.equals(motData.getMotName()))
                            localMOTId = "" + localModeOfDataListGlobel.get(motIndex).getMotId();
                        motIndex++;
                    }
                } else {
                    localMOTStr = "";
                    localMOTId = "";
                }
                break;
            case R.id.activity_claim_outstation_mot_chip_group_id:
                // Same lookup for the outstation group, writing travelMOTStr and travelMOTId from
                // outSourceModeOfDataListGlobel.
                Chip outStChip = findViewById(group.getCheckedChipId());
                if (outStChip != null) {
                    travelMOTStr = outStChip.getText().toString();
                    for (MotData motData :
                            outSourceModeOfDataListGlobel) {
                        if (travelMOTStr.equals(motData.getMotName()))
                            travelMOTId = "" + outSourceModeOfDataListGlobel.get(motIndex).getMotId();
                        motIndex++;
                    }
                } else {
                    travelMOTStr = "";
                    travelMOTId = "";
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Keeps the camera's target Uri, so a photo taken while this screen was recreated is still read.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    /**
     * Closes any loading dialog and stops the presenter whenever the screen leaves view; any
     * exception is printed so onStop still completes.
     */
    @Override
    public final void onStop() {
        super.onStop();
        try {
            dismissProgressDialog();
            claimPresenter.stopClaimMvp();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the presenter's failure text and title in the common dialog, with isAlert passed
     * through unchanged.
     */
    @Override
    public void afterClaimAppliedFailed(String txt, String title, boolean isAlert) {
        CommonFunc.commonDialog(ClaimEntryAct.this,
                title, txt, isAlert, ClaimEntryAct.this,
                findViewById(R.id.activity_claim_entry_topview_id));
    }

    /**
     * Shows the message as a toast and in a success dialog, then finishes the activity 1500 ms
     * later so the dialog stays visible for about a second and a half.
     */
    @Override
    public void afterClaimAppliedSuccess(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
        CommonFunc.commonDialog(ClaimEntryAct.this, getString(R.string.success),
                txt, false, ClaimEntryAct.this,
                findViewById(R.id.activity_claim_entry_topview_id));
        // new Handler() binds to the looper of the calling thread, so finish() runs on that thread
        // after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    @Override
    public void onDownloadSuccessClaimsList(ArrayList<ClaimDetails> claimDetailsArrayList) {

    }

    @Override
    public void onDownloadFailClaimsList(String txt, String title, boolean isAlert) {

    }

    /**
     * Builds a new non-cancelable dialog with a transparent window background and the loading
     * layout; the user cannot close it, only dismissProgressDialog or onStop does.
     */
    @Override
    public void showProgressDialog() {
        dialog = new Dialog(ClaimEntryAct.this);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loaging_layout);
        dialog.show();
    }

    /**
     * Dismisses only a showing dialog and then clears the field, so a second call finds null and
     * does nothing.
     */
    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only RESULT_OK results load an image. A cancelled pick or capture leaves the previous
     * attachment in place; a cancelled capture only removes the empty MediaStore entry that
     * opencamera inserted.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Camera codes 21 to 25 read from cameraUri and gallery codes 26 to 30 read from the
            // returned intent; for example 22 fills travel from the camera and 28 fills food from
            // the gallery.
            if (requestCode >= REQUEST_CAMERA_LOCAL && requestCode <= REQUEST_CAMERA_OTHERS) {
                onCaptureImageResult(requestCode);
            }
            if (requestCode >= REQUEST_GALLERY_LOCAL && requestCode <= REQUEST_GALLERY_OTHERS) {
                onSelectFromGalleryResult(data,requestCode);
            }
        } else if (requestCode >= REQUEST_CAMERA_LOCAL && requestCode <= REQUEST_CAMERA_OTHERS && cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
    }

    /**
     * The image is read from cameraUri, the MediaStore entry opencamera created and
     * onSaveInstanceState preserves.
     */
    private void onCaptureImageResult(final int requestCode) {
        loadImageFromUri(cameraUri,requestCode);
    }

    /**
     * A gallery result carries the chosen content Uri in the intent's data.
     */
    private void onSelectFromGalleryResult(Intent data,int requestCode) {
        Uri uri = data.getData();
        loadImageFromUri(uri,requestCode);
    }
    /**
     * Opens the Uri read-only, decodes the full image from its file descriptor and closes the
     * descriptor after decoding; an IOException is printed and null is returned.
     */
    private Bitmap uriToBitmap(Uri selectedFileUri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(selectedFileUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return image;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Starts a capture into a Uri from ImageUtility.saveImageInCachaFolder, named by the current
     * time in seconds, and grants the camera app read and write access to that Uri.
     */
    private void openCamera(int requestCode){
        uriCachedBuffer=null;
        uriCachedBuffer= ImageUtility.saveImageInCachaFolder(
                ""+TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(intent, requestCode);
    }
    private void openGalary(int requestCode){
        Intent intent = new  Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), requestCode);
    }
    /**
     * Offers Gallery as the positive button and Camera as the negative one, each mapping
     * uploadType to that section's request code; a value other than the five names does nothing.
     * Without the needed permission, a permission dialog is shown instead and the choice is not
     * offered again.
     */
    private void selectUploadImage(final String uploadType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Gallery needs only storage permission, while the camera branch below needs
                // camera and storage permission.
                if (PermissionUtils.checkStoragePermission(ClaimEntryAct.this))
                    switch (uploadType) {
                        case "local":

                            openGalary(REQUEST_GALLERY_LOCAL);
                            break;
                        case "travel":
                            openGalary(REQUEST_GALLERY_TRAVEL);
                            break;
                        case "food":
                            openGalary(REQUEST_GALLERY_FOOD);
                            break;
                        case "hotel":
                            openGalary(REQUEST_GALLERY_HOTEL);
                            break;
                        case "others":
                            openGalary(REQUEST_GALLERY_OTHERS);
                            break;

                    }
                else {
                    PermissionUtils.openPermissionDialog(ClaimEntryAct.this, "Please grant Storage Permission");
                }
            }
        });

        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                if (PermissionUtils.checkCameraPermissionAndStoragePermission(ClaimEntryAct.this))
                    switch (uploadType) {
                        case "local":
                            opencamera(REQUEST_CAMERA_LOCAL);
                            break;
                        case "travel":
                            opencamera(REQUEST_CAMERA_TRAVEL);
                            break;
                        case "food":
                            opencamera(REQUEST_CAMERA_FOOD);
                            break;
                        case "hotel":
                            opencamera(REQUEST_CAMERA_HOTEL);
                            break;
                        case "others":
                            opencamera(REQUEST_CAMERA_OTHERS);
                            break;
                    }
                else {
                    PermissionUtils.openPermissionDialog(ClaimEntryAct.this,
                            "Please grant Camera and Storage Permission");
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Inserts an empty MediaStore image row titled "New Picture" and tells the camera app to write
     * into its Uri; cameraUri keeps that Uri so the result handler can read it or delete it on
     * cancel.
     */
    private void opencamera(int requestCode) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        // The description holds the current time in seconds since the epoch.
        values.put(MediaStore.Images.Media.DESCRIPTION, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

        // Each capture replaces cameraUri, so only the most recent capture's entry can be read or
        // deleted afterwards.
        cameraUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);



        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, requestCode);

    }

}
