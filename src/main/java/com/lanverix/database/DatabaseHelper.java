/*
 * Keeps one process-wide SQLiteOpenHelper for ddgame.db, which holds the download-progress table
 * and the saved-account table. Callers reach it only through getInstance. Any change of schema
 * version drops both tables and recreates them empty.
 */
package com.lanverix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    static String databaseName = "ddgame.db";

    private int version;

    private DatabaseHelper(Context context) {
        // Uses the application context so the singleton does not keep the caller's Activity alive.
        // A file at a lower version than 3 triggers onUpgrade.
        super(context.getApplicationContext(), databaseName, null, 3);
    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot build two
     * helpers.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * 建表
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS dd_user_table(dd_id INTEGER PRIMARY KEY AUTOINCREMENT,dd_name varchar(20) NOT NULL,dd_pwd varchar(150) NOT NULL,dd_pwd_count INTEGER NOT NULL,dd_date varchar(20) NOT NULL)");
    }

    /**
     * 跟新表
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all saved download progress and accounts instead of migrating rows.
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        db.execSQL("DROP TABLE IF EXISTS dd_user_table");
        onCreate(db);
        this.version = oldVersion;
    }
}
