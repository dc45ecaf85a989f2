/*
 * Shows a confirmation page after an order step, shaped by the integer "flag" extra (11, 12, 13 or
 * 14). onCreate runs init first to bind the views and listeners. It then reads the flag and the
 * "order" extra, and initdata adjusts the title, the tip texts and which button group shows.
 * initdata depends on the fields that init sets, so it must run after it. onClick leads to the
 * main screen, to the order history filtered by a status derived from the flag, or to the
 * evaluation screen with the order; every branch that starts another activity also finishes this
 * one.
 */
package com.braneza.ecmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.braneza.ecmobile.protocol.GOODORDER;

public class PublicTipAcyivity extends Activity implements View.OnClickListener{
    private TextView tv_tip_success;
    private TextView tv_tip_content;
    private Button continue_skim;
    private Button check_state;
    private Button Btn_evaluate;
    private TextView tv_title;
    private LinearLayout public_payandsubmit;
    private LinearLayout public_evaluate;
    /**
     * Holds the "flag" extra, or 0 when absent. It is compared with the four codes below; any
     * other value keeps the layout defaults and makes the state button do nothing.
     */
    private int flag;
    private int FINISHPAY =12;
    private int CANCELPAY =11;
    private int PAYAFTER =14;
    private int EVALUATE_ORDER=13;
    /**
     * Taken from the "order" extra and used again only when it is forwarded to the evaluation
     * screen.
     */
    GOODORDER order;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_tip);
		init();
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		Bundle bundle = intent.getExtras();
		order =(GOODORDER) bundle.get("order");
		initdata();
	}
	private void init() {
		tv_tip_success = (TextView) findViewById(R.id.pubic_tip_success);
		tv_tip_content = (TextView) findViewById(R.id.public_tip_content);
		continue_skim = (Button) findViewById(R.id.continue_skim);
		continue_skim.setOnClickListener(this);
		check_state = (Button) findViewById(R.id.to_check_state);
		check_state.setOnClickListener(this);
		Btn_evaluate = (Button) findViewById(R.id.to_evaluate_order);
		Btn_evaluate.setOnClickListener(this);
		public_payandsubmit = (LinearLayout) findViewById(R.id.public_payandsubmit);
		public_evaluate = (LinearLayout) findViewById(R.id.public_evaluate);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}
	/**
	 * CANCELPAY changes only the title. FINISHPAY and PAYAFTER also set the success text.
	 * EVALUATE_ORDER hides the tip and swaps the pay/submit group for the evaluate group;
	 * INVISIBLE keeps their space in the layout.
	 */
	private void initdata() {
		if (flag==CANCELPAY) {
			tv_title.setText("确认订单");
		}else if (flag==FINISHPAY) {
			tv_title.setText("确认订单");
			tv_tip_success.setText("支付成功");
		}else if (flag==PAYAFTER) {
		    tv_title.setText("确认订单");
		    tv_tip_success.setText("支付成功");
		}else if (flag==EVALUATE_ORDER) {
		    tv_title.setText("待收货订单");
		    tv_tip_success.setVisibility(View.INVISIBLE);
		    tv_tip_content.setText("交易成功，感谢您使用益家小店购物");
		    public_payandsubmit.setVisibility(View.INVISIBLE);
		    public_evaluate.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_skim:
		    Intent intent = new Intent(PublicTipAcyivity.this, EcmobileMainActivity.class);
		    intent.putExtra("shouye", true);
            startActivity(intent);
            finish();
			break;
		case R.id.to_check_state:
			// Maps the flag to a history filter: 11 gives "await_pay", and 12 or 14 give
			// "await_ship". For 13 or any other value nothing starts and this screen stays open.
			if (flag == CANCELPAY) {
				Intent intent1 = new Intent(PublicTipAcyivity.this, E4_HistoryActivity.class);
				intent1.putExtra("flag", "await_pay");
				startActivity(intent1);
				finish();
			}else if (flag ==FINISHPAY ) {
				Intent intent2 = new Intent(PublicTipAcyivity.this, E4_HistoryActivity.class);
				intent2.putExtra("flag", "await_ship");
				startActivity(intent2);
				finish();
			}else if (flag ==PAYAFTER ) {
                Intent intent2 = new Intent(PublicTipAcyivity.this, E4_HistoryActivity.class);
                intent2.putExtra("flag", "await_ship");
                startActivity(intent2);
                finish();
            }
			break;
		case R.id.to_evaluate_order:
		    Intent intent3 = new Intent(PublicTipAcyivity.this, EcShopEvaluateActivity.class);
		    // Forwards the same order object that onCreate read from the extras.
		    intent3.putExtra("order", order);
            startActivity(intent3);
            finish();
		    break;
		case R.id.btn_title_left:
			finish();
			break;

		default:
			break;
		}
	}
}
