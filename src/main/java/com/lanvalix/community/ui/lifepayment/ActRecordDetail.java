/*
 * Shows the details of one payment record. The order id from the "id" intent extra drives a
 * background call to getOrderHistory, and the returned LifeOrderModel fills the type, company,
 * account, time and amount fields. Only the back button is interactive, and it closes the page.
 */
package com.lanvalix.community.ui.lifepayment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;

/** 查询记录详细页面*/
public class ActRecordDetail extends Activity implements View.OnClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_life_order_detail);
        intTitle();

        init();
    }

    /** 读取订单 id 并加载详情*/
    private void init()
    {
        // A missing "id" extra is passed on as null to the server call.
        String id = getIntent().getStringExtra("id");
        getDataFromServer(id);
    }

    /** 从服务器获取订单详情*/
    private void getDataFromServer(final String id)
    {
        new PostGetTask<LifeOrderModel>(this, R.string.loading,
                R.string.fail_refresh, false, false, false)
        {

            @Override
            protected LifeOrderModel doBackgroudJob() throws Exception
            {
                return ComplainAndRepairProcessor.getInstance().getOrderHistory(id);
            }

            @Override
            protected void doPostJob(Exception e, LifeOrderModel result)
            {
                // On an error or a null model the page keeps its layout defaults and shows no
                // message here.
                if (e == null && result != null)
                {
                    updateView(result);
                }

            }
        }.execute();

    }

    protected void updateView(LifeOrderModel result)
    {

    	// getPayType is a string parsed to an int, and a non-numeric value throws. Codes 7 to 10
    	// match ActLifeOrder's water, electric, gas and phone constants. Any other code leaves the
    	// label as laid out.
    	switch(Integer.valueOf(result.getPayType())){
    	case 7:
    		((TextView) findViewById(R.id.tv_paytype)).setText("水费");
    		break;
    	case 8:
    		((TextView) findViewById(R.id.tv_paytype)).setText("电费");
    		break;
    	case 9:
    		((TextView) findViewById(R.id.tv_paytype)).setText("燃气费");
    		break;
    	case 10:
    		((TextView) findViewById(R.id.tv_paytype)).setText("电话费");
    		break;
    	}
    	// An empty name or the "nodata" placeholder shows the no-company text instead. The other
    	// fields are appended to "", so a null value appears as the text "null".
    	if(!TextUtils.isEmpty(result.getName()) && !result.getName().equals("nodata")){
    		((TextView)findViewById(R.id.tv_name)).setText(result.getName()+"");
    	}else{
    		((TextView)findViewById(R.id.tv_name)).setText("暂无公司信息");
    	}
        ((TextView) findViewById(R.id.tv_account)).setText(result.getAccount()+"");
        ((TextView) findViewById(R.id.tv_time)).setText(result.getTime()+"");
        ((TextView) findViewById(R.id.tv_shouldPay)).setText(result.getShouldPay()+"");

    }

    /** 初始化顶部按钮 */
    private void intTitle()
    {
        ((TextView) findViewById(R.id.tv_title))
                .setText(getString(R.string.life_record_detail));

        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_title_left:
                finish();
                break;
        }

    }
}
