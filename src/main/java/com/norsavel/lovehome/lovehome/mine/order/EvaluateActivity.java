/*
 * Loads the products of one order from "order/evaluate", using the order id passed to start, so
 * the user can rate and review them, then posts the result to "order/add_evaluate". The adapter
 * keeps each item's inputs in a map keyed by Integer and owns the image-choice and permission
 * helpers, and the activity forwards result callbacks to them. On submit, both order-level rating
 * bars must be non-zero, and then each map entry is checked and turned into an
 * EvaluateUpBeanFinal. The list is sent as a JSON array. On success an EventBus "NOTIFY_ORDER"
 * event is posted and the screen closes.
 */
package com.norsavel.lovehome.lovehome.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 包含图片上传
 */

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list instance is given to the adapter, and getEvaluate fills it in place so
     * notifyDataSetChanged shows the loaded items.
     */
    List<EvaluateBean> evaluateBeans = new ArrayList<>();
    private TitleBar titlebar_evaluate;
    private RatingBar rat_fahuo;
    private RatingBar rat_fuwu;
    private TextView tv_niming_evaluate;
    private static final String ID = "ID";
    /**
     * Set only when the intent carries the ID extra; while it is empty, handleEvaluateData refuses
     * to submit.
     */
    private String oid;
    private SuperTextView stv_commit_evaluate;
    private RelativeLayout rl_boootm_evaluate;
    private EvaluateAdapter evaluateAdapter;

    public static void start(Context context, String id) {
        Intent it = new Intent(context, EvaluateActivity.class);
        it.putExtra(ID, id);
        context.startActivity(it);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the extra nothing is loaded and the list stays empty.
        if (intent.getStringExtra(ID) != null) {
            oid = intent.getStringExtra(ID);
            getEvaluate(oid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initView();
        // initView runs first because the getEvaluate callback uses evaluateAdapter.
        initIntent();
    }


    private void initView() {
        titlebar_evaluate = (TitleBar) findViewById(R.id.titlebar_evaluate);
        rat_fahuo = (RatingBar) findViewById(R.id.rat_fahuo);
        rat_fuwu = (RatingBar) findViewById(R.id.rat_fuwu);
        tv_niming_evaluate = (TextView) findViewById(R.id.tv_niming_evaluate);
        tv_niming_evaluate.setOnClickListener(this);
        stv_commit_evaluate = (SuperTextView) findViewById(R.id.stv_commit_evaluate);
        stv_commit_evaluate.setOnClickListener(this);
        rl_boootm_evaluate = (RelativeLayout) findViewById(R.id.rl_boootm_evaluate);
        RecyclerView rv_evaluate = (RecyclerView) findViewById(R.id.rv_evaluate);
        rv_evaluate.setLayoutManager(new LinearLayoutManager(this));
        evaluateAdapter = new EvaluateAdapter(this, evaluateBeans);
        rv_evaluate.setAdapter(evaluateAdapter);
    }

    /**
     * Sent unchanged as is_stay.
     */
    private String isHide = "1";//1 实名 2 匿名

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_niming_evaluate:
                // Switches between "1" and "2"; cart_choose_ok is shown when "2" is chosen.
                if (isHide.equals("2")) {
                    isHide = "1";
                    tv_niming_evaluate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no, 0, 0, 0);
                } else {
                    isHide = "2";
                    tv_niming_evaluate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_ok, 0, 0, 0);
                }
                break;
            case R.id.stv_commit_evaluate:
                // A rating of 0 means no stars were picked. The delivery-speed bar is checked
                // before the service-attitude bar.
                if (rat_fahuo.getRating() == 0.0f) {
                    ToastUtils.showMessage("请选择发货速度");
                } else if (rat_fuwu.getRating() == 0.0f) {
                    ToastUtils.showMessage("请选择服务态度");
                } else {
                    handleEvaluateData();
                }
                break;
        }
    }

    private void handleEvaluateData() {
        boolean isOk = true;
        // Only the entries the adapter has put in this map are checked and sent, in keySet
        // iteration order.
        Map<Integer, EvaluateUpBean> dataMap = evaluateAdapter.getDataMap();
        List<EvaluateUpBeanFinal> list = new ArrayList<>();
        for (Integer key : dataMap.keySet()) {
            EvaluateUpBeanFinal evaluateUpBeanFinal = new EvaluateUpBeanFinal();
            String quality = dataMap.get(key).getQuality();
            String content = dataMap.get(key).getContent();
            String attr = dataMap.get(key).getAttr();
            List<String> img = dataMap.get(key).getImg();
            String product_id = dataMap.get(key).getProduct_id();
            // The first entry with a missing comment or score shows a toast and sets isOk to
            // false, which stops the loop, so nothing is uploaded.
            if (XStringUtils.isEmpty(content)) {
                ToastUtils.showMessage("您有评论未填写");
                isOk = false;
                break;
            } else {
                if (XStringUtils.isEmpty(quality)) {
                    ToastUtils.showMessage("您有评分未选择");
                    isOk = false;
                    break;
                } else {
                    // A numeric quality of "0" counts as unset, while a non-numeric non-empty
                    // value passes this check.
                    if (XStringUtils.isStringAreNum(quality) && Integer.parseInt(quality) == 0) {
                        ToastUtils.showMessage("您有评分未选择");
                        isOk = false;
                        break;
                    } else {
                        evaluateUpBeanFinal.setAttr(attr);
                        evaluateUpBeanFinal.setProduct_id(product_id);
                        evaluateUpBeanFinal.setQuality(quality);
                        evaluateUpBeanFinal.setContent(content);
                        // Image text is built only when the list has more than one entry;
                        // otherwise an empty string is sent.
                        if (img != null && img.size() > 1) {
                            // Takes List.toString's bracketed text, drops its first two characters
                            // and its final character, and removes every space.
                            evaluateUpBeanFinal.setImg(img.toString().substring(2, img.toString().length() - 1).replaceAll(" ", ""));
                        } else {
                            evaluateUpBeanFinal.setImg("");
                        }
                        list.add(evaluateUpBeanFinal);

                    }
                }

            }
        }
        if (isOk) {
            // fastjson serializes the list. If the map is empty, "[]" is sent once oid is set.
            String upData = JSONArray.toJSONString(list);
            Logger.i("upDataF:" + upData);
            if (XStringUtils.isEmpty(oid)) {
                ToastUtils.showMessage("订单初始化中，请稍后再试");
            } else {
                upEvaluate(upData, oid);
            }
        }
    }

    private void getEvaluate(String order_id) {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/evaluate").setParams("order_id", order_id).build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The response array is parsed into EvaluateBean items and appended to the
                // adapter's list.
                List<EvaluateBean> evaluates = JSON.parseArray(data, EvaluateBean.class);
                evaluateBeans.addAll(evaluates);
                evaluateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results to the adapter's ImageChoose, which handles images for the
        // individual items.
        evaluateAdapter.getImageChoose().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grant results to the adapter's PermissionUtils so its registered listener can
        // run.
        evaluateAdapter.getPermissionUtils().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 上传评论信息
     */
    private void upEvaluate(String product_info, String order_id) {
        showprogressDialog();
        // Ratings are cast to int before sending, so a rating of 4.5 becomes "4".
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/add_evaluate")
                .setParams("product_info", product_info).setParams("order_id", order_id)
                .setParams("speed", (int) rat_fahuo.getRating() + "").setParams("attitude", (int) rat_fuwu.getRating() + "")
                .setParams("is_stay", isHide).build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.showMessage("提交成功");
                // Tells subscribers to refresh order data before this screen closes.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER", ""));//评论完成刷新订单数据
                finish();
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });
    }
}
