/*
 * Presenter behind ILoginView that registers accounts over HTTP and hands account login to
 * NewLoginCompl, reporting the outcomes to the view given to the constructor. A successful
 * registration at once logs in with the same email and password, so the view sees registerSuccess
 * followed by loginSuccess or loginFailed. Facebook and Google login only record the context and a
 * type code in shared fields. A Handler callback turns authorization messages into toasts. Two
 * helpers build a timestamped key string and RSA-encrypt text with the bundled public key,
 * returning Base64.
 */
package com.dream.zhchain.ui.login.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dream.lib.common.utils.Base64;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.RSAEncrypt;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.login.interfaceview.ILoginView;
import com.dream.zhchain.ui.login.interfaceview.INewLoginView;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class LoginCompl implements ILoinPresenter {

    /**
     * Receives the register and login results reported below; set only by the constructor.
     */
    private ILoginView mILoginView = null;
    public LoginCompl(ILoginView mILoginView) {
        this.mILoginView = mILoginView;
    }

    private Context mContext;

    /**
     * Set to 6 by facebookLogin and 7 by googleLogin, together with mContext; stays -1 until one
     * of them runs.
     */
    private int loginType = -1;
    /**
     * Base64 public key text that stringEncrypt loads for RSA encryption.
     */
    public static String str_pubk ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC48SkltIdNSr1vFjxFUfcDkrzzL5qAA0D3Ey/CzpoGF1lGEeMXqp9PWT0EPQfT1vuDMy3JyhKzkWwYjgjza1hDCKR9ex0UF+d11oEL/ZOH+tymZLCbxUNprI58L0N3PhuZIYkc01/oC9i56ask5qWZxyMJMMsl16D3KYrZbPFA1wIDAQAB";
    public static String str_prik ="";
    /**
     * The second argument is sent as nickName, the third as password and the fourth as email, with
     * deviceType 2 and the stored device id, posted as a JSON body.
     */
    @Override
    public void registerByAccount(final Context context, String nickName, final String userPwd, final String email) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("email", email);
            mJsonObject.put("password", userPwd);
            mJsonObject.put("nickName", nickName);
            mJsonObject.put("deviceType", 2);
            mJsonObject.put("deviceNumber", SPUtils.getAppDeviceId(context));
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            // Results come back through this callback; the request carries "registerByAccount" as
            // its identity.
            AsyncTaskCallBack.getInstance().postHttpRequest(context, ApiHelper.getUrl(Url.ACCOUNT_TYPE_REGISTER_URL), mStringEntity, "registerByAccount", new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                    JSONObject object = CommonJson.getCallbackJson(jsonObject);
                    try {
                        // Code 0 means success: the view hears registerSuccess first, then the
                        // email and password are logged in, so a login result follows.
                        if (CommonJson.instance(context).getCode(object) == 0) {
                            mILoginView.registerSuccess();
                            loginByAccount(context, email, userPwd);
                        } else {
                            // Any other code passes the response's message field to the view.
                            mILoginView.registerFailed(JsonPacket.getStringNull("message", object));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Both a handling error here and a network failure below end as
                        // registerFailed with null text.
                        mILoginView.registerFailed(null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    mILoginView.registerFailed(null);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });
        } catch (Exception e) {
            // Exceptions while building the body or starting the request also end as
            // registerFailed(null).
            e.printStackTrace();
            mILoginView.registerFailed(null);
        }
    }


    /**
     * The account login of NewLoginCompl, reported through ILoginView.
     */
    @Override
    public void loginByAccount(Context context, String userAccount, String userPwd) {
        // Adapter that forwards only loginComplete, mapping its flag to loginSuccess or
        // loginFailed(info); the other callbacks do nothing.
        new NewLoginCompl(new INewLoginView() {
            @Override
            public void startLogin() {
            }

            @Override
            public void getCode(String code, String info) {
            }

            @Override
            public void loginComplete(boolean loginSuccess, String info) {
                if (loginSuccess) {
                    mILoginView.loginSuccess();
                } else {
                    mILoginView.loginFailed(info);
                }
            }

            @Override
            public void registerComplete(boolean registerSuccess, String info) {
            }
        }).accountLogin(context, userAccount, userPwd);
    }







    /**
     * Codes 3, 4 and 5 mean cancel, error and complete. Cancel, error and any unknown code show a
     * toast, while complete only logs. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    Handler.Callback loginCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL:
                    AppToast.showShortToast(UIUtils.getString(R.string.msg_auth_cancel));
                    Logger.e("LoginActivity--loginCallback", "---MSG_AUTH_CANCEL!");
                    break;
                case MSG_AUTH_ERROR:
                    AppToast.showShortToast(UIUtils.getString(R.string.msg_auth_error));
                    Logger.e("LoginActivity--loginCallback", "---MSG_AUTH_ERROR!");
                    break;
                case MSG_AUTH_COMPLETE:
                    Logger.e("LoginActivity--loginCallback", "---MSG_AUTH_COMPLETE!");
                    break;
                default:
                    AppToast.showShortToast(UIUtils.getString(R.string.msg_auth_unknown_error));
                    Logger.e("LoginActivity--loginCallback", "---default!!!!default!");
                    break;
            }

            return false;
        }
    };

    /**
     * Only records the context and type 6; no request is made here.
     */
    @Override
    public void facebookLogin(Context context) {
        mContext = context;
        loginType = 6;

    }

    @Override
    public void googleLogin(Context context) {
        mContext = context;
        loginType = 7;
    }

    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_CANCEL = 3;

    /**
     * Joins openId, the current time in seconds, a fixed tag and a login-type label with
     * underscores, then stores the result under "deskey_value" and returns it. For example, openId
     * "abc" at 1000 seconds with type 6 yields "abc_1000_StarNews_FB".
     */
    private String getDesKey(Context context, String openId) {
        String mDesKey;
        //openid、时间戳、登录方式用_连接

        String loginType;
        // Reads the saved login type, not the loginType field. Type 3 maps to "Yulehui", 6 to
        // "FB", and every other value, 7 included, to "Gmail".
        int mType = SPUtils.getLoginType(context);
        if (mType ==3) {
            loginType = "Yulehui";
        } else if (mType == 6) {
            //facebooks登录
            loginType = "FB";
        } else {
            //Google登录
            loginType = "Gmail";
        }
        // Integer division drops the milliseconds, so 1500 ms becomes 1.
        long mNowTime = System.currentTimeMillis() / 1000;
        mDesKey = openId + "_" + mNowTime + "_StarNews_" + loginType;
        SPUtils.put(context,"deskey_value", mDesKey);
        return mDesKey;
    }

    /**
     * 加密
     */

    private String stringEncrypt(String str) {
        // Encrypts the text's default-charset bytes with the key from str_pubk and returns the
        // ciphertext as Base64, or null when encryption yields no bytes.
        String inputStr = str;
        String string = null;

        byte[] data = RSAEncrypt.encrypt(RSAEncrypt.loadPublicKeyByStr(str_pubk), inputStr.getBytes());
        if (data == null) {
            Logger.e("。。。。加密失败!!");
            string = null;
        } else {
            Logger.e("cipherData == " + data);
            string = Base64.encode(data);
            Logger.e("加密：" + string);
        }

        return string;
    }


}
