/*
 * Manages the user's saved addresses in a swipe list, with a button that opens ActAddAddressNew.
 * Every onResume refetches the addresses, so additions made on that screen appear once the user
 * comes back. updateList gives the same list to a new adapter and to an ActCommonSwipeListListen,
 * then reload reapplies the swipe settings. Each row has a delete button revealed by swiping;
 * pressing it asks the server to delete that address and, on success, closes and dismisses the
 * row. The screen width captured in init sizes both the swipe offset and the delete button.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.UserAddress;
import com.lanvalix.community.http.GroupBuyHttpMgr;
import com.lanvalix.community.http.asynctask.LoadDialogTask;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActUserManagerAddress extends Activity implements View.OnClickListener {
    /**
     * Static and written in init, then read by reload and by the adapter's getView. init must run
     * before any data arrives, which onCreate preceding onResume ensures.
     */
    public static int deviceWidth = 0;
    private MyAdapter swipeAdapter;
    private SwipeListView layout_chooice_address_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_manageraddress);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.user_actmanager_address));
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(this);
        findViewById(R.id.btn_add_address_ok).setOnClickListener(this);
        layout_chooice_address_list = (SwipeListView) findViewById(R.id.layout_chooice_address_list);
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
    }

    private void getDatafromserver() {
        // Runs from onResume rather than onCreate, so each return to the screen reloads from the
        // server.
        new LoadDialogTask<ArrayList<UserAddress>>(this) {

            @Override
            protected ImageView doPreLoad() {
                return (ImageView) findViewById(R.id.img_progress);
            }

            @Override
            protected ArrayList<UserAddress> doBackgroudJob()
                    throws Exception {
                return GroupBuyHttpMgr.getInstance().getUserAddressJSON(
                        Cookies.getUserId());
            }

            @Override
            protected void doPostJob(Exception e,
                                     ArrayList<UserAddress> result) {
                // On an error or a null result the previous adapter and rows stay.
                if (e == null &&  result != null) {
                    updateList(result);
                }
            }
        }.execute();
    }

    protected void updateList(final ArrayList<UserAddress> userAddresses) {
        // The new adapter and swipe listener replace any from an earlier fetch, and both receive
        // this same userAddresses list.
        swipeAdapter = new MyAdapter(ActUserManagerAddress.this, userAddresses,layout_chooice_address_list);
        layout_chooice_address_list.setAdapter(swipeAdapter);
        layout_chooice_address_list.setSwipeListViewListener(new ActCommonSwipeListListen(userAddresses, this, swipeAdapter));
        reload();
    }

    /**
     * Reapplied after each update.
     */
    private void reload() {
        layout_chooice_address_list.setSwipeMode(3);
        layout_chooice_address_list.setSwipeActionLeft(0);
        // The offset and the delete-button width set in getView split deviceWidth minus 80 three
        // to one: at 1080 pixels the offset is 750 and the button is 250; at 720 pixels they are
        // 480 and 160.
        layout_chooice_address_list.setOffsetLeft((deviceWidth-80)*3/4);
        layout_chooice_address_list.setAnimationTime(0);
        layout_chooice_address_list.setSwipeOpenOnLongPress(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_add_address_ok://添加地址
                // The new address appears after returning here, because onResume refetches the
                // list.
                startActivity(new Intent(ActUserManagerAddress.this, ActAddAddressNew.class));
                break;
        }
    }

    /**
     * Passes -1 as the layout id because getView inflates layout_chooice_address_item itself. The
     * SwipeListView reference lets a successful delete close and dismiss its row.
     */
    class MyAdapter extends ArrayAdapter<UserAddress> {
        private Context context;
        private SwipeListView swipeListView;

        public MyAdapter(Context context, List<UserAddress> list,SwipeListView swipeListView) {
            super(context, -1, list);
            this.swipeListView = swipeListView;
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            UserAddress userAddress = getItem(position);
            // A null item reports id -1; any other item reports its position.
            return userAddress == null ? -1 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_chooice_address_item, null);
                viewHolder.back_fronrt = (LinearLayout) convertView.findViewById(R.id.back_fronrt);
                viewHolder.layout_chooice_address_item_name = (TextView) convertView
                        .findViewById(R.id.layout_chooice_address_item_name);
                viewHolder.layout_chooice_address_item_tel = (TextView) convertView
                        .findViewById(R.id.layout_chooice_address_item_tel);
                viewHolder.layout_chooice_address_item_address = (TextView) convertView
                        .findViewById(R.id.layout_chooice_address_item_address);
                viewHolder.layout_chooice_address_item_chooice = (ImageView) convertView
                        .findViewById(R.id.layout_chooice_address_item_chooice);
                viewHolder.btn_myorder_page_all_item_detele = (Button) convertView.findViewById(R.id.btn_myorder_page_all_item_detele);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every row gets the same chooice drawable, whatever item it shows.
            viewHolder.layout_chooice_address_item_chooice
                    .setBackgroundResource(R.drawable.address_chooice);
            viewHolder.layout_chooice_address_item_name.setText(getItem(position).getName());
            viewHolder.layout_chooice_address_item_tel.setText(getItem(position).getPhone());
            viewHolder.layout_chooice_address_item_address.setText(getItem(position).getAddress());
            viewHolder.btn_myorder_page_all_item_detele.setWidth((deviceWidth-80)/4);
            // The listener is replaced on each bind and calls getItem(position) only when pressed,
            // so a recycled row deletes the item at its current position.
            viewHolder.btn_myorder_page_all_item_detele
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMyOrder(getItem(position).getAddressId(),position);
                        }
                    });
            return convertView;
        }

        /**
         * postion is the row index captured when the button was bound; it is passed to
         * closeAnimate and dismiss on success.
         */
        protected void deleteMyOrder(final String addressId,final int postion) {
            new PostGetTask<Boolean>(ActUserManagerAddress.this) {

                @Override
                protected Boolean doBackgroudJob() throws Exception {
                    return GroupBuyHttpMgr.getInstance().getDeteleMyAddressJSON(
                            Cookies.getUserId(), addressId);
                }

                @Override
                protected void doPostJob(Exception e, Boolean result) {
                    // Success needs both no exception and a true result; anything else shows the
                    // failure toast and leaves the row in place.
                    if (e == null && result) {
                        Toast.makeText(ActUserManagerAddress.this, "删除成功", Toast.LENGTH_SHORT).show();
                        swipeListView.closeAnimate(postion);
                        swipeListView.dismiss(postion);
                    } else {
                        Toast.makeText(ActUserManagerAddress.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }


        /**
         * Caches one row's child views; it is set as the row's tag when the row is inflated.
         */
        class ViewHolder {
            private LinearLayout back_fronrt;
            private TextView layout_chooice_address_item_name, layout_chooice_address_item_tel, layout_chooice_address_item_address;
            private ImageView layout_chooice_address_item_chooice;
            private Button btn_myorder_page_all_item_detele;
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
        // The fetch follows super.onResume, so it runs on first display and again on each return
        // to this screen.
        getDatafromserver();
        MobclickAgent.onResume(this);
    }
}
