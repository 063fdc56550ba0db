/*
 * Drives phone-number login: the user picks a country code and enters a number, the backend
 * confirms the number belongs to a known user, Firebase phone auth sends or auto-verifies an OTP,
 * and a second backend call registers the device and returns the profile that is saved to
 * preferences. Control passes from onClick to checkUserIsPresentOrNot, then trigerFireBaseOTP,
 * then the Firebase callbacks, which either hand off to the OTP fragment or sign in directly, and
 * finally reqForLoginAfterOTPMatched. One progress dialog is shared across these asynchronous
 * steps, and lifecycle methods dismiss it and cancel pending calls. Battery and root details are
 * captured in onCreate so they are ready for the login request.
 */
package com.jalrera.overview.uservalidating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.NavigationActivity;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.EditTextUtils;
import com.jalrera.overview.utils.NetworkUtils;
import com.jalrera.overview.utils.PreferenceUtils;
import com.jalrera.overview.utils.RootUtil;
import com.varshavikshith.utilsfunctions.SupportEmailForm;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReqForMobileNo extends AppCompatActivity implements View.OnClickListener {

   /**
    * Both Retrofit calls are kept in fields so onStop can cancel whichever is still pending.
    */
   private Call<ResponseBody> callCheckUserPresentOrNot=null,callLoginAfterOtpHasVerified=null;
   public AlertDialog autoStartAlertDialog;
   private AlertDialog.Builder autoStartBuilder;
   /**
    * The default is replaced in onCreate by the spinner's selected item, and the spinner listener
    * keeps it current, so it is always read as the prefix for the Firebase number.
    */
   public String countryCode="+91";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Battery fields are filled before any button can be pressed, so the login request later
        // sends real values instead of the "NA" defaults.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_for_mobile_no);
        getDeviceBatteryStatus();

        findViewById(R.id.activity_req_for_mobile_no_generate_otp_button_id).setOnClickListener(this);
        findViewById(R.id.activity_req_for_mobile_no_screen_share_indicator).setOnClickListener(this);
        ((Spinner)findViewById(R.id.activity_req_for_country_code)).setSelection(CommonFunc.GetCountryZipCodeIndex(this));
        // The spinner's preselected index comes from CommonFunc, and countryCode is read right
        // after, so it matches the visible item even if the user never touches the spinner.
        countryCode=((Spinner)findViewById(R.id.activity_req_for_country_code)).getSelectedItem().toString();
        try {
            // Any failure while building or showing the autostart prompt is only logged, so the
            // login screen still opens.
            autoStartDialog();
        }catch (Exception e){
            e.printStackTrace();
        }

        ((Spinner)findViewById(R.id.activity_req_for_country_code)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countryCode=((Spinner)findViewById(R.id.activity_req_for_country_code)).getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Builds and shows a cancelable prompt whose "enable" button opens this app's system App Info
     * page, where the user can change the setting by hand, and whose "skip" button only closes it.
     * The dialog is kept in autoStartAlertDialog so lifecycle methods can dismiss it.
     */
    private void autoStartDialog(){
        autoStartBuilder=new AlertDialog.Builder(this).setTitle("Alert!!")
                .setMessage("Dear user, Please enable Autostart for "+ getString(com.jalrera.overview.R.string.app_name)+" , Skip if already enabled.").setCancelable(true)
                .setPositiveButton("enable", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                       try {
                           //Open the specific App Info page:
                           Intent intent = new Intent();
                           intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                           // A "package:" URI naming this app makes
                           // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own page rather
                           // than a generic list.
                           Uri uri = Uri.fromParts("package", getPackageName(), null);
                           intent.setData(uri);
                           startActivity(intent);

                       }
                       catch ( Exception e ) {
                           // If no activity can handle the settings intent, the user is told to go
                           // to the settings by hand instead of the screen crashing.
                           Toast.makeText(ReqForMobileNo.this, "Unable to auto start...Goto App settings enable it.", Toast.LENGTH_LONG).show();
                       }
                    }
                })
                .setNegativeButton("skip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        autoStartAlertDialog=autoStartBuilder.create();
        autoStartAlertDialog.show();

    }


   
    @Override
    public void onClick(View view) {
        // Two buttons route here: a support-mail shortcut and the OTP request, which runs its
        // checks in order and stops at the first one that fails.
        switch (view.getId()){

            case R.id.activity_req_for_mobile_no_screen_share_indicator:
                Intent sendMailIntent=new Intent(ReqForMobileNo.this, SupportEmailForm.class);
                // The subject gets a generated number from CommonFunc, and the body carries the
                // app version name and code, so support can tell which build a mail came from.
                sendMailIntent.putExtra("SUBJECT", "TRV_RTMG_"+ CommonFunc.generateRamdomNoForAlaram()+" ");
                sendMailIntent.putExtra("MESSAGE","Travelize Overview App Not Login" +
                        " \n version Name:-"+CommonFunc.getTheCUrrentAppVersionOfTheDevice(ReqForMobileNo.this) +
                        "\n App Version Code:-"+CommonFunc.getCurrentAppVersionCode(ReqForMobileNo.this) +
                        "\n \n");
                startActivity(sendMailIntent);
            break;

            case R.id.activity_req_for_mobile_no_generate_otp_button_id:
                // Checks run in order: Play services, then a non-blank number, then connectivity,
                // then a SIM present. Only when all pass does the backend user check start.
                if (CommonFunc.isGooglePlayServicesAvailable(this)) {
                    if (EditTextUtils.isBlank(findViewById(R.id.activity_req_for_mobile_no_editext_id))) {
                        ((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).setError("Please enter mobile no");
                    } else {
                        if(NetworkUtils.checkInternetAndOpenDialog(this, this,findViewById(R.id.req_for_mobile_content_base))) {
                            // formTheSimInfoString returns the sentinel "NO_SIM_CARD" when there
                            // is no SIM, and then a blocking alert is shown instead of contacting
                            // the server.
                            if(!CommonFunc.formTheSimInfoString(this).equals("NO_SIM_CARD"))
                            checkUserIsPresentOrNot();
                            else
                                CommonFunc.commonDialog(this, getString(R.string.alert),
                                        "Without sim card you can not access Travelize",
                                        false,this, findViewById(R.id.req_for_mobile_content_base));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Receives the outcome of verifyPhoneNumber. A failure or a sent code ends the progress dialog
     * started by checkUserIsPresentOrNot. Instant or auto-retrieved verification skips the OTP
     * screen and signs in directly.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks onVerificationStateChangedCallbacks=new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationFailed(FirebaseException e) {
            dismissProgressDialog();
            System.out.println("aaaaaaaaaaaaa----------"+e.getMessage());
            System.out.println("aaaaaaaaaaaaa----------"+e.getLocalizedMessage());
            // The Firebase error message is shown as is, and an empty concatenation prevents a
            // null message from reaching the Toast.
            Toast.makeText(ReqForMobileNo.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            dismissProgressDialog();
            // The verification id and resend token are stored on the activity, and the id is also
            // handed to the fragment so it can build a credential from the code the user types.
            mVerificationId=verificationId;
            mResendToken=token;

            Bundle tempOtpReceived=new Bundle();
            tempOtpReceived.putString("mVerificationId",mVerificationId);
            tempOtpReceived.putString("mobno",((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString());
            showVerifyOtpFragment(ReqForMobileNo.this,new VerifyOTPfrag(),tempOtpReceived);
            Toast.makeText(ReqForMobileNo.this,"A verification code has been sent to your mobile no.",Toast.LENGTH_LONG).show();

        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // The progress dialog is left showing on this path, and reqForLoginAfterOTPMatched
            // reuses it rather than opening a second one.
            signInWithVerifiedCredential(ReqForMobileNo.this,credential,credential.getSmsCode());
        }
    };

    /**
     * Set only in onCodeSent, and null until Firebase has sent a code.
     */
    public String  mVerificationId=null;
    public PhoneAuthProvider.ForceResendingToken mResendToken=null;
    private PhoneAuthCredential credential=null;


    /**
     * Runs only after the backend confirmed the user. Firebase is given the country code joined
     * directly to the typed number, for example "+91" and "9876543210" become "+919876543210",
     * with a 30-second auto-retrieval timeout bound to this activity.
     */
    public void trigerFireBaseOTP(){
        if (NetworkUtils.checkInternetAndOpenDialog(this, ReqForMobileNo.this,findViewById(R.id.req_for_mobile_content_base))) {
            // When this follows checkUserIsPresentOrNot the dialog is already showing, and
            // showProgressDialog skips a second show().
            showProgressDialog();

            PhoneAuthProvider.getInstance().verifyPhoneNumber(countryCode +((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString(), 30, TimeUnit.SECONDS, this,onVerificationStateChangedCallbacks);
        }
    }

    /**
     * A static entry that lets code holding only the activity reference start Firebase sign-in.
     * The first text argument is passed as an empty string.
     */
    public static void signInWithVerifiedCredential(ReqForMobileNo activity,PhoneAuthCredential credential,String otpRecived){
        activity.signInWithPhoneAuthCredential(credential,"",otpRecived);
    }


    /**
     * Used by onCodeSent to place the OTP fragment, and it is not added to the back stack.
     */
    public static void showVerifyOtpFragment(ReqForMobileNo activity,Fragment fragment,Bundle tempOtpReceived){
        activity.attachFragment(fragment,false,"Verify OTP",tempOtpReceived);
    }

    /**
     * Replaces whatever is in the content base container. Arguments are attached before commit so
     * the fragment can read them when it is created. A null bundle leaves any existing arguments
     * unchanged.
     */
    private void attachFragment(Fragment fragment, boolean addToBackStack, String fragmentTag, Bundle bundle) {

        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.req_for_mobile_content_base, fragment, fragmentTag);

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }
        fragmentTransaction.commit();
    }

    /**
     * A static hook that starts the backend login for an activity whose OTP was already accepted
     * elsewhere.
     */
    public static void loginAfterOtpVerified(ReqForMobileNo activity){
        activity.reqForLoginAfterOTPMatched();
    }

    /**
     * Asks the backend whether the typed number, with the current country code, is a valid user.
     * Success == 1 moves on to the Firebase OTP with the progress dialog still open, and any other
     * value shows the server's "Msg" text.
     */
    private void checkUserIsPresentOrNot(){

        showProgressDialog();

        callCheckUserPresentOrNot=ApiUtils.getAPIService("https://accounts.app-backend.example/api/employee/PostCheckValidUser/").postReqToCheckUserIsPresentOrNot(((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString(),countryCode);

        callCheckUserPresentOrNot.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){

                    try {
                        // response.body().string() reads the stream once. A malformed body or a
                        // missing "Success" key throws JSONException, which is caught below.
                        JSONObject jsonObject=new JSONObject(response.body().string());
                        if(jsonObject.getInt("Success")==1)
                            trigerFireBaseOTP();
                        else {
                            dismissProgressDialog();
                            CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.alert),
                                    jsonObject.getString("Msg"),
                                    false,ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                        }
                    } catch (JSONException | IOException e) {
                        // A parse failure and a non-2xx status each end the dialog and show an
                        // internal-error alert with its own suffix, so the two cases can be told
                        // apart.
                        dismissProgressDialog();
                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError),
                                getString(R.string.justErrorCode)+" 2",
                                false,ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                    }

                }else {
                    dismissProgressDialog();
                    CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError),
                            getString(R.string.justErrorCode)+" 3",
                            false,ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // A transport failure while the device is offline shows the no-internet message.
                // Otherwise the underlying error text is shown with the same suffix.
                if(!NetworkUtils.isConnected(ReqForMobileNo.this))
                    CommonFunc.commonDialog(ReqForMobileNo.this,getString(R.string.noInternetAlert),getString(R.string.noInternetMessage) +" 4",
                            true,ReqForMobileNo.this,findViewById(R.id.req_for_mobile_content_base));
                else
                    CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.noInternetAlert),
                            " 4 -"+t.getLocalizedMessage(),
                            false,ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
            }
        });


    }

    /**
     * Signs in to Firebase with the credential. Success leads to the backend login. Failure ends
     * the progress dialog and reports a wrong code separately from other errors.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential,String otpEnterByTheUser,String otpRecived) {

        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()){
                    reqForLoginAfterOTPMatched();
                }else {
                    dismissProgressDialog();
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        Toast.makeText(ReqForMobileNo.this,"Invalid verification code",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ReqForMobileNo.this,""+task.getException().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shared by every step of the flow. A null value means no dialog is live, so the next show
     * builds a fresh one.
     */
    private Dialog dialogProgress = null;

    /**
     * Creates the dialog on first use and sets it up each time: not cancelable, transparent
     * window, loading layout. show() is called only when it is not already visible, so repeated
     * calls from chained steps do not stack dialogs.
     */
    public void showProgressDialog() {
        if (dialogProgress == null) {
            this.dialogProgress = new Dialog(this);
        }
        this.dialogProgress.setCancelable(false);
        this.dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.dialogProgress.setContentView(R.layout.loaging_layout);
        if (!this.dialogProgress.isShowing()) {
            this.dialogProgress.show();
        }
    }

    /**
     * The reference is cleared after dismissal, so a later showProgressDialog builds a new Dialog
     * and never reuses one tied to a paused window.
     */
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                this.dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dialogs are closed in onPause, onStop and onDestroy so none stays attached to a window
        // that is going away.
        if(autoStartAlertDialog!=null)
            autoStartAlertDialog.dismiss();
        dismissProgressDialog();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if(autoStartAlertDialog!=null)
            autoStartAlertDialog.dismiss();
        dismissProgressDialog();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pending backend requests are cancelled once the screen is no longer visible.
        if(callCheckUserPresentOrNot!=null)
            callCheckUserPresentOrNot.cancel();
        if(callLoginAfterOtpHasVerified!=null)
            callLoginAfterOtpHasVerified.cancel();

        if(autoStartAlertDialog!=null)
            autoStartAlertDialog.dismiss();
        dismissProgressDialog();
    }

    /**
     * Defaults of "NA" apply until getDeviceBatteryStatus runs in onCreate, and these values go
     * with the login request.
     */
    public String tempBatteryTech="NA",tempBatteryHealth="NA",tempTotalBatteryCapacity="NA",tempIsDeviceRooted="NA";
    public void getDeviceBatteryStatus(){
        // registerReceiver with a null receiver registers nothing. It returns the sticky
        // ACTION_BATTERY_CHANGED intent, so the latest battery extras are read once and no
        // receiver needs unregistering.
        Intent batteryStatus=registerReceiver(null,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // If the intent has no technology extra, getStringExtra returns null and replaces the "NA"
        // default.
        tempBatteryTech=batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // A missing health extra gives the default -1, which getHealthString maps to "Unknown".
        tempBatteryHealth=getHealthString(batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1));
        tempTotalBatteryCapacity= CommonFunc.getTotalBatteryCapacity(this);
        tempIsDeviceRooted=RootUtil.isDeviceRooted()?"Yes":"No";
    }

    /**
     * Converts a BatteryManager health constant into a readable label. For example,
     * BATTERY_HEALTH_GOOD becomes "Good", and any value not listed, including -1, stays "Unknown".
     */
    private String getHealthString(int healthFlag){

        String stringHealth="Unknown";
        switch (healthFlag){

            case BatteryManager.BATTERY_HEALTH_DEAD:
                stringHealth="Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                stringHealth="Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                stringHealth="Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                stringHealth="Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                stringHealth="Failure";
                break;
        }

        return stringHealth;
    }


    /**
     * Sends the number plus device details to the login endpoint and stores the returned profile.
     * A non-zero DaysLeft opens the main navigation, zero opens the subscription-ended screen, and
     * the task is cleared either way.
     */
    private void reqForLoginAfterOTPMatched(){
        // Coming from onVerificationCompleted the dialog may already be open, so it is shown only
        // when absent or hidden.
        if(dialogProgress==null ||!dialogProgress.isShowing())
            showProgressDialog();

        String manufacturer=Build.MANUFACTURER;
        String model=Build.MODEL;
        String osVestion=String.valueOf(Build.VERSION.SDK_INT);
        String mRamSize="NA";
        try {
            // The RAM size stays "NA" if CommonFunc throws, so the request is still sent.
            mRamSize = String.valueOf(CommonFunc.totalRamMemorySize(this));
        }catch (Exception e){
            e.printStackTrace();
        }


        callLoginAfterOtpHasVerified=ApiUtils.getAPIService("https://accounts.app-backend.example/api/employee/PostLogin/").postToLoginAfterOtpHasVerified(((AppCompatEditText)findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString(),
                manufacturer,
                model,
                osVestion,
                PreferenceUtils.getFirebaseTokenFromTheSharedPreference(this),
                CommonFunc.getTheCUrrentAppVersionOfTheDevice(this),
                "Android",
                mRamSize,
                tempBatteryHealth,
                tempTotalBatteryCapacity,
                tempBatteryTech,
                tempIsDeviceRooted,
                CommonFunc.generateSixDigitOtp(this)
                );

        callLoginAfterOtpHasVerified.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is closed before the response is handled, so every branch below
                // leaves the screen interactive.
                dismissProgressDialog();
                if(response.isSuccessful()){
                    try {
                        JSONObject jsonObject=new JSONObject(response.body().string());

                        // Each key is required: if any is missing, getInt or getString throws
                        // JSONException, and nothing is saved.
                        int employeeId=jsonObject.getInt("EmployeeID");
                        String nickName=jsonObject.getString("FullName");
                        String emailAddress=jsonObject.getString("Email");
                        String userMobile=jsonObject.getString("Mobile");
                        String imageUrl=jsonObject.getString("ProfileIcon");
                        String daysLeft=jsonObject.getString("DaysLeft");
                        int roleId=jsonObject.getInt("RoleID");
                        String roleName=jsonObject.getString("RoleName");
                        int departmentId=jsonObject.getInt("DepartmentID");
                        String departmentName=jsonObject.getString("Department");
                        int designId=jsonObject.getInt("DesignationID");
                        String designName=jsonObject.getString("Designation");
                        String fireBaseToken=jsonObject.getString("FirebaseToken");
                        int subscriptionId=jsonObject.getInt("SubscriptionID");
                        String sessionID=jsonObject.getString("AppSession");


                        System.out.println("yyyyyyyyyyyy-Phone----------" + userMobile);


                        // The profile, SIM info and session id are written before leaving, so the
                        // next screen can read them from preferences.
                        PreferenceUtils.addUserPreferences(ReqForMobileNo.this, userMobile,
                                emailAddress, nickName, imageUrl,
                                employeeId + "", daysLeft, roleId+"", roleName, departmentId+"",
                                departmentName, designId+"", designName, fireBaseToken,
                                subscriptionId+"", CommonFunc.formTheSimInfoString(ReqForMobileNo.this),false,10, sessionID);


                        // DaysLeft arrives as a string and is parsed here. For example, "0" goes
                        // to EndOfSubscription, while "15" goes to NavigationActivity.
                        if(Integer.parseInt(daysLeft) != 0) {
                            startActivity(new Intent(ReqForMobileNo.this, NavigationActivity.class));
                        }else {
                            startActivity(new Intent(ReqForMobileNo.this, EndOfSubscription.class));
                        }

                        // finishAffinity closes this activity and those below it in the task, so
                        // Back from the next screen does not return to login.
                        ReqForMobileNo.this.finishAffinity();
                    } catch (JSONException | IOException e) {
                        System.out.println("aaaaaaaaaaa-------JSONException-----"+e.getMessage());
                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError),
                                getString(R.string.justErrorCode)+" 8",
                                false,ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                    }
                }else
                    CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError),
                            getString(R.string.justErrorCode)+" 7",
                            false,ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // Unlike the user check, this failure path tests for a fast connection before
                // choosing the offline message over the error text.
                if(!NetworkUtils.isConnectedFast(ReqForMobileNo.this))
                    CommonFunc.commonDialog(ReqForMobileNo.this,getString(R.string.noInternetAlert),getString(R.string.noInternetMessage) +" 6",
                            true,ReqForMobileNo.this,findViewById(R.id.req_for_mobile_content_base));
                else
                    CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.noInternetAlert),
                            t.getLocalizedMessage() +" 6",
                            false,ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
            }
        });
    }



}
