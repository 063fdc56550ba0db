/*
 * Shows a single claim as a bottom sheet, reading the ClaimDetails that
 * ClamesFragment.onClickClaimList stores under "ONE_CLAIM_LIST_DETAILS". onCreateView fills the
 * text views with the claim date, visit count, kilometres, status, remarks, local and travel
 * modes, and the applied and approved amounts per category, with the two totals prefixed by the
 * rupee string. For each of the five attachment buttons (local, travel, food, hotel, others) the
 * button is shown only when its attachment value is not "NA" and contains "http". One click
 * handler dismisses the sheet from the back button or opens the matching attachment value through
 * an ACTION_VIEW intent.
 */
package com.jalrera.overview.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.model.ClaimDetails;

/**
 * Shown through show() by its caller, so it is displayed as a bottom-sheet dialog and closed with
 * dismiss().
 */
public class OneClaimFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private View viewFragment = null;
    /**
     * Set once in onCreateView and read again in onClick, so the attachment buttons open the
     * values from the same claim that was displayed.
     */
    private ClaimDetails claimDetails = null;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        viewFragment = inflater.inflate(R.layout.fragment_one_claim, container, false);

        // Object cast keeps Gson on the reflective overload for the parcelable model
        System.out.println("----ooooooooo---" + new Gson().toJson((Object) getArguments().getParcelable("ONE_CLAIM_LIST_DETAILS")));
        // The key must match the one used by the caller, or the lookup finds nothing.
        claimDetails = getArguments().getParcelable("ONE_CLAIM_LIST_DETAILS");

        if (claimDetails == null) {

            onDestroyView();
        }

        // In the fields below, prefixing with "" turns each value into a String, so setText
        // receives text rather than a number.
        viewFragment.findViewById(R.id.fragment_one_claim_back_button_id).setOnClickListener(this);

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_claim_date_id)).setText("" + claimDetails.getClaimDate());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_visits_id)).setText("" + claimDetails.getVisitCount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_visit_kms_travelled_id)).setText("" + claimDetails.getkMsTravelled() + " Kms");
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_status_id)).setText(claimDetails.getStatus());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_remarks_id)).setText(claimDetails.getRemarks());

        // Only the mode value is wrapped in a black bold font tag, so after Html.fromHtml the
        // label "Local - " stays plain and, for example, "Bus" is shown in bold.
        String localText = "<font color='#000000'><b>" + claimDetails.getLocalMOT() + "</b></font>";
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_local_mode_type_id)).setText(Html.fromHtml("Local - " + localText));

        // Same markup as the local mode, for the travel mode value.
        String travelText = "<font color='#000000'><b>" + claimDetails.getoSMOT() + "</b></font>";
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_travel_mode_type_id)).setText(Html.fromHtml("Travel - " + travelText));

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_local_applied_id)).setText("" + claimDetails.getLocalClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_local_approved_id)).setText("" + claimDetails.getApprovedLocalClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_travel_applied_id)).setText("" + claimDetails.getoSClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_travel_approved_id)).setText("" + claimDetails.getApprovedOSClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_food_applied_id)).setText("" + claimDetails.getFoodClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_food_approved_id)).setText("" + claimDetails.getApprovedFoodClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_hotel_applied_id)).setText("" + claimDetails.getHotelClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_hotel_approved_id)).setText("" + claimDetails.getApprovedHotelClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_others_applied_id)).setText("" + claimDetails.getOthersClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_others_approved_id)).setText("" + claimDetails.getApprovedOthersClaimAmount());

        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_total_applied_id)).setText( getString(R.string.rupee) + claimDetails.getTotalClaimAmount());
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_one_claim_total_approved_id)).setText( getString(R.string.rupee) + claimDetails.getApprovedClaimAmount());


        // All five attachment buttons share this fragment's onClick, which picks the value to open
        // by view id.
        viewFragment.findViewById(R.id.fragment_one_claim_local_attachment_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_one_claim_travel_attachment_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_one_claim_food_attachment_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_one_claim_hotel_attachment_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_one_claim_others_attachment_id).setOnClickListener(this);

       // equals and contains are called directly on the attachment value, so it must be non-null.
       // A value of "NA" or one without "http" hides the button; anything containing "http" shows
       // it.
       if(claimDetails.getLocalClaimAttachment().equals("NA") || !claimDetails.getLocalClaimAttachment().contains("http")) {

           viewFragment.findViewById(R.id.fragment_one_claim_local_attachment_id).setVisibility(View.GONE);
       }else{

           viewFragment.findViewById(R.id.fragment_one_claim_local_attachment_id).setVisibility(View.VISIBLE);
       }

        // Same visibility rule for the travel attachment.
        if(claimDetails.getoSClaimAttachment().equals("NA") || !claimDetails.getoSClaimAttachment().contains("http")) {

            viewFragment.findViewById(R.id.fragment_one_claim_travel_attachment_id).setVisibility(View.GONE);
        }else{

            viewFragment.findViewById(R.id.fragment_one_claim_travel_attachment_id).setVisibility(View.VISIBLE);
        }

        // Same visibility rule for the food attachment.
        if(claimDetails.getFoodClaimAttachment().equals("NA") || !claimDetails.getFoodClaimAttachment().contains("http")) {

            viewFragment.findViewById(R.id.fragment_one_claim_food_attachment_id).setVisibility(View.GONE);
        }else{

            viewFragment.findViewById(R.id.fragment_one_claim_food_attachment_id).setVisibility(View.VISIBLE);
        }

        // Same visibility rule for the hotel attachment.
        if(claimDetails.getHotelClaimAttachment().equals("NA") || !claimDetails.getHotelClaimAttachment().contains("http")) {

            viewFragment.findViewById(R.id.fragment_one_claim_hotel_attachment_id).setVisibility(View.GONE);
        }else{

            viewFragment.findViewById(R.id.fragment_one_claim_hotel_attachment_id).setVisibility(View.VISIBLE);
        }

        // Same visibility rule for the others attachment.
        if(claimDetails.getOthersClaimAttachment().equals("NA") || !claimDetails.getOthersClaimAttachment().contains("http")) {

            viewFragment.findViewById(R.id.fragment_one_claim_others_attachment_id).setVisibility(View.GONE);
        }else{

            viewFragment.findViewById(R.id.fragment_one_claim_others_attachment_id).setVisibility(View.VISIBLE);
        }

        return viewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The string is parsed as a Uri and handed to whatever app the system picks for ACTION_VIEW;
     * if no app can handle it, startActivity throws ActivityNotFoundException, which is not caught
     * here.
     */
    private void showAttachment(String claimUrl){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(claimUrl));
        startActivity(intent);
    }

    /**
     * Each attachment id maps to its own getter, so a click opens only the attachment whose
     * visibility was set from that same value.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.fragment_one_claim_back_button_id:{

                // Closes the bottom sheet and returns to the claim list beneath it.
                dismiss();

                break;
            }

            case R.id.fragment_one_claim_local_attachment_id:{

                showAttachment(claimDetails.getLocalClaimAttachment());

                break;
            }

            case R.id.fragment_one_claim_travel_attachment_id:{

                showAttachment(claimDetails.getoSClaimAttachment());

                break;
            }

            case R.id.fragment_one_claim_food_attachment_id:{

                showAttachment(claimDetails.getFoodClaimAttachment());

                break;
            }

            case R.id.fragment_one_claim_hotel_attachment_id:{

                showAttachment(claimDetails.getHotelClaimAttachment());

                break;
            }

            case R.id.fragment_one_claim_others_attachment_id:{

                showAttachment(claimDetails.getOthersClaimAttachment());

                break;
            }
        }
    }
}
