/*
 * Wraps one SQLite table, tc_note, behind a single shared instance whose methods are synchronized,
 * so inserts, reads and deletes from different threads run one at a time. Rows get increasing
 * AUTOINCREMENT ids. loadAll uses them to return notes in insertion order, and delete uses them to
 * remove exactly the notes read earlier while leaving any stored after the read.
 */
package com.dream.zhchain.component.statics.db.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dream.zhchain.component.statics.db.TcNote;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据库的读写
 */
public class ReadDataBaseAccess {

    private static final String DB_NAME = "tc_statics.db";
    /**
     * Raising this runs onUpgrade, which drops the table and every unsent note in it.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_NOTE = "tc_note";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_CONTENT = "content";

    private static ReadDataBaseAccess mInstance;

    private final DataBaseHelper mHelper;

    private ReadDataBaseAccess(Context context) {
        mHelper = new DataBaseHelper(context);
    }

    /**
     * The first context passed is kept; later ones are ignored.
     */
    public static synchronized ReadDataBaseAccess shareInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ReadDataBaseAccess(context);
        }
        return mInstance;
    }

    /**
     * @return 新行的Id，失败为 -1
     */
    public synchronized long insert(TcNote note) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, note.getType());
        values.put(COLUMN_CONTENT, note.getContent());
        // The note's own id is ignored; SQLite assigns the next id.
        return mHelper.getWritableDatabase().insert(TABLE_NOTE, null, values);
    }

    /**
     * 按存储顺序读出全部数据，没有数据时为空列表
     */
    public synchronized List<TcNote> loadAll() {
        List<TcNote> notes = new ArrayList<TcNote>();
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_NOTE,
                new String[]{COLUMN_ID, COLUMN_TYPE, COLUMN_CONTENT}, null, null, null, null, COLUMN_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                // Column positions follow the projection order above: 0 is id, 1 is type, 2 is
                // content.
                notes.add(new TcNote(cursor.getLong(0), cursor.getInt(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return notes;
    }

    /**
     * 删除给定Id的数据
     */
    public synchronized void delete(List<Long> ids) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // One transaction makes the deletes all-or-nothing and commits them in a single write; an
        // empty list commits nothing.
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete(TABLE_NOTE, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates the table the first time the database file is opened.
     */
    private static class DataBaseHelper extends SQLiteOpenHelper {

        DataBaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NOTE + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_TYPE + " INTEGER, "
                    + COLUMN_CONTENT + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE);
            onCreate(db);
        }
    }
}
