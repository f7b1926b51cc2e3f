/*
 * Holds one statistics event record as plain data: a key-value parameter list, an int active time,
 * a long creation time, an int id, a guid, a column id, an int path code and an event name. It has
 * getters and setters with no checks. The static codes are for callers to use.
 */
package com.dream.zhchain.component.statics.model;

import java.util.List;

public class Event {
    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * here.
     */
    private List<KeyValueBean> parameter;
    /**
     * This is an int while create_time is a long, so a caller holding a long must narrow it before
     * setting.
     */
    private int active_time;
    private long create_time;
    private int iD;
    private String guid;
    private String colum_id;
    private int path;
    private String event_name;

    /**
     * DETAIL_PAGE has the same value, -1, as HAS_TIME_TYPE, so a bare -1 does not tell which of
     * the two groups it came from.
     */
    public static final int DETAIL_PAGE = -1;
    public static final int HOT_PAGE = 0;

    public static final int HAS_TIME_TYPE = -1;//有效时长
    public static final int NO_TIME_TYPE = 2;//无效时长，不需要统计时间的点击事件
    public List<KeyValueBean> getParameter() {
        return parameter;
    }

    public void setParameter(List<KeyValueBean> parameter) {
        this.parameter = parameter;
    }

    public int getActive_time() {
        return active_time;
    }

    public void setActive_time(int active_time) {
        this.active_time = active_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getiD() {
        return iD;
    }

    public void setiD(int iD) {
        this.iD = iD;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getColum_id() {
        return colum_id;
    }

    public void setColum_id(String colum_id) {
        this.colum_id = colum_id;
    }

    public int getPath() {
        return path;
    }

    public void setPath(int path) {
        this.path = path;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }
}
