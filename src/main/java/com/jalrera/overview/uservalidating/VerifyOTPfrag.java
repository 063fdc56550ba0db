package com.jalrera.overview.uservalidating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.jalrera.overview.R;
import com.jalrera.overview.utils.EditTextUtils;

/**
 * Shown by ReqForMobileNo once the code is sent. The arguments carry "mVerificationId" and
 * "mobno". The typed code is signed in through ReqForMobileNo, which logs in on success; resend
 * asks ReqForMobileNo for a new code, which replaces this fragment with a new verification id.
 */
public class VerifyOTPfrag extends Fragment implements View.OnClickListener {

    private View viewFragment = null;

    public VerifyOTPfrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_verify_otp, container, false);

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_verify_otp_mobile_no_id)).setText(getArguments().getString("mobno"));
        viewFragment.findViewById(R.id.fragment_verify_otp_verify_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_verify_otp_resend_id).setOnClickListener(this);

        return viewFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_verify_otp_verify_button_id:
                AppCompatEditText otpEditText = viewFragment.findViewById(R.id.fragment_verify_otp_editext_id);
                if (EditTextUtils.isBlank(otpEditText)) {
                    otpEditText.setError("Please enter the verification code");
                } else {
                    ((ReqForMobileNo) getActivity()).showProgressDialog();
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(getArguments().getString("mVerificationId"), otpEditText.getText().toString());
                    ReqForMobileNo.signInWithVerifiedCredential((ReqForMobileNo) getActivity(), credential, otpEditText.getText().toString());
                }
                break;

            case R.id.fragment_verify_otp_resend_id:
                ((ReqForMobileNo) getActivity()).trigerFireBaseOTP();
                break;
        }
    }
}
