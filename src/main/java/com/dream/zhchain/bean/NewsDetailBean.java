/*
 * Extends BaseHomeBean with the fields a detail view needs. These cover body text, share text,
 * URLs and image, content and image lists, recommendations, comments and tags. It also holds
 * follow, receive, praise and step states, each read and written through plain accessors with no
 * validation.
 */
package com.dream.zhchain.bean;

import java.util.List;

public class NewsDetailBean extends BaseHomeBean {
	
	private String body;
	private String shareImgUrl;
	private String originalHref;
	/**
	 * contentsArray and imagesArray are separate lists, and nothing here keeps them the same
	 * length or pairs their entries.
	 */
	private List<String> contentsArray;
	private List<String> imagesArray;
	private List<NewsEntity> recommendListData;
	private String shareText;
	private String shareUrl;
	private String tags;
	/**
	 * The boolean fields isFollow and isReceive use the accessors isFollow/setFollow and
	 * isReceive/setReceive, and both default to false.
	 */
	private boolean isFollow;
	private boolean isReceive;
	/**
	 * stepState and praiseState are int codes with no range check, and both default to 0.
	 */
	private int stepState;
	private int praiseState;

	/**
	 * Reads the field CommentsData, whose name starts with an uppercase letter. The setter can
	 * assign it without this. because its lowercase parameter does not shadow the field.
	 */
	public List<CommentBean> getCommentsData() {
		return CommentsData;
	}

	public void setCommentsData(List<CommentBean> commentsData) {
		CommentsData = commentsData;
	}

	private List<CommentBean> CommentsData;



	public void setBody(String body){
		this.body = body;
	}
	public String getBody(){
		return this.body;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public List<NewsEntity> getRecommendListData() {
		return recommendListData;
	}

	public void setRecommendListData(List<NewsEntity> recommendListData) {
		this.recommendListData = recommendListData;
	}

	public List<String> getImagesArray() {
		return imagesArray;
	}

	public void setImagesArray(List<String> imagesArray) {
		this.imagesArray = imagesArray;
	}

	public List<String> getContentsArray() {
		return contentsArray;
	}

	public void setContentsArray(List<String> contentsArray) {
		this.contentsArray = contentsArray;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getOriginalHref() {
		return originalHref;
	}

	public void setOriginalHref(String originalHref) {
		this.originalHref = originalHref;
	}

	public boolean isReceive() {
		return isReceive;
	}

	public void setReceive(boolean receive) {
		isReceive = receive;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean follow) {
		isFollow = follow;
	}

	public int getPraiseState() {
		return praiseState;
	}

	public void setPraiseState(int praiseState) {
		this.praiseState = praiseState;
	}

	public int getStepState() {
		return stepState;
	}

	public void setStepState(int stepState) {
		this.stepState = stepState;
	}
}
