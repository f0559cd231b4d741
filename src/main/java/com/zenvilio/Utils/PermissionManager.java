package com.zenvilio.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for read and write access to external storage where it is not granted yet.
 */
public class PermissionManager {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns whether both are granted, asking for them when they are not.
     */
    public static boolean checkPermissionForExternalStorage(Activity activity) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE, 1);
                return false;
            }
        }
        return true;
    }

    public static void requestPermissionForExternalStorage(Activity activity) {
        checkPermissionForExternalStorage(activity);
    }
}
