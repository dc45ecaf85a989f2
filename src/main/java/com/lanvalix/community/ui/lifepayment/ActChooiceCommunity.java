/*
 * Lists the units returned for the "cityId" and "typeId" extras, loaded once when the screen is
 * created. Refresh and the footer are turned off, so the list never reloads. Tapping a row
 * finishes the screen with result code 20 and the chosen Commodity under "commodity", alongside
 * the city result code 10 from ActChooiceCity. The inner adapter reads the commodities field
 * directly, so replacing that field is what changes the rows.
 */
package com.lanvalix.community.ui.lifepayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Commodity;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.LoadableListView;

import java.util.ArrayList;

/**
 * Title: ActChooiceCommunity
 */
public class ActChooiceCommunity extends Activity{
	private LoadableListView life_chooice_community;
	/**
	 * Pointed at each new server list in doPostJob; MyAapter always reads whatever this field
	 * currently holds.
	 */
	private ArrayList<Commodity> commodities=new ArrayList<Commodity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.layout_life_chooice_community);
    	init();
    }
    
    private void init(){
    	String cityId=getIntent().getStringExtra("cityId");
    	String typeId=getIntent().getStringExtra("typeId");
    	life_chooice_community=(LoadableListView)findViewById(R.id.life_chooice_community);
    	// No pull-to-refresh and no footer, so getDataFromServer runs only from init.
    	life_chooice_community.setNoRefresh(true);
    	life_chooice_community.setFootViewHind();
    	life_chooice_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(ActChooiceCommunity.this,WaterFragment.class);
				// Goes through myAapter.getItem, which subtracts one. List position 1 gives
				// commodities.get(0), and position 0 would ask for index -1.
				intent.putExtra("commodity", (Commodity) myAapter.getItem(position));
				setResult(20, intent);
				finish();
			}
		});
    	getDataFromServer(cityId,typeId);
    }
    private MyAapter myAapter;
    public void getDataFromServer(final String cityId ,final String  typeId){
    	new PostGetTask<ArrayList<Commodity>>(this,R.string.loading,R.string.fail_refresh,false,false,false){
			@Override
			protected ArrayList<Commodity> doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getUnitByCityAndProject(cityId, typeId);
			}
			
			@Override
			protected void doPostJob(Exception e, ArrayList<Commodity> recordGyyOut) {
				if (e == null && recordGyyOut!=null) {
					// Empties the old list object before the field is switched to the new result.
					commodities.clear();
					commodities=recordGyyOut;
					// The first load creates and attaches the adapter; later loads only notify it.
					if (myAapter==null) {
						myAapter=new MyAapter();
						life_chooice_community.setAdapter(myAapter);
					}else{
						myAapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();
    }
    class MyAapter extends BaseAdapter{

		@Override
		public int getCount() {
			return commodities.size();
		}

		@Override
		public Object getItem(int position) {
			// Maps position n to element n-1, unlike getView, which uses position as is.
			return commodities.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=View.inflate(ActChooiceCommunity.this, R.layout.life_chooice_community_item, null);
				viewHolder=new ViewHolder(); 
				viewHolder.textView=(TextView)convertView.findViewById(R.id.tv_life_chooice_text);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}

			// Indexes commodities directly by the row position.
			viewHolder.textView.setText(commodities.get(position).getName());
			return convertView;
		}
    	
    }
    class ViewHolder{
    	TextView textView;
    }
}
