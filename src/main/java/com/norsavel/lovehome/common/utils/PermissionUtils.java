/*
 * Runtime permission requests for one activity. askActivityPermission keeps only the permissions
 * not yet granted and asks for those, or calls success at once when none are missing. The result
 * comes back through onRequestPermissionsResult, which the activity must forward. One request code
 * is remembered at a time, so a new request replaces the one being waited on.
 */
package com.norsavel.lovehome.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. The listener hears permissionSuccess at once when all of them
 * are granted already, else after the user grants them; the activity must pass its
 * onRequestPermissionsResult on to this object.
 */
public class PermissionUtils {

    public static final String WRITE_EXTERNAL = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String READ_EXTERNAL = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String CALL_PHONE = Manifest.permission.CALL_PHONE;
    /**
     * A request code callers can pass; askActivityPermission uses whatever code it is given.
     */
    public static final int REQUEST_CODE = 1000;

    private Activity activity;
    private IPermissionFinish permissionFinish;
    private int requestCode;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public void registerPermissionListener(IPermissionFinish permissionFinish) {
        this.permissionFinish = permissionFinish;
    }

    public void askActivityPermission(String[] permissions, int requestCode) {
        this.requestCode = requestCode;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not granted yet are asked for, so the system dialog lists just
            // those.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            success();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so the activity can forward every result
        // here.
        if (requestCode != this.requestCode) {
            return;
        }
        // A single denial shows the toast, and success is not called for that request.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showMessage("权限被拒绝，请在设置中开启");
                return;
            }
        }
        // An empty result array, given when the request is interrupted, gives neither the toast
        // nor success.
        if (grantResults.length > 0) {
            success();
        }
    }

    private void success() {
        // Without a registered listener a grant is silent.
        if (permissionFinish != null) {
            permissionFinish.permissionSuccess();
        }
    }

    public interface IPermissionFinish {
        void permissionSuccess();
    }
}
