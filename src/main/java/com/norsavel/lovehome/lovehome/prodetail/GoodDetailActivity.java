/*
 * Shows one product's detail page. The product id arrives in the launching Intent; its detail
 * request fills a ProDetialBean, and a chain of init methods writes that bean into the banner,
 * price labels, styled name, HTML description, spec and parameter lists and first review. Spec
 * choices live in the static attrsMap imported from AttrsAdapter. This activity clears it on
 * creation and reads it when an EventBusBundle with key ATTRCHENGE arrives. Once every spec group
 * has a choice, a combination request sets attrsId and the popup's price and image. The
 * add-to-cart and buy popups then post to the cart or open ConfirmOrderActivity. An overlay over
 * the video player turns swipes and taps into close, pause and resume actions.
 */
package com.norsavel.lovehome.lovehome.prodetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.ShareUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.NumButtom;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.lovehome.cart.CartActivity;
import com.norsavel.lovehome.lovehome.kefu.Main7Activity;
import com.norsavel.lovehome.lovehome.main.AdBean;
import com.norsavel.lovehome.lovehome.payorder.ConfirmOrderActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;
import com.norsavel.lovehome.wxapi.WxUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import static com.norsavel.lovehome.lovehome.prodetail.AttrsAdapter.attrsMap;

/**
 * State is spread across asynchronous callbacks. proDetialBean stays null until the detail
 * response arrives, proId comes from that response, and attrsId comes from the later combination
 * response. tv_price2 and iv_pic point at whichever popup was opened last.
 */
public class
GoodDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Event key that attrChange compares against. Whatever posts the spec-change EventBusBundle
     * must use this exact string.
     */
    public static final String ATTRCHENGE = "ATTRCHENGE";
    private WebView webview;
    private SuperTextView stv_buy;
    private TextView tv_originalprice;
    private TextView tv_profreight;
    private SuperTextView stv_play;
    private BGABanner bgabanner;
    private RelativeLayout rl_attrs;
    private TextView tv_attrs;
    private TextView tv_prosales;
    private TextView tv_price;
    private TextView tv_propdesc;
    private TextView tv_proname;
    private ImageView iv_back;
    private RelativeLayout rl_params;
    private SuperTextView stv_addtocart;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_titlebar;

    /**
     * Both adapters are built once in initView around the two lists below. initAttrs and
     * initParams then fill those lists in place and notify, so every popup opened later shares the
     * same adapter and data.
     */
    private AttrsAdapter attrsAdapter;
    private ParamsAdapter paramsAdapter;

    /**
     * Only ever appended to, by initParams and initAttrs with addAll. It starts empty, so
     * showParams shows its "no parameters" toast until the detail response has arrived.
     */
    private List<ProDetialBean.ParameterBean> parameterBeans = new ArrayList<>();
    /**
     * Its size is the number of spec groups. Every purchase path compares attrsMap.size() against
     * it to decide whether all groups have a choice.
     */
    private List<ProDetialBean.SpecificationsBean> specificationsBeans = new ArrayList<>();
    private TextView tv_attrsname;
    private XRecyclerView xrv_attrs_firstcomment;
    /**
     * Server-side product id, taken from the detail response. It stays empty until then, and
     * attrChange skips the combination lookup while it is empty. It is sent as product_id by
     * addToCart, getAttrsPro and the buy path.
     */
    private String proId = "";
    /**
     * Combination id, set only by a successful getAttrsPro. If no lookup has succeeded it is still
     * the empty string, and that is what goes out as skv_id. This covers a product with zero spec
     * groups, where 0 == 0 lets purchase proceed.
     */
    private String attrsId = "";
    /**
     * Id exactly as received in the Intent. It is used for the detail request, the review URL, the
     * share URL and as the pid stamped on the first review. proId, by contrast, comes back from
     * the server.
     */
    private String pid="";

    /**
     * Set by initProName. The share branch treats an empty value as "details not loaded yet".
     */
    private String name;
    /**
     * Both popup builders return early with a toast while this is null, which is the case after a
     * failed or pending detail request.
     */
    private ProDetialBean proDetialBean;//商品详情
    private GestureDetector gestureDetector;
    private RelativeLayout rl_evaluate;
    private TextView tv_evaluate_num;
    private ImageView iv_share;
    private ImageView iv_banner;
    /**
     * Set true by the player's fullscreen button and false by its back button and by onKeyDown. It
     * decides whether the Back key leaves fullscreen or closes the page.
     */
    private boolean isFull;
    private ImageView iv_cart;
    private Context context;
    /**
     * Reassigned each time a purchase popup opens. getAttrsPro writes the combination price here,
     * so the update lands in the most recently opened popup.
     */
    private TextView tv_price2;
    private ImageView iv_default_detial;
    private GSYBaseVideoPlayer gsyvideoplayer;
    private ImageView iv_cancelplayer;
    private String map;
    private ImageView iv_kefu_addcart;
    /**
     * Same sharing as tv_price2: each popup rebinds it, and getAttrsPro loads the combination
     * image into it.
     */
    private ImageView iv_pic;
    private ImageView iv_scroll_detial;


    /**
     * Intent extra key shared by start() and initIntent().
     */
    private static final String ID = "ID";

    /**
     * Entry point for other screens. It puts the id under ID and starts this activity from the
     * given context.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, GoodDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    /**
     * With no ID extra, no detail request is made. proDetialBean then stays null and the views
     * keep their layout defaults.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(ID) != null) {
            pid = intent.getStringExtra(ID);
            getGoodsDetial(pid);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gooddetial);
        // Registered before any request starts so spec-change events are received. Every
        // registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // attrsMap is static and outlives earlier detail pages. Without this clear, choices from
        // another product would count toward the size check and feed into getAtrsId.
        attrsMap.clear();
        // Views and adapters must exist before initIntent starts the detail request, because its
        // callback writes straight into them.
        initView();
        initIntent();
        // The ad lookup runs alongside the detail request and uses only the first ad. An empty
        // list just logs and leaves iv_banner at its layout visibility, while OnNoneData hides it.
        commenMethod.getProDetailProAd(new CommenMethod.OnAdGetListener() {
            @Override
            public void OnAdGet(List<AdBean> adBeans) {
                if (adBeans.size() > 0) {
                    final AdBean adBean = adBeans.get(0);
                    ImageLoad.loadImage(adBean.getImg(), iv_banner);
                    iv_banner.setVisibility(View.VISIBLE);
                    iv_banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAdIntent(adBean);
                        }
                    });
                } else {
                    Logger.i("暂无商品详情广告");
                }
            }

            @Override
            public void OnNoneData() {
                iv_banner.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        attrsAdapter = new AttrsAdapter(this, specificationsBeans);
        paramsAdapter = new ParamsAdapter(this, parameterBeans);
        tv_originalprice = (TextView) findViewById(R.id.tv_originalprice);
        gsyvideoplayer = (GSYBaseVideoPlayer) findViewById(R.id.gsyvideoplayer);
        stv_addtocart = (SuperTextView) findViewById(R.id.stv_addtocart);
        stv_addtocart.setOnClickListener(this);
        iv_scroll_detial = (ImageView) findViewById(R.id.iv_scroll_detial);
        iv_cancelplayer = (ImageView) findViewById(R.id.iv_cancelplayer);
        iv_cancelplayer.setOnClickListener(this);
        iv_kefu_addcart = (ImageView) findViewById(R.id.iv_kefu_addcart);
        iv_kefu_addcart.setOnClickListener(this);
        iv_default_detial = (ImageView) findViewById(R.id.iv_default_detial);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_cart = (ImageView) findViewById(R.id.iv_cart);
        iv_cart.setOnClickListener(this);

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
        rl_evaluate.setOnClickListener(this);
        xrv_attrs_firstcomment = (XRecyclerView) findViewById(R.id.xrv_attrs_firstcomment);

        bgabanner = (BGABanner) findViewById(R.id.bgabanner);
        // Each time the banner attaches, its height is set to the display width in pixels. For
        // example, on a 1080-pixel-wide screen it becomes 1080 tall, a square when the banner
        // spans the screen. The cast requires the banner's parent to be a RelativeLayout.
        bgabanner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = getResources().getDisplayMetrics().widthPixels;
                view.setLayoutParams(layoutParams);
                view.invalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
        tv_proname = (TextView) findViewById(R.id.tv_proname);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_propdesc = (TextView) findViewById(R.id.tv_propdesc);
        tv_profreight = (TextView) findViewById(R.id.tv_profreight);
        tv_evaluate_num = (TextView) findViewById(R.id.tv_evaluate_num);
        tv_prosales = (TextView) findViewById(R.id.tv_prosales);
        tv_attrsname = (TextView) findViewById(R.id.tv_attrsname);
        tv_attrs = (TextView) findViewById(R.id.tv_attrs);
        rl_attrs = (RelativeLayout) findViewById(R.id.rl_attrs);
        rl_attrs.setOnClickListener(this);
        rl_params = (RelativeLayout) findViewById(R.id.rl_params);
        rl_params.setOnClickListener(this);

        webview = (WebView) findViewById(R.id.webview);
        stv_buy = (SuperTextView) findViewById(R.id.stv_buy);
        stv_play = (SuperTextView) findViewById(R.id.stv_play);
        stv_buy.setOnClickListener(this);

        stv_play.setOnClickListener(this);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        iv_share.setOnClickListener(this);
        iv_cart.setOnClickListener(this);
        initPlayer();
    }

    /**
     * Touch gestures on the player itself are turned off with setIsTouchWiget(false). Drags and
     * taps are handled instead by the iv_scroll_detial overlay, which onClick shows together with
     * the player.
     */
    private void initPlayer() {

        gsyvideoplayer.setRotateViewAuto(true);
        gsyvideoplayer.setRotateWithSystem(true);
        gsyvideoplayer.setShowFullAnimation(true);
        gsyvideoplayer.setIsTouchWiget(false);
        // Leaving fullscreen through the player's own back button stops every player instance and
        // clears isFull, so the Back key then closes the page.
        gsyvideoplayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandardGSYVideoPlayer.releaseAllVideos();
                isFull = false;
            }
        });
        // isFull is set before fullscreen starts so that a Back key pressed while fullscreen goes
        // to backFromWindowFull in onKeyDown.
        gsyvideoplayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFull = true;
                gsyvideoplayer.startWindowFullscreen(GoodDetailActivity.this, false, true);
            }
        });
        // The start point is recorded on ACTION_DOWN, and both MOVE and UP compare against it
        // through initMove.
        iv_scroll_detial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        Logger.i("----mPosX:"+mPosX+"  ----mCurPosX:"+mCurPosX);
                        // initMove runs on every move event past the threshold, so the player can
                        // close in the middle of a drag. Moves within it are jitter of a tap, which
                        // only ACTION_UP toggles, checking again against the same start point.
                        if (Math.abs(mCurPosX - mPosX) > 5 || Math.abs(mCurPosY - mPosY) > 5) {
                            initMove();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        Logger.i("mPosX:"+mPosX+"  mCurPosX:"+mCurPosX);
                        initMove();
                        break;
                }
                // Returning true consumes ACTION_DOWN, which Android requires for this view to
                // receive the MOVE and UP events that follow.
                return true;
            }
        });
    }

    /**
     * Start point (mPosX, mPosY) and latest point (mCurPosX, mCurPosY) of the current touch, in
     * the overlay's own coordinates. They are shared by the touch listener and initMove.
     */
    float mCurPosX = 0,mCurPosY = 0,mPosY = 0,mPosX = 0;
    /**
     * Classifies the gesture with a 5-pixel threshold. Down at (100,200) and up at (160,200) is a
     * rightward move and does nothing. Up at (40,205) gives 100−40 = 60 > 5, a leftward move that
     * closes the player. Up at (102,203) is within 5 on both axes, a tap that toggles pause or
     * resume.
     */
    private void initMove() {
        if (mCurPosX  - mPosX > 5){ //向右移动
        }else if ( mPosX - mCurPosX > 5 || mPosY - mCurPosY >5 || mCurPosY - mPosY >5){ //向左或上下移动
            // When a video cover exists, initPhotos puts it at banner index 0. Index 1 is then the
            // first real photo, shown once the player closes.
            bgabanner.setCurrentItem(1);
            gsyvideoplayer.release();
            gsyvideoplayer.release();
            gsyvideoplayer.setVisibility(View.GONE);
            iv_default_detial.setVisibility(View.GONE);
            iv_scroll_detial.setVisibility(View.GONE);
            iv_cancelplayer.setVisibility(View.GONE);
        }else {
            // Only the paused and playing states are acted on; in any other a tap does nothing.
            if (gsyvideoplayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE){
                gsyvideoplayer.onVideoResume();
            }else if (gsyvideoplayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING){
                gsyvideoplayer.onVideoPause();
            }
        }
    }


    private Badge createBadge(ImageView iv) {
        Badge badge = new QBadgeView(this).bindTarget(iv).setBadgeNumber(0).setBadgeBackgroundColor(getResources().getColor(R.color.color_32b16c)).setGravityOffset(10, 7, true).setShowShadow(true);
        return badge;

    }

    /**
     * Dispatches by view id. Purchase and share actions go through popups or login checks, not
     * straight to the server.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // WxUtils.imgUrl is a static set by the share branch. This page resets it on the
                // back button, the Back key and when the product turns out to be invalid.
                WxUtils.imgUrl = null;
                finish();
                break;
            // The video source was already set by initPlayerContent. stv_play is visible only when
            // the product has a video URL.
            case R.id.stv_play:
                iv_scroll_detial.setVisibility(View.VISIBLE);
                gsyvideoplayer.setVisibility(View.VISIBLE);
                iv_cancelplayer.setVisibility(View.VISIBLE);
                gsyvideoplayer.startPlayLogic();
                break;
            // Tears the player down and hides it along with the overlay and cancel icon. Unlike
            // initMove, this keeps the banner's current page and leaves iv_default_detial alone.
            case R.id.iv_cancelplayer:
                gsyvideoplayer.release();
                gsyvideoplayer.release();
                gsyvideoplayer.setVisibility(View.GONE);
                iv_scroll_detial.setVisibility(View.GONE);
                iv_cancelplayer.setVisibility(View.GONE);
                break;
            // CartActivity is opened only from the logined callback of commenMethod.isLogined.
            case R.id.iv_cart:
                commenMethod.isLogined(new CommenMethod.LoginClickListener() {
                    @Override
                    public void logined() {
                        //购物车
                        CartActivity.start(GoodDetailActivity.this);
                    }
                });
                break;

            case R.id.iv_kefu_addcart:
                //客服
                Main7Activity.start(this);
                break;

            // The spec row opens the two-button popup (buy now and add to cart). The bottom
            // buttons below open the single-button popup, whose label and action follow the string
            // passed in.
            case R.id.rl_attrs:
                //商品规格 商品数量选择
                showGoodAttrsAndNum(stv_addtocart, "rl_attrs");
                break;

            case R.id.rl_params:
                //商品参数
                showParams(rl_attrs);
                break;

            case R.id.stv_buy:
                //立即购买
                showGoodAttrsAndNumComfirm(stv_addtocart, "stv_buy");
                break;

            case R.id.stv_addtocart:
                //加入购物车
                showGoodAttrsAndNumComfirm(stv_addtocart, "stv_addtocart");
                break;

            // Share image priority: the first photo's path, otherwise the map field. The text and
            // link are fetched only after login and only once name is set.
            case R.id.iv_share:
                //分享
                if (proDetialBean != null && proDetialBean.getPhoto() != null && proDetialBean.getPhoto().size() > 0 && proDetialBean.getPhoto().get(0) != null) {
                    WxUtils.imgUrl = proDetialBean.getPhoto().get(0).getPath();
                } else if (!XStringUtils.isEmpty(map)) {
                    WxUtils.imgUrl = map;
                }
                commenMethod.isLogined(new CommenMethod.LoginClickListener() {
                    @Override
                    public void logined() {
                        if (XStringUtils.isEmpty(name)) {
                            ToastUtils.showMessage("商品信息初始化中，请稍后再试");
                        } else {
                            // Asks the server for share copy with type 1. Every failure callback
                            // shows the same "still loading" toast.
                            XRetrofitUtils build = new XRetrofitUtils.Builder()
                                    .setUrl("user/copywriting")
                                    .setParams("type", "1")
                                    .build();
                            build.AsynPost(new XRetrofitUtils.OnResultListener() {
                                @Override
                                public void onNetWorkError() {
                                    ToastUtils.showMessage("商品信息初始化中，请稍后再试");
                                }

                                @Override
                                public void onSuccess(String data) {
                                    // The response is read as a JSON array. Its first element is
                                    // itself a JSON string, and the "content" field of that string
                                    // becomes the share text.
                                    String content = JSON.parseArray(data).getString(0);
                                    String shareText = JSON.parseObject(content).getString("content");
                                    // The shared link combines the user's phone, pid and the
                                    // user's invite code through CommonUrl.getShareSharePro.
                                    ShareUtils.getInstance(GoodDetailActivity.this).showShareWindowx(iv_share, new CommonUrl().getShareSharePro(CommonData.getUserPhone(), pid, CommonData.getUserInviteCode()),shareText);
                                }

                                @Override
                                public void onNoData() {
                                    ToastUtils.showMessage("商品信息初始化中，请稍后再试");
                                }

                                @Override
                                public void onServerError() {
                                    ToastUtils.showMessage("商品信息初始化中，请稍后再试");
                                }
                            });
                        }

                    }
                });
                break;
            // Reviews open in WebViewActivity at the URL CommonUrl builds from pid.
            case R.id.rl_evaluate:
                WebViewActivity.start(this, new CommonUrl().evaluateDetial(pid));
                break;
        }


    }

    /**
     * Builds the single-button popup. str selects the button: "stv_addtocart" adds to the cart and
     * "stv_buy" opens order confirmation, while any other value leaves the button without a
     * listener. Quantity and spec list come from the popup's own NumButtom and the shared
     * attrsAdapter.
     */
    public void showGoodAttrsAndNumComfirm(View showParentView, String str) {


        // For "rl_attrs" with zero spec groups this only shows a toast. Execution continues to the
        // null check and the popup.
        if (str.equals("rl_attrs") && specificationsBeans.size() < 1) {
            ToastUtils.showMessage("该商品没有规格");
        }
        if (proDetialBean == null) {
            ToastUtils.showMessage("商品详情未初始化，请稍后再试");
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popuView = inflater.inflate(R.layout.popu_goodattrs_comfirm, null);
        // The quantity is read in the confirm handler, not here, so changes made while the popup
        // is open are counted.
        NumButtom numButtom = (NumButtom) popuView.findViewById(R.id.nb);

        RecyclerView rv_attrs = (RecyclerView) popuView.findViewById(R.id.rv_attrs);
        ImageView iv_kefu_addcart = (ImageView) popuView.findViewById(R.id.iv_kefu_addcart);
        rv_attrs.setLayoutManager(new LinearLayoutManager(this));
        rv_attrs.setAdapter(attrsAdapter);
        iv_kefu_addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //客服
                Main7Activity.start(GoodDetailActivity.this);
            }
        });
        // Rebinding the field lets getAttrsPro load a combination's image into this popup.
        iv_pic = (ImageView) popuView.findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            // The full-size view uses proDetialBean.getImage() prefixed with the site base
            // address. initProImage sets that value to the first photo, and getAttrsPro replaces
            // it after a combination lookup.
            @Override
            public void onClick(View view) {
                String image = "http://app.shop.example" + proDetialBean.getImage();
                ArrayList<String> strings = new ArrayList<>();
                strings.add(image);
                FullImageActivity.start(GoodDetailActivity.this, strings);

            }
        });

        // Only the first photo is tried here. showGoodAttrsAndNum also falls back to map.
        if (proDetialBean.getPhoto() != null && proDetialBean.getPhoto().size() > 0 && proDetialBean.getPhoto().get(0) != null) {
            ImageLoad.loadImage(proDetialBean.getPhoto().get(0).getPath(), iv_pic);
        }
        ImageView iv_cancel = (ImageView) popuView.findViewById(R.id.iv_cancel);
        TextView tv_originalprice2 = (TextView) popuView.findViewById(R.id.tv_originalprice2);
        String market_price = proDetialBean.getMarket_price();
        // Market price gets a currency sign and the formatting returned by
        // XStringUtils.addGrayDelete.
        SpannableString spannableString = XStringUtils.addGrayDelete("￥" + market_price);
        tv_originalprice2.setText(spannableString);
        tv_price2 = (TextView) popuView.findViewById(R.id.tv_price2);
        // getAttrsPro writes the combination price back into the bean, so reopening the popup
        // after a choice starts from that price.
        tv_price2.setText("￥" + proDetialBean.getBazar_price());
        // Full width and content height. Focusable plus outside-touchable with a background
        // drawable lets taps outside and the Back key dismiss it. The drawable is fully
        // transparent.
        final PopupWindow popupWindow = new PopupWindow(popuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dims the activity window to 30% opacity while the popup is up. The dismiss listener
        // restores 1.0, which covers every way the popup can close: cancel icon, outside tap,
        // Back, or a successful add to cart.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The input-method animation slides the popup up. It is anchored to the bottom of the
        // anchor view's window.
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.showAtLocation(showParentView, Gravity.BOTTOM, 0, 0);
        SuperTextView stv_comfirm = (SuperTextView) popuView.findViewById(R.id.stv_comfirm);
        // Only the add-to-cart variant gets custom pressed and normal colors. The buy variant
        // keeps the layout's colors.
        if (str.equals("stv_addtocart")) {
            stv_comfirm.setText("加入购物车");
            stv_comfirm.setPressedBackgroundColor(getResources().getColor(R.color.color_8067c6a6));
            stv_comfirm.setNormalBackgroundColor(getResources().getColor(R.color.color_67c6a6));
            stv_comfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commenMethod.isLogined(new CommenMethod.LoginClickListener() {
                        @Override
                        public void logined() {
                            // attrsMap holds one choice per spec group, so equal sizes mean every
                            // group is chosen. For example, with colour and size groups and only
                            // colour picked, 1 != 2 and a toast appears.
                            if (attrsMap.size() == specificationsBeans.size()) {
                                //确定 商品数量 和 商品id并加入购物车
                                int num = numButtom.getNum();
                                // The quantity is sent as text. addToCart dismisses this popup
                                // only when the server reports success.
                                addToCart(num + "", attrsId, popupWindow);
                            } else {
                                //提示商品属性未选
                                ToastUtils.showMessage("您有属性未选择");
                            }
                        }
                    });

                }
            });
        } else if (str.equals("stv_buy")) {
            stv_comfirm.setText("立即购买");
            stv_comfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commenMethod.isLogined(new CommenMethod.LoginClickListener() {
                        @Override
                        public void logined() {
                            if (attrsMap.size() == specificationsBeans.size()) {
                                //确定 商品数量 和 规格并确认订单
                                int num = numButtom.getNum();
                                // Direct purchase hands ConfirmOrderActivity the product id,
                                // quantity as text, combination id, type "1" and empty cart ids.
                                // This popup stays open underneath.
                                ProUpdateBean proUpdateBean = new ProUpdateBean();
                                proUpdateBean.setProduct_id(proId);
                                proUpdateBean.setProduct_num(num + "");
                                proUpdateBean.setSkv_id(attrsId);
                                proUpdateBean.setType("1");
                                proUpdateBean.setCart_ids("");
                                ConfirmOrderActivity.start(GoodDetailActivity.this, proUpdateBean);

                            } else {
                                //提示商品属性未选
                                ToastUtils.showMessage("您有属性未选择");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Two-button variant opened from the spec row. It has the same setup as
     * showGoodAttrsAndNumComfirm, but both buy and add-to-cart are wired at once, and the image
     * falls back to map when there are no photos.
     */
    public void showGoodAttrsAndNum(View showParentView, String str) {


        // As in the other builder, this toast does not stop the popup from opening.
        if (str.equals("rl_attrs") && specificationsBeans.size() < 1) {
            ToastUtils.showMessage("该商品没有规格");
        }
        if (proDetialBean == null) {
            ToastUtils.showMessage("商品详情未初始化，请稍后再试");
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popuView = inflater.inflate(R.layout.popu_goodattrs, null);
        NumButtom numButtom = (NumButtom) popuView.findViewById(R.id.nb);

        RecyclerView rv_attrs = (RecyclerView) popuView.findViewById(R.id.rv_attrs);
        ImageView iv_kefu_addcart = (ImageView) popuView.findViewById(R.id.iv_kefu_addcart);
        rv_attrs.setLayoutManager(new LinearLayoutManager(this));
        rv_attrs.setAdapter(attrsAdapter);
        iv_kefu_addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //客服
                Main7Activity.start(GoodDetailActivity.this);
            }
        });
        iv_pic = (ImageView) popuView.findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String image = "http://app.shop.example" + proDetialBean.getImage();
                ArrayList<String> strings = new ArrayList<>();
                strings.add(image);
                FullImageActivity.start(GoodDetailActivity.this, strings);
            }

        });

        if (proDetialBean.getPhoto() != null && proDetialBean.getPhoto().size() > 0 && proDetialBean.getPhoto().get(0) != null) {
            ImageLoad.loadImage(proDetialBean.getPhoto().get(0).getPath(), iv_pic);
        } else if (!XStringUtils.isEmpty(map)) {
            ImageLoad.loadImage(map, iv_pic);
        }
        ImageView iv_cancel = (ImageView) popuView.findViewById(R.id.iv_cancel);
        TextView tv_originalprice2 = (TextView) popuView.findViewById(R.id.tv_originalprice2);
        String market_price = proDetialBean.getMarket_price();
        SpannableString spannableString = XStringUtils.addGrayDelete("￥" + market_price);
        tv_originalprice2.setText(spannableString);
        tv_price2 = (TextView) popuView.findViewById(R.id.tv_price2);
        tv_price2.setText("￥" + proDetialBean.getBazar_price());
        // Same direct-purchase path as the buy variant above, read from this popup's quantity
        // button.
        TextView stv_buynow2 = (TextView) popuView.findViewById(R.id.stv_buy);
        stv_buynow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commenMethod.isLogined(new CommenMethod.LoginClickListener() {
                    @Override
                    public void logined() {
                        if (attrsMap.size() == specificationsBeans.size()) {
                            //确定 商品数量 和 规格并确认订单
                            int num = numButtom.getNum();
                            ProUpdateBean proUpdateBean = new ProUpdateBean();
                            proUpdateBean.setProduct_id(proId);
                            proUpdateBean.setProduct_num(num + "");
                            proUpdateBean.setSkv_id(attrsId);
                            proUpdateBean.setType("1");
                            proUpdateBean.setCart_ids("");
                            ConfirmOrderActivity.start(GoodDetailActivity.this, proUpdateBean);

                        } else {
                            //提示商品属性未选
                            ToastUtils.showMessage("您有属性未选择");
                        }
                    }
                });

            }
        });
        final PopupWindow popupWindow = new PopupWindow(popuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.showAtLocation(showParentView, Gravity.BOTTOM, 0, 0);
        // Same add-to-cart path as the other builder, dismissing this popup on success.
        TextView stv_addtocart2 = (TextView) popuView.findViewById(R.id.stv_addtocart);
        stv_addtocart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commenMethod.isLogined(new CommenMethod.LoginClickListener() {
                    @Override
                    public void logined() {
                        if (attrsMap.size() == specificationsBeans.size()) {
                            //确定 商品数量 和 商品id并加入购物车
                            int num = numButtom.getNum();
                            addToCart(num + "", attrsId, popupWindow);
                        } else {
                            //提示商品属性未选
                            ToastUtils.showMessage("您有属性未选择");
                        }
                    }
                });

            }
        });
    }


    /**
     * Shows the parameter list in a bottom popup with the same dimming. When the list is empty it
     * only shows a toast.
     */
    public void showParams(View showParentView) {
        if (parameterBeans.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popuView = inflater.inflate(R.layout.popu_params, null);
            RecyclerView rv_parmas = (RecyclerView) popuView.findViewById(R.id.rv_parmas);
            rv_parmas.setLayoutManager(new LinearLayoutManager(this));
            rv_parmas.setAdapter(paramsAdapter);
            SuperTextView stv_ok = (SuperTextView) popuView.findViewById(R.id.stv_ok);
            final PopupWindow popupWindow = new PopupWindow(popuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            stv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            popupWindow.showAtLocation(showParentView, Gravity.BOTTOM, 0, 0);
        } else {
            ToastUtils.showMessage("该商品没有参数");
        }


    }

    /**
     * Posts product_id from proId with the given quantity and combination id. The progress dialog
     * closes on every outcome, but only success dismisses the popup and shows a message.
     */
    private void addToCart(String product_num, String skv_id, final PopupWindow popup) {
        showprogressDialog();
        XRetrofitUtils build = new XRetrofitUtils.Builder()
                .setUrl("Cart/add_cart")
                .setParams("product_id", proId)
                .setParams("product_num", product_num)
                .setParams("skv_id", skv_id)
                .build();
        build.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                popup.dismiss();
                ToastUtils.showMessage("加入购物车成功");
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
     * Loads the product by id. onNoData treats the product as gone, clears the share image and
     * closes the page. Network and server errors only close the dialog and leave proDetialBean
     * null.
     */
    private void getGoodsDetial(String id) {
        showprogressDialog();
        XRetrofitUtils build = new XRetrofitUtils.Builder()
                .setUrl("Index/product_details")
                .setParams("id", id)
                .build();
        build.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // fastjson maps the response object onto ProDetialBean by field name.
                proDetialBean = JSON.parseObject(data, ProDetialBean.class);
                proId = proDetialBean.getId();

                String evaluate = proDetialBean.getEvaluate();
                // Review count inside full-width parentheses. For example, 12 shows as "（12条）".
                tv_evaluate_num.setText("（" + evaluate + "条）");
                // Must run before anything reads getImage(), because it copies the first photo's
                // path into image.
                initProImage();
                initFreight(proDetialBean);
                initPrginalPrice(proDetialBean);
                initProName(proDetialBean);
                initDecs(proDetialBean);
                initProDesc(proDetialBean);

                initPlayerContent();
                // Runs after initPlayerContent. When there is no cover image, it hides stv_play
                // even if a video URL was found.
                initPhotos();
                initAttrs(proDetialBean);
                initParams(proDetialBean);
                // The first review is passed to initFirstEvaluate, which stamps pid onto it and
                // shows it only if it has a user name.
                initFirstEvaluate(proDetialBean.getEvaluate_msg());// 评论
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                ToastUtils.showMessage("商品已失效");
                WxUtils.imgUrl = null;
                finish();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Shows at most one review, and only when its user_name is non-empty. Refresh and load-more
     * are disabled so the list stays a static preview.
     */
    private void initFirstEvaluate(ProDetialBean.EvaluateMsgBean evaluate_msg) {
        evaluate_msg.setPid(pid);
        xrv_attrs_firstcomment.setLoadingMoreEnabled(false);
        xrv_attrs_firstcomment.setPullRefreshEnabled(false);
        xrv_attrs_firstcomment.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<ProDetialBean.EvaluateMsgBean> mlist = new ArrayList<>();


        if (!XStringUtils.isEmpty(evaluate_msg.getUser_name())) {
            mlist.add(evaluate_msg);
        }
        CommentAdapter commentAdapter = new CommentAdapter(this, mlist);
        xrv_attrs_firstcomment.setAdapter(commentAdapter);

    }


    /**
     * The video path is relative and gets the site base address in front. The product name is the
     * player title.
     */
    private void initPlayerContent() {
        String playerUrl = proDetialBean.getShort_video();
        if (!XStringUtils.isEmpty(playerUrl)) {
            gsyvideoplayer.setUp("http://app.shop.example" + playerUrl, false, proDetialBean.getName());
            stv_play.setVisibility(View.VISIBLE);
        } else {
            stv_play.setVisibility(View.GONE);
        }

    }

    /**
     * With a cover image the banner shows the cover first and isPlay is true. For example, photos
     * [a, b] with cover c give [c, a, b]. Without a cover the photos alone are shown, or the
     * default image when there are none.
     */
    private void initPhotos() {
        String short_video_image = proDetialBean.getShort_video_image();
        if (!XStringUtils.isEmpty(short_video_image)) {
            //视频封面加入轮播图首位
            // The cover goes into a copy, so getPhoto().get(0), in the popups and in sharing,
            // stays the first photo.
            List<ProDetialBean.PhotoBean> photo = new ArrayList<>(proDetialBean.getPhoto());
            photo.add(0, new ProDetialBean.PhotoBean(short_video_image));
            if (photo != null && photo.size() > 0) {
                iv_default_detial.setVisibility(View.GONE);
                bgabanner.setVisibility(View.VISIBLE);
                iniBanner(bgabanner, photo,true);
            }
        } else {
            //没有视频影像
            List<ProDetialBean.PhotoBean> photo = proDetialBean.getPhoto();
            if (photo != null && photo.size() > 0) {
                iv_default_detial.setVisibility(View.GONE);
                bgabanner.setVisibility(View.VISIBLE);
                iniBanner(bgabanner, photo,false);
            } else {
                bgabanner.setVisibility(View.GONE);
                iv_default_detial.setVisibility(View.VISIBLE);
            }
            stv_play.setVisibility(View.GONE);
        }


    }

    /**
     * Copies the first photo's path into the bean's image field, which the popups' full-size view
     * reads. With no photos, image keeps its parsed value.
     */
    private void initProImage() {
        //商品主图片 赋值给image
        List<ProDetialBean.PhotoBean> photo = proDetialBean.getPhoto();
        if (photo.size() > 0) {
            proDetialBean.setImage(photo.get(0).getPath());
        }
    }

    /**
     * Shows postage only when lt passes XStringUtils.isStringAreNum. For example, "8" is parsed to
     * 8.0f and formatted with the cart_postage string resource. Otherwise tv_profreight keeps its
     * layout text.
     */
    private void initFreight(ProDetialBean proDetialBean) {
        //运费
        Postage postage = proDetialBean.getPostage();
        if (postage != null) {
            String lt = postage.getLt();
            if (XStringUtils.isStringAreNum(lt)) {
                String postagePrice = String.format(getResources().getString(R.string.cart_postage), Float.parseFloat(lt));
                tv_profreight.setText(postagePrice);
            }
        }
    }

    private void initPrginalPrice(ProDetialBean proDetialBean) {
        //原价
        String market_price = proDetialBean.getMarket_price();
        SpannableString spannableString = XStringUtils.addGrayDelete("￥" + market_price);
        tv_originalprice.setText(spannableString);

    }

    /**
     * Appends into the list shared with paramsAdapter and refreshes it. showParams reads the same
     * list.
     */
    private void initParams(ProDetialBean proDetialBean) {
        List<ProDetialBean.ParameterBean> parameter = proDetialBean.getParameter();
        parameterBeans.addAll(parameter);
        paramsAdapter.notifyDataSetChanged();
    }

    /**
     * Appends into the list shared with attrsAdapter. Its new size becomes the target that
     * attrsMap must reach.
     */
    private void initAttrs(ProDetialBean proDetialBean) {
        List<ProDetialBean.SpecificationsBean> specifications = proDetialBean.getSpecifications();
        specificationsBeans.addAll(specifications);
        attrsAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps the server HTML between a style block and a trailing break. The style zeroes paddings
     * and margins and stretches every image to full width.
     */
    private void initProDesc(ProDetialBean proDetialBean) {
        String content = proDetialBean.getContent();

        String end = "<br/>";
        String head = "<style> p{padding:0px; margin:0px;} img{ width:100% !important; height:auto; padding:0px; margin:0px; } body{padding:0px; margin:0px; !important}</style>";
        WebSettings webSettings = webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setSupportZoom(false);
        // The base URL lets relative image paths in the HTML resolve against the site, and the
        // content is declared as UTF-8 HTML.
        webview.loadDataWithBaseURL("http://app.shop.example", head + content + end, "text/html", "utf-8", null);
    }

    /**
     * Description, current price with a currency sign, and sales count. For example, 120 shows as
     * "已售：120件".
     */
    private void initDecs(ProDetialBean proDetialBean) {
        String desc = proDetialBean.getDesc();
        tv_propdesc.setText(desc);
        String bazar_price = proDetialBean.getBazar_price();
        tv_price.setText("￥" + bazar_price);

        //销量
        String sell_num = proDetialBean.getSell_num();
        tv_prosales.setText("已售：" + sell_num + "件");
    }

    /**
     * The plain name is set first and then replaced by a styled string. For example, brand "ABC"
     * gives strbrand " ABC ", 5 characters.
     */
    private void initProName(ProDetialBean proDetialBean) {
        String brand_name = proDetialBean.getBrand_name();
        name = proDetialBean.getName();
        tv_proname.setText(name);

        String strbrand = " " + brand_name + " ";
        String strname = "  " + name;
        SpannableStringBuilder style = new SpannableStringBuilder(strbrand + strname);

        // The first 5 characters get a 38-pixel size, the colorPrimary background and white text.
        // The two-space gap and the name that follow keep the view's own style.
        style.setSpan(new AbsoluteSizeSpan(38), 0, strbrand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, strbrand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字的前景色
        style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, strbrand.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, strbrand.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_proname.setText(style);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so a destroyed page receives no further spec
        // events.
        EventBus.getDefault().unregister(this);

        gsyvideoplayer.release();
    }

    /**
     * Runs for every EventBusBundle posted and acts only on ATTRCHENGE. The "selected" label is
     * refreshed on every change. The combination lookup starts only once each spec group has a
     * choice and proId is known.
     */
    @Subscribe
    public void attrChange(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(ATTRCHENGE)) {
            tv_attrsname.setText("已选择: " + getAtrsString());
            if (attrsMap.size() == specificationsBeans.size()) {
                //判断都选 拼接attrsID
                if (!XStringUtils.isEmpty(proId)) {
                    // getAtrsId ends with a comma. The substring drops that last character and the
                    // brackets make a JSON array, e.g.
                    // [{"id":3,"specification_id":1},{"id":7,"specification_id":2}].
                    String atrsId = getAtrsId();
                    String subString = atrsId.substring(0, atrsId.length() - 1);
                    String finalAttr = "[" + subString + "]";
                    getAttrsPro(finalAttr);
                } else {
                    Logger.e("proId为空");
                }


            }

        }
    }

    /**
     * Iterates attrsMap in the map's own key order. Each entry becomes one {id, specification_id}
     * object followed by a comma.
     */
    private String getAtrsId() {
        StringBuffer sb = new StringBuffer();
        for (ProDetialBean.SpecificationsBean key : attrsMap.keySet()) {
            ProDetialBean.SpecificationsBean.ValBean valBean = attrsMap.get(key);
            String id = valBean.getId();
            String specification_id = valBean.getSpecification_id();
            // The values are written without quotes, so the result is valid JSON only while both
            // ids are numeric text.
            sb.append("{\"id\":" + id + ",\"specification_id\":" + specification_id + "},");
        }
        return sb.toString();
    }

    /**
     * Joins the chosen values, each followed by two spaces. For example, Red and XL give "Red  XL
     * " with the trailing spaces kept.
     */
    private String getAtrsString() {

        StringBuffer sbString = new StringBuffer();
        for (ProDetialBean.SpecificationsBean key : attrsMap.keySet()) {
            ProDetialBean.SpecificationsBean.ValBean valBean = attrsMap.get(key);
            String value = valBean.getSpecification_value();
            sbString.append(value + "  ");
        }
        return sbString.toString();
    }

    /**
     * Sends the chosen combination with proId. On success it updates the last popup's price and
     * image and writes both back into proDetialBean. The main page's tv_price is not touched.
     */
    private void getAttrsPro(String attrsString) {
        showprogressDialog();
        XRetrofitUtils build = new XRetrofitUtils.Builder()
                .setUrl("Index/combination_value")
                .setParams("attr_ids", attrsString)
                .setParams("product_id", proId)
                .build();
        build.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                AttrProDetialBean attrProDetialBean = JSON.parseObject(data, AttrProDetialBean.class);
                // This id becomes skv_id for both add-to-cart and direct purchase.
                attrsId = attrProDetialBean.getId();
                String price = attrProDetialBean.getPrice();
                tv_price2.setText("￥" + price);//选择属性 价格改变
                String img_path = attrProDetialBean.getImg_path();
                ImageLoad.loadImage(img_path, iv_pic);//商品图片更换

                //更新商品详情   价格   图片
                proDetialBean.setBazar_price(price);
                proDetialBean.setImage(img_path);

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
     * Makes each path absolute by keeping values that start with "http" and prefixing the others
     * with the site base address. stringList holds one empty caption per image, matching imageList
     * in size.
     */
    private void iniBanner(BGABanner bgaBanner, List<ProDetialBean.PhotoBean> banners, final boolean isPlay) {
        final ArrayList<String> imageList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            if (banners.get(i).getPath().startsWith("http")) {
                imageList.add(banners.get(i).getPath());
            } else {
                imageList.add("http://app.shop.example" + banners.get(i).getPath());
            }
            stringList.add("");
        }


        bgaBanner.setOverScrollMode(BGABanner.OVER_SCROLL_NEVER);
        bgaBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                ImageView iv = (ImageView) itemView;
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each page stretches its image to fill the view and loads it through Glide.
                Glide.with(GoodDetailActivity.this)
                        .load(model)
                        .into(iv);
                // A tap on any page opens the full-size viewer with the whole list, including the
                // video cover when there is one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageList != null && imageList.size() > 0) {
                            FullImageActivity.start(GoodDetailActivity.this, imageList);
                        }
                    }
                });
            }
        });
        bgaBanner.setData(imageList, stringList);
        // In onPageScrolled, position is the leftmost visible page. The play button therefore
        // shows only while page 0 is in view and isPlay is true, and it hides as soon as a later
        // page is current.
        bgaBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    if (isPlay) {
                        stv_play.setVisibility(View.VISIBLE);
                    } else {
                        stv_play.setVisibility(View.GONE);
                    }
                } else {
                    stv_play.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

    }


    /**
     * The Back key first leaves fullscreen video if it is active. Otherwise it clears the share
     * image and closes the page.
     */
    @Override
    /**
     * 监听返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //全屏时退出全屏，否则关闭页面
            if (isFull) {
                StandardGSYVideoPlayer.backFromWindowFull(this);
                isFull = false;
            } else {
                WxUtils.imgUrl = null;
                finish();
            }
        }
        // false is returned for every key, including a Back press already handled above.
        return false;
    }


}
