/*
 * Stores pages and events as JSON notes in the statistics database through ReadDataBaseAccess. It
 * reads the notes back into a DataBlock for upload and deletes them after the upload. init must
 * come first, because every database call and the header use mContext. getDataBlock remembers the
 * id of each note it reads, and deleteData deletes exactly those ids and forgets them, so notes
 * written after the read wait for a later block.
 */
package com.dream.zhchain.component.statics.db.helper;

import android.content.Context;

import com.dream.zhchain.component.statics.core.TcInitHandle;
import com.dream.zhchain.component.statics.db.TcNote;
import com.dream.zhchain.component.statics.db.database.ReadDataBaseAccess;
import com.dream.zhchain.component.statics.model.DataBlock;
import com.dream.zhchain.component.statics.model.Event;
import com.dream.zhchain.component.statics.model.Page;
import com.dream.zhchain.component.statics.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据的存取：存入数据库，读出组成上传的数据块，上传成功后删除
 */
public class StaticsAgent {

    /**
     * Set by init and null until then.
     */
    private static Context mContext;

    /**
     * Ids of the notes read into data blocks and not yet deleted. They are deleted once an upload
     * succeeds.
     */
    private static final List<Long> mReadNoteIds = new ArrayList<Long>();

    private StaticsAgent() {
    }

    public static void init(Context context) {
        mContext = context;
    }

    public static void storeEvent(Event event) {
        // The type tag tells getDataBlock which class to parse the JSON back into.
        storeNote(TcNote.TYPE_EVENT, JsonUtil.toJSONString(event));
    }

    public static void storePage(Page page) {
        storeNote(TcNote.TYPE_PAGE, JsonUtil.toJSONString(page));
    }

    private static void storeNote(int type, String content) {
        ReadDataBaseAccess.shareInstance(mContext).insert(new TcNote(null, type, content));
    }

    /**
     * 读出全部存储的数据组成数据块
     */
    public static DataBlock getDataBlock() {
        return getDataBlock(ReadDataBaseAccess.shareInstance(mContext).loadAll());
    }

    /**
     * Builds a block from the given notes with the header from TcInitHandle, and remembers the
     * notes' ids for deleteData. The lists are empty, never null.
     */
    public static DataBlock getDataBlock(List<TcNote> notes) {
        List<Event> events = new ArrayList<Event>();
        List<Page> pages = new ArrayList<Page>();
        if (notes != null) {
            for (TcNote note : notes) {
                // A note of any other type goes into neither list, but its id is still recorded
                // below, so deleteData removes it too.
                if (note.getType() == TcNote.TYPE_EVENT) {
                    events.add(JsonUtil.parseObject(note.getContent(), Event.class));
                } else if (note.getType() == TcNote.TYPE_PAGE) {
                    pages.add(JsonUtil.parseObject(note.getContent(), Page.class));
                }
                // Reading and deleting can run on different threads, so the list is only changed
                // under this lock, here and in deleteData.
                synchronized (mReadNoteIds) {
                    mReadNoteIds.add(note.getId());
                }
            }
        }
        return new DataBlock(TcInitHandle.getHeader(mContext), events, pages);
    }

    /**
     * 删除已读出上传的数据
     */
    public static void deleteData() {
        List<Long> ids;
        synchronized (mReadNoteIds) {
            // The ids are copied and cleared under the lock and then deleted outside it, so ids
            // recorded after the copy wait for the next deleteData.
            ids = new ArrayList<Long>(mReadNoteIds);
            mReadNoteIds.clear();
        }
        if (!ids.isEmpty()) {
            ReadDataBaseAccess.shareInstance(mContext).delete(ids);
        }
    }
}
