/*
 * Stores remembered login accounts in dd_user_table and treats the name as the key, although the
 * schema makes only dd_id unique. saveUser uses userExists to choose between insert and update.
 * Every save or rename stamps dd_date with the current milliseconds, so listUsers returns the most
 * recently used accounts first.
 */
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
        ArrayList users = new ArrayList();
        // dd_date is text, so rows are ordered as strings. Millisecond stamps with the same digit
        // count, for example 13 digits each, sort the same as their numbers would.
        String sql = "SELECT dd_name, dd_pwd, dd_pwd_count, dd_date FROM " + this.tableName + " ORDER BY dd_date DESC";
        Cursor cursor = this.database.rawQuery(sql, null);
        // An empty table yields an empty list. The getCount check stops the do-while from reading
        // a row that does not exist.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
                UserRecord user = new UserRecord();
                user.name = cursor.getString(0);
                user.password = cursor.getString(1);
                user.passwordCount = cursor.getInt(2);
                users.add(user);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return users;
    }

    //更新用户名
    public void renameUser(String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("dd_name", newName);
        // Refreshing the date moves the renamed account to the top of listUsers.
        values.put("dd_date", System.currentTimeMillis() + "");
        this.database.update(this.tableName, values, "dd_name=? ", new String[]{oldName});
    }

    //保存用户 插入或更新
    public void saveUser(String name, String password, int passwordCount) {
        ContentValues values = new ContentValues();
        values.put("dd_name", name);
        values.put("dd_pwd", password);
        values.put("dd_pwd_count", passwordCount);
        values.put("dd_date", System.currentTimeMillis() + "");
        // An existing name is updated in place, password fields included, so writes through this
        // method keep one row per name.
        if (!userExists(name)) {
            this.database.insert(this.tableName, null, values);
        } else {
            this.database.update(this.tableName, values, "dd_name=? ", new String[]{name});
        }
    }

    //判断用户名是否存在
    public boolean userExists(String name) {
        boolean exists = false;
        LogUtil.printLog("search history select");
        if ("'".equals(name)) {
            LogUtil.printLog("search history select equal");
            name = "''";
        }
        String sql = "SELECT * FROM " + this.tableName + " WHERE dd_name=?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{name});
        if ((cursor != null) && (cursor.getCount() > 0)) {
            exists = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    //根据用户名删除
    public boolean deleteUser(String name) {
        int deleted = this.database.delete(this.tableName, "dd_name=?", new String[]{name});
        // True when at least one row matched. Every row with that name is removed.
        return deleted > 0;
    }
}
