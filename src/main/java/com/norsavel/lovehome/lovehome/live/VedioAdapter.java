/*
 * Binds past broadcasts to rows of the item_live layout. createRecyclerViewHolder inflates a row,
 * registers the adapter itself as its click and long-click listener and wraps the row in a
 * VedioViewHolder. showViewHolder then fills that holder from the VedioBean at the same position
 * in mList.
 */
package com.norsavel.lovehome.lovehome.live;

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
 * A row per past broadcast: image, title, host and date, in the live row's layout. A tap goes to
 * the item click listener.
 */
public class VedioAdapter extends BaseAdapter<VedioBean> {

    public VedioAdapter(Context mContext, List<VedioBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder returns only VedioViewHolder instances.
        VedioViewHolder mHolder = (VedioViewHolder) holder;
        VedioBean vedioBean = mList.get(position);
        mHolder.tv_live_title.setText(vedioBean.getTitle());
        // Prefixes the host name with the label 主播： by plain string concatenation.
        mHolder.tv_live_master.setText("主播：" + vedioBean.getHost_name());
        // The status slot of the shared item_live row shows the broadcast's add_time text,
        // unformatted.
        mHolder.tv_live_status.setText(vedioBean.getAdd_time());
        ImageLoad.loadImage(vedioBean.getImg(), mHolder.iv_live_image);
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_live, parent, false);
        // Registering the adapter as listener lets BaseAdapter's own handlers receive each tap and
        // long press on the row.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new VedioViewHolder(view);
    }

    public class VedioViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_live_image;
        private TextView tv_live_title;
        private TextView tv_live_master;
        private TextView tv_live_status;

        public VedioViewHolder(View itemView) {
            super(itemView);
            iv_live_image = (ImageView) itemView.findViewById(R.id.iv_live_image);
            tv_live_title = (TextView) itemView.findViewById(R.id.tv_live_title);
            tv_live_master = (TextView) itemView.findViewById(R.id.tv_live_master);
            tv_live_status = (TextView) itemView.findViewById(R.id.tv_live_status);
        }
    }
}
