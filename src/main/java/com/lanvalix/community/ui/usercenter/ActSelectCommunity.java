/*
 * Lets the user pick a community in the city whose id arrives as the "id" extra. RoomProcessor
 * loads the communities in the background as sections, each a CommunityNewModel holding a list of
 * communities. They are shown in a PinnedHeaderListView through TestSectionedAdapter. Tapping a
 * community returns result code 20 to the caller with its id, its name and the unchanged "type"
 * extra, then closes the screen.
 */
package com.lanvalix.community.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.database.model.CommunityNewModel;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;

import java.util.ArrayList;

public class ActSelectCommunity extends Activity implements View.OnClickListener{
	private int type;
	private PinnedHeaderListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_activity);
		// getExtras() must be non-null, so the caller has to supply the city id.
		long cityId=getIntent().getExtras().getLong("id");
		// Defaults to -1 when absent; it is only passed back in the result, never interpreted
		// here.
		type=getIntent().getIntExtra("type", -1);
		init();
		doGetCommunityList(cityId);
	}
	private void init() {
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.please_choose_community));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		listView=(PinnedHeaderListView)findViewById(R.id.pinnedListView);
	}
	private void doGetCommunityList(final long cityId){
		new PostGetTask<ArrayList<CommunityNewModel>>(this,R.string.loading,R.string.faile,false,true,false){

			@Override
			protected ArrayList<CommunityNewModel> doBackgroudJob() throws Exception {
				return RoomProcessor.getInstance().getCommunityListNew(getBaseContext(), cityId);
			}

			@Override
			protected void doPostJob(Exception exception,
					ArrayList<CommunityNewModel> result) {
				// An empty or failed load sets no adapter, so the list stays blank.
				if(exception==null && result!=null && result.size()>0){
					updataView(result);
				}
			}
			
		}.execute();
	}
	protected void updataView(final ArrayList<CommunityNewModel> result) {
		TestSectionedAdapter sectionedAdapter = new TestSectionedAdapter(result);
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int section, int position, long id) {
				Intent intent=new Intent(ActSelectCommunity.this,ActAddRoom.class);
				// section indexes the outer result list and position the communities within that
				// section; each entry is cast to Community to read its id and name.
				intent.putExtra("id", ((Community) result.get(section).getCommunities().get(position)).getId());
				intent.putExtra("name", ((Community) result.get(section).getCommunities().get(position)).getName());
				intent.putExtra("type", type);
				// The caller must check result code 20 to read the chosen community from this
				// intent.
				setResult(20, intent);
				finish();
			}

			// Taps on section headers are ignored.
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id) {
				
			}
			
		});
		
        listView.setAdapter(sectionedAdapter);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_left:
			finish();
			break;
		}
	}
}
