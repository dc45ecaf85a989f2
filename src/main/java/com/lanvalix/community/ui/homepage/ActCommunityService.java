/*
 * Shows the service details of the user's community: name, phone and address come from a
 * PostGetTask that asks UserProfileProcessor, and its result is written into the text views.
 * Tapping the title button closes the screen, and the complaint, repair and praise entries open
 * other activities. Tapping the phone number dials it with a call intent. The lookup starts before
 * the layout is set, while its result handler writes to fields that init assigns, so it relies on
 * init having run by the time the result is handled.
 */
package com.lanvalix.community.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.appreciation.ActMyPraise;
import com.lanvalix.community.ui.community.ActComplainAndRepair;
import com.lanvalix.community.utils.UiTools;

public class ActCommunityService extends Activity implements View.OnClickListener{

	private TextView tv_Community,tv_tel,tv_address,tv_complain,tv_repair,tv_parise;
	/**
	 * Stays null until the lookup succeeds; onClick puts it into the dial URI as it is.
	 */
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started ahead of setContentView and init, so the result handler must not touch the text
		// views before init has filled those fields.
		updataCommunityName();
		setContentView(R.layout.activity_community_service);
		init();
	}

	private void init() {
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.community_service));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		tv_Community = (TextView)findViewById(R.id.tv_service_community);
		tv_tel = (TextView)findViewById(R.id.tv_service_tel);
		tv_address = (TextView)findViewById(R.id.tv_service_addr);
		tv_complain = (TextView)findViewById(R.id.tv_complain);
		tv_repair = (TextView)findViewById(R.id.tv_repair);
		tv_parise = (TextView)findViewById(R.id.tv_parise);

		tv_complain.setOnClickListener(this);
		tv_repair.setOnClickListener(this);
		tv_parise.setOnClickListener(this);

		tv_tel.setOnClickListener(this);

	}

	private void updataCommunityName() {
		new PostGetTask<Community>(this) {

			@Override
			protected Community doBackgroudJob() throws Exception {
				return UserProfileProcessor.getInstance().ServiceCommunityName(ActCommunityService.this.getBaseContext());
			}

			@Override
			protected void doPostJob(Exception ex, Community result) {
				// An exception shows its message in a toast, while a null result with no exception
				// leaves the fields unchanged and shows nothing.
				if (ex != null || result == null) {
					if (ex != null) {
						UiTools.showToast(ActCommunityService.this, ex.getMessage());
					}
				} else {
					String company = result.getCompanyName();
					// keep the number for the call button
					tel = result.getTelephone();
					String addr = result.getAddress();
					tv_Community.setText(company);
					tv_tel.setText(tel);
					tv_address.setText(addr);
				}

			}

		}.execute();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_left:
			finish();
			break;
		// Complaint and repair both start ActComplainAndRepair with no extras, so the two entries
		// open the same screen in the same state.
		case R.id.tv_complain:
			startActivity(new Intent().setClass(this, ActComplainAndRepair.class));
			break;
		case R.id.tv_repair:
			startActivity(new Intent().setClass(this, ActComplainAndRepair.class));
			break;
		case R.id.tv_parise:
			startActivity(new Intent().setClass(this, ActMyPraise.class));
			break;
		case R.id.tv_service_tel:
			// Builds a "tel:" URI from the stored number and uses ACTION_CALL, which places the
			// call directly instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
			startActivity(intent);
			break;
		}

	}


}
