/*
 * Narrows the shared product list to one category: the category id comes from the fragment
 * arguments, the tab bar and status-bar image are hidden, and the search bar shows a back icon
 * whose tap finishes the host activity.
 */
package com.norsavel.lovehome.lovehome.classify;

import android.view.View;

import com.norsavel.lovehome.R;

public class AdClassifyFragment extends ClassifyFragment {
    public static final String CLASSIFY = "CLASSIFY";

    @Override
    protected void initFilterParams() {
        String classifyId = getArguments().getString(CLASSIFY);
        classifyUpdateBean = new ClassifyUpdateBean();
        classifyUpdateBean.setCategory_id(classifyId);
        classifyUpdateBean.setBrand("");
        classifyUpdateBean.setSell_num("");
        classifyUpdateBean.setOn("");
        classifyUpdateBean.setOn_price("");
        classifyUpdateBean.setDown_price("");
        classifyUpdateBean.setKeyword("");
    }

    @Override
    protected void initData() {
        super.initData();
        tablayout.setVisibility(View.GONE);
        searchbar.setLeftIcon(R.drawable.icon_back);
        searchbar.showBack();
        iv_statusbar.setVisibility(View.GONE);
    }

    @Override
    protected void clickBack() {
        getActivity().finish();
    }



    /**
     * Skips the category request, so no tabs are built and the list loads at once, filtered by the
     * argument's category.
     */
    @Override
    protected void getClassify() {
        initData();
    }

}
