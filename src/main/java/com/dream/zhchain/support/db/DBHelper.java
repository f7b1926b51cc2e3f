package com.dream.zhchain.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database: the tables PraiseDataDao and StepDataDao read and write, one row
 * per "categoryId_itemId" key.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "zhchain.db";
    private static final int DB_VERSION = 1;

    private static DBHelper mInstance = null;

    /**
     * The helper is built once, on the application context, so every DAO shares one database.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 点赞记录
        db.execSQL("create table if not exists table_user_click_praise_3("
                + "id integer primary key autoincrement, itemId text)");
        // 踩记录
        db.execSQL("create table if not exists table_user_click_step_3("
                + "id integer primary key autoincrement, itemId text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
