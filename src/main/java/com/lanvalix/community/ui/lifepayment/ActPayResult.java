/*
 * Shows the tip for a finished payment, chosen by the "tag" extra that ActLifeOrder sets, and
 * offers buttons to open the record list or close the page.
 */
package com.lanvalix.community.ui.lifepayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;

/** 缴费结果页面*/
public class ActPayResult extends Activity implements View.OnClickListener{
	private TextView tv_result_tip;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_life_pay_result);
		findViewById(R.id.btn_go_order).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		tv_result_tip=(TextView)findViewById(R.id.result_tips);
		
		// Tags "10" to "40" select tips a to d. Any other tag keeps the layout's text. A missing
		// extra is null, and equals would then throw.
		String tag=getIntent().getStringExtra("tag");
		if(tag.equals("10")){
			tv_result_tip.setText(R.string.result_tip_a);
		}
		
		if(tag.equals("20")){
			tv_result_tip.setText(R.string.result_tip_b);
		}
		
		if(tag.equals("30")){
			tv_result_tip.setText(R.string.result_tip_c);
		}
		
		if(tag.equals("40")){
			tv_result_tip.setText(R.string.result_tip_d);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
		case R.id.btn_go_order:
			// Opens the record list and closes this page so it is not left on the back stack.
			Intent intent=new Intent(this,ActRecordMain.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_close:
			finish();
			break;
		}
	}
}
