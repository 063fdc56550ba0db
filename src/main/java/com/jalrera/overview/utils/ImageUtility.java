package com.jalrera.overview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picture helpers for the attachments of visits and claims.
 */
public class ImageUtility {

    /**
     * JPEG bytes of the picture as one line of Base64.
     */
    public static String convertImageToBase64(Bitmap bitmap, Context context) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Scales the picture so its longer side is maxSize, keeping its proportions. A null picture
     * (one that could not be read) stays null.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * A content Uri, through the app's FileProvider, for the file name.jpg in the cache folder
     * "images" (file_paths.xml), for the camera app to write the picture into.
     */
    public static Uri saveImageInCachaFolder(String name, Context context) {
        File imagesFolder = new File(context.getCacheDir(), "images");
        imagesFolder.mkdirs();
        File imageFile = new File(imagesFolder, name + ".jpg");
        return FileProvider.getUriForFile(context, "com.jalrera.overview.fileprovider", imageFile);
    }
}
