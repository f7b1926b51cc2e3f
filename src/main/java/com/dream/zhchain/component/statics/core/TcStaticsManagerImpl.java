/*
 * Runs the statistics lifecycle by handing recording to DataConstruct and StaticsAgent and
 * uploading to TcUpLoadManager. onInit prepares the storage agent and builds the shared header
 * once. Page and event calls then collect data, and onStore or page end persists it. Both send
 * methods build a DataBlock inside a Runnable given to Platform and report it as JSON only when it
 * holds events or pages. onSend uploads whatever the agent currently holds, while onBatchSend
 * waits until the local store has LOC_MAX_ITEMS notes.
 */
package com.dream.zhchain.component.statics.core;

import android.content.Context;

import com.dream.zhchain.component.statics.config.StaticsConfig;
import com.dream.zhchain.component.statics.db.TcNote;
import com.dream.zhchain.component.statics.db.database.ReadDataBaseAccess;
import com.dream.zhchain.component.statics.db.helper.DataConstruct;
import com.dream.zhchain.component.statics.db.helper.StaticsAgent;
import com.dream.zhchain.component.statics.model.DataBlock;
import com.dream.zhchain.component.statics.service.Platform;
import com.dream.zhchain.component.statics.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 数据管理类
 */
public class TcStaticsManagerImpl implements TcStaticsManager {

    private Context mContext;

    public TcStaticsManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean onInit() {
        StaticsAgent.init(mContext);
        return initBase();
    }

    /**
     * 准备发送到服务器
     */
    @Override
    public void onSend() {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                DataBlock dataBlock = StaticsAgent.getDataBlock();
                // Nothing is reported when the block has neither events nor pages, so an idle
                // session makes no upload.
                if (!dataBlock.getEvent().isEmpty() || !dataBlock.getPage().isEmpty())
                    TcUpLoadManager.getInstance(mContext).report(JsonUtil.toJSONString(dataBlock));
            }
        });

    }

    /**
     * 批量发送到服务器
     */
    @Override
    public void onBatchSend() {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                List<TcNote> mTcNotes = ReadDataBaseAccess.shareInstance(mContext).loadAll();
                // With LOC_MAX_ITEMS at 20, 19 stored notes send nothing, while 20 or more are
                // sent together; a null list from the database counts as too few.
                if (mTcNotes != null && mTcNotes.size() >= StaticsConfig.LOC_MAX_ITEMS){
                    DataBlock dataBlock= StaticsAgent.getDataBlock(mTcNotes);
                    if (!dataBlock.getEvent().isEmpty()||!dataBlock.getPage().isEmpty())
                    TcUpLoadManager.getInstance(mContext).report(JsonUtil.toJSONString(dataBlock));
                }

            }
        });
    }

    /**
     * 存储统计数据
     */
    @Override
    public void onStore() {
        // Events are stored before the page, the same order used by onRrecordPageEnd.
        DataConstruct.storeEvents();
        DataConstruct.storePage();
    }

    @Override
    public void onRelease() {

    }

    /**
     * 程序开始或者恢复
     */
    @Override
    public void onRecordAppStart() {

        // App start only flushes pending data through onSend; it records no start event of its
        // own.
        onSend();
    }

    /**
     * 程序结束发到服务器
     */
    @Override
    public void onRrecordAppEnd() {
        // App end flushes pending data the same way as app start.
        onSend();
        onRelease();
    }

    /**
     * 页面开始时调用
     *
     * @param colum_id
     * @param page_id
     */
    @Override
    public void onRecordPageStart(Context context, String colum_id, int page_id) {

        // The context argument only gates the call; the page is recorded with the context given to
        // the constructor.
        if (context != null) {
            DataConstruct.initPage(mContext, colum_id, page_id);
        }

    }

    @Override
    public void onRecordPageStart(Context context, String colum_id, int type, int page_id) {
        // Same as the three-argument form, with the page type passed through to DataConstruct.
        if (context != null) {
            DataConstruct.initPage(mContext, colum_id, type, page_id);
        }
    }

    /**
     * 页面结束时调用
     */
    @Override
    public void onRrecordPageEnd() {
        DataConstruct.storeEvents();
        DataConstruct.storePage();
    }


    @Override
    public void onPageParameter(String... parameters) {

        // Reads the first two parameters as a pair; fewer than two throw
        // ArrayIndexOutOfBoundsException, and extra ones are ignored.
        DataConstruct.initPageParameter(parameters[0], parameters[1]);
    }


    @Override
    public void onEvent(String colum_id, int... eventIds) {

        DataConstruct.initEvent(mContext, colum_id, eventIds);
    }

    @Override
    public void onEvent(String event_name, String column_id, int... eventIds) {
        DataConstruct.initEvent(mContext, event_name, column_id, eventIds);
    }

    @Override
    public void onEvent(String event_name, String column_id, HashMap<String, String> event_parameter, int... events_ids) {
        DataConstruct.initEvent(mContext, event_name, column_id, event_parameter, events_ids);
    }

    @Override
    public void onEvent(String column_id, HashMap<String, String> event_parameter, int... events_ids) {
        // Passes an empty event name, so this overload matches the named one apart from the name.
        DataConstruct.initEvent(mContext, "", column_id, event_parameter, events_ids);
    }

    /**
     * 添加事件参数
     *
     * @param parameters
     */
    @Override
    public void onEventParameter(String... parameters) {
        // As with page parameters, only the first two values are used and both must be present.
        DataConstruct.onEvent(parameters[0], parameters[1]);
    }

    /**
     * 移除事件
     */
    @Override
    public void onStopEvent() {
        DataConstruct.onStopEvent(mContext);
    }

    private boolean initBase() {
        // Returns true only when this call built the header; once it exists, a repeated onInit
        // returns false.
        return !TcInitHandle.isInit() ? TcInitHandle.initHeader(mContext) : false;
    }
}
