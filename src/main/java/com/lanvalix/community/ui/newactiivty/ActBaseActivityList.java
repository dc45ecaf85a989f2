/*
 * Base for paged list screens. onCreate inflates the layout and sets the title text from the
 * subclass. It then routes the list's pull-to-refresh, footer clicks and item clicks to abstract
 * hooks. Because setTitle runs inside this onCreate, it is called before any code a subclass
 * places after super.onCreate, so it must not rely on fields set there.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.LoadableListView;

public abstract class ActBaseActivityList extends Activity implements View.OnClickListener {
	protected LoadableListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communitynew);
		((TextView) findViewById(R.id.tv_title)).setText(setTitle());
		
		list = (LoadableListView) findViewById(R.id.list);
		initDate();
		list.setHeaderViewListener(new LoadableListView.HeaderViewListener() {
			
			@Override
			public void onRefresh() {
				doRefresh();
				
			}
		});
		list.setFootViewListener(new LoadableListView.FootViewListener() {
			
			@Override
			public void onClick() {
				doLoadMore();
				
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView wraps its adapter in HeaderViewListAdapter when header or footer views
				// are present. This cast relies on that wrapping, and the position it passes on
				// counts header rows too.
				ActBaseActivityList.this.onItemClick((HeaderViewListAdapter) parent.getAdapter(), position, id);
				
			}
		});


	}
	
	protected abstract void onItemClick(HeaderViewListAdapter parent,
			int position, long id);
	
	protected abstract String setTitle();

	private void initDate() {
		
	}
	protected abstract void doRefresh();
	protected abstract void doLoadMore();
}
