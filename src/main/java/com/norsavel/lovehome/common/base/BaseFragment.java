/*
 * Base fragment that builds a shared request helper from its host activity when created, and opens
 * an ad's target according to its type code: a category screen, a product detail screen or a web
 * page.
 */
package com.norsavel.lovehome.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.lovehome.classify.AdClassifyActivity;
import com.norsavel.lovehome.lovehome.main.AdBean;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

public class BaseFragment extends Fragment {

    protected CommenMethod commenMethod;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity, and commenMethod stays null
        // until onCreate has run.
        commenMethod = new CommenMethod((BaseActivity) getActivity());
    }


    protected void handleAdIntent(AdBean adBean){
        String type = adBean.getType();
        String object_id = adBean.getObject_id();
        // The type must be non-null, and any code other than "1", "2" or "3" opens nothing.
        if (type.equals("1")) {
            AdClassifyActivity.start(getActivity(),object_id);
        } else if (type.equals("2")) {
            GoodDetailActivity.start(getActivity(),object_id);
        } else if (type.equals("3")) {
            WebViewActivity.start(getActivity(), CommonUrl.news+ object_id );
        }

    }
}
