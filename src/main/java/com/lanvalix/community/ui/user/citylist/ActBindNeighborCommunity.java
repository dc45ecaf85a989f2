/*
 * Lets the user pick a community. onCreate reads the extras, init wires the title, the search
 * button and the list, and doGetList then loads the starting list. The search button hides the
 * keyboard and reloads the list with the typed text, and a tap returns the entry and closes the
 * screen.
 */
package com.lanvalix.community.ui.user.citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.UiTools;

import java.util.ArrayList;

/**
 * Community picker of ActChooiceBindNeighbor. In: "type" (1) and "id", the city. It first lists
 * the city's communities that already have neighbours (RoomProcessor.getNeighborSelectList); a
 * search lists the city's communities whose name holds the typed text
 * (RoomProcessor.getCommunitySelectList, the text sent as "mark"). The tapped one goes back with
 * result code 30 and the extras name, id (String), type and isNeighbor (int).
 */
public class ActBindNeighborCommunity extends Activity implements View.OnClickListener {
	/**
	 * Used here only to be passed back in the result; it is -1 when the extra is missing.
	 */
	private int type;
	/**
	 * 0 when the extra is missing; sent to both list queries.
	 */
	private long cityId;
	private EditText etSearch;
	private ListView listView;
	/**
	 * Each finished load replaces this list rather than refilling it. MyAdapter and the tap
	 * handler both read this field, so they always agree on the rows.
	 */
	private ArrayList<Community> communities = new ArrayList<Community>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bind_neighbor_community);
		type = getIntent().getIntExtra("type", -1);
		cityId = getIntent().getLongExtra("id", 0);
		init();
		// A null keyword asks for the starting neighbour list.
		doGetList(null);
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.please_choose_community));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_search_community).setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.et_search_community);
		listView = (ListView) findViewById(R.id.list_community);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ListView has no header rows, so position indexes communities directly.
				Community community = communities.get(position);
				Intent intent = new Intent();
				intent.putExtra("name", community.getName());
				// The id goes back as text, not as a long.
				intent.putExtra("id", String.valueOf(community.getId()));
				intent.putExtra("type", type);
				intent.putExtra("isNeighbor", community.getIsNeighbor());
				setResult(30, intent);
				finish();
			}
		});
	}

	/**
	 * An empty keyword lists the neighbour communities, any other the communities matching it.
	 */
	private void doGetList(final String keyword) {
		new PostGetTask<ArrayList<Community>>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected ArrayList<Community> doBackgroudJob() throws Exception {
				if (TextUtils.isEmpty(keyword)) {
					return RoomProcessor.getInstance().getNeighborSelectList(ActBindNeighborCommunity.this, cityId, null);
				}
				return RoomProcessor.getInstance().getCommunitySelectList(ActBindNeighborCommunity.this, cityId, keyword);
			}

			@Override
			protected void doPostJob(Exception e, ArrayList<Community> result) {
				// A null result without an error leaves the current list on screen.
				if (e == null && result != null) {
					communities = result;
					adapter.notifyDataSetChanged();
					// An empty result still replaces the list, so the old rows disappear before
					// the toast shows.
					if (result.isEmpty()) {
						UiTools.showToast(ActBindNeighborCommunity.this, "没有找到小区");
					}
				} else if (e != null) {
					UiTools.showToast(ActBindNeighborCommunity.this, e.getMessage());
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
		case R.id.btn_search_community:
			UiTools.hideSoftInputWindow(this, etSearch);
			// The text is trimmed, so spaces alone become empty and bring back the neighbour list
			// instead of running a search.
			doGetList(etSearch.getText().toString().trim());
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return communities.size();
		}

		@Override
		public Object getItem(int position) {
			return communities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the community ids.
			return communities.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are reused together with their ViewHolder, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ActBindNeighborCommunity.this).inflate(R.layout.item_bind_community, null);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_bind_community_name);
				viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_bind_community_address);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Community community = communities.get(position);
			viewHolder.tvName.setText(community.getName());
			viewHolder.tvAddress.setText(community.getAddress());
			return convertView;
		}
	}

	class ViewHolder {
		TextView tvName;
		TextView tvAddress;
	}
}
