/*
 * Holds one news item for list display: id, title, times, column, layout category, up to three
 * picture URLs, flags and counters. Only id, title and picOne have getters; every other field can
 * be set but is not read back through this class.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * A news item of the news lists and of the recommended atlas list.
 */
public class NewsEntity implements Serializable {

    private int id;

    private String title;

    private String publishTime;

    /**
     * refreshTime is a long while publishTime is kept as text; nothing here converts one into the
     * other or keeps them in step.
     */
    private long refreshTime;

    private String columId;

    /**
     * 0-单图 1-三图 2-其它
     */
    private int newsCategoryId;

    /**
     * The three picture fields are set independently; nothing here ties how many are filled to
     * newsCategoryId or picsCount.
     */
    private String picOne;

    private String picTwo;

    private String picThr;

    /**
     * isLarger, isVideo and collectStatus are plain ints, not booleans, so any value the setter
     * gets is stored.
     */
    private int isLarger;

    private int picsCount;

    private int isVideo;

    private int collectStatus;

    private String sourceName;

    private String sourceImage;

    /**
     * The counters are stored as given, with no lower bound, so a negative count passes through
     * unchanged.
     */
    private int praiseNum;

    private int stepNum;

    private int shareNum;

    private int commentsNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setColumId(String columId) {
        this.columId = columId;
    }

    public void setNewsCategoryId(int newsCategoryId) {
        this.newsCategoryId = newsCategoryId;
    }

    public String getPicOne() {
        return picOne;
    }

    public void setPicOne(String picOne) {
        this.picOne = picOne;
    }

    public void setPicTwo(String picTwo) {
        this.picTwo = picTwo;
    }

    public void setPicThr(String picThr) {
        this.picThr = picThr;
    }

    public void setIsLarger(int isLarger) {
        this.isLarger = isLarger;
    }

    public void setPicsCount(int picsCount) {
        this.picsCount = picsCount;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }
}
