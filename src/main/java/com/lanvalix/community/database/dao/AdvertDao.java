/*
 * Stores advert records in the local advert table at Advert.CONTENT_URI through the
 * ContentResolver. One eagerly created instance is shared, and it holds no state, so each call
 * only needs a Context. A record whose avaliable flag is 0 is deleted by id and any other record
 * is inserted; the table can also be cleared whole or per community.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lanvalix.community.database.model.Advert;

import java.util.ArrayList;

/**
 * 广告信息数据库工具类
 */
public class AdvertDao {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AdvertDao instance = new AdvertDao();

    private AdvertDao() {

    }

    public static AdvertDao getInstance() {
        return instance;
    }

    /**
     * 插入数据
     */
    public void insertOrUpdate(Context context, ArrayList<Advert> infoArrayList) {
        // Items are handled one at a time in list order with no transaction, so if one throws, the
        // earlier ones stay written; an empty list writes nothing.
        for (Advert info : infoArrayList) {
            insertOrUpdate(context, info);
        }
    }

    public void insertOrUpdate(Context context, Advert info) {
        // A value of 0 marks a removed advert, so for id 42 this deletes with "_id=?" and args
        // {"42"}. Any other value, including a negative one, takes the insert path.
        if (info.getAvaliable() == 0) {
            // 删除
            context.getContentResolver().delete(Advert.CONTENT_URI, "_id=?",
                    new String[]{String.valueOf(info.getId())});
        } else {
            ContentValues contentValues = Advert.getContentValues(info);
            context.getContentResolver().insert(Advert.CONTENT_URI, contentValues);
        }
    }

    /**
     * 清空表
     *
     * @param context
     */
    public void deleteAll(Context context) {
        context.getContentResolver().delete(Advert.CONTENT_URI, null, null);
    }

    /**
     * 根据小区编号删除广告列表
     *
     * @param context
     * @param cId     小区编号
     */
    public void deleteByCommunityId(Context context, long cId) {
        // cId is matched against the communityId column as a string argument, so 7 becomes {"7"}.
        context.getContentResolver().delete(Advert.CONTENT_URI, "communityId=?",
                new String[]{String.valueOf(cId)});
    }
}
