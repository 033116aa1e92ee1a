/*
 * Shows a three-image swipeable intro with an enter button that fades in while the user swipes.
 * onCreate binds the views, wires the button, then fills the banner and attaches the page
 * listener. That order matters because both later steps use the fields found in iniView. Tapping
 * enter saves IS_FIRST_INTO_APP as true, opens MainActivity and closes the guide.
 */
package com.norsavel.lovehome.lovehome.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.lovehome.main.MainActivity;

import java.util.Arrays;

public class GuideActivity extends BaseActivity {

    private BGABanner bgabanner_guide;
    private TextView tv_enter_guide;

    public static void start(Context context) {
        Intent it = new Intent(context, GuideActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        iniView();
        iniClick();
        iniData();
    }

    public void iniView() {
        bgabanner_guide = (BGABanner) findViewById(R.id.bgabanner_guide);
        tv_enter_guide = (TextView) findViewById(R.id.tv_enter_guide);
    }

    public void iniClick() {
        tv_enter_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before navigating, so it is recorded even though the activity
                // finishes right after.
                AppSetting.putBoolean("IS_FIRST_INTO_APP", true);
                MainActivity.start(GuideActivity.this);
                finish();
            }
        });
    }

    private void iniData() {
        iniBanner();
        setListener();
    }

    public void iniBanner() {
        // Disables the overscroll edge effect at the first and last pages.
        bgabanner_guide.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bgabanner_guide.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                ((ImageView) view).setImageResource((int) model);
            }
        });
        bgabanner_guide.setData(Arrays.asList(R.drawable.qd1, R.drawable.qd2, R.drawable.qd3), null);
    }

    public void setListener() {
        bgabanner_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    ViewCompat.setAlpha(tv_enter_guide, positionOffset);
                } else if (position == 1) {
                    if (positionOffset > 0.5f) {
                        tv_enter_guide.setVisibility(View.VISIBLE);
                    } else {
                        tv_enter_guide.setVisibility(View.GONE);
                    }
                } else if (position == 2) {
                    tv_enter_guide.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(tv_enter_guide,1);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
