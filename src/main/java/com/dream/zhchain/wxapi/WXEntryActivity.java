/*
 * Handles WeChat SDK responses for login and share. onCreate passes the launch intent to the
 * shared application-level API object, which reports back through onResp with this activity as the
 * handler. onResp reads the response type and error code, then shows a toast or passes the login
 * auth code to UserInfoActivity's static callback. onGetMessageFromWXReq brings the app to the
 * front, and onShowMessageFromWXReq toasts the extra info of an app-extend message.
 */
package com.dream.zhchain.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.ui.mine.activity.UserInfoActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * @description: App微信登录、分享回调Activity；
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    /**
     * These values are compared with BaseResp.getType() to tell login responses from share
     * responses; any other type gets no type-specific handling.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    /**
     * Set to this activity in onCreate and used as the toast context in onResp.
     */
    private Context mContext;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // If the shared API object is null, handleIntent is skipped, so onResp never runs for this
        // launch.
        if (MyApplication.iwxapi != null) {
            MyApplication.iwxapi.handleIntent(getIntent(), this);
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // This type picks the message or callback used inside each error-code branch.
        int type = baseResp.getType();  //分享或登陆
        Logger.i(TAG, "onResp:------>" + type);
        Logger.i(TAG, "error_code:---->" + baseResp.errCode);

        switch (baseResp.errCode) {
            // A denied login shows only its own toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 发送被拒绝

                AppToast.showCustomToast(mContext, "拒绝授权微信登录");
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL: // 发送取消请求

                // Stays empty when the type is neither login nor share, so the toast then shows an
                // empty string.
                String msg = "";
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    msg = "取消了微信登录";

                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    msg = UIUtils.getString(R.string.cancel_share);
                }

                // 发送取消
                AppToast.showCustomToast(mContext, msg);
                break;

            case BaseResp.ErrCode.ERR_OK: //发送请求成功
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    // The cast is reached only for login responses; this auth code is the value
                    // handed to the callback.
                    String code = ((SendAuth.Resp) baseResp).code;  //即为所需的code
                    Logger.e("code:------>" + code);

                    // If no callback has been set, the code is dropped without notice.
                    if (UserInfoActivity.callback != null) {
                        UserInfoActivity.callback.callBackSuccess(code);
                    }

                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    //分享成功；
                    AppToast.showCustomToast(mContext, UIUtils.getString(R.string.share_success));
                }

                break;

            // Any other code, such as a failed send, gives a login caller an empty string instead
            // of a code; share responses here show nothing.
            default:
                //其他结果：登录时回调空code
                if (type == RETURN_MSG_TYPE_LOGIN) {

                    if (UserInfoActivity.callback != null) {
                        UserInfoActivity.callback.callBackSuccess("");
                    }
                }
                break;
        }


    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Logger.e("==========1111===================" + msg.toString());

        //从微信返回时启动本应用
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);

    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        Logger.e("==========2222===================" + msg.toString());

        // Only app-extend media objects are handled; their extInfo is shown unchanged.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;

            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();

        }

    }


}
