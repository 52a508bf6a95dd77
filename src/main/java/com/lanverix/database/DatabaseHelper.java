package com.lanverix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    static String databaseName = "ddgame.db";

    private int version;

    private DatabaseHelper(Context paramContext) {
        super(paramContext.getApplicationContext(), databaseName, null, 3);
    }

    public static synchronized DatabaseHelper getInstance(Context paramContext) {
        if (instance == null) {
            instance = new DatabaseHelper(paramContext);
        }
        return instance;
    }

    /**
     * 建表
     */
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
        paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS dd_user_table(dd_id INTEGER PRIMARY KEY AUTOINCREMENT,dd_name varchar(20) NOT NULL,dd_pwd varchar(150) NOT NULL,dd_pwd_count INTEGER NOT NULL,dd_date varchar(20) NOT NULL)");
    }

    /**
     * 跟新表
     */
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int old, int newD) {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS filedownlog");
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS dd_user_table");
        onCreate(paramSQLiteDatabase);
        this.version = old;
    }
}
