/*
 * Lets the user rate an order and review each of its products, then uploads the result. The order
 * id arrives as an intent extra from start. onCreate builds the views and, if the id is present,
 * loads the products from order/evaluate and adds one EvaluateItem per product to a linear layout.
 * All items share one PermissionUtils and one ImageChoose, so the activity forwards activity and
 * permission results to them. Submitting requires both order-level ratings, then collects and
 * checks each item's data, encodes it as a JSON array and posts it with the ratings to
 * order/add_evaluate.
 */
package com.norsavel.lovehome.lovehome.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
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
import com.norsavel.lovehome.common.utils.PermissionUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.utils.camera.ImageChoose;
import com.norsavel.lovehome.common.widget.EvaluateItem;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateActivityx extends BaseActivity implements View.OnClickListener {
    private static final String ID = "ID";
    private TitleBar titlebar_evaluate;
    private RatingBar rat_fahuo;
    private RatingBar rat_fuwu;
    private LinearLayout ll_evaluate;
    private TextView tv_niming_evaluate;
    private SuperTextView stv_commit_evaluate;
    private RelativeLayout rl_boootm_evaluate;
    List<EvaluateBean> evaluateBeans = new ArrayList<>();
    /**
     * Items in the order they were added to ll_evaluate; handleEvaluateData reads them by index
     * 0..n-1.
     */
    List<EvaluateItem> evaluateItems = new ArrayList<>();
    private PermissionUtils permissionUtils;
    private ImageChoose imageChoose;
    private String oid;
    /**
     * Sent as is_stay. It starts at "1", and each tap on tv_niming_evaluate switches it between
     * "1" and "2".
     */
    private String isHide = "1";

    /**
     * The id is stored under the ID key and read back by initIntent. A null id leaves the screen
     * without products and blocks submitting.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, EvaluateActivityx.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    private void initIntent() {
        Intent intent = getIntent();

        // Without the extra, oid stays null and nothing is loaded, so the commit path stops at the
        // empty-oid toast.
        if (intent.getStringExtra(ID) != null) {
            oid = intent.getStringExtra(ID);
            getEvaluate(oid);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        permissionUtils = new PermissionUtils(this);
        imageChoose = new ImageChoose(this);
        // The shared ImageChoose gets its upload path and form field name here, before getEvaluate
        // hands it to any item.
        imageChoose.setUrl("Public/uploadOne");
        imageChoose.setName("file");
        // initView must run before initIntent because getEvaluate's success callback adds items to
        // ll_evaluate, which has to be found first.
        initView();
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
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_niming_evaluate:
                // Each tap flips isHide and swaps the checkbox icon to match. The value is read
                // only when upEvaluate builds its request.
                if (isHide.equals("2")) {
                    isHide = "1";
                    tv_niming_evaluate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no, 0, 0, 0);
                } else {
                    isHide = "2";
                    tv_niming_evaluate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_ok, 0, 0, 0);

                }
                break;
            case R.id.stv_commit_evaluate:
                // A rating of 0 means no star was chosen. Both order-level bars are checked before
                // any item is examined, so at most one toast appears per tap.
                if (rat_fahuo.getRating() == 0) {
                    ToastUtils.showMessage("请选择发货速度");
                } else if (rat_fuwu.getRating() == 0) {
                    ToastUtils.showMessage("请选择服务态度");
                } else {
                    handleEvaluateData();
                }
                break;
            default:
                break;
        }
    }


    private void handleEvaluateData() {
        boolean isOk = true;

        Map<Integer, EvaluateUpBean> dataMap = new HashMap<>();

        // Keys are item indexes, so key 0 is the first item added to ll_evaluate.
        for (int i = 0; i < evaluateItems.size(); i++) {
            dataMap.put(i, evaluateItems.get(i).getData());

        }
        List<EvaluateUpBeanFinal> list = new ArrayList<>();
        for (Integer key : dataMap.keySet()) {
            EvaluateUpBeanFinal evaluateUpBeanFinal = new EvaluateUpBeanFinal();
            String quality = dataMap.get(key).getQuality();
            String content = dataMap.get(key).getContent();
            String attr = dataMap.get(key).getAttr();
            List<String> img = dataMap.get(key).getImg();
            String product_id = dataMap.get(key).getProduct_id();

            // Checks run per item and stop at the first failure. Empty content, then empty
            // quality, then a numeric quality of 0 each show a toast, clear isOk and leave the
            // loop, so nothing is uploaded. A non-numeric quality is not parsed and passes.
            if (XStringUtils.isEmpty(content)) {
                ToastUtils.showMessage("您有评论未填写");
                isOk = false;
                break;
            } else if (XStringUtils.isEmpty(quality)) {
                ToastUtils.showMessage("您有评分未选择");
                isOk = false;
                break;
            } else if (XStringUtils.isStringAreNum(quality)) {
                if (Integer.parseInt(quality) == 0) {
                    ToastUtils.showMessage("您有评分未选择");
                    isOk = false;
                    break;
                }
            }

            evaluateUpBeanFinal.setAttr(attr);
            evaluateUpBeanFinal.setProduct_id(product_id);
            evaluateUpBeanFinal.setQuality(quality);
            evaluateUpBeanFinal.setContent(content);
            // the first entry is the empty placeholder; join the rest with commas
            if (img != null && img.size() > 1) {
                // For img ["", "a.jpg", "b.jpg"], toString gives "[, a.jpg, b.jpg]". Cutting from
                // index 2 to before the closing bracket leaves " a.jpg, b.jpg", and removing
                // spaces gives "a.jpg,b.jpg". With only the empty entry, an empty string is sent.
                evaluateUpBeanFinal.setImg(img.toString().substring(2, img.toString().length() - 1).replaceAll(" ", ""));
            } else {
                evaluateUpBeanFinal.setImg("");
            }

            list.add(evaluateUpBeanFinal);
        }


        if (isOk) {

            // With no items the list stays empty and "[]" is still sent, as long as oid is set.
            String upData = JSONArray.toJSONString(list);
            Logger.i("upDataF:" + upData);
            if (XStringUtils.isEmpty(oid)) {
                ToastUtils.showMessage("订单初始化中，请稍后再试");

            } else {
                upEvaluate(upData, oid);
            }
        }

    }

    /**
     * The progress dialog covers the whole request and every callback dismisses it. On success the
     * response is parsed as an EvaluateBean array, and each bean becomes an EvaluateItem sharing
     * this activity's PermissionUtils and ImageChoose.
     */
    private void getEvaluate(String order_id) {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/evaluate")
                .setParams("order_id", order_id)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();

                List<EvaluateBean> evaluates = JSON.parseArray(data, EvaluateBean.class);
                for (EvaluateBean evaluateBean : evaluates) {
                    EvaluateItem evaluateItem = new EvaluateItem(EvaluateActivityx.this);
                    evaluateItem.setData(evaluateBean);
                    evaluateItem.setPermissionUtils(permissionUtils);
                    evaluateItem.setImageChoose(imageChoose);
                    // Adding to both the layout and evaluateItems keeps the view order and the
                    // index order the same.
                    ll_evaluate.addView(evaluateItem);
                    evaluateItems.add(evaluateItem);
                }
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
        // Picker results go to the single ImageChoose shared by all items.
        imageChoose.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the single PermissionUtils shared by all items.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Ratings are cast to int before sending, so a rating of 4.5 goes out as "4". Only onSuccess
     * shows a message, posts NOTIFY_ORDER on the default EventBus and closes the screen. The
     * failure callbacks only dismiss the dialog, leaving the input in place for another try.
     */
    private void upEvaluate(String product_info, String order_id) {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/add_evaluate")
                .setParams("product_info", product_info)
                .setParams("order_id", order_id)
                .setParams("speed", "" + (int) rat_fahuo.getRating())
                .setParams("attitude", "" + (int) rat_fuwu.getRating())
                .setParams("is_stay", isHide)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.showMessage("提交成功");
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER", ""));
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
