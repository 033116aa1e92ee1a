/*
 * Shows a splash layout for 1200 ms, then opens MainActivity if the IS_FIRST_INTO_APP setting is
 * true, otherwise GuideActivity, and finishes itself.
 */
package com.norsavel.lovehome.lovehome.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.StatusBarUtils;
import com.norsavel.lovehome.lovehome.main.MainActivity;

public class SplashActivity extends BaseActivity {
    /**
     * Created on the main thread with the activity, so it binds to the main looper and the delayed
     * runnable runs on the UI thread.
     */
    private Handler handler = new Handler();

    public static void start(Context context) {
        Intent it = new Intent(context, SplashActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.transparencyBar(this);
        setContentView(R.layout.activity_splash);
        iniData();
    }

    private void iniData() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the delay expires, not when the activity is created.
                if (AppSetting.getBoolean("IS_FIRST_INTO_APP")) {
                    MainActivity.start(SplashActivity.this);
                } else {
                    GuideActivity.start(SplashActivity.this);
                }
                // Finishing right after starting the next screen keeps the splash out of the back
                // stack.
                SplashActivity.this.finish();
            }
        },1200);

    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends drops the pending start of the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
