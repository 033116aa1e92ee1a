/*
 * Renders each specification of a product as a row of tappable value labels and keeps the user's
 * choice per specification in a static map that the detail screen also reads. Binding reads that
 * map to highlight the chosen value. A tap writes to the map, rebinds every row and then
 * broadcasts a change event, so the map is the one place the picks live.
 */
package com.norsavel.lovehome.lovehome.prodetail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.data.EventBusBundle;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per specification with its values. A tap on a value picks it for that specification
 * in the static attrsMap (one value per specification) and posts ATTRCHENGE, on which
 * GoodDetailActivity shows the picks and, once all are picked, asks for the combination.
 */
public class AttrsAdapter extends BaseAdapter<ProDetialBean.SpecificationsBean> {

    /**
     * Keys are compared by identity, since SpecificationsBean defines no equals or hashCode, so a
     * pick only counts for the same parsed object; being static, the map outlives any one adapter
     * instance.
     */
    public static Map<ProDetialBean.SpecificationsBean, ProDetialBean.SpecificationsBean.ValBean> attrsMap = new HashMap<>();

    public AttrsAdapter(Context mContext, List<ProDetialBean.SpecificationsBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        final ProDetialBean.SpecificationsBean specificationsBean = mList.get(position);
        mHolder.tv_name.setText(specificationsBean.getName());
        // Holders are reused, so the old labels must go before new ones are added; otherwise a
        // recycled row would pile up the values of every specification it has shown.
        mHolder.ll_vals.removeAllViews();
        List<ProDetialBean.SpecificationsBean.ValBean> vals = specificationsBean.getVal();
        ProDetialBean.SpecificationsBean.ValBean picked = attrsMap.get(specificationsBean);
        for (int i = 0; i < vals.size(); i++) {
            final ProDetialBean.SpecificationsBean.ValBean valBean = vals.get(i);
            TextView tv_val = (TextView) mLayoutInflater.inflate(R.layout.item_attrs_val, mHolder.ll_vals, false);
            tv_val.setText(valBean.getSpecification_value());
            // Reference comparison: with values S, M and L and M picked, only the M label gets the
            // highlight colours and the other two get the plain ones.
            if (valBean == picked) {
                tv_val.setBackgroundColor(Color.parseColor("#67c6a6"));
                tv_val.setTextColor(Color.WHITE);
            } else {
                tv_val.setBackgroundColor(Color.parseColor("#eeeeee"));
                tv_val.setTextColor(Color.parseColor("#333333"));
            }
            tv_val.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attrsMap.put(specificationsBean, valBean);
                    // Rebinds all rows so the earlier pick in this row loses its highlight, and
                    // does so before the event is posted.
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new EventBusBundle(GoodDetailActivity.ATTRCHENGE, ""));
                }
            });
            mHolder.ll_vals.addView(tv_val);
        }
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_attrs, parent, false);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        TextView tv_name;
        LinearLayout ll_vals;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            ll_vals = (LinearLayout) itemView.findViewById(R.id.ll_vals);
        }
    }
}
