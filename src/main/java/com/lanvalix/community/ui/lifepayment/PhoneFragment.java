/*
 * Mobile top-up screen: the user types an 11-digit phone number or picks one from contacts,
 * selects one of six amount tiles, and the pay button sends the number and amount to
 * ComplainAndRepairProcessor.getItemInfo on a PostGetTask. payNumber holds the selected amount and
 * is shared by the tile clicks, which update it and the highlight, and by the pay handler, which
 * reads it. init builds the tile list, resets the amount to 30 with the 30 tile highlighted, and
 * creates the dialogs. It runs after the view is inflated and again on every onResume. A reply
 * with status 1 is turned into a type 10 LifeOrderModel and opened in ActLifeOrder.
 */
package com.lanvalix.community.ui.lifepayment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.PhonePayModel;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.ui.widget.WaitProgressDialog;
import com.lanvalix.community.utils.UiTools;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class PhoneFragment extends Fragment implements View.OnClickListener {
	private EditText etv_life_phone_number;
	private TipDialog tipDialog;
	// 充值金额： 30、50、100、200、300、500
	private int payNumber = 30;
	private WaitProgressDialog waitDialog;
	TextView text30, text50, text100, text200, text300, text500;
	/**
	 * Holds the six tiles in ascending order; onClick's default branch scans it to find the tapped
	 * tile.
	 */
	ArrayList<TextView> textViews;
	View view;

	public static PhoneFragment phoneFragment;

	/**
	 * Lazily creates one shared instance in the static field; later calls return that same
	 * fragment.
	 */
	public static PhoneFragment getInstanc() {
		if (phoneFragment == null) {
			phoneFragment = new PhoneFragment();
		}
		return phoneFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_phone_fragment, container, false);
		etv_life_phone_number = (EditText) view
				.findViewById(R.id.etv_life_phone_number);
		view.findViewById(R.id.imgbtn_search_phone_number)
				.setOnClickListener(this);
		view.findViewById(R.id.phone_life_pay).setOnClickListener(this);

		text30 = (TextView) view.findViewById(R.id.tv_price_30);
		text50 = (TextView) view.findViewById(R.id.tv_price_50);
		text100 = (TextView) view.findViewById(R.id.tv_price_100);
		text200 = (TextView) view.findViewById(R.id.tv_price_200);
		text300 = (TextView) view.findViewById(R.id.tv_price_300);
		text500 = (TextView) view.findViewById(R.id.tv_price_500);
		init(view);
		return view;
	}

	/**
	 * Relies on the six tile fields that onCreateView assigns before calling it.
	 */
	private void init(View view) {

		textViews = new ArrayList<TextView>();
		textViews.add(text30);
		textViews.add(text50);
		textViews.add(text100);
		textViews.add(text200);
		textViews.add(text300);
		textViews.add(text500);

		payNumber = 30;// 重置钱数
		// Every tile is first drawn unselected, then the 30 tile alone is redrawn as selected, so
		// the highlight matches payNumber.
		for (TextView txtView : textViews) {
			txtView.setTextColor(getActivity().getResources().getColor(
					R.color.life_pay_main));
			txtView.setBackgroundColor(getActivity().getResources().getColor(
					R.color.whiteNew));
			txtView.setBackground(getActivity().getResources().getDrawable(
					R.drawable.phone_geshi2));
		}

		text30.setTextColor(getActivity().getResources().getColor(
				R.color.whiteNew));
		text30.setBackgroundColor(getActivity().getResources().getColor(
				R.color.life_grid_item));
		text30.setBackground(getActivity().getResources().getDrawable(
				R.drawable.phone_geshi1));

		tipDialog = new TipDialog(getActivity(), R.style.tip_Dialog);
		waitDialog = new WaitProgressDialog(getActivity(), "");
		// The tiles get their listeners here rather than in onCreateView; their clicks fall
		// through to onClick's default branch.
		for (TextView txtView : textViews) {
			txtView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_search_phone_number:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 is matched in onActivityResult to read the chosen contact's number.
			startActivityForResult(intent, 1);
			break;
		case R.id.phone_life_pay:
			String phoneNumber = etv_life_phone_number.getText().toString()
					.replaceAll("\\s*", "");
			if (phoneNumber.length() != 11) {
				tipDialog.show();
			} else {
				if (payNumber == 0) {
					new OwnAlertDialog(getActivity()).builder()
							.setMsg("请选择充值金额")
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
				waitDialog.show();
				senDataToServer(phoneNumber, payNumber);
			}
			break;
		default:
			for (TextView txtView : textViews) {
				if (txtView.getId() == v.getId()) {
					// The last character of the tile text is dropped before parsing, so a
					// three-character label whose first two characters are "50" gives payNumber
					// 50.
					payNumber = Integer.parseInt(txtView.getText().toString()
							.substring(0, txtView.getText().length() - 1));
					txtView.setTextColor(getActivity().getResources().getColor(
							R.color.whiteNew));
					txtView.setBackgroundColor(getActivity().getResources()
							.getColor(R.color.life_grid_item));
					txtView.setBackground(getActivity().getResources()
							.getDrawable(R.drawable.phone_geshi1));

				} else {
					txtView.setTextColor(getActivity().getResources().getColor(
							R.color.life_pay_main));
					txtView.setBackgroundColor(getActivity().getResources()
							.getColor(R.color.whiteNew));
					txtView.setBackground(getActivity().getResources()
							.getDrawable(R.drawable.phone_geshi2));
				}
			}
			break;
		}
	}

	private void senDataToServer(final String phoneNumber, final int payAmount) {
		new PostGetTask<PhonePayModel>(getActivity(), R.string.loading,
				R.string.fail_refresh, false, false, false) {
			@Override
			protected PhonePayModel doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance()
						.getItemInfo(phoneNumber, payAmount);
			}

			@Override
			protected void doPostJob(Exception e, PhonePayModel result) {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				if (e == null && result != null) {
					// Status 1 builds the order and status 0 shows the server message; any other
					// status only closes the wait dialog.
					if (Integer.parseInt(result.getStatus()) == 1) {
						LifeOrderModel lifeOrderModel = new LifeOrderModel();
						lifeOrderModel.setPlace(result.getProvince()
								+ result.getOperator());// 归属地
						// Fields that do not apply to a phone top-up are filled with the text
						// nodata.
						lifeOrderModel.setUnitName("nodata");// 公司名 无
						lifeOrderModel.setPay(result.getRechargeAmount());// 实际缴费
						lifeOrderModel.setShouldPay(result.getAdvicePrice());// 应该缴费
						lifeOrderModel.setType(10);// 手机话费类型10
						lifeOrderModel.setItemId(result.getItemId()); // 项目id由接口返回
						lifeOrderModel.setUnitId("nodata");// 无
						lifeOrderModel.setNumber(phoneNumber);// 手机号
						lifeOrderModel.setCityId("nodata");// 无
						lifeOrderModel.setInPrice(result.getInPrice()); // 结算价钱
						Intent intent = new Intent(getActivity(),
								ActLifeOrder.class);
						intent.putExtra("lifeOrderModel", lifeOrderModel);
						startActivity(intent);
					} else if (Integer.parseInt(result.getStatus()) == 0) {
						UiTools.showToast(getActivity(), result.getMessage());
					}
				} else {
					UiTools.showToast(getActivity(), "网络繁忙");
				}
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This stays empty unless the contact lookup succeeds, so any other request code, a
		// cancelled picker or a failed query leaves the number field cleared.
		String phoneNumber = "";
		if (requestCode == 1) {
			try {
				Uri uri = data.getData();
				ContentResolver cr = getActivity().getContentResolver();
				Cursor cursor = getActivity().managedQuery(uri, null, null,
						null, null);
				cursor.moveToFirst();
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phone = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								"contact_id = ?",
								new String[] { contactId }, null);

				// Each phone row of the contact overwrites the previous one, so the number used is
				// the last one the query returns.
				while (phone.moveToNext()) {
					phoneNumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		etv_life_phone_number.setText(phoneNumber);
		// Places the cursor after the inserted text.
		etv_life_phone_number.setSelection(phoneNumber.length());
	}

	@Override
	public void onResume() {
		// After super.onResume, init resets the amount to 30 along with the highlight, so a tile
		// chosen before leaving the screen is not kept.
		super.onResume();
		// 重新加载
		init(view);

	}

}
