/*
 * Shows a paged list of shops for one category, chosen by the integer "type" extra, and opens
 * ActCheapDetail when a shop is tapped. onCreate sets the title and starts doRefresh, which loads
 * the first page in the background; updateList then installs a fresh adapter. Footer clicks or
 * automatic loading call doLoadMore, which asks AppreciationProcessor for the page after the
 * before cursor, and addDataList appends that page. Both paths move before on and set the footer
 * from isAll for the same type.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Shop;
import com.lanvalix.community.database.processor.AppreciationProcessor;
import com.lanvalix.community.http.asynctask.LoadDialogTask;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.ui.widget.LoadableListView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠list
 *
 */
public class ActCheap extends Activity {
	private LoadableListView list;
	private MyArrayAdapter adapter;
	private ImageView imgSmall;
	/**
	 * Paging cursor passed to loadMoreShop: the updateTime of the last shop shown, set by
	 * updateList and moved on by addDataList.
	 */
	protected long before = 0;

	/**
	 * Category code from the launching intent, or -1 when the extra is absent. Every processor
	 * call receives it, so refresh, paging and the isAll check all use the same category.
	 */
	private int type = -1; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cheap);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		type = getIntent().getIntExtra("type", -1);
		list = (LoadableListView)findViewById(android.R.id.list);
		View headView = LayoutInflater.from(this).inflate(R.layout.layout_list_head, null);
		ImageView imgBig = (ImageView)headView.findViewById(R.id.img);
		imgSmall = (ImageView)headView.findViewById(R.id.img_tag);
		// Must come after the imgSmall lookup, because initTitle sets that view's image.
		initTitle(type);
		imgBig.setImageResource(R.drawable.img_red_tab_small);
		list.setFootViewListener(new LoadableListView.FootViewListener() {
			
			@Override
			public void onClick() {
				doLoadMore();
			}
		});
		list.setIsAutoLoaMore(true);
		list.setNoRefresh(true);
		
		doRefresh();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				// Position 0 is ignored. The id check skips rows whose getItemId returned -1
				// because getItem gave null.
				if(position == 0) {
					
				} else {
					if(id >= 0) {
						Shop info = (Shop)parent.getAdapter().getItem(position);
						Intent intent = new Intent();
						intent.setClass(ActCheap.this, ActCheapDetail.class);
						// ActCheapDetail reads this extra with getSerializableExtra under the same
						// "shop" key, so the keys must match.
						intent.putExtra("shop", info);
						startActivity(intent);
					}
				}
				
			}
		});
	}
	/**
	 * Types 1 to 6 each get their own title string and tag image. Any other value, including the
	 * -1 default, gets the rim_other title with the dish tag image.
	 */
	private void initTitle(int type) {
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		switch (type) {
		case 1:
			tvTitle.setText(getString(R.string.rim_dish));
			imgSmall.setImageResource(R.drawable.img_tag_rim_dish);
			break;
		case 2:
			tvTitle.setText(getString(R.string.rim_market));
			imgSmall.setImageResource(R.drawable.img_tag_rim_market);
			break;
		case 3:
			tvTitle.setText(getString(R.string.rim_sport));
			imgSmall.setImageResource(R.drawable.img_tag_rim_sport);
			break;
		case 4:
			tvTitle.setText(getString(R.string.rim_leisure));
			imgSmall.setImageResource(R.drawable.img_tag_rim_leisure);
			break;
			case 5:
				tvTitle.setText(getString(R.string.rim_hotel));
				imgSmall.setImageResource(R.drawable.img_tag_rim_hotel);
				break;
			case 6:
				tvTitle.setText(getString(R.string.rim_repaire));
				imgSmall.setImageResource(R.drawable.img_tag_rim_repaire);
				break;
		default:
			tvTitle.setText(getString(R.string.rim_other));
			imgSmall.setImageResource(R.drawable.img_tag_rim_dish);
			break;
		}
	}
	protected void doLoadMore() {
		// A failed job or a null result leaves the list and before unchanged.
		new PostGetTask<ArrayList<Shop>>(this) {
			@Override
			protected ArrayList<Shop> doBackgroudJob() throws Exception {
				return AppreciationProcessor.getInstance().loadMoreShop(getBaseContext(), Cookies.getCommunityId(), before, type);
			}
			@Override
			protected void doPostJob(Exception e, ArrayList<Shop> result) {
				if(e == null) {
					if(result != null) {
						addDataList(result);
					}
				}
			}
		}.execute();
	}
	private void doRefresh() {
		// doPreLoad gives the task the progress image from this layout. Only a successful,
		// non-null refreshShop result reaches updateList.
		new LoadDialogTask<ArrayList<Shop>>(this) {
			@Override
			protected ImageView doPreLoad() {
				return (ImageView)ActCheap.this.findViewById(R.id.img_progress);
			}
			@Override
			protected ArrayList<Shop> doBackgroudJob() throws Exception {
				return AppreciationProcessor.getInstance().refreshShop(getBaseContext(), Cookies.getCommunityId(), type);
			}
			@Override
			protected void doPostJob(Exception e, ArrayList<Shop> result) {
				if(e == null) {
					if(result != null) {
						updateList(result);
					}
				}
			}
		}.execute();
	}
	/**
	 * Appends only after doRefresh has built an adapter; a page that arrives before then is
	 * dropped. The result must hold at least one shop, because the last shop's updateTime becomes
	 * the next cursor. For example, a page ending at updateTime 1500 makes the next loadMoreShop
	 * call pass 1500.
	 */
	protected void addDataList(ArrayList<Shop> result) {
		if(adapter != null) {
			adapter.addAll(result);
			adapter.notifyDataSetChanged();
			before = result.get(result.size() - 1).getUpdateTime();
			list.changeFootViewByState(AppreciationProcessor.getInstance().isAll(this, type) ? 3 : 0);
		}
		
	}
	/**
	 * Always builds a new adapter, so earlier appended pages are discarded. An empty result keeps
	 * the previous before value. The footer shows state 3 when the processor reports all shops
	 * loaded for this type, and 0 otherwise.
	 */
	protected void updateList(ArrayList<Shop> result) {
		adapter = new MyArrayAdapter(this, result);
		list.setAdapter(adapter);
		if(!result.isEmpty()) {
			Shop info = result.get(result.size() - 1);
			before = info.getUpdateTime();
		}
		boolean isAll = AppreciationProcessor.getInstance().isAll(this, type);
		if(isAll) {
			list.changeFootViewByState(3);
		} else {
			list.changeFootViewByState(0);
		}
	}
	/**
	 * Reports pause and resume to the Umeng analytics agent. These two overrides work as a pair.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	private class MyArrayAdapter extends ArrayAdapter<Shop> {
		private Context context;
		public MyArrayAdapter(Context context, List<Shop> objects) {
			// Passes -1 as the row layout because getView inflates layout_item_list_shop itself.
			super(context, -1, objects);
			this.context = context;
		}
		
		/**
		 * Returns -1 for a null item, which the click handler treats as not clickable.
		 */
		public long getItemId(int position) {
			Shop info = getItem(position);
			return info == null? -1 : info.getId();
			
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_list_shop, null);
				holder.logo = (LoadableImageView)convertView.findViewById(R.id.logo);
				holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
				holder.tvShopName = (TextView)convertView.findViewById(R.id.tv_shop_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			Shop shop = getItem(position);
			// Only the last comma-separated logo entry is loaded. For example, "a.jpg,b.jpg"
			// splits into two parts, and b.jpg is fetched through ConstantsUtil.getFileServerUrl.
			String[] urls = shop.getLogo().split(",");
			if (urls[urls.length-1] != null) {
				holder.logo.load(ConstantsUtil.getFileServerUrl(urls[urls.length-1]));
			}else{
				holder.logo.load(ConstantsUtil.getFileServerUrl(shop.getLogo()));
			}
			holder.tvContent.setText(shop.getContent());
			holder.tvShopName.setText(shop.getShopName());
			return convertView;
		}
		
		class ViewHolder {
			private LoadableImageView logo;
			private TextView tvShopName;
			private TextView tvContent;
		}
	}
}
