/*
 * onCreate builds the views first and then reads the session id from the intent. Only when an id
 * is present does it load the session and its messages, and every later request reuses that id.
 * getLiveDetial fills the title, host, player and product grid. getMsg replaces msgBeans and
 * passes it to showMsg, which rebuilds the string list behind the ListView and picks a row to
 * scroll to. sendMsg posts a message behind a login check and, on success, reloads the list aimed
 * at the new message. isFull records window fullscreen, so the back key leaves fullscreen first
 * and closes the screen only after that.
 */
package com.norsavel.lovehome.lovehome.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.prolist.ComProListBean;
import com.norsavel.lovehome.lovehome.prolist.SmallProListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The room of one live session (Index/live_shopping_details): its player, its products (a tap
 * opens the product page) and its messages (index/get_live_msg), where the user sends one
 * (Index/add_live_msg).
 */
public class LiveDetialActivity extends BaseActivity {

    /**
     * The extra key under which start passes the session id.
     */
    private static final String ID = "ID";
    private String id;
    private TitleBar titlebar;
    private GSYBaseVideoPlayer gsyvideoplayer;
    private TextView tv_title;
    private TextView tv_master;
    private RecyclerView rv_pro;
    private ListView lv_msg;
    private EditText et_msg;
    private TextView tv_send;
    /**
     * Set true by the fullscreen button and false by the player's back button and by the back key;
     * onKeyDown branches on it.
     */
    private boolean isFull = false;

    /**
     * Shared with SmallProListAdapter, so a refill has to clear and add in place and then notify,
     * as getLiveDetial does.
     */
    private List<ComProListBean.ListBean> products = new ArrayList<>();
    private SmallProListAdapter proAdapter;
    private List<LiveMsgBean> msgBeans = new ArrayList<>();
    /**
     * The ArrayAdapter reads this same list, so showMsg clears and refills it rather than
     * assigning a new one; msgBeans, by contrast, is replaced whole by each reply.
     */
    private List<String> msgs = new ArrayList<>();
    private ArrayAdapter<String> msgAdapter;

    public static void start(Context context, String id) {
        Intent it = new Intent(context, LiveDetialActivity.class);
        it.putExtra(ID, id);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livedetail);
        initView();
        // initView has to run first, because the requests started here write into the views and
        // adapters it creates.
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the extra, nothing loads and id stays null.
        if (intent.getStringExtra(ID) != null) {
            id = intent.getStringExtra(ID);
            getLiveDetial();
            // null means no target message, so showMsg scrolls to the last message.
            getMsg(null);
        }
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle("直播");
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        gsyvideoplayer = (GSYBaseVideoPlayer) findViewById(R.id.gsyvideoplayer);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_master = (TextView) findViewById(R.id.tv_master);
        rv_pro = (RecyclerView) findViewById(R.id.rv_pro);
        // Products are laid out two per row.
        rv_pro.setLayoutManager(new GridLayoutManager(this, 2));
        proAdapter = new SmallProListAdapter(this, products);
        rv_pro.setAdapter(proAdapter);
        lv_msg = (ListView) findViewById(R.id.lv_msg);
        msgAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, msgs);
        lv_msg.setAdapter(msgAdapter);
        et_msg = (EditText) findViewById(R.id.et_msg);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send goes through commenMethod.isLogined; the content check and sendMsg run
                // inside its logined callback.
                commenMethod.isLogined(new CommenMethod.LoginClickListener() {
                    @Override
                    public void logined() {
                        // The text is trimmed first, so a message of only spaces counts as empty
                        // and is refused.
                        String content = et_msg.getText().toString().trim();
                        if (XStringUtils.isEmpty(content)) {
                            ToastUtils.showMessage("请输入内容");
                            return;
                        }
                        sendMsg(content);
                    }
                });
            }
        });
        gsyvideoplayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's back button stops every player rather than closing the activity,
                // and clears isFull.
                StandardGSYVideoPlayer.releaseAllVideos();
                isFull = false;
            }
        });
        gsyvideoplayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once fullscreen is entered, isFull makes the next back key return from it rather
                // than finish the activity.
                gsyvideoplayer.startWindowFullscreen(LiveDetialActivity.this, false, true);
                isFull = true;
            }
        });
    }

    private void getLiveDetial() {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Index/live_shopping_details")
                .setParams("id", id)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // fastjson maps the reply onto LiveDetailBean through its setters.
                LiveDetailBean liveDetailBean = JSON.parseObject(data, LiveDetailBean.class);
                tv_title.setText(liveDetailBean.getTitle());
                tv_master.setText("主播：" + liveDetailBean.getHost_name());
                // The player is set up before startPlayLogic, so the options below apply to this
                // playback.
                gsyvideoplayer.setUp(liveDetailBean.getVideo_name(), false, "");
                gsyvideoplayer.setRotateViewAuto(true);
                gsyvideoplayer.setRotateWithSystem(true);
                gsyvideoplayer.setShowFullAnimation(true);
                gsyvideoplayer.setIsTouchWiget(false);
                gsyvideoplayer.startPlayLogic();
                // Cleared and refilled in place because proAdapter holds this same list.
                products.clear();
                products.addAll(liveDetailBean.getProduct_list());
                proAdapter.notifyDataSetChanged();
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

    /**
     * Reloads the room's messages, oldest first. When showId is given, the list scrolls to that
     * message.
     */
    private void getMsg(final String showId) {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("index/get_live_msg")
                .setParams("id", id)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            // Network and server errors leave the messages already shown as they are.
            @Override
            public void onNetWorkError() {
            }

            @Override
            public void onSuccess(String data) {
                // The whole list is replaced each time; new messages are not merged with the old
                // ones.
                msgBeans = JSON.parseArray(data, LiveMsgBean.class);
                showMsg(showId);
            }

            @Override
            public void onNoData() {
                // No data means an empty room: the shown list is cleared and no row is selected.
                msgBeans = new ArrayList<>();
                showMsg(showId);
            }

            @Override
            public void onServerError() {
            }
        });
    }

    private void showMsg(String showId) {
        msgs.clear();
        // Defaults to the last row; with no messages it is -1, which the check below skips.
        int showPosition = msgBeans.size() - 1;
        for (int i = 0; i < msgBeans.size(); i++) {
            LiveMsgBean liveMsgBean = msgBeans.get(i);
            msgs.add(liveMsgBean.getUser_name() + "：" + liveMsgBean.getContent());
            // equals is called on the message id, so a null showId never matches and the default
            // last row is kept.
            if (liveMsgBean.getId().equals(showId)) {
                // With duplicate ids, the last match wins.
                showPosition = i;
            }
        }
        msgAdapter.notifyDataSetChanged();
        if (showPosition >= 0) {
            // Example: with five messages and a showId that matches the third, row 2 is selected;
            // an id that matches none selects row 4.
            lv_msg.setSelection(showPosition);
        }
    }

    private void sendMsg(String content) {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Index/add_live_msg")
                .setParams("id", id)
                .setParams("content", content)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The input is cleared only on success, so a failed send keeps the typed text.
                et_msg.setText("");
                // The reply carries the new message's id; the reloaded list scrolls to it.
                SendBean sendBean = JSON.parseObject(data, SendBean.class);
                getMsg(sendBean.getVideo_msg_id());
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
    protected void onDestroy() {
        super.onDestroy();
        gsyvideoplayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here every time: in fullscreen it leaves fullscreen, otherwise
        // it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFull) {
                StandardGSYVideoPlayer.backFromWindowFull(this);
                isFull = false;
            } else {
                finish();
            }
        }
        // Returns false for every key, the handled back key included.
        return false;
    }

    /**
     * Reply of Index/live_shopping_details. video_name is the stream's url, product_list the
     * session's products.
     */
    public static class LiveDetailBean {

        private String title;
        private String host_name;
        private String video_name;
        /**
         * The element type is the product list's ListBean, so this list can be added straight into
         * the list that SmallProListAdapter shows.
         */
        private List<ComProListBean.ListBean> product_list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHost_name() {
            return host_name;
        }

        public void setHost_name(String host_name) {
            this.host_name = host_name;
        }

        public String getVideo_name() {
            return video_name;
        }

        public void setVideo_name(String video_name) {
            this.video_name = video_name;
        }

        public List<ComProListBean.ListBean> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<ComProListBean.ListBean> product_list) {
            this.product_list = product_list;
        }
    }

    /**
     * One message of the room (index/get_live_msg).
     */
    public static class LiveMsgBean {

        /**
         * id is the value showMsg compares with the id that a send returns.
         */
        private String id;
        private String user_name;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
