/*
 * Main screen built on TabHost with three tabs: home, a square tab and a personal tab, the last
 * two both hosting ActPointsMall and told apart by the requestFrom extra. Every tab indicator
 * carries a touch guard that sends users who are not logged in to the login screen and users with
 * community id 0 to community binding, leaving the current tab unchanged. An Umeng update check
 * starts when the screen is created.
 */
package com.lanvalix.community.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.user.ActChooiceBindNeighbor;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.ui.webview.ActPointsMall;
import com.umeng.update.UmengUpdateAgent;

public class ActMainTabs extends TabActivity {

	/**
	 * tab sign
	 */
	private static final String TAB_HOME_PAGE = "tab_home_page";
	private static final String TAB_COMMUNITY_SERVE = "tab_community_serve";
	private static final String TAB_APPRECIATION_SERVE = "tab_appreciation_serve";
	private static final String TAB_USER_CENTER = "tab_user_center";
	private static final String TAB_ABOUT_US = "tab_about_us";

	private TabHost tabHost;
	/**
	 * Index of the tab shown first; 0 is the home tab, the first one added.
	 */
	private static int DEFAULT_TAB = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);
		// Applies Umeng's default update settings before asking it to check for a newer app
		// version.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(this);


		tabHost = getTabHost();
		TabWidget tabWidget = getTabWidget();
		tabWidget.setBackgroundColor(this.getResources().getColor(R.color.whiteNew));

		//create view for tab.
		LayoutInflater inflater = LayoutInflater.from(this);
		View itemView_1 = inflater.inflate(R.layout.layout_tab_item, null);
		TextView tv_1 = (TextView)itemView_1.findViewById(R.id.tv_tab);
		ImageView img_1 = (ImageView)itemView_1.findViewById(R.id.img_tab);
		tv_1.setText("首页");
		img_1.setImageResource(R.drawable.tab_home_page);
		tabHost.addTab(tabHost.newTabSpec(TAB_HOME_PAGE).setIndicator(itemView_1).setContent(
				new Intent(this, ActHomePageNewNewNew.class)));

		View itemView_2 = inflater.inflate(R.layout.layout_tab_item, null);
		TextView tv_2 = (TextView)itemView_2.findViewById(R.id.tv_tab);
		ImageView img_2 = (ImageView)itemView_2.findViewById(R.id.img_tab);
		img_2.setImageResource(R.drawable.tab_home_ground);
		tv_2.setText("广场");
		Intent intent2 = new Intent(this, ActPointsMall.class);
		// 3 marks this tab's content for ActPointsMall; the personal tab below passes 2 to the
		// same activity.
		intent2.putExtra("requestFrom", 3);
		tabHost.addTab(tabHost.newTabSpec(TAB_COMMUNITY_SERVE).setIndicator(itemView_2).setContent(intent2));

		View itemView_3 = inflater.inflate(R.layout.layout_tab_item, null);
		TextView tv_3 = (TextView)itemView_3.findViewById(R.id.tv_tab);
		ImageView img_3 = (ImageView)itemView_3.findViewById(R.id.img_tab);
		tv_3.setText("我的");
		img_3.setImageResource(R.drawable.tab_user_center);
		Intent intentnew = new Intent(this, ActPointsMall.class);
		intentnew.putExtra("requestFrom", 2);
		tabHost.addTab(tabHost.newTabSpec(TAB_USER_CENTER).setIndicator(itemView_3).setContent(intentnew));

		// getChildCount is 3 here, one indicator per added tab.
		for(int i = 0 ;i < tabWidget.getChildCount(); i ++) {
			tabWidget.getChildAt(i).setBackgroundResource(R.drawable.translucent_background);   // 修改背景
			tabWidget.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN is checked; returning true consumes it so the tab never
					// switches. Example: logged in with community id 0 opens the binding screen
					// and the tab stays put.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						if(!Cookies.loginControl()) {
							startActivity(new Intent(ActMainTabs.this, ActLogin_new_belly.class));
							return true;
						} else if(Cookies.getCommunityId() == 0) {
							startActivity(new Intent(ActMainTabs.this, ActChooiceBindNeighbor.class));
							return true;
						} else {
							return false;
						}
					}
					return false;
				}
			});
		}

		if (tabHost != null) {
			tabHost.setCurrentTab(DEFAULT_TAB);
		}
	}

	/**
	 * Lets other screens switch tabs. The login check does not return, so when logged out the
	 * login screen is started and, if the profile is null, the binding screen too; with a profile
	 * present the tab still switches.
	 */
	public void setCurrentTab(int i){
		if(!Cookies.loginControl()) {
			startActivity(new Intent(this, ActLogin_new_belly.class));
		}

		if(Cookies.isProfileNull()) {
			startActivity(new Intent(this, ActChooiceBindNeighbor.class));
		} else {
			tabHost.setCurrentTab(i);
		}
	}

	/**
	 * Returns a plain TextView labelled with the given tag.
	 */
	public View createTabContent(String tag) {
		final TextView tv = new TextView(this);
		tv.setText("Content for tab with tag " + tag);
		return tv;
	}

}
