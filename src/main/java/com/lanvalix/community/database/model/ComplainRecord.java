/*
 * Models one complaint or repair record passed from server JSON into the complainRecord table. The
 * JSON constructor reads the fields, and getContentValues writes all twenty-three columns keyed by
 * _ID and the COLUMN_ constants. SQL_CREATE_TABLE declares those columns, with _ID from
 * BaseColumns as a text primary key. Each column other than _id, isRead and isSupervise has the
 * same name as the JSON key it is read from; isRead and isSupervise are never read from JSON and
 * come only from setters.
 */
package com.lanvalix.community.database.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainRecord implements BaseColumns {

	/**
	 * These strings are the column names in both SQL_CREATE_TABLE and getContentValues. Renaming
	 * one changes the column name in both places at once, but not in a table that already exists.
	 */
	public static final String COLUMN_UPDATE_TIME = "updateTime";
	public static final String COLUMN_CREATE_TIME = "createTime";
	public static final String COLUMN_COMMUNITY_ID = "communityId";
	public static final String COLUMN_COMMUNITY_NAME = "communityName";
	public static final String COLUMN_ROOM_FULL_NAME = "roomFullName";
	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_USER_NAME = "userName";
	public static final String COLUMN_USER_TELEPHONE = "userTelephone";
	public static final String COLUMN_PROCESSOR_ID = "processorId";
	public static final String COLUMN_PROCESSOR_NAME = "processorName";
	public static final String COLUMN_PROCESSOR_TELEPHONE = "processorTelephone";
	public static final String COLUMN_PICTURE = "picture";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_COMPLAIN_REPAIRE_TYPE = "complainRepairType";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_NEED_MATERIAL = "needMaterial";
	public static final String COLUMN_STAR = "star";
	public static final String COLUMN_SERIAL_NUMBER = "serialNumber";
	public static final String COLUMN_IS_COMPLAIN = "isComplain";
	public static final String COLUMN_READ = "isRead";
	public static final String COLUMN_SUPERVISE = "isSupervise";
	public static final String COLUMN_PICTURES = "pictures";
	/**
	 * TABLE_NAME is also the last path segment of CONTENT_URI, so renaming the table changes the
	 * URI that clients use.
	 */
	public final static String TABLE_NAME = "complainRecord";
	public final static Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/" + TABLE_NAME);

	/**
	 * Both types end in the class's fully qualified name, so moving or renaming the class changes
	 * the MIME types reported for this table.
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + ComplainRecord.class.getName();
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + ComplainRecord.class.getName();

	/**
	 * Orders rows by updateTime descending, so the most recently updated record comes first.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_UPDATE_TIME +" DESC ";
	/**
	 * _ID is declared TEXT because ids are strings here, and a second row with the same id
	 * conflicts with the primary key. IF NOT EXISTS leaves the columns of an older table
	 * unchanged.
	 */
	public final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " TEXT primary key, "
			+ COLUMN_UPDATE_TIME + " INTEGER(8),"
			+ COLUMN_COMMUNITY_ID + " TEXT,"
			+ COLUMN_CREATE_TIME + " INTEGER(8),"
			+ COLUMN_PICTURE + " TEXT,"
			+ COLUMN_CONTENT + " TEXT,"
			+ COLUMN_COMPLAIN_REPAIRE_TYPE + " INTEGER(2),"
			+ COLUMN_TYPE + " INTEGER(2),"
			+ COLUMN_READ + " INTEGER(1),"
			+ COLUMN_SUPERVISE + " INTEGER(2),"
			+ COLUMN_PROCESSOR_NAME + " TEXT,"
			+ COLUMN_USER_NAME + " TEXT,"
			+ COLUMN_PROCESSOR_TELEPHONE + " TEXT,"
			+ COLUMN_USER_ID + " TEXT,"
			+ COLUMN_SERIAL_NUMBER + " TEXT,"
			+ COLUMN_PROCESSOR_ID + " TEXT,"
			+ COLUMN_STAR + " INTEGER(2),"
			+ COLUMN_COMMUNITY_NAME + " TEXT,"
			+ COLUMN_ROOM_FULL_NAME + " TEXT,"
			+ COLUMN_PICTURES + " TEXT,"
			+ COLUMN_NEED_MATERIAL + " INTEGER(1),"
			+ COLUMN_IS_COMPLAIN + " INTEGER(1),"
			+ COLUMN_USER_TELEPHONE + " TEXT"
			+ ");";
	
	private String id;
	/**
	 * updateTime and createTime are read as longs from JSON and stored in INTEGER columns;
	 * DEFAULT_SORT_ORDER sorts on updateTime.
	 */
	private long updateTime;
	private long createTime; 
	private String userId;
	private String userName; 
	private String communityId;
	private String communityName;
	private String processorId;
	private String processorTelephone;
	private String processorName; 
	private String userTelephone;
	/**
	 * picture and pictures are separate fields, each with its own column; the constructor requires
	 * picture but accepts a record without pictures.
	 */
	private String picture;
	private String content;
	/**
	 * These int fields are copied from JSON as they come; nothing in this class limits their
	 * range.
	 */
	private int complainRepairType;
	private int type;
	private int needMaterial;
	private int star;
	private String serialNumber;
	private int isComplain;
	private String roomFullName;
	/**
	 * isRead and isSupervise are set by neither constructor, so they stay 0 until their setters
	 * are called, and getContentValues then writes 0.
	 */
	private int isRead;
	private int isSupervise;
	private String pictures;
	
	/**
	 * Builds an empty record: numbers are 0 and strings null until setters fill them.
	 */
	public ComplainRecord(){
		
	}
    /**
     * Every key except "pictures" is required; a missing key or a value of the wrong kind makes
     * the org.json getter throw JSONException, and no record is built. Ids and telephones are read
     * as strings, times as longs, and the type, flag and star fields as ints.
     */
    public ComplainRecord(JSONObject json) throws JSONException{
    	this.id=json.getString("id");
    	this.userId=json.getString("userId");
    	this.communityId=json.getString("communityId");
    	this.processorId=json.getString("processorId");
    	this.picture=json.getString("picture");
    	this.content=json.getString("content");
    	this.processorName=json.getString("processorName");
    	this.userName=json.getString("userName");
    	this.userTelephone=json.getString("userTelephone");
    	this.processorTelephone=json.getString("processorTelephone");
    	this.serialNumber=json.getString("serialNumber");
    	this.communityName=json.getString("communityName");
    	this.updateTime=json.getLong("updateTime");
    	this.createTime=json.getLong("createTime");
    	this.complainRepairType=json.getInt("complainRepairType");
    	this.type=json.getInt("type");
    	this.needMaterial=json.getInt("needMaterial");
    	this.star=json.getInt("star");
    	this.isComplain=json.getInt("isComplain");
    	this.roomFullName=json.getString("roomFullName");
    	// pictures is optional: when the key is absent the field stays null, and getContentValues
    	// later puts a null value for that column.
    	if (json.has("pictures")) {
			this.pictures=json.getString("pictures");
		}
    }
    /**
     * Writes every column, _ID included, so the result suits a full-row insert; fields never
     * filled, such as isRead on a record built from JSON, are written as 0 or null.
     */
    public static ContentValues getContentValues(ComplainRecord info){
    	ContentValues values = new ContentValues();
		values.put(_ID, info.getId());
		values.put(COLUMN_USER_ID, info.getUserId());
		values.put(COLUMN_COMMUNITY_ID, info.getCommunityId());
		values.put(COLUMN_PROCESSOR_ID,info.getProcessorId());
		values.put(COLUMN_PICTURE,info.getPicture());
		values.put(COLUMN_CONTENT,info.getContent());
		values.put(COLUMN_PROCESSOR_NAME,info.getProcessorName());
		values.put(COLUMN_PROCESSOR_TELEPHONE,info.getProcessorTelephone());
		values.put(COLUMN_USER_NAME,info.getUserName());
		values.put(COLUMN_USER_TELEPHONE,info.getUserTelephone());
		values.put(COLUMN_SERIAL_NUMBER,info.getSerialNumber());
		values.put(COLUMN_COMMUNITY_NAME,info.getCommunityName());
		values.put(COLUMN_COMPLAIN_REPAIRE_TYPE,info.getComplainRepairType());
		values.put(COLUMN_TYPE,info.getType());
		values.put(COLUMN_NEED_MATERIAL,info.getNeedMaterial());
		values.put(COLUMN_STAR,info.getStar());
		values.put(COLUMN_CREATE_TIME,info.getCreateTime());
		values.put(COLUMN_UPDATE_TIME,info.getUpdateTime());
		values.put(COLUMN_IS_COMPLAIN,info.getIsComplain());
		values.put(COLUMN_ROOM_FULL_NAME,info.getRoomFullName());
		values.put(COLUMN_READ, info.getIsRead());
		values.put(COLUMN_SUPERVISE, info.getIsSupervise());
		values.put(COLUMN_PICTURES, info.getPictures());
    	return values;
    }
    
    public String getPictures() {
		return pictures;
	}
	public void setPictures(String pictures) {
		this.pictures = pictures;
	}
	public int getIsComplain() {
		return isComplain;
	}
	public void setIsComplain(int isComplain) {
		this.isComplain = isComplain;
	}
	public int getIsRead() {
		return isRead;
	}
	/**
	 * Setting isRead changes only this object; it reaches the table only when getContentValues is
	 * called again and the values are written.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public int getIsSupervise() {
		return isSupervise;
	}
	public void setIsSupervise(int isSupervise) {
		this.isSupervise = isSupervise;
	}
	public String getRoomFullName() {
		return roomFullName;
	}
	public void setRoomFullName(String roomFullName) {
		this.roomFullName = roomFullName;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getComplainRepairType() {
		return complainRepairType;
	}
	public void setComplainRepairType(int complainRepairType) {
		this.complainRepairType = complainRepairType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getNeedMaterial() {
		return needMaterial;
	}
	public void setNeedMaterial(int needMaterial) {
		this.needMaterial = needMaterial;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCommunityId() {
		return communityId;
	}
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	public String getProcessorId() {
		return processorId;
	}
	public void setProcessorId(String processorId) {
		this.processorId = processorId;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getProcessorName() {
		return processorName;
	}
	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserTelephone() {
		return userTelephone;
	}
	public void setUserTelephone(String userTelephone) {
		this.userTelephone = userTelephone;
	}
	public String getProcessorTelephone() {
		return processorTelephone;
	}
	public void setProcessorTelephone(String processorTelephone) {
		this.processorTelephone = processorTelephone;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getCommunityName() {
		return communityName;
	}
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}


}
