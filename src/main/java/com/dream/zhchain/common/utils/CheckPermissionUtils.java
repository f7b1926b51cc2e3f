package com.dream.zhchain.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions the QR scanner needs: the camera, and storage for picking a code from the album.
 */
public class CheckPermissionUtils {
    private static final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * The ones not granted yet; an empty array when all are held.
     */
    public static String[] checkPermission(Context context) {
        List<String> data = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                data.add(permission);
            }
        }
        return data.toArray(new String[data.size()]);
    }
}
