/*
 * Holds one express post: id, permlink, chain name, author name and avatar, title, attached images
 * and three counters, with plain accessors; toString prints all of them for logging.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One post of the express (twitter) list.
 */
public class TwitterBean implements Serializable {

    private int id;

    private String permlink;

    private String chainName;

    private String userName;

    private String userAvatar;

    private String title;

    /**
     * getImageList returns the stored list itself and setImageList keeps the reference it is
     * given, so changes made through either side show up in this bean.
     */
    private List<ImageBean> imageList;

    private int commentCount;

    /**
     * commentCount, praiseCount and coinNum are stored as given, with no lower bound.
     */
    private int praiseCount;

    private int coinNum;

    /**
     * id has a setter but no getter; its value is read back only through toString.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getPermlink() {
        return permlink;
    }

    public void setPermlink(String permlink) {
        this.permlink = permlink;
    }

    public String getChainName() {
        return chainName;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageBean> imageList) {
        this.imageList = imageList;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    /**
     * imageList is printed last, after the counters, through the list's own toString, which prints
     * each ImageBean with its toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return "TwitterBean{" +
                "id=" + id +
                ", permlink='" + permlink + '\'' +
                ", chainName='" + chainName + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", title='" + title + '\'' +
                ", commentCount=" + commentCount +
                ", praiseCount=" + praiseCount +
                ", coinNum=" + coinNum +
                ", imageList=" + imageList +
                '}';
    }
}
