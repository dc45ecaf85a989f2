/*
 * Shows a paged history of life-payment orders under four tabs, and each tab click sets payType to
 * "7", "8", "9" or "10", slides an underline image and reloads the list. doRefresh fetches page 1
 * and doLoadMore fetches page `more`, each through a PostGetTask whose doPostJob copies the last
 * PageModel/list pair of the returned map into pageModel and orderModels. MyAdapter reads
 * orderModels through the activity field, so replacing that field and calling notifyDataSetChanged
 * is enough to redraw the list. beforeAll is derived from the page count and chooses the footer
 * state through updateFootView. onCreate must run initImageView and initHeadView before
 * MyAnimation, because the underline position needs bmpW and offset and ChangeTopView needs the
 * filled tab lists.
 */
package com.lanvalix.community.ui.lifepayment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.Model.PageModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActRecordMain extends ActBaseMainRecord implements
		View.OnClickListener {
	private ImageView img_img1, img_img2, img_img3, img_img4, img_huaxian;
	private TextView tv_water_pay, tv_elec_pay, tv_phone_pay, tv_gas_pay,
			tv_reconerd;
	private LinearLayout ll_life_record_title;
	/**
	 * Sent as the first argument of getOrderHistoryList; it stays empty until onCreate sets "7".
	 */
	private String payType = "";//商品项目类型
	/**
	 * Private and never changed in this class, so a refresh always compares page 1 with totalPage.
	 */
	private int sum = 1;// 记录当前默认页数
	/**
	 * Next page number for doLoadMore; each successful refresh resets it to 2, and each successful
	 * load-more increments it.
	 */
	private int more = 2;// 记录点击
	PageModel pageModel = null;
	/**
	 * Replaced, not appended to, by every successful fetch; the adapter and onItemClick both read
	 * this field.
	 */
	ArrayList<LifeOrderModel> orderModels = new ArrayList<LifeOrderModel>();
	private MyAdapter myAdapter;
	/**
	 * initHeadView fills this list and textViews in tab order (water, electricity, gas, phone),
	 * and ChangeTopView indexes them 0 to 3.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>(); 
	private ArrayList<TextView> textViews = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initTitle();
		initImageView();
		ll_life_record_title.setVisibility(View.VISIBLE);
		// Drops the 1 ms positioning animation from initImageView, so the underline is placed
		// afresh by MyAnimation(0).
		img_huaxian.clearAnimation();
		img_huaxian.setVisibility(View.VISIBLE);
		initHeadView();
		MyAnimation(0);
		payType = "7";
		list.refreshFromApp();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_title))
				.setText(getString(R.string.life_record_title));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
	}

	private void init() {

		ll_life_record_title = (LinearLayout) findViewById(R.id.ll_life_record_title);
		tv_reconerd = (TextView) findViewById(R.id.tv_reconerd);

	}

	@Override
	public void onClick(View v) {
		// Every click, including the title back button and unknown ids, falls through to clearing
		// the list and refreshing with the current payType.
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();

			break;
		case R.id.tv_water_pay:
		case R.id.img_img1:
			MyAnimation(0);// 移动动画
			payType = "7";
			
			break;
		case R.id.tv_elec_pay:
		case R.id.img_img2:
			MyAnimation(1);// 移动动画
			payType = "8";
			break;
		case R.id.tv_gas_pay:
		case R.id.img_img3:
			MyAnimation(2);// 移动动画
			payType = "9";
			break;
		case R.id.tv_phone_pay:
		case R.id.img_img4:
			MyAnimation(3);// 移动动画
			payType = "10";

			break;
		default:
			break;
		}
		orderModels.clear();
		doRefresh();
	}

	private int currIndex = 0;// 当前界面
	private int bmpW;// 动画横线条宽度
	private int offset = 0;// 动画图片偏移量

	/**
	 * Tab i sits at x = bmpW*i + offset*(i+1), so the line slides from the current tab to the
	 * chosen one. For example, a 1080 px screen gives bmpW 216 and offset 43, so moving from tab 0
	 * to tab 2 goes from x 43 to x 561. setFillAfter keeps the line at the end point, which is the
	 * next start because currIndex is updated.
	 */
	private void MyAnimation(int index) {
		Animation animation = new TranslateAnimation(bmpW * currIndex
				+ offset * (currIndex + 1), bmpW * index + offset
				* (index + 1), 0, 0);
		currIndex = index;
		ChangeTopView(currIndex);
		animation.setFillAfter(true);
		animation.setDuration(300);
		img_huaxian.startAnimation(animation);
	}

	private void initHeadView() {
		img_img1 = (ImageView) findViewById(R.id.img_img1);
		img_img2 = (ImageView) findViewById(R.id.img_img2);
		img_img3 = (ImageView) findViewById(R.id.img_img3);
		img_img4 = (ImageView) findViewById(R.id.img_img4);
		imageViews.add(img_img1);
		imageViews.add(img_img2);
		imageViews.add(img_img3);
		imageViews.add(img_img4);
		img_img1.setOnClickListener(this);
		img_img2.setOnClickListener(this);
		img_img3.setOnClickListener(this);
		img_img4.setOnClickListener(this);
		
		tv_water_pay = (TextView) findViewById(R.id.tv_water_pay);
		tv_elec_pay = (TextView) findViewById(R.id.tv_elec_pay);
		tv_gas_pay = (TextView) findViewById(R.id.tv_gas_pay);
		tv_phone_pay = (TextView) findViewById(R.id.tv_phone_pay);
		textViews.add(tv_water_pay);
		textViews.add(tv_elec_pay);
		textViews.add(tv_gas_pay);
		textViews.add(tv_phone_pay);
		tv_water_pay.setOnClickListener(this);
		tv_elec_pay.setOnClickListener(this);
		tv_gas_pay.setOnClickListener(this);
		tv_phone_pay.setOnClickListener(this);
	}

	/**
	 * Splits the screen width into fifths: the underline is one fifth wide and 2 px high, and
	 * offset is a fifth of that width. A 1 ms translate from 0 to offset parks the line under the
	 * first tab.
	 */
	private void initImageView() {
		img_huaxian = (ImageView) findViewById(R.id.img_huaxian);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		bmpW = screenW / 5;
		offset = (screenW / 5) / 5;
		ViewGroup.LayoutParams pa = img_huaxian.getLayoutParams();
		pa.height = 2;
		pa.width = bmpW;
		img_huaxian.setLayoutParams(pa);
		Animation animation = new TranslateAnimation(0, offset, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(1);
		img_huaxian.startAnimation(animation);

	}

	@Override
	protected void doRefresh() {
		new PostGetTask<Map<PageModel, ArrayList<LifeOrderModel>>>(
				ActRecordMain.this, R.string.loading, R.string.fail_refresh,
				false, false, false) {

			@Override
			protected Map<PageModel, ArrayList<LifeOrderModel>> doBackgroudJob() throws Exception {
				
				return ComplainAndRepairProcessor.getInstance().getOrderHistoryList(payType,"1");
			}

			@Override
			protected void doPostJob(Exception e,Map<PageModel, ArrayList<LifeOrderModel>> result) {
				// On an exception or a null result the list data is left as it was, but the footer
				// and the refresh state are still closed below.
				if (e == null && result != null) {
					// If the map holds several entries, the last one iterated wins; an empty map
					// leaves pageModel at its earlier value.
					Set<Map.Entry<PageModel, ArrayList<LifeOrderModel>>> entrys = result.entrySet();
					if (entrys != null) {
						Iterator<Map.Entry<PageModel,ArrayList<LifeOrderModel>>> it = entrys.iterator();
						while (it.hasNext()) {
							Map.Entry<PageModel, ArrayList<LifeOrderModel>> entry = it.next();
							pageModel = entry.getKey();
							orderModels = entry.getValue();
						}
					}
					more = 2;
					// Because sum is 1, beforeAll becomes true when totalPage is 1 or less.
					if (sum >= Integer.valueOf(pageModel.getTotalPage())) {
						beforeAll = true;
						Log.v("shenghuojiaofeinew", "sum:"+sum);

					}else {
						beforeAll = false;
					}
					Log.v("jiaofeifenye", "orderModels"+orderModels.size());
					// The first successful refresh creates the adapter and attaches it; later
					// refreshes only notify it.
					if (myAdapter == null) {
						myAdapter = new MyAdapter();
						list.setAdapter(myAdapter);
					}else {
						myAdapter.notifyDataSetChanged();
					}
					tv_reconerd.setText(pageModel.getTotalSize());
				}
				Log.v("beforeAll", beforeAll+"");
				updateFootView(beforeAll);
				list.onRefreshComplete();
			}
		}.execute();

	}

	private boolean beforeAll = false;// 表示已经请求完所有的数据

	@Override
	protected void doLoadMore() {
		new PostGetTask<Map<PageModel, ArrayList<LifeOrderModel>>>(
				ActRecordMain.this, R.string.loading, R.string.fail_refresh,
				false, false, false) {

			@Override
			protected Map<PageModel, ArrayList<LifeOrderModel>> doBackgroudJob() throws Exception {
				
				return ComplainAndRepairProcessor.getInstance().getOrderHistoryList(payType,more+"");
			}

			@Override
			protected void doPostJob(Exception e,Map<PageModel, ArrayList<LifeOrderModel>> result) {
				if (e == null && result != null) {
					// The page just loaded is compared against totalPage before more moves on. This
					// path never sets beforeAll back to false.
					if (more >= Integer.valueOf(pageModel.getTotalPage())) {
						beforeAll = true;
					}
					more ++;
					// The loaded page replaces orderModels instead of being added to it, so the
					// list shows only the latest page.
					Set<Map.Entry<PageModel, ArrayList<LifeOrderModel>>> entrys = result.entrySet();
					if (entrys != null) {
						Iterator<Map.Entry<PageModel,ArrayList<LifeOrderModel>>> it = entrys.iterator();
						while (it.hasNext()) {
							Map.Entry<PageModel, ArrayList<LifeOrderModel>> entry = it.next();
							pageModel = entry.getKey();
							orderModels = entry.getValue();
						}
					}
					Log.v("jiaofeifenye", "orderModels"+orderModels.size());
					
					// Relies on an earlier successful refresh having created myAdapter.
					myAdapter.notifyDataSetChanged();
				}
				// The footer is updated even when the load failed, using the last beforeAll.
				updateFootView(beforeAll);
			}
		}.execute();

	}

	/**
	 * Does nothing when the inherited list is null.
	 */
	protected void updateFootView(boolean beforeAll) {
		Log.v("beforeAll", beforeAll+"");
		if (list != null) {
			if (beforeAll) {
				list.changeFootViewByState(3);
			} else {
				list.changeFootViewByState(0);
			}
		}

	}

	@Override
	protected void onItemClick(HeaderViewListAdapter head, int posion, long id) {
		// Positions are offset by one from orderModels: position 1 opens the first order, and a
		// position equal to size opens the last. The order id goes to ActRecordDetail under the
		// key "id".
		if (posion <= orderModels.size()) {
			Intent intent = new Intent(ActRecordMain.this,ActRecordDetail.class);
			intent.putExtra("id", orderModels.get(posion-1).getOrderid());
			startActivity(intent);
		}
		
	}

	/**
	 * Colours and selects only the chosen tab and resets the other three, so both lists must hold
	 * four views.
	 */
	private void ChangeTopView(int position) {
		for (int i = 0; i < 4; i++) {
			if (position == i) {
				textViews.get(i).setTextColor(
						getResources().getColor(R.color.new_yellow));
				imageViews.get(i).setSelected(true);
			} else {
				textViews.get(i).setTextColor(
						getResources().getColor(R.color.life_pay_main));
				imageViews.get(i).setSelected(false);
			}
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderModels.size();
		}

		@Override
		public Object getItem(int arg0) {
			return orderModels.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(ActRecordMain.this,
						R.layout.life_record_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textType = (TextView) convertView.findViewById(R.id.tv_life_type);
				viewHolder.textTime = (TextView) convertView.findViewById(R.id.tv_life_time);
				viewHolder.textPay = (TextView) convertView.findViewById(R.id.tv_life_pay);
				viewHolder.textResult = (TextView) convertView.findViewById(R.id.tv_life_result);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The pay type is parsed as an integer to match the tab codes 7 to 10; any other code
			// leaves the label's previous text in place.
			switch (Integer.valueOf(orderModels.get(postion).getPayType())) {
			case 7:
				viewHolder.textType.setText("水费");
				break;
			case 8:
				viewHolder.textType.setText("电费");
				break;
			case 9:
				viewHolder.textType.setText("燃气费");
				break;
			case 10:
				viewHolder.textType.setText("电话费");
				break;
			default:
				break;
			}
			viewHolder.textTime.setText(orderModels.get(postion).getTime()+"");
			viewHolder.textPay.setText(orderModels.get(postion).getShouldPay()+"");
			// Only pay state "0" shows the success text; any other state sets blank text, so a
			// recycled row never keeps an old result.
			if (orderModels.get(postion).getPayState().equals("0")) {
				viewHolder.textResult.setText("销账成功");
			} else {
				viewHolder.textResult.setText("");
			}
			
			return convertView;
		}

	}
	/**
	 * Caches a row's text views on the row through setTag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView textType,textTime,textPay,textResult;
		ImageView imgLine;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The list is emptied while the screen is stopped and loaded again in onRestart.
		orderModels.clear();
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		list.refreshFromApp();
	}
}
