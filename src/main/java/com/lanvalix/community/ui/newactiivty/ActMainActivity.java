/*
 * Shows a paged list of community activities with two tabs (all and personal), a filter screen and
 * a release screen. Pages are fetched in PostGetTask background jobs from
 * ComplainAndRepairProcessor. doRefresh loads page 1 and replaces the list, while doLoadMore
 * appends the page held in sum. Both loaders then set the footer from beforeAll. The loaders, the
 * adapter and item clicks all share activityNewModels. Each onResume calls reloadView, which
 * clears the data and resets paging, so returning from another screen reloads with the current
 * type, timeid and typeid.
 */
package com.lanvalix.community.ui.newactiivty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.Model.ActivityNewModel;
import com.lanvalix.community.ui.newactiivty.Model.CommunityNewModel;
import com.lanvalix.community.ui.widget.LoadableImageView;

import java.util.ArrayList;

public class ActMainActivity extends ActBaseActivityList {
    private Button btn_release,
            btn_myoder_page_all,
            btn_myoder_page_waitpay;
    private Myadapter myAdapter;
    private LinearLayout myoder_linearlayout;
    private ArrayList<ActivityNewModel> activityNewModels = new ArrayList<ActivityNewModel>();

    /**
     * Holds the next page number to request. A successful refresh of page 1 sets it to 2, and each
     * non-empty load-more page adds 1.
     */
    private int sum = 1;// 当前加载的页数
    /**
     * Set only when sum passes the server's total page count. updateFootView reads it to pick the
     * footer state.
     */
    private boolean beforeAll = false;// 加载完所有的数据则此变量为true
    /**
     * Sent to the server as the list type: 2 on the all tab (the default), 1 on the personal tab.
     */
    private int type = 2;
    /**
     * timeid and typeid are filter values returned by the filter screen. They stay empty until a
     * filter result arrives and are kept across tab switches.
     */
    private String timeid = "";
    private String typeid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_release = (Button) findViewById(R.id.btn_release);
        btn_release.setOnClickListener(this);
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(this);
        findViewById(R.id.btn_title_right).setVisibility(View.VISIBLE);
        (((Button) findViewById(R.id.btn_title_right))).setBackgroundResource(R.drawable.sx_pic);
        findViewById(R.id.btn_title_right).setOnClickListener(this);
        myoder_linearlayout = (LinearLayout) findViewById(R.id.myoder_linearlayout);
        btn_myoder_page_all = (Button) findViewById(R.id.btn_myoder_page_all);
        btn_myoder_page_all.setOnClickListener(this);
        btn_myoder_page_waitpay = (Button) findViewById(R.id.btn_myoder_page_waitpay);
        btn_myoder_page_waitpay.setOnClickListener(this);
        // The all tab starts highlighted to match the default type of 2.
        btn_myoder_page_all.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    protected String setTitle() {
        return getString(R.string.serve_activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_myoder_page_waitpay:// 个人活动
                // The personal tab hides the release button, and the all tab shows it again before
                // reloading with its own type.
                btn_release.setVisibility(View.GONE);
                myoder_linearlayout.setBackgroundResource(R.drawable.myorder_title_left);
                btn_myoder_page_waitpay.setTextColor(getResources().getColor(R.color.text_color));
                btn_myoder_page_all.setTextColor(Color.BLACK);
                type = 1;
                reloadView();
                break;
            case R.id.btn_myoder_page_all:// 全部活动
                myoder_linearlayout.setBackgroundResource(R.drawable.myorder_title_right);
                btn_myoder_page_all.setTextColor(getResources().getColor(R.color.text_color));
                btn_myoder_page_waitpay.setTextColor(Color.BLACK);
                btn_release.setVisibility(View.VISIBLE);
                type = 2;
                reloadView();
                break;
            case R.id.btn_release:// 发布活动
                Intent intent = new Intent(ActMainActivity.this, ActReleaseNewActivity.class);
                // Neither request code is checked in onActivityResult. The list reload on return
                // comes from onResume.
                startActivityForResult(intent, 230);
                break;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:// 筛选
                Intent intent1 = new Intent(ActMainActivity.this, ActSelectTypeActivityNew.class);
                startActivityForResult(intent1, 120);
                break;
            default:
                break;
        }
    }

    /**
     * 列表刷新
     */
    private void reloadView() {
        // Clearing and notifying first stops rows from the previous tab or filter from staying
        // visible while the new page loads.
        activityNewModels.clear();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        // Resetting sum and beforeAll makes the next load start from page 1 with the footer in its
        // not-finished state.
        sum = 1;
        beforeAll = false;
        list.refreshFromApp();

    }

    @Override
    protected void doRefresh() {
        // Refresh always asks for page 1 with 15 items per page. sum only advances inside the
        // result handler, and only on a non-empty page.
        doOurRefresh(1, 15, type, timeid, typeid);
    }

    @Override
    protected void doLoadMore() {
        // Load more asks for the page number currently in sum, with the same page size and the
        // current filters.
        doOurLoadMore(sum, 15, type, timeid, typeid);
    }

    /**
     * 下拉刷新
     */
    protected void doOurRefresh(final int sum, final int size, final int type, final String timeType,
                                final String actyType) {
        new PostGetTask<CommunityNewModel>(this, R.string.loading, R.string.fail_refresh,
                false, false, false) {
            @Override
            protected CommunityNewModel doBackgroudJob() throws Exception {
                return ComplainAndRepairProcessor.getInstance().getCommunityAcitivityList(sum, size, type,
                        timeType, actyType);
            }

            @Override
            protected void doPostJob(Exception ex, CommunityNewModel result) {
                // On an exception, a null result or an empty page, the current rows stay as they
                // are. The footer is still updated and the refresh indicator still stopped.
                if (ex == null && result != null) {
                    if (result.getActivityNewModels().size() > 0) {
                        activityNewModels.clear();
                        beforeAll = false;
                        // The parameter sum shadows the field, so the field is qualified. Example:
                        // refresh of page 1 sets sum to 2, and a total page string of "1" makes 2
                        // > 1, so beforeAll becomes true.
                        ActMainActivity.this.sum = sum + 1;
                        // getTotalPage returns a string, which Integer.valueOf parses before the
                        // comparison.
                        if (ActMainActivity.this.sum > Integer.valueOf(result.getTotalPage())) {
                            beforeAll = true;
                        }
                        for (ActivityNewModel model : result.getActivityNewModels()) {
                            activityNewModels.add(model);
                        }
                        showActivities();
                    }
                }
                updateFootView();
                // Only the refresh path ends the pull-down indicator. The load-more handler below
                // does not call onRefreshComplete.
                list.onRefreshComplete();

            }
        }.execute();
    }

    /**
     * 上拉加载更多
     */
    protected void doOurLoadMore(final int sum, final int size, final int type, final String timeType,
                                 final String actyType) {
        new PostGetTask<CommunityNewModel>(this, R.string.loading, R.string.fail_refresh,
                false, false, false) {
            @Override
            protected CommunityNewModel doBackgroudJob() throws Exception {
                return ComplainAndRepairProcessor.getInstance().getCommunityAcitivityList(sum, size, type,
                        timeType, actyType);
            }

            @Override
            protected void doPostJob(Exception ex, CommunityNewModel result) {
                if (ex == null && result != null) {
                    if (result.getActivityNewModels().size() > 0) {
                        // New rows are appended without clearing. Example: with a total of 3
                        // pages, loading page 2 makes sum 3 (not greater than 3), and loading page
                        // 3 makes sum 4, which marks all pages as loaded.
                        ActMainActivity.this.sum++;
                        if (ActMainActivity.this.sum > Integer.valueOf(result.getTotalPage())) {
                            beforeAll = true;
                        }
                        for (ActivityNewModel model : result.getActivityNewModels()) {
                            activityNewModels.add(model);
                        }
                        showActivities();
                    }
                }
                updateFootView();
            }
        }.execute();
    }

    /**
     * The first non-empty result creates the adapter and attaches it to the list. Later results
     * only notify it, because it reads activityNewModels directly.
     */
    private void showActivities() {
        if (myAdapter == null) {
            myAdapter = new Myadapter();
            list.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }

    protected void updateFootView() {
        if (list != null) {
            if (beforeAll) {
                // 3 is used once every page has been loaded, and 0 while more pages remain.
                list.changeFootViewByState(3);
            } else {
                list.changeFootViewByState(0);
            }
        }
    }

    @Override
    protected void onItemClick(HeaderViewListAdapter l, int position, long id) {
        // position counts the list's header row, so the model index is position - 1. For example,
        // position 1 opens the first activity.
        if (position <= activityNewModels.size()) {
            Intent intent = new Intent(ActMainActivity.this, ActDetailNewActivity.class);
            intent.putExtra("activityid", activityNewModels.get(position - 1).getId());
            intent.putExtra("isUser", false);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 130 with data carries filter values. The list is not reloaded here,
        // because onResume runs afterward and calls reloadView with the new values.
        if (data != null && resultCode == 130) {
            typeid = data.getExtras().getString("typeid");
            timeid = data.getExtras().getString("timeid");
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume loads the list on first start and after returning from the
        // detail, release or filter screens.
        reloadView();
        super.onResume();
    }

    class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return activityNewModels.size();
        }

        @Override
        public Object getItem(int position) {
            return activityNewModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, because the models expose no numeric key here.
            return position;
        }

        /**
         * Picture per activity type, indexed by actyType - 1. Type "1" maps to the first entry,
         * and the 13 entries cover types 1 to 13.
         */
        private int[] arrayPics = new int[]{
                R.drawable.pingche_main,
                R.drawable.pinlvyou_main,
                R.drawable.pingge_main,
                R.drawable.pinshangpin_main,
                R.drawable.pinjianshen_main,
                R.drawable.pingguangchangwu_main,
                R.drawable.pinchongwu_main,
                R.drawable.pinqiulei_main,
                R.drawable.pinpaobu_main,
                R.drawable.pinqipai_main,
                R.drawable.pingchihuo_main,
                R.drawable.pintiaozao_main,
                R.drawable.pinqita_mian,
        };

        @Override
        public View getView(final int postion, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row inflates its layout and stores its views in a
            // ViewHolder tag, and a reused row reads them back instead of calling findViewById
            // again.
            ViewHolder holder = null;
            View rowView = convertView;
            if (rowView == null) {
                rowView = View.inflate(ActMainActivity.this, R.layout.layout_main_activity_list_item, null);
                holder = new ViewHolder();
                holder.activityPic = (LoadableImageView) rowView.findViewById(R.id.img_avatar_center);
                holder.tvCompanyName = (TextView) rowView.findViewById(R.id.tv_companyname);
                holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_activitytitle);
                holder.tvActivityAddress = (TextView) rowView.findViewById(R.id.tv_activity_address);
                holder.tvActivityTime = (TextView) rowView.findViewById(R.id.tv_activity_time);
                holder.tvActivityNumber = (TextView) rowView.findViewById(R.id.tv_attend_number);
                holder.tvActivityLestNumber = (TextView) rowView.findViewById(R.id.tv_attend_lest_number);
                holder.tvActivityOption = (TextView) rowView.findViewById(R.id.tv_activity_option);
                holder.tvActivityHot = (TextView) rowView.findViewById(R.id.tv_activity_hot);
                holder.tvActivityFree = (TextView) rowView.findViewById(R.id.tv_activity_free);
                holder.tvActivityToday = (TextView) rowView.findViewById(R.id.tv_activity_today);
                holder.imageStart = (ImageView) rowView
                        .findViewById(R.id.list_item_start_pic);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }


            // actyType is a string parsed to an int before the lookup. A value outside 1 to 13
            // would index outside the array.
            holder.activityPic.setBackgroundResource(arrayPics[Integer.valueOf(activityNewModels.get(postion)
                    .getActyType()) - 1]);

            // "1" labels the platform, "2" the property company. "0" hides it.
            // Other values leave the recycled row's state.
            if (activityNewModels.get(postion).getIsPingtai().equals("1")) {
                holder.tvCompanyName.setText("[平台活动]");
                holder.tvCompanyName.setVisibility(View.VISIBLE);
            } else if (activityNewModels.get(postion).getIsPingtai().equals("2")) {
                holder.tvCompanyName.setText("[物业公司]");
                holder.tvCompanyName.setVisibility(View.VISIBLE);
            } else if (activityNewModels.get(postion).getIsPingtai().equals("0")) {
                holder.tvCompanyName.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(activityNewModels.get(postion).getTitle());
            holder.tvActivityAddress.setText(" " + activityNewModels.get(postion).getAddress());
            holder.tvActivityTime.setText(" " + activityNewModels.get(postion).getTime());
            holder.tvActivityNumber.setText(" " + activityNewModels.get(postion).getNum());
            holder.tvActivityLestNumber.setText(getString(R.string.str_attend_number_last, activityNewModels
                    .get(postion).getLowNum()));

            holder.tvActivityOption.setText(" " + activityNewModels.get(postion).getCommentNum());
            // Only "1" shows the hot label, and any other value hides it, so recycled rows never
            // keep a stale label.
            if (activityNewModels.get(postion).getHot().equals("1")) {
                holder.tvActivityHot.setVisibility(View.VISIBLE);
                holder.tvActivityHot.setText("热门");
            } else {
                holder.tvActivityHot.setVisibility(View.GONE);
            }
            // The text "免费" gets the bg_bule background. Any other fee text gets layout_pick_new,
            // and the fee text itself is always shown.
            if (!activityNewModels.get(postion).getFree().equals("免费")) {
                holder.tvActivityFree.setBackgroundResource(R.drawable.layout_pick_new);
            } else {
                holder.tvActivityFree.setBackgroundResource(R.drawable.bg_bule);
            }
            holder.tvActivityFree.setText(activityNewModels.get(postion).getFree());
            // Only "1" shows the today label. Otherwise the label is hidden.
            if (activityNewModels.get(postion).getToday().equals("1")) {
                holder.tvActivityToday.setVisibility(View.VISIBLE);
                holder.tvActivityToday.setText("今天");
            } else {
                holder.tvActivityToday.setVisibility(View.GONE);
            }

            // Statuses 1, 2 and 3 select the not-started, in-progress and ended pictures. Any
            // other value leaves whatever picture the recycled row had.
            if (activityNewModels.get(postion).getActyStatus().equals("1")) {
                holder.imageStart.setBackgroundResource(R.drawable.unbegin_pic);
            } else if (activityNewModels.get(postion).getActyStatus().equals("2")) {
                holder.imageStart.setBackgroundResource(R.drawable.doing_pic);
            } else if (activityNewModels.get(postion).getActyStatus().equals("3")) {
                holder.imageStart.setBackgroundResource(R.drawable.end_pic);
            }

            return rowView;
        }
    }

    /**
     * Caches one row's views so getView can rebind recycled rows without looking them up again.
     */
    class ViewHolder {
        TextView tvCompanyName;
        TextView tvTitle;
        TextView tvActivityAddress;
        TextView tvActivityTime;
        TextView tvActivityNumber;
        TextView tvActivityLestNumber;
        TextView tvActivityOption;
        TextView tvActivityHot;
        TextView tvActivityFree;
        TextView tvActivityToday;
        LoadableImageView activityPic;
        ImageView imageStart;
    }
}
