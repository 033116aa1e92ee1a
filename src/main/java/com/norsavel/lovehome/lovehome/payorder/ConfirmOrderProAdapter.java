/*
 * Binds order-confirmation product entries to list rows and totals their quantities.
 * createRecyclerViewHolder inflates a row and wraps it in BaseViewHolder, which looks up the row's
 * views once. showViewHolder then fills those views from the product at the given position. getNum
 * walks the same list, mList, to add up the item count.
 */
package com.norsavel.lovehome.lovehome.payorder;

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

public class ConfirmOrderProAdapter extends BaseAdapter<OrderConfirmBean.ProductListBean> {

    private OnButtonClickListenr onButtonClickListenr;

    public ConfirmOrderProAdapter(Context mContext, List<OrderConfirmBean.ProductListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        OrderConfirmBean.ProductListBean productListBean = mList.get(position);
        String product_num = productListBean.getProduct_num();
        String name = productListBean.getName();
        String product_attr = productListBean.getProduct_attr();
        String product_price = productListBean.getProduct_price();
        String map = productListBean.getMap();
        mHolder.tv_name.setText(name);
        // With no attribute tv_rank is hidden and tv_model is cleared.
        if (XStringUtils.isEmpty(product_attr)) {
            mHolder.tv_rank.setVisibility(View.GONE);
            mHolder.tv_model.setText("");
        } else {
            mHolder.tv_rank.setVisibility(View.VISIBLE);
            mHolder.tv_model.setText(product_attr);
        }
        mHolder.tv_price.setText("￥" + product_price);
        mHolder.tv_num.setText("x" + product_num);

        // Passes the product's map value to ImageLoad as the source for iv_pic.
        ImageLoad.loadImage(map,mHolder.iv_pic);
    }

    /**
     * Caches the row's views so binding does not repeat findViewById for every row. Being a
     * non-static inner class, each holder keeps a reference to its adapter.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private ImageView iv_pic;
        private TextView tv_name, tv_model,tv_rank,tv_price, tv_num;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_model = (TextView) itemView.findViewById(R.id.tv_model);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            // showViewHolder hides tv_rank when a product has no attribute.
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);


        }
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_confirmorderpro, parent, false);
        // Passing this compiles only because the adapter is itself a click and long-click listener
        // through BaseAdapter. Row taps therefore reach the adapter's listener methods, not the
        // holder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }


    /**
     * Callback that receives a row position. setOnButtonClickListenr stores one instance in
     * onButtonClickListenr, replacing any earlier one.
     */
    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    /**
     * Sums every product's quantity after parsing it with XStringUtils.getFloat. Because all is an
     * int, each += truncates the running total: quantities "2" and "1.5" give 2 after the first
     * step and (int)(2 + 1.5) = 3 after the second. An empty list returns 0.
     */
    public int getNum() {
        int all = 0;
        for (OrderConfirmBean.ProductListBean productListBean : mList) {
            String product_num = productListBean.getProduct_num();
            float numValue = XStringUtils.getFloat(product_num);
            all+=numValue;
        }
        return all;
    }
}
