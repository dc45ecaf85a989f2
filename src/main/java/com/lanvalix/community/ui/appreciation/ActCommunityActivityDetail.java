/*
 * Shows one community activity, looked up by the long "id" extra through CommunityActivityDao. It
 * displays the title, content, creation time and an optional picture. All views are filled once,
 * from onCreate.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.dao.CommunityActivityDao;
import com.lanvalix.community.database.model.CommunityActivity;
import com.lanvalix.community.ui.widget.MessageImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.DateUtils;
import com.umeng.analytics.MobclickAgent;

public class ActCommunityActivityDetail extends Activity {
	private TextView tvTime, tvTitle, tvContent;
	private MessageImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_activity_detail);
		TextView tv = (TextView)findViewById(R.id.tv_title);
		tv.setText(getString(R.string.activity));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTime = (TextView)findViewById(R.id.tv_time);
		tvTitle = (TextView)findViewById(R.id.tv_msg_title);
		tvContent = (TextView)findViewById(R.id.tv_content);
		img = (MessageImageView)findViewById(R.id.img);
		
		updateViews();
	}
	
	private void updateViews() {
		// A missing extra gives -1. If the lookup returns null, the views keep their layout
		// defaults.
		long id = getIntent().getLongExtra("id", -1);
		CommunityActivity info = CommunityActivityDao.getInstance().queryById(getBaseContext(), id);
		if(info != null) {
			tvTitle.setText(info.getTitle());
			tvContent.setText(info.getContent());
			// The creation time is formatted by DateUtils.getIntelligentDateString2.
			tvTime.setText(DateUtils.getInstance(this).getIntelligentDateString2(info.getCreateTime()));
			// An empty picture leaves the image view as the layout set it. Otherwise the view is
			// made visible and loaded from the file server URL.
			if(TextUtils.isEmpty(info.getPicture())) {
				
			} else {
				img.setVisibility(View.VISIBLE);
				img.load(ConstantsUtil.getFileServerUrl(info.getPicture()));
			}
		}
	}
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
}
