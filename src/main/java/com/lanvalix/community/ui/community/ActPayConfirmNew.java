/*
 * Confirms and pays a community-fee or parking-fee order. The caller supplies the amount, period
 * and order type as intent extras. The user's YQB and YJF balances are fetched in the background
 * and then the room and parking details are filled in. The user can deduct YQB and YJF from the
 * running total and pick one of three pay channels. The pay button asks PayProcessor for an order
 * and hands it to UnionPay, the WeiXinPayActivity screen or the NewAlixPay screen, and the
 * channel's outcome arrives back in onActivityResult.
 */
package com.lanvalix.community.ui.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.WeiXinPayActivity;
import com.lanvalix.community.alipay.NewAlixPay;
import com.lanvalix.community.database.dao.MyRoomInfoDao;
import com.lanvalix.community.database.dao.ParkDao;
import com.lanvalix.community.database.model.MyRoomInfo;
import com.lanvalix.community.database.model.OrderModelTwo;
import com.lanvalix.community.database.model.Park;
import com.lanvalix.community.database.model.ProductArg;
import com.lanvalix.community.database.model.UserPurse;
import com.lanvalix.community.database.processor.PayProcessor;
import com.lanvalix.community.http.GroupBuyHttpMgr;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.utils.TimeUtil;
import com.lanvalix.community.utils.UiTools;
import com.braneza.ecmobile.activity.EcmobileMainActivity;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class ActPayConfirmNew extends Activity implements View.OnClickListener{

    /**
     * Views are looked up once in init(); tvParking is looked up later in initParkingView, so it
     * stays null for community orders.
     */
    private TextView tvCommunity,tvBuilding,tvUnit,tvRoom,tvParking,tvTime,tvMoeny,tvReal,tvYJFDiscount;
    private EditText etYJF,etYQB;
    private LinearLayout llParking;
    private Button btnToPay;
    private ImageView btnYQB,btnYJF;
	private LinearLayout llUnipion,llWxpay,llAlipay;
	private ImageView ImgUnpion,ImgWxpay,ImgAlipay;
    /**
     * Amount still to pay in yuan after the YQB and YJF deductions, starting from the fee extra;
     * the pay button refuses to go on when it is zero or less.
     */
    private double totalMoneny;
    /**
     * Fee in cents sent to the order request, e.g. fee "120.5" gives 12050.
     */
    private int pai;
    /**
     * The default of 3 is overwritten from the intent for parking orders; community orders send 0
     * and ignore this field.
     */
    private int monthCount = 3 , endTime;
    private int startTime ;
    private String fee,shouldPay;
    private  int type;
    private long parkId;
    
    /**
     * Toggle states of the two deductions; each toggle either applies or undoes its deduction, so
     * the flags must match what totalMoneny has absorbed.
     */
    private boolean isYQB=false ,isYJF=false;
    private UserPurse userPurse;
    private int  YJFMoneyNumber =  0;
    /**
     * YJFnumber holds whole points and YQBnumber holds cents; both go to the order request and are
     * reset to 0 when their deduction is undone.
     */
    private int YJFnumber = 0,YQBnumber = 0;
    /**
     * Selected pay channel: 1 UnionPay, 2 WeChat Pay, 3 Alipay. The default 1 matches the UnionPay
     * icon that init() marks as selected.
     */
    private int flag = 1;
    /**
     * Request code compared in onActivityResult to tell this branch apart from every other result.
     */
    private static final int REQUEST_ALIPAY = 7;
    /**
     * Order matters: init() must bind the views before getLastActivity() writes to tvReal and
     * starts the purse request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_confirm_new);
        init();
        getLastActivity();
        
        etYQB.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				// keep at most two decimal places
				String temp = edt.toString();
				 
			    int posDot = temp.indexOf(".");
			    // A missing dot (-1) or a leading dot (0) leaves the text alone.
			    if (posDot <= 0) return;
			    if (temp.length() - posDot - 1 > 2)
			    {
			     // Removes the first digit past the second decimal, e.g. "12.345" has the dot at 2
			     // and 3 decimals, so delete(5,6) gives "12.34"; the delete fires this watcher
			     // again, which then finds two decimals and stops.
			     edt.delete(posDot + 3, posDot + 4);
			    }
			}
		});
    }

    /**
     * Reads the order extras; "fee" must be a numeric string because Double.valueOf parses it at
     * once, and "shouldpay" falls back to the same fee when absent.
     */
    private void getLastActivity() {
        type = getIntent().getIntExtra("type", 0);
        fee = getIntent().getStringExtra("fee");
        totalMoneny=Double.valueOf(fee);
        if(getIntent().hasExtra("shouldpay")){
        	shouldPay = getIntent().getStringExtra("shouldpay");
        }else{
        	shouldPay = fee;
        }
        startTime = getIntent().getIntExtra("startTime", 0);
        endTime = getIntent().getIntExtra("endTime", 0);
        tvReal.setText(getString(R.string.pay_yuan, totalMoneny));
        // The purse request starts only after the amounts are known, because initView and the
        // deduction checks compare against them.
        getWallAndInte();
    }

    /**
     * Fetches the user's wallet and integral in the background; userPurse stays null until this
     * succeeds, and both deduction toggles refuse to apply while it is null.
     */
    private void getWallAndInte() {
        new PostGetTask<UserPurse>(this, R.string.loading,
                R.string.faile, false, true, false) {

            @Override
            protected UserPurse doBackgroudJob() throws Exception {
                return GroupBuyHttpMgr.getInstance().getWallAndInte(Cookies.getUserId());
            }

            @Override
            protected void doPostJob(Exception e, UserPurse result) {
                if(e==null&&result!=null){
                	userPurse=result;
                    initView(result);
                }else{
                    // Without a purse the deduction checks cannot run, so paying is blocked for
                    // the rest of this screen.
                    btnToPay.setEnabled(false);
                    UiTools.showToast(ActPayConfirmNew.this, getString(R.string.erro_request_repicet));
                }
            }
        }.execute();
    }

    /**
     * Room details come from the local database by the current room id; when no row is found,
     * nothing is filled in, including the balances and the type-specific section.
     */
    private void initView(UserPurse userPurse) {
        MyRoomInfo info = MyRoomInfoDao.getInstance().queryById(getBaseContext(), Cookies.getRoomId());
        if(info!=null){
            tvCommunity.setText(info.getCommunityName());
            tvBuilding.setText(info.getBuildingName());
            tvUnit.setText(info.getUnitName());
            tvRoom.setText(info.getRoomName());
            TextView tvHaveYQB = (TextView)findViewById(R.id.tv_user_yqb);
            tvHaveYQB.setText(getString(R.string.user_wallet_number,userPurse.getWallet()));
            TextView tvHaveYJF = (TextView)findViewById(R.id.tv_user_yjf);
            tvHaveYJF.setText(getString(R.string.user_integral_number,userPurse.getIntegral()));
            // Shows the fee string as passed in, while tvReal shows the formatted running total.
            tvMoeny.setText(getString(R.string.pay_yuan, fee));
            if (type == 1) {
                initcommunityView(info);
            } else if (type == 2) {
                initParkingView(info);
            }
        }
    }
    private void initParkingView(MyRoomInfo info) {
        llParking.setVisibility(View.VISIBLE);
        tvParking = (TextView)findViewById(R.id.tv_parking_name);
        // Parking orders take their month count and park id from the intent; -1 marks a missing
        // extra, and the park lookup below is skipped unless the id is positive.
        monthCount = getIntent().getIntExtra("monthCount", -1);
        parkId = getIntent().getLongExtra("id", -1);
        if(parkId>0){
            Park park = ParkDao.getInstance().queryById(this, parkId);
            if(park!=null){
                tvParking.setText(park.getName());
                // The period text is set only when the park row exists, so a missing park leaves
                // the date empty.
                tvTime.setText(getString(R.string.pay_olddate_to_newdate,TimeUtil.convertToDate(startTime),TimeUtil.convertToDate(endTime)));
            }
        }
    }
    private void initcommunityView(MyRoomInfo info) {
        tvTime.setText(getString(R.string.pay_olddate_to_newdate,TimeUtil.convertToDate(startTime),TimeUtil.convertToDate(endTime)));
        
    }
    
    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.pay_community);
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(this);
        tvCommunity = (TextView)findViewById(R.id.tv_community_name);
        tvBuilding = (TextView)findViewById(R.id.tv_building_name);
        tvUnit = (TextView)findViewById(R.id.tv_unit_name);
        tvRoom = (TextView)findViewById(R.id.tv_room_name);
        tvTime = (TextView)findViewById(R.id.tv_date_name);
        tvMoeny = (TextView)findViewById(R.id.tv_money_number);
        llParking  = (LinearLayout)findViewById(R.id.ll_parking);
        btnYQB = (ImageView)findViewById(R.id.img_btn_isuse_yqb);
        btnYQB.setOnClickListener(this);
        btnYJF = (ImageView)findViewById(R.id.img_btn_isuse_yjf);
        btnYJF.setOnClickListener(this);
        etYQB = (EditText)findViewById(R.id.et_yqb);
        etYJF = (EditText)findViewById(R.id.et_yjf);
        tvReal = (TextView)findViewById(R.id.tv_realnumber);
        tvYJFDiscount = (TextView)findViewById(R.id.tv_yjf_discount);
        btnToPay = (Button)findViewById(R.id.tv_pay_number);
        btnToPay.setOnClickListener(this);
        findViewById(R.id.img_jfgz).setOnClickListener(this);
        llUnipion = (LinearLayout) findViewById(R.id.ll_unpion);
        llUnipion.setOnClickListener(this);
        
        llWxpay =  (LinearLayout) findViewById(R.id.ll_wxpay);
        llWxpay.setOnClickListener(this);
        
        llAlipay =  (LinearLayout) findViewById(R.id.ll_alipay);
        llAlipay.setOnClickListener(this);
        
        ImgUnpion = (ImageView) findViewById(R.id.unpion_selsect);
        
        ImgWxpay = (ImageView) findViewById(R.id.wxpay_select);
        
        ImgAlipay = (ImageView) findViewById(R.id.alipay_selsect);
        
        ImgUnpion.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_yes_unpion));
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onClick(View v) {
        // The three channel rows each set flag and show the selected drawable on exactly one icon,
        // so flag and the icons always agree.
        switch(v.getId()){
        case R.id.btn_title_left:
            finish();
            break;
            
        case R.id.ll_unpion:
        	flag = 1;
        	ImgUnpion.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_yes_unpion));
        	ImgWxpay.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_no));
        	ImgAlipay.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_no));
        	break;
        case R.id.ll_wxpay:
        	flag = 2;
        	ImgUnpion.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_no));
        	ImgWxpay.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_yes_unpion));
        	ImgAlipay.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_no));
        	break;
        case R.id.ll_alipay:
        	flag = 3;
        	ImgUnpion.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_no));
        	ImgWxpay.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_no));
        	ImgAlipay.setImageDrawable(getResources().getDrawable(R.drawable.pay_comfirm_new_yes_unpion));
        	break;

        case R.id.img_btn_isuse_yqb:
            isUseYQB();
            break;
        case R.id.img_jfgz:
            showDailog();
            break;
        case R.id.img_btn_isuse_yjf:
            isUseYJF();
            break;
        case R.id.tv_pay_number:
        	pai = (int) Math.round(Double.valueOf(fee)*100);
        	// Amount due in cents from "shouldpay", e.g. "99.99" gives 9999; it is sent alongside
        	// pai and may differ from it.
        	int should = (int) Math.round(Double.valueOf(shouldPay)*100/1);
        	// A total reduced to zero or less by the deductions stops here with a notice, so a
        	// payment is never fully covered by YQB and YJF.
        	if(totalMoneny<=0){
        		UiTools.showIOSToast("", "暂不支持全额抵扣", ActPayConfirmNew.this).show();
        		return;
        	}
        	// pay types: 3 = UnionPay, 8 = WeChat Pay, 2 = Alipay
        	if(type==1){
        		if(flag==1){
        			// Community orders are keyed by the current room id and send a month count of
        			// 0.
        			doGetUnionTn(Cookies.getRoomId(),3, 0,should);
        		}
        		if(flag==2){
        			doGetUnionTn(Cookies.getRoomId(),8, 0,should);
        		}
        		if(flag==3){
        			doGetUnionTn(Cookies.getRoomId(),2, 0,should);
        		}
        	}else if(type == 2){
        		if(flag==1){
        			// Parking orders are keyed by the park id read in initParkingView, together
        			// with its month count.
        			doGetUnionTn(parkId,3, monthCount,should);
        		}
        		if(flag==2){
        			doGetUnionTn(parkId,8, monthCount,should);
        		}
        		if(flag==3){
        			doGetUnionTn(parkId,2, monthCount,should);
        		}
        	}
            break;
        default:
            break;
        }
    }

    /**
     * Shows the points rule of 100 points to 1 unit of cash, which isUseYJF applies by deducting
     * 0.01 per point.
     */
    private void showDailog() {
        try {
            UiTools.showDialogSingleChoiseNew("积分使用规则", "益积分与现金按照100:1的比例",ActPayConfirmNew.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the order on the server and then routes it by the flag field's value when the
     * response arrives, not by payType.
     */
    private void doGetUnionTn(final long id,final int payType,final int monthCount,final int should) {
        new PostGetTask<OrderModelTwo>(this, R.string.loading,
                R.string.faile, false, true, false) {

            @Override
            protected OrderModelTwo doBackgroudJob() throws Exception {
                // Sends the current fee cents, the period bounds as strings, the order type and
                // id, and the YQB cents and YJF points applied at the time of the request.
                return PayProcessor.getInstance().getOrderTn(pai, payType,startTime+"",
                        monthCount, type, id
                        ,endTime+"",YQBnumber,YJFnumber,should);
            }

            @Override
            protected void doPostJob(Exception e, OrderModelTwo result) {
                if(e==null&&result!=null){
                	// UnionPay uses the returned order id as the transaction number passed to the
                	// payment plugin.
                	if(flag == 1){
                		doPayUnion(result.getOrderId());
                	}
                	if(flag == 2){
                		Intent intent =  new Intent(ActPayConfirmNew.this,WeiXinPayActivity.class);
                		ProductArg productArg = new ProductArg();
                		// WeChat and Alipay get a ProductArg built from the order number, price
                		// and goods name, and this screen finishes, so their results are not
                		// delivered here.
                		productArg.setPayFrom(1);
                		productArg.setOrderId(result.getOrderNo());
                		productArg.setTotalFee(result.getGoodsPrice());
                		productArg.setProDesc(result.getGoodsName());
						productArg.setProDet(result.getGoodsName());
						// The notify URL field is filled from getOrderStatus of the response.
						productArg.setNotify_Url(result.getOrderStatus());
						intent.putExtra("productArg", productArg);
						startActivity(intent);
						finish();
                	}
                	if(flag == 3){
                		Intent intent =  new Intent(ActPayConfirmNew.this,NewAlixPay.class);
                		ProductArg productArg = new ProductArg();
                		productArg.setOrderId(result.getOrderNo());
                		productArg.setTotalFee(result.getGoodsPrice());
                		productArg.setProDesc(result.getGoodsName());
						productArg.setProDet(result.getGoodsName());
						productArg.setNotify_Url(result.getOrderStatus());
						intent.putExtra("productArg", productArg);
						// NewAlixPay receives an extra "flag" of 1 in addition to the product
						// data.
						intent.putExtra("flag", 1);
						startActivity(intent);
						finish();
                	}
                    
                }else{
                    UiTools.showToast(ActPayConfirmNew.this, e.getMessage());
                }
                
            }
        }.execute();
    }


    /**
     * Starts the UnionPay plugin with this activity as the caller; onActivityResult then reads the
     * "pay_result" extra.
     */
    protected void doPayUnion(String tn) {
        UPPayAssistEx.startPayByJAR(ActPayConfirmNew.this, PayActivity.class, null, null, tn, "00");
    }

    /**
     * Toggles the YJF deduction. Each point takes 0.01 off the total, because yjfnumber*100/100
     * equals yjfnumber; e.g. a total of 100.25 and 500 points gives (10025 - 500)/100 = 95.25 and
     * a label of "-￥5.0".
     */
    private void isUseYJF() {
        double yjfnumber = 0;
        if(!TextUtils.isEmpty(etYJF.getText().toString())){
            // The field is parsed as a whole number of points.
            yjfnumber = Double.valueOf(Integer.valueOf(etYJF.getText().toString()));
        }
        // Undoing re-reads the field, which was disabled while applied, so the same number of
        // points is added back.
        if(isYJF){
            isYJF =false;
            etYJF.setEnabled(true);
            btnYJF.setBackgroundResource(R.drawable.pay_comfirm_new_no);
        	totalMoneny=(Math.rint(totalMoneny*100) + yjfnumber*100/100)/100;
           tvYJFDiscount.setText("-￥0.0");
           YJFnumber = 0;
        }else{
            if(userPurse==null){
                UiTools.showToast(this, R.string.faile);
                return;
            }
            // Applying requires no more points than the purse holds and no more value (points/100)
            // than the current total.
            if(yjfnumber>Double.valueOf(userPurse.getIntegral())){
                try {
                    UiTools.showDialogSingleChoiseNew("温馨提示", "当前积分不足",this);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if((yjfnumber/100)>totalMoneny){
                try {
                    UiTools.showDialogSingleChoiseNew("温馨提示", "金额不能大于实际价格",this);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isYJF = true;
            etYJF.setEnabled(false);
            btnYJF.setBackgroundResource(R.drawable.pay_comfirm_new_yes);
            totalMoneny=(Math.rint(totalMoneny*100) - yjfnumber*100/100)/100;
            tvYJFDiscount.setText("-￥"+yjfnumber/100);
            // Stores the points given to the order request.
            YJFnumber = (int) yjfnumber;
        }
        tvReal.setText(getString(R.string.pay_yuan, totalMoneny));
    }

    /**
     * Toggles the YQB deduction in yuan with up to two decimals; e.g. a total of 120.50 minus
     * 20.25 gives (12050 - 2025)/100 = 100.25 and sets YQBnumber to 2025 cents.
     */
    private void isUseYQB() {
        double yqbnumber = 0;
        if(!TextUtils.isEmpty(etYQB.getText().toString())){
            yqbnumber = Double.valueOf(etYQB.getText().toString());
        }
        if(isYQB){
            isYQB =false;
            etYQB.setEnabled(true);
            // Rounding the total to whole cents first keeps repeated apply and undo from drifting
            // by floating-point error.
            totalMoneny=(Math.rint(totalMoneny*100) + yqbnumber*100)/100;
            btnYQB.setBackgroundResource(R.drawable.pay_comfirm_new_no);
            YQBnumber = 0;
        }else{
            if(userPurse==null){
                UiTools.showToast(this, R.string.faile);
                return;
            }
            // Applying requires no more than the wallet balance and no more than the current
            // total, so the total cannot go below zero from this step.
            if(yqbnumber>Double.valueOf(userPurse.getWallet())){
                try {
                    UiTools.showDialogSingleChoiseNew("温馨提示", "当前余额不足",this);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(yqbnumber>totalMoneny){
                try {
                    UiTools.showDialogSingleChoiseNew("温馨提示", "金额不能大于实际价格",this);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isYQB = true;
            etYQB.setEnabled(false);
            totalMoneny=(Math.rint(totalMoneny*100) - yqbnumber*100)/100;
            btnYQB.setBackgroundResource(R.drawable.pay_comfirm_new_yes);
            YQBnumber = (int) Math.round(yqbnumber*100);
        }
        tvReal.setText(getString(R.string.pay_yuan, totalMoneny));
    }
    /**
     * Maps the returned "pay_result" value to a message, then always shows a toast and finishes
     * unless no data came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "";
        
        if (REQUEST_ALIPAY == requestCode) {
            if (data == null) {
                return;
            }
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                // On success here the dialog offers either opening EcmobileMainActivity or closing
                // this screen; msg stays empty on this path.
                new OwnAlertDialog(this)
                .builder()
                .setMsg(getString(R.string.union_pay_sucess))
                .setPositiveButton("随便逛逛", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ActPayConfirmNew.this, EcmobileMainActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
            } else if (str.equalsIgnoreCase("fail")) {
                msg = getString(R.string.union_pay_failed);
            }
        } else if (REQUEST_ALIPAY!=requestCode) {
            if (data == null) {
                return;
            }
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                msg = getString(R.string.union_pay_sucess);
            } else if (str.equalsIgnoreCase("fail")) {
                msg = getString(R.string.union_pay_failed);
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = getString(R.string.union_pay_cancel);
            }
            
        }
        UiTools.showToast(this, msg);
        ActPayConfirmNew.this.finish();
    }
    
    /**
     * MobclickAgent pause and resume calls are paired across the two lifecycle methods so the
     * analytics SDK can time the page.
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
