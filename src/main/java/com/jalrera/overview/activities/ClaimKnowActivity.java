/*
 * Shows a travel claim for one visit passed in the launching Intent, works out the claimed amount
 * from distance and base fare, lets the user attach a bill image from the gallery or camera, and
 * posts the claim to the server. onCreate fills the fields and sets up the attachment list, which
 * starts with a single add-image entry; each picked image is loaded by Glide, resized,
 * Base64-encoded and put at the front of travelImageModels. Saving runs PostClaimDataToServer,
 * which reads the form on the main thread, posts it in the background and reacts to the JSON
 * reply. One progress dialog field is shared by image loading and posting, and onStop cancels an
 * unfinished post and closes that dialog.
 */
package com.jalrera.overview.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.SupportActivity;
import com.jalrera.overview.model.ClaimTravelImageModel;
import com.jalrera.overview.model.ClaimsVisitDetailsDataModel;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.EditTextUtils;
import com.jalrera.overview.utils.ImageUtility;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PermissionUtils;
import com.jalrera.overview.utils.PreferenceUtils;
import com.jalrera.overview.utils.ServerConnectionUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's layout is inflated into the content_support container of SupportActivity, and the
 * toolbar field it inherits is reused for up navigation.
 */
public class ClaimKnowActivity extends SupportActivity {



    /**
     * Backs the attachment adapter and is read by the upload task through getTravelImageModels;
     * images are added at the front, so the add-image entry put in by
     * setTheInitialPlaceholderImage stays last.
     */
    private LinkedList<ClaimTravelImageModel> travelImageModels =new LinkedList<>();
    /**
     * Created in setTheInitialPlaceholderImage from onCreate, which must happen before any image
     * result reaches addattachmentImageToLinkedList.
     */
    private TravelImageAdapter travelImageAdapter=null;
    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result, so
     * the two values must differ.
     */
    private final int SELECT_FILE = 20;
    private final int REQUEST_CAMERA = 21;
    /**
     * Cache-file Uri that the camera writes its photo to; openCamera sets it, onCaptureImageResult
     * reads it, and onSaveInstanceState keeps it across recreation.
     */
    private Uri uriCachedBuffer = null;
    /**
     * Visit read from the Intent extra; it supplies the shown distance and fare and most of the
     * posted fields, and onCreate dereferences it without a null check, so the extra is required.
     */
    private ClaimsVisitDetailsDataModel claimsVisitDetailsDataModel=null;
    /**
     * Last upload task started, kept so onStop can cancel it.
     */
    private PostClaimDataToServer postClaimDataToServer=null;
    /**
     * Single progress dialog, built lazily by showProgressDialog and set back to null by
     * dismissProgressDialog.
     */
    private Dialog dialog=null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera result delivered to a recreated screen
        // still finds its target file.
        if (savedInstanceState != null) {
            uriCachedBuffer = savedInstanceState.getParcelable("uriCachedBuffer");
        }

        getLayoutInflater().inflate(R.layout.activity_claim_know, (RelativeLayout)findViewById(R.id.content_support));
        // The title is the action string of the launching Intent.
        getSupportActionBar().setTitle(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        claimsVisitDetailsDataModel=getIntent().getParcelableExtra("ClaimsVisitDetailsDataModel");

        // When the visit has no company name, the label shows "Check out" instead.
        if(claimsVisitDetailsDataModel.getCompanyName()!=null){
            ((AppCompatTextView)findViewById(R.id.activity_claim_know_company_name_id)).setText("" + claimsVisitDetailsDataModel.getCompanyName());
        }else{
            ((AppCompatTextView)findViewById(R.id.activity_claim_know_company_name_id)).setText("" + "Check out");
        }

        System.out.println("jjjjjjjjjjjjjjj-----A------------"+new Gson().toJson(claimsVisitDetailsDataModel));
        System.out.println("jjjjjjjjjjjjjjj------B-----------"+getIntent().getStringExtra("date"));

        ((AppCompatTextView)findViewById(R.id.activity_claim_know_date_id)).setText(""+getIntent().getStringExtra("date"));

        ((AppCompatTextView)findViewById(R.id.activity_claim_know_kms_id)).setText(""+claimsVisitDetailsDataModel.getDistanceTravelled() + " kms");

        // The distance arrives as text; text that is not a number throws NumberFormatException
        // here and onCreate stops.
        double kms=Double.valueOf(claimsVisitDetailsDataModel.getDistanceTravelled().trim());
        // Base amount is distance times fare per km, e.g. 12.5 kms at a base fare of 8 gives
        // 100.0.
        double amount=kms*claimsVisitDetailsDataModel.getBaseFare();
        // Rounded to one decimal, half up, e.g. 37.02 becomes 37.0; this value starts both the
        // amount and total fields and is the base the watcher below adds other expenses to.
        BigDecimal bigDecimal=new BigDecimal(amount).setScale(1, RoundingMode.HALF_UP);
        ((AppCompatEditText)findViewById(R.id.activity_claim_know_amount_editetxt_id)).setText(""+bigDecimal);
        ((AppCompatEditText)findViewById(R.id.activity_claim_know_total_editetxt_id)).setText(""+bigDecimal);

        ((AppCompatEditText)findViewById(R.id.activity_claim_know_other_editetxt_id)).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            // The total is the other expenses plus the rounded base amount, e.g. other 50 and
            // amount 100.0 give 150.0. Empty text, or a lone "." that would not parse,
            // resets the total to the base amount.
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                if(!s.toString().isEmpty()){
                    if(s.toString().equals("")||s.toString().equals(".")){
                        ((AppCompatEditText)findViewById(R.id.activity_claim_know_total_editetxt_id)).setText(""+bigDecimal);
                    }else{
                        BigDecimal other=new BigDecimal(((AppCompatEditText)findViewById(R.id.activity_claim_know_other_editetxt_id)).getText().toString());
                        other=other.add(bigDecimal);
                        ((AppCompatEditText)findViewById(R.id.activity_claim_know_total_editetxt_id)).setText(""+other);
                    }

                }else{
                    ((AppCompatEditText)findViewById(R.id.activity_claim_know_total_editetxt_id)).setText(""+bigDecimal);
                }
            }
        });


        findViewById(R.id.activity_claim_save_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting starts only when the check-in test and then the network test both return
                // true; otherwise this tap posts nothing.
                if(PreferenceUtils.getIsUserCheckedInManually(ClaimKnowActivity.this,true,ClaimKnowActivity.this,findViewById(R.id.activity_claim_know_scrool_view_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))){
                    boolean isInternetConnected=NetworkUtils.checkInternetAndOpenDialog(ClaimKnowActivity.this,ClaimKnowActivity.this, findViewById(R.id.activity_claim_know_scrool_view_id));
                    if(isInternetConnected){
                        // A new task is built on each tap because an AsyncTask instance can
                        // execute only once.
                        postClaimDataToServer=new PostClaimDataToServer();
                        postClaimDataToServer.execute();
                    }
                }
            }
        });


        // Runs after the layout is inflated, since it looks up the RecyclerView.
        setTheInitialPlaceholderImage();


    }

    /**
     * Each image is Base64-encoded once here and stored with its bitmap, so the upload task only
     * joins strings; addFirst keeps the add-image entry last, and the dismiss closes the dialog
     * opened in onActivityResult.
     */
    private void addattachmentImageToLinkedList(Bitmap bitmap){
        String base64Image= ImageUtility.convertImageToBase64(bitmap,ClaimKnowActivity.this);
        travelImageModels.addFirst(new ClaimTravelImageModel(base64Image, bitmap,false));
        travelImageAdapter.notifyDataSetChanged();
        dismissProgressDialog();
    }

    /**
     * Horizontal list over travelImageModels: the entry flagged as the add button shows an add
     * icon and opens the source chooser, other entries show their bitmap with a delete button.
     */
    public class TravelImageAdapter extends RecyclerView.Adapter<TravelImageAdapter.TravelImageHolder> {

        public class TravelImageHolder extends RecyclerView.ViewHolder {

            public AppCompatImageView imageView=null,deleteButton=null;
            public AppCompatTextView caption=null;

            public TravelImageHolder(View itemView) {
                super(itemView);

                imageView=itemView.findViewById(R.id.fragment_travel_image_row_imageview_id);
                deleteButton=itemView.findViewById(R.id.fragment_travel_image_row_delete_imageview);
                caption=itemView.findViewById(R.id.fragment_travel_image_row_image_caption_id);


            }
        }

        /**
         * Private, so only this activity builds it, in setTheInitialPlaceholderImage.
         */
        private TravelImageAdapter() {}

        @Override
        public TravelImageAdapter.TravelImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View inflatedView = LayoutInflater.from(ClaimKnowActivity.this).inflate(R.layout.fragment_meetst_image_row, parent, false);

            TravelImageAdapter.TravelImageHolder vh = new TravelImageAdapter.TravelImageHolder(inflatedView);
            return vh;
        }


        @Override
        public void onBindViewHolder(@NonNull TravelImageAdapter.TravelImageHolder holder, int position) {
            // Visibility and image are set in both branches because a recycled holder may last
            // have shown the other kind of entry.
            if(travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()){
                holder.deleteButton.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(ClaimKnowActivity.this,R.drawable.ic_add_image));

            }else{
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(travelImageModels.get(holder.getAdapterPosition()).getBitmap());
            }
            // Listeners are set again on each bind and read the holder's position at click time,
            // so they follow the row after items shift.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(travelImageModels.get(holder.getAdapterPosition()).isAddImageButton()){
                        // The size includes the add-image entry, so size below 2 means no image
                        // yet; with one image attached the size is 2 and only the toast appears,
                        // capping attachments at one.
                        if(travelImageModels.size()<2){
                            selectUploadImage();
                        }else{
                            Toast.makeText(ClaimKnowActivity.this, "Max image upload is 1", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current adapter position is used, not the bound position, because
                    // earlier removals shift items. The placeholder's delete button is hidden, so
                    // it cannot be removed. A second tap before the list is laid out again finds
                    // no position and removes nothing.
                    if(holder.getAdapterPosition()!=RecyclerView.NO_POSITION){
                        travelImageModels.remove(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                }
            });

            // Captions are hidden in every row.
            holder.caption.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return travelImageModels.size();
        }
    }

    /**
     * Glide loads the Uri as a bitmap and calls back on the main thread; the result is passed
     * through ImageUtility.getResizedBitmap with 400 before it is added to the list.
     */
    private void loadImageFromUri(Uri uri) {



        Glide.with(ClaimKnowActivity.this)
                .asBitmap()
                .load(uri)
                .into(new SimpleTarget<Bitmap>() {


                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                        if(resource!=null){
                            Bitmap reSizeBitmap=ImageUtility.getResizedBitmap(resource,400);
                            invokeAddImageToList(ClaimKnowActivity.this,reSizeBitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A picture that cannot be read adds nothing, but must not leave the
                        // progress dialog blocking the screen.
                        dismissProgressDialog();
                    }
                });



    }

    /**
     * The Intent is not read: the camera was told through EXTRA_OUTPUT to write into
     * uriCachedBuffer, so the photo is loaded from that file.
     */
    private void onCaptureImageResult(Intent data) {

        loadImageFromUri(uriCachedBuffer);

    }

    private void onSelectFromGalleryResult(Intent data) {
        // The gallery returns the chosen content Uri in the result Intent.
        Uri uri = data.getData();
        loadImageFromUri(uri);
    }

    /**
     * Each capture gets a new cache file named after the current time in seconds, and the read and
     * write grants let the camera app write through that Uri.
     */
    private void openCamera() {
        uriCachedBuffer = null;

        uriCachedBuffer = ImageUtility.saveImageInCachaFolder(TimeUnit.MILLISECONDS.toSeconds(System.
                currentTimeMillis()) + "", ClaimKnowActivity.this);

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCachedBuffer);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    private void openGalary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select file"), SELECT_FILE);
    }





    /**
     * These static helpers let nested and anonymous classes reach the private state and methods of
     * a given activity; each one only reads, sets or forwards to that instance.
     */
    public static PostClaimDataToServer setPostClaimDataToServer(ClaimKnowActivity claimKnowActivity, PostClaimDataToServer postClaimDataToServer) {
        claimKnowActivity.postClaimDataToServer=postClaimDataToServer;
        return  postClaimDataToServer;
    }

    public static LinkedList<ClaimTravelImageModel> getTravelImageModels(ClaimKnowActivity claimKnowActivity) {
        return  claimKnowActivity.travelImageModels;
    }

    public static void invokeSelectUploadImage(ClaimKnowActivity claimKnowActivity) {
        claimKnowActivity.selectUploadImage();
    }

    public static void invokeOpenGalary(ClaimKnowActivity claimKnowActivity) {
        claimKnowActivity.openGalary();
    }

    public static void invokeOpenCamera(ClaimKnowActivity claimKnowActivity) {
        claimKnowActivity.openCamera();
    }

    public static void invokeAddImageToList(ClaimKnowActivity claimKnowActivity, Bitmap bitmap) {
        claimKnowActivity.addattachmentImageToLinkedList(bitmap);
    }

    public static ClaimsVisitDetailsDataModel getClaimsVisitDetailsDataModel(ClaimKnowActivity claimKnowActivity) {
        return claimKnowActivity.claimsVisitDetailsDataModel;
    }

    /**
     * Builds a form body by joining URL-encoded key=value pairs with "&" in the map's iteration
     * order, e.g. {a: "x y"} gives "a=x+y"; an empty map gives "".
     */
    public static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Sends the claim map to the claims endpoint through ServerConnectionUtils and returns its
     * reply text; it is called from doInBackground, off the main thread.
     */
    public static String postAddClaims(HashMap hashMap) {
        return ServerConnectionUtils.performPostCall("https://accounts.claims.example/api/PostAddClaims/", hashMap);
    }



    /**
     * Gallery needs storage permission and camera needs camera and storage permission; when they
     * are missing a permission dialog opens and nothing is picked, so the user taps the add entry
     * again.
     */
    private void selectUploadImage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upload bills");
        builder.setMessage("Select source");

        builder.setPositiveButton("Gallary", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chooser closes before the next screen or permission dialog opens.
                dialog.dismiss();

                if(PermissionUtils.checkStoragePermission(ClaimKnowActivity.this)){
                    invokeOpenGalary(ClaimKnowActivity.this);
                }else{
                    PermissionUtils.openPermissionDialog(ClaimKnowActivity.this,"Please grant storage permission");
                }



            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(PermissionUtils.checkCameraPermissionAndStoragePermission(ClaimKnowActivity.this)){
                    invokeOpenCamera(ClaimKnowActivity.this);
                }else{
                    PermissionUtils.openPermissionDialog(ClaimKnowActivity.this,"Please grant storage permission");
                }

            }
        });


        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Clears the list and adds one entry with no image data and the add-button flag set, then
     * attaches a new adapter with a horizontal layout.
     */
    private void setTheInitialPlaceholderImage() {

        travelImageModels.clear();

        travelImageModels.add(new ClaimTravelImageModel(null,null,true));

        travelImageAdapter=new TravelImageAdapter();

        ((RecyclerView) findViewById(R.id.activity_claim_know_recycleview_id)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ((RecyclerView) findViewById(R.id.activity_claim_know_recycleview_id)).setAdapter(travelImageAdapter);

    }

    /**
     * Does nothing when no dialog exists; setting the field to null makes the next
     * showProgressDialog build a new dialog.
     */
    public void dismissProgressDialog() {
        if (this.dialog != null) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog shown here is dismissed in addattachmentImageToLinkedList once the
        // bitmap has been loaded and added, or in loadImageFromUri when it fails to load.
        if (resultCode == RESULT_OK) {
            // The dialog opens only for a successful pick; a cancelled pick returns another result
            // code and shows nothing.
            showProgressDialog();
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);

        }
    }

    /**
     * Keeps the camera's target Uri, so a photo taken while this screen was recreated is still read.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriCachedBuffer", uriCachedBuffer);
    }

    /**
     * Cancelling a pending or running post with interruption means onPostExecute is not called, so
     * a screen left during a post neither closes nor shows an alert.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if(postClaimDataToServer!=null){
            if(postClaimDataToServer.getStatus()==AsyncTask.Status.RUNNING||postClaimDataToServer.getStatus()==AsyncTask.Status.PENDING){
                postClaimDataToServer.cancel(true);
            }
        }
        dismissProgressDialog();

    }

    /**
     * Reuses the existing dialog if there is one; it cannot be cancelled, so it stays until
     * dismissProgressDialog runs, and its transparent window shows only the loading layout.
     */
    public void showProgressDialog() {
        if (this.dialog == null) {
            this.dialog = new Dialog(this);
            this.dialog.setCancelable(false);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.setContentView(R.layout.loaging_layout);
        }
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    /**
     * Raw AsyncTask: onPreExecute copies everything it needs from the views on the main thread, so
     * doInBackground reads only these fields and the visit model.
     */
    public class PostClaimDataToServer extends AsyncTask {

        public String userId=null;
        public String meetingId=null;
        /**
         * Attachment and remarks start empty and are posted as "" when no image is attached or the
         * remark is blank.
         */
        public String attachment = "";
        public String otherExpenses=null;
        public String amount=null;
        public String remarks = "";

        private PostClaimDataToServer() {
            super();
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            userId=PreferenceUtils.getUserIdFromThePreference(ClaimKnowActivity.this);
            meetingId=getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getMeetingID();
            // A size above 1 means at least one image besides the add-image entry.
            if (getTravelImageModels(ClaimKnowActivity.this).size()>1){
                ArrayList<ClaimTravelImageModel> attachedImageModels=new ArrayList<>();
                for (int i=0;i< getTravelImageModels(ClaimKnowActivity.this).size();i++){
                    if(!getTravelImageModels(ClaimKnowActivity.this).get(i).isAddImageButton()){
                        attachedImageModels.add(getTravelImageModels(ClaimKnowActivity.this).get(i));
                    }
                }

                // Joins the Base64 strings with commas in list order, newest first, e.g. images A
                // and B give "A,B"; a single image is posted with no comma.
                for (int i=0;i<attachedImageModels.size();i++){
                    if(attachedImageModels.size()==1){
                        attachment=attachedImageModels.get(i).get_b64String();
                    }else{
                        if(attachment.isEmpty()){
                            attachment=attachedImageModels.get(i).get_b64String();
                        }else{
                            attachment=attachment+","+attachedImageModels.get(i).get_b64String();
                        }

                    }
                }
            }
            otherExpenses=(((AppCompatEditText)findViewById(R.id.activity_claim_know_other_editetxt_id)).getText().toString());
            // The posted Amount is the total field, base amount plus other expenses, not the base
            // amount field.
            amount=(((AppCompatEditText)findViewById(R.id.activity_claim_know_total_editetxt_id)).getText().toString());
            // A blank remark leaves remarks as "".
            if(!EditTextUtils.isBlank(findViewById(R.id.activity_claim_know_remark_editetxt_id))){
                remarks= (((AppCompatEditText)findViewById(R.id.activity_claim_know_remark_editetxt_id)).getText().toString());
            }

        }

        @Override
        public final Object doInBackground(Object[] objects) {
            // The keys are the server's field names; numeric fields are turned into text with
            // String.valueOf, e.g. a base fare of 8.0 becomes "8.0".
            HashMap hashMap = new HashMap();
            hashMap.put("UserId", userId);
            hashMap.put("MeetingID", meetingId);
            hashMap.put("Attachment", attachment);
            hashMap.put("OtherExpenses", otherExpenses);
            hashMap.put("Amount", amount);
            hashMap.put("Remarks", remarks);
            hashMap.put("StartLatitude", getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getStartLatitude());
            hashMap.put("StartLongitude", getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getStartLongitude());
            hashMap.put("EndLatitude", getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getEndLatitude());
            hashMap.put("EndLongitude", getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getEndLongitude());
            hashMap.put("StartLocation", getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getStartLocation());
            hashMap.put("EndLocation", getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getEndLocation());
            hashMap.put("DistanceTravelled", getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getDistanceTravelled());
            hashMap.put("OnDate", getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getOnDate());
            hashMap.put("ModeOfTravel", getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getModeOfTravel());
            hashMap.put("MotID", String.valueOf(getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getMotID()));
            hashMap.put("MotBaseFare", String.valueOf(getClaimsVisitDetailsDataModel(ClaimKnowActivity.this).getBaseFare()));
            System.out.println("yyyyyyyyyyyyy-------PostClaimDataToServer--doInBackground---------"+hashMap.toString());
            return ClaimKnowActivity.postAddClaims(hashMap);
        }

        @Override
        public final void onPostExecute(Object o) {
            // The result is "" when the HTTP status is not 200 or the call threw. new
            // JSONObject("") then throws JSONException, which is caught, so the screen stays open
            // and says the claim was not saved. Only Success == 1 shows the server's Msg and
            // closes the activity; another Success shows the server's Msg in an alert.
            String result=(String)o;
            super.onPostExecute(result);
            // The dialog is closed before parsing, so it closes whatever the reply contains.
            dismissProgressDialog();
            System.out.println("yyyyyyyyyyyyy-------PostClaimDataToServer-----------"+result);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.getInt("Success") == 1) {
                    Toast.makeText(ClaimKnowActivity.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    CommonFunc.alertDialogCommon(ClaimKnowActivity.this, getString(R.string.alert), jsonObject.getString("Msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonFunc.alertDialogCommon(ClaimKnowActivity.this, getString(R.string.internalError), "Claim not saved, please try again");
            }
        }
    }



}
