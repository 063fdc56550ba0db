/*
 * Closes the confirmation dialog when its Cancel button is pressed.
 */
package com.jalrera.overview.activities;

import android.content.DialogInterface;

class ReimburseReportCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
