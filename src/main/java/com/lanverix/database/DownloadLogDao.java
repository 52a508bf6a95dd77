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

    private int countRows() {
        Cursor localCursor = this.database.rawQuery("select count(*) from " + this.tableName, null);
        localCursor.moveToFirst();
        int count = localCursor.getInt(0);
        localCursor.close();
        return count;
    }

    public Map<Integer, Integer> loadProgress(String paramPathStr) {
        Cursor localCursor = this.database.rawQuery("select threadid, downlength from " + this.tableName + " where downpath=?", new String[]{paramPathStr});
        Map localHashMap = new HashMap();
        while (localCursor.moveToNext()) {
            localHashMap.put(Integer.valueOf(localCursor.getInt(0)), Integer.valueOf(localCursor.getInt(1)));
        }
        localCursor.close();
        return localHashMap;
    }

    public void updateProgress(String paramPath, int paramThreadID, int paramProgress) {
        this.database.execSQL("update " + this.tableName + " set downlength=? where downpath=? and threadid=?", new Object[]{Integer.valueOf(paramProgress), paramPath, Integer.valueOf(paramThreadID)});
    }

    public void saveProgress(String paramPathStr, Map<Integer, Integer> paramMap) {
        LogUtil.printLog("db save  = " + paramMap.size());
        this.database.beginTransaction();
        try {
            for (Map.Entry entry : paramMap.entrySet()) {
                this.database.execSQL("insert into " + this.tableName + "(downpath, threadid, downlength) values(?,?,?)", new Object[]{paramPathStr, entry.getKey(), entry.getValue()});
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        LogUtil.printLog("db size  = " + countRows());
    }

    public void deleteByPath(String paramPathStr) {
        this.database.execSQL("delete from " + this.tableName + " where downpath=?", new Object[]{paramPathStr});
    }
}
