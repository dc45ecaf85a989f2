/*
 * Pager adapter that shows ready-made advert views, one per page, and uses the Advert at the same
 * index to decide what a tap does. viewList and adverts are parallel lists: viewList sets the page
 * count, and adverts must have an entry for every page. A tap by a user who is not logged in opens
 * a dialog that leads to the login screen. If the advert's content is "ms", two background
 * requests run in a chain, getMxPage and then getGoodList, and the result opens ActWebBaseMx.
 * Otherwise, an advert with HTML reports the click and opens ActWebBaseGG. The context must be an
 * Activity, because every PostGetTask here casts it.
 */
package com.lanvalix.community.ui.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.database.model.SeckillVo;
import com.lanvalix.community.http.AdvertHttpMgr;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.ui.appreciation.ActWebBaseGG;
import com.lanvalix.community.ui.appreciation.ActWebBaseMx;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: NewViewPageAdapter
 */
public class NewViewPageAdapter extends PagerAdapter {
	private List<View> viewList;
	private Context context;
	private ArrayList<Advert> adverts;
	public NewViewPageAdapter(List<View> list, ArrayList<Advert> ts,
			Context con) {
		viewList = list;
		adverts = ts;
		context = con;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view instance that instantiateItem added for this position.
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(viewList.get(position));
		// The tag records the page index; the click listener uses the captured final position
		// instead.
		viewList.get(position).setTag(position);
		View view = viewList.get(position);
		// A fresh listener is attached each time the page is instantiated, replacing any earlier
		// one.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login check comes first, so logged-out users never reach the advert branches
				// below.
				if(!Cookies.loginControl()){
					new OwnAlertDialog(context).builder().setMsg("请先登录")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(context, ActLogin_new_belly.class);
							context.startActivity(intent);
						}
					}).show();
					
				}else if(adverts.get(position).getContent()!= null && adverts.get(position).getContent().equals("ms") ){
					getNewAdavert();
				}else if (!TextUtils.isEmpty(adverts.get(position).getHtml())) {
					// The click report runs as its own task, and the web page opens at once
					// without waiting for it.
					userAccess(adverts.get(position).getId()+"");
					Intent intent = new Intent(context, ActWebBaseGG.class);
					intent.putExtra("object", (Serializable) adverts.get(position));
					context.startActivity(intent);
				}
			}
		});
		return viewList.get(position);
	}
	/**
	 * 获取广告doc
	 */
	private void getNewAdavert() {
		// First step of the "ms" chain. It fetches the SeckillVo page data, and only a successful
		// non-null result moves on to getGoodList.
		new PostGetTask<SeckillVo>((Activity)context) {
			@Override
			protected SeckillVo doBackgroudJob() throws Exception {
				return AdvertHttpMgr.getInstance().getMxPage(context);
			}

			@Override
			protected void doPostJob(Exception e, SeckillVo result) {
				if (e == null && result != null) {
					getGoodList(result);
				} 
			}
		}.execute();
	}
	/**
	 * Second step of the chain. It uses the id from the first step's SeckillVo and opens
	 * ActWebBaseMx with both the SeckillVo and the good list. On an error or a null list nothing
	 * opens.
	 */
	protected void getGoodList(final SeckillVo seckillVo) {
		new PostGetTask<ArrayList<String>>((Activity)context) {
			@Override
			protected ArrayList<String> doBackgroudJob() throws Exception {
				return AdvertHttpMgr.getInstance().getGoodList(seckillVo.getId());
			}

			@Override
			protected void doPostJob(Exception e, ArrayList<String> result) {
				if (e == null && result != null) {
					Intent intent = new Intent(context, ActWebBaseMx.class);
					// CLEAR_TOP brings back an existing ActWebBaseMx instance in the task instead
					// of stacking another on top of it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("object", seckillVo);
					intent.putExtra("goodList", result);
					context.startActivity(intent);
				}
			}
		}.execute();

	}
	/**
	 * 用户点击广告接口
	 * 
	 * @param id
	 *            广告ID
	 */
	private void userAccess(final String id) {
		// Reports an advert click by id. The result is only logged, so nothing the user sees
		// depends on it.
		new PostGetTask<Boolean>((Activity) context) {
			@Override
			protected Boolean doBackgroudJob() throws Exception {
				return AdvertHttpMgr.getInstance().userAccess(context, id);
			}

			@Override
			protected void doPostJob(Exception e, Boolean result) {
				if (e == null && result) {
					LogUtil.d("NewViewPageAdapter", "user is click advert");
				}
			}
		}.execute();
	}
}
