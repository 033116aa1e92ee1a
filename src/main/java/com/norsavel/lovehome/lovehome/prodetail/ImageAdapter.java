/*
 * Shows one review photo per grid cell and opens the review's web page when a cell is tapped. Each
 * list item is a "url,id" string: the part before the comma is loaded into the cell, and the part
 * after it is sent to the detail URL builder. onBindViewHolder sends each bind to showViewHolder
 * and logs the ParseException that showViewHolder's signature allows.
 */
package com.norsavel.lovehome.lovehome.prodetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import java.text.ParseException;
import java.util.List;

public class ImageAdapter extends BaseAdapter {


    public ImageAdapter(Context mContext, List mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        ImageView itemView = ((BaseViewHolder) holder).itemView;
        // Takes the text before the first comma as the image URL. An item with no comma is loaded
        // whole.
        ImageLoad.loadImage(mList.get(position).toString().split(",")[0], itemView);

        ((BaseViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 1 is read only at tap time. An item without a comma throws
                // ArrayIndexOutOfBoundsException when tapped.
                WebViewActivity.start(mContext, new CommonUrl().evaluateDetial(mList.get(position).toString().split(",")[1]));
            }
        });
    }


    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_imageview, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            showViewHolder((BaseRecyclerViewHolder) holder, position);
        } catch (ParseException e) {
            // A parse failure is only printed, and the cell is left as it was.
            e.printStackTrace();
        }
    }

    class BaseViewHolder extends BaseRecyclerViewHolder {
        public ImageView itemView;

        public BaseViewHolder(View v) {
            super(v);
            // The root of item_imageview must itself be an ImageView, or this cast throws when the
            // holder is created.
            itemView = (ImageView) v;
        }
    }
}
