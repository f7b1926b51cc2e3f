/*
 * Holds one notice's id, raw date, formatted date, icon, title, subtitle and content with plain
 * accessors that store and return values unchanged.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * One system or personal notice.
 */
public class NotifyBean implements Serializable {

    private int id;

    private String date;

    /**
     * formatDate is a separate field, not computed from date: setting date leaves formatDate as it
     * was, so both must be set together to stay consistent.
     */
    private String formatDate;

    /**
     * icon is a String, not a resource id, and is stored as given.
     */
    private String icon;

    private String title;

    private String childTitle;

    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChildTitle() {
        return childTitle;
    }

    public void setChildTitle(String childTitle) {
        this.childTitle = childTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
