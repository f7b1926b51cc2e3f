/*
 * Records which items the user has praised, keeping one row per item key in
 * table_user_click_praise_3. setItemStatus builds the key and inserts it only when isHasStatus
 * finds no row with it, so each key is stored at most once through this path. getAllHasPraiseList
 * reads every stored key back.
 */
package com.dream.zhchain.support.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PraiseDataDao {

	private SQLiteDatabase database;

	/**
	 * The writable database is opened once here and reused by every method.
	 */
	public PraiseDataDao(DBHelper dbHelper) {
		database = dbHelper.getWritableDatabase();
	}

	private void insertItem(String channel) {
		String sql = "insert into table_user_click_praise_3(" + "itemId"
				+ ") values(?)";

		database.execSQL(sql, new Object[] { channel });
	}

	/**
	 * @param categoryId 频道  id
	 * @param itemId  数据 id
     */
	public boolean setItemStatus(int categoryId, long itemId) {
		boolean isSetItemStatus = false;
		// An itemId of -1 is skipped and false is returned.
		if (itemId != -1) {
			// Joins the channel and item ids, e.g. category 5 and item 120 give the key "5_120".
			String itemIdStr = categoryId+"_"+itemId;
			if (!isHasStatus(itemIdStr)) {
				insertItem(itemIdStr);
				isSetItemStatus = true;
			}
		}
		return isSetItemStatus;
	}
	private boolean isHasStatus(String itemIdStr) {
		boolean isSetItemStatus = false;
		Cursor c = database.query("table_user_click_praise_3", new String[] {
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



	public List<String> getAllHasPraiseList() {
		List<String> listData = new ArrayList<String>();

		Cursor c = database.query("table_user_click_praise_3", new String[] {
				"id", "itemId" }, null, null, null, null, null);

		// An empty table returns an empty list, never null.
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
