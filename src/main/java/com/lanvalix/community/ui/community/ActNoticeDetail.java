/*
 * Shows one notice passed in as a serialized Notice extra: a title chosen by notice type, the
 * time, the content and an optional picture from the file server. Type 1 notices also show a call
 * row holding the community phone number from Cookies, and tapping that row places the call. When
 * the notice's read flag is 0, onCreate starts doGetUnReadedNotice. That method asks
 * NoticeProcessor, on a background task, to change the notice's state for the current user, and
 * shows a toast if the reply is not "1".
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Notice;
import com.lanvalix.community.database.processor.NoticeProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.MessageImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.DateUtils;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

public class ActNoticeDetail extends Activity {
    private String id;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvCall;
    private MessageImageView img;
    private TextView tvMsgTitle;
    private String[] noticeTypeArray;
    private View llCall;
    private View llMap;
    private int readType;// 0 表示未读 1表示已读
    private Notice notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });

        noticeTypeArray = getResources().getStringArray(R.array.notice);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvMsgTitle = (TextView) findViewById(R.id.tv_msg_title);
        tvCall = (TextView) findViewById(R.id.tv_call);
        img = (MessageImageView) findViewById(R.id.img);
        llCall = findViewById(R.id.ll_call);
        llMap = findViewById(R.id.ll_map);
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The number is read from the shown text, and only a type 1 notice fills that
                // text. ACTION_CALL dials straight away, with no confirm screen, and needs the
                // call permission.
                String telephone = tvCall.getText().toString().trim();
                if (!TextUtils.isEmpty(telephone)) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + telephone)));
                }
            }
        });

        // Every displayed field comes from this extra, and readType and id are assigned only here.
        if (getIntent().hasExtra("Notice")) {
            notice = (Notice) getIntent().getSerializableExtra("Notice");
            readType = notice.getType();
            id = notice.getId();

            tvContent.setText(notice.getContent());
            tvMsgTitle.setText(notice.getTitle());
            tvTime.setText(DateUtils.getInstance(this).getIntellegentDateString(
                    notice.getUpdateTime()));
            // A non-empty picture path is turned into a full file server URL, and the image view
            // is made visible to show it.
            if (!TextUtils.isEmpty(notice.getPicture())) {
                img.setVisibility(View.VISIBLE);
                img.load(ConstantsUtil.getFileServerUrl(notice.getPicture()));
            }
            int type = notice.getNoticeType();
            // Types 1 to 5 use element type - 1 of the notice array as the title, so type 2 shows
            // element 1. Only type 1 also shows the call row.
            switch (type) {
                case 1:
                    tvTitle.setText(noticeTypeArray[type - 1]);
                    llCall.setVisibility(View.VISIBLE);
                    tvCall.setText(Cookies.getCommunityTel());
                    break;
                case 2:
                    tvTitle.setText(noticeTypeArray[type - 1]);
                    break;
                case 3:
                    tvTitle.setText(noticeTypeArray[type - 1]);
                    break;
                case 4:
                    tvTitle.setText(noticeTypeArray[type - 1]);
                    break;
                case 5:
                    tvTitle.setText(noticeTypeArray[type - 1]);
                    break;
            }
        }

        // Only an unread notice, with read flag 0, is sent to the server to change its state. A
        // read notice makes no network call.
        if (readType == 0) {
            doGetUnReadedNotice();
        }
    }

    private void doGetUnReadedNotice() {
        new PostGetTask<String>(this, R.string.loading, R.string.faile, false,
                true, false) {
            @Override
            protected String doBackgroudJob() throws Exception {
                return NoticeProcessor.getInstance().ChengeNoticeTag(ActNoticeDetail.this, id,
                        Cookies.getUserId());
            }

            @Override
            protected void doPostJob(Exception e, String result) {
                // e is checked first, so result is never read after a failed task. Any reply other
                // than the string 1 counts as a failure.
                if (e == null && result.equals("1")) {
                    Log.v("HttpMgr", "更改状态成功！！");
                } else {
                    UiTools.showIOSToast("", "系统繁忙", ActNoticeDetail.this).show();
                }
            }
        }.execute();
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

}
