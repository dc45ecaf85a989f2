/*
 * Keeps a local copy of the work-order list in step with the server by paging on update times. A
 * VersionTable row under "work_report" holds after, the first item's update time from the last
 * refresh, and before, the last item's update time fetched so far. It also holds the server's all
 * flag. refresh requests from after onward and loadMore requests up to before. Both write items
 * through WorkReportDao, notify WorkReport.CONTENT_URI and save the version row, and isBeforeAll
 * reads the flag back. loadMore falls back to refresh when no version row exists yet.
 */
package com.lanvalix.community.database.processor;

import android.content.Context;

import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.dao.WorkReportDao;
import com.lanvalix.community.database.model.VersionTable;
import com.lanvalix.community.database.model.WorkReport;
import com.lanvalix.community.http.WorkReportHttpMgr;
import com.lanvalix.community.http.exception.ResultCodeException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工单处理类
 * */
public class WorkReportProcessor {
    private static WorkReportProcessor instance = new WorkReportProcessor();
    /**
     * Sent as the second bound of every refresh request; nothing in this class changes it.
     */
    private long after = Long.MAX_VALUE;

    public static WorkReportProcessor getInstance() {
        return instance;
    }

    public int refresh(Context context, long communityId) throws Exception {
        String version_key = getQueryKey();
        VersionTable version = VersionTableDao.getInstance().query(context,
                version_key);

        // On the first run both bounds are 0, so the first request starts from update time 0.
        if (version == null) {
            version = new VersionTable(version_key);
            version.setAfter(0);
            version.setBefore(0);
            version.setAll((byte) 0);
        }

        long currentTime = version.getAfter();// 当前更新时间
        JSONObject json = WorkReportHttpMgr.getInstance().getNetRefresh(communityId, currentTime,
                after);
        int result = json.getInt("result");
        if (result != 1) {
            throw new ResultCodeException(result);
        }

        // The int is narrowed to a byte and saved before the list is checked, so even an empty
        // page records it.
        byte all = (byte) json.getInt("all");
        version.setAll(all);// 是否是全部数据
        VersionTableDao.getInstance().insertOrUpdate(context, version);
        JSONArray jArray = json.getJSONArray("list");
        // An empty list leaves after and before unchanged and returns 0, not the all flag.
        if (jArray.length() < 1)
            return 0;


        ArrayList<WorkReport> reportList = new ArrayList<WorkReport>();
        long before = 0;
        // This local shadows the after field for the rest of the method; the field was already
        // used in the request above.
        long after = 0;
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject j = (JSONObject) jArray.get(i);
            WorkReport report = new WorkReport(j);// 获取工单信息
            reportList.add(report);

            // For example, update times 500, 400, 300 give after = 500 and before = 300.
            if (i == 0) {
                after = report.getUpdateTime();
            }
            if (i == jArray.length() - 1) {
                before = report.getUpdateTime();
            }
        }

        // When all is 0, every stored work order is deleted before this page is inserted, and
        // before is reset to this page's last item.
        if (all == 0) {
            WorkReportDao.getInstance().deleteAll(context);
            version.setBefore(before);
            version.setAll(all);
        }
        version.setAfter(after);
        WorkReportDao.getInstance().insertOrUpdate(context, reportList);
        context.getContentResolver().notifyChange(WorkReport.CONTENT_URI, null);
        // Saved last, after the items are written; if an insert throws, the old bounds stay
        // stored.
        VersionTableDao.getInstance().insertOrUpdate(context, version);
        // Returns the server's all flag, not the item count.
        return all;// 非0 代表是最后一条
    }

    public int loadMore(Context context, long communityId) throws Exception {
        String queryKey = getQueryKey();
        VersionTable versionTable = VersionTableDao.getInstance().query(
                context, queryKey);
        if (versionTable == null) {
            return refresh(context, communityId);
        }

        // Lower bound 0 and upper bound the stored before, so the request covers update times up
        // to the last item fetched so far.
        JSONObject json = WorkReportHttpMgr.getInstance().getNetRefresh(communityId,0,
                versionTable.getBefore());
        int result = json.getInt("result");
        if (result != 1) {
            throw new ResultCodeException(result);
        }
        byte all = (byte) json.getInt("all");
        long lastBefore = 0;
        JSONArray jArray = json.getJSONArray("list");
        // Saved here unchanged; the new all flag and before are only written when the page has
        // items.
        VersionTableDao.getInstance().insertOrUpdate(context, versionTable);

        if (jArray.length() >= 1) {
            ArrayList<WorkReport> reportList = new ArrayList<WorkReport>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject j = (JSONObject) jArray.get(i);
                WorkReport report = new WorkReport(j);// 获取工单信息
                reportList.add(report);
                // For example, a page with times 290 and 250 moves before from 300 to 250.
                if (i == jArray.length() - 1) {
                    lastBefore = report.getUpdateTime();
                }
            }

            versionTable.setAll(all);
            versionTable.setBefore(lastBefore);
            WorkReportDao.getInstance().insertOrUpdate(context, reportList);
            context.getContentResolver().notifyChange(WorkReport.CONTENT_URI,
                    null);
            VersionTableDao.getInstance().insertOrUpdate(context, versionTable);
            // Unlike refresh, this returns the number of items inserted.
            return reportList.size();
        }
        return 0;
    }

    private String getQueryKey() {
        return "work_report";
    }

    public boolean isBeforeAll(Context context) {
        VersionTable version = VersionTableDao.getInstance().query(context,
                getQueryKey());
        // True only when a row exists and its all flag is exactly 1; no row gives false.
        return version != null ? version.getAll() == 1 : false;
    }

}
