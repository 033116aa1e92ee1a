/*
 * Binds each order in the list to an item row showing its total, postage, order number, a nested
 * product list, and either a status label with an action button or, for refund orders, a second
 * button instead. The status label comes from a positional list that the constructor fills, with
 * the numeric o_status used as the index. Status 4 holds three comma-separated labels, and if_eva
 * picks one of them. A tap on any product row routes by the whole order, the same way the
 * activity's own item click does. The item count comes from the nested OrderProAdapter.
 */
package com.norsavel.lovehome.lovehome.mine.order.orderlist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.OrderButton;
import com.norsavel.lovehome.common.widget.OrderButton2;
import com.norsavel.lovehome.lovehome.mine.order.orderdetial.OrderDetialActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter<OrderListBean.ListBean> {

    private OnButtonClickListenr onButtonClickListenr;
    /**
     * The index matches the numeric o_status, so index 0 is an empty placeholder and the order of
     * entries is the mapping.
     */
    private List<String> statusList;

    public OrderAdapter(Context mContext, List<OrderListBean.ListBean> mList) {
        super(mContext, mList);
        statusList = new ArrayList<>();
        // This must run before any bind, because showViewHolder indexes into statusList.
        setStatus();
    }

    /**
     * Entry 4 packs three labels separated by commas, and showViewHolder splits it and picks one
     * by if_eva; every other entry is used whole.
     */
    private void setStatus() {
        statusList.add("");
        statusList.add("等待买家付款");
        statusList.add("等待卖家发货");
        statusList.add("卖家已发货");
        statusList.add("预留,待评价,已完成");
        statusList.add("订单被取消");
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {

        BaseViewHolder mHolder = (BaseViewHolder) holder;
        // The action button is given the row position here; rows with a numeric status also pass
        // the status text through setOrderType further down.
        mHolder.ob.setOrderType(position);
        OrderListBean.ListBean orderListBean = mList.get(position);
        // id and if_refund are final because the anonymous product-click listener below captures
        // them.
        final String id = orderListBean.getId();
        final String if_refund = orderListBean.getIf_refund();
        String money = orderListBean.getMoney();
        mHolder.tv_money.setText("￥" + money);
        final String postage = orderListBean.getPostage();
        mHolder.tv_postage.setText("(含运费￥" + postage + ")");
        String o_status = orderListBean.getO_status();
        String o_if_eva = orderListBean.getIf_eva();

        List<OrderListBean.ListBean.ProductBean> product = orderListBean.getProduct();
        // A fresh layout manager and product adapter are built on every bind, so a recycled row
        // never keeps the previous order's products.
        mHolder.rv_pro.setLayoutManager(new LinearLayoutManager(mContext));
        OrderProAdapter orderProAdapter = new OrderProAdapter(mContext, product);
        // The product position passed to click is ignored, so a tap on any product opens the same
        // page for the whole order.
        orderProAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void click(int position) {

                // "1" marks a refund order, which opens the refund-detail web page; any other
                // value opens the order-detail screen.
                if (if_refund.equals("1")) {
                    WebViewActivity.start(mContext, new CommonUrl().payBackDetial(id));
                }else {
                    OrderDetialActivity.start(mContext, id);
                }
            }
        });
        mHolder.rv_pro.setAdapter(orderProAdapter);

        // The count sums product_num over all products, so quantities 2 and 3 display a total of 5
        // items.
        int num = orderProAdapter.getNum();
        mHolder.tv_num.setText("共" + num + "件商品 合计: ");

        String order_sn = orderListBean.getOrder_sn();
        mHolder.tv_ordernum.setText("订单编号：" + order_sn);

        String application_status = orderListBean.getApplication_status();

        // Both branches set all three visibilities, so a recycled row never keeps the other
        // branch's layout. Refund rows drive ob2 from application_status rather than o_status.
        if (if_refund.equals("1")) {
            mHolder.tv_status.setVisibility(View.GONE);
            mHolder.ob.setVisibility(View.GONE);
            mHolder.ob2.setVisibility(View.VISIBLE);
            mHolder.ob2.setOrderId(id);
            mHolder.ob2.setOrderType(application_status);
        }else {
            mHolder.tv_status.setVisibility(View.VISIBLE);
            mHolder.ob.setVisibility(View.VISIBLE);
            mHolder.ob2.setVisibility(View.GONE);

            // A non-numeric status shows the fallback text and leaves ob without an id, type or
            // order info.
            if (XStringUtils.isStringAreNum(o_status)) {

                //状态4按 if_eva 取 预留/待评价/已完成
                if (Integer.parseInt(o_status)==4){
                    // Example: o_status "4" and if_eva "1" split entry 4 into three parts and show
                    // the part at index 1.
                    mHolder.tv_status.setText(statusList.get(Integer.parseInt(o_status)).split(",")[Integer.parseInt(o_if_eva)]);
                }else {
                    mHolder.tv_status.setText(statusList.get(Integer.parseInt(o_status)));
                }
                mHolder.ob.setOrderId(id);
                mHolder.ob.setOrderType(o_status);
                // The button receives the whole order, serialized to a JSON string with fastjson.
                mHolder.ob.setOrderInfo(JSON.toJSON(orderListBean).toString());
            } else {
                mHolder.tv_status.setText("订单状态不存在");
            }
        }


    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_order, parent, false);
        // The row root routes taps and long presses through the base adapter's handlers.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }


    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

    /**
     * Looks up the row's views once per inflated item, so binds reuse them.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private final OrderButton ob;
        private final OrderButton2 ob2;
        private final RecyclerView rv_pro;
        private final TextView tv_status;
        private final TextView tv_ordernum;
        private final TextView tv_num;
        private final TextView tv_money;
        private final TextView tv_postage;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_ordernum = itemView.findViewById(R.id.tv_ordernum);
            tv_status = itemView.findViewById(R.id.tv_status);
            rv_pro = itemView.findViewById(R.id.rv_pro);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_postage = itemView.findViewById(R.id.tv_postage);
            ob = itemView.findViewById(R.id.ob);
            ob2 = itemView.findViewById(R.id.ob2);
        }
    }
}
