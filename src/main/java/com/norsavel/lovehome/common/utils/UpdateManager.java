package com.norsavel.lovehome.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Compares the server's version code with the installed app's and, when the server's is newer,
 * offers the new version: its button opens the apk url in the browser.
 */
public class UpdateManager {

    private Context context;
    private String apkUrl;

    public UpdateManager(Context context, String apkUrl) {
        this.context = context;
        this.apkUrl = apkUrl;
    }

    public void judgeVerCode(String versionCode) {
        // A code that is not a number counts as 0, so it offers nothing.
        if (XStringUtils.getFloat(versionCode) > getAppVersionCode()) {
            showUpdateDialog();
        }
    }

    private int getAppVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdateDialog() {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("有新版本可以下载，是否现在更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                        context.startActivity(it);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
