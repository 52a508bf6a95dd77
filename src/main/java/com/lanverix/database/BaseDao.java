/*
 * Base for DAOs. Every subclass shares the one DatabaseHelper and opens its writable database when
 * it is constructed.
 */
package com.lanverix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

//基本dao类
public class BaseDao {
    protected SQLiteDatabase database;
    private static DatabaseHelper dbHelper;

    public BaseDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
        // getWritableDatabase may create or upgrade the file here, so constructing any DAO can run
        // DatabaseHelper.onCreate or onUpgrade.
        database = dbHelper.getWritableDatabase();
    }
}
