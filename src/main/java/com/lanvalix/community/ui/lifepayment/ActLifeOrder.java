/*
 * Shows a confirmation page for a utility or phone-credit payment, creates the order on the server
 * and hands it to the chosen payment channel. The LifeOrderModel arrives in the intent extras and
 * fills the label and value rows according to its type code. Tapping one of three channel rows
 * sets flag (1 UnionPay, 2 WeChat Pay, 3 Alipay) and moves the tick icon. The pay button checks
 * the order fields and calls createBill with the matching pay-type code. The order comes back from
 * a background task, and its ids and price are passed to the UnionPay plugin, WeiXinPayActivity or
 * NewAlixPay. onActivityResult reads the "pay_result" string and opens ActPayResult with a tag
 * derived from the fee label on screen.
 */
package com.lanvalix.community.ui.lifepayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.WeiXinPayActivity;
import com.lanvalix.community.alipay.NewAlixPay;
import com.lanvalix.community.database.model.OrderModelTwo;
import com.lanvalix.community.database.model.ProductArg;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.WaitProgressDialog;
import com.lanvalix.community.utils.UiTools;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;

/**
 * 缴费信息确认页面
 */
public class ActLifeOrder extends Activity implements View.OnClickListener
{

    /**
     * onActivityResult treats this request code as an Alipay result and treats every other request
     * code as a UnionPay result.
     */
    private static final int REQUEST_ALIPAY = 7;
    /**
     * Tick icons for the three channel rows. Exactly one shows the selected drawable, and it
     * always matches flag.
     */
    private ImageView ImgUnpion, ImgWxpay, ImgAlipay;
    private LinearLayout llUnipion, llWxpay, llAlipay;
    private Button btn_life_topay;
    /**
     * The tvN views are the left-hand labels and the tvN_N views the values beside them.
     * onActivityResult later reads tv_life_order_tv1_1 back to decide the result tag.
     */
    private TextView tv_life_order_tv1, tv_life_order_tv2, tv_life_order_tv3,
            tv_life_order_tv4, tv_life_order_tv1_1, tv_life_order_tv2_2,
            tv_life_order_tv3_3, tv_life_order_tv4_4;
    private LifeOrderModel lifeOrderModel;
    private WaitProgressDialog waitProgressDialog;
    /**
     * Selected payment channel: 1 UnionPay, 2 WeChat Pay, 3 Alipay. It starts at 1 to match the
     * UnionPay tick set in init, and it is read both before and after the order is created.
     */
    private int flag = 1;
    /**
     * Type codes compared with lifeOrderModel.getType(). getProjectId maps the same codes to
     * project ids.
     */
    public static final int ELECTRIC_TYPE = 8; //电费
    public static final int WATER_TYPE = 7; //水费
    public static final int GAS_TYPE = 9; //燃气费
    public static final int PHONE_TYPE = 10; //电话费

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_lifepay_order);
        initTitle();

        init();
    }

    /**
     * 初始化顶部按钮
     */
    private void initTitle()
    {
        ((TextView) findViewById(R.id.tv_title))
                .setText(getString(R.string.life_pay_order_confrim));

        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(this);

    }

    /**
     * Expects the intent to carry extras. getExtras() returns null when there are none, and the
     * get call would then throw.
     */
    private void init()
    {
        lifeOrderModel = (LifeOrderModel) getIntent().getExtras().get(
                "lifeOrderModel");

        btn_life_topay = (Button) findViewById(R.id.btn_life_topay);
        btn_life_topay.setOnClickListener(this);

        llUnipion = (LinearLayout) findViewById(R.id.ll_unpion);
        llUnipion.setOnClickListener(this);
        llWxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
        llWxpay.setOnClickListener(this);
        llAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
        llAlipay.setOnClickListener(this);
        ImgUnpion = (ImageView) findViewById(R.id.unpion_selsect);
        ImgWxpay = (ImageView) findViewById(R.id.wxpay_select);
        ImgAlipay = (ImageView) findViewById(R.id.alipay_selsect);

        // Preselects UnionPay so the icon agrees with the initial flag value of 1.
        ImgUnpion.setImageDrawable(getResources().getDrawable(
                R.drawable.pay_comfirm_new_yes_unpion));

        tv_life_order_tv1 = (TextView) findViewById(R.id.tv_life_order_tv1);
        tv_life_order_tv2 = (TextView) findViewById(R.id.tv_life_order_tv2);
        tv_life_order_tv3 = (TextView) findViewById(R.id.tv_life_order_tv3);
        tv_life_order_tv4 = (TextView) findViewById(R.id.tv_life_order_tv4);
        tv_life_order_tv1_1 = (TextView) findViewById(R.id.tv_life_order_tv1_1);
        tv_life_order_tv2_2 = (TextView) findViewById(R.id.tv_life_order_tv2_2);
        tv_life_order_tv3_3 = (TextView) findViewById(R.id.tv_life_order_tv3_3);
        tv_life_order_tv4_4 = (TextView) findViewById(R.id.tv_life_order_tv4_4);
        waitProgressDialog = new WaitProgressDialog(this, "");

        // With no model the layout keeps its default labels and values.
        if (lifeOrderModel != null)
        {
            switch (lifeOrderModel.getType())
            {

                case ELECTRIC_TYPE:
                    tv_life_order_tv1_1.setText("电费");
                    tv_life_order_tv2_2.setText(lifeOrderModel.getPlace());
                    tv_life_order_tv3_3.setText(lifeOrderModel.getNumber());
                    tv_life_order_tv4_4.setText(lifeOrderModel.getShouldPay());
                    break;
                case WATER_TYPE:
                    tv_life_order_tv1_1.setText("水费");
                    tv_life_order_tv2_2.setText(lifeOrderModel.getPlace());
                    tv_life_order_tv3_3.setText(lifeOrderModel.getNumber());
                    tv_life_order_tv4_4.setText(lifeOrderModel.getShouldPay());
                    break;
                case GAS_TYPE:
                    tv_life_order_tv1_1.setText("燃气费");
                    tv_life_order_tv2_2.setText(lifeOrderModel.getPlace());
                    tv_life_order_tv3_3.setText(lifeOrderModel.getNumber());
                    tv_life_order_tv4_4.setText(lifeOrderModel.getShouldPay());
                    break;
                // For phone credit the first row shows the phone number instead of a fee name, so
                // all four left-hand labels are rewritten. The utility types keep the layout's
                // labels.
                case PHONE_TYPE:
                    tv_life_order_tv1.setText("手机号码");
                    tv_life_order_tv2.setText("归属地");
                    tv_life_order_tv3.setText("充值金额");
                    tv_life_order_tv4.setText("还需支付");

                    tv_life_order_tv1_1.setText(lifeOrderModel.getNumber());
                    tv_life_order_tv2_2.setText(lifeOrderModel.getPlace());
                    // Shows the credit amount from getPay with a note that no invoice is issued.
                    // The last row still shows getShouldPay.
                    tv_life_order_tv3_3.setText((lifeOrderModel.getPay())
                            + "(充值不提供发票)");
                    tv_life_order_tv4_4.setText(lifeOrderModel.getShouldPay());
                    break;

            }

        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_title_left:
                finish();
                break;
            // Each channel row works like a radio button. It sets flag and gives the selected
            // drawable to its own icon and the unselected one to the other two.
            case R.id.ll_unpion:
                flag = 1;
                ImgUnpion.setImageDrawable(getResources().getDrawable(
                        R.drawable.pay_comfirm_new_yes_unpion));
                ImgWxpay.setImageDrawable(getResources().getDrawable(
                        R.drawable.pay_comfirm_new_no));
                ImgAlipay.setImageDrawable(getResources().getDrawable(
                        R.drawable.pay_comfirm_new_no));
                break;
            case R.id.ll_wxpay:
                flag = 2;
                ImgUnpion.setImageDrawable(getResources().getDrawable(
                        R.drawable.pay_comfirm_new_no));
                ImgWxpay.setImageDrawable(getResources().getDrawable(
                        R.drawable.pay_comfirm_new_yes_unpion));
                ImgAlipay.setImageDrawable(getResources().getDrawable(
                        R.drawable.pay_comfirm_new_no));
                break;
            case R.id.ll_alipay:
                flag = 3;
                ImgUnpion.setImageDrawable(getResources().getDrawable(
                        R.drawable.pay_comfirm_new_no));
                ImgWxpay.setImageDrawable(getResources().getDrawable(
                        R.drawable.pay_comfirm_new_no));
                ImgAlipay.setImageDrawable(getResources().getDrawable(
                        R.drawable.pay_comfirm_new_yes_unpion));
                break;
            // Collects the order fields. Fields that do not apply to the order type are sent as
            // "nodata" rather than left empty.
            case R.id.btn_life_topay:
                String companyName = lifeOrderModel.getUnitName();
                String RechargeAmount = lifeOrderModel.getShouldPay();
                int Type = lifeOrderModel.getType();
                String ItemId = lifeOrderModel.getItemId();
                String ItemNum = lifeOrderModel.getShouldPay(); // 购买数量(充值缴费时为缴费金额)
                String ProjectId = getProjectId(Type);

                String UnitId = lifeOrderModel.getUnitId();
                String RechargeAccount = lifeOrderModel.getNumber();
                String InPrice = "nodata";
                String phonePay = "nodata";
                String CustomerName = "nodata";
                String ContractNo = "nodata";
                // 10 is PHONE_TYPE, which sends the in-price and credit amount. Utility bills send
                // the place as the customer name plus the contract number.
                if (Type == 10)
                {
                    InPrice = lifeOrderModel.getInPrice();
                    phonePay = lifeOrderModel.getPay();
                } else
                {
                    CustomerName = lifeOrderModel.getPlace();
                    ContractNo = lifeOrderModel.getContractNo();
                }
                String cityId = lifeOrderModel.getCityId();

                // Checks run in this order, and only the first empty field is reported in a toast.
                // No order is created until every check passes. The "nodata" defaults pass these
                // checks.
                if (TextUtils.isEmpty(companyName))
                {
                    Toast.makeText(this, "companyName is null",
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(RechargeAmount))
                {
                    Toast.makeText(this, "RechargeAmount is null",
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Type + ""))
                {
                    Toast.makeText(this, "Type is null", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(ItemId))
                {
                    Toast.makeText(this, "ItemId is null", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(ItemNum))
                {
                    Toast.makeText(this, "ItemNum is null", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(ProjectId))
                {
                    Toast.makeText(this, "ProjectId is null",
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(UnitId))
                {
                    Toast.makeText(this, "UnitId is null", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(RechargeAccount))
                {
                    Toast.makeText(this, "RechargeAccount is null",
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cityId))
                {
                    Toast.makeText(this, "cityId is null", Toast.LENGTH_SHORT)
                            .show();
                } else
                {
                    // The wait dialog is shown before the request and dismissed in doPostJob
                    // whatever the outcome.
                    waitProgressDialog.show();
                    // Pay-type codes follow createBill's doc. For example, flag 3 sends "2" for
                    // Alipay.
                    if (flag == 1)
                    {//银联
                    	createBill(companyName, RechargeAmount, "3", Type,
                                ItemId, ItemNum, cityId, ProjectId, UnitId,
                                RechargeAccount, InPrice, phonePay,
                                CustomerName, ContractNo);
                    }
                    if (flag == 2)
                    {//微信
                        // 产生订单
                        createBill(companyName, RechargeAmount, "8", Type,
                                ItemId, ItemNum, cityId, ProjectId, UnitId,
                                RechargeAccount, InPrice, phonePay,
                                CustomerName, ContractNo);
                    }
                    if (flag == 3) //支付宝
                    {
                        createBill(companyName, RechargeAmount, "2", Type,
                                ItemId, ItemNum, cityId, ProjectId, UnitId,
                                RechargeAccount, InPrice, phonePay,
                                CustomerName, ContractNo);
                    }
                }

            default:
                break;
        }
    }

    /** PayType :产生订单支付方式 2支付宝，3银联，8微信 */
    private void createBill(final String companyName,
            final String RechargeAmount, final String PayType,
            final int Type, final String ItemId, final String ItemNum,
            final String cityId, final String ProjectId,
            final String UnitId, final String RechargeAccount,
            final String InPrice, final String phonePay,
            final String CustomerName, final String ContractCode)
    {
        // doBackgroudJob calls createBillNew with every argument unchanged. Its returned
        // OrderModelTwo or thrown exception arrives in doPostJob as result or e.
        new PostGetTask<OrderModelTwo>(this, R.string.loading,
                R.string.fail_refresh, false, false, false)
        {

            @Override
            protected OrderModelTwo doBackgroudJob() throws Exception
            {
                return ComplainAndRepairProcessor
                        .getInstance()
                        .createBillNew(companyName, RechargeAmount, PayType,
                                Type, ItemId, ItemNum, cityId, ProjectId,
                                UnitId, RechargeAccount, InPrice, phonePay,
                                CustomerName, ContractCode);
            }

            @Override
            protected void doPostJob(Exception e, OrderModelTwo result)
            {
                if (waitProgressDialog != null)
                {
                    waitProgressDialog.dismiss();
                }
                // An exception or a null order both lead to the out-of-stock toast, and the user
                // stays on this page.
                if (e == null && result != null)
                {
                    // flag is read again here to pick the payment screen for the created order.
                    if (flag == 1)
                    {
                        // UnionPay is given getOrderId as its transaction number, while WeChat Pay
                        // and Alipay use getOrderNo.
                        doPayUnion(result.getOrderId()); // 银联支付
                    }
                    if (flag == 2)
                    { // 微信支付
                        Intent intent = new Intent(ActLifeOrder.this,
                                WeiXinPayActivity.class);
                        // The fee is passed to WeChat in yuan as the order gives it, e.g. "12.99".
                        ProductArg productArg = new ProductArg();
                        productArg.setPayFrom(2);
                        productArg.setOrderId(result.getOrderNo());
                        productArg.setTotalFee(result.getGoodsPrice());
                        productArg.setProDesc(result.getGoodsName());
                        productArg.setProDet(result.getGoodsName());
                        productArg.setNotify_Url(result.getOrderStatus());
                        intent.putExtra("productArg", productArg);
                        startActivity(intent);
                        // The confirmation page closes once the payment screen has the order.
                        finish();
                    }
                    if (flag == 3) //支付宝
                    {
                        Intent intent = new Intent(ActLifeOrder.this,
                                NewAlixPay.class);
                        ProductArg productArg = new ProductArg();
                        productArg.setOrderId(result.getOrderNo());
                        // Alipay gets the price with exactly two decimals. For example, "12.5"
                        // becomes "12.50" and "0.5" becomes "0.50". The price must parse as a
                        // double, or Double.valueOf throws.
                        DecimalFormat df = new DecimalFormat("######0.00");
                        String db = df.format(Double.valueOf(result
                                .getGoodsPrice()));
                        productArg.setTotalFee(db);
                        productArg.setProDesc(result.getGoodsName());
                        productArg.setProDet(result.getGoodsName());
                        productArg.setNotify_Url(result.getOrderStatus());
                        intent.putExtra("productArg", productArg);
                        intent.putExtra("flag", 2);
                        startActivity(intent);
						finish();
                    }
                } else
                {
                    UiTools.showToast(ActLifeOrder.this, "商品货源不足,请稍后再试");
                }
            }
        }.execute();
    }

    /**
     * Starts the UnionPay plugin with tn, the order id of the created bill. Its outcome comes back
     * through onActivityResult as a "pay_result" extra.
     */
    protected void doPayUnion(String tn)
    {
        // 最后一个参数 "00" 启动正式环境，"01" 启动测试环境
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,
                "00");

    }

    /**
     * Maps a type code to the project id sent with the order. For example, ELECTRIC_TYPE (8) gives
     * "c2680". PHONE_TYPE and any unknown code give "nodata", which is not empty, so the
     * pay-button check lets it through.
     */
    private String getProjectId(int type)
    {
        String ProjectId = "nodata";
        switch (type)
        {
            case WATER_TYPE:
                ProjectId = "c2670";
                break;
            case ELECTRIC_TYPE:
                ProjectId = "c2680";
                break;
            case GAS_TYPE:
                ProjectId = "c2681";
                break;

        }
        return ProjectId;
    }

    /**
     * msg collects the text of the single toast shown at the end. It stays empty when no branch
     * sets it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String msg = "";

        if (requestCode == REQUEST_ALIPAY)//支付宝支付结果
        {
            if (data == null)
            {
                // No result data means there is nothing to report, so the method returns before
                // the toast.
                return;
            }
            // Alipay success opens the result page without setting msg, so the final toast has
            // empty text.
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success"))
            {
                Intent intent = new Intent(this, ActPayResult.class);
                // The tag comes from the fee label on screen: "10" water, "20" electric, "30" gas,
                // otherwise "40". For phone credit, tv_life_order_tv1_1 holds the phone number, so
                // it falls to "40". ActPayResult picks its tip from this tag.
                if (tv_life_order_tv1_1.getText().toString().trim()
                        .equalsIgnoreCase("水费"))
                {
                    intent.putExtra("tag", "10");
                } else if (tv_life_order_tv1_1.getText().toString().trim()
                        .equalsIgnoreCase("电费"))
                {
                    intent.putExtra("tag", "20");
                } else if (tv_life_order_tv1_1.getText().toString().trim()
                        .equalsIgnoreCase("燃气费"))
                {
                    intent.putExtra("tag", "30");
                } else
                {
                    intent.putExtra("tag", "40");
                }
                startActivity(intent);

            } else if (str.equalsIgnoreCase("cancel"))
            {
                msg = getString(R.string.union_pay_cancel);
            } else if (str.equalsIgnoreCase("fail"))
            {
                msg = getString(R.string.union_pay_failed);
            }

        } else if(requestCode != REQUEST_ALIPAY)//银联支付结果
        {
            if (data == null)
            {
                return;
            }

            /*
             * 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
             */
            String str = data.getExtras().getString("pay_result");
            // Strings are compared case-insensitively. A value other than success, fail or cancel
            // leaves msg empty.
            if (str.equalsIgnoreCase("success"))
            {
                msg = getString(R.string.union_pay_sucess);
                Intent intent = new Intent(this, ActPayResult.class);

                if (tv_life_order_tv1_1.getText().toString().trim()
                        .equalsIgnoreCase("水费"))
                {
                    intent.putExtra("tag", "10");
                } else if (tv_life_order_tv1_1.getText().toString().trim()
                        .equalsIgnoreCase("电费"))
                {
                    intent.putExtra("tag", "20");
                } else if (tv_life_order_tv1_1.getText().toString().trim()
                        .equalsIgnoreCase("燃气费"))
                {
                    intent.putExtra("tag", "30");
                } else
                {
                    intent.putExtra("tag", "40");
                }

                startActivity(intent);
            } else if (str.equalsIgnoreCase("fail"))
            {
                msg = getString(R.string.union_pay_failed);
            } else if (str.equalsIgnoreCase("cancel"))
            {
                msg = getString(R.string.union_pay_cancel);
            }
        }
        // Runs after both branches, including success, where the result page has already been
        // started.
        UiTools.showToast(this, msg);
    }

}
