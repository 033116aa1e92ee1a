/*
 * Builds the home screen as one XRecyclerView whose visible content is a single inflated header
 * holding banners, news, ads, member ranking, product lists and a live entry. On view creation it
 * registers with EventBus, binds every header widget to a field, then posts one request to
 * "Index/index". The success callback parses the JSON into HomePageBean and hands it to one fill
 * method per section; most fill methods clear a field list, refill it and notify its adapter, so a
 * reload replaces content instead of appending. A NOTIFY_FIRST event reruns the request,
 * NOTIFY_RED dismisses the red-package dialog, and scrolling fades in the search bar and status
 * image.
 */
package com.norsavel.lovehome.lovehome.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseFragment;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.RedPackageDialog;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.AppSetting;
import com.norsavel.lovehome.common.utils.BannerUtils;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.StatusBarUtils;
import com.norsavel.lovehome.common.utils.TimeUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.MainLiveCard;
import com.norsavel.lovehome.common.widget.MainLiveCard2;
import com.norsavel.lovehome.lovehome.classify.AdClassifyActivity;
import com.norsavel.lovehome.lovehome.live.LiveAdapter;
import com.norsavel.lovehome.lovehome.live.LiveDetialActivity;
import com.norsavel.lovehome.lovehome.live.LiveListBean;
import com.norsavel.lovehome.lovehome.login.LoginActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.prolist.BigProListActivity;
import com.norsavel.lovehome.lovehome.prolist.SmallProListActivity;
import com.norsavel.lovehome.lovehome.search.SearchActvity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewNewsActivity2;
import com.norsavel.lovehome.lovehome.webview.WebViewNewsActivity3;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page fragment; it is also the click listener for the search text and member title, which
 * onClick dispatches by view id.
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener {

    private XRecyclerView xrv;
    /**
     * Scroll distance in pixels over which the title bar alpha rises by 1.0. Example: after 497 px
     * of downward scroll, scrollDistance is 500 and alpha is 0.5; at 997 px alpha reaches 1.0.
     */
    private static final float TITLEBAR_CHANGE_SPEED = 1000;
    /**
     * Running sum of every dy reported since the scroll listener was attached. It starts at 3, not
     * 0, and scrolling back up makes it smaller again.
     */
    private int scrollDistance = 3;
    private float alpha;
    private ImageView iv_status;
    private RelativeLayout rl_searchbar;
    private TextView tv_search;
    /**
     * Event keys compared in notifyFirst and notifyRed; other classes post an EventBusBundle with
     * one of these keys to reach this fragment.
     */
    public static final String NOTIFY_FIRST = "NOTIFY_FIRST";
    public static final String NOTIFY_RED = "NOTIFY_RED";
    private BGABanner bgabanner_main;
    private ImageView iv_membertitle;
    private BGABanner bga_rank;
    private TextView tv_newstime;
    private TextView tv_news;
    private ImageView iv_news;
    private ImageView iv_news2;
    private ImageView iv_news3;
    private MainLiveCard mlc1;
    private MainLiveCard mlc2;
    private MainLiveCard mlc3;
    private MainLiveCard mlc4;
    private MainLiveCard2 mlc5;
    private MainBigTreasurerAdapter mainBigTreasurerAdapter;
    /**
     * Passed to QualityChoicesAdapter at construction. initQualityChoose refills it in place and
     * then notifies the adapter, and the item click handler reads from it by position.
     */
    private List<AdBean> qualityChoices = new ArrayList<>();
    private QualityChoicesAdapter qualityChoicesAdapter;
    private MainSmallTreasurerAdapter mainSmallTreasurerAdapter;
    private XRecyclerView xrv_smallprolist;
    private ImageView iv_newpro1;
    private ImageView iv_newpro2;
    private ImageView iv_newpro3;
    private ImageView iv_newpro4;
    private ImageView iv_newpro5;
    private ImageView iv_newpro6;
    private BGABanner bga_firstfragment_banner;
    private RecyclerView rv_live;
    private ImageView iv_default;
    /**
     * Holds the most recently created dialog so notifyRed can dismiss it; it stays null until
     * showRedPackageDialog first runs.
     */
    private RedPackageDialog redPackageDialog;
    private RelativeLayout ll_news;
    private ImageView iv_more;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        StatusBarUtils.transparencyBar(getActivity());
        // Registered here and unregistered in onDestroyView. Both subscriber methods receive every
        // EventBusBundle and filter by key.
        EventBus.getDefault().register(this);
        // xrv, rl_searchbar and iv_status are bound here before initHeaderView runs, because
        // header setup adds the header to xrv and the scroll listener writes to the other two.
        initView(view);
        return view;
    }

    private void initView(View view) {
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        xrv = (XRecyclerView) view.findViewById(R.id.xrv);
        rl_searchbar = (RelativeLayout) view.findViewById(R.id.rl_searchbar);
        initHeaderView();
    }

    /**
     * The order here matters. initHomePageView attaches the header first, and the init*View calls
     * bind the fields that the fill methods write to later. iv_default and rv_live are bound
     * before getHomePageInfo, so they are set before any response callback can use them.
     */
    private void initHeaderView() {
        //引进首页的headerview
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_header, null);
        //设置主页的各个视图
        initHomePageView(headerView);
        //设置标题栏的变化
        setTitleBarColorChange();

        initBanner(headerView);
        initNewsView(headerView);
        initMemberView(headerView);
        initSingleAdView(headerView);

        initNewProView(headerView);
        initLiveCardView(headerView);
        initHeaderViewClick(headerView);
        initQualityChoicesView(headerView);
        initBigTreasurerView(headerView);
        initViewPager(headerView);
        initSmallprolist(headerView);
        initBottomBanner(headerView);
        iv_default = (ImageView) headerView.findViewById(R.id.iv_default);
        rv_live = (RecyclerView) headerView.findViewById(R.id.rv_live);
        rv_live.setLayoutManager(new LinearLayoutManager(getActivity()));
        getHomePageInfo();
    }

    private void initSmallprolist(View headerView) {
        xrv_smallprolist = (XRecyclerView) headerView.findViewById(R.id.xrv_smallprolist);
        // Two-column grid nested inside the outer list's header.
        xrv_smallprolist.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        //设置适配器
        mainSmallTreasurerAdapter = new MainSmallTreasurerAdapter(getActivity(), smallTreasurers);
        // smallTreasurers is declared further down, but field initializers run before
        // onCreateView, so the list is not null here.
        xrv_smallprolist.setAdapter(mainSmallTreasurerAdapter);

        //设置item 点击
        mainSmallTreasurerAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Looks up the item at the clicked position in smallTreasurers and opens its
                // product detail by id.
                GoodDetailActivity.start(getActivity(), smallTreasurers.get(position).getId());
            }
        });


        // Pull-refresh and load-more are off, so this grid shows only what initSmallTreasurer puts
        // into smallTreasurers.
        xrv_smallprolist.setPullRefreshEnabled(false);
        xrv_smallprolist.setLoadingMoreEnabled(false);
    }

    private void initBottomBanner(View view) {
        bga_firstfragment_banner = (BGABanner) view.findViewById(R.id.bga_firstfragment_banner);
        // Only the view settings are applied here; images and the click handler come later from
        // the HomePageBean overload.
        bga_firstfragment_banner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bga_firstfragment_banner.setAutoPlayAble(false);
    }

    /**
     * Image URLs and matching captions for the bottom banner, reused across loads. They are
     * cleared at the start of each fill so a NOTIFY_FIRST reload does not add to the old entries.
     * strings gets one empty caption per image, so both lists keep the same length.
     */
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<String> strings = new ArrayList<>();

    /**
     * Overload picked by argument type: this one fills the bottom banner from response data, while
     * the View overload only binds it.
     */
    private void initBottomBanner(HomePageBean homePageBean) {
        urls.clear();
        strings.clear();
        // A null comingSoon entry hides the banner entirely.
        if (homePageBean.getComingSoon() == null) {
            //没有数据，不显示banner
            bga_firstfragment_banner.setVisibility(View.GONE);
        } else {
            // The single comingSoon ad is wrapped in a list so the loop below handles it, which
            // gives exactly one URL and one caption.
            ArrayList<AdBean> adBeans = new ArrayList<>();
            adBeans.add(homePageBean.getComingSoon());
            for (int i = 0; i < adBeans.size(); i++) {
                // Image paths that start with "http" are used as they are, and this also covers
                // "https". Any other path is treated as relative and gets a fixed host prefix.
                if (adBeans.get(i).getImg().startsWith("http")) {
                    urls.add(adBeans.get(i).getImg());

                } else {
                    urls.add("http://app.shop.example" + adBeans.get(i).getImg());
                }
                strings.add("");

            }
            // The temporary list can be cleared because the click handler reads getComingSoon from
            // homePageBean, not from this list.
            adBeans.clear();
            bga_firstfragment_banner.setData(urls, strings);
            bga_firstfragment_banner.setAdapter(new BGABanner.Adapter() {
                @Override
                public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                    ImageView iv = (ImageView) view;
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // model is the URL string from urls. This banner loads its image with Glide
                    // directly, while the main banner goes through ImageLoad.
                    Glide.with(getActivity()).load(model).into(iv);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAdIntent(homePageBean.getComingSoon());
                        }
                    });

                }
            });
        }
    }

    @Override
    protected void handleAdIntent(AdBean adBean) {
        String type = adBean.getType();
        String object_id = adBean.getObject_id();
        if (type.equals("1")) {
            AdClassifyActivity.start(getActivity(), object_id);
        } else if (type.equals("2")) {
            GoodDetailActivity.start(getActivity(), object_id);
        } else if (type.equals("3")) {
            WebViewActivity.start(getActivity(), CommonUrl.news + object_id);
        }
    }

    private void showRedPackageDialog() {
        // A new dialog is built on each call and the field keeps only the latest one, which is the
        // one NOTIFY_RED can dismiss.
        redPackageDialog = new RedPackageDialog(getActivity(), new RedPackageDialog.DialogButtonClick() {
            @Override
            public void onSure() {
                // The login flag is read from AppSetting when the button is pressed. Logged-in
                // users go to the red package screen and everyone else goes to login.
                if (AppSetting.getBoolean("USER_IS_LOGIN")) {
                    RedPackageActivity.start(getActivity());

                } else {

                    LoginActivity.start(getActivity());
                }

            }

            @Override
            public void onCancel() {
                // Cancelling is reported to the server only for logged-in users, through isReward.
                if (AppSetting.getBoolean("USER_IS_LOGIN")) {
                    isReward();
                }
            }
        });
    }

    private void initViewPager(View headerView) {
        // Only bound here; initMember fills this banner through BannerUtils once data arrives.
        bga_rank = (BGABanner) headerView.findViewById(R.id.bga_rank);
    }

    List<MainLiveCard> livecards = new ArrayList<>();

    private void initLiveCardView(View headerView) {
        //实例化
        mlc1 = (MainLiveCard) headerView.findViewById(R.id.mlc1);
        mlc2 = (MainLiveCard) headerView.findViewById(R.id.mlc2);
        mlc3 = (MainLiveCard) headerView.findViewById(R.id.mlc3);
        mlc4 = (MainLiveCard) headerView.findViewById(R.id.mlc4);
        livecards.add(mlc1);
        livecards.add(mlc2);
        livecards.add(mlc3);
        livecards.add(mlc4);


        mlc5 = (MainLiveCard2) headerView.findViewById(R.id.mlc5);


    }

    /**
     * Single-entry data list for the live adapter, cleared before each add so a reload replaces
     * the entry.
     */
    List<LiveListBean> list = new ArrayList<>();

    private void initLive(HomePageBean homePageBean) {
        LiveListBean liveShopping = homePageBean.getLiveShopping();

        list.clear();
        list.add(liveShopping);
        // A new adapter is created on every load, and its click handler reads from the list field
        // above.
        LiveAdapter liveAdapter = new LiveAdapter(getActivity(), list);
        rv_live.setAdapter(liveAdapter);
        liveAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // A live entry of type "1" opens its live detail by id. Any other type posts
                // NOTIFY_LIVE with value "1" on EventBus for whatever subscriber handles that key;
                // this fragment's own subscribers ignore it.
                if (list.get(position).getType().equals("1")) {
                    LiveDetialActivity.start(getActivity(), list.get(position).getId());
                } else {
                    EventBus.getDefault().post(new EventBusBundle("NOTIFY_LIVE", "1"));
                }
            }
        });

    }


    private void initSingleAdView(View headerView) {
        // Bound only; initSingleAdOne and initSingleAdTwo set their images, visibility and clicks.
        iv_news2 = (ImageView) headerView.findViewById(R.id.iv_news2);
        iv_news3 = (ImageView) headerView.findViewById(R.id.iv_news3);
    }

    private void initBanner(View headerView) {
        //首页banner滚播图集合
        bgabanner_main = (BGABanner) headerView.findViewById(R.id.bgabanner_main);

    }

    private void initMemberView(View headerView) {
        //会员轮播图
        iv_membertitle = (ImageView) headerView.findViewById(R.id.iv_membertitle);
        // Handled in onClick under R.id.iv_membertitle.
        iv_membertitle.setOnClickListener(this);


    }

    private void initNewsView(View headerView) {
        //新闻
        iv_news = (ImageView) headerView.findViewById(R.id.iv_news);
        tv_news = (TextView) headerView.findViewById(R.id.tv_news);
        tv_newstime = (TextView) headerView.findViewById(R.id.tv_newstime);
        ll_news = (RelativeLayout) headerView.findViewById(R.id.ll_news);
        // The news row opens the news list page, whichever news item is currently shown.
        ll_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(getActivity(), new CommonUrl().newList);
            }
        });
    }

    private void initBigTreasurerView(View view) {
        RecyclerView rv_bigmanager = (RecyclerView) view.findViewById(R.id.rv_bigmanager);
        rv_bigmanager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // bigTreasurers is initialized at its declaration further down, so the adapter receives a
        // non-null list.
        mainBigTreasurerAdapter = new MainBigTreasurerAdapter(getActivity(), bigTreasurers);
        rv_bigmanager.setAdapter(mainBigTreasurerAdapter);

        //设置item
        mainBigTreasurerAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {

                GoodDetailActivity.start(getActivity(), bigTreasurers.get(position).getId());
            }
        });
    }

    private void initQualityChoicesView(View view) {
        RecyclerView rv_classify = (RecyclerView) view.findViewById(R.id.rv_classify);
        // Three-column grid for the quality choice ads.
        rv_classify.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        qualityChoicesAdapter = new QualityChoicesAdapter(getActivity(), qualityChoices);
        rv_classify.setAdapter(qualityChoicesAdapter);
        qualityChoicesAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The item is read when the click happens, so it reflects the latest refill of
                // qualityChoices.
                AdBean qualityChoiceBean = qualityChoices.get(position);
                handleAdIntent(qualityChoiceBean);
            }
        });
    }

    /**
     * Six new-product image slots in fixed order; initNewPro pairs the i-th arrival with the i-th
     * slot.
     */
    List<ImageView> newpros = new ArrayList<>();

    private void initNewProView(View headerView) {
        iv_newpro1 = (ImageView) headerView.findViewById(R.id.iv_newpro1);
        iv_newpro2 = (ImageView) headerView.findViewById(R.id.iv_newpro2);
        iv_newpro3 = (ImageView) headerView.findViewById(R.id.iv_newpro3);
        iv_newpro4 = (ImageView) headerView.findViewById(R.id.iv_newpro4);
        iv_newpro5 = (ImageView) headerView.findViewById(R.id.iv_newpro5);
        iv_newpro6 = (ImageView) headerView.findViewById(R.id.iv_newpro6);
        newpros.add(iv_newpro1);
        newpros.add(iv_newpro2);
        newpros.add(iv_newpro3);
        newpros.add(iv_newpro4);
        newpros.add(iv_newpro5);
        newpros.add(iv_newpro6);
    }

    private void initHeaderViewClick(View view) {
        ImageView iv_live = (ImageView) view.findViewById(R.id.iv_live);
        ImageView iv_bigprolist = (ImageView) view.findViewById(R.id.iv_bigprolist);
        ImageView iv_smallprolist = (ImageView) view.findViewById(R.id.iv_smallprolist);
        iv_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Both entries open their product list screens with no arguments.
        iv_bigprolist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigProListActivity.start(getActivity());
            }
        });
        iv_smallprolist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmallProListActivity.start(getActivity());
            }
        });

    }

    private void initHomePageView(View headerView) {
        // The whole home page scrolls as this list's header. Pull-refresh and load-more are off,
        // so the page reloads only through a NOTIFY_FIRST event.
        xrv.addHeaderView(headerView);
        xrv.setLayoutManager(new LinearLayoutManager(getActivity()));
        xrv.setAdapter(new NoneAdapter(getActivity()));
        xrv.setPullRefreshEnabled(false);
        xrv.setLoadingMoreEnabled(false);

    }

    /**
     * Posts asynchronously to "Index/index". On success the response string is parsed with
     * fastjson into HomePageBean and then spread across the page sections.
     */
    private void getHomePageInfo() throws NullPointerException {
        final XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Index/index").build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                HomePageBean homePageBean = JSON.parseObject(data, HomePageBean.class);

                // The dialog is considered only when registration is non-empty and
                // independent_registration_status is "1". For registration "2", it shows when
                // is_receive is "1", or otherwise only when logged out. Any other registration
                // value shows it only when logged out. Example: registration "2", is_receive "0"
                // and logged in gives no dialog; registration "1" and logged out gives the dialog.
                String is_receive = homePageBean.getIs_receive();
                String independent_registration_status = homePageBean.getIndependent_registration_status();
                String registration = homePageBean.getRegistration();
                if (!XStringUtils.isEmpty(registration) && independent_registration_status.equals("1")) {
                    if (registration.equals("2")) {
                        if (is_receive.equals("1")) {
                            showRedPackageDialog();
                        } else {
                            if (!AppSetting.getBoolean("USER_IS_LOGIN")) {
                                showRedPackageDialog();
                            }
                        }
                    } else {
                        if (!AppSetting.getBoolean("USER_IS_LOGIN")) {
                            showRedPackageDialog();
                        }
                    }
                }

                // Each fill method reads its own part of homePageBean and writes to views or lists
                // bound during initHeaderView.
                initBanner(homePageBean);
                initQualityChoose(homePageBean);
                initNews(homePageBean);
                initMember(homePageBean);
                initSingleAdOne(homePageBean);
                initSingleAdTwo(homePageBean);
                initNewPro(homePageBean);
                initLive(homePageBean);
                initBigTreasurer(homePageBean);
                initSmallTreasurer(homePageBean);
                initBottomBanner(homePageBean);
            }

            @Override
            public void onServerError() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onNoData() {

            }

        });
    }

    private void initMember(HomePageBean homePageBean) {
        // The member ranking image goes into iv_membertitle, and the top three members feed the
        // bga_rank banner.
        HomePageBean.MemberRankingBean memberRanking = homePageBean.getMemberRanking();
        String image = memberRanking.getImage();
        ImageLoad.loadImage(image, iv_membertitle);
        HomePageBean.MemberRankingBean.NumberOneBean numberOne = memberRanking.getNumberOne();
        HomePageBean.MemberRankingBean.NumberOneBean numberTwo = memberRanking.getNumberTwo();
        HomePageBean.MemberRankingBean.NumberOneBean numberThree = memberRanking.getNumberThree();

        List<HomePageBean.MemberRankingBean.NumberOneBean> lists = new ArrayList<>();

        // The list always gets three entries because each missing rank is replaced by an empty
        // NumberOneBean. Example: only numberOne present gives [numberOne, empty, empty].
        if (numberOne != null) {
            lists.add(numberOne);
        } else {
            lists.add(new HomePageBean.MemberRankingBean.NumberOneBean());
        }
        if (numberTwo != null) {
            lists.add(numberTwo);
        } else {
            lists.add(new HomePageBean.MemberRankingBean.NumberOneBean());
        }
        if (numberThree != null) {
            lists.add(numberThree);
        } else {
            lists.add(new HomePageBean.MemberRankingBean.NumberOneBean());
        }


        //处理banner
        BannerUtils bannerUtils = new BannerUtils((AppCompatActivity) getActivity());
        bannerUtils.iniBannerView(bga_rank, lists);

    }


    private void setTitleBarColorChange() {

        xrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //设置标题栏的透明度变化
                scrollDistance += dy;
                // Float division because TITLEBAR_CHANGE_SPEED is a float. Example: a sum of 250
                // gives an alpha of 0.25.
                alpha = scrollDistance / TITLEBAR_CHANGE_SPEED;
                rl_searchbar.setAlpha(alpha);
                iv_status.setAlpha(alpha);

            }
        });
        xrv.scrollTo(0, 0);
    }


    @Override
    public void onClick(View view) {
        // Matches the clicked view by id. The search text opens the search screen, the member
        // title opens a news web page with a fixed id and title, and any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_search:
                SearchActvity.start(getActivity());
                break;
            case R.id.iv_membertitle:
                WebViewNewsActivity2.start(getActivity(), "14", "推广大使");
                break;

        }
    }

    private void tuisong() {
        final XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Notify/pppp")
                .setParams("none", "")
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onServerError() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * Refills the list held by the small-product adapter, then notifies it so the grid redraws.
     */
    private void initSmallTreasurer(HomePageBean homePageBean) {
        List<HomePageBean.SmallTreasurerBean> smallTreasurer = homePageBean.getSmallTreasurer();
        smallTreasurers.clear();
        smallTreasurers.addAll(smallTreasurer);
        mainSmallTreasurerAdapter.notifyDataSetChanged();
    }

    /**
     * Backing lists for the big and small product adapters; they are only refilled in place and
     * never reassigned.
     */
    private List<HomePageBean.BigTreasurerBean> bigTreasurers = new ArrayList<>();
    private List<HomePageBean.SmallTreasurerBean> smallTreasurers = new ArrayList<>();

    private void initBigTreasurer(HomePageBean homePageBean) {
        List<HomePageBean.BigTreasurerBean> bigTreasurer = homePageBean.getBigTreasurer();
        bigTreasurers.clear();
        bigTreasurers.addAll(bigTreasurer);
        mainBigTreasurerAdapter.notifyDataSetChanged();
    }


    /**
     * The main banner fill, which hands the banner list to iniBanner together with the main banner
     * view.
     */
    private void initBanner(HomePageBean homePageBean) {
        final List<HomePageBean.BannerBean> banners = homePageBean.getBanner();
        iniBanner(bgabanner_main, banners);
    }

    /**
     * Clears and refills qualityChoices, then notifies the adapter, so the grid and its click
     * lookup see the same data.
     */
    private void initQualityChoose(HomePageBean homePageBean) {
        List<AdBean> qualityChoice = homePageBean.getQualityChoice();
        qualityChoices.clear();
        qualityChoices.addAll(qualityChoice);

        qualityChoicesAdapter.notifyDataSetChanged();
    }

    /**
     * A null news entry hides the whole row. Otherwise the image and title are set, and the time
     * is shown in the month-day form TimeUtils converts to. An empty time is logged and leaves the
     * label blank.
     */
    private void initNews(HomePageBean homePageBean) {
        HomePageBean.NewsBean news = homePageBean.getNews();
        if (news != null) {
            ll_news.setVisibility(View.VISIBLE);
            String add_time = news.getAdd_time();
            String image = news.getImage();
            String title = news.getTitle();
            ImageLoad.loadImage(image, iv_news);
            tv_news.setText(title);
            if (!XStringUtils.isEmpty(add_time)) {

                String time = TimeUtils.converYMDHMSToMD(add_time);

                tv_newstime.setText(time);
            } else {
                Logger.e("时间格式不对:" + add_time);
                tv_newstime.setText("");
            }
        } else {
            ll_news.setVisibility(View.GONE);
            Logger.e("首页新闻1为空");
        }
    }

    private void initSingleAdOne(HomePageBean homePageBean) {
        // Shown with its image when present and hidden otherwise.
        AdBean adOne = homePageBean.getAdOne();
        if (adOne != null) {
            iv_news2.setVisibility(View.VISIBLE);
            ImageLoad.loadImage(adOne.getImg(), iv_news2);
        } else {
            iv_news2.setVisibility(View.GONE);
            Logger.e("首页新闻2为空");
        }
        iv_news2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    private void initSingleAdTwo(HomePageBean homePageBean) {
        // final so the click handler can capture it. When it is null the view is GONE and cannot
        // be clicked, so handleAdIntent only ever receives the loaded ad.
        final AdBean adTwo = homePageBean.getAdTwo();
        if (adTwo != null) {


            iv_news3.setVisibility(View.VISIBLE);
            ImageLoad.loadImage(adTwo.getImg(), iv_news3);
        } else {
            iv_news3.setVisibility(View.GONE);
            Logger.e("首页新闻3为空");
        }
        iv_news3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAdIntent(adTwo);
            }
        });
    }

    private void initNewPro(HomePageBean homePageBean) {
        final List<AdBean> newArrivals = homePageBean.getNewArrivals();
        // 只填充已有的新品图片位
        for (int i = 0; i < newArrivals.size() && i < newpros.size(); i++) {
            // Locals are final so each click listener keeps its own slot and ad.
            final ImageView imageView = newpros.get(i);
            final AdBean adBean = newArrivals.get(i);
            String img = adBean.getImg();
            ImageLoad.loadImage(img, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleAdIntent(adBean);
                }
            });
        }
    }


    /**
     * A null or empty banner list shows iv_default in place of the banner. Otherwise the default
     * image is hidden, the banner is shown and fed one URL and one empty caption per entry.
     */
    private void iniBanner(BGABanner bgaBanner, final List<HomePageBean.BannerBean> banners) {
        //增加判断
        if (banners != null && banners.size() > 0) {
            iv_default.setVisibility(View.GONE);
            bgaBanner.setVisibility(View.VISIBLE);
            //处理banner
            List<String> imageList = new ArrayList<>();
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                imageList.add(banners.get(i).getUrl());
                stringList.add("");
            }


            bgaBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);

            BGABanner.Adapter adapter = new BGABanner.Adapter() {
                @Override
                public void fillBannerItem(BGABanner banner, View view, Object model, final int position) {
                    ImageView iv = (ImageView) view;
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoad.loadImage((String) model, iv);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The entry is resolved from the captured banners list by page
                            // position. Type "1" opens product detail for product_id, and every
                            // other type opens text_img in WebViewNewsActivity3.
                            HomePageBean.BannerBean bannerBean = banners.get(position);
                            final String product_id = bannerBean.getProduct_id();
                            String type = bannerBean.getType();
                            String text_img = bannerBean.getText_img();
                            if (type.equals("1")) {
                                GoodDetailActivity.start(getActivity(), product_id);
                            } else {
                                WebViewNewsActivity3.start(getActivity(), text_img);
                            }


                        }
                    });
                }
            };

            bgaBanner.setAdapter(adapter);
            bgaBanner.setData(imageList, stringList);
        } else {
            iv_default.setVisibility(View.VISIBLE);
            bgaBanner.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void notifyFirst(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_FIRST)) {
            getHomePageInfo();
        }
    }

    @Subscribe
    public void notifyRed(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_RED)) {
            if (redPackageDialog != null) {
                redPackageDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView. A recreated view registers again, and
        // greenrobot EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Posts status "2" to "User/is_receive" after a logged-in user cancels the red package dialog;
     * every callback ignores the reply.
     */
    private void isReward() {
        final XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/is_receive")
                .setParams("status", "2")
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onServerError() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onNoData() {

            }
        });
    }
}
