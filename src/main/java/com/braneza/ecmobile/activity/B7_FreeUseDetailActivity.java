/*
 * Shows a free-trial product detail screen and drives the trial application from it. onCreate
 * wires the views and registers this activity as the response listener of three models. onResume
 * fetches the product by the "good_id" extra. OnMessageResponse then dispatches on the request URL
 * suffix: "/goods" fills the views, builds two photo pages and chains a comment request;
 * "/comments" shows the comment count; "/address/list" routes to either address entry or checkout.
 * The apply button is gated in order by login, community binding and the server's allow_try code,
 * and GoodDetailDraft is a singleton holding detail, selected specifications and quantity, cleared
 * in onDestroy.
 */
package com.braneza.ecmobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.ui.homepage.ViewPageAdapter;
import com.lanvalix.community.ui.newactiivty.ListViewForScrollView;
import com.lanvalix.community.ui.user.ActChooiceBindNeighbor;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.ui.widget.indicator.CirclePageIndicator;
import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.EcmobileManager;
import com.braneza.ecmobile.adapter.B3_ProductPhotoAdapter;
import com.braneza.ecmobile.adapter.B4_ProductParamAdapter;
import com.braneza.ecmobile.model.AddressModel;
import com.braneza.ecmobile.model.CommentModel;
import com.braneza.ecmobile.model.GoodDetailDraft;
import com.braneza.ecmobile.model.GoodDetailModel;
import com.braneza.ecmobile.protocol.PHOTO;
import com.braneza.ecmobile.protocol.PROPERTY;
import com.braneza.ecmobile.protocol.SPECIFICATION;
import com.braneza.ecmobile.protocol.SPECIFICATION_VALUE;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing BusinessResponse lets the detail, comment and address models report back through
 * OnMessageResponse; the XListView listener adds a refresh hook that refetches the detail.
 */
public class B7_FreeUseDetailActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener {
	/**
	 * Request codes matched in onActivityResult: the shopping-car result is ignored, while a
	 * specification result with RESULT_OK turns the draft selection into a cart creation call.
	 */
	private static final int REQUEST_SHOPPINGCAR = 1;
	private static final int REQUEST_SPECIFICATION = 2;
	/**
	 * Filled with the detail's foretaste_count once the "/goods" response arrives.
	 */
	private TextView tv_have_applied;// 已申请体验码了
	private TextView tv_free_rule;// 免费体验 资格与规则



	private Button btn_free_try;

	private CirclePageIndicator indi;
	private TextView goodBriefTextView;
	private ImageView pager;// 商品图片
	private TextView goodPromotePriceTextView;
	private TextView goodMarketPriceTextView;
	private LinearLayout goodBasicParameterLayout;// 商品基本参数
	private ListViewForScrollView propertyListView;
	private B4_ProductParamAdapter listAdapter;
	/**
	 * Replaced by the detail's properties_test list on every "/goods" response, so it always
	 * mirrors the latest fetch.
	 */
	private ArrayList<PROPERTY> basic_listdata = new ArrayList<PROPERTY>();// 商品的参数
	private LinearLayout goodsComment;// 商品评论

	private CommentModel commentModel;

	private TextView goods_evaluate_count;// 商品评论数
	
	private GoodDetailModel dataModel;
	private AddressModel addressModel;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private TextView goodPropertyTextView;
	private ViewPager viewPager_function;
    private Button imm_apply;
	private B3_ProductPhotoAdapter photoListAdapter1;
	private B3_ProductPhotoAdapter photoListAdapter2;
    private TextView title;
	private ImageView back;
	private ImageView share;
	/**
	 * Nothing in this class assigns it, so it stays true and each resume triggers a fresh detail
	 * request.
	 */
	private Boolean isFresh = true;// 为 true 时在 onResume 中重新加载商品详情
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b7_freeuse_product_detail);
		shared = B7_FreeUseDetailActivity.this.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		dataModel = new GoodDetailModel(this);
		dataModel.addResponseListener(this);
		// Must be a numeric string, because onResume and onRefresh pass it through
		// Integer.parseInt; a missing or non-numeric extra throws NumberFormatException there.
		dataModel.goodId = getIntent().getStringExtra("good_id");
		
		tv_have_applied = (TextView) findViewById(R.id.have_applied);
		tv_free_rule = (TextView) findViewById(R.id.free_rule);
		imm_apply =(Button)findViewById(R.id.imm_apply);
		
		addressModel = new AddressModel(this);
		addressModel.addResponseListener(this);
		// Checks run in a fixed order: not logged in goes to login, community id 0 means no bound
		// neighborhood, and only then is allow_try read. This reads dataModel.goodDetail, which is
		// filled by the "/goods" response. Code "1" proceeds, "0" does nothing, "2" prompts for a
		// pending review, "3" says the trial is one per product.
		imm_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // 未登录先去登录
				if (!Cookies.loginControl()) {
					startActivity(new Intent().setClass(B7_FreeUseDetailActivity.this,
							ActLogin_new_belly.class));
				} else {
					// 如果没有绑定邻里社区先绑定邻里社区
					if (Cookies.getCommunityId() == 0) {
						startActivity(new Intent().setClass(B7_FreeUseDetailActivity.this,
								ActChooiceBindNeighbor.class));
					}else if(dataModel.goodDetail.allow_try.equals("1")){
						// The answer arrives in the "/address/list" branch of OnMessageResponse,
						// which decides between adding an address and opening checkout.
						addressModel.getAddressList();
					}// 不处理
					else if (dataModel.goodDetail.allow_try.equals("0")) {
						
					}// 有未评价的体验订单，提示去评价
					else if(dataModel.goodDetail.allow_try.equals("2")){
						// Greys the button as it opens the dialog, matching the colour the
						// "/goods" branch sets for code "2".
						imm_apply.setBackgroundColor(getResources().getColor(R.color.gray_dark_traffic));
								new OwnAlertDialog(B7_FreeUseDetailActivity.this)
								.builder()
								.setMsg("您有未评价的 体验订单")
								.setPositiveButton("取消",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											      
											}
										})
								.setNegativeButton("去评价",new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											    Intent intent = new Intent();
											    intent.setClass(
												   B7_FreeUseDetailActivity.this,
													E4_HistoryActivity.class);
											    intent.putExtra("flag", "finished");
										       startActivity(intent);
										     finish();
										}
								  }).show();
					}// 本商品只能体验一次
				    else if(dataModel.goodDetail.allow_try.equals("3")){
					new OwnAlertDialog(B7_FreeUseDetailActivity.this)
					.builder()
					.setMsg("本商品只能体验一次哦~")
					.setPositiveButton("确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								      
								}
							}).show();
				    }
				}
			}
		});
		
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText("益家小店体验中心");
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * 商品简述
		 */
		goodBriefTextView = (TextView) findViewById(R.id.good_brief);
		

		goodPromotePriceTextView = (TextView) findViewById(R.id.promote_price);
		goodMarketPriceTextView = (TextView) findViewById(R.id.market_price);
		goodMarketPriceTextView.getPaint().setAntiAlias(true);
		// setFlags replaces the paint's whole flag set with strike-through, giving the crossed-out
		// market price next to the trial price.
		goodMarketPriceTextView.getPaint().setFlags(
		Paint.STRIKE_THRU_TEXT_FLAG);

		/**
		 * 商品基本参数
		 */
		goodBasicParameterLayout = (LinearLayout) findViewById(R.id.good_basic_parameter);

		/**
		 * 商品参数
		 */
		propertyListView = (ListViewForScrollView)findViewById(R.id.property_list);
		

		/**
		 * 商品评论
		 */

		goodsComment = (LinearLayout) findViewById(R.id.goods_comment);

		goods_evaluate_count = (TextView) findViewById(R.id.good_evaluate_count);

		commentModel = new CommentModel(this);
		commentModel.addResponseListener(this);
	
		goodsComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(B7_FreeUseDetailActivity.this,
						B5_ProductCommentActivity.class);
				// The comment screen expects an int "id", so the detail id string must parse as an
				// integer or the tap throws.
				intent.putExtra("id", Integer.parseInt(dataModel.goodDetail.id));
				startActivity(intent);
			}
		});
		
		/**
		 * 详情图片
		 */
		pager = (ImageView) findViewById(R.id.good_detail_pager);

		pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			} 
		});
		initViewPagerFunction();

		

	}
	

	private void initViewPagerFunction() {
		viewPager_function = (ViewPager) findViewById(R.id.home_page_function_pager);
		indi = (CirclePageIndicator) findViewById(R.id.indicator);
		// Before each touch is handled, the pager asks its parents not to intercept, so horizontal
		// swipes reach it inside the scrolling page. Returning false leaves the pager's own touch
		// handling in place.
		viewPager_function.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				viewPager_function.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * Always builds exactly two pages, each a ListView holding at most one photo. Page one gets
	 * pictures[0] when the list is non-empty, and page two gets pictures[1] only when there are at
	 * least two. With one picture, page two is an empty list; with none, both are. The adapters
	 * are recreated on every call.
	 */
	private List<View> getViewFunctionList() {
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> list = new ArrayList<View>();
		
		View view = inflater.inflate(R.layout.gooddetail_layout_photo, null);
		
		 ListView goodDetailPhotoList = (ListView)view.findViewById(R.id.good_detail_photo_list_view);
		 
		 ArrayList<PHOTO> viewpage1 = new ArrayList<PHOTO>();
		 if(dataModel.goodDetail.pictures.size()>0)
		 viewpage1.add(dataModel.goodDetail.pictures.get(0));
		 
		 photoListAdapter1 = new B3_ProductPhotoAdapter(this, viewpage1);
		 goodDetailPhotoList.setAdapter(photoListAdapter1);
		 
		 list.add(view);
		 
	 
		View view2 = inflater.inflate(R.layout.gooddetail_layout_photo, null);
		
		 ListView goodDetailPhotoList2 = (ListView)view2.findViewById(R.id.good_detail_photo_list_view);
		 
		 ArrayList<PHOTO> viewpage2 = new ArrayList<PHOTO>();
		 if(dataModel.goodDetail.pictures.size()>1)
		 viewpage2.add(dataModel.goodDetail.pictures.get(1));
		 
		 photoListAdapter2 = new B3_ProductPhotoAdapter(this, viewpage2);
		 goodDetailPhotoList2.setAdapter(photoListAdapter2);
		 
		 list.add(view2);
		
		return list;
	}
	


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Back finishes with a slide animation and returns false. Every other key returns true without
	 * calling super, so those keys are consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			return false;
		}
		return true;
	}

	
	/**
	 * The three branches are chosen by URL suffix; a response for any other URL is ignored.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Resources resource = getBaseContext().getResources();
		if (url.endsWith("/goods")) {
			// The single image view is hidden because photos are shown in the two-page pager built
			// below.
			pager.setVisibility(View.GONE);
			// Publishes the fetched detail into the shared draft singleton, which onDestroy
			// clears.
			GoodDetailDraft.getInstance().goodDetail = dataModel.goodDetail;
			
			basic_listdata = dataModel.goodDetail.properties_test;
			if(basic_listdata.size()>0)
			{
				propertyListView.setVisibility(View.VISIBLE);
				listAdapter = new B4_ProductParamAdapter(this, basic_listdata);
			    propertyListView.setAdapter(listAdapter);
			}
			else
			{
			    propertyListView.setVisibility(View.GONE);
			}

			goodBriefTextView.setText(dataModel.goodDetail.goods_name);
			resource.getString(R.string.formerprice);
			goodPromotePriceTextView.setText(dataModel.goodDetail.foretaste_price_formated);
			goodMarketPriceTextView.setText(dataModel.goodDetail.market_price);
			
			// The price string is parsed as a double, so a non-numeric value throws. For example,
			// "0.00" leaves the tip label unchanged, while "9.90" restyles it as a red "体验" badge.
			if (Double.parseDouble(dataModel.goodDetail.foretaste_price)>0)// 本商品可以试吃
			{
				TextView free_tip = (TextView) findViewById(R.id.free_try_tip);
				free_tip.setBackground(getResources().getDrawable(
						R.drawable.ecmobile_red_shape));
				free_tip.setTextColor(getResources().getColor(
						R.color.shoppingcart_payon));
				free_tip.setText("体验");

			}
			
				// Codes "0", "2" and "3" grey the apply button; "1" keeps its default look because
				// that is the only code whose click proceeds to the address check.
				if (dataModel.goodDetail.allow_try.equals("3")
						|| dataModel.goodDetail.allow_try.equals("2")
							|| dataModel.goodDetail.allow_try.equals("0")) {
					imm_apply.setBackgroundColor(getResources().getColor(
						R.color.gray_dark_traffic));
				}
				
			int have_tried = dataModel.goodDetail.foretaste_count;// 已体验次数
			tv_have_applied.setText(have_tried + "");
			// The adapter is set on the pager before the indicator is bound, so the indicator is
			// attached to a pager that already has its two pages.
			List<View> viewList = getViewFunctionList();
			viewPager_function.setAdapter(new ViewPageAdapter(viewList));
			indi.setViewPager(viewPager_function);
			// 获取商品评论列表
			commentModel.getCommentList(Integer.parseInt(dataModel.goodDetail.id));

		} else if (url.endsWith("/comments")) {
			// Shows the number of entries in the comment list the model loaded, as plain text.
			String count = commentModel.comment_list.size() + "";
			goods_evaluate_count.setText(count);

		}else if(url.endsWith("/address/list"))
		{
			// An empty address list sends the user to add one first. Otherwise checkout opens in
			// trial mode with the goods id, is_try_eat true and the trial price as a string.
			if(addressModel.addressList.size()==0)
			{
				Intent intent = new Intent(B7_FreeUseDetailActivity.this,F1_NewAddressActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, C1_CheckOutActivity.class);
				intent.putExtra("goods_id",  dataModel.goodId);
				intent.putExtra("is_try_eat",  true);// 试吃
				intent.putExtra("goods_price",  dataModel.goodDetail.foretaste_price+"");// 试吃商品的金额
				startActivity(intent);
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFresh) {
			// Runs on every resume, so returning from login, address entry or checkout reloads
			// allow_try and the counts.
			dataModel.fetchGoodDetail(Integer.parseInt(dataModel.goodId));
		}
		// Analytics page tracking only runs when a key is configured; onPause ends the same
		// "GoodDetail" page under the same check.
		if (EcmobileManager.getUmengKey(this) != null) {
			MobclickAgent.onPageStart("GoodDetail");
			MobclickAgent.onResume(this, EcmobileManager.getUmengKey(this), "");
		}

	}

    private Handler handler = new Handler()
    {
  	@Override
  	public void handleMessage(Message msg)
  	{
  		super.handleMessage(msg);
  		if (msg.what == 5)
  		{
  		}
  	}
    };

	
	/**
	 * Builds multi-line text with one "name : values" line per specification, then the amount
	 * label followed by the draft quantity. Selected labels for a specification are joined with
	 * "、". When a specification has no selection: if the draft has no selections at all and it is
	 * single-select with exactly one value, that value is shown and auto-added to the draft; a
	 * specification with several values shows the click-to-select prompt. If other selections
	 * exist, it shows the "none" string.
	 */
	public String getSpecificationDesc() {
		Resources resource = getBaseContext().getResources();
		String none = resource.getString(R.string.none);
		// Captured once before the loop, so a value auto-added for an earlier specification does
		// not switch later specifications to the "none" text.
		boolean isSelected = GoodDetailDraft.getInstance().selectedSpecification.size() > 0 ? true
				: false;
		String speciationDesc = "";

		for (int i = 0; i < dataModel.goodDetail.specification.size(); ++i) {
			SPECIFICATION specification = dataModel.goodDetail.specification
					.get(i);
			speciationDesc = speciationDesc + specification.name;
			speciationDesc = speciationDesc + " : ";

			String selectedSpecificationValue = "";
			for (int k = 0; k < GoodDetailDraft.getInstance().selectedSpecification
					.size(); ++k) {
				SPECIFICATION_VALUE localValue = GoodDetailDraft.getInstance().selectedSpecification
						.get(k);
				// Values are matched to a specification by exact name; values whose specification
				// is null are skipped.
				if (localValue.specification != null
						&& specification.name
								.compareTo(localValue.specification.name) == 0) {
					selectedSpecificationValue += localValue.label;
					selectedSpecificationValue += "、";
				}

			}

			if (selectedSpecificationValue != null
					&& selectedSpecificationValue.length() > 0) {
				// Every matched label is followed by "、", so the last separator is cut. For
				// example, "Red、Blue、" becomes "Red、Blue".
				if (selectedSpecificationValue.endsWith("、"))
				{
					selectedSpecificationValue = selectedSpecificationValue
							.substring(0,
									selectedSpecificationValue.length() - 1);
				}
				speciationDesc = speciationDesc + selectedSpecificationValue;
			} else {

				if (isSelected == false) {
					if (specification.attr_type
							.compareTo(SPECIFICATION.SINGLE_SELECT) == 0
							&& specification.value.size() == 1) {
						
						// The enclosing check guarantees exactly one value, so this loop runs once
						// and the separator branch never fires.
						for (int j = 0; j < specification.value.size(); ++j) {
							SPECIFICATION_VALUE value = specification.value
									.get(j);
							speciationDesc = speciationDesc + value.label;
							if (j != specification.value.size() - 1) {
								speciationDesc = speciationDesc + "、";
							}
						}

						// Records the single value as selected, so a later call takes the
						// matched-label path for this specification instead.
						GoodDetailDraft.getInstance().selectedSpecification
						.add(specification.value.get(0));
						
					} else {
						speciationDesc = speciationDesc
								+ resource
										.getString(R.string.click_select_specification);
					}

				} else {
					speciationDesc = speciationDesc + none;
				}
			}
			speciationDesc = speciationDesc + "\n";
		}

		String num = resource.getString(R.string.amount);
		speciationDesc = speciationDesc
				+ num
				+ GoodDetailDraft.getInstance().goodQuantity;

		return speciationDesc;

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the singleton this screen wrote, so the detail, selections and quantity are not
		// carried into the next screen that reads the draft.
		GoodDetailDraft.getInstance().clear();

	}


	@Override
	public void onRefresh(int id) {
		
		// The response comes back through the "/goods" branch, which rebuilds the views and pager.
		dataModel.fetchGoodDetail(Integer.parseInt(dataModel.goodId));
	}


	@Override
	public void onLoadMore(int id) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SHOPPINGCAR:
			
			break;
		case REQUEST_SPECIFICATION:
			if (resultCode == RESULT_OK) {
				// Each selected value id is parsed with Integer.valueOf, so a non-numeric id
				// throws. The list is passed with the product id and draft quantity to cartCreate.
				ArrayList<Integer> specIdList = new ArrayList<Integer>();
				for (int i = 0; i < GoodDetailDraft.getInstance().selectedSpecification
						.size(); ++i) {
					SPECIFICATION_VALUE specification_value = GoodDetailDraft
							.getInstance().selectedSpecification.get(i);
					specIdList.add(Integer.valueOf(specification_value.id));
				}

				dataModel.cartCreate(
						Integer.parseInt(dataModel.goodId),
						specIdList,
						GoodDetailDraft.getInstance().goodQuantity);
			}
			break;


		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Ends the "GoodDetail" page that onResume started, under the same key check.
		super.onPause();
		if (EcmobileManager.getUmengKey(this) != null) {
			MobclickAgent.onPageEnd("GoodDetail");
			MobclickAgent.onPause(this);
		}
	}

}
