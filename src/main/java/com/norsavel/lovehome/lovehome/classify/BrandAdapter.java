/*
 * Shows one row per brand, with its title and a choose mark; a tap toggles that row's entry in
 * brandMap and redraws the list. Because brandMap is static, the selection outlives this adapter
 * and is shared by every BrandAdapter. Its keys are positions, so they match the right brand only
 * while the brand list keeps its order.
 */
package com.norsavel.lovehome.lovehome.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The brand picker of the filter drawer. A tap on a row toggles its brand in the static brandMap
 * (by position), which ClassifyFragment reads when the filter is applied.
 */
public class BrandAdapter extends BaseAdapter<BrandBean> {

    /**
     * Static: entries stay until they are removed, even across a new adapter or a reloaded brand
     * list.
     */
    public static Map<Integer, BrandBean> brandMap = new HashMap<>();

    public BrandAdapter(Context mContext, List<BrandBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        final BrandBean brandBean = mList.get(position);
        mHolder.tv_title.setText(brandBean.getTitle());
        // The mark is worked out again from brandMap on every bind.
        if (brandMap.containsKey(position)) {
            mHolder.iv_choose.setImageResource(R.drawable.cart_choose_ok);
        } else {
            mHolder.iv_choose.setImageResource(R.drawable.cart_choose_no);
        }
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured at bind time; notifyDataSetChanged rebinds
                // every row and so refreshes that captured value.
                if (brandMap.containsKey(position)) {
                    brandMap.remove(position);
                } else {
                    brandMap.put(position, brandBean);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_brand, parent, false);
        // No click listener is set on the row here; showViewHolder sets a new one on each bind.
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        TextView tv_title;
        ImageView iv_choose;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_choose = (ImageView) itemView.findViewById(R.id.iv_choose);
        }
    }
}
