/*
 * Holds one user row as plain fields behind getters and setters. Nothing is validated, and unset
 * fields read 0 or null. All fields are ints or Strings, so Java serialization can write an
 * instance as it is.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * One user row of the follow, fans, visitor and payee lists.
 */
public class FollowItemBean implements Serializable {

    /**
     * 用户Id
     */
    private int id;

    /**
     * 头像
     */
    private String imageUrl;

    /**
     * 昵称
     */
    private String title;

    /**
     * 签名或时间
     */
    private String childTitle;

    private String publishTime;

    /**
     * 关注状态
     */
    private int isFollow;

    /**
     * walletId is a String while id is an int. They are kept as separate values, and neither is
     * derived from the other.
     */
    private String walletId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * A bean built without a follow state returns 0 here.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }
}
