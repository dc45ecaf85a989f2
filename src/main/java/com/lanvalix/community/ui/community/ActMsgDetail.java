/*
 * Shows one complaint or repair record, its current status and its list of handling tasks.
 * onCreate reads the extras "type", "from" and "id", relabels the text for repairs, resolves the
 * complaint id, then starts two independent PostGetTask jobs. The first refreshes the local record
 * table, then asks the server for the record's status and calls updateViews. updateViews reads the
 * refreshed local record and fills the fields, status label and picture grid. The second job
 * refreshes the tasks for the complaint id and lists them from the content provider, newest update
 * first, with a checkbox that clears or rebuilds that list. At status 6 a button leads to the
 * matching evaluation screen.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.dao.ComplainRecordDao;
import com.lanvalix.community.database.model.ComplainRecord;
import com.lanvalix.community.database.model.ProcessTask;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.database.processor.ProcessTaskProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.TimeUtil;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 消息内容
 */
public class ActMsgDetail extends Activity implements View.OnClickListener {
    private String msgId;

    private String complainId;

    private TextView tvState;

    private Button btnNext;

    private int type;

    private LinearLayout llTaskContainer;

    private GridView gridView;

    private List<String> picArray = new ArrayList<String>();

    /**
     * Taken from the "type" extra; 2 means a repair, and any other value keeps the complaint
     * wording and evaluation screen.
     */
    private int iscompa = -1;

    /**
     * Taken from the "from" extra; 1 means "id" is a local message id to look up, and any other
     * value means it is already the complaint id.
     */
    private int from = 1;

    private String userTelephone;

    /**
     * Status string from the server; when set, it takes precedence over the locally stored type.
     */
    private String resultstr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_detail);

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.detail));
        findViewById(R.id.btn_title_left).setOnClickListener(this);
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);

        iscompa = getIntent().getIntExtra("type", -1);

        from = getIntent().getIntExtra("from", 1);

        msgId = getIntent().getStringExtra("id");

        llTaskContainer = (LinearLayout) findViewById(R.id.ll_process_task);

        if (iscompa == 2) {
            ((TextView) findViewById(R.id.tv_msg_detail_content)).setText("报修内容");
            ((TextView) findViewById(R.id.tv_msg_detail_name)).setText("报修人信息");
            ((TextView) findViewById(R.id.act_msg_detail_bianhao)).setText("报修编号");
        }

        gridView = (GridView) findViewById(R.id.gridView);

        ComplainRecord info = null;

        if (from == 1) {
            // When the local lookup finds nothing, complainId stays null and the task refresh
            // started below runs with null.
            info = ComplainRecordDao.getInstance().query(this, msgId);
        } else {
            complainId = msgId;
        }

        if (info != null) {
            complainId = info.getId();
        }

        // Both jobs start here without waiting on each other, so the task list may appear before
        // or after the record fields.
        doRefresh();

        doGetProcessTask();

    }

    /**
     * 刷新获取消息
     */
    private void doRefresh() {
        new PostGetTask<Integer>(this, R.string.loading, R.string.faile, false, true, false) {

            @Override
            protected Integer doBackgroudJob() throws Exception {
                return ComplainAndRepairProcessor.getInstance().refreshComplainAndRepaireRecord(getBaseContext(), 0);
            }

            @Override
            protected void doPostJob(Exception e, Integer result) {
                // The status request is chained after the refresh so that updateViews, which reads
                // the local table, sees the refreshed record.
                if (e == null && result != null) {
                    doGetStatus();
                }
            }
        }.execute();

    }

    /**
     * 刷新界面
     */
    private void updateViews() {
        // The record is read again by msgId rather than reused from onCreate; if it is missing,
        // the screen closes.
        ComplainRecord info = ComplainRecordDao.getInstance().query(this, msgId);
        if (info != null) {
            type = info.getType();
            complainId = info.getId();
            userTelephone = info.getUserTelephone();

            ((TextView) findViewById(R.id.tv_user_name)).setText(info.getUserName());
            ((TextView) findViewById(R.id.tv_user_telephone)).setText(userTelephone);
            ((TextView) findViewById(R.id.tv_number)).setText(info.getSerialNumber());
            ((TextView) findViewById(R.id.tv_room_full_name)).setText(info.getRoomFullName());
            ((TextView) findViewById(R.id.tv_content)).setText(info.getContent());
            btnNext = (Button) findViewById(R.id.btn_next);
            tvState = (TextView) findViewById(R.id.tv_state);
            ((TextView) findViewById(R.id.tv_gap)).setText(TimeUtil.getGapHourNumber(info.getCreateTime())
                    + getString(R.string.hour));
            findViewById(R.id.btn_next).setOnClickListener(this);
            findViewById(R.id.btn_call).setOnClickListener(this);

            // A server status such as "6" wins; without one, the local type is used. resultstr
            // must be a decimal integer or Integer.valueOf throws.
            int j = 0;
            if (resultstr != null) {
                j = Integer.valueOf(resultstr);
            } else {
                j = info.getType();
            }
            // Only status 6 reveals the evaluation button; this method does not hide it again.
            if (j == 6) {
                btnNext.setVisibility(View.VISIBLE);
            }

            CheckBox cb = (CheckBox) findViewById(R.id.cb_switch);
            // Checked hides the task rows, and unchecked rebuilds them from the provider.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        hideTasks();
                    } else {
                        showTasks();
                    }
                }
            });

            // Values outside 2 to 8 leave the state label unchanged.
            switch (j) {
                case 2:
                    tvState.setText(getString(R.string.state_assigned));
                    break;
                case 3:
                    tvState.setText(getString(R.string.state_preprocess));
                    break;
                case 4:
                    tvState.setText(getString(R.string.state_process));
                    break;
                case 5:
                    tvState.setText(getString(R.string.state_processed));
                    break;
                case 6:
                    tvState.setText(getString(R.string.state_visited));
                    break;
                case 7:
                    tvState.setText(getString(R.string.state_visited2));
                    break;
                case 8:
                    tvState.setText(getString(R.string.state_finished));
                    break;
            }

            // Pictures are stored as one '#'-joined string, so "a.jpg#b.jpg" gives two entries;
            // the stored value must not be null.
            picArray = Arrays.asList(info.getPictures().split("#"));

            // An empty string splits to a single empty entry, so requiring a first entry longer
            // than one character leaves the grid without an adapter when there are no pictures.
            if (picArray.size() > 0 && picArray.get(0).length() > 1) {
                AdapterGridView adapter = new AdapterGridView(this, picArray);
                adapter.setShowFalse();
                gridView.setAdapter(adapter);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_call:
                if (!TextUtils.isEmpty(userTelephone)) {
                    // ACTION_CALL dials directly and needs the CALL_PHONE permission; an empty
                    // number does nothing.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + userTelephone)));
                }
                break;

            case R.id.btn_next:
                Intent intent = null;

                // Type 2 evaluates a repair; any other type keeps to the complaint labels above.
                if (iscompa == 2) {
                    intent = new Intent(this, ActEvaluate.class);
                } else {
                    intent = new Intent(this, ActEvaluateComplain.class);
                }

                // The evaluation screens receive the same id this screen was opened with, and this
                // screen closes so back navigation skips it.
                intent.putExtra("id", msgId);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 获取当前投诉信息
     */
    private void doGetStatus() {
        new PostGetTask<String>(this, R.string.loading, R.string.faile, false, true, false) {
            @Override
            protected String doBackgroudJob() throws Exception {
                return ProcessTaskProcessor.getInstance().doGetStatus(complainId);
            }

            @Override
            protected void doPostJob(Exception e, String result) {
                if (e == null && result != null) {
                    resultstr = result;
                    updateViews();
                }
            }
        }.execute();

    }

    /**
     * 获取投诉的任务列表
     */
    private void doGetProcessTask() {
        new PostGetTask<Integer>(this, R.string.loading, R.string.faile, false, true, false) {

            @Override
            protected Integer doBackgroudJob() throws Exception {
                // Uses the complainId resolved in onCreate, since updateViews may not have run
                // yet.
                return ProcessTaskProcessor.getInstance().refreshProcessTask(ActMsgDetail.this, complainId);
            }

            @Override
            protected void doPostJob(Exception e, Integer result) {
                // A null result with no exception still counts as success, because the rows are
                // read from the local provider.
                if (e == null) {
                    // 刷新成功，显示任务列表
                    showTasks();
                } else {
                    // 刷新失败，给出提示
                    UiTools.showToast(ActMsgDetail.this, e.getMessage());
                }
            }

        }.execute();
    }

    private void hideTasks() {
        // Clears every task row; showTasks must run to rebuild them.
        llTaskContainer.removeAllViews();
    }

    protected void showTasks() {
        // Rows are matched on complainId equal to msgId and ordered by updateTime, newest first.
        // Each row is appended to whatever the container already holds.
        Cursor c = getContentResolver().query(ProcessTask.CONTENT_URI, null, "complainId=?", new String[] {
            msgId
        }, "updateTime desc");

        String[] task_type = getResources().getStringArray(R.array.task_type);

        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ViewHolder viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(this);
                View convertView = inflater.inflate(R.layout.layout_item_process_task, null);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.img = (LoadableImageView) convertView.findViewById(R.id.img_item);

                convertView.setTag(viewHolder);

                String content = c.getString(c.getColumnIndex("content"));
                long createTime = c.getLong(c.getColumnIndex("createTime"));
                String picture = c.getString(c.getColumnIndex("picture"));
                int type = c.getInt(c.getColumnIndex("type"));

                viewHolder.tvContent.setText(content);
                // The stored type is used as an index into the task_type string array, so it must
                // lie within that array's bounds.
                viewHolder.tvStatus.setText(task_type[type]);
                viewHolder.tvTime.setText(TimeUtil.convertLongToFormatString(createTime, "MM-dd HH:mm"));

                if (TextUtils.isEmpty(picture)) {
                    viewHolder.img.setVisibility(View.GONE);
                } else {
                    viewHolder.img.load(ConstantsUtil.getFileServerUrl(picture));
                    viewHolder.img.setVisibility(View.VISIBLE);
                    // The raw picture path, not the full server URL, is stored as the tag and
                    // later sent to the large-picture screen.
                    viewHolder.img.setTag(picture);
                }

                viewHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToLargerPic((String) v.getTag());
                    }

                });

                llTaskContainer.addView(convertView);

                c.moveToNext();
            }
            // The cursor is closed both after filling rows and when it is empty.
            c.close();
            return;
        }
        if (c != null) {
            c.close();
        }
    }

    private void goToLargerPic(String url) {
        // An empty tag, as on rows without a picture, opens nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(this, ActPicLarge.class);
            i.putExtra("picture", url);
            startActivity(i);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same Umeng visit timing as in onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Groups one task row's child views; it is attached to the row as its tag.
     */
    private class ViewHolder {
        private TextView tvContent;

        private TextView tvStatus;

        private TextView tvTime;

        private LoadableImageView img;
    }
}
