/*
 * Wraps ContextCompat.checkSelfPermission for the permissions the app needs and combines them with
 * all-of checks. It also asks the system for the storage permissions, and for a permission the
 * user has refused for good it offers a dialog leading to the app's settings page. The check
 * methods only read the current grant state. The answer to requestStoragePermissions comes back
 * later in the activity's onRequestPermissionsResult, under the request code the caller gave.
 */
package com.jalrera.overview.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrera.overview.R;

/**
 * Runtime permission checks for location, phone state, camera and storage.
 */
public class PermissionUtils {

    /**
     * Only PERMISSION_GRANTED gives true, so a denied permission gives false.
     */
    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkLoactionPermission(Context context) {
        // Only the fine location permission is checked, so a grant of coarse location alone gives
        // false.
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Location and phone state are the two permissions the app cannot run without.
     */
    public static boolean checkLocAndPhonePermission(Activity activity) {
        // Both must be granted. The && skips the phone-state check when location is already
        // missing.
        return isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && isGranted(activity, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkStoragePermission(Context context) {
        // Reading and writing must both be granted; if either is missing the answer is false.
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermissionAndStoragePermission(Context context) {
        // Camera plus both storage permissions, all three required.
        return isGranted(context, Manifest.permission.CAMERA) && checkStoragePermission(context);
    }

    public static boolean storagePermissioncheck(Activity activity) {
        // Gives the same answer as checkStoragePermission, called with the activity as the
        // context.
        return checkStoragePermission(activity);
    }

    public static void requestStoragePermissions(Activity activity, int requestCode) {
        // Both storage permissions are asked in one system prompt. The result is delivered with
        // requestCode, so the caller can tell this answer apart from its other requests.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * For a permission the system will not ask for again: the message and a way to the app's
     * settings, where it can be granted.
     */
    public static void openPermissionDialog(final Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert))
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The details page of this app is chosen by a package: Uri built from the
                        // context's own package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, and the permission stays as it was.
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
