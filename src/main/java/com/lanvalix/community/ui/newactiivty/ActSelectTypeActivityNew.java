/*
 * Shows a filter screen with two grids, one of time options built in code and one of activity
 * types read from a string-array resource, and lets the user pick one entry in each. Each tap
 * marks a single entry as selected in the backing list, stores its id in timeid or typeid, and
 * rebuilds that grid's adapter so the highlight follows the flags. The confirm button returns both
 * ids as extras with result code 130. The title-bar back button closes the screen without setting
 * a result.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Address;

import java.util.ArrayList;

/**
 * 类别选择
 *
 */
public class ActSelectTypeActivityNew extends Activity implements
		View.OnClickListener {

	private GridView gridTime, gridType;
	/**
	 * Both ids start empty, so confirming with nothing tapped returns the same empty id that the
	 * first entry of each list carries.
	 */
	private String timeid = "", typeid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_select_activity_type_new);
		init();
		// init must run first because updataView attaches adapters and listeners to the grids that
		// init looks up.
		updataView();
	}

	/**
	 * 获取时间参数
	 */
	private ArrayList<Address> getAddressList() {
		// Builds four fixed entries whose ids "1" to "3" follow list order, while the leading
		// entry uses an empty id that matches the initial timeid.
		ArrayList<Address> lists = new ArrayList<Address>();
		Address as = new Address();
		as.setId("");
		as.setName("不限");
		lists.add(as);

		Address bs = new Address();
		bs.setId("1");
		bs.setName("今天");
		lists.add(bs);

		Address cs = new Address();
		cs.setId("2");
		cs.setName("明天");
		lists.add(cs);

		Address ds = new Address();
		ds.setId("3");
		ds.setName("周末");
		lists.add(ds);
		return lists;
	}

	/**
	 * 类别集合
	 */
	private ArrayList<Address> getTypeList() {
		ArrayList<Address> lists = new ArrayList<Address>();

		String[] datas = getResources().getStringArray(R.array.activity_type_sx);
		for (int i = 0; i < datas.length; i++) {
			Address address = new Address();
			// The first resource entry gets an empty id and every other entry gets its index as
			// text, so the third item (i = 2) carries id "2".
			if (i == 0) {
				address.setId("");
			} else {
				address.setId(i + "");
			}
			address.setName(datas[i]);
			address.setIsSelect(false);
			lists.add(address);
		}
		return lists;
	}

	private Myadapter timeAdapter;
	private Myadapter typeAdapter;

	/**
	 * 更新视图
	 */
	protected void updataView() {
		// These lists are final so the anonymous listeners can capture them, and the Address
		// objects in them carry the selection flags the adapter reads.
		final ArrayList<Address> arrayList = getAddressList();
		final ArrayList<Address> arrayTypeList = getTypeList();
		timeAdapter = new Myadapter(arrayList);
		typeAdapter = new Myadapter(arrayTypeList);
		gridTime.setAdapter(timeAdapter);
		gridType.setAdapter(typeAdapter);

		gridTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// Only the tapped position ends with its flag set; e.g. tapping position 2 in the
				// time grid selects the third entry and sets timeid to "2".
				for (int i = 0; i < arrayList.size(); i++) {
					if (i == postion) {
						arrayList.get(i).setIsSelect(true);
						timeid = arrayList.get(i).getId();
					} else {
						arrayList.get(i).setIsSelect(false);
					}
				}
				// A new adapter over the same list makes the grid redraw its cells from the
				// updated flags.
				gridTime.setAdapter(new Myadapter(arrayList));
			}
		});
		gridType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				for (int i = 0; i < arrayTypeList.size(); i++) {
					if (i == postion) {
						arrayTypeList.get(i).setIsSelect(true);
						typeid = arrayTypeList.get(i).getId();
					} else {
						arrayTypeList.get(i).setIsSelect(false);
					}
				}
				gridType.setAdapter(new Myadapter(arrayTypeList));
			}
		});
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("筛选");
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_finish_chooice).setOnClickListener(this);

		gridTime = (GridView) findViewById(R.id.gridview_time);
		gridType = (GridView) findViewById(R.id.gridview_type);
		gridTime.setSelector(R.drawable.selector);
		gridType .setSelector(R.drawable.selector);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_finish_chooice:
			Intent data = new Intent(ActSelectTypeActivityNew.this,
					ActMainActivity.class);
			data.putExtra("timeid", timeid);
			data.putExtra("typeid", typeid);
			// The caller receives result code 130 with the timeid and typeid extras; the Intent's
			// target class is not used to start anything here.
			setResult(130, data);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps a reference to the list it is given, so flag changes the listeners make on those
	 * objects are visible to it.
	 */
	class Myadapter extends BaseAdapter {

		private ArrayList<Address> addresses = new ArrayList<Address>();

		public Myadapter(ArrayList<Address> list) {
			addresses = list;
		}

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int i) {
			return addresses.get(i);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			// Recycled cells keep their ViewHolder in the view tag, so the TextView is looked up
			// only when a cell is first inflated.
			ViewHolder viewHokder = null;
			if (convertView == null) {
				viewHokder = new ViewHolder();
				convertView = LayoutInflater.from(ActSelectTypeActivityNew.this)
						.inflate(R.layout.layout_select_type_item_new, null);
				viewHokder.textview = (TextView) convertView
						.findViewById(R.id.tv_type_strnew);
				convertView.setTag(viewHokder);
			} else {
				viewHokder = (ViewHolder) convertView.getTag();
			}
			viewHokder.textview.setText(addresses.get(postion).getName());
			// Only selected entries get their background color set here.
			if (addresses.get(postion).getIsSelect()) {
				viewHokder.textview.setBackgroundColor(getResources().getColor(
						R.color.text_bg_color));
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView textview;

	}

}
