/*
 * Keeps the app's local SQLite store "benefit.db". SQLiteOpenHelper calls onCreate when the file
 * has no schema yet, and onUpgrade when the stored schema version is below DB_VERSION. onCreate
 * builds every table with CREATE TABLE IF NOT EXISTS, so running it again leaves existing tables
 * as they are. onUpgrade ignores which versions are involved: it drops each table it knows, then
 * calls onCreate. Any upgrade therefore discards all rows, including the logged-in user's profile,
 * and the tables come back empty.
 */
package com.lanvalix.community.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Only the constructor and the two callbacks are defined here; opening the file and tracking its
 * version come from SQLiteOpenHelper, so callers reach the tables through getReadableDatabase or
 * getWritableDatabase.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Read when a helper is constructed. Raising it makes the next open of an older file run
     * onUpgrade and wipe every table. A value lower than the one stored in the file makes
     * SQLiteOpenHelper's default downgrade handling throw.
     */
    public static int DB_VERSION = 25;

    public DatabaseHelper(Context context) {
        // The fixed file name is what makes every helper instance open the same database; the null
        // factory gives standard cursors.
        super(context, "benefit.db", null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this once for a new database, inside its own transaction. A column
     * added here reaches existing installs only after DB_VERSION is raised, because IF NOT EXISTS
     * skips tables that already exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Save version strings
        db.execSQL("CREATE TABLE IF NOT EXISTS Versions "
                + "(_id TEXT primary key, "
                + "after INTEGER(8), "
                + "before INTEGER(8), "
                + "full INTEGER(1), "
                + "data1 TEXT);");

        // Save the information of the logged in user
        db.execSQL("CREATE TABLE IF NOT EXISTS UserProfile "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "user_name TEXT, "
                + "picture TEXT, "
                + "birthday INTEGER(8),"
                + "gender INTEGER(1), "
                + "community_id INTEGER(8) ,"
                + "room_name TEXT,"
                + "company_name TEXT,"
                + "nick_name TEXT,"
                + "community_name TEXT,"
                + "room_id INTEGER(8));");

        //房间号码表
        db.execSQL("CREATE TABLE IF NOT EXISTS MyRoom "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "bound INTEGER(1), "
                + "community_id INTEGER(8),"
                + "room_name TEXT,"
                + "companyName TEXT,"
                + "community_name TEXT);");


        // SQLite ignores the size in INTEGER(8) or INTEGER(1) and uses only the type name for
        // affinity, so these columns hold any 64-bit integer and REAL columns such as lon and lat
        // hold doubles.
        db.execSQL("CREATE TABLE IF NOT EXISTS Community "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "lon REAL, "
                + "lat REAL, "
                + "create_time INTEGER(8),"
                + "telephone TEXT,"
                + "city_id INTEGER(8),"
                + "address TEXT,"
                + "name TEXT);");


        // Building, Unit and Room form a chain through plain id columns: community_id, then
        // building_id, then unit_id. No FOREIGN KEY is declared, so deleting a parent row leaves
        // its children in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS Building "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "community_id INTEGER(8),"
                + "name TEXT);");


        db.execSQL("CREATE TABLE IF NOT EXISTS Unit "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "building_id INTEGER(8),"
                + "name TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Room "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "unit_id INTEGER(8),"
                + "short_name TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS GovernmentOffice "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "pageType INTEGER(1), "
                + "lon REAL, "
                + "lat REAL, "
                + "create_time INTEGER(8),"
                + "city_id INTEGER(8),"
                + "address TEXT,"
                + "telephone TEXT,"
                + "content TEXT,"
                + "name TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS PublicTraffic "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "create_time INTEGER(8),"
                + "city_id INTEGER(8),"
                + "serviceTime TEXT,"
                + "content TEXT,"
                + "station TEXT,"
                + "content2 TEXT,"
                + "name TEXT);");


        // Notice uses camelCase columns (updateTime, createTime, communityId) where the earlier
        // tables use update_time. Queries and ContentValues keys must use each table's own
        // spelling, or SQLite fails with "no such column".
        db.execSQL("CREATE TABLE IF NOT EXISTS Notice "
                + "(_id INTEGER(8) primary key, "
                + "updateTime INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "picture TEXT, "
                + "noticeType INTEGER(1), "
                + "createTime INTEGER(8),"
                + "communityId INTEGER(8),"
                + "content TEXT,"
                + "summary TEXT,"
                + "title TEXT);");


        db.execSQL("CREATE TABLE IF NOT EXISTS City "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "name TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS WorkReport "
                + "(_id INTEGER(8) primary key, "
                + "updateTime INTEGER(8),"
                + "publishTime TEXT, "
                + "createTime INTEGER(8),"
                + "communityId INTEGER(8),"
                + "type INTEGER(4),"
                + "html TEXT,"
                + "title TEXT);");

        // This table spells its flag column available, while the other tables spell it avaliable,
        // so code shared across tables cannot use one column-name constant for it.
        db.execSQL("CREATE TABLE IF NOT EXISTS FinanceReport"
                +"(_id INTEGER(8) primary key,"
                +"communityId INTEGER(8),"
                +"updateTime INTEGER(8),"
                +"publishTime TEXT,"
                +"createTime INTEGER(8),"
                +"title TEXT," +
                "inCome TEXT," +
                "outCome TEXT," +
                "available INTEGER(1));");

        db.execSQL("CREATE TABLE IF NOT EXISTS MyRoomInfo "
                + "(_id INTEGER(8) primary key, "
                + "community_name TEXT,"
                + "building_name TEXT," +
                "unit_name TEXT," +
                "room_name TEXT," +
                "area REAL," +
                "unit_price INTEGER(8)," +
                "property_type INTEGER(4)," +
                "last_property_fee INTEGER(4)," +
                "update_time INTEGER(8)," +
                "paymentTypeId INTEGER(4)," +
                "payName TEXT," +
                "discount REAL," +
                "avaliable INTEGER(1) );");

        // CommunityName starts with a capital while the other columns here do not; SQLite matches
        // column names without regard to case, so queries may use either form.
        db.execSQL("CREATE TABLE IF NOT EXISTS PayRecord(" +
                "_id INTEGER(8) primary key," +
                "communityId INTEGER(8)," +
                "updateTime INTEGER(8)," +
                "payMethod INTEGER(1)," +
                "tradeStatus INTEGER(4)," +
                "month INTEGER(4)," +
                "productType INTEGER(4)," +
                "productId INTEGER(4)," +
                "createTime INTEGER(8)," +
                "startMonth TEXT," +
                "productName TEXT," +
                "CommunityName TEXT," +
                "pay INTEGER(8));");

        db.execSQL("CREATE TABLE IF NOT EXISTS CommunityActivity"
                + " (_id INTEGER(8) primary key, "
                + "updateTime INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "picture TEXT, "
                + "createTime INTEGER(8),"
                + "communityId INTEGER(8),"
                + "content TEXT,"
                + "summary TEXT,"
                + "title TEXT);");

        // Park and MyPark share fee, lastFee and parkingDiscount. Park rows are tied to a roomId,
        // while MyPark rows carry communityId and an isBind flag instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS Park "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "fee INTEGER(8), "
                + "roomId INTEGER(8),"
                + "parkingDiscount REAL,"
                + "lastFee TEXT,"
                + "name TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS MyPark "
                + "(_id INTEGER(8) primary key, "
                + "update_time INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "isBind INTEGER(1), "
                + "fee INTEGER(8), "
                + "communityId INTEGER(8),"
                + "lastFee TEXT,"
                + "parkingDiscount REAL,"
                + "name TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS Advert "
                + "(_id INTEGER(8) primary key, "
                + "updateTime INTEGER(8),"
                + "avaliable INTEGER(1), "
                + "picture TEXT, "
                + "communityId INTEGER(8),"
                + "cityId INTEGER(8),"
                + "content TEXT,"
                + "title TEXT);");


        // Unlike most tables, this one keys rows by TEXT, and communityId, userId and processorId
        // are TEXT too. Under TEXT affinity, a number written to these columns is stored as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS complainRecord "
                + "(_id TEXT primary key, "
                + "updateTime INTEGER(8),"
                + "communityId TEXT,"
                + "createTime INTEGER(8),"
                + "picture TEXT,"
                + "content TEXT,"
                + "complainRepairType INTEGER(2),"
                + "type INTEGER(2),"
                + "isRead INTEGER(1),"
                + "isSupervise INTEGER(2),"
                + "processorName TEXT,"
                + "userName TEXT,"
                + "processorTelephone TEXT,"
                + "userId TEXT,"
                + "serialNumber TEXT,"
                + "processorId TEXT,"
                + "star INTEGER(2),"
                + "communityName TEXT,"
                + "roomFullName TEXT,"
                + "pictures TEXT,"
                + "needMaterial INTEGER(1),"
                + "isComplain INTEGER(1),"
                + "userTelephone TEXT);");

        // complainId is TEXT, matching the TEXT _id of complainRecord that it refers to.
        db.execSQL("CREATE TABLE IF NOT EXISTS ProcessTask "
                + "(_id TEXT primary key, "
                + "updateTime INTEGER(8),"
                + "createTime INTEGER(8),"
                + "picture TEXT,"
                + "content TEXT,"
                + "type INTEGER(2),"
                + "processorId TEXT,"
                + "complainId TEXT,"
                + "processorName TEXT,"
                + "processorTelephone TEXT);");
    }

    /**
     * oldVersion and newVersion are never read, so an upgrade from any older version has the same
     * effect.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets an old file that lacks some of these tables still upgrade without error.
        // A table created in onCreate but not dropped here would keep its old columns after an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS Versions");
        db.execSQL("DROP TABLE IF EXISTS UserProfile");

        db.execSQL("DROP TABLE IF EXISTS MyRoom");

        db.execSQL("DROP TABLE IF EXISTS Community");
        db.execSQL("DROP TABLE IF EXISTS Building");
        db.execSQL("DROP TABLE IF EXISTS Unit");
        db.execSQL("DROP TABLE IF EXISTS Room");

        db.execSQL("DROP TABLE IF EXISTS GovernmentOffice");
        db.execSQL("DROP TABLE IF EXISTS PublicTraffic");
        db.execSQL("DROP TABLE IF EXISTS Notice");
        db.execSQL("DROP TABLE IF EXISTS City");

        db.execSQL("DROP TABLE IF EXISTS WorkReport");
        db.execSQL("DROP TABLE IF EXISTS FinanceReport");
        db.execSQL("DROP TABLE IF EXISTS MyRoomInfo");
        db.execSQL("DROP TABLE IF EXISTS PayRecord");
        db.execSQL("DROP TABLE IF EXISTS CommunityActivity");
        db.execSQL("DROP TABLE IF EXISTS Park");
        db.execSQL("DROP TABLE IF EXISTS MyPark");
        db.execSQL("DROP TABLE IF EXISTS Advert");

        db.execSQL("DROP TABLE IF EXISTS complainRecord");
        db.execSQL("DROP TABLE IF EXISTS ProcessTask");
        // Rebuilding after every drop gives the file the same shape a fresh install gets;
        // SQLiteOpenHelper records the new version once this returns.
        onCreate(db);
    }

}
