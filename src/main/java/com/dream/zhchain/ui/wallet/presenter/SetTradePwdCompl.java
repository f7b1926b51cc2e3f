/*
 * Presenter for the wallet's password, phone binding and real-name screens, reporting all results
 * to the one ISetTradePwdView it is built with. Each public method reads the access token from
 * LoginHelper and appends it to an endpoint path. It then sends a GET or a JSON POST through
 * AsyncTaskCallBack, and an anonymous SNetworkInterface turns the reply into a view call. Response
 * code 0 reports success with the server's "message". Any other code reports failure with that
 * message. A null unwrapped reply, a parse exception, a network failure or an exception while
 * sending reports failure with a null message. getNoPhoneCode reports through view.getNoPhoneCode,
 * and every other method reports through view.callback. Two methods also write local state before
 * notifying the view: a first-time trade password sets a flag in UserInfoManager, and a phone
 * binding with type 1 saves the number in SPUtils.
 */
package com.dream.zhchain.ui.wallet.presenter;

import android.content.Context;
import android.net.Uri;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.wallet.interfaceview.ISetTradePwdView;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置交易密码
 */

public class SetTradePwdCompl implements ISetTradePwdPresenter {

    /**
     * Receives every result; every call site checks it for null, so a presenter built with a null
     * view quietly drops results instead of throwing.
     */
    private ISetTradePwdView mIView = null;

    /**
     * Keeps the view for the lifetime of the presenter; nothing here ever clears it.
     */
    public SetTradePwdCompl(ISetTradePwdView view) {
        mIView = view;
    }

    /**
     * Asks the server for the code used to change the password without a bound phone; on success
     * the view gets the mobileCode and mobileNum from the reply's "data" object plus the server
     * message.
     */
    @Override
    public void getNoPhoneCode(final Context context) {
        String access_token = LoginHelper.getInstance().getAccessTokenValue(context);
        int userID = SPUtils.getUserID(context);
        // Token goes in the path and the stored user id in the query, e.g. token "abc" and user 12
        // give ".../sendCodeToken/abc?userId=12".
        String url = ApiHelper.getUrl("app/v1.1/user/sendCodeToken/") + access_token + "?userId=" + userID;
        Logger.e("SetTradePwdCompl getCode url = " + url);
        String requestIdentity = "getNoPhoneCode";
        try {
            AsyncTaskCallBack.getInstance().getHttpRequest(context, url, requestIdentity, false, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject result, String requestIdentity) {
                    // The raw result is unwrapped first; a null unwrapped object is treated as a
                    // failed request with all three view arguments null.
                    JSONObject mJsonOb = CommonJson.getCallbackJson(result);
                    if (mJsonOb != null) {
                        try {
                            int code = CommonJson.instance(context).getCode(mJsonOb);
                            String msg = JsonPacket.getStringNull("message", mJsonOb);
                            // A nonzero code still passes the server's message on, so the view can
                            // show why it failed while code and number stay null.
                            if (code == 0) {
                                // getJSONObject throws JSONException if "data" is missing, which
                                // lands in the catch below and reports all nulls.
                                JSONObject mDataOb = mJsonOb.getJSONObject("data");
                                String mobileCode = JsonPacket.getStringNull("mobileCode", mDataOb);
                                String mobileNum = JsonPacket.getStringNull("mobileNum", mDataOb);
                                if (mIView != null) mIView.getNoPhoneCode(mobileCode, mobileNum, msg);
                            } else {
                                if (mIView != null) mIView.getNoPhoneCode(null, null, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mIView != null) mIView.getNoPhoneCode(null, null, null);
                        }
                    } else {
                        if (mIView != null)
                            mIView.getNoPhoneCode(null, null, null);
                    }
                }

                // Network-level failure carries no server message, so the view sees the same
                // all-null call as for an unreadable reply.
                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mIView != null) mIView.getNoPhoneCode(null, null, null);
                }

                // Left empty: all reporting is done in callBackSuccess or callBackFailed, so the
                // view is notified once per request from there.
                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });
        } catch (Exception e) {
            // Exceptions raised while issuing the request are reported like a failed request, so
            // the view still gets an answer.
            e.printStackTrace();
            if (mIView != null) mIView.getNoPhoneCode(null, null, null);
        }

    }

    /**
     * Posts the new login password with the verification code to the changepassword endpoint and
     * reports through view.callback.
     */
    @Override
    public void setLoginPassword(final Context context, String password, String code) {
        String access_token = LoginHelper.getInstance().getAccessTokenValue(context);
        String url = ApiHelper.getUrl("amusezh/app/v1.1/user/changepassword/") + access_token;
        Logger.e("setLoginPassword url = " + url);
        String requestIdentity = "setLoginPassword";
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject();
            // Sends the app's current language setting so the server can localise the returned
            // message.
            mJsonObject.put("langType", Url.CURRENT_LANGTYPE);
            mJsonObject.put("password", password);
            mJsonObject.put("code", code);
            // The body goes out as a JSON string entity with the application/json content type.
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            AsyncTaskCallBack.getInstance().postHttpRequest(context, url, mStringEntity, requestIdentity, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject result, String requestIdentity) {
                    JSONObject mJsonOb = CommonJson.getCallbackJson(result);
                    if (mJsonOb != null) {
                        try {
                            int code = CommonJson.instance(context).getCode(mJsonOb);
                            String msg = JsonPacket.getStringNull("message", mJsonOb);
                            // Code 0 reports success with the server message; any other code
                            // reports failure with that message.
                            if (code == 0) {
                                if (mIView != null) mIView.callback(true, msg);
                            } else {
                                if (mIView != null) mIView.callback(false, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mIView != null) mIView.callback(false, null);
                        }
                    } else {
                        if (mIView != null)
                            mIView.callback(false, null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mIView != null) mIView.callback(false, null);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });
        } catch (JSONException e) {
            // Both catch blocks report the same way, so any problem while building or sending the
            // body ends in callback(false, null).
            e.printStackTrace();
            if (mIView != null) mIView.callback(false, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mIView != null) mIView.callback(false, null);
        }
    }

    /**
     * Only supplies the response handler; request() builds and sends the POST. type is final so
     * the anonymous handler can read it.
     */
    @Override
    public void setTradePassword(final Context context, String pwd_trad, String code, final int type) {
        request(context, pwd_trad, code, type, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject result, String requestIdentity) {
                JSONObject mJsonOb = CommonJson.getCallbackJson(result);
                if (mJsonOb != null) {
                    try {
                        int code = CommonJson.instance(context).getCode(mJsonOb);
                        String msg = JsonPacket.getStringNull("message", mJsonOb);
                        if (code == 0) {
                            // Only type 0 (first-time set) records locally that a trade password
                            // now exists; type 1 (change) leaves the flag as it is. The flag is
                            // written before the view is notified, so the view sees the updated
                            // state when it reacts.
                            if (type == 0) {
                                //设置成功
                                UserInfoManager.with(context).putIsSetWtPassword(true);
                            }
                            if (mIView != null) mIView.callback(true, msg);
                        } else {
                            // A rejected request writes no local state; only the server message is
                            // passed to the view.
                            if (mIView != null) mIView.callback(false, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mIView != null) mIView.callback(false, null);
                    }
                } else {
                    if (mIView != null)
                        mIView.callback(false, null);
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (mIView != null) mIView.callback(false, null);
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }
        });
    }

    /**
     * Binds a phone number to the account via a JSON POST; when type is 1 the number is also saved
     * locally for later password changes.
     */
    @Override
    public void setBindPhone(final Context context, final String phonenum, String code, final int type) {
        // Unlike the GET endpoints, here the user id goes in the JSON body rather than in the
        // query string.
        int userId = SPUtils.getUserID(context);
        String access_token = LoginHelper.getInstance().getAccessTokenValue(context);
        String url = ApiHelper.getUrl("app/v1.1/user/bindmobile/") + access_token;
        Logger.e("setBindPhone url = " + url);
        String requestIdentity = "setBindPhone";
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("langType", Url.CURRENT_LANGTYPE);
            mJsonObject.put("userId", userId);
            mJsonObject.put("mobileNum", phonenum);
            mJsonObject.put("code", code);
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            // Logs the full request body, including the phone number and verification code.
            Logger.e("SetTradePwdCompl request mJsonObject = " + mJsonObject.toString());
            AsyncTaskCallBack.getInstance().postHttpRequest(context, url, mStringEntity, requestIdentity, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject result, String requestIdentity) {
                    JSONObject mJsonOb = CommonJson.getCallbackJson(result);
                    if (mJsonOb != null) {
                        try {
                            int code = CommonJson.instance(context).getCode(mJsonOb);
                            String msg = JsonPacket.getStringNull("message", mJsonOb);
                            if (code == 0) {
                                // The number is saved before the view callback, using
                                // UIUtils.getContext() rather than the context passed in; other
                                // type values skip the local save.
                                if (type == 1) {
                                    SPUtils.putPwdPhoneNum(UIUtils.getContext(), phonenum);
                                }
                                if (mIView != null) mIView.callback(true, msg);
                            } else {
                                if (mIView != null) mIView.callback(false, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mIView != null) mIView.callback(false, null);
                        }
                    } else {
                        if (mIView != null)
                            mIView.callback(false, null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mIView != null) mIView.callback(false, null);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (mIView != null) mIView.callback(false, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mIView != null) mIView.callback(false, null);
        }
    }

    /**
     * The realname-auth endpoint is queried with type 1 for this path.
     */
    @Override
    public void wxRealNameAuthor(Context context, String txName) {
        authorRequest(context, txName, 1);
    }

    /**
     * Same as the method above, but with type 2 for this path.
     */
    @Override
    public void zfbRealNameAuthor(Context context, String txName) {
        authorRequest(context, txName, 2);
    }

    /**
     * Shared GET for both real-name paths; both use the same request identity, so only the type
     * query value tells the calls apart.
     */
    private void authorRequest(final Context context, final String txName, final int type) {
        int userID = SPUtils.getUserID(context);
        String access_token = LoginHelper.getInstance().getAccessTokenValue(context);
        // The name goes through Uri.encode so spaces and non-ASCII characters become percent
        // escapes, e.g. "A B" becomes "A%20B"; the user id and type are plain ints and need no
        // encoding.
        String url = ApiHelper.getUrl("app/v1.1/user/realnameAuth/") + access_token + "?userId=" + userID + "&realname=" + Uri.encode(txName) + "&type=" + type;
        Logger.e("AuthorRequest url = " + url);
        String requestIdentity = "realNameAuthorRequest";
        try {
            AsyncTaskCallBack.getInstance().getHttpRequest(context, url, requestIdentity, false, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject result, String requestIdentity) {
                    JSONObject mJsonOb = CommonJson.getCallbackJson(result);
                    if (mJsonOb != null) {
                        try {
                            int code = CommonJson.instance(context).getCode(mJsonOb);
                            String msg = JsonPacket.getStringNull("message", mJsonOb);
                            if (code == 0) {
                                // Code 0 means the server accepted the name, and the server
                                // message is passed through as is.
                                if (mIView != null) mIView.callback(true, msg);
                            } else {
                                if (mIView != null) mIView.callback(false, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mIView != null) mIView.callback(false, null);
                        }
                    } else {
                        if (mIView != null)
                            mIView.callback(false, null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mIView != null) mIView.callback(false, null);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });
        } catch (Exception e) {
            // Failures while issuing the GET are reported as callback(false, null), the same as a
            // network failure.
            e.printStackTrace();
            if (mIView != null) mIView.callback(false, null);
        }
    }

    /**
     * Posts userId, name and cardId as JSON and maps the reply like the other callback methods; an
     * empty endpoint path ends the call early with callback(false, "") and sends nothing.
     */
    @Override
    public void realNameAuthor(final Context context, String txName, String txCardId) {
        int userID = SPUtils.getUserID(context);
        String access_token = LoginHelper.getInstance().getAccessTokenValue(context);
        String url = "";
        // 接口地址为空时直接返回失败
        if (CommonUtils.isEmpty(url)) {
            if (mIView != null)
                mIView.callback(false, "");
            return;
        }
        // The token is joined directly after the endpoint path, as in the other methods.
        url = ApiHelper.getUrl(url) + access_token;
        Logger.e("realNameAuthor url = " + url);
        String requestIdentity = "realNameAuthor";
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("userId", userID);
            mJsonObject.put("name", txName);
            mJsonObject.put("cardId", txCardId);
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            Logger.e("realNameAuthor request mJsonObject = " + mJsonObject.toString());
            AsyncTaskCallBack.getInstance().postHttpRequest(context, url, mStringEntity, requestIdentity, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject result, String requestIdentity) {
                    JSONObject mJsonOb = CommonJson.getCallbackJson(result);
                    if (mJsonOb != null) {
                        try {
                            int code = CommonJson.instance(context).getCode(mJsonOb);
                            String msg = JsonPacket.getStringNull("message", mJsonOb);
                            if (code == 0) {
                                // Code 0 reports success with the server message; any other code
                                // reports failure with it.
                                if (mIView != null) mIView.callback(true, msg);
                            } else {
                                if (mIView != null) mIView.callback(false, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mIView != null) mIView.callback(false, null);
                        }
                    } else {
                        if (mIView != null)
                            mIView.callback(false, null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mIView != null) mIView.callback(false, null);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (mIView != null) mIView.callback(false, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mIView != null) mIView.callback(false, null);
        }
    }

    /**
     * 设置交易密码
     *
     * @param type 0-设置交易密码 1-修改交易密码
     */
    private void request(final Context context, String pwd_trad, String code, int type, SNetworkInterface sNetworkInterface) {
        // Builds and sends the trade-password POST for setTradePassword; the caller's handler
        // deals with the reply.
        String access_token = LoginHelper.getInstance().getAccessTokenValue(context);
        String url = ApiHelper.getUrl("amusezh/app/v1.1/steem/modifyPassword/") + access_token;
        Logger.e("setTradePassword url = " + url);
        // Type is appended to the identity, e.g. "setTradePassword0" for a first-time set and
        // "setTradePassword1" for a change.
        String requestIdentity = "setTradePassword" + type;
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("langType", Url.CURRENT_LANGTYPE);
            mJsonObject.put("pwd", pwd_trad);
            mJsonObject.put("code", code);
            // "state" carries the type so the one endpoint can tell a first-time set (0) from a
            // change (1).
            mJsonObject.put("state", type);
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            // The caller's handler is passed straight through, so the outcome of this request is
            // reported only by that handler.
            AsyncTaskCallBack.getInstance().postHttpRequest(context, url, mStringEntity, requestIdentity, sNetworkInterface);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building or sending fails, the caller's handler is never invoked, so the view is
            // notified directly here instead.
            if (mIView != null) mIView.callback(false, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mIView != null) mIView.callback(false, null);
        }

    }


}
