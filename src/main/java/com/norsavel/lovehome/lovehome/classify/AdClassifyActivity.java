package com.norsavel.lovehome.lovehome.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;

//广告分类
public class AdClassifyActivity extends BaseActivity {

    /**
     * Intent extra key; start() writes it and initIntent() reads it.
     */
    private static final String CLASSIFY_ID = "CLASSIFY_ID";
    private AdClassifyFragment adClassifyFragment;

    /**
     * The id becomes the category filter of the embedded list. If id is null, no fragment is
     * added and back closes the screen.
     */
    public static void start(Context context,String id) {
        Intent it = new Intent(context, AdClassifyActivity.class);
        it.putExtra(CLASSIFY_ID,id);
        context.startActivity(it);
    }



    private void initIntent() {
        Intent intent = getIntent();
        // A fragment restored after recreation is kept; a new one is only created when none was
        // restored and the extra is present.
        adClassifyFragment = (AdClassifyFragment) getSupportFragmentManager().findFragmentById(R.id.fg_adclassify);
        if (adClassifyFragment == null && intent.getStringExtra(CLASSIFY_ID) != null) {
            String classifyId = intent.getStringExtra(CLASSIFY_ID);
            adClassifyFragment = new AdClassifyFragment();
            Bundle bundle = new Bundle();
            bundle.putString(AdClassifyFragment.CLASSIFY, classifyId);
            adClassifyFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fg_adclassify, adClassifyFragment)
                    .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adclassify);
        // Runs after setContentView so the fg_adclassify container exists when the fragment is
        // added.
        initIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adClassifyFragment != null) {
                adClassifyFragment.back();
            } else {
                finish();
            }
        }
        // super is not called, so the activity's default back handling never starts. back(), or
        // finish() when there is no fragment, decides whether the screen closes.
        return false;
    }
}
