/*
 * Holds one feed item's data as a plain serializable object. Every field is private and has a
 * getter and a setter that read or write it directly, with no checks and no derived values. Field
 * declarations sit between the accessors, which has no effect in Java. The only logic is toString,
 * which builds a debugging string from most of the fields.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and instances serialized before the change then fail to
 * deserialize with InvalidClassException. Serializing an instance with a non-empty picsUrl or
 * userList also needs ImageBean and ItemUser elements that are Serializable.
 */
public class MiniVuiItemBean implements Serializable{

	/**
	 * id is long while the other identifiers here are int, so only this one holds values above
	 * Integer.MAX_VALUE (2147483647).
	 */
	private long id;
	private int nmsId;
	private String columId;
	/**
	 * isFollow is an int flag rather than a boolean, and its setter accepts any int without a
	 * range check.
	 */
	private int isFollow;
	private int readCount;
	private int length;
	private int playCount;
	private String initialTitle;
	private String initialCover;
	private String initialUName;
	private int initialUId;
	private int initialId;
	private int newsType;

	public String getInitialTitle() {
		return initialTitle;
	}

	public void setInitialTitle(String initialTitle) {
		this.initialTitle = initialTitle;
	}

	public String getInitialCover() {
		return initialCover;
	}

	public void setInitialCover(String initialCover) {
		this.initialCover = initialCover;
	}

	public String getInitialUName() {
		return initialUName;
	}

	public void setInitialUName(String initialUName) {
		this.initialUName = initialUName;
	}

	public int getInitialUId() {
		return initialUId;
	}

	public void setInitialUId(int initialUId) {
		this.initialUId = initialUId;
	}

	public int getInitialId() {
		return initialId;
	}

	public void setInitialId(int initialId) {
		this.initialId = initialId;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	/**
	 * These counters are independent ints that default to 0; nothing here keeps them non-negative
	 * or ties them to any list.
	 */
	private int praiseNum;
	private int stepNum;
	private int commentsNum;
	private int shareNum;
	private int clickStatus;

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

	private String sourceName;
	private String sourceImage;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	private int userId;
	private String title;
	private String publishTime;
	private String cover;
	private String playurl;
	/**
	 * picsUrl and userList hold the caller's own list references. Their getters return those same
	 * objects, so changes a caller makes show up in this bean, and each is null until set.
	 */
	private List<ImageBean> picsUrl;
	private int width;
	private int height;

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getStepNum() {
		return stepNum;
	}

	public void setStepNum(int stepNum) {
		this.stepNum = stepNum;
	}

	public int getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getClickStatus() {
		return clickStatus;
	}

	public void setClickStatus(int clickStatus) {
		this.clickStatus = clickStatus;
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

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public List<ImageBean> getPicsUrl() {
		return picsUrl;
	}

	public void setPicsUrl(List<ImageBean> picsUrl) {
		this.picsUrl = picsUrl;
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
	 * The accessors isGif and setGif both act on the field isGif, which defaults to false.
	 */
	public boolean isGif() {
		return isGif;
	}

	public void setGif(boolean gif) {
		isGif = gif;
	}

	public String getColumId() {
		return columId;
	}

	public void setColumId(String columId) {
		this.columId = columId;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int type;

	/**
	 * Returns the boxed Integer, which is null until setPublishType is called. Assigning the
	 * result to an int in that state unboxes it and throws NullPointerException.
	 */
	public Integer getPublishType() {
		return publishType;
	}

	/**
	 * Takes a primitive int that is autoboxed, so once a value is set the field can never be reset
	 * to null through this setter.
	 */
	public void setPublishType(int publishType) {
		this.publishType = publishType;
	}

	/**
	 * Unlike the int fields, which default to 0, this boxed field defaults to null.
	 */
	private Integer publishType;


	private boolean isGif;

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public int getNmsId() {
		return nmsId;
	}

	public void setNmsId(int nmsId) {
		this.nmsId = nmsId;
	}

	private List<ItemUser> userList;

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	private int commentType;

	public int getIsOriginalWork() {
		return isOriginalWork;
	}

	public void setIsOriginalWork(int isOriginalWork) {
		this.isOriginalWork = isOriginalWork;
	}

	private int isOriginalWork;

	public int getPicVideoText() {
		return picVideoText;
	}

	public void setPicVideoText(int picVideoText) {
		this.picVideoText = picVideoText;
	}

	private int picVideoText;

	public List<ItemUser> getUserList() {
		return userList;
	}

	public void setUserList(List<ItemUser> userList) {
		this.userList = userList;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	private String statusInfo;



	/**
	 * Leaves out columId, length, width, height and isGif. String fields are wrapped in single
	 * quotes, so a null string prints as 'null'. picsUrl and userList print through the list's own
	 * toString, so their output depends on the element classes.
	 */
	@Override
	public String toString() {
		return "MiniVuiItemBean{" +
				"id=" + id +
				", nmsId=" + nmsId +
				", publishType=" + publishType +
				", type=" + type +
				", picVideoText=" + picVideoText +
				", userId=" + userId +
				", sourceName='" + sourceName + '\'' +
				", sourceImage='" + sourceImage + '\'' +
				", title='" + title + '\'' +
				", publishTime='" + publishTime + '\'' +
				", praiseNum=" + praiseNum +
				", stepNum=" + stepNum +
				", commentsNum=" + commentsNum +
				", shareNum=" + shareNum +
				", readCount=" + readCount +
				", cover='" + cover + '\'' +
				", playurl='" + playurl + '\'' +
				", picsUrl=" + picsUrl +
				", playCount=" + playCount +
				", isFollow=" + isFollow +
				", clickStatus=" + clickStatus +
				", userList=" + userList +
				", commentType=" + commentType +
				", statusInfo='" + statusInfo + '\'' +
				", isOriginalWork=" + isOriginalWork +
				", initialId=" + initialId +
				", initialUId=" + initialUId +
				", initialUName='" + initialUName + '\'' +
				", initialTitle='" + initialTitle + '\'' +
				", initialCover='" + initialCover + '\'' +
				", newsType=" + newsType +
				'}';
	}
}
