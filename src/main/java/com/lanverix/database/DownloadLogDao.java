/*
 * Persists per-thread download progress in filedownlog, one row per URL and thread id, holding the
 * bytes that thread has written. FileDownloader reads these rows to resume. It replaces them with
 * deleteByPath followed by saveProgress, then changes single rows through updateProgress as
 * threads advance.
 */
package com.lanverix.database;

import android.content.Context;
import android.database.Cursor;

import com.lanverix.config.LogUtil;

import java.util.HashMap;
import java.util.Map;

//下载日志
public class DownloadLogDao extends BaseDao {

    private String tableName = "filedownlog";

    public DownloadLogDao(Context context) {
        super(context);
    }

    /**
     * Used only for the log line after saveProgress. count(*) always yields exactly one row, so
     * moveToFirst needs no check.
     */
    private int countRows() {
        Cursor cursor = this.database.rawQuery("select count(*) from " + this.tableName, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public Map<Integer, Integer> loadProgress(String path) {
        // Returns an empty map when the path has no rows. If a thread id appears twice, the last
        // row read wins.
        Cursor cursor = this.database.rawQuery("select threadid, downlength from " + this.tableName + " where downpath=?", new String[]{path});
        Map progress = new HashMap();
        while (cursor.moveToNext()) {
            progress.put(cursor.getInt(0), cursor.getInt(1));
        }
        cursor.close();
        return progress;
    }

    public void updateProgress(String path, int threadId, int progress) {
        // Changes existing rows only. If saveProgress has not yet inserted this path and thread
        // pair, nothing is written.
        this.database.execSQL("update " + this.tableName + " set downlength=? where downpath=? and threadid=?", new Object[]{progress, path, threadId});
    }

    public void saveProgress(String path, Map<Integer, Integer> progress) {
        LogUtil.printLog("db save  = " + progress.size());
        // All inserts commit together. An exception skips setTransactionSuccessful, so
        // endTransaction rolls every insert back.
        this.database.beginTransaction();
        try {
            for (Map.Entry entry : progress.entrySet()) {
                // Plain insert with no uniqueness check. Calling this twice for one path
                // duplicates the rows unless deleteByPath runs in between.
                this.database.execSQL("insert into " + this.tableName + "(downpath, threadid, downlength) values(?,?,?)", new Object[]{path, entry.getKey(), entry.getValue()});
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        LogUtil.printLog("db size  = " + countRows());
    }

    public void deleteByPath(String path) {
        this.database.execSQL("delete from " + this.tableName + " where downpath=?", new Object[]{path});
    }
}
