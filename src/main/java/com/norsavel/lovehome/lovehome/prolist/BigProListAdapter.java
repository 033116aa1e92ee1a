/*
 * Draws one product per row: name, sales count, price and image. Tapping the row's root layout
 * opens GoodDetailActivity with that product's id. Rows come from the shared list passed to the
 * base adapter, which in BigProListActivity is the list that ListManager fills.
 */
package com.norsavel.lovehome.lovehome.prolist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;

import java.text.ParseException;
import java.util.List;

public class BigProListAdapter extends BaseAdapter<ComProListBean.ListBean> {

    private OnButtonClickListenr onButtonClickListenr;

    public BigProListAdapter(Context mContext, List<ComProListBean.ListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The values are read from the item at this position. A null string shows up as "null" in
        // the concatenated labels below.
        final BaseViewHolder mHolder = ((BaseViewHolder) holder);
        final ComProListBean.ListBean listBean = mList.get(position);
        final String id = listBean.getId();
        String name = listBean.getName();
        String map = listBean.getMap();
        String sell_num = listBean.getSell_num();
        String bazar_price = listBean.getBazar_price();

        mHolder.tv_proname.setText(name);
        // A sell_num of "12" is shown as "销量 12件", and a bazar_price of "9.9" as "￥9.9".
        mHolder.tv_salesnum.setText("销量 " + sell_num + "件");
        mHolder.tv_price.setText("￥" + bazar_price);

        ImageLoad.loadImage(map, mHolder.iv_proimage);

        // id is captured as final, so the tap opens the product that was bound at that moment.
        mHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodDetailActivity.start(mContext, id);
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_bigprolist, parent, false);
        // The adapter itself listens for clicks and long clicks on the whole item, and its
        // handling lives in BaseAdapter. If R.id.root is this same inflated view, the listener set
        // in showViewHolder replaces this click listener.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Holds references to the row's views, looked up once per inflated row. R.id.root must be a
     * LinearLayout, or the cast throws.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private LinearLayout root;
        private ImageView iv_proimage;
        private TextView tv_proname;
        private TextView tv_price;
        private TextView tv_salesnum;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_proimage = (ImageView) itemView.findViewById(R.id.iv_proimage);
            tv_proname = (TextView) itemView.findViewById(R.id.tv_proname);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_salesnum = (TextView) itemView.findViewById(R.id.tv_salesnum);

            root = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }

    /**
     * Stores the callback for per-position button taps.
     */
    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    /**
     * Callback that receives the adapter position of the tapped button.
     */
    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

}
