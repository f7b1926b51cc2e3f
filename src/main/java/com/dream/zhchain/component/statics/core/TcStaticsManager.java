/*
 * Defines the statistics operations that TcStatInterface calls on its single TcStaticsManagerImpl:
 * onInit runs once when that instance is built, and each page end is followed by onBatchSend.
 */
package com.dream.zhchain.component.statics.core;

import android.content.Context;

import java.util.HashMap;

/**
 * 统计管理接口：页面、事件的记录、存储与发送
 */
public interface TcStaticsManager {

    /**
     * 初始化，返回是否新建了统计头信息
     */
    boolean onInit();

    /**
     * 发送已存储的统计数据
     */
    void onSend();

    /**
     * 存储数目达到上限时批量发送
     */
    void onBatchSend();

    /**
     * 存储当前的事件和页面
     */
    void onStore();

    void onRelease();

    void onRecordAppStart();

    void onRrecordAppEnd();

    void onRecordPageStart(Context context, String colum_id, int page_id);

    /**
     * Same as the overload above, with an extra type value.
     */
    void onRecordPageStart(Context context, String colum_id, int type, int page_id);

    void onRrecordPageEnd();

    /**
     * 页面参数：key, value
     */
    void onPageParameter(String... parameters);

    void onEvent(String colum_id, int... eventIds);

    /**
     * The onEvent overloads differ only in whether an event name and a parameter map come with the
     * column id and event ids.
     */
    void onEvent(String event_name, String column_id, int... eventIds);

    void onEvent(String event_name, String column_id, HashMap<String, String> event_parameter, int... events_ids);

    void onEvent(String column_id, HashMap<String, String> event_parameter, int... events_ids);

    /**
     * 事件参数：key, value
     */
    void onEventParameter(String... parameters);

    void onStopEvent();
}
