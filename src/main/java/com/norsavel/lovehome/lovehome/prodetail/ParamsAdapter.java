/*
 * Binds a product's parameter list into simple two-text rows, one per ParameterBean in list order,
 * using the shared base adapter for inflation and recycling.
 */
package com.norsavel.lovehome.lovehome.prodetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

/**
 * The parameters popup of the product page: one row per parameter, its name and value.
 */
public class ParamsAdapter extends BaseAdapter<ProDetialBean.ParameterBean> {

    public ParamsAdapter(Context mContext, List<ProDetialBean.ParameterBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        // Both texts are overwritten on every bind, so a recycled row never keeps the previous
        // parameter's name or value.
        ProDetialBean.ParameterBean parameterBean = mList.get(position);
        mHolder.tv_name.setText(parameterBean.getName());
        mHolder.tv_value.setText(parameterBean.getValue());
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since the list attaches row views itself.
        View view = mLayoutInflater.inflate(R.layout.item_params, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Looks up the two text views once per inflated row, so binding only has to set text.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {

        TextView tv_name;
        TextView tv_value;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}
