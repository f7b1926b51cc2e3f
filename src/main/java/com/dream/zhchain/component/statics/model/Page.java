/*
 * Holds one page visit record as plain data: enter and exit times as longs, a key-value parameter
 * list, an int id, a guid and a column id. The getters and setters check nothing, so nothing makes
 * exit_time follow enter_time.
 */
package com.dream.zhchain.component.statics.model;

import java.util.List;

public class Page {
    private String guid;
    private long exit_time;
    /**
     * The setter keeps the caller's list reference itself, so edits to that list after setting are
     * visible here.
     */
    private List<KeyValueBean> parameter;
    private long enter_time;
    private int iD;
    private String colum_id;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public long getExit_time() {
        return exit_time;
    }

    public void setExit_time(long exit_time) {
        this.exit_time = exit_time;
    }

    public List<KeyValueBean> getParameter() {
        return parameter;
    }

    public void setParameter(List<KeyValueBean> parameter) {
        this.parameter = parameter;
    }

    public long getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(long enter_time) {
        this.enter_time = enter_time;
    }

    public int getiD() {
        return iD;
    }

    public void setiD(int iD) {
        this.iD = iD;
    }

    public String getColum_id() {
        return colum_id;
    }

    public void setColum_id(String colum_id) {
        this.colum_id = colum_id;
    }
}
