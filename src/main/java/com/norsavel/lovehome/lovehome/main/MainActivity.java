/*
 * Hosts the bottom bar and its five tabs, switching content through FiveMainPresenter. It tracks
 * the selected tab in currentBar, so tapping the active tab again does nothing. At creation it
 * registers with EventBus, builds the presenter and shows the home tab, then checks for an app
 * update, refreshes the message badge and asks for storage permission. Other screens switch tabs
 * or refresh the badge by posting EventBusBundle events whose keys match the NOTIFY_ constants.
 * Back must be pressed twice within two seconds to leave.
 */
package com.norsavel.lovehome.lovehome.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.UpdateManager;
import com.norsavel.lovehome.common.widget.BottomBarNormal;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class MainActivity extends BaseActivity {
    /**
     * Keys compared against EventBusBundle.getKey() in the subscriber methods below; each
     * subscriber receives every posted bundle and acts only on its own key.
     */
    public static final String NOTIFY_MAIN = "NOTIFY_MAIN";
    public static final String NOTIFY_MINE = "NOTIFY_MINE";
    public static final String NOTIFY_MAIN_TIP = "NOTIFY_MAIN_TIP";
    public static final String NOTIFY_LIVE = "NOTIFY_LIVE";

    private BottomBarNormal bottombar;
    //当前选中的1 2 3 4 5
    private int currentBar = 0;
    private FiveMainPresenter fiveMainPresenter;

    private static final String tip = "再按一次退出程序"; //退出的提示语

    public static void start(Context context) {
        Intent it = new Intent(context, MainActivity.class);
        context.startActivity(it);
    }

    /**
     * Lets other code set the bottom bar's message badge directly, without the server request that
     * getTip makes.
     */
    public void setTip(boolean tip) {
        bottombar.isShowTip(tip);
    }

    private void initIntent() {
        Intent intent = getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        // initView creates the presenter, so it must run before initPresenter, which uses it.
        initView();
        initPresenter();
        checkVerCode();
        cehckTip();
        Logger.i("registerId:" + JPushInterface.getRegistrationID(this));
        initChat();
    }

    private void cehckTip() {
        // RegisterActivity.handleLogin writes USER_IS_LOGIN as true. When it is not true, the
        // badge is hidden without any network call.
        if (AppSetting.getBoolean("USER_IS_LOGIN")) {
            getTip();
        } else {
            bottombar.isShowTip(false);
        }
    }


    /**
     * Request code passed to requestPermissions, identifying this request in the permission
     * result.
     */
    private int REQUEST_CODE_CONTACT = 101;

    private void initChat() {
        // 验证是否许可权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // The first permission not yet granted triggers one request for the whole array and
            // ends the loop; with a single entry, storage is requested only when it is missing.
            for (String str : permissions) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(permissions, REQUEST_CODE_CONTACT);
                    return;
                }
            }

        }
    }

    private void initPresenter() {
        // Order matters: the fragments must exist before any switch, and the live fragment is
        // added before iniFirstFragment, so that call's hide step covers it.
        fiveMainPresenter.iniAllFragment();
        fiveMainPresenter.singleIniLive();
        // Highlights the home button without setting currentBar, which stays 0, so a first tap on
        // home still runs its switch because 0 != 1.
        bottombar.setFirstButton(0);
        fiveMainPresenter.iniFirstFragment();


    }


    private void initView() {
        fiveMainPresenter = new FiveMainPresenter(this);
        bottombar = (BottomBarNormal) findViewById(R.id.bottombar);
        bottombar.setOnBottomButtonClickListener(new BottomBarNormal.OnBottomButtonClickListener() {
            @Override
            public void firstClick() {
                //首页
                if (currentBar != 1) {
                    bottombar.showFirstButton();
                    fiveMainPresenter.iniFirstFragment();
                    fiveMainPresenter.refreshFirstFragment();
                    currentBar = 1;
                    EventBus.getDefault().post(new EventBusBundle("NOTIFY_FIRST", ""));
                }

            }

            @Override
            public void secondClick() {
                //分类
                if (currentBar != 2) {
                    bottombar.showSecondButton();
                    fiveMainPresenter.iniSecondFragment();
                    fiveMainPresenter.refreshSecondFragment();
                    currentBar = 2;
                    EventBus.getDefault().post(new EventBusBundle("NOTIFY_CART", ""));
                }
            }

            @Override
            public void thirdClick() {
                //直播
                if (currentBar != 3) {
                    bottombar.showThirdButton();
                    // Unlike the other tabs, the live tab calls no refresh method and posts no
                    // event on a tap.
                    fiveMainPresenter.iniThirdFragment();
                    currentBar = 3;
                }
            }

            @Override
            public void fourClick() {
                //购物车
                commenMethod.isLogined(new CommenMethod.LoginClickListener() {
                    @Override
                    public void logined() {
                        if (currentBar != 4) {
                            bottombar.showFourButton();
                            fiveMainPresenter.iniFourFragment();
                            fiveMainPresenter.refreshFourFragment();
                            currentBar = 4;
                            EventBus.getDefault().post(new EventBusBundle("NOTIFY_CART", ""));
                        }
                    }
                });

            }

            @Override
            public void fifthClick() {
                //我的
                commenMethod.isLogined(new CommenMethod.LoginClickListener() {
                    @Override
                    public void logined() {
                        if (currentBar != 5) {
                            bottombar.showFiveButton();
                            fiveMainPresenter.iniFiveFragment();
                            fiveMainPresenter.refreshFiveFragment();
                            currentBar = 5;
                            EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER", ""));
                        }
                    }
                });

            }
        });
    }

    @Subscribe
    public void notifyMain(EventBusBundle eventBusBundle) {

        // Unlike a tap on home, this path also rechecks the message badge after switching.
        if (eventBusBundle.getKey().equals(NOTIFY_MAIN)) {
            bottombar.showFirstButton();
            fiveMainPresenter.iniFirstFragment();
            fiveMainPresenter.refreshFirstFragment();
            currentBar = 1;
            cehckTip();
        }
    }

    @Subscribe
    public void notifyMine(EventBusBundle eventBusBundle) {

        // Switches to the mine tab without the login check that fifthClick applies, then rechecks
        // the badge.
        if (eventBusBundle.getKey().equals(NOTIFY_MINE)) {
            bottombar.showFiveButton();
            fiveMainPresenter.iniFiveFragment();
            fiveMainPresenter.refreshFiveFragment();
            currentBar = 5;
            cehckTip();
        }

    }

    @Subscribe
    public void notifyLive(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_LIVE)) {
            bottombar.showThirdButton();
            fiveMainPresenter.iniThirdFragment();
            fiveMainPresenter.refreshThirdFragment();
            currentBar = 3;
        }
    }

    @Subscribe
    public void notifyMainTip(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_MAIN_TIP)) {
            cehckTip();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering events to the destroyed activity and drops
        // its reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //检查更新
    private void checkVerCode() {
        // Asks the server for the current version. On success, the returned download url and
        // version code go to UpdateManager.judgeVerCode; every failure callback does nothing.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("Index/version_name").build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
            }

            @Override
            public void onSuccess(String data) {
                VerCodeCheckBean verCodeCheckBean = JSON.parseObject(data, VerCodeCheckBean.class);
                String url = verCodeCheckBean.getUrl();
                String versioncode = verCodeCheckBean.getVersioncode();
                UpdateManager updateManager = new UpdateManager(MainActivity.this, url);
                updateManager.judgeVerCode(versioncode);
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onServerError() {
            }
        });
    }

    /**
     * lastTime holds when the exit toast was last shown. isExit is never reset once true, so later
     * presses are compared only against lastTime.
     */
    long lastTime;
    boolean isExit = false;//默认为false

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Example: presses at 0 ms and 1500 ms finish the activity. Presses at 0 ms and 2500
            // ms show the toast again and restart the window from 2500 ms. A press exactly 2000 ms
            // later matches neither branch and does nothing.
            if (!isExit) {
                ToastUtils.showMessage(tip);
                isExit = true;  //准备退出
                lastTime = System.currentTimeMillis();
            } else if (isExit && (System.currentTimeMillis() - lastTime) < 2000) {
                finish();

            } else if (isExit && (System.currentTimeMillis() - lastTime) > 2000) {//超过两秒钟
                lastTime = System.currentTimeMillis();
                ToastUtils.showMessage(tip);
            }
            return false;
        }
        return false;
    }


    /**
     * Posts an empty object body to user/msg_info. A response of exactly "1" shows the badge and
     * anything else hides it, and all four callbacks dismiss the progress dialog.
     */
    private void getTip() {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("user/msg_info")
                .setObjectParams(new Object())
                .build();
        retrofitUtils.AsynPostByBean(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                if (data.equals("1")) {
                    //有消息
                    bottombar.isShowTip(true);
                } else {
                    bottombar.isShowTip(false);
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
}
