/*
 * Turns RecyclerView's create and bind calls into the two abstract hooks, and relays row clicks to
 * optional position listeners, with the adapter itself acting as each row's listener.
 */
package com.norsavel.lovehome.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.util.List;

/**
 * Base of the app's RecyclerView adapters. A subclass inflates its row in createRecyclerViewHolder
 * and passes the row to setOnClickListener(this) / setOnLongClickListener(this); the row's
 * position in mList is kept as the row view's tag at bind time, and clicks report that position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    protected Context mContext;
    /**
     * The caller's list reference, not a copy; getItemCount reads its size on each call.
     */
    protected List<T> mList;
    protected LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseAdapter(Context mContext, List<T> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * May throw ParseException, which onBindViewHolder catches and prints, so the row keeps
     * whatever was bound before the throw.
     */
    protected abstract void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException;

    protected abstract BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecyclerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set before showViewHolder so the tag is in place even if binding throws; onClick and
        // onLongClick read it back.
        holder.itemView.setTag(position);
        try {
            // The cast holds because every holder here comes from createRecyclerViewHolder.
            showViewHolder((BaseRecyclerViewHolder) holder, position);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // A view with no Integer tag, such as a child view given this listener, is ignored.
        if (onItemClickListener != null && v.getTag() instanceof Integer) {
            onItemClickListener.click((Integer) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a listener received the long click; otherwise the event is
        // reported as unhandled.
        if (onItemLongClickListener != null && v.getTag() instanceof Integer) {
            onItemLongClickListener.longClick((Integer) v.getTag());
            return true;
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Used by ListManager, which hands row long clicks to its own listener.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void click(int position);
    }

    public interface OnItemLongClickListener {
        void longClick(int position);
    }
}
