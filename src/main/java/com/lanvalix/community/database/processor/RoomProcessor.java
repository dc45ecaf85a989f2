/*
 * Maps server calls for rooms, communities, addresses and fees onto local storage. Each method
 * asks RoomHttpMgr or HttpMgr for a JSON reply and throws ResultCodeException when result is not
 * an accepted code. It then either returns parsed models or writes them through a DAO and notifies
 * that model's CONTENT_URI so content observers reload. Most list requests send 0 and the shared
 * after field as bounds; only getCityList keeps a position, in the VersionTable row named by
 * getQueryKey(0). Room binding changes the local bound flags of MyRoom rows only after the server
 * confirms.
 */
package com.lanvalix.community.database.processor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.database.dao.BuildingDao;
import com.lanvalix.community.database.dao.CityDao;
import com.lanvalix.community.database.dao.CommunityDao;
import com.lanvalix.community.database.dao.MyRoomDao;
import com.lanvalix.community.database.dao.MyRoomInfoDao;
import com.lanvalix.community.database.dao.RoomDao;
import com.lanvalix.community.database.dao.UnitDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.model.Address;
import com.lanvalix.community.database.model.Building;
import com.lanvalix.community.database.model.City;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.database.model.CommunityNewModel;
import com.lanvalix.community.database.model.MyRoom;
import com.lanvalix.community.database.model.MyRoomInfo;
import com.lanvalix.community.database.model.OrderModelTwo;
import com.lanvalix.community.database.model.Room;
import com.lanvalix.community.database.model.Unit;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.http.HttpMgr;
import com.lanvalix.community.http.RoomHttpMgr;
import com.lanvalix.community.http.ServerUrlConstants;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomProcessor {

	/**
	 * Eager shared instance; it holds no state that changes between calls, so every caller sees
	 * the same bounds.
	 */
	private static RoomProcessor instance = new RoomProcessor();

	/**
	 * Upper bound sent with most list requests; it is never reassigned, because getCityList
	 * declares a local after that shadows it instead of writing here.
	 */
	private long after = Long.MAX_VALUE;

	public static RoomProcessor getInstance() {
		return instance;
	}

	/**
	 * Builds VersionTable keys; e.g. type 0 gives "room_0", the key that getCityList reads and
	 * writes.
	 */
	public static String getQueryKey(int type) {
		return "room_" + type;
	}

	/*房间管理*/
	/**
	 * getNetRoom(获取房间信息). <br/>
	 * 
	 * @param context
	 * @param before
	 * @return
	 * @throws Exception
	 */
	public Boolean getNetRoom(Context context, long before) throws Exception {
		JSONObject jsonObject = RoomHttpMgr.getInstance().getNetRoom(before,
				after);
		// Result 1 is the only success code here, as in every method but isHavePwd; any other code
		// becomes a ResultCodeException carrying that value.
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}

		// An empty list string means there is nothing to store, and it still counts as success, so
		// callers get true either way.
		if ((TextUtils.isEmpty(jsonObject.get("list").toString()))) {
			return true;
		}

		ArrayList<MyRoom> roomList = new ArrayList<MyRoom>();
		JSONArray jArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jArray.length(); i++) {
			MyRoom room = new MyRoom(jArray.getJSONObject(i));
			// The room whose id matches the one held in Cookies is marked bound; the other rooms
			// keep whatever flag MyRoom parsed from the reply.
			if (room.getRoomId() == Cookies.getRoomId()) {
				room.setBound((byte) 1);
			}
			roomList.add(room);
		}
		MyRoomDao.getInstance().insertOrUpdate(context, roomList);
		context.getContentResolver().notifyChange(MyRoom.CONTENT_URI, null);
		return true;
	}

	/**
	 * bingRoom(房间绑定). <br/>
	 * 
	 * @throws Exception
	 */
	public Boolean bingRoom(final Activity context, final long id)
			throws Exception {
		// Local rows change only after the server accepts the binding, so a failed request leaves
		// every bound flag as it was.
		int result = RoomHttpMgr.getInstance().bindRoom(id).getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		final ContentResolver resolver = context.getContentResolver();
		// Every row's bound flag is cleared first and then set where _id equals id, which leaves
		// at most that row bound; running the two updates in reverse order would clear the new one
		// too.
		ContentValues values1 = new ContentValues();
		values1.put("bound", 0);
		resolver.update(MyRoom.CONTENT_URI, values1, null, null);
		ContentValues values2 = new ContentValues();
		values2.put("bound", 1);
		resolver.update(MyRoom.CONTENT_URI, values2, "_id=?",
				new String[] { String.valueOf(id) });
		resolver.notifyChange(MyRoom.CONTENT_URI, null);
		return true;
	}

	/**
	 * bindCommunity(租客绑定小区). <br/>
	 * 
	 * @param context
	 * @param communityId
	 * @param communityName
	 * @return
	 * @throws Exception
	 */
	public Boolean bindCommunity(final Activity context,
			final long communityId, final String communityName) throws Exception {
		// Only the server is told; no local table is written and no observer is notified, and the
		// Activity argument goes unused.
		int result = RoomHttpMgr.getInstance()
				.bindCommunity(communityId, communityName).getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		return true;
	}

	/**
	 * deleteRoom(删除房间). <br/>
	 * 
	 * @param context
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Boolean deleteRoom(Activity context, long id) throws Exception {
		// The local row is removed only after the server confirms, keyed by the same id, and then
		// MyRoom observers are notified.
		int result = RoomHttpMgr.getInstance().deleteRoom(id).getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		MyRoomDao.getInstance().deleteById(context, id);
		context.getContentResolver().notifyChange(MyRoom.CONTENT_URI, null);
		return true;

	}

	/**
	 * getProvince(获得城市、区县、街道、乡信息). <br/>
	 * 
	 * @param Type
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Address> getProvince(int Type, String id)
			throws Exception {

		JSONObject jsonObject = new JSONObject();
		// Type chooses the endpoint and, below, the array key: 0 city, 1 district, 3 steet, 5
		// province, which takes no id. Any other Type keeps the empty object, so getInt("result")
		// throws a JSONException.
		switch (Type) {
		case 0:
			jsonObject = RoomHttpMgr.getInstance().getCity(id);
			break;
		case 1:
			jsonObject = RoomHttpMgr.getInstance().getDistrict(id);
			break;
		case 3:
			jsonObject = RoomHttpMgr.getInstance().getSteet(id);
			break;
		case 5:
			jsonObject = RoomHttpMgr.getInstance().getProvnce();
			break;
		}
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		ArrayList<Address> list = new ArrayList<Address>();
		JSONArray jArray = new JSONArray();
		// Each key matches the endpoint chosen above; e.g. Type 1 reads the "district" array from
		// the district reply.
		switch (Type) {
		case 0:
			jArray = jsonObject.getJSONArray("city");
			break;
		case 1:
			jArray = jsonObject.getJSONArray("district");
			break;
		case 3:
			jArray = jsonObject.getJSONArray("steet");
			break;
		case 5:
			jArray = jsonObject.getJSONArray("province");
			break;
		}

		// The addresses are only returned, never stored or announced to observers.
		for (int i = 0; i < jArray.length(); i++) {
			Address info = new Address(jArray.getJSONObject(i));
			list.add(info);
		}
		return list;
	}

	/**
	 * getCityList(获取城市). <br/>
	 * 
	 * @param context
	 * @param before
	 * @return
	 * @throws Exception
	 */
	public Boolean getCityList(Context context, long before) throws Exception {

		String cityKey = getQueryKey(0);
		VersionTable vt = VersionTableDao.getInstance().query(context, cityKey);
		// A missing row starts the position at 0, so the first request asks for every city from
		// the beginning.
		if (vt == null) {
			vt = new VersionTable(cityKey);
			vt.setAfter(0L);
		}
		JSONObject jsonObject = RoomHttpMgr.getInstance().getCity(
				vt.getAfter(), after);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		ArrayList<City> list = new ArrayList<City>();
		JSONArray jArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jArray.length(); i++) {
			City info = new City(jArray.getJSONObject(i));
			list.add(info);
			// Only the first element's update time becomes the stored position; an empty list
			// leaves the earlier position unchanged.
			if (i == 0) {
				long after = info.getUpdateTime();
				vt.setAfter(after);
			}
		}
		// The version row is written before the cities; the method returns true whenever nothing
		// throws, even for an empty list.
		VersionTableDao.getInstance().insertOrUpdate(context, vt);
		CityDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(City.CONTENT_URI, null);
		return true;
	}

	/**
	 * getCommunitySelectList(获取小区列表). <br/>
	 * 
	 * @param context
	 * @param cityId
	 * @param mark
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Community> getCommunitySelectList(Context context,
			long cityId, String mark) throws Exception {
		JSONObject jsonObject = RoomHttpMgr.getInstance().getCommnity(cityId,
				0, 
				after, mark);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		ArrayList<Community> list = new ArrayList<Community>();
		// list2 holds groups, each with a commList array. The nested loops flatten every group
		// into one list, copying strId and mark from each entry onto its Community; e.g. groups of
		// 3 and 2 entries give 5 rows.
		JSONArray jArray = jsonObject.getJSONArray("list2");
		for (int i = 0; i < jArray.length(); i++) {
			for (int j = 0; j < jArray.getJSONObject(i).getJSONArray("commList").length(); j++) {
				Community info = new Community(jArray.getJSONObject(i).getJSONArray("commList").getJSONObject(j));
				info.setSrId(jArray.getJSONObject(i).getJSONArray("commList").getJSONObject(j).getString("strId"));
				info.setMark(jArray.getJSONObject(i).getJSONArray("commList").getJSONObject(j).getString("mark"));
				list.add(info);
			}
		}
		// The stored rows are also returned, so callers need not query CommunityDao again.
		CommunityDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(Community.CONTENT_URI, null);
		return list;
	}

	/**
	 * getNeighborSelectList(获取同一个编辑过的小区). <br/>
	 * 
	 * @param context
	 * @param cityId
	 * @param mark
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Community> getNeighborSelectList(Context context, long cityId, String mark)
			throws Exception {
		// Only cityId is sent, with null as the second argument; entries are flattened as in
		// getCommunitySelectList but without copying strId or mark.
		JSONObject jsonObject = RoomHttpMgr.getInstance().getNeighbor(cityId, null);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		ArrayList<Community> list = new ArrayList<Community>();
		JSONArray jArray = jsonObject.getJSONArray("list2");
		for (int i = 0; i < jArray.length(); i++) {
			for (int j = 0; j < jArray.getJSONObject(i).getJSONArray("commList").length(); j++) {
				Community info = new Community(jArray.getJSONObject(i).getJSONArray("commList").getJSONObject(j));
				list.add(info);
			}
		}
		CommunityDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(Community.CONTENT_URI, null);
		return list;
	}

	/**
	 * getCommunityListNew(获取小区列表). <br/>
	 * 
	 * @param context
	 * @param cityId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<CommunityNewModel> getCommunityListNew(Context context,
			long cityId) throws Exception {
		JSONObject jsonObject = RoomHttpMgr.getInstance().getCommnityNew(
				cityId, 0, after);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		ArrayList<CommunityNewModel> list = new ArrayList<CommunityNewModel>();
		// Builds one model per group from its initial and raw commList; unlike the other community
		// lists, nothing is stored or notified.
		JSONArray jArray = jsonObject.getJSONArray("list2");
		for (int i = 0; i < jArray.length(); i++) {
			CommunityNewModel info = new CommunityNewModel(jArray
					.getJSONObject(i).getString("initial"), jArray
					.getJSONObject(i).getJSONArray("commList"));
			list.add(info);
		}
		return list;
	}

	/**
	 * getOrderModelTwo(订单详情). <br/>
	 * 
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public OrderModelTwo getOrderModelTwo(String orderId)
			throws Exception {
		JSONObject jsonObject = RoomHttpMgr.getInstance().getOrderModelTwo(
				orderId);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		// Only the detail object is parsed into the model; the rest of the reply is dropped.
		OrderModelTwo info = new OrderModelTwo(jsonObject.getJSONObject("detail"),1);
		return info;
	}

	/**
	 * getBuildingList(获取楼栋信息). <br/>
	 * 
	 * @param context
	 * @param communityId
	 * @return
	 * @throws Exception
	 */
	public Integer getBuildingList(Context context, long communityId)
			throws Exception {
		// Requests the whole range, 0 to the after field, for one community; the returned count is
		// 0 when the list is empty.
		JSONObject jsonObject = RoomHttpMgr.getInstance().getBuildings(
				communityId,
				0, after);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		ArrayList<Building> list = new ArrayList<Building>();
		JSONArray jArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jArray.length(); i++) {
			Building info = new Building(jArray.getJSONObject(i));
			list.add(info);
		}
		BuildingDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(Building.CONTENT_URI, null);
		return list.size();
	}

	/**
	 * getUnitList(获得单元信息). <br/>
	 * 
	 * @param context
	 * @param buildingId
	 * @return
	 * @throws Exception
	 */
	public Integer getUnitList(Context context, long buildingId) throws Exception {
		// Same flow as getBuildingList, keyed by buildingId, storing units and returning how many
		// were written.
		JSONObject jsonObject = RoomHttpMgr.getInstance().getUnits(buildingId,
				0, after);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		ArrayList<Unit> list = new ArrayList<Unit>();
		JSONArray jArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jArray.length(); i++) {
			Unit info = new Unit(jArray.getJSONObject(i));
			list.add(info);
		}
		UnitDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(Unit.CONTENT_URI, null);
		return list.size();
	}

	/**
	 * getRoomList(获得房间信息). <br/>
	 * 
	 * @param context
	 * @param buildingId
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Room> getRoomList(Context context, long buildingId)
			throws Exception {
		getQueryKey(4);
		// Rooms are both stored in RoomDao and returned as the parsed list.
		JSONObject jsonObject = RoomHttpMgr.getInstance().getRooms(
				buildingId, 0, after);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		ArrayList<Room> list = new ArrayList<Room>();
		JSONArray jArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jArray.length(); i++) {
			Room info = new Room(jArray.getJSONObject(i));
			list.add(info);
		}
		RoomDao.getInstance().insertOrUpdate(context, list);
		context.getContentResolver().notifyChange(Room.CONTENT_URI, null);
		return list;
	}

	/**
	 * addRoom(生成房间). <br/>
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Boolean addRoom(long id) throws Exception {
		// Server-only call; true on result 1, otherwise ResultCodeException.
		int result = RoomHttpMgr.getInstance().addRoom(id).getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		return true;

	}

	/**
	 * showCommuntiyname(获取小区信息). <br/>
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public String showCommuntiyname(long id) throws Exception {
		JSONObject jsonObject = RoomHttpMgr.getInstance().showCommuntiyname(
				id);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		// The string comes from the companyName field; a reply without it throws JSONException.
		String str = jsonObject.getString("companyName");
		return str;
	}

	/**
	 * addAddress(个人设定联系地址). <br/>
	 * 
	 * @param userId
	 * @param provinceId
	 * @param cityId
	 * @param disstreetId
	 * @param address
	 * @param phone
	 * @param username
	 * @param zipCode
	 * @param isdefualt
	 * @return
	 * @throws Exception
	 */
	public Boolean addAddress(long userId, String provinceId, String cityId,
			String disstreetId, String address, String phone, String username,
			String zipCode, int isdefualt) throws Exception {

		// All fields are passed through unchanged and no local address table is written.
		int result = RoomHttpMgr.getInstance()
				.addAddress(userId, provinceId, cityId, disstreetId, address,
						phone, username, zipCode, isdefualt).getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		return true;
	}
	
	/**
	 * 
	 * @description 判断是否是可以登陆的账户 true 1
	 * @param userID
	 * @return 1 5 是可以登陆的
	 * @throws Exception 
	 */
	public int isHavePwd(long userID) throws Exception{
		JSONObject jsonObjectParam = new JSONObject();
		jsonObjectParam.put("userId", userID);
		JSONObject jsonObject = HttpMgr.getInstance().postJson(
				ServerUrlConstants.getisHavaPwd(), jsonObjectParam, true);

		int result = jsonObject.getInt("result");
		// Both 1 and 5 count as success and are returned as is, so callers can tell them apart;
		// any other code throws.
		if (result != 1 && result != 5) {
			throw new ResultCodeException(result);
		}	
		
		
		 return result;
	}

	/**
	 * getMyRoomInfo(获取我的房间信息
	 * 
	 * @param id
	 * @param updateTime
	 * @return
	 * @throws Exception
	 */

	public Boolean getMyRoomInfo(Context context, long id, long updateTime)
			throws Exception {
		JSONObject jsonObject = RoomHttpMgr.getInstance().getMyRoomInfo(id,updateTime);
		int result = jsonObject.getInt("result");
		if (result != 1) {
			throw new ResultCodeException(result);
		}
		String jString = jsonObject.getString("info");
		// A JSON null reads back through getString as the text "null", so both that and an empty
		// string return false without writing MyRoomInfoDao.
		if ((TextUtils.isEmpty(jString)) || (jString.equals("null"))) {
			return false;
		} else {
			JSONObject j = jsonObject.getJSONObject("info");
			MyRoomInfo info = new MyRoomInfo(j);
			MyRoomInfoDao.getInstance().insertOrUpdate(context, info);
			context.getContentResolver().notifyChange(MyRoomInfo.CONTENT_URI,
					null);
		}
		return true;
	}
	
	/*租客管理的费用*/
	public String getMyRoomPay(String startTime,String endTime ,int unit,double areaNum,double discount) throws Exception{
		JSONObject jsonObject = RoomHttpMgr.getInstance().getMyRoomPay(startTime,endTime ,unit, areaNum, discount);
		int result = jsonObject.getInt("result");
		if(result != 1) {
			throw new ResultCodeException(result);
		}
		
		String roomFee = jsonObject.getString("roomFee");
		String discountFee = jsonObject.getString("discountFee");
		
		// Joins both fees with a slash; e.g. roomFee 120.00 and discountFee 108.00 give
		// "120.00/108.00", which callers must split themselves.
		return roomFee +"/"+ discountFee;
	}
}
