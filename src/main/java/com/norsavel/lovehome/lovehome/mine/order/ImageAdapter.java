/*
 * Shows a grid of image URL strings in which an empty string is the add slot. A filled entry loads
 * its picture and shows a delete button that removes the entry. The add slot shows a plus icon
 * and, while the list has fewer than five entries, reports a tap through OnButtonClickListenr so
 * the owner can pick and upload an image.
 */
package com.norsavel.lovehome.lovehome.mine.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.ToastUtils;

import java.text.ParseException;
import java.util.List;

public class ImageAdapter extends BaseAdapter<String> {


    public ImageAdapter(Context mContext, List<String> mList) {
        super(mContext, mList);
    }


    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        final String img = mList.get(position);
        // Non-empty entries are loaded as URLs through ImageLoad, with the delete button shown.
        if (!img.equals("")) {
            ImageLoad.loadImage(img, mHolder.iv_pic_image);
            mHolder.iv_delete_image.setVisibility(View.VISIBLE);

        } else {
            // A recycled slot drops the picture it showed and shows the add picture again.
            Glide.clear(mHolder.iv_pic_image);
            mHolder.iv_pic_image.setImageResource(android.R.drawable.ic_input_add);
            mHolder.iv_delete_image.setVisibility(View.GONE);
        }
        mHolder.iv_delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removes the entry at the position captured at bind time and redraws the whole
                // grid. The add slot hides its delete button, so it cannot be removed this way.
                mList.remove(position);
                notifyDataSetChanged();
            }
        });
        mHolder.root_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the list includes the empty "add" slot, so 5 entries means 4 images
                if (mList.size() < 5) {
                    if (img.equals("")) {
                        // Without a registered listener the tap is ignored.
                        if (onButtonClickListenr != null) {
                            onButtonClickListenr.OnButtonClick(position);
                        }
                    }
                } else {
                    ToastUtils.showMessage("评论只能上传4张图片");
                }

            }
        });

    }


    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_image, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }


    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_pic_image;
        private ImageView iv_delete_image;
        private RelativeLayout root_image;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pic_image = (ImageView) itemView.findViewById(R.id.iv_pic_image);
            iv_delete_image = (ImageView) itemView.findViewById(R.id.iv_delete_image);
            root_image = (RelativeLayout) itemView.findViewById(R.id.root_image);
        }
    }

    private OnButtonClickListenr onButtonClickListenr;

    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

}
