/*
 * Keeps the signed-in account's profile as key-value entries through SPUtils and tells registered
 * listeners when it changes. The profile covers name, avatar, points, signature, counters, follow
 * list, WeChat fields and a trade-password flag. One shared instance comes from with(), which
 * always holds the application context. Getters read an entry with a fallback value. The profile
 * setters, refreshUser and userLogin write entries and then call notifyUserInfo(true), while
 * userLogout removes or resets them and calls notifyUserInfo(false). Listeners stay in a plain
 * list until removed, so a listener that is not removed keeps receiving callbacks.
 */
package com.dream.zhchain.common.manager;

import android.content.Context;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.User;
import com.dream.zhchain.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoManager {
    private Context mContext;
    /**
     * Created lazily on the first with() call and never cleared, including by userLogout.
     */
    private static UserInfoManager self;
    /**
     * Kept in registration order; registerListener does not check for duplicates, so a listener
     * added twice is called twice per notification.
     */
    private List<IUserInfoListener> list = new ArrayList<>();

    private UserInfoManager(Context context) {
        this.mContext = context;
    }

    //单例
    public static UserInfoManager with(Context ctx) {
        // Only the first call creates the instance. Later calls just swap in the caller's
        // application context, so passing an Activity never leaves that Activity referenced here.
        if (self == null) {
            self = new UserInfoManager(ctx.getApplicationContext());
        } else {
            self.mContext = ctx.getApplicationContext();
        }
        return self;
    }

    public String getUserName() {
        return (String) SPUtils.get(mContext, "ACCOUNT_NAME", "");
    }

    public String getUserAvatarUrl() {
        return this.getUserAvatarUrl("");
    }

    /**
     * A stored entry that is empty also yields defaultAvatar: a stored "" with default "x" returns
     * "x".
     */
    public String getUserAvatarUrl(String defaultAvatar) {
        String avatarUrl = (String) SPUtils.get(mContext, "ACCOUNT_AVATAR", defaultAvatar);
        return !CommonUtils.isEmpty(avatarUrl) ? avatarUrl : defaultAvatar;
    }

    public int getUserPoints() {
        // A missing entry, as after userLogout, reads as -1 rather than 0 like the counters below.
        return (int) SPUtils.get(mContext, "ACCOUNT_POINTS", -1);
    }

    public int getDynamicCount() {
        return (int) SPUtils.get(mContext, "account_dynamic_count", 0);
    }

    public int getFollowCount() {
        return (int) SPUtils.get(mContext, "account_follow_count", 0);
    }

    public int getFansCount() {
        return (int) SPUtils.get(mContext, "account_fans_count", 0);
    }

    public int getVisitorsCount() {
        return (int) SPUtils.get(mContext, "account_visitor_count", 0);
    }

    public  String  getMyFollowList() {
        return (String) SPUtils.get(mContext, "account_myfollow_list", "");
    }

    public void putUserName(String name) {
        SPUtils.put(mContext, "ACCOUNT_NAME", name);
        notifyUserInfo(true);
    }

    public void putUserAvatarUrl(String avatarUrl) {
        SPUtils.put(mContext, "ACCOUNT_AVATAR", avatarUrl);
        notifyUserInfo(true);
    }

    public void putUserPoints(int userPoints) {
        SPUtils.put(mContext, "ACCOUNT_POINTS", userPoints);
        notifyUserInfo(true);
    }

    public String getMyAutograph() {
        return (String) SPUtils.get(mContext, "account_my_autograph", "");
    }

    public void putMyAutograph(String autograph) {
        putMyAutograph(autograph, true);
    }

    /**
     * With isNotify false the entry is written silently; listeners only see the new value on their
     * next read.
     */
    public void putMyAutograph(String autograph, boolean isNotify) {
        SPUtils.put(mContext, "account_my_autograph", autograph);
        if (isNotify) {
            notifyUserInfo(true);
        }
    }

    public boolean getIsBindWechat() {
        return (boolean) SPUtils.get(mContext, "is_bind_wechat", false);
    }

    /**
     * Unlike the profile setters, the WeChat and trade-password setters never notify listeners.
     */
    public void putIsBindWechat(boolean isBind) {
        SPUtils.put(mContext, "is_bind_wechat", isBind);
    }

    public String getWechatNickName() {
        return (String) SPUtils.get(mContext, "wechat_nickname", "");
    }

    public void putWechatNickName(String wxNickName) {
        SPUtils.put(mContext, "wechat_nickname", wxNickName);
    }

    public String getWechatRealName() {
        return (String) SPUtils.get(mContext, "wechat_realname", "");
    }

    public void putWechatRealName(String wxRealName) {
        SPUtils.put(mContext, "wechat_realname", wxRealName);
    }

    public boolean getIsSetTradePwd() {
        return (boolean) SPUtils.get(mContext, "is_set_trade_pwd", false);
    }

    public void putIsSetWtPassword(boolean isSet) {
        SPUtils.put(mContext, "is_set_trade_pwd", isSet);
    }

    public void refreshUser(User user) {
        refreshUser(user, true);
    }


    /**
     * A null user is ignored, with no write and no notification. Points, visitor count and follow
     * list are not written here, so they keep their userLogin values. The WeChat binding flag is
     * rewritten either way, depending on whether the open id is empty.
     */
    public void refreshUser(User user, boolean isNotify) {
        if (user != null) {
            Logger.e("refreshUser user == \n" +
                    ", 昵称 = " + user.getuName() + "\n" +
                    ", 头像 = " + user.getAvatar() + "\n" +
                    ", 签名 = " + user.getAutograph() + "\n" +
                    ", 动态数 = " + user.getDynamicCount() + "\n" +
                    ", 关注人数 = " + user.getFollowCount() + "\n" +
                    ", 粉丝人数 = " + user.getFansCount() + "\n" +
                    ", WxOpenId = " + user.getWxOpenId() + "\n" +
                    ", WechatNickName = " + user.getWxNickName() + "\n" +
                    ", WechatRealName = " + user.getWxRealName() + "\n");

            SPUtils.put(mContext, "ACCOUNT_NAME", user.getuName());
            SPUtils.put(mContext, "ACCOUNT_AVATAR", user.getAvatar());
            SPUtils.put(mContext, "account_my_autograph", user.getAutograph());
            SPUtils.put(mContext, "account_dynamic_count", user.getDynamicCount());
            SPUtils.put(mContext, "account_follow_count", user.getFollowCount());
            SPUtils.put(mContext, "account_fans_count", user.getFansCount());

            if (CommonUtils.isEmpty(user.getWxOpenId())) {
                putIsBindWechat(false);
            } else {
                putIsBindWechat(true);
            }
            putWechatNickName(user.getWxNickName());
            putWechatRealName(user.getWxRealName());
            if (isNotify) {
                notifyUserInfo(true);
            }
        }
    }

    /**
     * Unlike refreshUser, this expects a non-null user, also writes points, visitor count and
     * follow list, and always notifies with true. The binding flag is only set to true here; an
     * empty open id leaves whatever flag was stored before.
     */
    public void userLogin(User user) {
        SPUtils.put(mContext, "ACCOUNT_NAME", user.getuName());
        SPUtils.put(mContext, "ACCOUNT_AVATAR", user.getAvatar());
        SPUtils.put(mContext, "ACCOUNT_POINTS", user.getPoints());
        SPUtils.put(mContext, "account_my_autograph", user.getAutograph());
        SPUtils.put(mContext, "account_follow_count", user.getFollowCount());
        SPUtils.put(mContext, "account_dynamic_count", user.getDynamicCount());
        SPUtils.put(mContext, "account_fans_count", user.getFansCount());
        SPUtils.put(mContext, "account_visitor_count", user.getVisitorCount());
        SPUtils.put(mContext, "account_myfollow_list", user.getFollowList());
        if (!CommonUtils.isEmpty(user.getWxOpenId())) {
            putIsBindWechat(true);
        }
        putWechatNickName(user.getWxNickName());
        putWechatRealName(user.getWxRealName());
        notifyUserInfo(true);
    }

    /**
     * Removing the entries makes the getters fall back to their defaults: empty strings, 0 for the
     * counters and -1 for points. The WeChat fields are overwritten instead of removed, and
     * listeners get false.
     */
    public void userLogout() {
        SPUtils.remove(mContext, "ACCOUNT_NAME");
        SPUtils.remove(mContext, "ACCOUNT_AVATAR");
        SPUtils.remove(mContext, "ACCOUNT_POINTS");
        SPUtils.remove(mContext, "account_my_autograph");
        SPUtils.remove(mContext, "account_follow_count");
        SPUtils.remove(mContext, "account_dynamic_count");
        SPUtils.remove(mContext, "account_fans_count");
        SPUtils.remove(mContext, "account_visitor_count");
        SPUtils.remove(mContext, "account_myfollow_list");
        putIsBindWechat(false);
        putWechatNickName("");
        putWechatRealName("");
        notifyUserInfo(false);
    }

    // 注册监听被观察者
    public void registerListener(IUserInfoListener listener) {
        list.add(listener);
    }

    //通知被观察者们刷新数据
    public void notifyUserInfo(boolean isLogin) {
        Logger.e("========UserInfoManager notifyObserver !!!!! size = " + list.size());
        if (list.size() == 0) {
            return;
        }
        // Listeners run synchronously on the caller's thread in registration order. A listener
        // that registers or removes one during onInfoChange changes the list mid-iteration, which
        // the for-each iterator rejects with ConcurrentModificationException.
        for (IUserInfoListener observerListener : list) {
            observerListener.onInfoChange(isLogin);
        }
    }

    //移除单个观察者
    public void remove(IUserInfoListener observerListener) {
        if (list.contains(observerListener)) {
            list.remove(observerListener);
        }
    }

    //移除某个位置的观察者
    public void remove(int index) {
        // Indexes at or past the end are ignored instead of throwing.
        if (index < list.size()) {
            list.remove(index);
        }
    }

    /**
     * Within this class, isLogin is false only for the notification sent by userLogout.
     */
    public interface IUserInfoListener {
        void onInfoChange(boolean isLogin);
    }
}
