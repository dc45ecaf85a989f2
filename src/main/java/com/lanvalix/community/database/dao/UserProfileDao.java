/*
 * Reads the stored profile row for a user id into a UserProfile and writes UserProfile objects
 * into the same table through the ContentResolver. Column names in this table use underscores, and
 * the gender column fills the sex field. delete removes every profile row, not just one user's.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.UserProfile;

public class UserProfileDao {

    private static UserProfileDao instance = new UserProfileDao();

    private UserProfileDao() {
    }

    public static UserProfileDao getInstance() {
        return instance;
    }

    private static final String QUERY_SELECTION = "_id = ?";


    /**
     * 查询
     *
     * @param userId
     * @return
     */
    public UserProfile query(Context context, long userId) {

        UserProfile info = null;

        Cursor c = null;

        try {

            // A userId of 7 becomes the bound argument "7" for the _id = ? selection.
            String[] selectionArgs = new String[]{String.valueOf(userId)};

            c = context.getContentResolver().query(UserProfile.CONTENT_URI, null, QUERY_SELECTION, selectionArgs, null);

            // With a null cursor this call throws. The catch block prints the exception and null
            // is returned, the same result as when no row matches.
            if (c.moveToFirst()) {

                info = new UserProfile();

                info.setUserId(c.getLong(c.getColumnIndex("_id")));
                info.setCompanyName(c.getString(c.getColumnIndex("company_name")));

                info.setRoomId(c.getLong(c.getColumnIndex("room_id")));
                info.setCommunityId(c.getLong(c.getColumnIndex("community_id")));

                info.setUpdateTime(c.getLong(c.getColumnIndex("update_time")));

                // The int is narrowed to a byte, so only values from -128 to 127 come through
                // unchanged.
                info.setSex((byte) c.getInt(c.getColumnIndex("gender")));
                info.setBirthday(c.getLong(c.getColumnIndex("birthday")));
                info.setUserName(c.getString(c.getColumnIndex("user_name")));
                info.setNickName(c.getString(c.getColumnIndex("nick_name")));

                info.setPicture(c.getString(c.getColumnIndex("picture")));

                info.setRoomName(c.getString(c.getColumnIndex("room_name")));
                info.setCommunityName(c.getString(c.getColumnIndex("community_name")));

            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (c != null) {

                c.close();

            }
        }

        return info;

    }


    public boolean insertOrUpdate(Context context, UserProfile userProfile) {

        //新增或更新记录
        ContentValues contentValues = UserProfile.getContentValues(userProfile);

        context.getContentResolver().insert(UserProfile.CONTENT_URI, contentValues);


        // The method returns true whenever it returns, whatever the provider's insert gave back.
        return true;

    }

    public void delete(Context baseContext) {

        baseContext.getContentResolver().delete(UserProfile.CONTENT_URI, null, null);


    }


}
