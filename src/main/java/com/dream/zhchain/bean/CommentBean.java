/*
 * Holds one comment: ids, reply target and text, author name and avatar, release time and content,
 * and counters for replies, praise and step. replyList holds more CommentBean objects, so a
 * comment can carry its replies as a nested tree. Every field starts at Java's zero or null and
 * changes only through its setter.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a comment also serializes replyList and each nested reply. The list set there must
 * itself be serializable, or writing fails.
 */
public class CommentBean implements Serializable {

    /**
     * 评论Id
     */
    private long commentId;

    private long articleId;
    /**
     * 回复类型
     */
    private int replyType;
    /**
     * 回复对象
     */
    private String replyToName;

    /**
     * Its meaning is not given here, and nothing in this class checks its range.
     */
    private int state;

    /**
     * Like state, a raw int stored and returned unchecked.
     */
    private int statusTo;

    /**
     * 回复内容
     */
    private String replyToCotent;
    /**
     * 频道名称
     */
    private String channelName;

    /**
     * Stored as an int, not a boolean, so callers compare the value themselves.
     */
    private int isMyself;

    private String chainName;

    private String name;

    private String permlink;
    /**
     * 是否已点赞
     */
    private int isClicked;
    /**
     * 用户ID
     */
    private int userId;
    /**
     * 用户头像
     */
    private String userAvatar;

    /**
     * Kept as text; this class never parses or formats it.
     */
    private String releaseTime;

    private String releaseContent;

    private String replyObjContent;

    /**
     * Kept apart from replyList. Nothing here keeps it equal to replyList.size(), so the two can
     * differ.
     */
    private int replyNum;

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<CommentBean> replyList;

    /**
     * Praise and step counts are independent ints that setters overwrite; nothing here increments
     * them.
     */
    private int praiseCount;

    private int stepCount;

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsClicked() {
        return isClicked;
    }


    public void setIsClicked(int isClicked) {
        this.isClicked = isClicked;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getReleaseContent() {
        return releaseContent;
    }

    public void setReleaseContent(String releaseContent) {
        this.releaseContent = releaseContent;
    }

    public String getReplyObjContent() {
        return replyObjContent;
    }

    public void setReplyObjContent(String replyObjContent) {
        this.replyObjContent = replyObjContent;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public String getReplyToName() {
        return replyToName;
    }

    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }

    /**
     * The accessors keep the spelling Cotent from the field, and callers must use that name.
     */
    public String getReplyToCotent() {
        return replyToCotent;
    }

    public void setReplyToCotent(String replyToCotent) {
        this.replyToCotent = replyToCotent;
    }

    public int getStatusTo() {
        return statusTo;
    }

    public void setStatusTo(int statusTo) {
        this.statusTo = statusTo;
    }

    public String getPermlink() {
        return permlink;
    }

    public void setPermlink(String permlink) {
        this.permlink = permlink;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getIsMyself() {
        return isMyself;
    }

    public void setIsMyself(int isMyself) {
        this.isMyself = isMyself;
    }

    public String getChainName() {
        return chainName;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this comment.
     */
    public List<CommentBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<CommentBean> replyList) {
        this.replyList = replyList;
    }
}
