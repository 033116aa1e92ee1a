/*
 * Binds each product review to a list row showing the avatar, the masked user name, the time with
 * the product spec, and the text. Each row also holds a nested four-column grid of review photos,
 * drawn by ImageAdapter. The typed list kept here is the same list handed to the base adapter. All
 * binding happens in the onBindViewHolder override, so showViewHolder stays empty. Photo entries
 * are passed to ImageAdapter as "url,pid" strings, and ImageAdapter splits them apart again.
 * Tapping a row or a photo opens the review's web page by pid.
 */
package com.norsavel.lovehome.lovehome.prodetail;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Typed reference to the list given to the base class. It hides the base field of the same
     * name, so get() returns EvaluateMsgBean without casting.
     */
    private ArrayList<ProDetialBean.EvaluateMsgBean> mList = new ArrayList<>();

    /**
     * Left empty because onBindViewHolder below does all of the binding itself.
     */
    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {

    }


    public CommentAdapter(Context mContext, List mList) {
        super(mContext, mList);
        // The caller must pass an ArrayList of EvaluateMsgBean. Any other List implementation
        // makes this cast throw ClassCastException.
        this.mList = (ArrayList<ProDetialBean.EvaluateMsgBean>) mList;
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Avatar values are treated as paths and appended to a fixed host prefix, so "/a.png"
        // becomes prefix + "/a.png".
        String url = "http://app.shop.example" + mList.get(position).getAvatar();
        String name = "";
        // An empty name, content or spec falls back to fixed placeholder text. The name is still
        // passed through hideNameMiddle below, even when it is the one-character fallback.
        if (XStringUtils.isEmpty(mList.get(position).getUser_name()))
            name = "淘";
        else
            name = mList.get(position).getUser_name();

        String content = "";
        if (XStringUtils.isEmpty(mList.get(position).getContent()))
            content = "该用户没有评论";
        else
            content = mList.get(position).getContent();

        String product_attr = "";
        // The three leading spaces separate the spec from the time in timeMark. For example, time
        // "T" and spec "red" give "T   red".
        if (XStringUtils.isEmpty(mList.get(position).getProduct_attr()))
            product_attr = "   该商品暂无规格";
        else
            product_attr = "   " + mList.get(position).getProduct_attr();

        String timeMark = mList.get(position).getCreate_time() + product_attr;

        ImageLoad.loadCircleImage(url, ((BaseViewHolder) holder).iv_comment_icon);
        ((BaseViewHolder) holder).tv_comment_name.setText(XStringUtils.hideNameMiddle(name));
        ((BaseViewHolder) holder).tv_comment_timemark.setText(timeMark);
        ((BaseViewHolder) holder).tv_comment_coment.setText(content);

        // 每项为 "图片地址,评价id"
        ArrayList<String> imgs = new ArrayList<String>();
        // Each photo path gets the host prefix and then ",pid". ImageAdapter splits on the comma,
        // taking index 0 as the URL and index 1 as the id, so a comma inside a path would shift
        // both parts.
        for (int i = 0; i < mList.get(position).getImg_info().size(); i++) {
            url = "http://app.shop.example" + mList.get(position).getImg_info().get(i);
            imgs.add(url + "," + mList.get(position).getPid());
        }
        ((BaseViewHolder) holder).xrv_comment_imageitem.setLayoutManager(new GridLayoutManager(mContext, 4));
        ((BaseViewHolder) holder).xrv_comment_imageitem.setAdapter(new ImageAdapter(mContext, imgs));
        ((BaseViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured as final, so the tap opens the detail page of the review
                // bound at that moment.
                WebViewActivity.start(mContext, new CommonUrl().evaluateDetial(mList.get(position).getPid()));
            }
        });
    }

    /**
     * Caches the row's child views. It turns off refresh and load-more on the nested grid, because
     * that grid only shows one review's fixed photo set.
     */
    class BaseViewHolder extends BaseRecyclerViewHolder {
        public ImageView iv_comment_icon;
        public TextView tv_comment_name, tv_comment_timemark, tv_comment_coment;
        public XRecyclerView xrv_comment_imageitem;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_comment_icon = (ImageView) itemView.findViewById(R.id.iv_comment_icon);
            tv_comment_name = (TextView) itemView.findViewById(R.id.tv_comment_name);
            tv_comment_timemark = (TextView) itemView.findViewById(R.id.tv_comment_timemark);
            tv_comment_coment = (TextView) itemView.findViewById(R.id.tv_comment_coment);
            xrv_comment_imageitem = (XRecyclerView) itemView.findViewById(R.id.xrv_comment_imageitem);

            // 禁用下拉刷新和加载更多的功能
            xrv_comment_imageitem.setLoadingMoreEnabled(false);
            xrv_comment_imageitem.setPullRefreshEnabled(false);
        }
    }


}
