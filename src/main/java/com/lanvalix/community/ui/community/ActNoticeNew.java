/*
 * Lists the community's notices from NoticeProcessor in an in-memory list shared by the activity
 * and its adapter. onCreate starts two loads: doRefreshNew through PostGetTask, which runs again
 * on every onResume, and doRefresh through RefreshTask, which also drives the list header. The
 * footer starts doLoadMore through LoadMoreTask. Each load changes the shared info list and then
 * either sets a new MultiAdapter or notifies the existing one, while requeryCursor and
 * updateFootView share beforeAll to set the footer state. Tapping a row passes the whole Notice to
 * ActNoticeDetail, and both the title button and the back key return to ActMainTabs.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Notice;
import com.lanvalix.community.database.processor.NoticeProcessor;
import com.lanvalix.community.http.asynctask.LoadMoreTask;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.http.asynctask.RefreshTask;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.widget.LoadableListView;
import com.lanvalix.community.utils.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Notice list backed by an in-memory list of Notice objects from refreshNotice. Pull-to-refresh
 * replaces the rows with the newest page and load-more adds the older page below them.
 */
public class ActNoticeNew extends Activity {
    private LoadableListView list;

    private boolean beforeAll;
    private Notice notice;
    /**
     * Every MultiAdapter is handed this same list object, so clearing or extending it here changes
     * what the adapter shows once the adapter is notified.
     */
    private ArrayList<Notice> info = new ArrayList<Notice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.notice));
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaving this screen starts ActMainTabs explicitly before finishing, the same as
                // the back key does in onKeyDown.
                Intent intent = new Intent(ActNoticeNew.this, ActMainTabs.class);
                startActivity(intent);
                finish();
            }
        });

        list = (LoadableListView) findViewById(R.id.list);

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

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int postion,
                                    long id) {
                if (postion != 0) {
                    // The header-wrapping adapter reports id -1 for rows that are not adapter
                    // items, such as a footer added by the list, so taps on those rows are only
                    // logged.
                    if (id == -1) {
                        Log.v("notice", "对啊对啊我是footview");
                    } else {
                        Log.v("notice", postion + "");
                        // The wrapping adapter subtracts the one header row before calling
                        // getItem, so position 1 gives info.get(0). The Notice is passed whole as
                        // a serializable extra.
                        notice = (Notice) ((Adapter) parent.getAdapter()).getItem(postion);
                        Intent intent = new Intent(ActNoticeNew.this,
                                ActNoticeDetail.class);
                        intent.putExtra("Notice", notice);
                        startActivity(intent);
                    }
                }

            }
        });

        // Both loads fetch the first page through refreshNotice and each replaces info, so
        // whichever finishes later decides the rows shown.
        doRefreshNew();
        doRefresh();
    }

    private void doRefreshNew() {
        new PostGetTask<ArrayList<Notice>>(this) {
            @Override
            protected ArrayList<Notice> doBackgroudJob() throws Exception {
                return NoticeProcessor.getInstance().refreshNotice(ActNoticeNew.this,
                        Cookies.getCommunityId(), Cookies.getUserId());
            }

            @Override
            protected void doPostJob(Exception e, ArrayList<Notice> result) {

                // An empty page or a failed call leaves the shown rows as they are. A non-empty
                // page replaces them, and a new adapter is set on the list.
                if (e == null && result.size() > 0) { // 当成功刷新到数据时候

                    info.clear();
                    info.addAll(result);
                    myAdapter = new MultiAdapter(ActNoticeNew.this, info);

                    list.setAdapter(myAdapter);
                    index = result.size();

                }

            }
        }.execute();
    }

    private void doRefresh() {
        new RefreshTask(this) {
            private ArrayList<Notice> notices;

            // Reads notices, which doGetNetRefresh fills in the background, so this may only run
            // after that method has returned.
            @Override
            public void doRequeryCursor() {
                requeryCursor();
                // the newest page replaces the shown rows
                info.clear();
                info.addAll(notices);
                showNotices();
            }

            @Override
            public void doOnRefreshFinish() {
                list.onRefreshComplete();
                updateFootView();
            }

            @Override
            public int doGetNetRefresh() throws Exception {
                // new ArrayList copies the returned page, so later changes to info never touch the
                // list NoticeProcessor returned. The page size is returned as the count.
                notices = new ArrayList<Notice>(NoticeProcessor.getInstance().refreshNotice(ActNoticeNew.this,
                        Cookies.getCommunityId(), Cookies.getUserId()));
                return notices.size();
            }

        }.execute();
    }

    protected void doLoadMore() {
        new LoadMoreTask(this) {
            private ArrayList<Notice> notices;

            @Override
            protected void doUpdateFootView() {
                updateFootView();
            }

            @Override
            protected void doRequeryCursor() {
                requeryCursor();
                // the older page goes below the shown rows
                info.addAll(notices);
                showNotices();
            }

            @Override
            protected int doGetNetLoadMore() throws Exception {
                int count = NoticeProcessor.getInstance().loadMore(ActNoticeNew.this,
                        Cookies.getCommunityId(), Cookies.getUserId());
                // getMoreList is read right after loadMore on the same background thread and kept
                // for doRequeryCursor, which appends it below the shown rows.
                notices = NoticeProcessor.getInstance().getMoreList();
                return count;
            }
        }.execute();

    }

    /**
     * Only latches beforeAll: after isBeforeAll first returns true, it is not called again and
     * nothing resets the flag, so the footer stays in state 3.
     */
    public void requeryCursor() {
        if (!beforeAll) {
            beforeAll = NoticeProcessor.getInstance().isBeforeAll(this);
        }
    }

    /**
     * Shows info: the first time through a new adapter, later by telling the adapter.
     */
    private void showNotices() {
        if (myAdapter == null) {
            myAdapter = new MultiAdapter(this, info);
            list.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }

    protected void updateFootView() {
        if (list != null) {
            if (beforeAll) {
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
        // Reloads the first page each time this screen comes back. Because onResume follows
        // onCreate, the first start runs this load twice.
        doRefreshNew();

    }

    private int index;
    private MultiAdapter myAdapter;

    /**
     * Reads rows straight from the list it was given, so after notifyDataSetChanged it reflects
     * any change made to info.
     */
    class MultiAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<Notice> datalist;

        public MultiAdapter(Context mContext, ArrayList<Notice> datalist) {
            this.datalist = datalist;
            this.mContext = mContext;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_item_list_notice_new, null);
                viewHolder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_notice_content);
                viewHolder.isRead = (ImageView) convertView.findViewById(R.id.IsRead);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvSummary.setText(datalist.get(position).getTitle());
            viewHolder.tvContent.setText(datalist.get(position).getSummary());
            viewHolder.tvTime.setText(DateUtils.getInstance(mContext)
                    .getIntellegentDateString(datalist.get(position).getUpdateTime()));

            int type = datalist.get(position).getNoticeType();
            String str = "";

            // Each notice type from 1 to 5 maps to a fixed label. Any other value shows an empty
            // string, so a recycled row never keeps the previous row's label.
            if (type == 1) {

                str = "紧急通知";
            } else if (type == 2) {
                str = "通知";
            } else if (type == 3) {
                str = "温馨提示";
            } else if (type == 4) {
                str = "公告";
            } else if (type == 5) {
                str = "资讯";
            }
            viewHolder.tvType.setText(str);

            // unread notices show the marker
            int readType = datalist.get(position).getType();
            // Unread uses VISIBLE and read uses INVISIBLE, which keeps the marker's space in the
            // row layout either way.
            if (readType == 0) {
                viewHolder.isRead.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isRead.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Swaps in another list; from then on the adapter no longer follows info.
         */
        public void updateListView(ArrayList<Notice> data) {
            datalist = data;
            this.notifyDataSetChanged();
        }

        class ViewHolder {
            TextView tvSummary;
            TextView tvTime;
            TextView tvType;
            TextView tvContent;
            public ImageView isRead;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so a notice row's id is 0 or more and never -1, which
            // the click listener relies on to tell footer taps apart.
            return position;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ActNoticeNew.this, ActMainTabs.class);
            startActivity(intent);
            finish();

            // The transition is set right after finish so it applies to leaving this screen.
            // Returning true stops the default back handling from also running.
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            return true;
        }
        // Every other key goes on to the default Activity
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
