/*
 * Shows the user's shopping cart in a pull-to-refresh list, lets them select rows, and totals the
 * selected rows' price together with a reward amount. ListManager loads "Cart/cart_list" into a
 * CartAdapter, and its parse callback also stores the reward tiers and member type. Selection
 * lives in the adapter's map; the select-all button, the EventBus events and the mode switches all
 * end by recomputing the total from that map. In normal mode the selected cart ids go to
 * ConfirmOrderActivity, and in edit mode they are deleted on the server before the list reloads.
 */
package com.norsavel.lovehome.lovehome.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.base.BaseFragment;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.CartDeleteDialog;
import com.norsavel.lovehome.common.dialog.CartMoreDialog;
import com.norsavel.lovehome.common.retrofithttp.CommenMethod;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ImageLoad;
import com.norsavel.lovehome.common.utils.ListManager;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.main.AdBean;
import com.norsavel.lovehome.lovehome.payorder.ConfirmOrderActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.prodetail.ProUpdateBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartFragment extends BaseFragment implements View.OnClickListener {
	
	private View view;
	private TitleBar titlebar;
	private ImageView iv_x;
	private XRecyclerView xrv;
	private ListManager<CartBean.ListBean> listManager;
	private CartAdapter cartAdapter;
	private SuperTextView stv_confirmorder;
	private TextView tv_reward;
	/**
	 * Static, so one value is shared by every instance and outlives the view; onCreateView resets
	 * it, and the two mode switches set it.
	 */
	public static boolean isEdit=false;
	private TextView tv_all;
	/**
	 * Mirrors the select-all icon: tv_all toggles it, and the CHOOSE_ALL and CHOOSE_NOT_ALL events
	 * set it directly.
	 */
	private boolean isAll=false;
	private RelativeLayout rl_bottom;
	private RelativeLayout rl_price;
	private SuperTextView stv_delete;
	private ImageView iv_banner;
	private TextView tv_price;
	/**
	 * Reward tiers from the last list response; null until the first response arrives, and only
	 * entries 0 and 1 are read.
	 */
	private List<CartBean.CalculationBean> calculation;
	private String member_type;
	/**
	 * Event keys; every EventBusBundle reaches all subscribers here, and each one acts only on its
	 * own key.
	 */
	public static final String CHOOSE_ALL="CHOOSE_ALL";
	public static final String CHOOSE_NOT_ALL="CHOOSE_NOT_ALL";
	public static final String NUMBER_CHANGE="NUMBER_CHANGE";
	public static final String NOTIFY_CART="NOTIFY_CART";
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		// All EventBusBundle subscribers below receive every bundle, and each one filters on its
		// key. Registration is undone in onDestroyView, so a recreated view registers again.
		EventBus.getDefault().register(this);
		// Must run before the branch below, because it assigns iv_x and titlebar.
		initView(view);
		if(getActivity() instanceof CartActivity){
			iv_x.setVisibility(View.GONE);
			titlebar.isShowBack(true);
		}else{
			iv_x.setVisibility(View.VISIBLE);
			titlebar.isShowBack(false);
		}
		initAd();
		// Assigns cartAdapter, which every selection, price and click path below dereferences.
		getCart();
		// Reset because the static flag may still hold the edit state of an earlier view.
		isEdit=false;
		return view;
	}
	
	private void initAd() {
		commenMethod.getCartProAd(new CommenMethod.OnAdGetListener() {
			@Override
			public void OnAdGet(List<AdBean> mlist) {
				// Only the first ad is used; an empty list only logs and leaves the banner as it
				// is, while OnNoneData hides it.
				if (mlist.size() > 0) {
					AdBean adBean = mlist.get(0);
					ImageLoad.loadImage(adBean.getImg(), iv_banner);
					iv_banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleAdIntent(adBean);
						}
					});
				} else {
					Logger.e("暂无购物车广告");
				}
			}

			@Override
			public void OnNoneData() {
				iv_banner.setVisibility(View.GONE);
			}
		});
	}
	
	private void initView(View view) {
		titlebar = (TitleBar) view.findViewById(R.id.titlebar);
		titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
			@Override
			public void onBackClick() {
				// The back icon shows only inside CartActivity, which it closes.
				getActivity().finish();
			}

			@Override
			public void onRightClick() {
				// The right button toggles between the two modes, which are kept apart by isEdit.
				if(isEdit){
					showCartView();
				}else{
					showEditView();
				}
			}
		});
		iv_x = (ImageView) view.findViewById(R.id.iv_x);
		xrv = (XRecyclerView) view.findViewById(R.id.xrv);
		tv_reward = (TextView) view.findViewById(R.id.tv_reward);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		stv_confirmorder = (SuperTextView) view.findViewById(R.id.stv_confirmorder);
		stv_confirmorder.setOnClickListener(this);
		stv_delete = (SuperTextView) view.findViewById(R.id.stv_delete);
		stv_delete.setOnClickListener(this);
		rl_bottom = (RelativeLayout) view.findViewById(R.id.ll_bottom);
		rl_price = (RelativeLayout) view.findViewById(R.id.rl_price);
		iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		// Shows a zero total until a selection exists.
		tv_price.setText(getString(R.string.cart_price,0f));
	}
	
	/**
	 * Both mode switches clear the selection and the select-all state, so rows chosen for checkout
	 * are never carried into deletion, or the other way round.
	 */
	private void showEditView() {
		titlebar.setRightText("完成");
		stv_confirmorder.setVisibility(View.GONE);
		stv_delete.setVisibility(View.VISIBLE);
		rl_price.setVisibility(View.GONE);
		isEdit=true;
		cartAdapter.chooseNone();
		tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no,0,0,0);
		isAll=false;
		// With the map just emptied, this sets the total to 0.
		calculatingPrice();
	}
	
	private void showCartView() {
		titlebar.setRightText("编辑");
		stv_confirmorder.setVisibility(View.VISIBLE);
		stv_delete.setVisibility(View.GONE);
		rl_price.setVisibility(View.VISIBLE);
		isEdit=false;
		cartAdapter.chooseNone();
		tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no,0,0,0);
		isAll=false;
		calculatingPrice();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.stv_confirmorder:
				// With no row selected, only a toast appears. Otherwise the ids joined by
				// getChooseString carry the selection, and the single-product fields stay empty.
				if(cartAdapter.map.size()>0){
					ProUpdateBean proUpdateBean=new ProUpdateBean();
					proUpdateBean.setCart_ids(getChooseString());
					proUpdateBean.setType("2");
					proUpdateBean.setSkv_id("");
					proUpdateBean.setProduct_id("");
					proUpdateBean.setProduct_num("");
					ConfirmOrderActivity.start(getActivity(),proUpdateBean);
				}else{
					ToastUtils.showMessage("请选择要结算的商品");
				}
				break;
			case R.id.stv_delete:
				if(cartAdapter.map.size()>0){
					// onSure deletes every selected row in one request.
					new CartDeleteDialog(getActivity(), new CartDeleteDialog.DialogButtonClick() {
						@Override
						public void onSure() {
							delete(getChooseString());
						}
					});
				}else{
					ToastUtils.showMessage("请选择要删除的商品");
				}
				break;
			case R.id.tv_all:
				// isAll flips after the branch, so the branch reads the state from before the
				// click.
				if(isAll){
					cartAdapter.chooseNone();
					tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no,0,0,0);
				}else{
					cartAdapter.chooseAll();
					tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_ok,0,0,0);
				}
				isAll=!isAll;
				calculatingPrice();
				break;
		}
	}
	
	@Subscribe
	public void setAllChoose(EventBusBundle eventBusBundle){
		if(eventBusBundle.getKey().equals(CHOOSE_ALL)){
			tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_ok,0,0,0);
			isAll=true;
			calculatingPrice();
		}
	}
	
	@Subscribe
	public void setNotAllChoose(EventBusBundle eventBusBundle){
		if(eventBusBundle.getKey().equals(CHOOSE_NOT_ALL)){
			tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no,0,0,0);
			isAll=false;
			calculatingPrice();
		}
	}
	
	@Subscribe
	public void numberChange(EventBusBundle eventBusBundle){
		if(eventBusBundle.getKey().equals(NUMBER_CHANGE)){
			calculatingPrice();
		}
	}
	
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	/**
	 * Strips the brackets from List.toString: ids "12" and "15" give "[12, 15]" and then "12, 15",
	 * joined by comma and space; an empty list gives "".
	 */
	private String getChooseString() {
		String chooseString = getChoose().toString();
		CharSequence choosechar = chooseString.subSequence(1, chooseString.length()-1);
		return choosechar.toString();
	}
	
	private List<String> getChoose() {
		List<String> mlist=new ArrayList<>();
		for(Integer key:cartAdapter.map.keySet()){
			CartBean.ListBean listBean = cartAdapter.map.get(key);
			mlist.add(listBean.getId());
		}
		return mlist;
	}
	
	/**
	 * Sums count times price over the selected rows, e.g. num "3" and price "9.9" give 29.7. A
	 * string rejected by XStringUtils.isStringAreNum contributes 0 for that factor.
	 */
	private void calculatingPrice(){
		Float allPrice=0f;
		for(Integer key:cartAdapter.map.keySet()){
			CartBean.ListBean listBean = cartAdapter.map.get(key);
			String product_num = listBean.getProduct_num();
			int count=0;
			Float price=0f;
			String product_price = listBean.getProduct_price();
			if(XStringUtils.isStringAreNum(product_num)){
				count = Integer.parseInt(product_num);
			}
			
			if(XStringUtils.isStringAreNum(product_price)){
				price=Float.parseFloat(product_price);
			}
			
			allPrice=allPrice+count*price;
		}
		// The reward is computed from the same unrounded total before the price text is set.
		calculationReward(allPrice);
		tv_price.setText(getString(R.string.cart_price,allPrice));
	}
	
	/**
	 * Needs at least two tier entries; otherwise tv_reward keeps its earlier text. Entry 0 gives
	 * the lower threshold and rate, and entry 1 the upper ones.
	 */
	private void calculationReward(Float allPrice){
		Float reward=0f;
		if(calculation!=null&&calculation.size()>1){
			CartBean.CalculationBean calculationBean = calculation.get(0);
			String price = calculationBean.getPrice();
			String sau_funds = calculationBean.getSau_funds();
			float priceFloat = Float.parseFloat(price);
			int sau_fundsInt = Integer.parseInt(sau_funds);
			CartBean.CalculationBean calculationBean1 = calculation.get(1);
			String price1 = calculationBean1.getPrice();
			String sau_funds1 = calculationBean1.getSau_funds();
			float priceFloat1 = Float.parseFloat(price1);
			int sau_fundsInt1 = Integer.parseInt(sau_funds1);
			
			// Locale.US without grouping keeps a '.' decimal point and no commas, so the formatted
			// string parses back with Float.parseFloat.
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			// 保留两位小数
			nf.setMaximumFractionDigits(2);
			nf.setGroupingUsed(false);
			String format = nf.format(allPrice);
			float roundedPrice = Float.parseFloat(format);
			Logger.i("allPrice："+roundedPrice+"  priceFloat"+priceFloat);
			// 按会员类型和两档价格计算奖励
			if(member_type.equals("0")){
				if(roundedPrice<priceFloat){//不满第一档，无奖励
					reward=0f;
				}else if(roundedPrice>=priceFloat&&roundedPrice<priceFloat1){//第一档
					reward=sau_fundsInt*roundedPrice;
				}else if(roundedPrice>=priceFloat1){//第二档
					reward=sau_fundsInt1*roundedPrice;
				}
			}else if(member_type.equals("1")){
				if(roundedPrice<priceFloat1){//不满第二档，按第一档计算
					reward=sau_fundsInt*roundedPrice;
				}else if(roundedPrice>=priceFloat1){//第二档
					reward=sau_fundsInt1*roundedPrice;
				}
			}else if(member_type.equals("2")){
				reward=sau_fundsInt1*roundedPrice;
			}
			DecimalFormat df = new DecimalFormat("0.00");
			String format1 = df.format(reward);
			// The amount is wrapped in a font tag so that only it is colored.
			Spanned s = Html.fromHtml("将获得<font color='#f8a985'>￥" + format1 + "元</font>"+getResources().getString(R.string.money_nairenbi));
			tv_reward.setText(s);
		}
	}
	
	private void getCart() {
		// The adapter is given listManager.getAllList(), the same list the item click handlers
		// below index by position.
		listManager = new ListManager<>((AppCompatActivity) getActivity());
		listManager.setRecyclerView(xrv)                                    //设置主视图
				.setLayoutManagerType(1)                                    //布局类型
				.setParamsObject(new Object())                                //要传的参数
				.setAdapter(new CartAdapter(getActivity(), listManager.getAllList()))                    //适配器
				.setUrl("Cart/cart_list")//请求数据的URL
				.isLoadMore(false)                                            //是否加载更多
				.isPullRefresh(true)                                        //是否下拉刷新
				.isCart(true)
				.setOnReceiveHttpData(new ListManager.OnReceiveHttpDataListener() {
					@Override
					public JSONArray ReceiveHttpData(String data) {
						// Each successful response shows the bottom bar and edit button, which
						// OnNull hides, and refreshes the tiers and member type used by
						// calculationReward.
						rl_bottom.setVisibility(View.VISIBLE);
						titlebar.showRight();
						CartBean cartBean = JSON.parseObject(data, CartBean.class);
						List<CartBean.ListBean> list = cartBean.getList();
						calculation = cartBean.getCalculation();
						member_type = cartBean.getMember_type();
						// Above 50 rows a CartMoreDialog is created, but the whole list is still
						// returned for display.
						if(list.size()>50){
							new CartMoreDialog(getActivity());
						}
						return ListManager.getJSONArrayFromList(list);
					}
				})
				.setOnNullListener(new ListManager.OnNullListener() {
					@Override
					public void OnNull() {
						rl_bottom.setVisibility(View.GONE);
						titlebar.hideRight();
					}
				})
				.setOnItemClickListener(new ListManager.OnItemClickListener() {
					@Override
					public void OnItemClick(int position) {
						// Only status 1 opens the product detail; any other status is reported as
						// invalid.
						if(listManager.getAllList().get(position).getStatus()==1){
							GoodDetailActivity.start(getActivity(),listManager.getAllList().get(position).getProduct_id());
						}else{
							ToastUtils.showMessage("商品已失效");
						}
					}
					
					@Override
					public void OnItemLongClick(int position) {
						new CartDeleteDialog(getActivity(), new CartDeleteDialog.DialogButtonClick() {
							@Override
							public void onSure() {
								
								delete(listManager.getAllList().get(position).getId());
							}
						});
					}
				})
				.run();
		// The cast holds because setAdapter above was given a CartAdapter.
		cartAdapter= (CartAdapter) listManager.getAdapter();
	}
	
	private void delete(String cart_ids) {
		// The host must be a BaseActivity. Each of the four result callbacks dismisses the
		// progress dialog.
		BaseActivity activity = (BaseActivity) getActivity();
		activity.showprogressDialog();
		XRetrofitUtils retrofitUtils=new XRetrofitUtils.Builder()
				.setUrl("Cart/delete_cart")
				.setParams("cart_ids",cart_ids)
				.build();
		retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
			@Override
			public void onNetWorkError() {
				activity.dismissProgressDialog();
			}
			
			@Override
			public void onSuccess(String data) {
				activity.dismissProgressDialog();
				// The map is cleared before posting, so this fragment's own CHOOSE_NOT_ALL handler
				// resets the select-all icon and recomputes a total of 0. The refresh then reloads
				// the list.
				cartAdapter.map.clear();
				EventBus.getDefault().post(new EventBusBundle(CHOOSE_NOT_ALL,""));
				if(listManager!=null){
					listManager.refresh();
				}
			}
			
			@Override
			public void onNoData() {
				activity.dismissProgressDialog();
			}
			
			@Override
			public void onServerError() {
				activity.dismissProgressDialog();
			}
		});
	}
	
	@Subscribe
	public void notifyCart(EventBusBundle eventBusBundle){
		// Reloads the list on NOTIFY_CART. The null check covers events that arrive before getCart
		// has built listManager.
		if(eventBusBundle.getKey().equals(NOTIFY_CART)){
			if(listManager!=null){
				listManager.refresh();
			}
		}
	}
	
}
