/*
 * Shows one refund status row, where an index into a fixed list of status texts sets the label,
 * the status badge color and whether the write button appears. The detail and write buttons open
 * refund web pages for the orderId set by setOrderId.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderButton2 extends RelativeLayout {


    private LinearLayout ll_payback;
    private TextView tv_status;
    private SuperTextView stv_detial;
    private SuperTextView stv_write;
    private SuperTextView stv_status;
    /**
     * Empty until setOrderId is called, and the links built by both buttons carry it as is.
     */
    private String orderId = "";
    /**
     * Index 0 is an empty text and indexes 1 to 6 are the refund states, so the list has seven
     * entries.
     */
    private List<String> refundList = new ArrayList<>();

    public OrderButton2(Context context) {
        this(context, null);
    }

    public OrderButton2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderButton2(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The texts must be loaded before show runs below, since show only acts on an index that
        // matches a list entry.
        setRefund();
        LayoutInflater.from(context).inflate(R.layout.weight_orderbutton2, this, true);

        ll_payback = (LinearLayout) findViewById(R.id.ll_payback);
        tv_status = (TextView) findViewById(R.id.tv_status);
        stv_detial = (SuperTextView) findViewById(R.id.stv_detial);
        stv_write = (SuperTextView) findViewById(R.id.stv_write);
        stv_status = (SuperTextView) findViewById(R.id.stv_status);
        //在布局下添加自定义属性后可以xml中修改
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs,
                        R.styleable.OrderButton, defStyleAttr, 0);
        int orderType = a.getInt(R.styleable.OrderButton_orderType, 0);
        // When orderType is left out of the XML, index 0 shows the row with an empty status text.
        show(orderType);

        a.recycle();


        stv_detial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //退款详情
                WebViewActivity.start(context, new CommonUrl().payBackDetial(orderId));
            }
        });
        stv_write.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //退款申请
                WebViewActivity.start(context, new CommonUrl().writePayBack(orderId));
            }
        });

    }

    private void setRefund() {
        refundList.add("");
        refundList.add("退款待审核");
        refundList.add("商家同意退款");
        refundList.add("退款申请未通过");
        refundList.add("用户取消申请");
        refundList.add("待商户确认");
        refundList.add("退款完成");

    }

    /**
     * Only an index from 0 to 6 changes anything, and any other index leaves the row, texts and
     * colors as they were. Index 2 also shows stv_write. Indexes 2, 5 and 6 use one background
     * color for both the normal and pressed states, and all others use the second color.
     */
    private void show(int showPositon) {
        for (int i = 0; i < refundList.size(); i++) {
            if (showPositon == i) {
                ll_payback.setVisibility(VISIBLE);
                tv_status.setText(refundList.get(i));
                stv_status.setText(refundList.get(i));
                if (showPositon == 2) {
                    stv_write.setVisibility(VISIBLE);
                } else {
                    stv_write.setVisibility(GONE);
                }
                if ((showPositon == 5) || (showPositon == 2) || (showPositon == 6))
                    stv_status.setNormalBackgroundColor(getResources().getColor(R.color.color_34bab6));
                else
                    stv_status.setNormalBackgroundColor(getResources().getColor(R.color.color_ff15525));
                if ((showPositon == 5) || (showPositon == 2) || (showPositon == 6))
                    stv_status.setPressedBackgroundColor(getResources().getColor(R.color.color_34bab6));
                else
                    stv_status.setPressedBackgroundColor(getResources().getColor(R.color.color_ff15525));

            }
        }
    }

    public void setOrderType(int orderType) {
        show(orderType);
    }

    public void setOrderType(String orderType) {
        if (XStringUtils.isStringAreNum(orderType)) {
            // Unlike OrderButton, the server value is used directly as the index, so "1" selects
            // the first non-empty state.
            show(Integer.parseInt(orderType));
        } else {
            Logger.i("orderType不是数字：" + orderType);
        }

    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


}
