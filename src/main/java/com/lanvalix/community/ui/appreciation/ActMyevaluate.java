/*
 * Lists the signed-in user's complaint and repair records for evaluation, with two tabs: one for
 * records awaiting evaluation and one for records already evaluated. Each tab press refetches the
 * full record list through doRefresh, which filters it by parsed type and hands what remains to
 * updateList. updateList builds a fresh adapter and a click listener that both read that same
 * list. Rows parse their text fields with getintnumber, getMonth and getDay, which turn bad input
 * into 0 or an empty string instead of throwing. Tapping a row opens ActMsgDetail with the
 * record's complain kind and id.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.EvaluateStatus;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.LoadDialogTask;
import com.lanvalix.community.ui.community.ActMsgDetail;
import com.lanvalix.community.ui.widget.LoadableListView;

import java.util.ArrayList;
import java.util.List;

public class ActMyevaluate extends Activity implements View.OnClickListener {
	private Button btn_myoder_page_waitevaluate, btn_myoder_page_evaluate;
	private LoadableListView list;
	private LinearLayout myoder_linearlayout;
	private MyAdapter myAdapter;
	/**
	 * Points at the list currently shown; updateList clears the previous list and then swaps in
	 * the new one.
	 */
	private ArrayList<EvaluateStatus> arrayList = new ArrayList<EvaluateStatus>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_usercenter_evaluate_view);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title))
				.setText(getString(R.string.myevaluate));
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		btn_myoder_page_waitevaluate = (Button) findViewById(R.id.btn_myoder_page_waitevaluate);
		btn_myoder_page_waitevaluate.setOnClickListener(this);
		btn_myoder_page_evaluate = (Button) findViewById(R.id.btn_myoder_page_evaluate);
		btn_myoder_page_evaluate.setOnClickListener(this);
		myoder_linearlayout = (LinearLayout) findViewById(R.id.myoder_linearlayout);
		list = (LoadableListView) findViewById(android.R.id.list);
		// These list settings are applied once, before the first fetch.
		list.setFootViewHind();
		list.setIsAutoLoaMore(true);
		list.setNoRefresh(true);
		// The screen opens on the awaiting tab, the same mode the left tab button requests in
		// onClick.
		doRefresh(1);
	}
	

	/**
	 * Fetches every record on each call and filters locally. Mode 1 (awaiting) drops records whose
	 * type parses above 6, mode 2 (evaluated) drops those of 6, and any other mode keeps all. A
	 * type that does not parse counts as 0, so it survives both modes.
	 */
	private void doRefresh(int mode) {
		new LoadDialogTask<ArrayList<EvaluateStatus>>(this) {

			@Override
			protected ImageView doPreLoad() {
				// Hands the task the progress image from this activity's layout.
				return (ImageView) findViewById(R.id.img_progress);
			}

			@Override
			protected ArrayList<EvaluateStatus> doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getEvaluateComplainRecord(Cookies.getUserId()+"");
			}

			@Override
			protected void doPostJob(Exception e, ArrayList<EvaluateStatus> result) {
				// On an exception or a null result nothing changes, so the list keeps whatever the
				// previous tab showed.
				if (e == null && result != null) {
					// Matches are collected first and removed after the loop, because removing
					// from result inside the for-each would throw ConcurrentModificationException.
					ArrayList<EvaluateStatus>delstatus = new ArrayList<EvaluateStatus>();
					delstatus.clear();
					switch (mode) {
					case 1:
						for (EvaluateStatus evaluateStatus : result) {
							// Example: type "7" parses to 7 and is dropped here, while "6" and
							// "abc" (parsed as 0) stay.
							if(getintnumber(evaluateStatus.getType())>6){//用户已评价
								delstatus.add(evaluateStatus);
							}
						}
						break;
					case 2:
						for (EvaluateStatus evaluateStatus : result) {
							// Only an exact 6 is dropped, so "7" stays and so does "abc", which
							// parses to 0.
							if(getintnumber(evaluateStatus.getType())==6){//等待评价
								delstatus.add(evaluateStatus);
							}
						}
						break;

					default:
						break;
					}
					result.removeAll(delstatus);
					updateList(result);
				}
			}
		}.execute();
	}

	protected void updateList(final ArrayList<EvaluateStatus> result) {
		arrayList.clear();
		// The adapter and the click listener below both use result, so a tap indexes the same list
		// the rows were drawn from.
		arrayList = result;
		myAdapter = new MyAdapter(this, result);
		list.setAdapter(myAdapter);	
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
		// A new listener replaces the old one on every update, capturing the list just shown.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Intent intent = new Intent(ActMyevaluate.this,
						ActMsgDetail.class);
				// The list position runs one ahead of the index into result, so a tap at position
				// 1 reads result.get(0). The "type" extra is the parsed iscomplain value: 1 or 2
				// for the kinds labelled in getView, or 0 if the value does not parse.
				intent.putExtra("type",
						getintnumber(result.get(postion - 1)
								.getIscomplain()));
				intent.putExtra("id", result.get(postion - 1).getId());
				intent.putExtra("from", 2);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_myoder_page_waitevaluate:
			// The strip background marks the chosen tab before the refetch starts.
			myoder_linearlayout
					.setBackgroundResource(R.drawable.myorder_title_left);
			doRefresh(1);
			break;
		case R.id.btn_myoder_page_evaluate:
			myoder_linearlayout
					.setBackgroundResource(R.drawable.myorder_title_right);
			doRefresh(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes -1 as the layout id because getView is overridden and inflates
	 * list_my_evaluate_itemlayout itself, so ArrayAdapter never uses that id.
	 */
	private class MyAdapter extends ArrayAdapter<EvaluateStatus> {
		private Context context;
		public MyAdapter(Context context, List<EvaluateStatus> list) {
			super(context, -1, list);
			this.context = context;
		}
		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they shift whenever the other tab's filtering changes
			// the list.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated once and its child views are cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_my_evaluate_itemlayout, null);
				viewHolder.ll_myevaluate_nostatus=(LinearLayout) convertView.findViewById(R.id.ll_myevaluate_nostatus);
				viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_myevaluate_status);
				viewHolder.strContent = (TextView) convertView
						.findViewById(R.id.my_evaluate_content);
				viewHolder.strDay = (TextView) convertView
						.findViewById(R.id.my_evaluate_day);
				viewHolder.strMonth = (TextView) convertView
						.findViewById(R.id.my_evaluate_month);
				viewHolder.strType = (TextView) convertView
						.findViewById(R.id.my_evaluate_type);
				viewHolder.imgType = (ImageView) convertView
						.findViewById(R.id.my_evaluate_pic);
				viewHolder.ll_my_evaluate = (LinearLayout) convertView
						.findViewById(R.id.ll_my_evaluate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			EvaluateStatus reconder=getItem(position);
			
			viewHolder.strContent.setText(reconder.getCount());
			viewHolder.strMonth.setText(getString(R.string.my_month, getMonth(reconder.getTime())));
			viewHolder.strDay.setText(getString(R.string.my_day, getDay(reconder.getTime())));
			// Only iscomplain values 2 and 1 set the label and picture; any other value leaves
			// whatever the recycled row last held.
			if (getintnumber(reconder.getIscomplain())==2) {
				viewHolder.strType.setText("报修");
				viewHolder.imgType.setBackgroundResource(R.drawable.my_evaluate_item_repair_pic);
			} else if(getintnumber(reconder.getIscomplain())==1){
				viewHolder.strType.setText("投诉");
				viewHolder.imgType.setBackgroundResource(R.drawable.my_evaluate_item_complain_pic);
			}
			// Uses the same thresholds as doRefresh. Above 6 shows the evaluated label and hides
			// the pending block; exactly 6 shows the pending label and block; below 6 sets
			// neither.
			if (getintnumber(reconder.getType()) > 6) {
				viewHolder.tvStatus.setText("已评价");
				viewHolder.ll_myevaluate_nostatus.setVisibility(View.GONE);
			} else if (getintnumber(reconder.getType())==6) {
				viewHolder.tvStatus.setText("未评价");//未评分
				viewHolder.ll_myevaluate_nostatus.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Holds one row's child views so getView can skip repeated findViewById lookups.
	 */
	class ViewHolder {
		private LinearLayout ll_myevaluate_nostatus;
		private TextView tvStatus;
		private LinearLayout ll_my_evaluate;
		private TextView strMonth, strDay, strContent, strType;
		private ImageView imgType;
	}
	/**
	 * Returns 0 after printing the stack trace for any text Integer.valueOf rejects, such as
	 * "abc", " 7" or null; "7" gives 7.
	 */
	private int getintnumber(String value) {
		int number = 0;
		try {
			number = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return number;
	}
	/**
	 * Takes the first two characters, so "03-15" gives "03"; a null or one-character string throws
	 * inside the try and yields "".
	 */
	private String getMonth(String time){
		String month="";
		try {
			month=time.substring(0, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return month;
	}
	/**
	 * Takes the characters at indexes 3 and 4, skipping index 2, so "03-15" gives "15"; a null or
	 * any string under five characters yields "".
	 */
	private String getDay(String time){
		String day="";
		try {
			day=time.substring(3, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return day;
	}

}
