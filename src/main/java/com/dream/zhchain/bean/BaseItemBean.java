/*
 * Stores one list item as plain mutable fields behind getters and setters, with no checks and no
 * derived values. The meaning of each int code comes from the comment on its field. An unset field
 * keeps the Java default of 0, false or null, and for several codes that default is itself one of
 * the listed values. It implements Serializable, but serializing an instance also needs whatever
 * ImageBean objects sit in picsUrl to be serializable.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One item of the home, column and search lists, and the bean the detail pages are opened with.
 */
public class BaseItemBean implements Serializable {

    /**
     * This id is a long, unlike typeId and userId, which are ints; all three read 0 until set.
     */
    private long id;

    /**
     * 栏目Id
     */
    private int typeId;

    /**
     * 条目类型：2-文字 3/6-视频 4-直播 5-图片 -2-广告，其它为新闻
     */
    private int picVideoText;

    private int userId;

    private String columId;

    private String chainName;

    private String sourceName;

    private String sourceImage;

    /**
     * publishTime is kept as text, and no date parsing happens in this class.
     */
    private String publishTime;

    private String title;

    /**
     * The four counts below default to 0 and take any int, negative ones included, without checks.
     */
    private int praiseCount;

    private int stepCount;

    private int shareNum;

    private int commentsCount;

    /**
     * 点赞/踩状态
     */
    private int clickStatus;

    private String shareHref;

    private String permlink;

    /**
     * 审核状态：1-审核中 3-审核失败
     */
    private int workState;

    /**
     * 属性标签 0-无 1-置顶 2-热点
     */
    private int itemTag;

    /**
     * 0-未读
     */
    private int readStatus;

    private String domain;

    private String articleIncome;

    private String forwardIncome;

    private String authorIncome;

    /**
     * In JavaBeans terms this is a boolean property named gif, because its accessors are isGif and
     * setGif.
     */
    private boolean isGif;

    private String cover;

    private String playurl;

    /**
     * 视频时长
     */
    private int length;

    private int playCount;

    /**
     * width and height both read 0 until set, so any ratio taken from them needs a zero check.
     */
    private int width;

    private int height;

    private List<ImageBean> picsUrl;

    /**
     * 每张图片的描述
     */
    private List<String> descList;

    /**
     * 0-单图 1-三图 2-无图
     */
    private int newsCategoryId;

    /**
     * picOne, picTwo and picThr are three separate strings. Nothing here ties them to picsUrl or
     * picsCount, so each one must be set on its own.
     */
    private String picOne;

    private String picTwo;

    private String picThr;

    /**
     * 1-大图
     */
    private int isLarger;

    /**
     * picsCount is stored apart from picsUrl and is not computed from that list's size, so the two
     * can differ.
     */
    private int picsCount;

    /**
     * 广告打开方式
     */
    private int openType;

    private int advertType;

    private String advertUrl;

    private String advertDesc;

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

    /**
     * An unset bean returns 0 here, which is none of the listed codes, so under the field's own
     * rule it counts as news.
     */
    public int getPicVideoText() {
        return picVideoText;
    }

    public void setPicVideoText(int picVideoText) {
        this.picVideoText = picVideoText;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setColumId(String columId) {
        this.columId = columId;
    }

    public String getChainName() {
        return chainName;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getClickStatus() {
        return clickStatus;
    }

    public void setClickStatus(int clickStatus) {
        this.clickStatus = clickStatus;
    }

    public String getShareHref() {
        return shareHref;
    }

    public void setShareHref(String shareHref) {
        this.shareHref = shareHref;
    }

    public String getPermlink() {
        return permlink;
    }

    public void setPermlink(String permlink) {
        this.permlink = permlink;
    }

    /**
     * Unset, this is 0, which is neither of the two listed states.
     */
    public int getWorkState() {
        return workState;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    /**
     * Unset, this is 0, the code for no tag.
     */
    public int getItemTag() {
        return itemTag;
    }

    public void setItemTag(int itemTag) {
        this.itemTag = itemTag;
    }

    /**
     * A bean that was never given a status returns 0, so it counts as unread under the code listed
     * on the field.
     */
    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getArticleIncome() {
        return articleIncome;
    }

    public void setArticleIncome(String articleIncome) {
        this.articleIncome = articleIncome;
    }

    public void setForwardIncome(String forwardIncome) {
        this.forwardIncome = forwardIncome;
    }

    public void setAuthorIncome(String authorIncome) {
        this.authorIncome = authorIncome;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the same list object that was passed to setPicsUrl, or null if none was, so changes
     * made through it show up in this bean.
     */
    public List<ImageBean> getPicsUrl() {
        return picsUrl;
    }

    /**
     * Stores the reference as given, null included, without copying it.
     */
    public void setPicsUrl(List<ImageBean> picsUrl) {
        this.picsUrl = picsUrl;
    }

    public void setDescList(List<String> descList) {
        this.descList = descList;
    }

    /**
     * Defaults to 0, the single-picture code, when never set.
     */
    public int getNewsCategoryId() {
        return newsCategoryId;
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

    public String getPicTwo() {
        return picTwo;
    }

    public void setPicTwo(String picTwo) {
        this.picTwo = picTwo;
    }

    public String getPicThr() {
        return picThr;
    }

    public void setPicThr(String picThr) {
        this.picThr = picThr;
    }

    /**
     * Unlike isGif, this is an int with the accessors getIsLarger and setIsLarger. Only 1 is the
     * listed large value; the default 0 is not.
     */
    public int getIsLarger() {
        return isLarger;
    }

    public void setIsLarger(int isLarger) {
        this.isLarger = isLarger;
    }

    public int getPicsCount() {
        return picsCount;
    }

    public void setPicsCount(int picsCount) {
        this.picsCount = picsCount;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setAdvertType(int advertType) {
        this.advertType = advertType;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    /**
     * advertUrl and advertDesc read null until set, as every String and List field here does.
     */
    public String getAdvertDesc() {
        return advertDesc;
    }

    public void setAdvertDesc(String advertDesc) {
        this.advertDesc = advertDesc;
    }
}
