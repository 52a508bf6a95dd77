package com.lanverix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanverix.config.LogUtil;

import java.util.ArrayList;
import java.util.List;

//用户账号操作
public class UserDao extends BaseDao {
    private String tableName = "dd_user_table";

    public UserDao(Context context) {
        super(context);
    }

    public List listUsers() {
        ArrayList localArrayList = new ArrayList();
        String str = "SELECT dd_name, dd_pwd, dd_pwd_count, dd_date FROM " + this.tableName + " ORDER BY dd_date DESC";
        Cursor localCursor = this.database.rawQuery(str, null);
        if ((localCursor != null) && (localCursor.getCount() > 0)) {
            localCursor.moveToFirst();
            do {
                UserRecord localUserRecord = new UserRecord();
                localUserRecord.name = localCursor.getString(0);
                localUserRecord.password = localCursor.getString(1);
                localUserRecord.passwordCount = localCursor.getInt(2);
                localArrayList.add(localUserRecord);
            } while (localCursor.moveToNext());
        }
        if (localCursor != null) {
            localCursor.close();
        }
        return localArrayList;
    }

    //更新用户名
    public void renameUser(String oldnername, String newname) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("dd_name", newname);
        localContentValues.put("dd_date", System.currentTimeMillis() + "");
        this.database.update(this.tableName, localContentValues, "dd_name=? ", new String[]{oldnername});
    }

    //保存用户 插入或更新
    public void saveUser(String paramString1, String paramString2, int paramInt) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("dd_name", paramString1);
        localContentValues.put("dd_pwd", paramString2);
        localContentValues.put("dd_pwd_count", Integer.valueOf(paramInt));
        localContentValues.put("dd_date", System.currentTimeMillis() + "");
        if (!userExists(paramString1)) {
            this.database.insert(this.tableName, null, localContentValues);
        } else {
            this.database.update(this.tableName, localContentValues, "dd_name=? ", new String[]{paramString1});
        }
    }

    //判断用户名是否存在
    public boolean userExists(String paramString) {
        boolean bool = false;
        LogUtil.printLog("search history select");
        if ("'".equals(paramString)) {
            LogUtil.printLog("search history select equal");
            paramString = "''";
        }
        String str = "SELECT * FROM " + this.tableName + " WHERE dd_name=?";
        Cursor localCursor = this.database.rawQuery(str, new String[]{paramString});
        if ((localCursor != null) && (localCursor.getCount() > 0)) {
            bool = true;
        }
        if (localCursor != null) {
            localCursor.close();
        }
        return bool;
    }

    //根据用户名删除
    public boolean deleteUser(String paramString) {
        int i = this.database.delete(this.tableName, "dd_name=?", new String[]{paramString});
        return i > 0;
    }
}
