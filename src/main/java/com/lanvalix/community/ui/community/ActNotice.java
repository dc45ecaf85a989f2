/*
 * Shows the community's notices in a pull-to-refresh list read from the Notice content provider,
 * newest updateTime first. onCreate wires the header's refresh to doRefresh and the footer's
 * load-more to doLoadMore. These run RefreshTask and LoadMoreTask against NoticeProcessor, using
 * the community and user ids from Cookies. Both tasks call back into requeryCursor and
 * updateFootView, which share the beforeAll flag to switch the footer state. Tapping a row opens
 * ActNoticeDetail with that row's _id, and MultiAdapter binds each cursor row into its own row
 * layout.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Notice;
import com.lanvalix.community.database.processor.NoticeProcessor;
import com.lanvalix.community.http.asynctask.LoadMoreTask;
import com.lanvalix.community.http.asynctask.RefreshTask;
import com.lanvalix.community.ui.widget.LoadableListView;
import com.lanvalix.community.utils.DateUtils;
import com.umeng.analytics.MobclickAgent;

public class ActNotice extends Activity {
    private LoadableListView list;

    /**
     * Becomes true once NoticeProcessor reports that every notice has been loaded. requeryCursor
     * never sets it back to false, so the footer stays in state 3 for the rest of this activity's
     * life.
     */
    private boolean beforeAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.notice));
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        list = (LoadableListView) findViewById(R.id.list);

        // The shared list header is reused with both of its images hidden, so only the rest of
        // that layout shows above the notices.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_list_head, null);
        ImageView imgBig = (ImageView) headView.findViewById(R.id.img);
        ImageView imgSmall = (ImageView) headView.findViewById(R.id.img_tag);
        imgBig.setVisibility(View.GONE);
        imgSmall.setVisibility(View.GONE);
        list.addHeaderView(headView);
        list.setFootViewListener(new LoadableListView.FootViewListener() {

            @Override
            public void onClick() {
                doLoadMore();
            }
        });
        list.setHeaderViewListener(new LoadableListView.HeaderViewListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
        // managedQuery hands the cursor's life cycle to the activity. Sorting by updateTime DESC
        // puts the newest notice at row 0 of the adapter.
        Cursor c = managedQuery(Notice.CONTENT_URI, null, null,
                null, "updateTime DESC");

        list.setAdapter(new MultiAdapter(this, c));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
                // position 0 is the list header
                if(postion != 0) {
                    // Because a header view was added, parent.getAdapter() is the list's
                    // header-wrapping adapter. It subtracts the one header row before reaching
                    // MultiAdapter, and CursorAdapter's getItem returns the cursor moved to that
                    // row.
                    Cursor cur = (Cursor) ((Adapter)parent.getAdapter()).getItem(postion);
                    if(cur != null) {
                        long noticeId = cur.getLong(cur.getColumnIndex("_id"));
                        Intent intent = new Intent(ActNotice.this,ActNoticeDetail.class);
                        intent.putExtra("id", noticeId);
                        startActivity(intent);
                    }
                }
            }
        });

        // The first refresh runs right after the adapter is set, so the rows already stored are
        // shown while the network call is still running.
        doRefresh();
    }

    private void doRefresh() {
        new RefreshTask(this) {
            @Override
            public void doRequeryCursor() {
                requeryCursor();
            }

            @Override
            public void doOnRefreshFinish() {
                list.onRefreshComplete();
                updateFootView();
            }

            @Override
            public int doGetNetRefresh() throws Exception {
                return NoticeProcessor.getInstance().refresh(ActNotice.this, Cookies.getCommunityId(), Cookies.getUserId());
            }

        }.execute();
    }

    protected void doLoadMore() {
        new LoadMoreTask(this) {

            @Override
            protected void doUpdateFootView() {
                updateFootView();
            }

            @Override
            protected void doRequeryCursor() {
                requeryCursor();
            }

            @Override
            protected int doGetNetLoadMore() throws Exception {
                return NoticeProcessor.getInstance().loadMore(ActNotice.this, Cookies.getCommunityId(), Cookies.getUserId());
            }
        }.execute();

    }

    /**
     * Only latches beforeAll: once NoticeProcessor.isBeforeAll returns true, it is not asked
     * again.
     */
    public void requeryCursor() {
        if(!beforeAll) {
            beforeAll = NoticeProcessor.getInstance().isBeforeAll(this);
        }
    }

    /**
     * The footer is set to state 3 once beforeAll holds and to state 0 otherwise. The null check
     * guards against a call that arrives before list is assigned.
     */
    protected void updateFootView() {
        if (list != null) { 
            if(beforeAll) {
                list.changeFootViewByState(3);
            } else {
                list.changeFootViewByState(0);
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

    /**
     * Binds cursor rows by overriding getView, so the -1 layout and the empty column mapping
     * passed to SimpleCursorAdapter are never used to build a row.
     */
    class MultiAdapter extends SimpleCursorAdapter{
        private Activity activity;

        public MultiAdapter(Activity activity, Cursor c) {
            super(activity, -1, c, new String[]{}, new int[]{});
            this.activity = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
            // is first inflated.
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_item_list_notice_new,null);
                viewHolder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Cursor c = (Cursor) getItem(position);
            String summary = c.getString(c.getColumnIndex("summary"));
            String content = c.getString(c.getColumnIndex("content"));
            long updateTime = c.getLong(c.getColumnIndex("updateTime"));
            int type = c.getInt(c.getColumnIndex("noticeType"));

            // The notice string array is indexed from 0 while noticeType counts from 1, so type 3
            // reads element 2. Types outside 1 to 5 skip setText.
            String[] noticeTypeArray = ActNotice.this.getResources().getStringArray(R.array.notice);

            viewHolder.tvSummary.setText(summary);
            viewHolder.tvContent.setText(content);
            // mContext is the context field kept by the cursor adapter base class, which here is
            // this activity.
            viewHolder.tvTime.setText(DateUtils.getInstance(mContext).getIntellegentDateString(updateTime));
            switch(type) {
                case 1:
                    viewHolder.tvType.setText(noticeTypeArray[type - 1]);
                    break;
                case 2:
                    viewHolder.tvType.setText(noticeTypeArray[type - 1]);
                    break;
                case 3:
                    viewHolder.tvType.setText(noticeTypeArray[type - 1]);
                    break;
                case 4:
                    viewHolder.tvType.setText(noticeTypeArray[type - 1]);
                    break;
                case 5:
                    viewHolder.tvType.setText(noticeTypeArray[type - 1]);
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvSummary;
            TextView tvTime;
            TextView tvType;
            TextView tvContent;
        }
    }

}
