/*
 * Holds one user's profile, social counts, wallet settings and linked WeChat details in plain
 * fields with matching accessors; nothing is checked or derived. toString prints nearly every
 * field for logging but leaves out userToken.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

/**
 * The signed-in user or a user shown in a list.
 */
public class User implements Serializable {

    /**
     * userId is an int while guid is a String; both are stored as given, and nothing here keeps
     * them consistent with each other.
     */
    private int userId;

    private String guid;

    /**
     * 在线状态
     */
    private int userStatus;

    /**
     * loginType is stored as a raw int code and is not interpreted anywhere in this class.
     */
    private int loginType;

    private String uName;

    private String avatar;

    /**
     * 积分
     */
    private int points;

    /**
     * userToken has a getter and setter like the other fields but is the only field left out of
     * toString.
     */
    private String userToken;

    /**
     * openId has a setter and no getter; its value can be read back only through toString.
     */
    private String openId;

    /**
     * The four counts are plain ints stored as given, with no lower bound and no link to
     * followList.
     */
    private int dynamicCount;

    private int followCount;

    private int fansCount;

    private int visitorCount;

    /**
     * followList is a single String, not a collection; any parsing of it is up to the caller.
     */
    private String followList;

    /**
     * 签名
     */
    private String autograph;

    private String walletId;

    /**
     * 是否设置了交易密码
     */
    private boolean setTradePwd;

    /**
     * isShowWallet is an int, not a boolean, so any value the setter gets is kept; its getter is
     * getIsShowWallet.
     */
    private int isShowWallet;

    /**
     * bindPhone and the three WeChat fields are kept as given strings; nothing here checks their
     * format.
     */
    private String bindPhone;

    private String wxOpenId;

    private String wxNickName;

    private String wxRealName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * The name accessors are spelled getuName and setuName, keeping the lowercase u of the field.
     */
    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(int visitorCount) {
        this.visitorCount = visitorCount;
    }

    public String getFollowList() {
        return followList;
    }

    public void setFollowList(String followList) {
        this.followList = followList;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    /**
     * Because the boolean field is named setTradePwd, its bean accessors come out as isSetTradePwd
     * and setSetTradePwd.
     */
    public boolean isSetTradePwd() {
        return setTradePwd;
    }

    public void setSetTradePwd(boolean setTradePwd) {
        this.setTradePwd = setTradePwd;
    }

    public int getIsShowWallet() {
        return isShowWallet;
    }

    public void setIsShowWallet(int isShowWallet) {
        this.isShowWallet = isShowWallet;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public String getWxRealName() {
        return wxRealName;
    }

    public void setWxRealName(String wxRealName) {
        this.wxRealName = wxRealName;
    }

    /**
     * Prints the fields in declaration order except userToken, which is skipped; strings are
     * quoted, so a null string prints as 'null', e.g. uName='null'.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", guid='" + guid + '\'' +
                ", userStatus=" + userStatus +
                ", loginType=" + loginType +
                ", uName='" + uName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", points=" + points +
                ", openId='" + openId + '\'' +
                ", dynamicCount=" + dynamicCount +
                ", followCount=" + followCount +
                ", fansCount=" + fansCount +
                ", visitorCount=" + visitorCount +
                ", followList='" + followList + '\'' +
                ", autograph='" + autograph + '\'' +
                ", walletId='" + walletId + '\'' +
                ", setTradePwd=" + setTradePwd +
                ", isShowWallet=" + isShowWallet +
                ", bindPhone='" + bindPhone + '\'' +
                ", wxOpenId='" + wxOpenId + '\'' +
                ", wxNickName='" + wxNickName + '\'' +
                ", wxRealName='" + wxRealName + '\'' +
                '}';
    }
}
