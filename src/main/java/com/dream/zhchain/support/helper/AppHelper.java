/*
 * Fetches app-wide settings from the server and stores them in shared preferences. initAppConfig
 * sends a request to app/v1.1/login/initAppMsg through AsyncTaskCallBack, but only while the
 * network is connected. The success callback checks the response code, and when it is 0 it stores
 * a boolean derived from the data object. Failed and finished callbacks do nothing, so after a
 * failed request the stored value stays as it was.
 */
package com.dream.zhchain.support.helper;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.JsonPacket;

import org.json.JSONObject;

/**
 * 应用级全局助手类
 */
public class AppHelper {

	/**
	 * Created eagerly and never reset to null here, so getInstance keeps returning this same
	 * object.
	 */
	private static AppHelper INSTANCE = new AppHelper();
	
	private AppHelper() {
	}

	public static AppHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AppHelper();
		}
		return INSTANCE;
	}

	/**
	 * 设置APP支持的一些后台属性参数
	 */
	public void initAppConfig(final Context mContext) {
		if (NetUtils.isConnected(mContext)) {
			String url = ApiHelper.getUrl("app/v1.1/login/initAppMsg");
			AsyncTaskCallBack.getInstance().getHttpRequest(mContext, url,
					"request_init_app_config", false, new SNetworkInterface() {

				/**
				 * 回调成功
				 */
				@Override
				public void callBackSuccess(JSONObject jsonObj,
						String requestIdentity) {
					// The identity passed to getHttpRequest is echoed back; responses carrying any
					// other identity are ignored.
					if (requestIdentity.equals("request_init_app_config")) {
						String json = jsonObj.toString();
						Logger.e("initAppConfig------callBackSuccess json = "+json);
						try {
							if (json != null) {
								if (!json.equals("")) {
									int REQUEST_state = JsonPacket.getInt("code", jsonObj);
									if (REQUEST_state == 0) {
										JSONObject listDataStr = JsonPacket.getJSONObject("data", jsonObj);
										if (listDataStr != null) {

											//1.处理 是否显示RD
											int unNeedRd = JsonPacket.getInt("unNeedRd", listDataStr, 1);
											// The flag is true only when unNeedRd equals 1, e.g. 1
											// stores true and 0 stores false.
											boolean rd = unNeedRd==1;
											SPUtils.put(mContext, "show_invitation_code_state",rd);

										}
									}
								}
							}
						} catch (Exception e) {
							// A parsing error is logged and nothing is written to preferences.
							e.printStackTrace();
							Logger.e("HomeNavigationBarHelper------requestInitNavBarData-----"+e.toString());
						}finally{
							System.gc();
						}
					}
				}

				/**
				 * 回调失败
				 */
				@Override
				public void callBackFailed(String requestIdentity) {
				}

				/**
				 * 请求完成后的回调
				 */
				@Override
				public void callBackFinished(boolean isSuccess,
						String requestIdentity) {
				}
			});
		}
	}
	
}
