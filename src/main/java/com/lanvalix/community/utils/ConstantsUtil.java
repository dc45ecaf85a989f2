/*
 * Holds app-wide constants (flags, intervals, image sizes, validation patterns, and grouped
 * integer codes for message states, notices, request codes, server results, tables, uploads,
 * payments and directory categories) plus helpers that build storage paths and server URLs. Path
 * helpers that take a Context pick the app's external files area when Environment reports
 * MEDIA_MOUNTED and internal storage otherwise. The context-free helpers pass the application
 * instance from BCApplication.getInstance_2() into those helpers and append a fixed file name.
 * File URLs join a file name to the server address returned by Cookies.getFileSvr().
 */
package com.lanvalix.community.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;

import java.io.File;

public class ConstantsUtil {

    /**
     * Byte flags, 1 and 0, for places that carry a boolean as a number.
     */
    public static final byte TRUE = 1;
    public static final byte FALSE = 0;

    /**
     * Not final, so any code can change these intervals at run time and every later reader sees
     * the new value.
     */
    public static long VIEW_PAGER_INTERVAL_TIME = 5000;
    public static long TEXT_PAGER_INTERVAL_TIME = 3000;

    public static final long DYNAMIC_START_PAGE_TIMEOUT = 3000;

    // message pic sizes
    public static final int MSG_PIC_WIDTH = 720;
    public static final int MSG_PIC_HIGHT = 480;

    // head avatar pic sizes
    public static final int AVATAR_WIDTH = 256;
    public static final int AVATAR_HIGHT = 256;

    public static final int REQUEST_LIMIT = 20;

    /**
     * Matches exactly 11 digits and nothing else: "12345678901" passes, while a 10-digit string or
     * one with a space fails.
     */
    public static final String REGEX_NUM = "^[0-9]{11,11}$";
    /**
     * Stricter than REGEX_NUM: an optional literal "+86", then a 1 followed by exactly 10 digits.
     * So "+8612345678901" and "12345678901" match, but "22345678901" does not.
     */
    public static final String REGEX_NUM_MIDDLE_RESTRICT = "^(\\+86)?1[0-9]{10,10}$";
    /**
     * The local part allows letters, digits, underscore, hyphen and dot. The domain is either
     * dotted labels ending in a 2 to 4 letter suffix, or a bracketed three-part numeric prefix
     * followed by 1 to 3 digits and an optional closing bracket.
     */
    public static final String REGEX_EMAIL = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
    /**
     * Not anchored and uses '.', so matched against a whole string it accepts any 2 to 16
     * characters other than line terminators.
     */
    public static final String REGEX_USER_NAME = ".{2,16}";
    /**
     * 6 to 16 characters, drawn only from ASCII letters, digits, underscore and dot.
     */
    public static final String REGEX_PASSWORD = "^[a-zA-Z0-9_\\.]{6,16}$";
    /**
     * Matches bracketed text followed by a bracketed run of digits, e.g. "[abc][42]". The lazy
     * first part stops at the first ']', and group 1 captures the digits, which may be empty.
     */
    public static final String REGEX_RECOGNISED_SHOP = "\\[.*?\\]\\[(\\d*)\\]";
    /**
     * One character in the range U+4E00 to U+9FA5, then one uppercase letter, then five uppercase
     * letters or digits: seven characters in all.
     */
    public static final String REGEX_TRUCK_NUMBER = "^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{5}$";

    public static final String SCAN_RESULT_TEXT = "scan_result_text";
    public static final String VERSION_BEAN = "version_bean";

    /**
     * Message states numbered 1 to 8, from new through finished.
     */
    public static interface MSG_TYPE {

        /**
         * msg type
         */
        int TYPE_NEW = 1;      // 新建(未分配)
        int TYPE_ASSIGNED = 2; // 已分配给处理人
        int TYPE_PREPROCESS = 3; // 已预处理
        int TYPE_PROCESSING = 4; // 处理中
        int TYPE_PROCESSED = 5; // 已处理
        int TYPE_VISITED = 6; // 已回访
        int TYPE_VISITED2 = 7; // 已持续回访
        int TYPE_FINISHED = 8; // 完成
    }

    public static interface NOTICE {

        int NOTICE_URGENCY = 1; // 紧急通知
        int NOTICE_NORMAL = 2; // 一般通知
        int NOTICE_WARM = 3; // 温馨提醒
        int NOTICE_AFFICHE = 4; // 公告
        int NOTICE_MESSAGE = 5; // 消息
    }

    public static interface MSG {

        int COMPLAIN = 1; // 投诉
        int REPAIRE = 2; // 报修
    }

    /**
     * Request codes for activity results; codes handled by the same receiving screen must stay
     * distinct.
     */
    public static interface REQUEST_CODE {

        int PICK_FROM_CAMERA = 1;
        int PICK_FROM_FILE = 2;
        int CROP_IMAGE = 3;

        int GET_MSG_TEXT = 6;
        int MSG_ADD_PIC = 7;
    }

    public static interface INTENT_EXTRA_NAME {

        String ID = "id";
        String TYPE = "type";
        String PHONE_NUMBER = "tel";
        String LON = "lon";
        String LAT = "lat";
    }

    /**
     * 1 is success, 0 a bad request, and every failure code is negative. The values are not listed
     * in numeric order, so compare against the constants rather than relying on position.
     */
    public static interface SERVER_REQUEST_RESULT {

        int RESPONSE_SUCCESS = 1;
        int RESPONSE_BAD_REQUEST = 0;
        int RESPONSE_SERVER_QUERY_ERROR = -1;
        int RESPONSE_VERIFY_ERROR = -3;
        int RESPONSE_ALREADY_EXIST = -2;
        int RESPONSE_ALREADY_DONE = -9;
        int RESPONSE_NOT_EXIST = -10;
        int RESPONSE_TIMEOUT = -4;

        int RESPONSE_FORMAT_ERROR = -5;
        int RESPONSE_WRONG_PASSWORD_OR_NAME = -6;
        int RESPONSE_FORCE_UPDATE = -14;
        int RESPONSE_FILE_TRANSFER_ERROR = -7;
        int RESPONSE_NOT_VERIFY = -8;
        int RESPONSE_FILE_SIZE_ERROR = -11;
        int RESPONSE_PERMISSION_DENIED = -13;
        int RESPONSE_TOO_MUCH = -12;
    }

    public static interface TABLE_TYPE {
        int TABLE_CITY = 0;
        int TABLE_COMMUNITY = 1;
        int TABLE_BUILDING = 2;
        int TABLE_UNIT = 3;
        int TABLE_ROOM = 4;
        int TABLE_PROVINCE = 5;
    }

    /**
     * The codes are not contiguous (2 to 7, then 12, 14, 18), so pass the constant itself rather
     * than computing a value.
     */
    public static interface UPLOAD_PIC_TYPE {
        int PICTURE_TYPE_PORTRAIT = 2; // 用户头像
        int PICTURE_TYPE_REPAIR = 3; // 报修,报事图片
        int PICTURE_TYPE_COMPLAIN = 4; // 投诉图片
        int PICTURE_TYPE_NOTICE = 5; // 商户公告
        int PICTURE_TYPE_SHOP = 6; // 商户图片(商店图片轮播)
        int PICTURE_TYPE_ADVERTISEMENT = 7; // 商户推广图片
        int PICTURE_TYPE_FEEDBACK = 12; // 意见反馈图片
        int PICTURE_TYPE_PRAISE = 14; // 状元榜图片
        int PICTURE_TYPE_RELEASE = 18; // 有图1条广告
    }

    public static interface PAY_TYPE {
        int ALIPAY = 2;
        int UNIONPAY = 3;
    }

    public static interface PAY_TRADE_STATUS {
        int TRADE_STATUS_WAIT = 0;
        int TRADE_STATUS_FAILED = 1;
        int TRADE_STATUS_PAYING = 2;
        int TRADE_STATUS_SUCCESS = 3;
    }

    public static interface PRODUCT_TYPE {
        int COMMUNITY = 1;
        int PARKING = 2;
    }

    public static interface YELLOW_TYPE {
        int YELLOW_GOVERNMENT_OFFICE = 1;
        int YELLOW_PUBLIC_TRANSPORT = 2;
        int YELLOW_BANKS = 3;
        int YELLOW_PUBLIC_EDUCATION = 4;
        int YELLOW_PUBLIC_HEALTH = 5;
    }

    public static interface RIM {
        int RIM_DISH = 1; //黄页界面-餐饮美食
        int RIM_MARKET = 2; //黄页界面-购物商城
        int RIM_SPORT = 3; //黄页界面-丽人运动
        int RIM_LEISURE = 4; //黄页界面-休闲娱乐
        int RIM_HOTEL = 5; //黄页界面-酒店商贸
        int RIM_REPAIRE = 6; //黄页界面-生活服务
        int RIM_OTHER = 7; //黄页界面-其他
    }

    /**
     * @return 获取下载时缓存文件的地址 首先判断是否有外存空间， 如果有返回外存地址，否则返回内存地址
     */
    public static final String getDownloadCacheDirPath(Context context) {
        // Only MEDIA_MOUNTED selects external storage. Any other state, including read-only, falls
        // back to an internal path named after DIRECTORY_DOWNLOADS inside the app's files
        // directory.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 优先保存外部存储空间
            return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            // 保存在内部存储空间
            return context.getFileStreamPath(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
    }

    /**
     * @return 获取APP在手机中的文件地址 首先判断是否有外存空间， 如果有返回外存地址，否则返回内存地址
     */
    public static String getAppFileDirPath(Context context) {
        String state = Environment.getExternalStorageState();
        String filePath = "";
        // Uses the same mounted check as getDownloadCacheDirPath, but returns the root of the
        // app's files directory instead of a downloads subfolder.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 优先保存外部存储空间
            filePath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            // 保存在内部存储空间
            filePath = context.getFilesDir().getAbsolutePath();
        }
        return filePath;
    }

    /**
     * @return 获取APP在手机外存中的文件地址
     */
    public static String getAppDir(Context context) {
        String filePath = "";
        // Goes straight to external storage without the state check that getAppFileDirPath makes.
        filePath = context.getExternalFilesDir(null).getAbsolutePath();
        return filePath;
    }


    /**
     * @return 获取外存中下载APK文件的目录地址
     */
    public static final String getDownloadApkFilePath(Context context) {
        // The same external downloads directory that getDownloadCacheDirPath returns when storage
        // is mounted, with no internal fallback.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * @return 获取上传时缓存文件的地址 首先判断是否有外存空间， 如果有返回外存地址，否则返回内存地址
     */
    public static final String getUploadCacheDirPath(Context context) {
        // The external branch asks the platform for an "uploads" folder. The internal branch only
        // builds the string cacheDir + "/uploads", and nothing here creates that folder.
        String state = Environment.getExternalStorageState();
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 优先保存外部存储空间
            cachePath = context.getExternalFilesDir("uploads").getAbsolutePath();
        } else {
            // 保存在内部存储空间
            cachePath = context.getCacheDir().getAbsolutePath() + File.separator + "uploads";
        }

        return cachePath;
    }

    public static String getWebServerUrl() {
        // Resolved from string resources on each call, through the application instance.
        return BCApplication.getInstance_2().getString(R.string.web_server_url);
    }

    public static String getFileServerUrl(String fileName) {
        String fileUrl = "";
        // A null or empty name returns an empty string. Otherwise exactly one separator is placed
        // between server and name: "svr" + "/a.png" and "svr" + "a.png" both give "svr/a.png".
        if (!TextUtils.isEmpty(fileName)) {
            String fileServer = Cookies.getFileSvr();
            if (fileName.startsWith(File.separator)) {
                fileUrl = fileServer + fileName;
            } else {
                fileUrl = fileServer + File.separator + fileName;
            }
        }
        return fileUrl;
    }

    public static String getTempFilePath() {
        // A file named "temp" in the upload cache directory, so it follows the same
        // external/internal choice.
        return getUploadCacheDirPath(BCApplication.getInstance_2()) + File.separator + "temp";
    }

    public static String getIdentityFilePath(String idNumber) {
        // One PNG per id number in the upload cache directory, e.g. "123" gives
        // ".../uploads/123.png".
        return getUploadCacheDirPath(BCApplication.getInstance_2()) + File.separator + idNumber + ".png";
    }

    public static String getFileNameOfStartPage() {
        // startAd and tempStartAd sit side by side in the download cache directory and differ only
        // by the "temp" prefix.
        return getDownloadCacheDirPath(BCApplication.getInstance_2()) + File.separator + "startAd";
    }

    public static String getTempFileNameOfStartPage() {
        return getDownloadCacheDirPath(BCApplication.getInstance_2()) + File.separator + "tempStartAd";
    }
}
