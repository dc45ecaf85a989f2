/*
 * Shows one row per pickup agency, name over address, and returns the tapped agency to the caller
 * as a serialized extra under result code 30; the back arrow closes with no result.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.ecmobile.model.AgencyModel;
import com.lanvalix.community.R;

import java.util.ArrayList;

/**
 * Picks the pickup point among the agencies in the extra "sendType"; answers result code 30 with
 * the chosen one as "agencyModel".
 */
public class ChooiceGetGoodsActivity extends BaseActivity {
	private ArrayList<AgencyModel> agencyModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooice_get_goods);
		((TextView) findViewById(R.id.top_view_text)).setText("选择自提点");
		((ImageView) findViewById(R.id.top_view_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		agencyModels = (ArrayList<AgencyModel>) getIntent().getSerializableExtra("sendType");
		// rows is built in the same order as agencyModels, so a row position indexes the agency
		// directly.
		ArrayList<String> rows = new ArrayList<String>();
		for (AgencyModel agency : agencyModels) {
			rows.add(agency.agency_name + "\n" + agency.agency_address);
		}
		ListView list = (ListView) findViewById(R.id.chooice_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// AgencyModel is Serializable through BaseModel, whose context, query and
				// listeners are transient and so are not written into the Intent.
				intent.putExtra("agencyModel", agencyModels.get(position));
				setResult(30, intent);
				finish();
			}
		});
	}
}
