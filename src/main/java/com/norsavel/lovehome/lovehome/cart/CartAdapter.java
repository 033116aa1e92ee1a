/*
 * Shows the cart lines and keeps the user's selection in the public map, keyed by list position
 * and holding the line object itself. Selection changes go through choose, chooseAll and
 * chooseNone. choose, and dropGoneLines in the data observer, post EventBus events that keep
 * CartFragment's select-all state in step. modifyNum posts a count-change event after the server
 * accepts a new quantity. Whether a line can be chosen depends on the static CartFragment.isEdit
 * as well as on the line's status, so switching mode changes canChoose for every row at once.
 */
package com.norsavel.lovehome.lovehome.cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One cart line per row: its choose mark, image, name, specification, price and a count control.
 * The chosen lines are kept in map by position; CartFragment totals them. In checkout mode only
 * lines with status 1 can be chosen, in edit mode (CartFragment.isEdit) every line can.
 */
public class CartAdapter extends BaseAdapter<CartBean.ListBean> {

    /**
     * Keyed by position, so a key means something only while mList keeps the same order; this is
     * why dropGoneLines checks object identity as well as range.
     */
    public Map<Integer, CartBean.ListBean> map = new HashMap<>();

    public CartAdapter(Context mContext, List<CartBean.ListBean> mList) {
        super(mContext, mList);
        // When ListManager reloads the lines, the chosen ones that are gone are dropped, so that
        // the total and the ids sent never include a line that is no longer in the list.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // notifyDataSetChanged calls from choose, chooseAll, chooseNone and modifyNum also
                // end up here. In those cases every key still maps to the same object, so nothing
                // is dropped.
                dropGoneLines();
            }
        });
    }

    private void dropGoneLines() {
        // Keys are collected first and removed afterwards, because removing inside the keySet loop
        // would throw ConcurrentModificationException.
        List<Integer> gone = new ArrayList<>();
        for (Integer key : map.keySet()) {
            // A key counts as gone when the list has become too short for it, or when the line at
            // that position is now a different object. The test compares references, not equals,
            // so a reload that fills the list with newly parsed objects makes every stored line
            // fail it.
            if (key >= mList.size() || mList.get(key) != map.get(key)) {
                gone.add(key);
            }
        }
        if (gone.size() > 0) {
            for (Integer key : gone) {
                map.remove(key);
            }
            // Only CHOOSE_NOT_ALL is posted here, and only when at least one line was dropped.
            EventBus.getDefault().post(new EventBusBundle(CartFragment.CHOOSE_NOT_ALL, ""));
        }
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        final CartBean.ListBean listBean = mList.get(position);

        mHolder.tv_name.setText(listBean.getName());
        // A line whose status is not 1 shows the same invalid-product label as the toast in
        // choose, in place of its specification.
        if (listBean.getStatus() == 1) {
            mHolder.tv_attr.setText(XStringUtils.isEmpty(listBean.getProduct_attr()) ? "" : listBean.getProduct_attr());
        } else {
            mHolder.tv_attr.setText("商品已失效");
        }
        mHolder.tv_unitprice.setText("￥" + listBean.getProduct_price());
        // product_num is a String, so this calls the CharSequence setText overload rather than the
        // resource-id one.
        mHolder.tv_num.setText(listBean.getProduct_num());
        ImageLoad.loadImage(listBean.getMap(), mHolder.iv_pic);

        // The mark is drawn from map on every bind, so any change to map needs a notify before it
        // shows.
        if (map.containsKey(position)) {
            mHolder.iv_choose.setImageResource(R.drawable.cart_choose_ok);
        } else {
            mHolder.iv_choose.setImageResource(R.drawable.cart_choose_no);
        }

        mHolder.iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound; each
                // notifyDataSetChanged rebinds the row and refreshes it.
                choose(position);
            }
        });
        mHolder.tv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at 1: at count 1 nothing is sent.
                int num = getNum(listBean);
                if (num > 1) {
                    modifyNum(listBean, num - 1);
                }
            }
        });
        mHolder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound on the count is checked here.
                modifyNum(listBean, getNum(listBean) + 1);
            }
        });
    }

    private int getNum(CartBean.ListBean listBean) {
        String product_num = listBean.getProduct_num();
        // A count that is not all digits, by XStringUtils.isStringAreNum, is treated as 1, so
        // minus does nothing and plus sends 2.
        if (XStringUtils.isStringAreNum(product_num)) {
            return Integer.parseInt(product_num);
        }
        return 1;
    }

    private boolean canChoose(CartBean.ListBean listBean) {
        // Reads the static CartFragment.isEdit at call time, so the answer follows whatever mode
        // is current.
        return CartFragment.isEdit || listBean.getStatus() == 1;
    }

    /**
     * Toggles one line, then tells CartFragment whether every choosable line is now chosen.
     */
    private void choose(int position) {
        CartBean.ListBean listBean = mList.get(position);
        // A line that is already chosen can always be unchosen, even one the current mode would
        // not let be chosen.
        if (map.containsKey(position)) {
            map.remove(position);
        } else if (canChoose(listBean)) {
            map.put(position, listBean);
        } else {
            ToastUtils.showMessage("商品已失效");
            return;
        }
        notifyDataSetChanged();
        // Choosable lines are counted afresh each time. Example: 5 lines with 3 on sale, in
        // checkout mode; choosing all 3 gives map size 3 == 3, so CHOOSE_ALL is posted.
        int choosable = 0;
        for (CartBean.ListBean bean : mList) {
            if (canChoose(bean)) {
                choosable++;
            }
        }
        // The map.size() > 0 test keeps an empty list, where choosable is 0, from reporting
        // CHOOSE_ALL.
        if (map.size() > 0 && map.size() == choosable) {
            EventBus.getDefault().post(new EventBusBundle(CartFragment.CHOOSE_ALL, ""));
        } else {
            EventBus.getDefault().post(new EventBusBundle(CartFragment.CHOOSE_NOT_ALL, ""));
        }
    }

    public void chooseAll() {
        // Clearing first drops any line chosen under the other mode that canChoose now refuses.
        map.clear();
        for (int i = 0; i < mList.size(); i++) {
            if (canChoose(mList.get(i))) {
                map.put(i, mList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void chooseNone() {
        map.clear();
        notifyDataSetChanged();
    }

    /**
     * Sends the new count; the row and the total change only once the server has kept it.
     */
    private void modifyNum(final CartBean.ListBean listBean, final int num) {
        // The adapter's context has to be a BaseActivity, as this cast requires, to show and
        // dismiss the progress dialog.
        final BaseActivity activity = (BaseActivity) mContext;
        activity.showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Cart/modify_num")
                .setParams("cart_id", listBean.getId())
                .setParams("product_num", num + "")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                activity.dismissProgressDialog();
                // The local line is updated only on success; on any failure the row keeps its old
                // count.
                listBean.setProduct_num(num + "");
                notifyDataSetChanged();
                // Posted after the new count is stored, so a subscriber reading the line sees the
                // new value.
                EventBus.getDefault().post(new EventBusBundle(CartFragment.NUMBER_CHANGE, ""));
            }

            @Override
            public void onNoData() {
                activity.dismissProgressDialog();
            }

            @Override
            public void onNetWorkError() {
                activity.dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                activity.dismissProgressDialog();
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_cart, parent, false);
        // Row clicks and long clicks go to the base adapter's handlers; the choose, minus and plus
        // views get their own listeners in showViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        ImageView iv_choose;
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_attr;
        TextView tv_unitprice;
        TextView tv_minus;
        TextView tv_num;
        TextView tv_add;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_choose = (ImageView) itemView.findViewById(R.id.iv_choose);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_attr = (TextView) itemView.findViewById(R.id.tv_attr);
            tv_unitprice = (TextView) itemView.findViewById(R.id.tv_unitprice);
            tv_minus = (TextView) itemView.findViewById(R.id.tv_minus);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_add = (TextView) itemView.findViewById(R.id.tv_add);
        }
    }
}
