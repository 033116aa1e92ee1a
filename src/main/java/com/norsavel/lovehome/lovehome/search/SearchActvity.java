/*
 * Searches products by keyword. The keyboard's search action and the search button both lead to
 * one method, which puts the trimmed keyword into a shared parameter object. The first search
 * builds the paged list around that object, and later searches only ask the list to refresh, so
 * the object must stay the same instance the list manager was given. Nothing is requested before
 * the first non-empty search.
 */
package com.norsavel.lovehome.lovehome.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.utils.CommonUtils;
import com.norsavel.lovehome.common.utils.ListManager;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.lovehome.classify.ClassifyUpdateBean;
import com.norsavel.lovehome.lovehome.prolist.ComProListBean;
import com.norsavel.lovehome.lovehome.prolist.SmallProListAdapter;

import java.util.List;

/**
 * Product search: the typed keyword goes to index/product_list, and the matching products show
 * in the same two-column grid as the category tab. A product opens its page (SmallProListAdapter).
 */
public class SearchActvity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private XRecyclerView xrv;
    /**
     * Null until the first successful search; search relies on that to choose between building and
     * refreshing.
     */
    private ListManager<ComProListBean.ListBean> listManager;
    /**
     * Created once in initParams and only changed afterwards, because the list manager keeps this
     * instance as its parameters.
     */
    private ClassifyUpdateBean classifyUpdateBean;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActvity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initParams();
    }

    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        xrv = (XRecyclerView) findViewById(R.id.xrv);
    }

    /**
     * The same parameters as the category tab's "all" tab, with no filter; only the keyword is set.
     */
    private void initParams() {
        // Every filter starts as an empty string, keyword included, so onCreate must run this
        // before any search writes to the object.
        classifyUpdateBean = new ClassifyUpdateBean();
        classifyUpdateBean.setCategory_id("");
        classifyUpdateBean.setBrand("");
        classifyUpdateBean.setSell_num("");
        classifyUpdateBean.setOn("");
        classifyUpdateBean.setOn_price("");
        classifyUpdateBean.setDown_price("");
        classifyUpdateBean.setKeyword("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    private void search() {
        // Trimmed so that spaces alone count as empty: "  sofa " becomes "sofa", while "   "
        // becomes "" and stops at the toast without a request.
        String keyword = et_search.getText().toString().trim();
        if (XStringUtils.isEmpty(keyword)) {
            ToastUtils.showMessage("请输入搜索内容");
            return;
        }
        CommonUtils.hideSoft(this, et_search);
        classifyUpdateBean.setKeyword(keyword);
        // The first search builds and starts the list; after that, refresh reruns the same
        // manager, which already holds the updated parameter object.
        if (listManager == null) {
            initList();
        } else {
            listManager.refresh();
        }
    }

    private void initList() {
        listManager = new ListManager<>(this);
        listManager.setRecyclerView(xrv)
                .setLayoutManagerType(2)
                .setParamsObject(classifyUpdateBean)
                .setAdapter(new SmallProListAdapter(this, listManager.getAllList()))
                .setUrl("index/product_list")
                .isLoadMore(true)
                .isPullRefresh(true)
                .setOnReceiveHttpData(new ListManager.OnReceiveHttpDataListener() {
                    @Override
                    public JSONArray ReceiveHttpData(String data) {
                        // Parses the reply's data array into product rows and hands them back as a
                        // JSONArray, the form the manager takes.
                        List<ComProListBean.ListBean> list = JSONObject.parseArray(data, ComProListBean.ListBean.class);
                        return ListManager.getJSONArrayFromList(list);
                    }
                })
                .setOnNullListener(new ListManager.OnNullListener() {
                    @Override
                    public void OnNull() {
                        // Shown when the manager reports an empty result for the keyword.
                        ToastUtils.showMessage("没有找到相关商品");
                    }
                })
                .run();
    }
}
