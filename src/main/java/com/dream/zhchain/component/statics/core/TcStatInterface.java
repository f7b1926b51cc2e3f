package com.dream.zhchain.component.statics.core;

import com.dream.zhchain.main.MyApplication;

/**
 * 统计对外接口，页面和控件直接调用这里的静态方法
 */
public class TcStatInterface {

    private static TcStaticsManager mStaticsManager;

    /**
     * Built on first use with the application context, and initialised once.
     */
    private static synchronized TcStaticsManager getManager() {
        if (mStaticsManager == null) {
            mStaticsManager = new TcStaticsManagerImpl(MyApplication.getInstance());
            mStaticsManager.onInit();
        }
        return mStaticsManager;
    }

    /**
     * 页面结束：存储当前页面和事件，存够 StaticsConfig.LOC_MAX_ITEMS 条时批量发送
     */
    public static void recordPageEnd() {
        TcStaticsManager manager = getManager();
        manager.onRrecordPageEnd();
        manager.onBatchSend();
    }

    /**
     * 记录一次点击事件
     *
     * @param event_name 事件名称
     * @param column_id  栏目Id
     * @param eventIds   事件Id，其后为所在页面
     */
    public static void onEvent(String event_name, String column_id, int... eventIds) {
        getManager().onEvent(event_name, column_id, eventIds);
    }
}
