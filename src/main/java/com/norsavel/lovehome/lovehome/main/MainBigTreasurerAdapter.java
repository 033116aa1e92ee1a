/*
 * Binds the home page's big-treasurer products to rows of item_mainbigtreasurer.
 * createRecyclerViewHolder inflates a row, registers the adapter as its click and long-click
 * listener and wraps the row in BaseViewHolder. showViewHolder fills that holder from the bean at
 * the same position in mList, loading the image from map and building the price and sales texts.
 */
package com.norsavel.lovehome.lovehome.main;

import android.content.Context;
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

/**
 * List adapter for the big-treasurer products of the home page. Each row shows the image, name,
 * price and sales count; a tap goes to the item click listener.
 */
public class MainBigTreasurerAdapter extends BaseAdapter<HomePageBean.BigTreasurerBean> {

    public MainBigTreasurerAdapter(Context mContext, List<HomePageBean.BigTreasurerBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder returns only this BaseViewHolder type.
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        HomePageBean.BigTreasurerBean bigTreasurerBean = mList.get(position);
        mHolder.tv_proname.setText(bigTreasurerBean.getName());
        ImageLoad.loadImage(bigTreasurerBean.getMap(), mHolder.iv_proimage);
        // The price is prefixed with ￥ as plain text, so bazar_price "59.00" shows as ￥59.00 and a
        // null one as ￥null.
        mHolder.tv_price.setText("￥" + bigTreasurerBean.getBazar_price());
        // The count is wrapped as 销售…件, so sell_num "12" shows as 销售12件.
        mHolder.tv_salesnum.setText("销售" + bigTreasurerBean.getSell_num() + "件");
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_mainbigtreasurer, parent, false);
        // With the adapter as listener, BaseAdapter's handlers get each tap and long press on the
        // row.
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
