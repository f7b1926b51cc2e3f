/*
 * Carries a banner's id, picture URL, title and link through plain getters and setters; nothing is
 * checked or derived, and all four fields are an int or a String, which Java serialization handles
 * directly.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * A banner above a column list.
 */
public class HeaderBean implements Serializable {

    private int id;

    private String picurl;

    private String title;

    private String link;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
