/*
 * Reuses BigProListActivity's layout, filter bar and loading flow for a second product list,
 * changing only the hooks that differ. It sets its own request parameters, loads its own banner
 * ad, and shows a type-2 layout with SmallProListAdapter against the same endpoint. The title is
 * set after super.onCreate, because the parent's initView is what finds titlebar.
 */
package com.norsavel.lovehome.lovehome.prolist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.ListManager;
import com.norsavel.lovehome.lovehome.main.AdBean;

import java.util.List;

public class SmallProListActivity extends BigProListActivity {

    public static void start(Context context) {
        Intent it = new Intent(context, SmallProListActivity.class);
        context.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent runs the hooks overridden below during this call, so everything they set up
        // already exists once it returns.
        super.onCreate(savedInstanceState);

        titlebar.setTitle("小掌柜推荐·明星产品");
    }

    @Override
    protected void initProPramasBean() {
        // Must assign the field here, before initList runs inside super.onCreate, so the filter
        // bar and ListManager share this one instance.
        proPramasBean = new ProPramasBean("2", "0", "0");
    }

    @Override
    protected void initAd() {
        commenMethod.getSmallProAd(new CommenMethod.OnAdGetListener() {
            @Override
            public void OnAdGet(List<AdBean> adBeans) {
                if (adBeans.size() > 0) {
                    final AdBean adBean = adBeans.get(0);
                    // The qualified this reaches the inherited banner view from inside the
                    // anonymous listener.
                    ImageLoad.loadImage(adBean.getImg(), SmallProListActivity.this.iv_banner);
                    SmallProListActivity.this.iv_banner.setVisibility(View.VISIBLE);
                    SmallProListActivity.this.iv_banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleAdIntent(adBean);

                        }
                    });
                } else {
                    // An empty ad list only logs; the banner is hidden just when OnNoneData fires.
                    Logger.e("暂无小掌柜广告");
                }

            }

            @Override
            public void OnNoneData() {
                SmallProListActivity.this.iv_banner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initList() {
        listManager = new ListManager<>(this);
        // Differs from the parent only in layout manager type 2 and the adapter. The URL and the
        // response parsing are the same.
        listManager.setRecyclerView(xrv).setLayoutManagerType(2)
                .setParamsObject(proPramasBean)
                .setAdapter(new SmallProListAdapter(this, listManager.getAllList()))

                .setUrl("index/chinaceo")

                .isLoadMore(true).isPullRefresh(true)
                .setOnReceiveHttpData(new ListManager.OnReceiveHttpDataListener() {
                    @Override
                    public JSONArray ReceiveHttpData(String data) {
                        // Parses the response into ComProListBean and hands only its list back to
                        // ListManager as a JSONArray.
                        ComProListBean proListBean
                                = JSONObject.parseObject(data, ComProListBean.class);
                        List<ComProListBean.ListBean> list = proListBean.getList();
                        return ListManager.getJSONArrayFromList(list);
                    }
                })
                .run();
    }
}
