/*
 * Exposes the app's local SQLite database to content resolvers as an Android ContentProvider, with
 * twenty-one paths under one authority, each mapped to one table. The query, getType, insert,
 * delete and update methods all resolve the incoming URI through the shared static UriMatcher,
 * then pick a table or MIME type in their own switch. Any URI the matcher rejects makes that
 * method throw IllegalArgumentException. Writes go through the helper built in onCreate and then
 * notify observers, so cursors handed out by query can refresh. Each path string is repeated in
 * the matcher and in the query, insert, delete and update switches, and getType has its own case,
 * so adding a table means editing all six places consistently.
 */
package com.lanvalix.community.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.database.model.Building;
import com.lanvalix.community.database.model.City;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.database.model.CommunityActivity;
import com.lanvalix.community.database.model.ComplainRecord;
import com.lanvalix.community.database.model.FinanceReport;
import com.lanvalix.community.database.model.MyPark;
import com.lanvalix.community.database.model.MyRoom;
import com.lanvalix.community.database.model.MyRoomInfo;
import com.lanvalix.community.database.model.Notice;
import com.lanvalix.community.database.model.Park;
import com.lanvalix.community.database.model.PayRecord;
import com.lanvalix.community.database.model.ProcessTask;
import com.lanvalix.community.database.model.PublicTraffic;
import com.lanvalix.community.database.model.Room;
import com.lanvalix.community.database.model.Unit;
import com.lanvalix.community.database.model.UserProfile;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.database.model.WorkReport;
import com.lanvalix.community.database.model.YellowPage;

import java.util.ArrayList;

/**
 * Every registered path names a whole table and none carries a row id or wildcard, so callers
 * choose rows only through the selection or where arguments, never through the URI.
 */
public class BCProvider extends ContentProvider {
	private static final String TAG = BCProvider.class.getSimpleName();
	/**
	 * This is the host of every URI the matcher accepts, so a URI with any other authority matches
	 * nothing and each operation throws.
	 */
	public static final String AUTHORITY = "com.lanvalix.community";
	public static final String DB_NAME = "benefit.db";
	
	/**
	 * These are the match codes the matcher returns, one per table. They are all positive, so none
	 * can collide with UriMatcher.NO_MATCH, which is -1, and each switch below needs a case for
	 * every one of them.
	 */
	private static final int VERSION_TABLE = 1;
	private static final int USER_PROFILE = 2;
	private static final int MY_ROOM = 3;
	private static final int COMMUNITY = 4;
	private static final int BUILDING = 5;
	private static final int UNIT = 6;
	private static final int ROOM = 7;
	private static final int YELLOW_PAGE = 8;
	private static final int PUBLIC_TRAFFIC = 9;
	private static final int NOTICE = 10;
	private static final int CITY = 11;
	private static final int WORK_REPORT = 12;
	private static final int FINANCE_REPORT = 13;
	private static final int MYROOM_INFO = 14;
	private static final int PAY_RECORD = 15;
	private static final int COMMUNITY_ACTIVITY = 16;
	private static final int PARK = 17;
	private static final int MY_PARK = 18;
	private static final int ADVERT = 19;
	private static final int COMPLAIN_RECORD = 20;
	private static final int PROCESS_TASK = 21;

	/**
	 * Because the root node is built with NO_MATCH, any path not added below falls through to the
	 * default branch. That includes an id-suffixed path such as Notice/5.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, "Versions", VERSION_TABLE);
		sUriMatcher.addURI(AUTHORITY, "UserProfile", USER_PROFILE);
		sUriMatcher.addURI(AUTHORITY, "MyRoom", MY_ROOM);
		sUriMatcher.addURI(AUTHORITY, "Community", COMMUNITY);
		sUriMatcher.addURI(AUTHORITY, "Building", BUILDING);
		sUriMatcher.addURI(AUTHORITY, "Unit", UNIT);
		sUriMatcher.addURI(AUTHORITY, "Room", ROOM);
		// The path and table are both named GovernmentOffice while the code and model class say
		// yellow page, so callers must use the GovernmentOffice path to reach this table.
		sUriMatcher.addURI(AUTHORITY, "GovernmentOffice", YELLOW_PAGE);
		sUriMatcher.addURI(AUTHORITY, "PublicTraffic", PUBLIC_TRAFFIC);
		sUriMatcher.addURI(AUTHORITY, "Notice", NOTICE);
		sUriMatcher.addURI(AUTHORITY, "City", CITY);
		sUriMatcher.addURI(AUTHORITY, "WorkReport", WORK_REPORT);
		sUriMatcher.addURI(AUTHORITY, "FinanceReport", FINANCE_REPORT);
		sUriMatcher.addURI(AUTHORITY, "MyRoomInfo", MYROOM_INFO);
		sUriMatcher.addURI(AUTHORITY, "PayRecord", PAY_RECORD);
		sUriMatcher.addURI(AUTHORITY, "CommunityActivity", COMMUNITY_ACTIVITY);
		sUriMatcher.addURI(AUTHORITY, "Park", PARK);
		sUriMatcher.addURI(AUTHORITY, "MyPark", MY_PARK);
		sUriMatcher.addURI(AUTHORITY, "Advert", ADVERT);
		// Path matching compares segments exactly, so this lowercase-first path must be used as
		// written; ComplainRecord with a capital C would not match.
		sUriMatcher.addURI(AUTHORITY, "complainRecord", COMPLAIN_RECORD);
		sUriMatcher.addURI(AUTHORITY, "ProcessTask", PROCESS_TASK);
	}
	
	/**
	 * This is assigned once in onCreate and then shared by every query and write below. Each call
	 * asks it for a database rather than holding one open here.
	 */
	private DatabaseHelper mOpenHelper;
	
	@Override
	public boolean onCreate() {
		// Only the helper is constructed here, and the method always reports success. The database
		// itself is requested later, inside each operation.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// No projection map is set on the builder, so the requested projection column names pass
		// straight through to the single table chosen below.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		switch (sUriMatcher.match(uri)) {
			case VERSION_TABLE:
				qb.setTables("Versions");
				break;
			case USER_PROFILE:
				qb.setTables("UserProfile");
				break;
			case MY_ROOM:
				qb.setTables("MyRoom");
				break;
			case COMMUNITY:
				qb.setTables("Community");
				break;
			case BUILDING:
				qb.setTables("Building");
				break;
			case UNIT:
				qb.setTables("Unit");
				break;
			case ROOM:
				qb.setTables("Room");
				break;
			case YELLOW_PAGE:
				qb.setTables("GovernmentOffice");
				break;
			case PUBLIC_TRAFFIC:
				qb.setTables("PublicTraffic");
				break;
			case NOTICE:
				qb.setTables("Notice");
				break;
			case CITY:
				qb.setTables("City");
				break;
			case WORK_REPORT:
				qb.setTables("WorkReport");
				break;
			case FINANCE_REPORT:
				qb.setTables("FinanceReport");
				break;
			case MYROOM_INFO:
				qb.setTables("MyRoomInfo");
				break;
			case PAY_RECORD:
				qb.setTables("PayRecord");
				break;
			case COMMUNITY_ACTIVITY:
				qb.setTables("CommunityActivity");
				break;
			case PARK:
				qb.setTables("Park");
				break;
			case MY_PARK:
				qb.setTables("MyPark");
				break;
			case ADVERT:
				qb.setTables("Advert");
				break;
			case COMPLAIN_RECORD:
				qb.setTables("complainRecord");
				break;
			case PROCESS_TASK:
				qb.setTables("ProcessTask");
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// The query runs with no group-by or having clause, so the selection, its args and
		// sortOrder are the caller's only controls.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// The cursor watches the request URI and its descendants. It is signalled by the
		// notifyChange calls in delete and update on the same URI, and by insert's id-suffixed URI
		// whenever that URI lies under this one.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Every matched path returns that model's CONTENT_ITEM_TYPE, even though each path
		// addresses a whole table. The empty initial value is never returned, because unmatched
		// URIs throw.
		String type = "";
		
		switch (sUriMatcher.match(uri)) {
			case VERSION_TABLE:
				type = VersionTable.CONTENT_ITEM_TYPE;
				break;
			case USER_PROFILE:
				type = UserProfile.CONTENT_ITEM_TYPE;
				break;
			case MY_ROOM:
				type = MyRoom.CONTENT_ITEM_TYPE;
				break;
			case COMMUNITY:
				type = Community.CONTENT_ITEM_TYPE;
				break;
			case BUILDING:
				type = Building.CONTENT_ITEM_TYPE;
				break;
			case UNIT:
				type = Unit.CONTENT_ITEM_TYPE;
				break;
			case ROOM:
				type = Room.CONTENT_ITEM_TYPE;
				break;
			case YELLOW_PAGE:
				type = YellowPage.CONTENT_ITEM_TYPE;
				break;
			case PUBLIC_TRAFFIC:
				type = PublicTraffic.CONTENT_ITEM_TYPE;
				break;
			case NOTICE:
				type = Notice.CONTENT_ITEM_TYPE;
				break;
			case CITY:
				type = City.CONTENT_ITEM_TYPE;
				break;
			case WORK_REPORT:
				type = WorkReport.CONTENT_ITEM_TYPE;
				break;
			case FINANCE_REPORT:
				type = FinanceReport.CONTENT_ITEM_TYPE;
				break;
			case MYROOM_INFO:
				type = MyRoomInfo.CONTENT_ITEM_TYPE;
				break;
			case PAY_RECORD:
				type = PayRecord.CONTENT_ITEM_TYPE;
				break;
			case COMMUNITY_ACTIVITY:
				type = CommunityActivity.CONTENT_ITEM_TYPE;
				break;
			case PARK:
				type = Park.CONTENT_ITEM_TYPE;
				break;
			case MY_PARK:
				type = MyPark.CONTENT_ITEM_TYPE;
				break;
			case ADVERT:
				type = Advert.CONTENT_ITEM_TYPE;
				break;
			case COMPLAIN_RECORD:
				type = ComplainRecord.CONTENT_ITEM_TYPE;
				break;
			case PROCESS_TASK:
				type = ProcessTask.CONTENT_ITEM_TYPE;
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// The table name and base URI are chosen together. The base URI is only used to build the
		// URI of the new row that is returned.
		String tableName = "";
		Uri contentUri = null;
		switch (sUriMatcher.match(uri)) {
			case VERSION_TABLE:
				tableName = "Versions";
				contentUri = VersionTable.CONTENT_URI;
				break;
			case USER_PROFILE:
				tableName = "UserProfile";
				contentUri = UserProfile.CONTENT_URI;
				break;
			case MY_ROOM:
				tableName = "MyRoom";
				contentUri = MyRoom.CONTENT_URI;
				break;
			case COMMUNITY:
				tableName = "Community";
				contentUri = Community.CONTENT_URI;
				break;
			case BUILDING:
				tableName = "Building";
				contentUri = Building.CONTENT_URI;
				break;
			case UNIT:
				tableName = "Unit";
				contentUri = Unit.CONTENT_URI;
				break;
			case ROOM:
				tableName = "Room";
				contentUri = Room.CONTENT_URI;
				break;
			case YELLOW_PAGE:
				tableName = "GovernmentOffice";
				contentUri = YellowPage.CONTENT_URI;
				break;
			case PUBLIC_TRAFFIC:
				tableName = "PublicTraffic";
				contentUri = PublicTraffic.CONTENT_URI;
				break;
			case NOTICE:
				tableName = "Notice";
				contentUri = Notice.CONTENT_URI;
				break;
			case CITY:
				tableName = "City";
				contentUri = City.CONTENT_URI;
				break;
			case WORK_REPORT:
				tableName = "WorkReport";
				contentUri = WorkReport.CONTENT_URI;
				break;
			case FINANCE_REPORT:
				tableName = "FinanceReport";
				contentUri = FinanceReport.CONTENT_URI;
				break;
			case MYROOM_INFO:
				tableName = "MyRoomInfo";
				contentUri = MyRoomInfo.CONTENT_URI;
				break;
			case PAY_RECORD:
				tableName = "PayRecord";
				contentUri = PayRecord.CONTENT_URI;
				break;
			case COMMUNITY_ACTIVITY:
				tableName = "CommunityActivity";
				contentUri = CommunityActivity.CONTENT_URI;
				break;
			case PARK:
				tableName = "Park";
				contentUri = Park.CONTENT_URI;
				break;
			case MY_PARK:
				tableName = "MyPark";
				contentUri = MyPark.CONTENT_URI;
				break;
			case ADVERT:
				tableName = "Advert";
				contentUri = Advert.CONTENT_URI;
				break;
			case COMPLAIN_RECORD:
				tableName = "complainRecord";
				contentUri = ComplainRecord.CONTENT_URI;
				break;
			case PROCESS_TASK:
				tableName = "ProcessTask";
				contentUri = ProcessTask.CONTENT_URI;
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		ContentValues values;
		// Copying keeps the caller's ContentValues untouched, and a null argument becomes an empty
		// set of values.
		if(initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// replace runs INSERT OR REPLACE, so a row that clashes on a unique or primary key is
		// deleted and the new one takes its place, which makes insert act as an upsert. It returns
		// -1 on failure.
		long rowId = db.replace(tableName, null, values);
		// Only a positive row id gets a result. For example, with rowId 12 the method returns the
		// model's CONTENT_URI with /12 appended and notifies that URI. On -1 it returns null and
		// sends no notification.
		if (rowId > 0) {
			Uri ret_uri = ContentUris.withAppendedId(contentUri, rowId);
			getContext().getContentResolver().notifyChange(ret_uri, null);
			return ret_uri;
		}
		
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// A null where clause deletes every row of the matched table, and count is then the number
		// of rows removed.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		
		switch (sUriMatcher.match(uri)) {
			case VERSION_TABLE:
				count = db.delete("Versions", where, whereArgs);
				break;
			case USER_PROFILE:
				count = db.delete("UserProfile", where, whereArgs);
				break;
			case MY_ROOM:
				count = db.delete("MyRoom", where, whereArgs);
				break;
			case COMMUNITY:
				count = db.delete("Community", where, whereArgs);
				break;
			case BUILDING:
				count = db.delete("Building", where, whereArgs);
				break;
			case UNIT:
				count = db.delete("Unit", where, whereArgs);
				break;
			case ROOM:
				count = db.delete("Room", where, whereArgs);
				break;
			case YELLOW_PAGE:
				count = db.delete("GovernmentOffice", where, whereArgs);
				break;
			case PUBLIC_TRAFFIC:
				count = db.delete("PublicTraffic", where, whereArgs);
				break;
			case NOTICE:
				count = db.delete("Notice", where, whereArgs);
				break;
			case CITY:
				count = db.delete("City", where, whereArgs);
				break;
			case WORK_REPORT:
				count = db.delete("WorkReport", where, whereArgs);
				break;
			case FINANCE_REPORT:
				count = db.delete("FinanceReport", where, whereArgs);
				break;
			case MYROOM_INFO:
				count = db.delete("MyRoomInfo", where, whereArgs);
				break;
			case PAY_RECORD:
				count = db.delete("PayRecord", where, whereArgs);
				break;
			case COMMUNITY_ACTIVITY:
				count = db.delete("CommunityActivity", where, whereArgs);
				break;
			case PARK:
				count = db.delete("Park", where, whereArgs);
				break;
			case MY_PARK:
				count = db.delete("MyPark", where, whereArgs);
				break;
			case ADVERT:
				count = db.delete("Advert", where, whereArgs);
				break;
			case COMPLAIN_RECORD:
				count = db.delete("complainRecord", where, whereArgs);
				break;
			case PROCESS_TASK:
				count = db.delete("ProcessTask", where, whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// The change is announced on the request URI even when count is 0, so watchers may refresh
		// when nothing changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		// SQLiteDatabase.update throws IllegalArgumentException when values is null or empty. A
		// null where clause updates every row of the table.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		
		switch (sUriMatcher.match(uri)) {
			case VERSION_TABLE:
				count = db.update("Versions", values, where, whereArgs);
				break;
			case USER_PROFILE:
				count = db.update("UserProfile", values, where, whereArgs);
				break;
			case MY_ROOM:
				count = db.update("MyRoom", values, where, whereArgs);
				break;
			case COMMUNITY:
				count = db.update("Community", values, where, whereArgs);
				break;
			case BUILDING:
				count = db.update("Building", values, where, whereArgs);
				break;
			case UNIT:
				count = db.update("Unit", values, where, whereArgs);
				break;
			case ROOM:
				count = db.update("Room", values, where, whereArgs);
				break;
			case YELLOW_PAGE:
				count = db.update("GovernmentOffice", values, where, whereArgs);
				break;
			case PUBLIC_TRAFFIC:
				count = db.update("PublicTraffic", values, where, whereArgs);
				break;
			case NOTICE:
				count = db.update("Notice", values, where, whereArgs);
				break;
			case CITY:
				count = db.update("City", values, where, whereArgs);
				break;
			case WORK_REPORT:
				count = db.update("WorkReport", values, where, whereArgs);
				break;
			case FINANCE_REPORT:
				count = db.update("FinanceReport", values, where, whereArgs);
				break;
			case MYROOM_INFO:
				count = db.update("MyRoomInfo", values, where, whereArgs);
				break;
			case PAY_RECORD:
				count = db.update("PayRecord", values, where, whereArgs);
				break;
			case COMMUNITY_ACTIVITY:
				count = db.update("CommunityActivity", values, where, whereArgs);
				break;
			case PARK:
				count = db.update("Park", values, where, whereArgs);
				break;
			case MY_PARK:
				count = db.update("MyPark", values, where, whereArgs);
				break;
			case ADVERT:
				count = db.update("Advert", values, where, whereArgs);
				break;
			case COMPLAIN_RECORD:
				count = db.update("complainRecord", values, where, whereArgs);
				break;
			case PROCESS_TASK:
				count = db.update("ProcessTask", values, where, whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// As in delete, notification uses the request URI and happens regardless of how many rows
		// were updated.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * This delegates to ContentProvider.applyBatch, which applies each operation in list order
	 * through the insert, update and delete methods above. No transaction wraps the batch, so
	 * operations already applied stay applied if a later one throws, and each write sends its own
	 * notification.
	 */
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		return super.applyBatch(operations);
	}
}
