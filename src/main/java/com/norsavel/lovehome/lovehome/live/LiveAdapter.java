/*
 * Binds each LiveListBean to a row with an image, a title, a host line and a status text. It keeps
 * no state of its own beyond the base adapter's list: every bind reads from mList, so a change to
 * the list shows only after a notify call.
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
 * A row per live session: image, title, host, and "直播中" while on air or else its start time. A
 * tap goes to the item click listener.
 */
public class LiveAdapter extends BaseAdapter<LiveListBean> {

    public LiveAdapter(Context mContext, List<LiveListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        LiveViewHolder mHolder = (LiveViewHolder) holder;
        LiveListBean liveListBean = mList.get(position);
        mHolder.tv_live_title.setText(liveListBean.getTitle());
        // The host line starts with the Chinese label for host and a full-width colon.
        mHolder.tv_live_master.setText("主播：" + liveListBean.getHost_name());
        // Type "1" is a session on air; any other shows its start time.
        if ("1".equals(liveListBean.getType())) {
            mHolder.tv_live_status.setText("直播中");
        } else {
            // start_time is shown exactly as the server sends it, with no parsing or formatting.
            mHolder.tv_live_status.setText(liveListBean.getStart_time());
        }
        // img goes to ImageLoad as it is, together with the row's image view.
        ImageLoad.loadImage(liveListBean.getImg(), mHolder.iv_live_image);
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_live, parent, false);
        // The row view is the click target; the base adapter's onClick and onLongClick decide what
        // a tap does.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new LiveViewHolder(view);
    }

    public class LiveViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_live_image;
        private TextView tv_live_title;
        private TextView tv_live_master;
        private TextView tv_live_status;

        /**
         * Views are looked up once per holder, so each bind only sets values.
         */
        public LiveViewHolder(View itemView) {
            super(itemView);
            iv_live_image = (ImageView) itemView.findViewById(R.id.iv_live_image);
            tv_live_title = (TextView) itemView.findViewById(R.id.tv_live_title);
            tv_live_master = (TextView) itemView.findViewById(R.id.tv_live_master);
            tv_live_status = (TextView) itemView.findViewById(R.id.tv_live_status);
        }
    }
}
