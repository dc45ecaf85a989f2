/*
 * Base Activity for the payment record screens. It loads layout_life_record, finds the
 * LoadableListView, and sends three kinds of list events to abstract hooks: pull-to-refresh goes
 * to doRefresh, a footer tap goes to doLoadMore, and a row tap goes to onItemClick. Subclasses
 * provide those three hooks and fill the list. The view click handler is left empty for them to
 * override.
 */
package com.lanvalix.community.ui.lifepayment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.LoadableListView;

/**
 * 缴费记录Activity的基类
 */
public abstract class ActBaseMainRecord extends Activity implements View.OnClickListener {
	/**
	 * Protected so subclasses can set the adapter and finish refresh or load-more on this list.
	 */
	protected LoadableListView list;  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.layout_life_record);
    	list = (LoadableListView)findViewById(R.id.record_list);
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
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				// Casts the list's adapter to HeaderViewListAdapter, so the list must be wrapped
				// with header or footer views. The position is passed on unchanged and still
				// counts header rows.
				ActBaseMainRecord.this.onItemClick((HeaderViewListAdapter) parent.getAdapter(), position, id);
				
			}
		});
    }
    
    /**
     * Empty default; subclasses that register this Activity as a click listener override it.
     */
    @Override
    public void onClick(View v) {
    }
    
    protected abstract void doLoadMore();
    
    protected abstract void doRefresh();
    
    protected abstract void onItemClick(HeaderViewListAdapter adapter,int pos,long id);
    
}
