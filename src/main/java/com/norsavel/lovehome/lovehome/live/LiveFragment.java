/*
 * Builds a two-page screen: a TabLayout and a ViewPager kept in step in both directions, plus a
 * banner header inserted into the root view and filled from the first ad that the ad request
 * returns. While its view exists it listens on the default EventBus, and a NOTIFY_LIVE event
 * switches to the tab whose index the event carries. Views are found in initView, which must run
 * before initAd so that the ad callback has a banner to fill.
 */
package com.norsavel.lovehome.lovehome.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseFragment;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.lovehome.main.AdBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseFragment {


    private TabLayout tablayout_live;
    private ViewPager vp_live;
    private ImageView iv_banner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        // Paired with the unregister in onDestroyView, so events arrive for as long as this view
        // exists and a recreated view registers again.
        EventBus.getDefault().register(this);
        initView(view, container);
        initAd();
        return view;
    }

    private void initAd() {
        // Only the first ad is shown and made clickable; an empty list only logs and leaves the
        // banner visible, while OnNoneData hides it.
        commenMethod.getLiveProAd(new CommenMethod.OnAdGetListener() {
            @Override
            public void OnAdGet(List<AdBean> adBeans) {
                if(adBeans.size() > 0){
                    final AdBean adBean = adBeans.get(0);
                    ImageLoad.loadImage(adBean.getImg(), iv_banner);
                    iv_banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAdIntent(adBean);
                        }
                    });
                }else {
                    Logger.e("暂无直播广告");
                }
            }

            @Override
            public void OnNoneData() {
                iv_banner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initView(View view, ViewGroup container) {
        tablayout_live = (TabLayout) view.findViewById(R.id.tablayout_live);
        vp_live = (ViewPager) view.findViewById(R.id.vp_live);

        // Page order must match the tab names added below, because tab position and page position
        // are used interchangeably: index 0 is LivexFragment and index 1 is VedioFragment.
        List<Fragment> lists = new ArrayList<>();
        lists.add(new LivexFragment());
        lists.add(new VedioFragment());

        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        vp_live.setAdapter(new ActivityVpAdapter(getChildFragmentManager(),lists));
        vp_live.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, which sets the current item to the page
                // already showing, so the two listeners do not bounce between each other.
                tablayout_live.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //初始化菜单list
        List<String> tabNames = new ArrayList<>();
        tabNames.add("直播");
        tabNames.add("往期直播");
        iniTablayout(tabNames);
        //设置广告
        View liveHead = LayoutInflater.from(getActivity()).inflate(R.layout.live_head, container, false);
        iv_banner = (ImageView) liveHead.findViewById(R.id.iv_banner);
        ((ViewGroup) view).addView(liveHead, 1);

    }

    /**
     * 给 TabLayout 添加tab
     *
     * @param tabNames
     */
    public void iniTablayout(List<String> tabNames) {
        // Fixed mode spreads the tabs evenly across the width instead of letting them scroll.
        tablayout_live.setTabMode(TabLayout.MODE_FIXED);

        //循环设置tabs
        for (int i = 0; i < tabNames.size(); i++) {
            // Tabs get positions 0, 1 and so on in list order, matching the pages.
            tablayout_live.addTab(tablayout_live.newTab().setText(tabNames.get(i)));
        }


        tablayout_live.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vp_live.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Subscribe
    public void notifyLive(EventBusBundle eventBusBundle) {
        // Events with other keys on the same bus are ignored. The value must be a decimal tab
        // index in range, so "1" selects the second tab and smooth-scrolls the pager there; a
        // non-numeric value throws NumberFormatException.
        if (eventBusBundle.getKey().equals("NOTIFY_LIVE")) {
            int index = Integer.parseInt(eventBusBundle.getValues());
            tablayout_live.getTabAt(index).select();
            vp_live.setCurrentItem(index, true);
        }
    }


    @Override
    public void onDestroyView() {
        // Unregister before super so no event reaches a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
