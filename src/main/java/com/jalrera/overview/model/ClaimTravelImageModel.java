/*
 * Forwards the three arguments to TravelImageModel and passes null as its fourth argument.
 */
package com.jalrera.overview.model;

import android.graphics.Bitmap;

/**
 * A TravelImageModel without a path.
 */
public class ClaimTravelImageModel extends TravelImageModel {

    public ClaimTravelImageModel(String _b64String, Bitmap bitmap, boolean isAddImageButton) {
        super(_b64String, bitmap, isAddImageButton, null);
    }
}
