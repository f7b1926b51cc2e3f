/*
 * Keeps the signed-in user's data in step between the server and local storage.
 * getAccessTokenValue and getUrlAccessToken read the stored token for building request URLs.
 * refreshServerUserInfo fetches the user's profile, parses it with getUserInfo and passes it to
 * loginSuccess, which writes it to SPUtils and UserInfoManager. loginSuccess has two modes: a full
 * login write, and a refresh that keeps any token and guid already stored. A static flag makes
 * refreshServerUserInfo skip new requests while one is pending.
 */
package com.dream.zhchain.support.helper;

import android.content.Context;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.User;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;

import org.json.JSONObject;

public class LoginHelper {

    private static LoginHelper mInstance = null;

    private boolean isRequesting = false;

    /**
     * Set just before a profile request starts and cleared in callBackFinished; while it is true,
     * refreshServerUserInfo returns without doing anything.
     */
    private static boolean isUserInfoRefreshing = false;

    public static LoginHelper getInstance() {
        if(mInstance == null) {
            mInstance = new LoginHelper();
        }
        return mInstance;
    }

    private LoginHelper() {
    }

    public String getAccessTokenValue(Context context) {
       // 获取 accessToken
        String accessToken;
        // A null context falls back to the application-wide one from UIUtils. The stored token is
        // returned only while the login flag is set; a logged-out user gets an empty string.
        if(context == null) {
            Logger.e("getAccessTokenValue context == null");
            context = UIUtils.getContext();
        }

        if(SPUtils.isLogin(context)) {
            accessToken = SPUtils.getUserAccessToken(context);
        } else {
            Logger.e("getAccessTokenValue 登录状态 == " +SPUtils.isLogin( context));
            accessToken = "";
        }
        return accessToken;
    }

    /**
     * Builds a fragment to append to an existing query string. For example, token abc gives
     * &accessToken=abc. With no token it returns an empty string, so the URL is left unchanged.
     */
    public String getUrlAccessToken(Context mContext) {
        StringBuilder sBuilder = new StringBuilder();
        String mAccessToken = getAccessTokenValue(mContext);
        if(CommonUtils.isEmpty(mAccessToken)) {
            return "";
        } else {
            sBuilder.append("&accessToken=");
            sBuilder.append(mAccessToken);
        }
        return sBuilder.toString();
    }

   /**
    * Returns silently unless no refresh is pending, the user is logged in and the network is
    * connected. The token is appended directly after the endpoint path, and the user's own id is
    * sent as both userId and toUserId. For example, user 42 with token t gives the endpoint
    * followed by t?userId=42&toUserId=42.
    */
   public void refreshServerUserInfo(final Context context) {
       if(!isUserInfoRefreshing) {
           if (SPUtils.isLogin(context)) {
               if (NetUtils.isConnected(context)) {
                   isUserInfoRefreshing = true;
                   int userId = SPUtils.getUserID(context);
                   String accessToken = getAccessTokenValue(context);
                   String url = ApiHelper.getUrl("app/v1.1/user/getUserInfo/") + accessToken + "?userId=" + userId + "&toUserId=" + userId;
                   Logger.e("--------------------refreshServerUserInfo userId = " + userId);

                   try {
                       AsyncTaskCallBack.getInstance().getHttpRequest(context, url, "refreshServerUserInfo", false, new SNetworkInterface() {
                           @Override
                           public void callBackSuccess(JSONObject jo, String indentity) {
                               CommonJson commonJson = CommonJson.instance(context);
                               int statu = commonJson.getCode(jo.toString());
                               // Code 0 parses the profile and stores it in refresh mode, keeping
                               // any existing token and guid. Code 999 logs the user out locally.
                               // Any other code is ignored.
                               switch (statu) {
                                   case 0:
                                       try {
                                           User loginUserInfo = getUserInfo(jo);
                                           loginSuccess(loginUserInfo, true);
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                       break;
                                   case 999:
                                       SPUtils.logout(context);
                                       break;
                               }
                           }

                           @Override
                           public void callBackFailed(String mStrErr) {
                           }

                           @Override
                           public void callBackFinished(boolean isSuccess, String indentity) {
                               // Clears the flag whatever the outcome, so a later call can start a
                               // new refresh.
                               isUserInfoRefreshing = false;
                           }
                       });
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           }
       }
    }

    /**
     * 解析jsonobject
     */
    public User getUserInfo(JSONObject json) {
        // loginType -1 and a null token tell the three-argument overload to read both from the
        // JSON.
        return getUserInfo(json, null, -1);
    }

    /**
     * Reads every field from the response's data object. A non-empty userToken replaces the
     * accessToken field, and loginType replaces the loginType field unless it is -1. Any
     * exception, such as a missing data object, is logged and null is returned, so callers must
     * handle null.
     */
    public User getUserInfo(JSONObject json, String userToken, int loginType) {
        User loginUserInfo = null;
        try {
            JSONObject jsonObject = json.getJSONObject("data");

            // 基本信息
            int mUserId = JsonPacket.getInt("id", jsonObject);
            String mGuid = JsonPacket.getStringNull("guid", jsonObject);
            int mUserLiveStatus = JsonPacket.getIntZero("reportStatus", jsonObject);
            int mLoginType = loginType == -1 ? JsonPacket.getInt("loginType", jsonObject) : loginType;
            String mUserName = JsonPacket.getString("nickName", jsonObject);
            String mUserAvatar = JsonPacket.getStringNull("headImgurl", jsonObject);
            int mPoints = JsonPacket.getIntZero("integral", jsonObject);
            String mAccessToken = CommonUtils.isEmpty(userToken) ? JsonPacket.getStringNull("accessToken", jsonObject) : userToken;
            String mOpenId = JsonPacket.getStringNull("openId", jsonObject);
            loginUserInfo = new User();
            loginUserInfo.setUserId(mUserId);
            loginUserInfo.setGuid(mGuid);
            loginUserInfo.setUserStatus(mUserLiveStatus);
            loginUserInfo.setLoginType(mLoginType);
            loginUserInfo.setuName(mUserName);
            loginUserInfo.setAvatar(mUserAvatar);
            loginUserInfo.setPoints(mPoints);
            loginUserInfo.setUserToken(mAccessToken);
            loginUserInfo.setOpenId(mOpenId);

            // 个人信息相关
            int mDynamicCount = JsonPacket.getIntZero("dynamicCount", jsonObject);
            loginUserInfo.setDynamicCount(mDynamicCount);

            int mFollowCount = JsonPacket.getIntZero("followCnt", jsonObject);
            loginUserInfo.setFollowCount(mFollowCount);

            int mFansCount = JsonPacket.getIntZero("fansCnt", jsonObject);
            loginUserInfo.setFansCount(mFansCount);

            int mVisitorCount = JsonPacket.getIntZero("sevenCount", jsonObject);
            loginUserInfo.setVisitorCount(mVisitorCount);

            String mFollowList = JsonPacket.getStringNull("myFollow", jsonObject);
            loginUserInfo.setFollowList(mFollowList);

            String mAutograph = JsonPacket.getStringNull("desribe", jsonObject);
            loginUserInfo.setAutograph(mAutograph);

            // 钱包相关
            String mWalletId = JsonPacket.getStringNull("walletId", jsonObject);
            loginUserInfo.setWalletId(mWalletId);

            int tradeState = JsonPacket.getInt("istrade", jsonObject);
            // Any non-zero istrade value counts as a trade password having been set.
            boolean setTradeState = tradeState == 0 ? false : true;
            loginUserInfo.setSetTradePwd(setTradeState);

            int isShowWallet = JsonPacket.getIntZero("iswallet", jsonObject);
            loginUserInfo.setIsShowWallet(isShowWallet);

            String mPhone = JsonPacket.getStringNull("bindPhone", jsonObject);
            loginUserInfo.setBindPhone(mPhone);

            JSONObject authObj = JsonPacket.getJSONObject("realNameAuth", jsonObject);
            // Without a realNameAuth object, the three wx fields are set to empty strings rather
            // than left unset.
            if(authObj == null) {
                loginUserInfo.setWxOpenId("");
                loginUserInfo.setWxNickName("");
                loginUserInfo.setWxRealName("");
            } else {
                String wxOpenId = JsonPacket.getStringNull("wxOpenId", authObj);
                loginUserInfo.setWxOpenId(wxOpenId);
                String wxNickName = JsonPacket.getStringNull("wxNickname", authObj);
                loginUserInfo.setWxNickName(wxNickName);
                String wxRealName = JsonPacket.getStringNull("wxRealName", authObj);
                loginUserInfo.setWxRealName(wxRealName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e("LoginHelper getUserInfo Failed! ex = " + ex.toString());
            loginUserInfo = null;
        }
        return loginUserInfo;
    }

    /**
     * Returns without writing when the application context or the user is null. In refresh mode it
     * updates the cached user and writes the token and guid only when the stored ones are empty,
     * so a refresh never overwrites them. Otherwise it writes the full login state. An exception
     * is logged, and anything written before it stays written.
     */
    public void loginSuccess(User user, boolean isRefreshInfo) {
        Context mContext = UIUtils.getContext();
        if (mContext == null || user == null) {
            return;
        }
        try {
            Logger.e("login success 111");
            if (isRefreshInfo) {
                Logger.e("login success 333");
                UserInfoManager.with(mContext).refreshUser(user);
                 String userAccessToken = SPUtils.getUserAccessToken(mContext);
                if(CommonUtils.isEmpty(userAccessToken)) {
                    // 存储用户accessToken
                    SPUtils.put(mContext, "USER_LOGIN_ACCESSTOKEN", user.getUserToken());
                }

                String mUserGuid = SPUtils.getUserGUID(mContext);
                if(CommonUtils.isEmpty(mUserGuid)) {
                    SPUtils.put(mContext, "USER_GUID", user.getGuid());
                }
            } else {
                Logger.e("login success 222");
                //存入用户在线状态
                SPUtils.put(mContext, "USER_LIVE_STATUS", user.getUserStatus());
                //存入用户信息
                UserInfoManager.with(mContext).userLogin(user);
                // 存储用户Id
                SPUtils.put(mContext, "ACCOUNT_ID", user.getUserId());
                // 存储用户accessToken
                SPUtils.put(mContext, "USER_LOGIN_ACCESSTOKEN", user.getUserToken());

                SPUtils.put(mContext, "USER_GUID", user.getGuid());

                // 存储用户钱包Id
                String mUserWalletId = user.getWalletId();
                // An empty wallet id leaves any previously stored wallet id in place.
                if(!CommonUtils.isEmpty(mUserWalletId)) {
                    SPUtils.put(UIUtils.getContext(), "account_wallet_id_key", mUserWalletId);
                }

                // 存储用户是否设置钱包密码
                UserInfoManager.with(UIUtils.getContext()).putIsSetWtPassword(user.isSetTradePwd());

                Logger.e("login success 555");
                //存入用户登陆状态
                SPUtils.put(mContext, "USER_IS_LOGIN", true);
                //存入用户登录方式
                SPUtils.put(mContext, "ACCOUNT_LOGIN_TYPE",user.getLoginType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("LoginCompl Last loginSuccess! ex = " + e.toString());
        }
    }

    public void registerUserWithDeviceToken(Context context, String deviceToken) {

    }

    /**
     * Reads and logs the stored login type; this method changes no stored state.
     */
    public void userAccountLogout (Context context) {
        int mLoginType = SPUtils.getLoginType(context);
        Logger.e("==========user logout mLoginType == " + mLoginType);
        switch (mLoginType) {
            default:
                break;
        }
    }
}
