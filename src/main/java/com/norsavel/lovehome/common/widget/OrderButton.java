/*
 * Shows the action buttons for one order, picking one of five button panels by an order state
 * index and wiring each button to a confirmation dialog, a web page or another screen. Hosts call
 * setOrderId, setOrderInfo and setOrderType after inflation, and several buttons check the state
 * these fill in, showing a toast while it is missing. Cancel, confirm receipt and delete go
 * through orderhttp, which posts to one server endpoint and, on success, broadcasts a NOTIFY_ORDER
 * event over EventBus. Confirming receipt then opens a follow-up dialog that leads either to a web
 * page or to a share window.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.TipDialogAll;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ShareUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.lovehome.kefu.Main7Activity;
import com.norsavel.lovehome.lovehome.mine.order.EvaluateActivityx;
import com.norsavel.lovehome.lovehome.mine.order.orderdetial.OrderDetialActivity;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListBean;
import com.norsavel.lovehome.lovehome.payorder.PayActivity;
import com.norsavel.lovehome.lovehome.payorder.PayBean;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderButton extends RelativeLayout {


    /**
     * Panels are kept in the order they are added in the constructor, and a state index picks one
     * by position: 0 to 4 map to ll_dafukuan, ll_daifahuo, ll_daishouhuo, ll_yiwancheng and
     * ll_shouhou.
     */
    private List<LinearLayout> lists = new ArrayList<>();
    private LinearLayout ll_dafukuan;
    private SuperTextView stv_cancel;
    private SuperTextView stv_pay;
    private LinearLayout ll_daishouhuo;
    private SuperTextView stv_wuliu;
    private SuperTextView stv_shouhuo;
    private LinearLayout ll_yiwancheng;
    private SuperTextView stv_shanchu;
    private SuperTextView stv_payback2;
    private SuperTextView stv_wuliu3;
    private SuperTextView stv_evaluate;
    private SuperTextView stv_toevaluate;
    private LinearLayout ll_daifahuo;
    private SuperTextView stv_tuikuan;
    private SuperTextView stv_tuikuan2;
    private LinearLayout ll_shouhou;
    private SuperTextView stv_detial;
    /**
     * Sent as order_id by orderhttp and used to build the logistics, refund, detail and evaluation
     * links. It stays empty until setOrderId is called.
     */
    private String orderId = "";
    /**
     * Null until setOrderInfo runs, and the pay button checks it before opening the pay screen.
     */
    private OrderListBean.ListBean listBean;
    /**
     * Holds the JSON of the PayBean built in setOrderInfo, which is handed to the pay screen.
     */
    private String orderCreate = "";
    /**
     * Reward passed to the pay screen; setOrderInfo sets it to the order's amount or to "0.00".
     */
    private String reward = "";
    /**
     * Set by setOrderInfo. The logistics and refund buttons refuse to act while it is null or
     * empty, and the refund link carries it.
     */
    private String o_status;

    public OrderButton(Context context) {
        this(context, null);
    }

    public OrderButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.weight_orderbutton, this, true);
        ll_dafukuan = (LinearLayout) findViewById(R.id.ll_dafukuan);
        stv_cancel = (SuperTextView) findViewById(R.id.stv_cancel);
        stv_pay = (SuperTextView) findViewById(R.id.stv_pay);
        ll_daishouhuo = (LinearLayout) findViewById(R.id.ll_daishouhuo);
        stv_wuliu = (SuperTextView) findViewById(R.id.stv_wuliu);
        stv_shouhuo = (SuperTextView) findViewById(R.id.stv_shouhuo);
        ll_yiwancheng = (LinearLayout) findViewById(R.id.ll_yiwancheng);
        stv_shanchu = (SuperTextView) findViewById(R.id.stv_shanchu);
        stv_payback2 = (SuperTextView) findViewById(R.id.stv_payback2);
        stv_wuliu3 = (SuperTextView) findViewById(R.id.stv_wuliu3);
        stv_evaluate = (SuperTextView) findViewById(R.id.stv_evaluate);
        stv_toevaluate = (SuperTextView) findViewById(R.id.stv_toevaluate);
        ll_daifahuo = (LinearLayout) findViewById(R.id.ll_daifahuo);
        stv_tuikuan = (SuperTextView) findViewById(R.id.stv_tuikuan);
        stv_tuikuan2 = (SuperTextView) findViewById(R.id.stv_tuikuan2);
        ll_shouhou = (LinearLayout) findViewById(R.id.ll_shouhou);
        stv_detial = (SuperTextView) findViewById(R.id.stv_detial);
        // The order of these adds defines what each state index means, so reordering them changes
        // which panel every index selects.
        lists.add(ll_dafukuan);
        lists.add(ll_daifahuo);
        lists.add(ll_daishouhuo);
        lists.add(ll_yiwancheng);
        lists.add(ll_shouhou);
        //在布局下添加自定义属性后可以xml中修改
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs,
                        R.styleable.OrderButton, defStyleAttr, 0);
        // When the XML leaves orderType out, index 0 (ll_dafukuan) is shown.
        int orderType = a.getInt(R.styleable.OrderButton_orderType, 0);
        // show needs the list filled above. An XML value above 4 hides every panel.
        show(orderType);

        // The TypedArray is released as soon as the one value has been read.
        a.recycle();

        stv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开取消订单提示窗口
                new TipDialogAll(context, "是否取消订单", new TipDialogAll.DialogButtonClick() {
                    @Override
                    public void onSure() {
                        cancelOrder(context);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        stv_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开支付 界面
                if (listBean != null)
                    PayActivity.start(context, orderCreate, listBean.getInvoice(), reward);
                else
                    ToastUtils.showMessage("订单初始化未完成");
            }
        });
        stv_wuliu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开物流页面
                if (!XStringUtils.isEmpty(o_status))
                    WebViewActivity.start(context, new CommonUrl().wuliu(orderId));
                else
                    ToastUtils.showMessage("订单初始化未完成");
            }
        });
        stv_shouhuo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开确认收货提示窗口
                new TipDialogAll(context, "是否确认收货", new TipDialogAll.DialogButtonClick() {
                    @Override
                    public void onSure() {
                        confirmOrder(context);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        stv_shanchu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new TipDialogAll(context, "是否删除该订单", new TipDialogAll.DialogButtonClick() {
                    @Override
                    public void onSure() {
                        deleteOrder(context);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        stv_payback2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer service screen without passing any order data.
                Main7Activity.start(context);
            }
        });
        stv_wuliu3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开物流页面
                if (!XStringUtils.isEmpty(o_status))
                    WebViewActivity.start(context, new CommonUrl().wuliu(orderId));
                else
                    ToastUtils.showMessage("订单初始化未完成");
            }
        });
        // Both orderId and o_status go into the refund link; stv_tuikuan2 below does the same from
        // another panel.
        stv_tuikuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开退款页面
                if (!XStringUtils.isEmpty(o_status))
                    WebViewActivity.start(context, new CommonUrl().payBackMoney(orderId, o_status));
                else
                    ToastUtils.showMessage("订单初始化未完成");
            }
        });
        stv_detial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开订单详情页面
                OrderDetialActivity.start(context, orderId);
            }
        });
        // Only one of stv_evaluate and stv_toevaluate is visible, chosen in setOrderInfo from
        // if_eva. This one opens a native screen, while stv_toevaluate opens a web page.
        stv_evaluate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //open evaluate activity
                EvaluateActivityx.start(context, orderId);
            }
        });
        stv_toevaluate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //to evaluate
                WebViewActivity.start(context, new CommonUrl().evaluateOrder(orderId));
            }
        });
        stv_tuikuan2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开退款页面
                if (!XStringUtils.isEmpty(o_status))
                    WebViewActivity.start(context, new CommonUrl().payBackMoney(orderId, o_status));
                else
                    ToastUtils.showMessage("订单初始化未完成");
            }
        });

    }

    /**
     * Makes the panel at showPositon visible and hides the other four. An index outside 0 to 4,
     * such as -1 or 5, hides all of them.
     */
    private void show(int showPositon) {
        for (int i = 0; i < lists.size(); i++) {
            if (showPositon == i) {
                lists.get(i).setVisibility(VISIBLE);
            } else {
                lists.get(i).setVisibility(GONE);
            }
        }
    }

    public void setOrderType(int orderType) {
        show(orderType);
    }

    /**
     * 用于处理网络接口传递服务端参数
     */
    public void setOrderType(String orderType) {
        if (XStringUtils.isStringAreNum(orderType)) {
            // Server states start at 1, so "1" selects index 0 and "5" selects index 4, while "0"
            // gives -1 and hides every panel.
            show(Integer.parseInt(orderType) - 1);
        } else {
            // A non-numeric value leaves the current panels as they are and is only logged.
            Logger.i("orderType不是数字：" + orderType);
        }

    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The three public actions differ only in the operation code and the success text they pass to
     * orderhttp.
     */
    public void deleteOrder(Context context) {
        orderhttp("3", "删除成功", context);

    }

    public void cancelOrder(Context context) {
        orderhttp("1", "取消成功", context);
    }


    public void confirmOrder(Context context) {
        orderhttp("2", "确认收货成功", context);
    }

    /**
     * Sends one order operation: value "1" cancels, "2" confirms receipt, "3" deletes. tip is
     * shown only for codes other than "2". A failed call shows a toast (the server's message comes
     * from XRetrofitUtils).
     */
    private void orderhttp(final String type, final String tip, final Context context) {
        // Posts order_id and the operation code to order/operation_order. orderId must be set
        // first, or an empty id is sent.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/operation_order")
                .setParams("order_id", orderId)
                .setParams("value", type)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                // Posted for every operation, before any page is closed or any dialog is opened.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER", ""));

                // When the host is the order detail page, that page is closed because the order it
                // shows has changed. After a confirmed receipt it is closed by the dialog below,
                // which, with the share window, needs the page.
                if (context instanceof OrderDetialActivity && !type.equals("2")) {
                    ((OrderDetialActivity) context).finish();
                }
//确认收货弹出内容
                if (type.equals("2")) {
                    TipDialogAll tipDialogAll = new TipDialogAll(context, "恭喜您，您的" + getResources().getString(R.string.money_nairenbi) + "已激活，快快实现您的创业梦想吧", new TipDialogAll.DialogButtonClick() {
                        @Override
                        public void onSure() {
                            // Opens the web page for single("3") and then closes the detail page
                            // if that page is the host.
                            WebViewActivity.start(context, new CommonUrl().single("3"));
                            if (context instanceof OrderDetialActivity) {
                                ((OrderDetialActivity) context).finish();
                            }
                        }

                        @Override
                        public void onFail() {
                            XRetrofitUtils share = new XRetrofitUtils.Builder()
                                    .setUrl("user/copywriting")
                                    .setParams("type", "4")
                                    .build();
                            share.AsynPost(new XRetrofitUtils.OnResultListener() {
                                @Override
                                public void onSuccess(String data) {
                                    // The reply is read as a JSON array whose first element is an
                                    // object holding the share text under content.
                                    JSONArray array = JSON.parseArray(data);
                                    JSONObject jsonObject = JSON.parseObject(array.getString(0));
                                    String content = jsonObject.getString("content");
                                    // Needs the host to be an AppCompatActivity. The share window
                                    // is anchored to stv_shanchu and carries a registration link
                                    // built from the stored user phone and invite code, together
                                    // with the fetched text.
                                    ShareUtils.getInstance((AppCompatActivity) context).showShareWindowx(stv_shanchu,new CommonUrl().getRegister(CommonData.getUserPhone(),CommonData.getUserInviteCode()),content);
                                }

                                @Override
                                public void onNoData() {
                                    ToastUtils.showMessage("请稍后再试");
                                }

                                @Override
                                public void onNetWorkError() {
                                    ToastUtils.showMessage("请稍后再试");
                                }

                                @Override
                                public void onServerError() {
                                    ToastUtils.showMessage("请稍后再试");
                                }
                            });
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    // Button labels are set on the dialog after it has been created.
                    tipDialogAll.setLeftButton("分享");
                    tipDialogAll.setRightButton("查看详情");

                } else
                    ToastUtils.showMessage(tip);
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("请稍后再试");
            }

            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("请稍后再试");
            }

            // A server error shows nothing here.
            @Override
            public void onServerError() {

            }
        });
    }

    public void setOrderInfo(String orderInfo) {

        // Parses one order from JSON. if_eva and tax_money are compared directly below, so both
        // must be present in the input.
        listBean = JSON.parseObject(orderInfo, OrderListBean.ListBean.class);
        String id = listBean.getId();
        String order_sn = listBean.getOrder_sn();
        String money = listBean.getMoney();
        String postage = listBean.getPostage();
        String tax_money = listBean.getTax_money();
        String product_money = listBean.getProduct_money();
        String coupon_money = listBean.getCoupon_money();
        String o_time = listBean.getO_time();
        String tel = listBean.getTel();
        String amount = listBean.getAmount();
        String level = listBean.getLevel();
        String if_eva = listBean.getIf_eva();
       // Kept for the logistics and refund buttons.
       o_status = listBean.getO_status();
        // if_eva "1" shows stv_evaluate, and any other value shows stv_toevaluate.
        if (if_eva.equals("1")) {
            stv_toevaluate.setVisibility(GONE);
            stv_evaluate.setVisibility(VISIBLE);
        } else {
            stv_toevaluate.setVisibility(VISIBLE);
            stv_evaluate.setVisibility(GONE);
        }
        PayBean payBean = new PayBean();
        payBean.setOrder_id(id);
        payBean.setOrder_sn(order_sn);
        payBean.setCreate_time(o_time);
        payBean.setInvoice_money(tax_money);
        payBean.setProduct_total_money(product_money);
        payBean.setPostage_money(postage);
        payBean.setMoney(money);
        payBean.setTel(tel);
        payBean.setLevel(level);

        // A missing amount becomes "0.00" for reward; for example, amount "12.50" gives reward
        // "12.50".
        if (amount != null) {
            reward = amount;
            payBean.setCoupon_money(amount);
        } else {
            reward = "0.00";
            payBean.setCoupon_money("0.00");
        }


        //0不开，1开
        if (tax_money.equals("0.00"))
            payBean.setIs_invoice("0");
        else
            payBean.setIs_invoice("1");

        // This replaces the value set above, so the coupon_money in the JSON is the order's
        // coupon_money, and amount reaches the pay screen only through reward.
        payBean.setCoupon_money(coupon_money);

        // This JSON is what the pay button passes on. setOrderInfo does not set orderId, so
        // setOrderId is still needed.
        orderCreate = JSON.toJSONString(payBean);

    }

    /**
     * Posts a refund request for orderId. On success it shows a toast and broadcasts NOTIFY_ORDER;
     * every other outcome is silent.
     */
    private void payBack() {
        //退款申请
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("")
                .setParams("order_id", orderId)
                .setParams("phone", "")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.showMessage("提交成功");
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER", ""));
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onServerError() {

            }
        });

    }
}
