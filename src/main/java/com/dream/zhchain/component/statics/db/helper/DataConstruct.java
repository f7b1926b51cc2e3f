/*
 * Builds page and event records in memory and hands them to StaticsAgent for storage. Only one
 * page is open at a time: initPage first stores any page still open, and storePage stamps the exit
 * time, stores the page and clears it. Events go into a pending list, and the newest one also
 * takes parameters from onEvent until onStopEvent or storeEvents ends it. storeEvents finishes the
 * timing of each pending event, stores it and empties the list. Every public method locks the
 * class, and the private finishEvent is only called from inside those locked methods, so the
 * static fields are only touched under one lock.
 */
package com.dream.zhchain.component.statics.db.helper;

import android.content.Context;

import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.component.statics.model.Event;
import com.dream.zhchain.component.statics.model.KeyValueBean;
import com.dream.zhchain.component.statics.model.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组装页面和事件：记录当前页面与未存储的事件，结束时交给 StaticsAgent 存入数据库
 */
public class DataConstruct {

    /**
     * 当前页面，没有打开的页面时为null
     */
    private static Page mPage;

    /**
     * 最近一个事件，事件参数加在它上面
     */
    private static Event mEvent;

    /**
     * 还未存储的事件
     */
    private static final List<Event> mEvents = new ArrayList<Event>();

    private DataConstruct() {
    }

    /**
     * 页面开始，仍未结束的上一个页面先存储
     *
     * @param colum_id 栏目Id
     * @param page_id  页面Id
     */
    public static synchronized void initPage(Context context, String colum_id, int page_id) {
        // Storing first means a page left open without a storePage call still gets an exit time
        // and is saved rather than replaced and lost.
        storePage();
        Page page = new Page();
        page.setGuid(SPUtils.getUserGUID(context));
        page.setColum_id(colum_id);
        page.setiD(page_id);
        page.setEnter_time(System.currentTimeMillis());
        // A fresh, empty list is needed because initPageParameter adds to it directly.
        page.setParameter(new ArrayList<KeyValueBean>());
        mPage = page;
    }

    /**
     * Same as initPage without type; the type is kept as the page parameter "type".
     */
    public static synchronized void initPage(Context context, String colum_id, int type, int page_id) {
        initPage(context, colum_id, page_id);
        // This runs after initPage so it lands on the new page; for example, type 3 adds ("type",
        // "3").
        initPageParameter("type", String.valueOf(type));
    }

    /**
     * 添加当前页面的参数，没有当前页面时不做处理
     */
    public static synchronized void initPageParameter(String key, String value) {
        // Before any initPage, or after storePage, the parameter is dropped without notice.
        if (mPage != null) {
            mPage.getParameter().add(new KeyValueBean(key, value));
        }
    }

    /**
     * 页面结束：记下离开时间并存储
     */
    public static synchronized void storePage() {
        // With no open page there is nothing to store, so repeated calls do no harm.
        if (mPage == null) {
            return;
        }
        mPage.setExit_time(System.currentTimeMillis());
        StaticsAgent.storePage(mPage);
        // After this, initPageParameter is ignored until the next initPage.
        mPage = null;
    }

    public static synchronized void initEvent(Context context, String colum_id, int... eventIds) {
        // The cast picks the overload that takes a parameter map; the event name is the empty
        // string.
        initEvent(context, "", colum_id, (HashMap<String, String>) null, eventIds);
    }

    public static synchronized void initEvent(Context context, String event_name, String column_id, int... eventIds) {
        initEvent(context, event_name, column_id, (HashMap<String, String>) null, eventIds);
    }

    /**
     * 新建一个事件
     *
     * @param event_parameter 事件参数，可为null
     * @param eventIds        依次为事件Id、所在页面(path)、时长类型(Event.HAS_TIME_TYPE 或
     *                        Event.NO_TIME_TYPE)；缺少的页面为 Event.HOT_PAGE，缺少的时长类型为
     *                        Event.NO_TIME_TYPE
     */
    public static synchronized void initEvent(Context context, String event_name, String column_id,
                                              HashMap<String, String> event_parameter, int... eventIds) {
        Event event = new Event();
        event.setGuid(SPUtils.getUserGUID(context));
        event.setEvent_name(event_name);
        event.setColum_id(column_id);
        // Missing ids fall back one by one. For example, initEvent(ctx, "c", 12) gives id 12, path
        // Event.HOT_PAGE and Event.NO_TIME_TYPE. With no ids at all, the id is 0.
        event.setiD(eventIds.length > 0 ? eventIds[0] : 0);
        event.setPath(eventIds.length > 1 ? eventIds[1] : Event.HOT_PAGE);
        // active_time holds the timing type until finishEvent replaces it with seconds.
        event.setActive_time(eventIds.length > 2 ? eventIds[2] : Event.NO_TIME_TYPE);
        event.setCreate_time(System.currentTimeMillis());
        List<KeyValueBean> parameter = new ArrayList<KeyValueBean>();
        if (event_parameter != null) {
            // HashMap iteration order is not fixed, so the parameters may come out in any order.
            for (Map.Entry<String, String> entry : event_parameter.entrySet()) {
                parameter.add(new KeyValueBean(entry.getKey(), entry.getValue()));
            }
        }
        event.setParameter(parameter);
        // The event that was newest before this stays pending and keeps its timing running, but
        // onEvent no longer reaches it.
        mEvents.add(event);
        mEvent = event;
    }

    /**
     * 添加最近一个事件的参数，没有事件时不做处理
     */
    public static synchronized void onEvent(String key, String value) {
        if (mEvent != null) {
            mEvent.getParameter().add(new KeyValueBean(key, value));
        }
    }

    /**
     * 结束最近一个事件：需要计时的事件记下有效时长(秒)，之后不再接收参数
     */
    public static synchronized void onStopEvent(Context context) {
        if (mEvent != null) {
            // Only the newest event is finished. It stays in mEvents and is saved by the next
            // storeEvents.
            finishEvent(mEvent);
            mEvent = null;
        }
    }

    /**
     * 存储所有未存储的事件，仍在计时的事件按当前时间结束
     */
    public static synchronized void storeEvents() {
        // Events already ended by onStopEvent pass through finishEvent again here before being
        // stored.
        for (Event event : mEvents) {
            finishEvent(event);
            StaticsAgent.storeEvent(event);
        }
        mEvents.clear();
        // This is cleared too, so onEvent does nothing until the next initEvent.
        mEvent = null;
    }

    private static void finishEvent(Event event) {
        // Integer division truncates: an event created at 10000 ms and finished at 13500 ms gets
        // 3500 / 1000 = 3 seconds.
        if (event.getActive_time() == Event.HAS_TIME_TYPE) {
            event.setActive_time((int) ((System.currentTimeMillis() - event.getCreate_time()) / 1000));
        }
    }
}
