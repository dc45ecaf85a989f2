/*
 * Tests binding a room to an account against a replacement server that is started and stopped
 * around each test. A resident with no room is sent from the home page, through a dialog, to
 * ActChooiceBindRoom_belly. There a building, a unit and a room are picked in turn, and confirming
 * saves roomId and restarts ActMainTabs. The mine page's ActAddRoom first needs a city and a
 * community and then adds a room to the user's rooms. Each missing level must produce its own
 * message, and nothing may be saved until all levels are chosen.
 */
package com.lanvalix.community.accounts;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.TestSupport.text;
import static com.lanvalix.community.accounts.Accounts.click;
import static com.lanvalix.community.accounts.Accounts.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListAdapter;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.user.ActChooiceBindRoom_belly;
import com.lanvalix.community.ui.usercenter.ActAddRoom;
import com.lanvalix.community.ui.usercenter.ActSelectCommunity;
import com.lanvalix.community.ui.usercenter.PinnedHeaderListView;

/** Completing the profile by binding a room, and adding a room from the mine page. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

	/** A resident of 翠湖苑 (community 2) without a room. */
	private static final String PHONE_WITHOUT_ROOM = "13800000002";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Signs in as the roomless resident; tapping the service entry raises the complete-profile
	 * dialog, and its button opens the bind screen that is returned.
	 */
	private static ActChooiceBindRoom_belly bindRoomFromTheHomePage() throws Exception {
		TestSupport.login(PHONE_WITHOUT_ROOM, TestSupport.PASSWORD);
		ActHomePageNewNewNew home = TestSupport.homeTab(Robolectric.buildActivity(ActMainTabs.class).setup().get());
		click(home, R.id.tv_service);
		Accounts.waitForDialog("完善个人资料");
		Accounts.pressDialogButton("完善资料");
		return follow(home, ActChooiceBindRoom_belly.class);
	}

	/** Picks building, unit and room in turn through their ActChooseList screens. */
	private static void pickRoom(ActChooiceBindRoom_belly bind, String building, String unit, String room) {
		click(bind, R.id.ll_building);
		pick(bind, building);
		click(bind, R.id.ll_unit);
		pick(bind, unit);
		click(bind, R.id.ll_room);
		pick(bind, room);
	}

	@Test
	public void completingTheProfileBindsThePickedRoomAndBackInTheTabsItIsStored() throws Exception {
		ActChooiceBindRoom_belly bind = bindRoomFromTheHomePage();
		pickRoom(bind, "2栋", "1单元", "102");
		// After the last pick, the room label shows the chosen room.
		assertEquals("102", text(bind, R.id.tvRoom));
		click(bind, R.id.btn_confirm);

		Intent main = next(bind);
		assertEquals(ActMainTabs.class.getName(), main.getComponent().getClassName());
		// The flag is tested with a bit mask because other flags may be set alongside it.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		JSONObject user = TestSupport.server.findBy("users", "telephone", PHONE_WITHOUT_ROOM);
		// The expected id is the one the server's seed data gives that room.
		assertEquals(2021102, user.getLong("roomId"));
		// The stored id in Cookies is checked only after the tabs are built from the returned
		// intent, and the test waits until it matches.
		TestSupport.homeTab(Robolectric.buildActivity(ActMainTabs.class, main).setup().get());
		TestSupport.waitFor(() -> Cookies.getRoomId() == 2021102);
	}

	@Test
	public void eachLevelIsRequiredAndPickingAHigherLevelClearsTheLowerOnes() throws Exception {
		ActChooiceBindRoom_belly bind = bindRoomFromTheHomePage();
		// Confirming with nothing picked reports the missing building first.
		click(bind, R.id.btn_confirm);
		assertEquals(bind.getString(R.string.room_no_building), ShadowToast.getTextOfLatestToast());
		pickRoom(bind, "1栋", "2单元", "201");
		// Re-picking the building puts the unit and room labels back to their placeholders, so the
		// next confirm reports the unit, and after the unit is picked again it reports the room.
		click(bind, R.id.ll_building);
		pick(bind, "2栋");
		assertEquals("单元", text(bind, R.id.tvUnit));
		assertEquals("房间", text(bind, R.id.tvRoom));
		click(bind, R.id.btn_confirm);
		assertEquals(bind.getString(R.string.room_no_unit), ShadowToast.getTextOfLatestToast());
		click(bind, R.id.ll_unit);
		pick(bind, "2单元");
		click(bind, R.id.btn_confirm);
		assertEquals(bind.getString(R.string.room_no_room), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bind).peekNextStartedActivity());
		// None of the refused confirms started a screen or saved a room; the server still holds
		// roomId 0.
		assertEquals(0, TestSupport.server.findBy("users", "telephone", PHONE_WITHOUT_ROOM).getLong("roomId"));
	}

	@Test
	public void minePageAddsARoomPickedDownFromTheCityWithThePropertyCompanyShown() throws Exception {
		TestSupport.login();
		ActAddRoom add = follow(TestSupport.followMineLink("room"), ActAddRoom.class);
		// With no community chosen, the building field raises an alert titled room_no_community,
		// and confirm shows the room_no_room toast.
		click(add, R.id.tv_building);
		assertEquals(add.getString(R.string.room_no_community), TestSupport.alertTitle());
		click(add, R.id.btn_confirm);
		assertEquals(add.getString(R.string.room_no_room), ShadowToast.getTextOfLatestToast());

		click(add, R.id.tv_city);
		pick(add, "深圳市");
		click(add, R.id.tv_community);
		// The community picker is started for a result; its answer is handed back by hand below.
		Intent pickCommunity = next(add);
		ActSelectCommunity select = Robolectric.buildActivity(ActSelectCommunity.class, pickCommunity).setup().get();
		PinnedHeaderListView list = (PinnedHeaderListView) select.findViewById(R.id.pinnedListView);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// The row is found by community name rather than by a fixed index.
		int pos = position(list.getAdapter(), "翠湖苑");
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		assertTrue(select.isFinishing());
		shadowOf(add).receiveResult(pickCommunity, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("翠湖苑", text(add, R.id.tv_community));
		// The property company's name is filled in asynchronously once a community is chosen.
		TestSupport.waitFor(() -> text(add, R.id.xianshiwyname).equals("深圳翠湖物业服务有限公司"));

		click(add, R.id.tv_building);
		pick(add, "1栋");
		click(add, R.id.tv_unit);
		pick(add, "2单元");
		click(add, R.id.tv_room);
		pick(add, "202");
		click(add, R.id.btn_confirm);
		// Saving is asynchronous, so the test waits for the screen to finish.
		TestSupport.waitFor(add::isFinishing);
		JSONObject user = TestSupport.server.findBy("users", "telephone", TestSupport.PHONE);
		// The new room joins the user's rooms while roomId keeps its earlier value, so adding a
		// room does not change the current one.
		assertTrue(user.getJSONArray("rooms").toString().contains("2012202"));
		assertEquals(1011101, user.getLong("roomId"));
	}

	/**
	 * Scans the adapter in order and returns the first index whose item is a Community with
	 * exactly this name; other items are skipped, and a missing name fails the test with the name
	 * as its message.
	 */
	private static int position(ListAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Community && name.equals(((Community) item).getName())) {
				return i;
			}
		}
		throw new AssertionError(name);
	}
}
