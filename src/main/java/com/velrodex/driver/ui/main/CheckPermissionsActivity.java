/*
 * Asks the user for a fixed set of network, storage, Wi-Fi and location permissions as soon as the
 * activity is created, and requests only those not yet granted. Nothing else is done with the
 * answer.
 */
package com.velrodex.driver.ui.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请，只申请权限不做其他操作
 */
public class CheckPermissionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermission();
    }

    private void requestPermission() {
        // Runtime permission requests exist only from Android 6.0 (API 23, M) on. On older
        // versions these permissions are granted at install time, so this method does nothing
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
            };

            for (String perm : permissions) {
                // Each permission is checked on its own, so a partly granted set produces a
                // request for just the missing ones.
                if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(perm)) {
                    permissionsList.add(perm);
                }
            }
            // Request code 0 is used, and this class does not override onRequestPermissionsResult,
            // so a denial is not acted on here.
            if (!permissionsList.isEmpty()) { //有没允许的权限
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
            }
        }
    }
}
