/*
 * Groups one page of a column list into a single serializable object; the fields are only stored
 * and returned, with no checks between them.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a column list: its banners, items, paging range and sticky item count.
 */
public class ListBlockBean implements Serializable {

    private List<HeaderBean> headerList;

    private List<BaseItemBean> listData;

    /**
     * start and end are stored as given; nothing here checks that start does not exceed end or
     * that they match the size of listData.
     */
    private int start;

    private int end;

    /**
     * 前面几条是置顶
     */
    private int stickyCount;

    public void setHeaderList(List<HeaderBean> headerList) {
        this.headerList = headerList;
    }

    public List<BaseItemBean> getListData() {
        return listData;
    }

    public void setListData(List<BaseItemBean> listData) {
        this.listData = listData;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStickyCount() {
        return stickyCount;
    }

    public void setStickyCount(int stickyCount) {
        this.stickyCount = stickyCount;
    }
}
