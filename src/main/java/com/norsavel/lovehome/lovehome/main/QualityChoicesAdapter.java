/*
 * Binds a list of AdBean items to a RecyclerView grid through the shared BaseAdapter.
 * createRecyclerViewHolder inflates each cell and hooks the adapter itself as its click and
 * long-click listener. showViewHolder loads the ad's image url into that cell. mList and
 * mLayoutInflater come from the base class, which the constructor fills.
 */
package com.norsavel.lovehome.lovehome.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.utils.ImageLoad;

import java.text.ParseException;
import java.util.List;

/**
 * The quality-choice grid of the home page: one ad image per cell. A tap goes to the item click
 * listener, which opens the ad.
 */
public class QualityChoicesAdapter extends BaseAdapter<AdBean> {

    public QualityChoicesAdapter(Context mContext, List<AdBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // createRecyclerViewHolder always returns a BaseViewHolder, so the cast holds for every
        // holder it made.
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        AdBean adBean = mList.get(position);
        ImageLoad.loadImage(adBean.getImg(), mHolder.iv_pic);
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_qualitychoices, parent, false);
        // The listeners sit on the whole inflated cell, so a tap anywhere on the image counts as a
        // tap on the item.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        ImageView iv_pic;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }
}
