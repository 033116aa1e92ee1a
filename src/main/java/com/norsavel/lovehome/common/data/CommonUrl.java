/*
 * Holds the addresses the client opens or calls: static base URLs, web page links built on
 * WEB_URL, and relative endpoint paths grouped by feature. Page links that carry the user's token
 * get it from CommonData.getToken() in one of two ways. The instance fields read it once, when a
 * CommonUrl is constructed. The instance methods read it again on every call. The static page
 * fields are fixed when the class loads and carry no token.
 */
package com.norsavel.lovehome.common.data;

public class CommonUrl {
  /**
   * Ends with a slash, and the endpoint paths below have no leading slash.
   */
  public static final String BASE_URL = "http://app.shop.example/client/";
  /**
   * Host root with no trailing slash, unlike BASE_URL and WEB_URL.
   */
  public static final String IMAGE_URL = "http://app.shop.example";
  /**
   * Every page link below except kefu starts with this prefix, and page names are appended
   * directly after its trailing slash.
   */
  public static final String WEB_URL = "https://app.shop.example/webhtml/";
  /**
   * Static but not final, so it is set once at class load and can be reassigned at run time. The
   * single(String) method of the same name builds a different link that adds type and token
   * parameters.
   */
  public static String single = WEB_URL + "single.html";
  /**
   * Ends with an open id parameter, so callers append the id: BaseFragment turns object_id "42"
   * into WEB_URL + "newsdet.html?id=42".
   */
  public static String news =  WEB_URL + "newsdet.html?id=";

  /**
   * Static link that carries no token and does not start with WEB_URL.
   */
  public  static  String kefu = "https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1?header=none"; // 客服网页链接


  //动态web页面的固定地址
  public String reward = WEB_URL + "me_chuangjijin.html" + "?token="+ CommonData.getToken();
  /**
   * Like every instance field here, it keeps the token CommonData.getToken() returned when this
   * object was constructed. A later token change only shows up in a newly created CommonUrl.
   */
  public String twitter = WEB_URL + "center_tui.html" + "?token="+CommonData.getToken();
  public String setting = WEB_URL + "set.html" + "?token="+CommonData.getToken();
  public String newuser = WEB_URL + "newroad.html" + "?token="+CommonData.getToken();
  public String aboutus = WEB_URL + "about.html" + "?token="+CommonData.getToken();
  public String privilege = WEB_URL + "me_tequan.html" + "?token="+CommonData.getToken();
  public String shares = WEB_URL + "me_share.html" + "?token="+CommonData.getToken();
  /**
   * No token is appended here or in newList.
   */
  public String rankings = WEB_URL + "zhangguipai.html" ;
  public String newList = WEB_URL + "newslist.html";
  public String setPaypass = WEB_URL + "paypwd_set.html" + "?token="+CommonData.getToken();
  public String updatePaypass = WEB_URL + "paypwd_update.html" + "?token="+CommonData.getToken();
  public String yue = WEB_URL + "me_yue.html" + "?token="+CommonData.getToken();
  public String tuijian = WEB_URL + "me_tuijian.html" + "?token="+CommonData.getToken();
  public String infos = WEB_URL + "xiaoxi.html" + "?token="+CommonData.getToken();
  public String weimingpian = WEB_URL + "me_weimingpian.html" + "?token=" + CommonData.getToken();


  /**
   * Reads the token on each call, as the other token-bearing methods do. For info "a" it returns
   * WEB_URL + "single.html?type=a&token=" + the current token.
   */
  public String single(String info){
    return WEB_URL + "single.html?type=" + info + "&token=" + CommonData.getToken();
  }
  public String wuliu(String order_id){
    return WEB_URL + "order_wuliudet.html?token=" + CommonData.getToken() + "&order_id=" + order_id;
  }

  /**
   * Arguments are concatenated as given, with no encoding, so order_id and status appear in the
   * query exactly as passed.
   */
  public String payBackMoney(String order_id,String status){
    return WEB_URL + "order_applytuihuanhuo.html?token=" + CommonData.getToken() + "&order_id=" + order_id + "&status=" + status;
  }
  public String writePayBack(String order_id){
    return WEB_URL + "order_editwuliu.html?token=" + CommonData.getToken() + "&order_id=" + order_id;
  }

  public String evaluateOrder(String order_id){
    return WEB_URL + "pingjia_order.html?token=" + CommonData.getToken() + "&order_id=" + order_id;
  }
  /**
   * Takes no token, unlike the order links around it.
   */
  public String evaluateDetial(String pid){
    return WEB_URL + "pingjia_product.html?pid=" + pid;
  }

  public String payBackDetial(String order_id){
    return WEB_URL + "order_tuikuandet.html?token=" + CommonData.getToken() + "&order_id=" + order_id;
  }

  /**
   * This builder and the three after it take every value as a parameter and never read the token.
   */
  public String getShareSharePro(String phone, String pid, String code){
    return WEB_URL + "wx/activityshare.html?phone=" + phone + "&pid=" + pid + "&code=" + code;
  }

  public String getBuySuccess(String txurl, String money, String maurl, String code){
    return WEB_URL + "wx/buyokshare.html?txurl=" + txurl + "&money=" + money + "&maurl=" + maurl + "&code=" + code;
  }

  public String getRedEnvelopes(String txurl, String money, String maurl, String name){
    return WEB_URL + "wx/redbagshare.html?txurl=" + txurl + "&money=" + money + "&maurl=" + maurl + "&name=" + name;
  }

  public String getRegister(String phone, String code){
    return WEB_URL + "wx/register.html?phone=" + phone + "&code=" + code;
  }


    //接口部分
    //登录注册
    public static final String  login = "";
    /**
     * Endpoint paths are relative and keep the letter case shown, which differs from group to
     * group.
     */
    public static final String  auth_register ="Auth/register";
    public static final String  auth_login ="Auth/login";
    public static final String  public_sendmsg ="Public/sendMsg";//获取验证码
    public static final String  public_getmsgcode ="Public/getMsgCode";//验证验证码
    public static final String  auth_wx_login ="Auth/wx_login";
    public static final String  auth_binding ="Auth/binding";
    //首页，商品详情，广告
    public static final String  index_index ="Index/index";
    public static final String  index_ad ="index/ad";
    public static final String  index_chinaceo ="index/chinaceo";
    public static final String  index_get_category ="Index/get_category";
    public static final String  index_get_brand ="Index/get_brand";
    public static final String  index_product_details ="Index/product_details";
    public static final String  index_product_list ="index/product_list";
    public static final String  uploadOne ="Public/uploadOne";
    //分享购买，组合购买
    public static final String  index_broadcast_list ="Index/broadcast_list";//分享购买
    public static final String  index_broadcast_details ="Index/broadcast_details";
    public static final String  index_combination_value ="Index/combination_value";
    //直播
    public static final String  index_add_live_msg ="Index/add_live_msg";
    //用户中心
    public static final String  user_index ="User/index";
    public static final String  order_index ="Order/index";
    public static final String  user_set_info ="User/set_info";
    public static final String  user_upload ="User/upload";
    public static final String  user_messages ="User/messages";
    public static final String  msg_quan ="user/quan";
    public static final String  msg_info ="user/msg_info";
    public static final String  user_deletemsg ="User/deleteMsg";
    public static final String  user_editphone ="user/editPhone";
    public static final String  user_confirm_code ="user/confirm_code";
    public static final String  User_sign_out ="User/sign_out";
    public static final String  Order_memberOrder ="Order/memberOrder";
    //购物车
    public static final String  cart_cart_list ="Cart/cart_list";
    public static final String  cart_add_cart ="Cart/add_cart";
    public static final String  cart_modify_num ="Cart/modify_num";
    public static final String  cart_delete_cart ="Cart/delete_cart";
    //地址管理
    public static final String  user_address ="User/address";
    public static final String  user_addaddress ="User/addAddress";
    public static final String  user_setdefaultaddr ="User/setDefaultAddr";
    public static final String  user_deleteaddr ="User/deleteAddr";
    //商家入驻
    public static final String  user_merchant ="User/merchant";
    public static final String  user_confirm_withdrawals ="User/confirm_withdrawals";
    public static final String  user_withdrawals_apply ="User/withdrawals_apply";
    public static final String  user_unbinding ="User/unbinding";
    public static final String  User_is_receive ="User/is_receive";
    //关于我们
    public static final String  user_introduction ="Index/config";
    public static final String  user_copywriting ="user/copywriting";
    public static final String  index_version_name ="Index/version_name";
    //订单
    public static final String  order_balance_check ="order/balance_check";
    public static final String  index_submit_order ="order/submit_Order";
    public static final String  order_pay_balance ="order/pay_balance";
    public static final String  order_pay_order ="Order/pay_order";
    public static final String  order_detail ="Order/detail";
    public static final String  order_create_order ="Order/create_order";
    public static final String  order_operation_order ="order/operation_order";
    public static final String  user_evaluate ="order/evaluate";
    public static final String  user_add_evaluate ="order/add_evaluate";
    public static final String  index_get_live_msg ="index/get_live_msg";
    public static final String  index_live_shopping_list ="Index/live_shopping_list";
    public static final String  index_live_shopping_details ="Index/live_shopping_details";
    //通知接口
    public static final String  tuisong ="Notify/pppp";



}
