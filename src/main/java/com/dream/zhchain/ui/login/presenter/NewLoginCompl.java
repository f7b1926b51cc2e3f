/*
 * Implements the login presenter: it sends a phone verification code, logs in by code or password,
 * registers by code, recovers a password and logs in through WeChat. Each action posts a request
 * through AsyncTaskCallBack and reports back to the INewLoginView. Every server reply is unwrapped
 * with CommonJson.getCallbackJson, and a code of 0 counts as success. A null body, a non-zero
 * code, a thrown exception or a network failure all end in a failure callback, with the server
 * message passed on when there is one. WeChat login runs in stages: wechatLogin resets any earlier
 * authorization and asks ShareSDK for the user, the listener forwards the result as a Message to
 * loginCallback, and thirdPartyLogin then posts the WeChat identity to the server. Every
 * successful login goes through loginSuccess, which builds and stores the User and several
 * preferences, then may clear the WeChat session.
 */
package com.dream.zhchain.ui.login.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.User;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.login.interfaceview.INewLoginView;
import com.mob.tools.utils.UIHandler;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginCompl implements INewLoinPresenter {

	/**
	 * Message kinds posted from the ShareSDK listener to loginCallback; any other value that
	 * reaches the callback shows the unknown-error toast.
	 */
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * Set once by the constructor; each callback checks it for null, so with a null view the
	 * requests still run but their results are dropped.
	 */
	private INewLoginView mILoginView = null;
	/**
	 * Set only by wechatLogin; wechatLoginRequest and loginSuccess read it later, so for
	 * phone-based logins it stays null unless a WeChat login ran earlier on this presenter.
	 */
	private Context context = null;
	/**
	 * Set to 1 by wechatLogin and sent by wechatLoginRequest and loginSuccess; the phone flows
	 * pass 9 directly instead of reading this field.
	 */
	private int loginType = 0;

	public NewLoginCompl(INewLoginView iLoginView) {
		this.mILoginView = iLoginView;
	}

    /**
     * Requests a verification code for phoneNum; the view's getCode receives the code string on
     * success and an empty string on every failure path.
     */
    @Override
    public void sendCode(Context context, String phoneNum) {
        // The phone number is appended to the query string as given, without URL encoding.
        String requestUrl = ApiHelper.getUrl("app/v1.1/login/sendCode?mobileNum=") + phoneNum;
        Logger.e("NewLoginCompl sendCode url = " + requestUrl);
        // 创建异步请求, 并添加参数到参数列表
        String requestId = "sendCode";
        try {

            // A GET request; results arrive only through the SNetworkInterface callbacks below,
            // never as a return value.
            AsyncTaskCallBack.getInstance().getHttpRequest(context, requestUrl, requestId, false, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                    // A null unwrapped reply means there is no usable body, and it is reported
                    // like a network failure.
                    JSONObject object = CommonJson.getCallbackJson(jsonObject);
                    if (object != null) {
                        try {
                            CommonJson comObj = CommonJson.instance(context);
                            int code = comObj.getCode(object);
                            String message = JsonPacket.getStringNull("message", object);// 成功和失败均会返回
                            // Code 0 is success: for example, a reply with code 0 and the code in
                            // data gives getCode(data, message), while any other code gives
                            // getCode("", message) so the view can still show the server text.
                            if (code == 0) {
                                String vCode = JsonPacket.getStringNull("data", object);
                                if (mILoginView != null)
                                    mILoginView.getCode(vCode, message);
                            } else {
                                if (mILoginView != null)
                                    mILoginView.getCode("", message);
                            }
                        } catch (Exception e) {
                            // Parsing errors report an empty code and a null message, so the view
                            // cannot tell them apart from a network failure.
                            e.printStackTrace();
                            if (mILoginView != null)
                                mILoginView.getCode("", null);
                        }
                    } else {
                        if (mILoginView != null)
                            mILoginView.getCode("", null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mILoginView != null)
                        mILoginView.getCode("", null);
                }

                // Nothing runs on finish; all view updates happen in the success and failure
                // callbacks.
                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });

        } catch (Exception e) {
            // Catches errors thrown while starting the request, not those raised later inside the
            // callbacks.
            e.printStackTrace();
            if (mILoginView != null)
                mILoginView.getCode("", null);
        }
    }

    /**
     * Logs in with a phone number and verification code; loginComplete gets true only when the
     * server code is 0 and the user was stored without an exception.
     */
    @Override
    public void codeLogin(final Context context, final String phoneNum, String code) {
        // POST with a JSON body; deviceType 2 and the stored device id are sent the same way by
        // every login and register request in this class.
        String requestUrl = ApiHelper.getUrl("app/v1.1/login/loginapp");
        Logger.e("NewLoginCompl codeLogin url = " + requestUrl);
        // 创建异步请求, 并添加参数到参数列表
        String requestId = "codeLogin";
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("mobileNum", phoneNum);
            mJsonObject.put("code", code);
            mJsonObject.put("deviceType", 2);
            String deviceId = SPUtils.getAppDeviceId(context);
            mJsonObject.put("deviceNumber", deviceId);

            // The JSONObject is serialized to text and sent with the application/json content
            // type.
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            Logger.e("NewLoginCompl codeLogin mJsonObject = " + mJsonObject.toString());
            AsyncTaskCallBack.getInstance().postHttpRequest(context, requestUrl, mStringEntity, requestId, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                    // Same result rules as sendCode: code 0 succeeds, and anything else fails with
                    // the server message.
                    JSONObject object = CommonJson.getCallbackJson(jsonObject);
                    if (object != null) {
                        Logger.e("NewLoginCompl codeLogin callBackSuccess = " + object.toString());
                        try {
                            CommonJson comObj = CommonJson.instance(context);
                            int code = comObj.getCode(object);
                            String message = JsonPacket.getStringNull("message", object);// 成功和失败均会返回

                            if (code == 0) {
                                // The full response, not the unwrapped object, goes to
                                // loginSuccess with login type 9. The user is stored before the
                                // view is told, so if storing throws, the catch below reports
                                // failure instead.
                                loginSuccess(jsonObject, "", phoneNum, 9);
                                if (mILoginView != null)
                                    mILoginView.loginComplete(true, message);
                            } else {
                                if (mILoginView != null)
                                    mILoginView.loginComplete(false, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mILoginView != null)
                                mILoginView.loginComplete(false, null);
                        }
                    } else {
                        if (mILoginView != null)
                            mILoginView.loginComplete(false, null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mILoginView != null)
                        mILoginView.loginComplete(false, null);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });

        } catch (JSONException e) {
            // JSONException from put is caught on its own but handled exactly like any other
            // exception.
            e.printStackTrace();
            if (mILoginView != null)
                mILoginView.loginComplete(false, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mILoginView != null)
                mILoginView.loginComplete(false, null);
        }
    }

    /**
     * Same flow as codeLogin, but it sends a password instead of a verification code to a
     * different endpoint; success also stores the user with login type 9.
     */
    @Override
    public void accountLogin(final Context context, final String phoneNum, String password) {
        String requestUrl = ApiHelper.getUrl("app/v1.1/login/accountapp");
        Logger.e("NewLoginCompl codeLogin url = " + requestUrl);
        // 创建异步请求, 并添加参数到参数列表
        String requestId = "codeLogin";
        // Reuses the codeLogin request id, as codeRegister and recoverPwd also do.
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("mobileNum", phoneNum);
            mJsonObject.put("password", password);
            mJsonObject.put("deviceType", 2);
            String deviceId = SPUtils.getAppDeviceId(context);
            mJsonObject.put("deviceNumber", deviceId);

            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            // The body holding the password is not logged here; only the phone number is.
            Logger.e("NewLoginCompl codeLogin mobileNum = " + phoneNum);
            AsyncTaskCallBack.getInstance().postHttpRequest(context, requestUrl, mStringEntity, requestId, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                    JSONObject object = CommonJson.getCallbackJson(jsonObject);
                    if (object != null) {
                        Logger.e("NewLoginCompl codeLogin callBackSuccess = " + object.toString());
                        try {
                            CommonJson comObj = CommonJson.instance(context);
                            int code = comObj.getCode(object);
                            String message = JsonPacket.getStringNull("message", object);// 成功和失败均会返回

                            if (code == 0) {
								loginSuccess(jsonObject, "", phoneNum, 9);
								if (mILoginView != null)
									mILoginView.loginComplete(true, message);
                            } else {
                                if (mILoginView != null)
                                    mILoginView.loginComplete(false, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mILoginView != null)
                                mILoginView.loginComplete(false, null);
                        }
                    } else {
                        if (mILoginView != null)
                            mILoginView.loginComplete(false, null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mILoginView != null)
                        mILoginView.loginComplete(false, null);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (mILoginView != null)
                mILoginView.loginComplete(false, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mILoginView != null)
                mILoginView.loginComplete(false, null);
        }
    }

    /**
     * Registration by verification code; on success the new account is logged in at once through
     * loginSuccess, as in codeLogin.
     */
    @Override
    public void codeRegister(final Context context, final String phoneNum, String code, String recommendCode) {
        String requestUrl = ApiHelper.getUrl("app/v1.1/login/registerUser");
        Logger.e("NewLoginCompl codeRegister url = " + requestUrl);
        // 创建异步请求, 并添加参数到参数列表
        String requestId = "codeLogin";
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("mobileNum", phoneNum);
            mJsonObject.put("code", code);
            mJsonObject.put("deviceType", 2);
            // The key is spelled recommenCode; changing that spelling changes what the server
            // receives.
            mJsonObject.put("recommenCode", recommendCode);
            // masterId is added only when the stored parent id is positive, so 0 or a negative
            // value leaves the key out, while source is always sent.
            int parentOpenId = AppUtils.getCommentParentId(context);
            if (parentOpenId > 0)
                mJsonObject.put("masterId", parentOpenId);
            int source = AppUtils.getCommentSource(context);
            mJsonObject.put("source", source);
            String deviceId = SPUtils.getAppDeviceId(context);
            mJsonObject.put("deviceNumber", deviceId);

            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            Logger.e("NewLoginCompl codeRegister mJsonObject = " + mJsonObject.toString());
            AsyncTaskCallBack.getInstance().postHttpRequest(context, requestUrl, mStringEntity, requestId, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                    JSONObject object = CommonJson.getCallbackJson(jsonObject);
                    if (object != null) {
                        Logger.e("NewLoginCompl codeRegister callBackSuccess = " + object.toString());
                        try {
                            CommonJson comObj = CommonJson.instance(context);
                            int code = comObj.getCode(object);
                            String message = JsonPacket.getStringNull("message", object);// 成功和失败均会返回

                            if (code == 0) {
								loginSuccess(jsonObject, "", phoneNum, 9);
								if (mILoginView != null)
									mILoginView.loginComplete(true, message);
                            } else {
                                if (mILoginView != null)
                                    mILoginView.loginComplete(false, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mILoginView != null)
                                mILoginView.loginComplete(false, null);
                        }
                    } else {
                        if (mILoginView != null)
                            mILoginView.loginComplete(false, null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mILoginView != null)
                        mILoginView.loginComplete(false, null);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (mILoginView != null)
                mILoginView.loginComplete(false, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mILoginView != null)
                mILoginView.loginComplete(false, null);
        }
    }

    /**
     * Resets the password using a verification code and, on success, logs the user in with login
     * type 9; note that the parameter order puts code before phoneNum.
     */
    @Override
    public void recoverPwd(final Context context, final String code, final String phoneNum, String password) {
        String requestUrl = ApiHelper.getUrl("amusezh/app/v1.1/user/loginretrieveapp");
        Logger.e("NewLoginCompl codeLogin url = " + requestUrl);
        // 创建异步请求, 并添加参数到参数列表
        String requestId = "codeLogin";
        try {
            JSONObject mJsonObject = new JSONObject();
            // Unlike the other phone requests, this body also carries langType and an explicit
            // loginType of 9.
            mJsonObject.put("langType", Url.CURRENT_LANGTYPE);
            mJsonObject.put("mobileNum", phoneNum);
			mJsonObject.put("code", code);
            mJsonObject.put("password", password);
            mJsonObject.put("deviceType", 2);
            mJsonObject.put("loginType", 9);
            String deviceId = SPUtils.getAppDeviceId(context);
            mJsonObject.put("deviceNumber", deviceId);

            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            Logger.e("NewLoginCompl codeLogin mobileNum = " + phoneNum);
            AsyncTaskCallBack.getInstance().postHttpRequest(context, requestUrl, mStringEntity, requestId, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                    JSONObject object = CommonJson.getCallbackJson(jsonObject);
                    if (object != null) {
                        Logger.e("NewLoginCompl codeLogin callBackSuccess = " + object.toString());
                        try {
                            CommonJson comObj = CommonJson.instance(context);
                            int code = comObj.getCode(object);
                            String message = JsonPacket.getStringNull("message", object);// 成功和失败均会返回

                            if (code == 0) {
								loginSuccess(jsonObject, "", phoneNum, 9);
								if (mILoginView != null)
									mILoginView.loginComplete(true, message);
                            } else {
                                if (mILoginView != null)
                                    mILoginView.loginComplete(false, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mILoginView != null)
                                mILoginView.loginComplete(false, null);
                        }
                    } else {
                        if (mILoginView != null)
                            mILoginView.loginComplete(false, null);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    if (mILoginView != null)
                        mILoginView.loginComplete(false, null);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (mILoginView != null)
                mILoginView.loginComplete(false, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mILoginView != null)
                mILoginView.loginComplete(false, null);
        }
    }


	/**
	 * Starts WeChat authorization; the outcome arrives later through loginPlatformActionListener
	 * rather than being returned.
	 */
	@Override
	public void wechatLogin(final Context mContext) {
		// Kept for the later steps, which run from callbacks that have no context of their own.
		context = mContext;
		loginType = 1;
		Wechat plat = new Wechat();
		Logger.e("--------------Wechat Login==" + plat.isAuthValid());
		// Any earlier valid authorization is dropped first, so each call goes through a fresh
		// WeChat authorization.
		if (plat.isAuthValid()) {
			Logger.e("--------------Wechat plat isValid userId==" + plat.getDb().getUserId());
			plat.removeAccount(true);  // 清除第三方登录信息
			ShareSDK.removeCookieOnAuthorize(true);  // 清除Cookie
		}
		plat.setPlatformActionListener(loginPlatformActionListener);
		plat.SSOSetting(false);//false 是 客户端授权  true 是网页授权
		// Starts the ShareSDK request; its outcome goes to the listener set above, so that
		// listener must be attached before this call.
		plat.showUser(null);
	}

	/**
	 * 授权第三方（微信）回调接口
	 */
	PlatformActionListener loginPlatformActionListener = new PlatformActionListener() {
		// Logs every entry of the returned user map, then hands the platform's PlatformDb to
		// loginCallback through UIHandler instead of calling thirdPartyLogin directly.
		@Override
		public void onComplete(Platform platform, int action,
							   HashMap<String, Object> res) {
			Logger.e("PlatformActionListener--onComplete8888888---3333", "res = " + res + "\nplatform = " + platform.toString() + "---------------" + action);
			for (Iterator<Map.Entry<String, Object>> ite = res.entrySet().iterator(); ite.hasNext(); ) {
				Map.Entry<String, Object> entry = ite.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				Logger.e(key + "： " + value);
			}
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platform.getDb();
			UIHandler.sendMessage(msg, loginCallback);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Logger.e("PlatformActionListener--Login3333---3333", platform.toString() + "---------------" + action + "--------" + t.toString());
			// Only action 8 is passed to the callback and shown to the user; errors for other
			// actions are only logged.
			if (action == 8) {
				UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, loginCallback);
			}
			t.printStackTrace();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Logger.e("PlatformActionListener--Login3333---2222", platform.toString() + "---------------" + action);
			// A cancel with any action other than 8 shows nothing and is only logged.
			if (action == 8) {
				UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, loginCallback);
			}
		}
	};

	/**
	 * Maps each message kind either to a toast or, for completion, to thirdPartyLogin, which
	 * starts the server login.
	 */
	Handler.Callback loginCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_AUTH_CANCEL: {
					AppToast.showShortToast(UIUtils.getString(R.string.msg_auth_cancel));
					Logger.e("LoginActivity--loginCallback", "---MSG_AUTH_CANCEL!");
				}
				break;
				case MSG_AUTH_ERROR: {
					AppToast.showShortToast(UIUtils.getString(R.string.msg_auth_error));
					Logger.e("LoginActivity--loginCallback", "---MSG_AUTH_ERROR!");
				}
				break;
				// msg.obj holds the PlatformDb set in onComplete; thirdPartyLogin handles the case
				// where it is null.
				case MSG_AUTH_COMPLETE: {
					Logger.e("LoginActivity--loginCallback", "---MSG_AUTH_COMPLETE!");
					PlatformDb dbData = (PlatformDb) msg.obj;
					thirdPartyLogin(dbData);
				}
				break;
				default:
					AppToast.showShortToast(UIUtils.getString(R.string.msg_auth_unknown_error));
					Logger.e("LoginActivity--loginCallback", "---default!!!!default!");
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well, as Handler.Callback defines.
			return false;
		}
	};

	/**
	 * Sends the WeChat identity (user id as openId, user name and icon) to the server. It reads
	 * the context and loginType fields set by wechatLogin, so it depends on that call having run
	 * first.
	 */
	private void wechatLoginRequest(PlatformDb dbData) {
		final String openId = dbData.getUserId();
		final String nickName = dbData.getUserName();
		final String headImgUrl = dbData.getUserIcon();
		Logger.e("openId = " + openId + "\nmUserName = " + nickName + "\nmUserAvatar = " + headImgUrl + "\nloginType = " + loginType + "\n");
		String requestUrl = ApiHelper.getUrl("amusezh/app/v1.1/init/loginwechat");
		Logger.e("NewLoginCompl thirdPartyLogin url = " + requestUrl);
		// 创建异步请求, 并添加参数到参数列表
		String requestId = "thirdPartyLogin";
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("langType", Url.CURRENT_LANGTYPE);
			mJsonObject.put("openId", openId);
			mJsonObject.put("nickName", nickName);
			mJsonObject.put("headImgurl", headImgUrl);
			mJsonObject.put("deviceType", 2);
			// This is the field value, which is 1 after wechatLogin.
			mJsonObject.put("loginType", loginType);
			// Same masterId and source rules as codeRegister: masterId is sent only for a positive
			// parent id.
			int parentOpenId = AppUtils.getCommentParentId(context);
			if (parentOpenId > 0)
				mJsonObject.put("masterId", parentOpenId);
			int source = AppUtils.getCommentSource(context);
			mJsonObject.put("source", source);
			String deviceId = SPUtils.getAppDeviceId(context);
			mJsonObject.put("deviceNumber", deviceId);

			StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
			Logger.e("NewLoginCompl thirdPartyLogin mJsonObject = " + mJsonObject.toString());
			AsyncTaskCallBack.getInstance().postHttpRequest(context, requestUrl, mStringEntity, requestId, new SNetworkInterface() {
				@Override
				public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
					JSONObject object = CommonJson.getCallbackJson(jsonObject);
					if (object != null) {
						Logger.e("NewLoginCompl codeLogin callBackSuccess = " + object.toString());
						try {
							CommonJson comObj = CommonJson.instance(context);
							int code = comObj.getCode(object);
							String message = JsonPacket.getStringNull("message", object);// 成功和失败均会返回

							if (code == 0) {
								// Passes openId so loginSuccess stores it, plus an empty phone
								// number, so the bind-phone fallback in loginSuccess can only fall
								// back to the empty string.
								loginSuccess(jsonObject, openId, "", loginType);
								if (mILoginView != null)
									mILoginView.loginComplete(true, message);
							} else {
								if (mILoginView != null)
									mILoginView.loginComplete(false, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mILoginView != null)
								mILoginView.loginComplete(false, null);
						}
					} else {
						if (mILoginView != null)
							mILoginView.loginComplete(false, null);
					}
				}

				@Override
				public void callBackFailed(String requestIdentity) {
					if (mILoginView != null)
						mILoginView.loginComplete(false, null);
				}

				@Override
				public void callBackFinished(boolean isSuccess, String requestIdentity) {

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
			if (mILoginView != null)
				mILoginView.loginComplete(false, null);
		} catch (Exception e) {
			e.printStackTrace();
			if (mILoginView != null)
				mILoginView.loginComplete(false, null);
		}
	}


	/**
	 * Entry point from loginCallback; a null PlatformDb shows the auth-error toast and sends no
	 * request.
	 */
	private void thirdPartyLogin(PlatformDb dbData) {

		if (dbData == null) {
			AppToast.showShortToast(UIUtils.getString(R.string.msg_auth_error));
		} else {
			// The view is told a login has started before the request goes out, and it hears the
			// result later through loginComplete.
			if (mILoginView != null)
				mILoginView.startLogin();
			Logger.e(dbData.exportData());
			wechatLoginRequest(dbData);
		}
	}

	/**
	 * Shared success path for every login. It parses the User from the full response, passing an
	 * empty string rather than openId, and stores wallet visibility and the user. It then saves
	 * openId under USER_LOGIN_OPENID, stores the bind phone through putPwdPhoneNum, and finally
	 * runs the WeChat cleanup.
	 */
	private void loginSuccess(JSONObject jsonObject, String openId, String phoneNum, int loginType) {
		User user = LoginHelper.getInstance().getUserInfo(jsonObject, "", loginType);
		// A server value of 0 means show the wallet: 0 gives true, while 1 or any other value
		// gives false.
		boolean isShowWallet = user.getIsShowWallet() == 0?true:false;//0 显示  1 不显示
		Logger.e("是否显示钱包 == " + isShowWallet);
		SPUtils.putIsShowWallet(UIUtils.getContext(), isShowWallet);
		LoginHelper.getInstance().loginSuccess(user, false);
		// For phone logins openId is the empty string, so any previously stored openId is
		// overwritten with it.
		SPUtils.put(UIUtils.getContext(), "USER_LOGIN_OPENID", openId);

		// When CommonUtils.isEmpty reports no bind phone, the phoneNum argument is stored instead;
		// for example, codeLogin stores the typed number, while WeChat login stores the empty
		// string.
		String bindPhone = user.getBindPhone();
		if (CommonUtils.isEmpty(bindPhone)) {
			bindPhone = phoneNum;
		}
		SPUtils.putPwdPhoneNum(UIUtils.getContext(), bindPhone);
		// Uses the context field, not a parameter; when only phone logins have run, that field is
		// null and this call clears nothing.
		userAccountLogout(context);
	}

	/**
	 * 用户登出的操作
	 */
	public void userAccountLogout(Context context) {
		// Without a context, nothing is cleared.
		if (context != null) {
			int mLoginType = SPUtils.getLoginType(context);
			Logger.e("==========user logout mLoginType == " + mLoginType);
			Platform plat = null;
			// Types 0 and 1 share the WeChat branch; every other stored login type leaves the
			// WeChat session alone.
			switch (mLoginType) {
				case 0:
				case 1://当使用微信登录时
					plat = new Wechat();
					if (plat.isAuthValid()) {
						plat.removeAccount(true);  // 清除第三方登录信息
					}
					// The cookie is cleared even when no valid authorization was found.
					ShareSDK.removeCookieOnAuthorize(true);  // 清除Cookie
					break;
			}

		}
	}
}
