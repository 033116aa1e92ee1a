/*
 * Shows a list of small-treasurer products as recycler items inflated from item_smallmanager, with
 * a name, an image, a price and a sales count on each. createRecyclerViewHolder inflates each item
 * and caches its four views in BaseViewHolder, then showViewHolder fills them from the bean at
 * that position. Each item view registers this adapter for clicks and long clicks.
 */
package com.norsavel.lovehome.lovehome.main;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.utils.ImageLoad;

import java.text.ParseException;
import java.util.List;

class MainSmallTreasurerAdapter extends BaseAdapter<HomePageBean.SmallTreasurerBean> {

    public MainSmallTreasurerAdapter(Context mContext, List<HomePageBean.SmallTreasurerBean> mList) {
        super(mContext, mList);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {

        BaseViewHolder mHolder = (BaseViewHolder) holder;

        // The first two positions have their margins set to zero. The cast assumes the
        // RecyclerView uses a GridLayoutManager, and any other layout manager would make it throw
        // ClassCastException. The new params are reapplied and the view is redrawn so the change
        // shows at once.
        if (position == 0 || position == 1){
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) mHolder.itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mHolder.itemView.setLayoutParams(layoutParams);
            mHolder.itemView.postInvalidate();
        }

        // The bean's values go into the views as they are, with no null check. A null name or
        // image reaches setText or ImageLoad unchanged, and null price or count becomes the text
        // "null" in the joined strings.
        HomePageBean.SmallTreasurerBean smallTreasurerBean = mList.get(position);
        String proname = smallTreasurerBean.getName();
        String price = smallTreasurerBean.getBazar_price();
        String image = smallTreasurerBean.getMap();
        String num = smallTreasurerBean.getSell_num();

        mHolder.tv_proname.setText(proname);
        ImageLoad.loadImage(image,mHolder.iv_proimage);
        // A price of 12.5 shows as ￥12.5, and a sell_num of 30 shows as 销售30件.
        mHolder.tv_price.setText("￥"+price);
        mHolder.tv_salesnum.setText("销售"+num+"件");


    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against parent without attaching it, so the RecyclerView adds it
        // later and the grid layout params are still produced, which the margin code above relies
        // on.
        View view = mLayoutInflater.inflate(R.layout.item_smallmanager, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        ImageView iv_proimage;
        TextView tv_proname;
        TextView tv_price;
        TextView tv_salesnum;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_proimage = (ImageView) itemView.findViewById(R.id.iv_proimage);
            tv_proname = (TextView) itemView.findViewById(R.id.tv_proname);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_salesnum = (TextView) itemView.findViewById(R.id.tv_salesnum);
        }
    }


}
