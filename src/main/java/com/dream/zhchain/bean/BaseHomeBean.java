/*
 * Holds one article as plain mutable fields with a getter and setter for each. Nothing is
 * validated or derived, so each getter returns exactly what was last set, or the Java default of 0
 * or null when nothing was. It implements Serializable and every field is a primitive or a String,
 * so Java object serialization can write an instance as it is.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * Fields shared by the article detail beans: the article, its author and its counts.
 */
public class BaseHomeBean implements Serializable {

    /**
     * 文章Id
     */
    private long id;

    /**
     * 栏目Id
     */
    private int typeId;

    private String title;

    private String publishTime;

    /**
     * 文章来源
     */
    private String sourceWebsite;

    /**
     * The counts default to 0 and are plain ints with no bounds check, so a negative value set
     * here is kept as it is.
     */
    private int praiseCount;

    private int stepCount;

    private int commentsCount;

    private String domain;

    /**
     * 文章收益
     */
    private String articleIncome;

    /**
     * 转发收益
     */
    private String forwardIncome;

    /**
     * 作者Id
     */
    private int userId;

    /**
     * 作者收益
     */
    private String authorIncome;

    /**
     * 作者昵称
     */
    private String sourceName;

    /**
     * 作者头像
     */
    private String sourceImage;

    /**
     * The article id is a long while userId is an int, so an author id above 2147483647 cannot be
     * stored in this bean.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSourceWebsite() {
        return sourceWebsite;
    }

    public void setSourceWebsite(String sourceWebsite) {
        this.sourceWebsite = sourceWebsite;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Incomes are held as strings, so this class does no arithmetic or rounding on them. It
     * returns exactly the text that was set, or null.
     */
    public String getArticleIncome() {
        return articleIncome;
    }

    public void setArticleIncome(String articleIncome) {
        this.articleIncome = articleIncome;
    }

    public String getForwardIncome() {
        return forwardIncome;
    }

    public void setForwardIncome(String forwardIncome) {
        this.forwardIncome = forwardIncome;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAuthorIncome() {
        return authorIncome;
    }

    public void setAuthorIncome(String authorIncome) {
        this.authorIncome = authorIncome;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Like every getter here, this returns null when its setter was never called.
     */
    public String getSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }
}
