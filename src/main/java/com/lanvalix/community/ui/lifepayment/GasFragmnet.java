/*
 * Gas bill lookup screen: the user picks a city and then a payment company through chooser
 * activities, types an account number, and the next button sends all of these to
 * ComplainAndRepairProcessor.getwaterCoalBill on a PostGetTask. The city and commodity fields are
 * the state shared between the two callbacks. onActivityResult fills them from the choosers'
 * results and onClick reads them, so a company can only be chosen once a city is known. A
 * successful lookup is tagged as type 9 and passed on to ActLifeOrder.
 */
package com.lanvalix.community.ui.lifepayment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.City;
import com.lanvalix.community.database.model.Commodity;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.UiTools;

public class GasFragmnet extends Fragment implements View.OnClickListener {
	// 实例化界面
	private Button Btn_user_agreement;
	private EditText ed_acount_number;
	private TextView tv_life_water_city;
	private TextView tv_life_chooice_community;
	/**
	 * Stays null until the city chooser returns one; both the company chooser and the submit check
	 * require it.
	 */
	private City city;
	private Commodity commodity;
	public static GasFragmnet gasFragmnet;
	private MyDialog myDialog;
    private String resultmark=null;
	/**
	 * Lazily creates one shared instance and keeps it in the static field, so every later call
	 * returns that same fragment.
	 */
	public static GasFragmnet getInstanc() {
		if (gasFragmnet == null) {
			gasFragmnet = new GasFragmnet();
		}
		return gasFragmnet;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_water_fragment, container, false);
		TextView txt=(TextView)view.findViewById(R.id.tv_acount_text);
		// The water layout is reused, so the account label and hint are rewritten here for gas
		// accounts.
		txt.setText("燃气号:");
		ed_acount_number = (EditText)view.findViewById(R.id.ed_acount_number);
		ed_acount_number.setHint("老8位号码前需10");
		view.findViewById(R.id.btn_life_next).setOnClickListener(this);
		myDialog = new MyDialog(getActivity(), R.style.life_dialog);
		tv_life_water_city = (TextView) view
				.findViewById(R.id.tv_life_water_city);
		tv_life_water_city.setOnClickListener(this);
		tv_life_chooice_community = (TextView) view
				.findViewById(R.id.tv_life_chooice_community);
		tv_life_chooice_community.setOnClickListener(this);
		Btn_user_agreement = (Button) view.findViewById(R.id.Btn_user_agreement);
		Btn_user_agreement.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_life_water_city:
			// Request code 50 is matched in onActivityResult, which stores the returned City.
			startActivityForResult(new Intent(getActivity(),
					ActChooiceCity.class), 50);
			break;
		case R.id.tv_life_chooice_community:
			if (city != null) {
				Intent intent = new Intent(getActivity(),
						ActChooiceCommunity.class);
				intent.putExtra("cityId", city.getIdNew());
				// The same c2681 value is passed as ProjectId to sendDataToServer when the form is
				// submitted.
				intent.putExtra("typeId", "c2681");
				startActivityForResult(intent, 60);
			} else {
				UiTools.showDialogSingleChoiseNew("温馨提示", "请选择城市",
						getActivity());
			}
			break;
		case R.id.Btn_user_agreement:
            startActivityForResult(new Intent(getActivity(), ActUserAgreement.class), 20);
			break;
		case R.id.btn_life_next:
			String userAcount = ed_acount_number.getText().toString();
			// Checks run in the order account, city, company; only the first missing value is
			// reported and nothing is sent.
			if (TextUtils.isEmpty(userAcount)) {
				UiTools.showDialogSingleChoiseNew("温馨提示", "账号不能为空",
						getActivity());
			} else if (city == null) {
				UiTools.showDialogSingleChoiseNew("温馨提示", "城市不能为空",
						getActivity());
			} else if (commodity == null) {
				UiTools.showDialogSingleChoiseNew("温馨提示", "缴费公司不能为空",
						getActivity());
			} else {
				// The dialog cannot be closed by tapping outside it; doPostJob dismisses it when
				// the lookup completes.
				myDialog.setCanceledOnTouchOutside(false);
				myDialog.show();
				sendDataToServer(commodity.getItemId(), city.getIdNew(),
						city.getName(), "c2681", commodity.getId(),
						commodity.getName(), commodity.getModeId(), userAcount);
			}
			break;
		}
	}

	private void sendDataToServer(final String ItemId, final String CityId,
			final String City, final String ProjectId, final String UnitId,
			final String UnitName, final String ModeId, final String Account) {
		new PostGetTask<LifeOrderModel>(getActivity(), R.string.loading,
				R.string.fail_refresh, false, true, false) {
			@Override
			protected LifeOrderModel doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getwaterCoalBill(ItemId,
						CityId, City, ProjectId, UnitId, UnitName, ModeId,
						Account);

			}

			@Override
			protected void doPostJob(Exception e, LifeOrderModel result) {
				if (myDialog != null) {
					myDialog.dismiss();
				}
				// Success means no exception and a null message on the result; an exception leads
				// to the connection error toast, and otherwise the result's message is shown.
				if (e == null && result.getMessage()==null) {
					Intent intent = new Intent(getActivity(),
							ActLifeOrder.class);
					//设置类型燃气
					result.setType(9);
					// The request's unit name and ids are copied onto the returned model before it
					// is handed to ActLifeOrder as the lifeOrderModel extra.
					result.setUnitName(UnitName);
					result.setItemId(ItemId);
					result.setUnitId(UnitId);
					result.setCityId(CityId);
					intent.putExtra("lifeOrderModel", result);
					startActivity(intent);
				} else if (e != null) {
					Toast.makeText(getActivity(), "获取缴费公司--连接服务器错误", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
				}		
			}

		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If a chooser returns without data, data.getExtras() throws, the exception is only
		// printed, and the previous selection stays.
		try {
			if (requestCode == 50) {
				city = (City) data.getExtras().get("city");
				if (city != null) {
					tv_life_water_city.setText(city.getName());
				}
			} else if (requestCode == 60) {
				// Request code 60 comes from the company chooser; a null commodity leaves the
				// company label unchanged.
				commodity = (Commodity) data.getExtras().get("commodity");
				if (commodity != null) {
					tv_life_chooice_community.setText(commodity.getName());
				}else if(requestCode==20){
					resultmark = (String) data.getExtras().get("resultmark");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
