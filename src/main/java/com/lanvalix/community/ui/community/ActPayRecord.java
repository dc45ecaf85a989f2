/*
 * Lists the user's payment records from a content provider, most recently updated first, and pages
 * in more through PayProcessor. setAdapter binds a managed cursor over PayRecord.CONTENT_URI and
 * then starts a refresh. The refresh and every load-more run in background tasks, and each then
 * calls updateFootView. updateFootView asks PayProcessor whether all records are loaded and
 * switches the list footer to match. Each row is styled from the record's trade status, product
 * type and pay method.
 */
package com.lanvalix.community.ui.community;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.PayRecord;
import com.lanvalix.community.database.processor.PayProcessor;
import com.lanvalix.community.http.asynctask.LoadDialogTask;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.LoadableListView;
import com.lanvalix.community.utils.MoneyUtils;
import com.lanvalix.community.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

public class ActPayRecord extends ActBase {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The footer starts in state 2 and changes to 0 or 3 only once updateFootView runs. Tapping it
    // triggers doLoadMore.
    list.changeFootViewByState(2);
    list.setFootViewListener(new LoadableListView.FootViewListener() {

      @Override
      public void onClick() {
        doLoadMore();
      }
    });
    list.setNoRefresh(true);
    list.setIsAutoLoaMore(true);
  }

  /**
   * Runs loadMoreOrderRecord in the background, then re-evaluates the footer. doPostJob ignores
   * both the exception and the returned count, so a failed load still updates the footer from
   * isAll.
   */
  protected void doLoadMore() {
    new PostGetTask<Integer>(this) {

      @Override
      protected Integer doBackgroudJob() throws Exception {
        return PayProcessor.getInstance().loadMoreOrderRecord(getBaseContext());
      }

      @Override
      protected void doPostJob(Exception e, Integer result) {
        updateFootView();
      }
    }.execute();
  }

  @Override
  public String setTitle() {
    return getString(R.string.my_pay_record);
  }

  @Override
  public int setImageTag() {
    return R.drawable.img_tag_pay_community;
  }

  @Override
  public void setAdapter() {
    // Sorting by updateTime descending puts the most recently changed record at row 0.
    // managedQuery ties the cursor to this activity's lifecycle. doRefresh starts only after the
    // adapter is attached.
    Cursor c = managedQuery(PayRecord.CONTENT_URI, null, null, null, "updateTime DESC");
    list.setAdapter(new MyAdapter(this, c));
    doRefresh();
  }

  /**
   * getView inflates and fills every row itself, so the layout id and empty column mapping given
   * to the super constructor are never used by this class.
   */
  private class MyAdapter extends SimpleCursorAdapter {

    private Context mContext;

    public MyAdapter(Context context, Cursor c) {
      super(context, -1, c, new String[] {}, new int[] {});
      mContext = context;
    }

    /**
     * Position 0 uses the superclass lookup. Every other position reads the _id column from the
     * cursor that getItem has moved to that row.
     */
    @Override
    public long getItemId(int position) {
      long result;
      if (position == 0) {
        result = super.getItemId(position);
      } else {
        // 当有header的时候在这里需要额外处理一下
        Cursor c = (Cursor) getItem(position);
        result = c.getLong(c.getColumnIndex("_id"));
      }
      return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHoder viewHoder;
      // A row is inflated only when no recycled view is passed in. The holder stored in the tag
      // saves repeating findViewById when a view is reused.
      if (convertView == null) {
        viewHoder = new ViewHoder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_list_pay_record, null);
        viewHoder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container);
        viewHoder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        viewHoder.tvPayType = (TextView) convertView.findViewById(R.id.tv_pay_type);
        viewHoder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        viewHoder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
        viewHoder.imgTag = (ImageView) convertView.findViewById(R.id.img_tag);
        convertView.setTag(viewHoder);
      } else {
        viewHoder = (ViewHoder) convertView.getTag();
      }
      Cursor c = (Cursor) getItem(position);
      long createTime = c.getLong(c.getColumnIndex("createTime"));
      // The integer pay column is divided by 100 before formatting, so a stored 1250 becomes 12.5
      // and is then passed to MoneyUtils.getMoneyString.
      double money = (double) c.getInt(c.getColumnIndex("pay")) / 100;
      String pay = MoneyUtils.getMoneyString(money);
      int status = c.getInt(c.getColumnIndex("tradeStatus"));
      int productType = c.getInt(c.getColumnIndex("productType"));
      int payType = c.getInt(c.getColumnIndex("payMethod"));
      String date = TimeUtil.convertLongToFormatString(createTime, getString(R.string.pay_record_date_format));
      // payMethod 2 is Alipay, 8 WeChat and every other value UnionPay.
      if (payType == 2) {
        viewHoder.tvPayType.setText("支付宝");
      } else if (payType == 8) {
        viewHoder.tvPayType.setText("微信");
      } else {
        viewHoder.tvPayType.setText("银联");
      }
      viewHoder.tvDate.setText(date);
      // Only product types 1 and 2 set the tag icon. For any other value, a recycled view keeps
      // the icon it already showed.
      if (productType == 1) {
        viewHoder.imgTag.setImageResource(R.drawable.img_tag_pay_community);
      } else if (productType == 2) {
        viewHoder.imgTag.setImageResource(R.drawable.img_tag_pay_park);
      }
      // Statuses 0 and 2 share the yellow frame and a visible status badge, 1 uses red, and 3 uses
      // green with the badge hidden. The amount is inserted into the content text for 0, 2 and 3
      // but not for 1. A status outside 0 to 3 changes none of these views.
      switch (status) {
        case 0:
          viewHoder.llContainer.setBackgroundResource(R.drawable.bg_frame_yellow_white_small);
          viewHoder.tvContent.setTextColor(getResources().getColor(R.color.yellow));
          viewHoder.tvStatus.setBackgroundResource(R.drawable.btn_yellow);
          viewHoder.tvStatus.setVisibility(View.VISIBLE);
          viewHoder.tvStatus.setText(getString(R.string.pay_wait));
          if (productType == 1) {
            viewHoder.tvContent.setText(getString(R.string.pay_wait_content_community, pay));
          } else {
            if (productType == 2) {
              viewHoder.tvContent.setText(getString(R.string.pay_wait_content_park, pay));
            }
          }
          break;
        case 1:
          viewHoder.llContainer.setBackgroundResource(R.drawable.bg_frame_red_white_small);
          viewHoder.tvContent.setTextColor(getResources().getColor(R.color.red));
          viewHoder.tvStatus.setBackgroundResource(R.drawable.btn_red);
          viewHoder.tvStatus.setText(getString(R.string.pay_failed_wy));
          viewHoder.tvStatus.setVisibility(View.VISIBLE);
          if (productType == 1) {
            viewHoder.tvContent.setText(getString(R.string.pay_failed_content_community));
          } else {
            if (productType == 2) {
              viewHoder.tvContent.setText(getString(R.string.pay_failed_content_park));
            }
          }
          break;
        case 2:
          viewHoder.llContainer.setBackgroundResource(R.drawable.bg_frame_yellow_white_small);
          viewHoder.tvContent.setTextColor(getResources().getColor(R.color.yellow));
          viewHoder.tvStatus.setBackgroundResource(R.drawable.btn_yellow);
          viewHoder.tvStatus.setVisibility(View.VISIBLE);
          viewHoder.tvStatus.setText(getString(R.string.pay_paying));
          if (productType == 1) {
            viewHoder.tvContent.setText(getString(R.string.pay_paying_content_community, pay));
          } else {
            if (productType == 2) {
              viewHoder.tvContent.setText(getString(R.string.pay_paying_content_park, pay));
            }
          }
          break;
        case 3:
          viewHoder.llContainer.setBackgroundResource(R.drawable.bg_frame_green_white_small);
          viewHoder.tvContent.setTextColor(getResources().getColor(R.color.green));
          viewHoder.tvStatus.setVisibility(View.GONE);
          if (productType == 1) {
            viewHoder.tvContent.setText(getString(R.string.pay_success_content_community, pay));
          } else {
            if (productType == 2) {
              viewHoder.tvContent.setText(getString(R.string.pay_success_content_park, pay));
            }
          }
          break;
      }
      return convertView;
    }

    class ViewHoder {
      TextView tvDate, tvContent, tvStatus, tvPayType;
      LinearLayout llContainer;
      ImageView imgTag;
    }
  }

  @Override
  public void onItemClick(ListView l, View v, int position, long id) {

  }

  private void doRefresh() {
    new LoadDialogTask<Integer>(this) {

      @Override
      protected Integer doBackgroudJob() throws Exception {
        return PayProcessor.getInstance().refreshOrderRecord(ActPayRecord.this);
      }

      @Override
      protected void doPostJob(Exception e, Integer result) {
        updateFootView();
      }

      @Override
      protected ImageView doPreLoad() {
        return (ImageView) findViewById(R.id.img_progress);
      }
    }.execute();
  }

  /**
   * The footer goes to state 3 when PayProcessor reports everything loaded, and to 0 otherwise.
   * Nothing changes if list is null.
   */
  protected void updateFootView() {
    boolean isAll = PayProcessor.getInstance().isAll(this);
    if (list != null) {
      if (isAll) {
        list.changeFootViewByState(3);
      } else {
        list.changeFootViewByState(0);
      }
    }
  }
  /**
   * Reports the pause to the analytics agent, paired with the onResume report below.
   */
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
