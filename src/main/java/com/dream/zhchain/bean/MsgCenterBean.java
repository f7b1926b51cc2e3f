/*
 * Holds the fields of one message-center entry as plain properties; no accessor transforms,
 * validates or derives a value, so each getter returns exactly what its setter last stored, or the
 * Java default (0 or null) if it was never set.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * One message of the message center.
 */
public class MsgCenterBean implements Serializable {

    /**
     * 文章Id
     */
    private int id;

    private int type;

    private int typeName;

    private String uName;

    private String avatarUrl;

    /**
     * time is kept as text and never parsed, so any formatting has to be done before it is set.
     */
    private String time;

    private String content;

    private String newsImgUrl;

    private String newsTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeName() {
        return typeName;
    }

    public void setTypeName(int typeName) {
        this.typeName = typeName;
    }

    /**
     * The accessors are spelled getuName and setuName, keeping the field's lowercase u after the
     * prefix, so callers must use that exact spelling.
     */
    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNewsImgUrl() {
        return newsImgUrl;
    }

    public void setNewsImgUrl(String newsImgUrl) {
        this.newsImgUrl = newsImgUrl;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }
}
