/*
 * Binds the products of one order into nested rows showing image, price, name and quantity, plus a
 * market price and an attribute text when present. OrderAdapter creates one instance per order
 * row, attaches a click listener to it, and reads getNum for the row's item count. Both optional
 * fields set visibility in both branches, so recycled rows never show stale values.
 */
package com.norsavel.lovehome.lovehome.mine.order.orderlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.XStringUtils;

import java.text.ParseException;
import java.util.List;

public class OrderProAdapter extends BaseAdapter<OrderListBean.ListBean.ProductBean> {

    private OnButtonClickListenr onButtonClickListenr;

    public OrderProAdapter(Context mContext, List<OrderListBean.ListBean.ProductBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        OrderListBean.ListBean.ProductBean productBean = mList.get(position);
        String product_num = productBean.getProduct_num();
        String product_price = productBean.getProduct_price();
        String product_attr = productBean.getProduct_attr();
        String map = productBean.getMap();
        String name = productBean.getName();
        String market_price = productBean.getMarket_price();

        ImageLoad.loadImage(map ,mHolder.iv_pic);
        mHolder.tv_price.setText("￥" + product_price);
        mHolder.tv_name.setText(name);
        mHolder.tv_num.setText("x" + product_num);
        // The market price is shown only when non-empty and is passed through
        // XStringUtils.addGrayDelete before display; otherwise it is hidden.
        if (!XStringUtils.isEmpty(market_price)) {
            mHolder.tv_oprice.setVisibility(View.VISIBLE);
            mHolder.tv_oprice.setText(XStringUtils.addGrayDelete("￥" + market_price));
        }else {
            mHolder.tv_oprice.setVisibility(View.GONE);
        }

        // The attribute text follows the same rule: shown when non-empty, hidden otherwise.
        if (!XStringUtils.isEmpty(product_attr)) {
            mHolder.tv_model.setVisibility(View.VISIBLE);
            mHolder.tv_model.setText(product_attr);
        }else {
            mHolder.tv_model.setVisibility(View.GONE);
        }

    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_orderpro, parent, false);
        // Taps go through the base adapter, which delivers them to the listener that OrderAdapter
        // sets.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }


    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

    /**
     * Sums the quantities of all products, parsing each with getFloat. The compound += narrows to
     * int on each step, so fractions drop per step: "1.5" then "2" gives 1, then 3.
     */
    public int getNum() {
        int all = 0;
        for (OrderListBean.ListBean.ProductBean productListBean : mList){
            String product_num = productListBean.getProduct_num();
            float num = XStringUtils.getFloat(product_num);
            all+=num;
        }
        return all;
    }

    /**
     * Looks up the product row's views once per inflated item.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private final ImageView iv_pic;
        private final TextView tv_name;
        private final TextView tv_model;
        private final TextView tv_price;
        private final TextView tv_num;
        private final TextView tv_oprice;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_model = itemView.findViewById(R.id.tv_model);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_oprice = itemView.findViewById(R.id.tv_oprice);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}
