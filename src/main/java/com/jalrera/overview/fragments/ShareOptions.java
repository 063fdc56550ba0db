/*
 * Bottom sheet that receives a PDF content URI as the "filePath" argument and lets the user open
 * it in a viewer, send it through a share chooser, or close the sheet.
 */
package com.jalrera.overview.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalrera.overview.R;

/**
 *
 *  When the pdf is created, this class will be called to open it.
 *
 */
public class ShareOptions extends BottomSheetDialogFragment implements View.OnClickListener {

    public View rootView = null;
    /**
     * Parsed from the argument in onCreateView and used by both the view and share actions.
     */
    public Uri fileUri = null;

    /**
     * Empty Constructor
     */
    public ShareOptions() {

    }

    /**
     * Method to work with the view function.
     */
    private void viewOptions() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The read grant lets the receiving viewer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, "application/pdf");
        try {
            // If no app can show a PDF, startActivity throws; the user is told so.
            startActivity(intent);
        } catch (Exception e) {
            Log.e("Exception Viewer", e.getMessage());
            Toast.makeText(getActivity(), "No app found to open the pdf", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_share_options_view_id:
                viewOptions();
                break;
            case R.id.fragment_share_options_share_id:
                sharePdf();
                break;
            case R.id.fragment_share_options_close_id:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment_share_options
        rootView = inflater.inflate(R.layout.fragment_share_options, container, false);

        // Without the argument, the sheet shows a toast, dismisses itself and returns the view
        // with no click listeners.
        if(getArguments().getString("filePath") == null)
        {
            Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
            dismiss();
            return rootView;
        }
        fileUri = Uri.parse(getArguments().getString("filePath"));
        rootView.findViewById(R.id.fragment_share_options_view_id).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_share_options_share_id).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_share_options_close_id).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void sharePdf() {
        // Sends the URI as a stream; if no app accepts it, the failure is only logged and the user
        // sees nothing.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        try {
            startActivity(share);
        } catch (Exception e) {
            Log.e("share exp", e.getMessage());
        }
    }
}
