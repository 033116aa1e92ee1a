/*
 * Fills a BGABanner with member-ranking entries, each page drawn by a RankView that receives its
 * entry and position. Only iniBannerView touches the banner, and the activity given to the
 * constructor is the context for those views. A click listener can be stored through
 * setOnTabClickListener.
 */
package com.norsavel.lovehome.common.utils;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.common.widget.RankView;
import com.norsavel.lovehome.lovehome.main.HomePageBean;

import java.util.ArrayList;
import java.util.List;

public class BannerUtils {
    AppCompatActivity appCompatActivity;
    private OnBannerClickListener onBannerClickListener;

    public BannerUtils(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public void iniBannerView(BGABanner banner, final List<HomePageBean.MemberRankingBean.NumberOneBean> banners) {
        // A null or empty list leaves the banner untouched and only logs an error.
        if (banners != null && banners.size() > 0) {
            // one empty caption per banner item
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                stringList.add("");
            }
            // Turns off the edge glow shown when swiping past the first or last page.
            banner.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // The adapter binds each page by passing the entry and its index to RankView.setData.
            banner.setAdapter(new BGABanner.Adapter<RankView, HomePageBean.MemberRankingBean.NumberOneBean>() {
                @Override
                public void fillBannerItem(BGABanner banner, RankView itemView, @Nullable HomePageBean.MemberRankingBean.NumberOneBean model, int position) {
                    itemView.setData(model, position);
                }
            });

            // Three RankView pages are built whatever the list size. setData then receives them
            // together with the entries and the blank captions.
            List<View> viewList=new ArrayList<>();
            viewList.add(new RankView(appCompatActivity));
            viewList.add(new RankView(appCompatActivity));
            viewList.add(new RankView(appCompatActivity));

            banner.setData(viewList, banners, stringList);
        } else {
            Logger.e("暂无轮播图数据");
        }
    }


    public void setOnTabClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public interface OnBannerClickListener {
        void OnBannerClicke(int position);
    }

}
