/*
 * Collects a delivery address and saves it for the current user, with province, city and community
 * picked from a popup holding three lists. Tapping the picker button fetches provinces, and the
 * first successful fetch builds and shows the popup. Each list click records the chosen item,
 * clears the levels below it and fetches the next level, whose result fills the next list. The
 * popup's finish link writes the full choice onto the button. The title's save button validates
 * the form and sends it together with the default flag that the checkbox toggles.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Address;
import com.lanvalix.community.database.processor.RoomProcessor;
import com.lanvalix.community.http.asynctask.LoadDialogTask;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.UiTools;

import java.util.ArrayList;

public class ActAddAddressNew extends Activity implements View.OnClickListener {
    private EditText et_add_address_name;
    private EditText et_add_address_telephone;
    private EditText et_add_address_detail;
    private EditText et_add_address_ems;
    private LinearLayout chiooce_prioves_city_lin;
    private Button btnCtiy;
    /**
     * Flipped between 0 and 1 on each checkbox click and passed unchanged to addAddress.
     */
    private int isDefault = 0;// 0 为false 1为true
    /**
     * Screen size in pixels, filled in during init. The popup takes the full width and half the
     * height.
     */
    private static int deviceWeight = 0;
    private static int deviceHeight = 0;
    private ListView list_popuwindow1;
    private ListView list_popuwindow2;
    private ListView list_popuwindow3;
    /**
     * The level of the last fetch: 5 provinces; each item click overwrites it with the level of
     * the next fetch. The picker button always asks for provinces.
     */
    private int type = 5;
    /**
     * IDs and names of the chosen province, city and community. They are null until first picked
     * and are reset to empty strings when a higher level changes. The save and finish checks use
     * TextUtils.isEmpty, so both null and empty count as not chosen.
     */
    private String proivneId;
    private String prioname;
    private String cityId;
    private String cityname;
    /**
     * Latest list fetched for each level. Item clicks read from these by position, so each one
     * must be the list its ListView is showing.
     */
    private ArrayList<Address> proices = new ArrayList<Address>();
    private ArrayList<Address> citys = new ArrayList<Address>();
    private ArrayList<Address> communitys = new ArrayList<Address>();
    private ActCommonAdapter commonAdapter1;
    private ActCommonAdapter commonAdapter2;
    private ActCommonAdapter commonAdapter3;
    private String communityId;
    private String communityname;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delivery_address_new);
        init();
    }

    /**
     * 绑定控件
     */
    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.add_delivery_address);
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(this);
        findViewById(R.id.btn_title_right).setVisibility(View.VISIBLE);
        ((Button)findViewById(R.id.btn_title_right)).setText("保存");
        findViewById(R.id.btn_title_right).setOnClickListener(this);
        chiooce_prioves_city_lin = (LinearLayout) findViewById(R.id.chiooce_prioves_city_lin);
        CheckBox checkBox = (CheckBox) findViewById(R.id.et_add_address_check);
        checkBox.setOnClickListener(this);

        et_add_address_name = (EditText) findViewById(R.id.et_add_address_name);
        et_add_address_telephone = (EditText) findViewById(R.id.et_add_address_telephone);
        et_add_address_detail = (EditText) findViewById(R.id.et_add_address_detail);
        et_add_address_ems = (EditText) findViewById(R.id.et_add_address_ems);

        deviceHeight = getResources().getDisplayMetrics().heightPixels;
        deviceWeight = getResources().getDisplayMetrics().widthPixels;

        btnCtiy = (Button) findViewById(R.id.chooice_address_provice_city);
        btnCtiy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chooice_address_provice_city:
            doGetProvince(5, "0");
            break;
        case R.id.et_add_address_check:
            // Each click flips the flag, so an even number of clicks leaves it at 0.
            if(isDefault == 0){
                isDefault =1;
            } else if(isDefault == 1){
                isDefault = 0;
            }
            break;
        case R.id.btn_title_left:
                finish();
                break;
        case R.id.btn_title_right:
            // All three region IDs and all four text fields, including et_add_address_ems, must be
            // non-empty. Otherwise a toast is shown and nothing is sent.
            if (TextUtils.isEmpty(proivneId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(communityId)
                    || TextUtils.isEmpty(et_add_address_name.getText().toString()) || TextUtils.isEmpty(et_add_address_telephone.getText().toString())
                    || TextUtils.isEmpty(et_add_address_detail.getText().toString()) || TextUtils.isEmpty(et_add_address_ems.getText().toString())) {
                UiTools.showToast(this, getString(R.string.address_is_low));
            } else {
                doaddAdress();
            }
            break;
        default:
            break;
        }
    }

    private void doaddAdress() {
        new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {

            @Override
            protected Boolean doBackgroudJob() throws Exception {
                // Arguments follow addAddress's order: user ID, the province, city and community
                // IDs, then detail, telephone, name, the et_add_address_ems text and the default
                // flag. Swapping two of the text arguments would send each one as the other field.
                return RoomProcessor.getInstance().addAddress(Cookies.getUserId(), proivneId, cityId,communityId,et_add_address_detail.getText().toString(),et_add_address_telephone.getText().toString(),et_add_address_name.getText().toString(),et_add_address_ems.getText().toString(),isDefault);
            }

            @Override
            protected void doPostJob(Exception e, Boolean t) {
                // Only a true result with no exception reaches updateUI, which then shows the
                // success toast and closes the screen.
                if (e == null && t) {
                    updateUI(t);
                }
            }
        }.execute();
    }

    protected void updateUI(boolean flag) {
        if (flag) {
            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "添加失败,错误原因未知..请检查网络状态", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 滑出的选择框
     * 
     * @param context
     * @param vw
     */
    private void showPopWind(Context context, View vw) {
        // The popup view and its finish listener are built once and reused, while the three list
        // click listeners below are set again on every call.
        if (popupWindow == null) {
            // 因为这个PopupWindow 原型是View，必须获得一个View
            View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_delivery_popwindow, null);
            list_popuwindow1 = (ListView) v.findViewById(R.id.list_popuwindow1);
            list_popuwindow2 = (ListView) v.findViewById(R.id.list_popuwindow2);
            list_popuwindow3 = (ListView) v.findViewById(R.id.list_popuwindow3);
            TextView tvFinish = (TextView) v.findViewById(R.id.tv_add_delivery_finish);
            tvFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finish only closes the popup once all three levels have IDs, and it joins
                    // their names with hyphens. For example, province A, city B and community C
                    // give A-B-C.
                    if (!TextUtils.isEmpty(proivneId) && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(communityId)) {
                        btnCtiy.setText(prioname + "-" + cityname + "-" + communityname);
                        popupWindow.dismiss();
                    } else {
                        UiTools.showToast(ActAddAddressNew.this, "没有选择");
                    }
                }
            });
            // Full screen width by half the screen height. The BitmapDrawable background together
            // with outside-touchable lets a touch outside the popup dismiss it.
            popupWindow = new PopupWindow(v, deviceWeight, deviceHeight / 2);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }
        list_popuwindow1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // Choosing a province blanks the city and community, so lower picks from another
                // province cannot be saved with it. It then fetches level 0 for this province.
                type = 0;
                proivneId = proices.get(position).getId();
                prioname = proices.get(position).getName();
                cityId = "";
                cityname = "";
                communityId = "";
                communityname = "";
                doGetProvince(type, proivneId);
            }
        });
        list_popuwindow2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Choosing a city blanks the community and fetches level 1 for that city. The city
                // ID is stored even when the province check below fails.
                type = 1;
                cityId = citys.get(position).getId();
                cityname = citys.get(position).getName();
                communityId = "";
                communityname = "";
                if (TextUtils.isEmpty(proivneId)) {
                    UiTools.showToast(ActAddAddressNew.this, "请选择省");
                } else {
                    doGetProvince(type, cityId);
                }
            }
        });
        list_popuwindow3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Level 3 fetches with the community ID, but doPostJob has no case for 3, so that
                // result is not stored and only the button text refresh applies.
                type = 3;
                communityId = communitys.get(position).getId();
                communityname = communitys.get(position).getName();
                if (TextUtils.isEmpty(cityId)) {
                    UiTools.showToast(ActAddAddressNew.this, "请选择市");
                } else {
                    doGetProvince(type, communityId);
                }
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.update();
        // The popup is placed at vertical centre with a y offset of half the screen height,
        // relative to the picker row view passed in.
        popupWindow.showAtLocation(vw, Gravity.CENTER_VERTICAL, 0, deviceHeight / 2);
    }

    /**
     * 
     * @param type
     *            : 0为获取二级, 1为获取三级, 5 获取全部省份
     * @param id
     *            父级地址的id
     */
    private void doGetProvince(final int type, final String id) {
        new LoadDialogTask<ArrayList<Address>>(this) {

            @Override
            protected ArrayList<Address> doBackgroudJob() throws Exception {
                return RoomProcessor.getInstance().getProvince(type, id);
            }

            @Override
            protected void doPostJob(Exception e, ArrayList<Address> t) {
                // An exception or a null list leaves the popup and the lists unchanged. On the
                // first success the popup is shown before the lists are filled, because
                // showPopWind creates the ListViews that the switch below writes into.
                if (e == null && t != null) {
                    if (popupWindow == null || !popupWindow.isShowing()) {
                        showPopWind(ActAddAddressNew.this, chiooce_prioves_city_lin);
                    }
                    switch (type) {
                    case 5:
                        // The field is pointed at the new list so that item clicks index the same
                        // data the adapter shows.
                        proices.clear();
                        proices = t;
                        changeView(commonAdapter1, t, list_popuwindow1);
                        break;
                    case 0:
                        citys.clear();
                        citys = t;
                        changeView(commonAdapter2, t, list_popuwindow2);
                        break;
                    case 1:
                        communitys.clear();
                        communitys = t;
                        changeView(commonAdapter3, t, list_popuwindow3);
                        break;
                    default:
                        break;
                    }
                    // While picking, the names are joined with spaces. Before the first province
                    // pick all IDs are null, so the text is left alone. Right after a province
                    // pick, the blanked city and community names give text such as "A  " with
                    // trailing spaces.
                    if (!TextUtils.isEmpty(proivneId) || !TextUtils.isEmpty(cityId) || !TextUtils.isEmpty(communityId)) {
                        btnCtiy.setText(prioname + " " + cityname + " " + communityname);
                    }
                }
            }

            @Override
            protected ImageView doPreLoad() {
                return (ImageView) findViewById(R.id.img_progress);
            }

        }.execute();
    }

    private void changeView(ActCommonAdapter commonAdapter, ArrayList<Address> list, ListView listview) {
        // A null adapter creates a new ActCommonAdapter over the list and sets it on the ListView.
        // Otherwise the given adapter is told that its data has changed.
        if (commonAdapter == null) {
            ActCommonAdapter ac = new ActCommonAdapter(this, list);
            listview.setAdapter(ac);
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }

}
