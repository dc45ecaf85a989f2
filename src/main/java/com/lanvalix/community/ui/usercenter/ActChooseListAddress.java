/*
 * Loads one level of addresses on start and returns the tapped one. onCreate reads type and the
 * parent id, init sets the title and the tap handler, and doGetList fetches the entries. The
 * fetched list is kept in addresses, which the tap handler indexes, and each load sets a new
 * ActCommonAdapter. MobclickAgent is told of every resume and pause.
 */
package com.lanvalix.community.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Address;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.appreciation.ActCommonAdapter;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Picks one level of a delivery address for ActAddAddress. type is 5 province, 0 city, 1
 * district or 3 street; id is the parent (-1 for provinces). The tapped entry goes back with
 * result code 10 and the extras name (String), id (String) and the same type.
 */
public class ActChooseListAddress extends Activity implements View.OnClickListener {
	/**
	 * Passed back unchanged in the result. It is -1 when the extra is missing, which also leaves
	 * the title blank.
	 */
	private int type;
	/**
	 * Parent of the level shown. It is sent as text, so the province level's -1 goes out as "-1".
	 */
	private long id;
	private ListView listView;
	private ArrayList<Address> addresses = new ArrayList<Address>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_list_address);
		type = getIntent().getIntExtra("type", -1);
		id = getIntent().getLongExtra("id", -1);
		init();
		doGetList();
	}

	private void init() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// A type other than 5, 0, 1 or 3 sets no title, but the list is still fetched with that
		// type.
		switch (type) {
		case 5:
			tvTitle.setText("选择省份");
			break;
		case 0:
			tvTitle.setText("选择城市");
			break;
		case 1:
			tvTitle.setText("选择区县");
			break;
		case 3:
			tvTitle.setText("选择街道");
			break;
		}
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_address);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// addresses is the list the current adapter was built from, so the position
				// matches the row that was tapped.
				Address address = addresses.get(position);
				Intent intent = new Intent();
				intent.putExtra("name", address.getName());
				intent.putExtra("id", address.getId());
				intent.putExtra("type", type);
				setResult(10, intent);
				finish();
			}
		});
	}

	private void doGetList() {
		new PostGetTask<ArrayList<Address>>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected ArrayList<Address> doBackgroudJob() throws Exception {
				// getProvince serves every level; the levels are told apart by type.
				return RoomProcessor.getInstance().getProvince(type, String.valueOf(id));
			}

			@Override
			protected void doPostJob(Exception e, ArrayList<Address> result) {
				if (e == null) {
					// Setting a new adapter rather than notifying the old one keeps addresses and
					// the shown rows the same list.
					addresses = result;
					listView.setAdapter(new ActCommonAdapter(ActChooseListAddress.this, addresses));
				} else {
					UiTools.showToast(ActChooseListAddress.this, e.getMessage());
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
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
