/*
 * Abstract view holder base that only forwards the item view to RecyclerView.ViewHolder.
 */
package com.norsavel.lovehome.common.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
