/*
 * Runs the home screen: a title with the community name, an advert pager that advances on a timer,
 * a rotating notice line with an unread badge, a page of function shortcuts, a list of recommended
 * activities and store product cells. onCreate finds the views and starts the store data fetch.
 * Each onResume loads content through background tasks whose post-jobs rebuild the views, using
 * blank placeholders when the user is logged out or a fetch returns unusable data. Two Timers post
 * messages to Handlers that rotate the advert page and the notice text until onDestroy stops them.
 * Taps are gated by login state, a bound community and neighbor status before another screen
 * opens.
 */
package com.lanvalix.community.ui.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.dao.UserProfileDao;
import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.database.model.UserProfile;
import com.lanvalix.community.database.processor.AdvertProcessor;
import com.lanvalix.community.database.processor.NoticeProcessor;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.ui.appreciation.ActMyPraise;
import com.lanvalix.community.ui.appreciation.ActRimDiscount;
import com.lanvalix.community.ui.community.ActNoticeNew;
import com.lanvalix.community.ui.community.ActParkAndCommunity;
import com.lanvalix.community.ui.lifepayment.ActLifeMain;
import com.lanvalix.community.ui.newactiivty.ActDetailNewActivity;
import com.lanvalix.community.ui.newactiivty.ActMainActivity;
import com.lanvalix.community.ui.newactiivty.ListViewForScrollView;
import com.lanvalix.community.ui.newactiivty.Model.ActivityNewModel;
import com.lanvalix.community.ui.user.ActChooiceBindNeighbor;
import com.lanvalix.community.ui.user.ActChooiceBindRoom_belly;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.ui.webview.ActPointsMall;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.ui.widget.MessageImageView;
import com.lanvalix.community.ui.widget.indicator.CirclePageIndicator;
import com.lanvalix.community.utils.ConstantsUtil;
import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.activity.EcmobileMainActivity;
import com.braneza.ecmobile.component.CategorySellingCell;
import com.braneza.ecmobile.component.CategorySellingCellNew;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.model.HomeModel;
import com.braneza.ecmobile.protocol.SESSION;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ActHomePageNewNewNew extends Activity implements View.OnClickListener, BusinessResponse{
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private ViewPager viewPager_advert;
	private ViewPager viewPager_function;
	private Timer time;
	private Message msg;
	private Timer texttime;
	private Message msgt;
	private Handler handMainPager;
	private Handler handTextPager;
	/**
	 * Index of the next advert page to show; the timer loop keeps it in 0..5 to match the six
	 * pages built by getViewList.
	 */
	private int viewId;
	/**
	 * Set in onDestroy so the advert timer loop ends; cleared in onResume.
	 */
	protected boolean isStop;
	private ListViewForScrollView community_pinnedListView;
	private AutoTextView home_page_message;
	private HotRecommendAdapter hotRecommendAdapter;
	private TextView notice_num;
	/**
	 * Number of notices from the last successful refresh; shown on the badge.
	 */
	private int UnreadNum;
	/**
	 * Notice texts cycled through the message line; replaced as a whole on each successful
	 * refresh.
	 */
	private ArrayList<String> infos = new ArrayList<String>();
	/**
	 * True until the first list fill, which is the only fill that scrolls the page back to the
	 * top.
	 */
	private boolean isfrist = true;

	//=========ecmobile===========
	private HomeModel dataModel;
	private ArrayList<View> bannerListView;

	private LinearLayout home_item_body;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_new);
		// The title and notice button are set before init(), and init() must run before
		// initViewPagerFunction(), because that method uses viewPager_function, which init() looks
		// up.
		initTitle();
		init();
		initECMobile();
		initViewPagerFunction();
	}

	private void initECMobile() {
		// Create global configuration and initialize ImageLoader with this
		// configuration
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		home_item_body = (LinearLayout) findViewById(R.id.home_item_body);

		// The model is created only when this instance has none, so the two fetches run once per
		// activity instance.
		if (dataModel == null) {
			dataModel = new HomeModel(this);
			
			dataModel.fetchHotSelling();
			dataModel.fetchCategoryGoods1();
		}

		// The global config is fetched only when no instance exists yet.
		if (ConfigModel.getInstance() == null) {
			ConfigModel configModel = new ConfigModel(this);
			configModel.getConfig();
		}
				
		// Registering this activity as a listener makes the model's responses arrive in
		// OnMessageResponse, which builds the product cells.
		dataModel.addResponseListener(this);
	}
	
	/**
	 * Index into infos of the next notice to show; it wraps to 0 at the end, so with three notices
	 * it goes 0, 1, 2, 0.
	 */
	public int j = 0;
	private void initTitle() {
		updataTitleView();
		notice_num = (TextView) findViewById(R.id.notice_num);

		// The message button is shown and wired only for a logged-in user; otherwise it keeps its
		// layout visibility.
		if (Cookies.loginControl()) {
			findViewById(R.id.btn_notice).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.btn_notice)).setBackgroundResource(R.drawable.icon_home_message);
			findViewById(R.id.btn_notice).setOnClickListener(this);
		}
	}

	private void updataTitleView() {
		UserProfileDao dao = UserProfileDao.getInstance();
		UserProfile info = dao.query(this, Cookies.getUserId());
		// A stored profile wins: its community name becomes the title and the cached name is
		// cleared. Without a profile, the cached name is shown, or a login prompt when none is
		// cached.
		if (info != null) {
			((TextView) findViewById(R.id.tv_title)).setText(info.getCommunityName());
			Cookies.saveCommunityName("");

		} else {

			if (TextUtils.isEmpty(Cookies.getCommunityName())) {
				((TextView) findViewById(R.id.tv_title)).setText("请先登录");
			} else {
				((TextView) findViewById(R.id.tv_title)).setText(Cookies.getCommunityName());
			}

		}
	}
	
	private void initViewPagerFunction() {

		List<View> viewList = getViewFunctionList();
		
		// The function pager holds the single page built by getViewFunctionList.
		viewPager_function.setAdapter(new ViewPageAdapter(viewList));

		CirclePageIndicator indi = (CirclePageIndicator) findViewById(R.id.indicator);
		indi.setViewPager(viewPager_function);
		viewPager_function.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Asks the parent views not to intercept, so the enclosing scroll view does not
				// take horizontal swipes; returning false still lets the pager handle the event.
				viewPager_function.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * Inflates one page of shortcut entries and routes each entry's tap to onClick.
	 */
	private List<View> getViewFunctionList() {
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> list = new ArrayList<View>();
		View view1 = inflater.inflate(R.layout.home_viewpage_one_new, null);
		TextView tv_economy = (TextView) view1.findViewById(R.id.tv_economy);
		tv_economy.setOnClickListener(this);
		TextView tv_repair = (TextView) view1.findViewById(R.id.tv_service);
		tv_repair.setOnClickListener(this);
		TextView tv_Property_pay = (TextView) view1.findViewById(R.id.tv_Property_pay);
		tv_Property_pay.setOnClickListener(this);
		TextView tv_life_pay = (TextView) view1.findViewById(R.id.tv_life_pay);
		tv_life_pay.setOnClickListener(this);
		TextView tv_shop_pay = (TextView) view1.findViewById(R.id.tv_shop_pay);
		tv_shop_pay.setOnClickListener(this);
		TextView tv_ambitus_shop = (TextView) view1.findViewById(R.id.tv_ambitus_shop);
		tv_ambitus_shop.setOnClickListener(this);
		TextView tv_activity = (TextView) view1.findViewById(R.id.tv_activity);
		tv_activity.setOnClickListener(this);
		TextView tv_integral = (TextView) view1.findViewById(R.id.tv_integral);
		tv_integral.setOnClickListener(this);
		list.add(view1);
		return list;
	}

	private void init() {
		viewPager_advert = (ViewPager) findViewById(R.id.home_page_advter_pager);
		home_page_message = (AutoTextView) findViewById(R.id.home_page_message);
		viewPager_function = (ViewPager) findViewById(R.id.home_page_function_pager);
		community_pinnedListView = (ListViewForScrollView) findViewById(R.id.community_pinnedListView);
		community_pinnedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int postion,
					long arg3) {
				// A logged-out user gets a login prompt instead of the detail screen.
				if (!Cookies.loginControl()) {
					new OwnAlertDialog(ActHomePageNewNewNew.this).builder().setMsg("请先登录").setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(ActHomePageNewNewNew.this, ActLogin_new_belly.class);
							startActivity(intent);
		                }
					}).show();
				}else{
					// Rows with an empty id are the blank placeholders from updateView or
					// onResume, so tapping them does nothing.
					if (!TextUtils.isEmpty(((ActivityNewModel)hotRecommendAdapter.getItem(postion)).getId()))
					{
						Intent intent = new Intent(ActHomePageNewNewNew.this, ActDetailNewActivity.class);
						intent.putExtra("activityid", ((ActivityNewModel)hotRecommendAdapter.getItem(postion)).getId());
						intent.putExtra("isUser", false);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * Opens class c for a resident with a room. A neighbor account instead gets a tip screen keyed
	 * by str, and an account with room id 0 gets the profile completion dialog.
	 */
	private void gotoNextPage(Context context, Class c, String str){
		if (Cookies.checkIsNeighbor()) {
			Intent intent = new Intent(this, ActNeighborTipActivity.class);
			intent.putExtra("tip", str);
			startActivity(intent);

		} else if (!Cookies.checkIsNeighbor() && Cookies.getRoomId() == 0) {
			showDailog(context);

		} else {
			startActivity(new Intent().setClass(context, c));
		}
	}
	
	/**
	 * Offers to finish the profile; only the second button acts, opening room binding.
	 */
	private void showDailog(Context context) {
		new OwnAlertDialog(this).builder().setMsg("完善个人资料")
				.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	                }
				}).setNegativeButton("完善资料", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ActHomePageNewNewNew.this, ActChooiceBindRoom_belly.class);
						ActHomePageNewNewNew.this.startActivity(intent);
	                }
				}).show();
	}

	@Override
	public void onClick(View v) {
		//处理底部item点击事件
		
		if (v.getId() == R.id.good_cell_three || v.getId() == R.id.good_cell_two
				|| v.getId() == R.id.good_cell_one || v.getId() == R.id.good_cell_three_try
				|| v.getId() == R.id.good_cell_two_try || v.getId() == R.id.good_cell_one_try) {
			return;
		}
		
		// The shop opens without a login check. A logged-in user whose community id is 0 is sent
		// to community binding first.
		if (v.getId() == R.id.tv_shop_pay) {
			if (Cookies.loginControl() && Cookies.getCommunityId() == 0) {
				startActivity(new Intent().setClass(this, ActChooiceBindNeighbor.class));
			}else{
				startActivity(new Intent().setClass(this, EcmobileMainActivity.class));
			}
			return;
		}else if(v.getId() == R.id.tv_economy){
			Intent intent = new Intent(this, ActPointsMall.class);
			intent.putExtra("requestFrom", 5);
			startActivity(intent);
			return;
		}
		// Every entry below needs a logged-in user with a bound community (id not 0); otherwise
		// login or binding opens and the tap ends.
		if (!Cookies.loginControl()) {
			startActivity(new Intent().setClass(this, ActLogin_new_belly.class));
			return;
		}else{
			if (Cookies.getCommunityId()==0) {
				startActivity(new Intent().setClass(this, ActChooiceBindNeighbor.class));
				return;
			}
		}
		
		switch (v.getId()) {
		case R.id.tv_service:
			gotoNextPage(this, ActCommunityService.class, "community_service");
			break;
		case R.id.tv_Property_pay:
			gotoNextPage(this, ActParkAndCommunity.class, "community_pay");
			break;
		case R.id.tv_life_pay:
			startActivity(new Intent().setClass(this, ActLifeMain.class));
			break;

		case R.id.tv_parise:
			gotoNextPage(this, ActMyPraise.class, "Wonder");
			break;
		case R.id.tv_ambitus_shop:
			startActivity(new Intent().setClass(this, ActRimDiscount.class));
			break;
	    case R.id.tv_activity:
	    	startActivity(new Intent(this, ActMainActivity.class));
			break;
		case R.id.tv_integral:
			Intent intent = new Intent(this, ActPointsMall.class);
			intent.putExtra("requestFrom", 1);
			startActivity(intent);
			break;	
		// Opening the notice list also closes the home screen.
		case R.id.btn_notice:
			startActivity(new Intent(this, ActNoticeNew.class));
			finish();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Blanks uid and sid in the "userInfo" preferences and copies them into the shared session. It
	 * then clears user data and opens login as a new, cleared task, so the back stack is emptied.
	 */
	private void logout(){
		shared = this.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		editor = shared.edit();
		editor.putString("uid", "");
		editor.putString("sid", "");
		editor.commit();
		SESSION.getInstance().uid = shared.getString("uid", "");
		SESSION.getInstance().sid = shared.getString("sid", "");
		
		Cookies.clearUserData(this);
		Intent intent = new Intent(this, ActLogin_new_belly.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		isStop = false;
		MobclickAgent.onResume(this);
		// A logged-out user gets content fetched for a fixed community id.
		if (!Cookies.loginControl()) {
			long comm = 23206913323827817l;
			updateAdvert(comm);
			gethomepageActivity(comm);
		}
		// The views are first filled with six blank adverts, the current notices and one blank
		// activity, so the screen has content before the fetches above finish and replace it. The
		// return skips the logged-in refreshes.
		if (!Cookies.loginControl()) {
			ArrayList<Advert> adverts = new ArrayList<Advert>();
			for (int i = 0; i < 6; i++) {
				Advert advert = new Advert();
				advert.setContent("");
				advert.setPicture("");
				advert.setHtml("");
				adverts.add(advert);
			}
			initViewPager(adverts);
			
			initNotice();
			
			ArrayList<ActivityNewModel> activityNewModels = new ArrayList<ActivityNewModel>();
			ActivityNewModel activityNewModel = new ActivityNewModel();
			activityNewModel.setTitle("");
			activityNewModel.setPic("");
			activityNewModel.setId("");
			activityNewModels.add(activityNewModel);
			updateView(activityNewModels);
			
			
			return;
		}
		
		// Logged-in path: refresh the community name, then the adverts, activities and notices for
		// the user's community.
		updataCommunityName();
		
		updateAdvert(Cookies.getCommunityId());
		gethomepageActivity(Cookies.getCommunityId());
		doRefreshNew();
	}

	/**
	 * Loads the user's notice texts in the background. Only a successful, non-empty result
	 * replaces infos and the badge; a failure or empty result leaves both unchanged.
	 */
	private void doRefreshNew() {
		new PostGetTask<ArrayList<String>>(this) {
			@Override
			protected ArrayList<String> doBackgroudJob() throws Exception {
				return NoticeProcessor.getInstance().refreshNew(ActHomePageNewNewNew.this, Cookies.getCommunityId(),
						Cookies.getUserId());
			}

			@Override
			protected void doPostJob(Exception e, ArrayList<String> result) {
				if (e == null && result.size() > 0) {
					infos.clear();
					infos = result;
					UnreadNum = result.size();
					// initNotice shows the first notice and makes sure the rotation timer is
					// running.
					initNotice();
					// the new list may be shorter than the previous one
					if (j >= infos.size()) {
						j = 0;
					}
					home_page_message.setText(infos.get(j));
					j++;
					if (j >= infos.size()) {
						j = 0;
					}
					if (UnreadNum > 0) {
						notice_num.setVisibility(View.VISIBLE);
						notice_num.setText(UnreadNum + "");
					} else {
						notice_num.setVisibility(View.GONE);
					}
				}
			};
		}.execute();
	}

	/**
	 * Refreshes the stored community name in the background and, on success, redraws the title
	 * from the updated profile.
	 */
	private void updataCommunityName() {
		new PostGetTask<Boolean>(this) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().
						upDataCommunityName(getBaseContext());
			}
			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null) {
					updataTitleView();
				}
			}
		}.execute();
	}
	
	/**
	 * Refreshes stored adverts, then always rebuilds the pager through updateAdvertNew, even when
	 * the refresh failed.
	 */
	private void updateAdvert(final long communityId){
		new PostGetTask<Boolean>(this) {
			
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return AdvertProcessor.getInstance().refresh(ActHomePageNewNewNew.this, communityId, Cookies.getNoticeTime());
			}
			@Override
			protected void doPostJob(Exception e, Boolean result) {
				updateAdvertNew(communityId);
			}
		}.execute();
	}
	
	/**
	 * An empty list gets one blank row, so the list always shows at least one item.
	 */
	private void updateView(ArrayList<ActivityNewModel> activityNewModels){
		if (activityNewModels.size() == 0) {
			ActivityNewModel activityNewModel = new ActivityNewModel();
			activityNewModel.setTitle("");
			activityNewModel.setPic("");
			activityNewModel.setId("");
			activityNewModels.add(activityNewModel);
		}
		
		// The adapter is created once and reused; setting it again makes the list pick up the new
		// data source.
		if (hotRecommendAdapter == null) {
			hotRecommendAdapter = new HotRecommendAdapter(this);
			hotRecommendAdapter.setDataSource(activityNewModels);
			community_pinnedListView.setAdapter(hotRecommendAdapter);
		}else{
			hotRecommendAdapter.setDataSource(activityNewModels);
			community_pinnedListView.setAdapter(hotRecommendAdapter);
		}
		
		// Only the first fill scrolls the enclosing ScrollView to the top.
		if (isfrist) {
			ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
			sv.smoothScrollTo(0, 0);
			isfrist = false;
		}
	}
	
	/**
	 * Loads recommended activities for the community; a null result is treated as an empty list,
	 * which updateView turns into one blank row.
	 */
	private void gethomepageActivity(final long communityId){
		new PostGetTask<ArrayList<ActivityNewModel>>(this) {
			
			@Override
			protected ArrayList<ActivityNewModel> doBackgroudJob() throws Exception {
				return AdvertProcessor.getInstance().gethomepageActivity(communityId + "");
			}
			@Override
			protected void doPostJob(Exception e, ArrayList<ActivityNewModel> result) {
				
				ArrayList<ActivityNewModel> activityNewModels;
				
				if (result == null) {
					activityNewModels = new ArrayList<ActivityNewModel>();
				}else{
					activityNewModels = result;
				}
				
				updateView(activityNewModels);
			}
		}.execute();

		// Logged-in users also get a notice refresh here.
		if (Cookies.loginControl()) {
			doRefreshNew();
		}
	}

	/**
	 * Loads the home page adverts and always rebuilds the pager, then resets the notice line.
	 */
	private void updateAdvertNew(final long communityId) {
		new PostGetTask<ArrayList<Advert>>(this) {
			@Override
			protected ArrayList<Advert> doBackgroudJob() throws Exception {
				return AdvertProcessor.getInstance().getshouyeAdvert(
						ActHomePageNewNewNew.this,
						communityId, Cookies.getNoticeTime());
			};

			@Override
			protected void doPostJob(Exception e, ArrayList<Advert> result) {
				// An error or any count other than exactly six gives six blank adverts, because
				// getViewList reads indices 0..5 and the timer cycles through six pages.
				if (e != null || result.size() != 6) {
					ArrayList<Advert> adverts = new ArrayList<Advert>();
					for (int i = 0; i < 6; i++) {
						Advert advert = new Advert();
						advert.setContent("");
						advert.setPicture("");
						advert.setHtml("");
						adverts.add(advert);
					}
					initViewPager(adverts);
				} else {
					initViewPager(result);
				}
				initNotice();
			}
		}.execute();
	}

	/**
	 * With notices, shows the first one and starts the rotation; otherwise shows the no-notice
	 * string.
	 */
	private void initNotice() {
		if (infos.size() > 0) {
			home_page_message.setText(infos.get(0));
			autoChangeTextView();
		} else {
			home_page_message.setText(getString(R.string.no_notice));
		}
	}
	

	/**
	 * Builds one page per advert, attaches an adapter that also gets the adverts, and starts the
	 * auto-advance.
	 */
	protected void initViewPager(ArrayList<Advert> result) {
		List<View> viewList = getViewList(result);
		viewPager_advert.setAdapter(new NewViewPageAdapter(viewList, result, this));
		viewPager_advert.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Same reason as the function pager: keeps the scroll view from taking the pager's
				// swipes.
				viewPager_advert.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		autoChangeView();
	}
	/**
	 * A new Handler replaces the old one on every call, but only the first call creates the Timer.
	 * The running task reads handMainPager each time, so later calls just change which handler
	 * receives the page index.
	 */
	private void autoChangeView() {
		handMainPager = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				viewPager_advert.setCurrentItem(msg.arg1);
			}
		};
		if (time == null) {
			time = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
        			// The task loops until isStop is set: it posts the current index, sleeps one
        			// interval and advances the index, wrapping from 5 to 0, so the pages go 0, 1,
        			// ..., 5, 0.
        			while(!isStop){
        				try {
							// post the index of the advert page to show
							msg = handMainPager.obtainMessage();
							msg.arg1 = viewId;
							handMainPager.sendMessage(msg);
							Thread.sleep(ConstantsUtil.VIEW_PAGER_INTERVAL_TIME);
							viewId++;
							if (viewId > 5)
								viewId = 0;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
        			}
				};
			};
			// Timer.cancel does not interrupt a running task, so this loop ends only when
			// onDestroy sets isStop.
			time.schedule(task, ConstantsUtil.VIEW_PAGER_INTERVAL_TIME, ConstantsUtil.VIEW_PAGER_INTERVAL_TIME);
		}
	}
	/**
	 * Each message shows infos[j] and advances j with wraparound. As with the advert pager, the
	 * handler is replaced on every call while the Timer is created only once.
	 */
	private void autoChangeTextView() {
		handTextPager = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				home_page_message.next();
				home_page_message.setText(infos.get(j));
				j++;
				if (j >= infos.size()) {
					j = 0;
				}
			}
		};
		if (texttime == null) {
			texttime = new Timer();
			TimerTask task1 = new TimerTask() {
				public void run() {
					try {
						// ask the handler to show the next notice
						msgt = handTextPager.obtainMessage();
						msgt.arg1 = 10;
						handTextPager.sendMessage(msgt);
						// The sleep pauses this task and thus the Timer thread between posts, on
						// top of the fixed-rate schedule.
						Thread.sleep(ConstantsUtil.TEXT_PAGER_INTERVAL_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				};
			};
			texttime.schedule(task1, ConstantsUtil.TEXT_PAGER_INTERVAL_TIME, ConstantsUtil.TEXT_PAGER_INTERVAL_TIME);
		}
	}
	/**
	 * result must hold at least six adverts, or get throws; exactly six pages are built. An advert
	 * with a non-empty picture gets an image page loaded from the file server; a null or ""
	 * picture gets the text layout with the default advert image.
	 */
	private List<View> getViewList(ArrayList<Advert> result) {
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			if (result.get(i).getPicture() != null && !result.get(i).getPicture().equals("")) {
				View view = inflater.inflate(R.layout.layout_item_pager, null);
				list.add(view);
				LoadableImageView img = (MessageImageView) view.findViewById(R.id.img);
				img.load(ConstantsUtil.getFileServerUrl(result.get(i).getPicture()));
			}else{
				View view = inflater.inflate(R.layout.layout_item_pager_with_text, null);
				list.add(view);
				MessageImageView img = (MessageImageView) view.findViewById(R.id.img);
				img.setImageResource(R.drawable.default_ad_1);
			}
		}

		return list;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; the quit button finishes the activity and ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.main_quit_app))
					.setPositiveButton(getString(R.string.quit),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									ActHomePageNewNewNew.this.finish();
									System.exit(0);
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
		}
		// True is returned for every key, not only back, so this method reports each key as
		// handled.
		return true;
	}
	
	//=========ecmobile===========
	
	@Override
	protected void onDestroy() {
		// isStop must be set first: cancelling the Timers does not stop a task already running,
		// and the advert task loops until this flag is set.
		isStop = true;
		if (time != null) {
			time.cancel();
		}
		if (texttime != null) {
			texttime.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo,
			AjaxStatus status) throws JSONException {
		// Only the category response builds cells. Entry 0 becomes the free-eat cell and entry 1
		// the category cell, and both are appended to home_item_body. Each such response appends
		// new views without removing earlier ones.
		if (!url.endsWith("/home/data") && url.endsWith("/home/category")) {
			//免费吃一直
			if(dataModel.categorygoodsList.size()>=1){
				View v = (CategorySellingCellNew) LayoutInflater.from(this).inflate(
						R.layout.b0_index_free_eat, null);
				((CategorySellingCellNew) v).bindData(dataModel.categorygoodsList.get(0));
				//免费的添加监听
				v.findViewById(R.id.good_cell_one_try).setOnClickListener(this);
				v.findViewById(R.id.good_cell_two_try).setOnClickListener(this);
				v.findViewById(R.id.good_cell_three_try).setOnClickListener(this);
				home_item_body.addView(v);
			}
			if(dataModel.categorygoodsList.size()>=2){
				View v = (CategorySellingCell) LayoutInflater.from(this).inflate(
						R.layout.b0_index_category_cell, null);
				((CategorySellingCell) v).bindData(dataModel.categorygoodsList.get(1));
				//添加监听
				v.findViewById(R.id.good_cell_one).setOnClickListener(this);
				v.findViewById(R.id.good_cell_two).setOnClickListener(this);
				v.findViewById(R.id.good_cell_three).setOnClickListener(this);
				home_item_body.addView(v);
			}

		}

	}

}
