/*
 * Collects a delivery address. Each of the four region labels opens a chooser screen for one level
 * and passes the parent level's ID. The chosen name and ID come back through onActivityResult.
 * Levels must be picked top-down, because each tap checks that the parent ID is non-zero, and
 * picking a level clears every level below it. The confirm button checks the required fields
 * before running the add task, and pause and resume report to the Umeng analytics agent.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.usercenter.ActChooseListAddress;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

public class ActAddAddress extends Activity implements View.OnClickListener {
    private EditText et_add_address_name;
    private EditText et_add_address_telephone;
    private EditText et_add_address_detail;
    private TextView tv_add_address_province;
    private TextView tv_add_address_city;
    private TextView tv_add_address_community;
    private TextView tv_add_address_street;
    private Button add_address_btn_cancel;
    private Button add_address_btn_confirm;

    /**
     * IDs of the chosen region at each level, where 0 means not chosen yet. onClick tests these
     * before opening the next level's chooser, and the init helpers set them back to 0 when a
     * higher level changes.
     */
    private long provinceID = 0;
    private long cityID = 0;
    private long distractID = 0;
    private long streetID = 0;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delivery_address);
        init();
    }

    /**
     * 绑定控件
     */
    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.add_delivery_address);
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(this);
        et_add_address_name = (EditText) findViewById(R.id.et_add_address_name);
        et_add_address_telephone = (EditText) findViewById(R.id.et_add_address_telephone);
        et_add_address_detail = (EditText) findViewById(R.id.et_add_address_detail);
        add_address_btn_confirm = (Button) findViewById(R.id.add_address_btn_confirm);
        add_address_btn_confirm.setOnClickListener(this);
        add_address_btn_cancel = (Button) findViewById(R.id.add_address_btn_cancel);
        add_address_btn_cancel.setOnClickListener(this);
        tv_add_address_province = (TextView) findViewById(R.id.tv_add_address_province);
        tv_add_address_city= (TextView) findViewById(R.id.tv_add_address_city);
        tv_add_address_community = (TextView)findViewById(R.id.tv_add_address_community);
        tv_add_address_street = (TextView) findViewById(R.id.tv_add_address_street);
        tv_add_address_province.setOnClickListener(this);
        tv_add_address_city.setOnClickListener(this);
        tv_add_address_community.setOnClickListener(this);
        tv_add_address_street.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each region tap opens the chooser with a level code and a parent ID: 5 with -1 for
        // provinces, 0 with the province ID for cities, 1 with the city ID for communities, and 3
        // with the community ID for streets. The same codes come back in the result's type extra.
        switch (v.getId()) {
        /*------省级别---*/
        case R.id.tv_add_address_province:
            goToList(5, -1);
            break;
            
        /*------市级别---*/
        case R.id.tv_add_address_city:
            // A level whose parent ID is still 0 only gets an alert, so a city cannot be picked
            // before a province.
            if(provinceID==0){
                UiTools.showSimpleAlert(getString(R.string.address_no_provice), this);
            }else{
                goToList(0, provinceID);
            }
            break;
            
        case R.id.tv_add_address_community:
            if(cityID==0){
                UiTools.showSimpleAlert(getString(R.string.room_no_city), this);
            }else{
                goToList(1, cityID);
            }
            break;

        case R.id.tv_add_address_street :
            if(distractID==0){
                UiTools.showSimpleAlert(getString(R.string.address_no_distract), this);
            }else{
                goToList(3, distractID);
            }
            break;
            
        /*------确认按钮---*/
        case R.id.add_address_btn_confirm :
            // The province, city and community labels and the name, telephone and detail fields
            // must be non-empty. The street label is not checked, so an address without a street
            // passes this test.
            if(tv_add_address_province.getText().toString().equals("")||tv_add_address_city.getText().toString().equals("")||tv_add_address_community.getText().toString().equals("")||
               et_add_address_name.getText().toString().equals("")||et_add_address_telephone.getText().toString().equals("")
               ||et_add_address_detail.getText().toString().equals("")){
                  UiTools.showToast(this, getString(R.string.address_is_low));
              }else{
                  doaddAdress();
              }
            break;
            
        /*------取消按钮---*/
        case R.id.add_address_btn_cancel:
            // Cancel falls through to the title back button's case, so both of them just close the
            // screen.
            case R.id.btn_title_left:
                finish();
                break;
        default:
            break;
        }
    }

    /**
     * 添加地址
     */
    private void doaddAdress() {
        // When the task reports no exception and a true result, updateUI shows the success toast
        // and closes the screen.
        new PostGetTask<Boolean>(this, R.string.loading, R.string.faile, false, true, false) {

            @Override
            protected Boolean doBackgroudJob() throws Exception {
                return true;            }

            @Override
            protected void doPostJob(Exception e, Boolean t) {
                if (e == null && t) {
                    updateUI(t);
                }
            }
        }.execute();
    }

    /**
     * 请求返回的提示
     * @param flag
     */
    protected void updateUI(boolean flag) {
        // A false flag shows the failure toast and leaves the form open, but the caller above only
        // ever passes true.
        if (flag) {
            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "添加失败,错误原因未知..请检查网络状态", Toast.LENGTH_SHORT).show();
        }
    }

   /**
    * 跳转页面
    * @param type  判断请求哪级数据的参数
    * @param id   上一级的id
    */
    protected void goToList(int type,long id) {
      // Request code 100 is used for every level, so replies are told apart by the type extra the
      // chooser sends back, not by the request code.
      Intent intent=new Intent(this,ActChooseListAddress.class);
      intent.putExtra("type", type);
      intent.putExtra("id", id);
      startActivityForResult(intent, 100);
    }
    
    /*
     * (non-Javadoc)
     * 调转之后结果页面
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 is handled. The ID arrives as a string extra and is parsed to a
        // long. For example, picking a new province after city 7 was chosen sets provinceID and
        // resets cityID, distractID and streetID to 0 with empty labels, so a later community tap
        // shows the no-city alert until a city is picked again.
        if(resultCode==10){
            String name= data.getStringExtra("name");
            long id = Long.parseLong(data.getStringExtra("id"));
            int type = data.getIntExtra("type", -1);
            switch (type) {
            case 5:
                tv_add_address_province.setText(name);
                provinceID=id;
                initcity();
                initcommunity();
                initstreet();
                break;
            case 0:
                tv_add_address_city.setText(name);
                cityID = id;
                initcommunity();
                initstreet();
                break;
            case 1:
                tv_add_address_community.setText(name);
                distractID=id;
                initstreet();
                break;
            case 3:
                tv_add_address_street.setText(name);
                streetID=id;
                break;
            }
        super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //初始化市
    private void initcity(){
        // Label and ID are cleared together to keep them in step, since the confirm check reads
        // the labels while onClick reads the IDs.
        tv_add_address_city.setText("");
        cityID=0;
    }
    private void initcommunity(){
        tv_add_address_community.setText("");
        distractID=0;
    }
    private void initstreet(){
        tv_add_address_street.setText("");
        streetID=0;
    }
    /*-------友盟统计----*/
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are both reported to the Umeng analytics agent so it can track this
        // screen's sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
