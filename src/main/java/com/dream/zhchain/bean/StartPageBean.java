/*
 * Holds the start page's id, picture URL and link; id and picUrl can only be set here, and only
 * href has a getter.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * The start page shown by the splash screen.
 */
public class StartPageBean implements Serializable {

    private int id;

    private String picUrl;

    private String href;

    public void setId(int id) {
        this.id = id;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
