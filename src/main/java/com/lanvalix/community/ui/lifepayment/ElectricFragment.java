/*
 * Electricity-bill entry screen. It reuses the water layout with its own label and hint, and lets
 * the user pick a city (request 30) and then a payment company for that city (request 40). On the
 * next button it checks the account, city and company, then queries the bill. sendDataToServer
 * runs getwaterCoalBill on a PostGetTask while myDialog blocks input, and on success passes the
 * returned LifeOrderModel, tagged with type 8 and the chosen ids, to ActLifeOrder. city and
 * commodity stay in fields between the picker results and the final click, and getInstanc hands
 * out one shared instance.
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

public class ElectricFragment extends Fragment implements View.OnClickListener {
	/**
	 * Shared instance that getInstanc creates on first use and returns on every later call.
	 */
	public static ElectricFragment electricFragment;
	private EditText ed_acount_number;
	private TextView tv_life_water_city, tv_life_chooice_community;
	private Button Btn_user_agreement;
	private City city;
	private Commodity commodity;
	private MyDialog myDialog;
	private String resultmark = null;

	public static ElectricFragment getInstanc() {
		if (electricFragment == null) {
			electricFragment = new ElectricFragment();
		}
		return electricFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.layout_water_fragment, container, false);
		((TextView) view.findViewById(R.id.tv_acount_text)).setText("电费号:");
		ed_acount_number = (EditText) view.findViewById(R.id.ed_acount_number);
		ed_acount_number.setHint("10位号码");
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
		case R.id.tv_life_water_city:// 城市
			Intent ittcity = new Intent(getActivity(), ActChooiceCity.class);
			startActivityForResult(ittcity, 30);
			break;
		case R.id.tv_life_chooice_community:// 缴费公司
			// The company list is looked up by city id, so without a chosen city only a prompt is
			// shown. The type id "c2680" is also sent as ProjectId when the bill is queried.
			if (city != null) {
				Intent itt = new Intent(getActivity(),
						ActChooiceCommunity.class);
				itt.putExtra("cityId", city.getIdNew());
				itt.putExtra("typeId", "c2680");
				startActivityForResult(itt, 40);
			} else {
				UiTools.showDialogSingleChoiseNew("温馨提示", "请选择城市", getActivity());
			}
			break;
		case R.id.Btn_user_agreement:
			Intent ittAgreement = new Intent(getActivity(),
					ActUserAgreement.class);
			startActivity(ittAgreement);
			break;
		case R.id.btn_life_next:
			String userAcount = ed_acount_number.getText().toString();
			// Checks run in order (account, city, company), and the first failure shows a dialog
			// and stops.
			if (TextUtils.isEmpty(userAcount)) {
				UiTools.showDialogSingleChoiseNew("温馨提示", "账号不能为空",
						getActivity());

				return;
			}
			if (city == null) {
				UiTools.showDialogSingleChoiseNew("温馨提示", "城市不能为空",
						getActivity());

				return;
			}
			if (commodity == null) {
				UiTools.showDialogSingleChoiseNew("温馨提示", "缴费公司不能为空",
						getActivity());
				return;
			}
			// Touches outside cannot close the dialog; doPostJob dismisses it whatever the
			// outcome.
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();
			sendDataToServer(commodity.getItemId(), city.getIdNew(),
					city.getName(), "c2680", commodity.getId(),
					commodity.getName(), commodity.getModeId(), userAcount);

			break;

		default:
			break;
		}

	}

	private void sendDataToServer(final String ItemId, final String CityId,
			final String City, final String ProjectId, final String UnitId,
			final String UnitName, final String ModeId, final String Account) {
		new PostGetTask<LifeOrderModel>(getActivity(), R.string.loading,
				R.string.fail_refresh, false, false, false) {

			@Override
			protected LifeOrderModel doBackgroudJob() throws Exception {

				return ComplainAndRepairProcessor.getInstance().getwaterCoalBill(
						ItemId, CityId, City, ProjectId, UnitId, UnitName,
						ModeId, Account);
			}

			@Override
			protected void doPostJob(Exception e, LifeOrderModel result) {
				if (myDialog != null) {
					myDialog.dismiss();
				}
				// Success means no exception and no message in the result; a non-null message is
				// shown as the toast text instead.
				if (e == null && result.getMessage() == null) {
					Intent itt = new Intent(getActivity(), ActLifeOrder.class);
					// Type 8 is the same code ActRecordMain's list labels as electricity.
					result.setType(8);
					result.setUnitName(UnitName);
					result.setItemId(ItemId);
					result.setUnitId(UnitId);
					result.setCityId(CityId);
					itt.putExtra("lifeOrderModel", result);
					startActivity(itt);
				}else if (e != null) {
					Toast.makeText(getActivity(), "获取缴费公司--连接服务器错误",
							Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(getActivity(), result.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the picker returns without data or extras, the exception is caught and printed, and
		// city or commodity keeps its earlier value; resultCode is not checked.
		try {
			if (requestCode == 30) {
				city = (City) data.getExtras().get("city");
				if (city != null) {
					tv_life_water_city.setText(city.getName());
				}

			} else if (requestCode == 40) {
				commodity = (Commodity) data.getExtras().get("commodity");
				if (commodity != null) {
					tv_life_chooice_community.setText(commodity.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
