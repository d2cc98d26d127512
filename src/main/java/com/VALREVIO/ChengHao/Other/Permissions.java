package com.VALREVIO.ChengHao.Other;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions {

    /**
     * True when the permissions a BLE scan needs are granted; otherwise asks for them with
     * requestCode and returns false. From API 31 these are BLUETOOTH_SCAN and BLUETOOTH_CONNECT,
     * before it fine location.
     */
    public static boolean SearchDeviceRelatedPermissions(Activity activity, int requestCode) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            // If any permission is missing, the whole set is requested again.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous. The answer comes to the activity's
                // onRequestPermissionsResult with requestCode, where the caller must try again.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
