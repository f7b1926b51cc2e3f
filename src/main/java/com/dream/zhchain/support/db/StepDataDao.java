/*
 * Records which items the user has stepped on, keeping one row per item key in
 * table_user_click_step_3. setItemStatus builds a "categoryId_itemId" key, checks for it with
 * isHasStatus and inserts only new keys. getAllHasStepList returns every stored key in query
 * order.
 */
package com.dream.zhchain.support.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class StepDataDao {

    private SQLiteDatabase database;

    public StepDataDao(DBHelper dbHelper) {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Only the itemId column is written; the parameter named channel carries the composite key.
     */
    private void insertItem(String channel) {
        String sql = "insert into table_user_click_step_3(" + "itemId"
                + ") values(?)";

        database.execSQL(sql, new Object[] { channel });
    }

    /**
     * Returns true only when a new row was inserted; it returns false for an itemId of -1 or for a
     * key already stored.
     */
    public boolean setItemStatus(int categoryId, long itemId) {
        boolean isSetItemStatus = false;
        if (itemId != -1) {
            String itemIdStr = categoryId+"_"+itemId;
            if (!isHasStatus(itemIdStr)) {
                insertItem(itemIdStr);
                isSetItemStatus = true;
            }
        }
        return isSetItemStatus;
    }
    /**
     * True when the query finds at least one row with exactly this key; the cursor is closed
     * before returning.
     */
    private boolean isHasStatus(String itemIdStr) {
        boolean isSetItemStatus = false;
        Cursor c = database.query("table_user_click_step_3", new String[] {
                "id", "itemId" }, "itemId = '" + itemIdStr + "'", null,
                null, null, null);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                isSetItemStatus = true;
            }
            c.close();
        }

        return isSetItemStatus;
    }



    public List<String> getAllHasStepList() {
        List<String> listData = new ArrayList<String>();

        Cursor c = database.query("table_user_click_step_3", new String[] {
                "id", "itemId" }, null, null, null, null, null);

        // With no rows the loop is skipped and an empty list is returned; the cursor is still
        // closed below.
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String itemId = c.getString(c.getColumnIndex("itemId"));

                    listData.add(itemId);

                    c.moveToNext();
                }
            }

        }
        if (c != null) {
            c.close();
        }
        return listData;
    }
}
