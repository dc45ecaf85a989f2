/*
 * Hosts the shop's TabsFragment in shop_tabs_container.
 */
package com.braneza.ecmobile.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.braneza.ecmobile.fragment.TabsFragment;
import com.lanvalix.community.R;

/**
 * The shop's home: holds TabsFragment, which puts the cart in the content area.
 */
public class EcmobileMainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecmobile_main);
		// Adds the fragment only on a fresh start: after recreation the fragment manager restores
		// the existing TabsFragment, and adding it again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.shop_tabs_container, new TabsFragment()).commit();
		}
	}
}
