/*
 * Covers the water, electricity and gas tabs of the life payment screen. The flow is: pick a
 * province and city, pick a payment company for that city, enter an account, and press next. The
 * server looks the bill up, and the order screen opens with it. The Life helpers drive the screen,
 * and each tab is reached through the static field its fragment class holds. The tests also cover
 * the city chooser, the order in which missing fields are refused, and an account the server does
 * not know.
 */
package com.lanvalix.community.lifepay;

import static com.lanvalix.community.TestSupport.alertMessage;
import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.text;
import static com.lanvalix.community.lifepay.Life.fill;
import static com.lanvalix.community.lifepay.Life.lifeMain;
import static com.lanvalix.community.lifepay.Life.pickCity;
import static com.lanvalix.community.lifepay.Life.pickCompany;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.model.City;
import com.lanvalix.community.ui.lifepayment.ActChooiceCity;
import com.lanvalix.community.ui.lifepayment.ActLifeMain;
import com.lanvalix.community.ui.lifepayment.ActLifeOrder;
import com.lanvalix.community.ui.lifepayment.ElectricFragment;
import com.lanvalix.community.ui.lifepayment.GasFragmnet;
import com.lanvalix.community.ui.lifepayment.LifeOrderModel;
import com.lanvalix.community.ui.lifepayment.WaterFragment;

/** Water, electricity and gas bills: city, company and account, looked up by the server. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	@Test
	public void waterBillOfTheChosenCityCompanyAndAccountOpensTheOrder() throws Exception {
		ActLifeMain main = lifeMain();
		WaterFragment water = WaterFragment.waterFragment;
		// Province, city, company position 0 and account number. After this, the city and company
		// text views show what was picked.
		fill(water, "广东", "深圳", 0, "1001001");
		assertEquals("深圳", text(water.getView(), R.id.tv_life_water_city));
		assertEquals("深圳市水务集团", text(water.getView(), R.id.tv_life_chooice_community));

		ActLifeOrder order = follow(main, ActLifeOrder.class);
		// The bill arrives as a serializable extra; its type, unit id and city id are what the
		// screen sent to the server.
		LifeOrderModel bill = (LifeOrderModel) order.getIntent().getSerializableExtra("lifeOrderModel");
		assertEquals(7, bill.getType());
		assertEquals("1", bill.getUnitId());
		assertEquals("4403", bill.getCityId());
		// The order rows are read from the decor view, because they sit in the activity's layout
		// rather than in a fragment.
		View rows = order.getWindow().getDecorView();
		assertEquals("水费", text(rows, R.id.tv_life_order_tv1_1));
		assertEquals("张三(阳光花园1栋1单元101)", text(rows, R.id.tv_life_order_tv2_2));
		assertEquals("1001001", text(rows, R.id.tv_life_order_tv3_3));
		assertEquals("86.50", text(rows, R.id.tv_life_order_tv4_4));
	}

	@Test
	public void electricityAndGasTabsUseTheirOwnCompaniesAndKinds() throws Exception {
		ActLifeMain main = lifeMain();
		// The same helper fills another tab; company 0 of each tab is that tab's own company, and
		// the bill kind and amount differ.
		fill(ElectricFragment.electricFragment, "广东", "深圳", 0, "2002001");
		assertEquals("深圳供电局", text(ElectricFragment.electricFragment.getView(), R.id.tv_life_chooice_community));
		ActLifeOrder electric = follow(main, ActLifeOrder.class);
		assertEquals("电费", text(electric.getWindow().getDecorView(), R.id.tv_life_order_tv1_1));
		assertEquals("235.80", text(electric.getWindow().getDecorView(), R.id.tv_life_order_tv4_4));

		fill(GasFragmnet.gasFragmnet, "广东", "深圳", 0, "3003001");
		assertEquals("深圳燃气集团", text(GasFragmnet.gasFragmnet.getView(), R.id.tv_life_chooice_community));
		ActLifeOrder gas = follow(main, ActLifeOrder.class);
		assertEquals("燃气费", text(gas.getWindow().getDecorView(), R.id.tv_life_order_tv1_1));
		assertEquals("58.30", text(gas.getWindow().getDecorView(), R.id.tv_life_order_tv4_4));
	}

	@Test
	public void cityChooserListsProvincesThenTheirCitiesAndHasNoLocatedCity() throws Exception {
		lifeMain();
		ActChooiceCity chooser = Life.chooser(WaterFragment.waterFragment, R.id.tv_life_water_city, ActChooiceCity.class);
		GridView provinces = (GridView) chooser.findViewById(R.id.grid_province);
		TestSupport.waitFor(() -> provinces.getAdapter() != null);
		// There must be one grid cell per province the server holds.
		assertEquals(TestSupport.server.table("lifeProvinces").size(), provinces.getAdapter().getCount());
		chooser.findViewById(R.id.ll_city).performClick();
		// Asking for the located city gives only a toast, and the chooser must stay open.
		assertEquals("定位城市失败,请手动选择", ShadowToast.getTextOfLatestToast());
		assertFalse(chooser.isFinishing());

		// Clicks the third province. Its cities load into a second grid, checked here by count and
		// by order.
		provinces.performItemClick(provinces.getAdapter().getView(2, null, provinces), 2, 2);
		GridView cities = (GridView) chooser.findViewById(R.id.grid_city);
		TestSupport.waitFor(() -> cities.getAdapter() != null);
		assertEquals(2, cities.getAdapter().getCount());
		assertEquals("南京", ((City) cities.getAdapter().getItem(0)).getName());
		assertEquals("苏州", ((City) cities.getAdapter().getItem(1)).getName());
	}

	private static void tap(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}

	@Test
	public void eachMissingFieldIsRefusedAndTheCityHintKeepsTheScreen() throws Exception {
		ActLifeMain main = lifeMain();
		WaterFragment water = WaterFragment.waterFragment;
		// Choosing a company before a city only shows a hint. Confirming it, then running the main
		// looper's pending work, must leave the life screen open.
		tap(water, R.id.tv_life_chooice_community);
		assertEquals("请选择城市", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());

		tap(water, R.id.btn_life_next);
		// The next button checks the account first, then the city, then the company. Each step
		// fills one field and expects the next message.
		assertEquals("账号不能为空", alertMessage());
		((EditText) water.getView().findViewById(R.id.ed_acount_number)).setText("1001001");
		tap(water, R.id.btn_life_next);
		assertEquals("城市不能为空", alertMessage());
		pickCity(water, "广东", "深圳");
		tap(water, R.id.btn_life_next);
		assertEquals("缴费公司不能为空", alertMessage());
		// None of the refusals may start the order screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void unknownAccountGetsTheServersMessage() throws Exception {
		ActLifeMain main = lifeMain();
		GasFragmnet gas = GasFragmnet.gasFragmnet;
		pickCity(gas, "广东", "深圳");
		pickCompany(gas, 0);
		((EditText) gas.getView().findViewById(R.id.ed_acount_number)).setText("3003999");
		tap(gas, R.id.btn_life_next);
		// The server's refusal message is shown as a toast; the test waits for it because the
		// lookup is asynchronous.
		TestSupport.waitFor(() -> "户号3003999未查询到欠费账单".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
