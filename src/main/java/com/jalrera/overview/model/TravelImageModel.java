package com.jalrera.overview.model;

import android.graphics.Bitmap;

/**
 * One picture of the attachment row; the entry with isAddImageButton true is the add button.
 */
public class TravelImageModel {
    private String _b64String;
    private Bitmap bitmap;
    private boolean isAddImageButton;
    private String path;

    public TravelImageModel(String _b64String, Bitmap bitmap, boolean isAddImageButton, String path) {
        this._b64String = _b64String;
        this.bitmap = bitmap;
        this.isAddImageButton = isAddImageButton;
        this.path = path;
    }

    public String get_b64String() {
        return _b64String;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isAddImageButton() {
        return isAddImageButton;
    }
}
