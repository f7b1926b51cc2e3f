/*
 * Sends GET and POST requests through AsynHttpUtil and can keep successful JSON replies in an
 * ACache disk cache, keyed by request identity, for use when there is no network. Every request
 * first checks connectivity. Offline, it answers from the cache or reports failure at once;
 * online, it sends the request and turns the handler events into SNetworkInterface calls: success
 * or failure, then a finished call. getRequest reports to the single listener set by
 * registerCallback, while getHttpRequest and postHttpRequest take a listener per call. Replies
 * also update the global web-service status and tip held in MyApplication.
 */
package com.dream.zhchain.support.http;

import android.content.Context;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskCallBack {
	/**
	 * Created on the first getInstance call and shared by all callers, together with its
	 * registered callback.
	 */
	private static AsyncTaskCallBack instance = null;
	/**
	 * Static, so one cache serves every instance; getACache builds it from the first context it
	 * receives.
	 */
	private static ACache mCache;
	/**
	 * Listener for both getRequest overloads. Their offline and cache-hit paths call it without a
	 * null check, so registerCallback must run before them.
	 */
	private SNetworkInterface mCallback;

	public static AsyncTaskCallBack getInstance() {
		if(instance == null)
			instance = new AsyncTaskCallBack();
		return instance;
	}

	/**
	 * @param isReadCache 是否读取缓存内容
	 * @param context 上下文
	 * @param requestUrl 请求URl
	 * @param requestIdentity 请求的标识
	 * @param isCache 是否缓存接口
	 */
	public void getRequest(boolean isReadCache, Context context, String requestUrl, String requestIdentity, boolean isCache){
		// Cache first: a cached reply for requestIdentity is delivered as success plus
		// finished(true), and no request is sent. A cache miss, or isReadCache false, falls
		// through to the network overload.
		if(isReadCache) {
			JSONObject jsonObject = read(context, requestIdentity);
			if (jsonObject != null) {
				mCallback.callBackSuccess(jsonObject, requestIdentity);
				mCallback.callBackFinished(true, requestIdentity);
			} else {
				getRequest(context, requestUrl, requestIdentity, isCache);
			}
		} else {
			getRequest(context, requestUrl, requestIdentity, isCache);
		}
	}

	/**
	 * 这里封装了网络请求，并提供了是否进行缓存判断的参数（供无网络的时候使用）
	 * @param context 与你请求所在的Activity或者Fragment的上下文保持一致
	 * @param requestUrl 请求Url
	 */
	public void getRequest(final Context context, final String requestUrl, final String requestIdentity, final boolean isCache) {
		// Offline path: the listener is answered synchronously, before this method returns.
		if (!NetUtils.isConnected(context)) {
			// With isCache, a stored copy stands in for the live reply; a missing copy is reported
			// as failed plus finished(false).
			if(isCache){
				JSONObject jsonObject = read(context, requestIdentity);
				if(jsonObject==null) {
					mCallback.callBackFailed(requestIdentity);
					mCallback.callBackFinished(false, requestIdentity);
				} else {
					mCallback.callBackSuccess(jsonObject, requestIdentity);
					mCallback.callBackFinished(true, requestIdentity);
				}
			}else {
				mCallback.callBackFailed(requestIdentity);
				mCallback.callBackFinished(false, requestIdentity);
			}
		} else {
		 	// The handler below keeps its own hasError and result, so overlapping getRequest calls
		 	// on the singleton do not overwrite each other's state.
			String mCurrentUrl = ApiHelper.getUrlAddSuffix(requestUrl);
			Logger.e(requestIdentity + "AsyncTaskCallBack getRequest getUrlAddSuffix = " + mCurrentUrl);
			// A new handler is built for each call, so its fields belong to this request only.
			AsynHttpUtil.get(mCurrentUrl, new JsonHttpResponseHandler(){
				private boolean hasError = false;
				private String result = null;

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// The listener gets the response even when it is null; the null check below
					// only affects logging and caching.
					if (mCallback != null) {
						mCallback.callBackSuccess(response, requestIdentity);
					}
					if (response == null) {
						Logger.e("AsynTaskCallBack onSuccess == " + requestIdentity + ",statusCode=" + statusCode + ",response=null");
					} else {
						Logger.e("AsynTaskCallBack onSuccess == " + requestIdentity + ",statusCode=" + statusCode + ",response=" + response.toString());
						// A non-null result is what onFinish treats as success, so a 2xx reply
						// whose JSON body is null still finishes with false.
						result = response.toString();
						if (isCache) {
							try {
								// Only replies whose "code" field is 0 are cached, for a week. Any
								// exception while reading the field is printed and only the
								// caching is skipped.
								if (JsonPacket.getInt("code", response) == 0) {
                                    Logger.e("getRequest cache content requestIdentity = " + requestIdentity);
                                    save(context, requestIdentity, response.toString(), true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					Logger.e("AsynTaskCallBack onFinish == " + requestIdentity + ",isOK=" + (!hasError && result != null));
					if (mCallback == null) {
						return;
					}
					// For example, onSuccess with a body sets result, so the call finishes with
					// true; either onFailure sets hasError and clears result, so it finishes with
					// false.
					if (!hasError && result != null) {
						mCallback.callBackFinished(true, requestIdentity);
					} else { 
						mCallback.callBackFinished(false, requestIdentity);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					failed(statusCode, responseString, throwable);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					failed(statusCode, errorResponse, throwable);
				} 

				/** A failure with either kind of body: the caller is told and onFinish reports false. */
				private void failed(int statusCode, Object response, Throwable throwable) {
					Logger.e("AsynTaskCallBack onFailure == " + requestIdentity + ",statusCode=" + statusCode + ",response=" + response + ",throwable=" + throwable);
					if (mCallback != null) {
						mCallback.callBackFailed(requestIdentity);
					}
					hasError = true;
					result = null;
				}
			});
        }
	}

	/**
	 * Uses the fixed identity "DEFAULT_REQUEST_ID", no cache and no listener, so the only lasting
	 * effect is the web-service status update.
	 */
	public void getHttpRequest(Context context, String requestUrl) {
		getHttpRequest(context, requestUrl, "DEFAULT_REQUEST_ID", false, null);
	}

	/**
	 * Same flow as getRequest, but each listener call is null-checked and successes and failures
	 * also refresh the web-service status.
	 */
	public void getHttpRequest(final Context context, final String requestUrl, final String requestIdentity, final boolean isCache, final SNetworkInterface callBack) {
		if (!NetUtils.isConnected(context)) {
			if(isCache){
				JSONObject jsonObject = read(context, requestIdentity);
				if(jsonObject==null) {
					if (callBack != null) {
						callBack.callBackFailed(requestIdentity);
						callBack.callBackFinished(false, requestIdentity);
					}
				} else {
					if (callBack != null) {
						callBack.callBackSuccess(jsonObject, requestIdentity);
						callBack.callBackFinished(true, requestIdentity);
					}
				}
			}else {
				if (callBack != null) {
					callBack.callBackFailed(requestIdentity);
					callBack.callBackFinished(false, requestIdentity);
				}
			}

		} else {
			// One-element arrays keep this state per call and let the anonymous handler change it
			// from inside.
			final boolean[] mHasError = {false};
			final String[] mResult= {null};
			AsynHttpUtil.get(ApiHelper.getUrlAddSuffix(requestUrl), new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (callBack != null) {
						callBack.callBackSuccess(response, requestIdentity);
					}
					if (response == null) {
						Logger.e("getHttpRequest onSuccess == " + requestIdentity + ",statusCode=" + statusCode + ",response=null");
					} else {
						Logger.e("getHttpRequest onSuccess == " + requestIdentity + ",statusCode=" + statusCode + ",response=" + response.toString());
						mResult[0] = response.toString();
						if (isCache) {
							try {
								if (JsonPacket.getInt("code", response) == 0) {
									save(context, requestIdentity, response.toString(), true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Any successful GET resets the service status to running with an empty tip.
					getWebServiceStopState(200, null);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					Logger.e("getHttpRequest onFinish == " + requestIdentity + ",isOK=" + (!mHasError[0] && mResult[0] != null));
					// The same rule as getRequest: true only when a non-null body arrived and no
					// failure ran.
					if (!mHasError[0] && mResult[0] != null) {
						if (callBack != null) {
							callBack.callBackFinished(true, requestIdentity);
						}
					} else {
						if (callBack != null) {
							callBack.callBackFinished(false, requestIdentity);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if(errorResponse != null){
						Logger.e("getHttpRequest onFailure == " + requestIdentity + ", errorResponse" + errorResponse.toString());
					}
					Logger.e("getHttpRequest onFailure == " +requestIdentity + ",statusCode=" + statusCode + ",throwable=" + throwable);
					// JSON error bodies are passed on so that a 502 can carry the server's
					// message; the string-body overload passes null.
					failed(statusCode, errorResponse);
				} 

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Logger.e("getHttpRequest onFailure == " +requestIdentity + ",statusCode=" + statusCode + ",response=" + responseString + ",throwable=" + throwable);
					failed(statusCode, null);
				}

				/** A failure with either kind of body: the caller is told and onFinish reports false. */
				private void failed(int statusCode, JSONObject errorResponse) {
					getWebServiceStopState(statusCode, errorResponse);
					if (callBack != null) {
						callBack.callBackFailed(requestIdentity);
					}
					mHasError[0] = true;
					mResult[0] = null;
				}
			});
		}
	}

	/**
	 * Only a 502 whose JSON body has a non-empty "msg" marks the service as stopped and stores
	 * that text as the tip. For example, 502 with a non-empty msg sets STATUS false and TIPS to
	 * that text; 502 with no body or no msg, and any other code, set STATUS true and TIPS to "".
	 */
	private void getWebServiceStopState(int statusCode, JSONObject errorResponse) {
		if (statusCode == 502) {
			if (errorResponse == null) {
				webServiceSuccess();
			} else {
				String msg = getResultMsg(errorResponse.toString());
				if (CommonUtils.isEmpty(msg)) {
					webServiceSuccess();
				} else {
					webServiceFailed(msg);
				}
			}
		} else {
			webServiceSuccess();
		}
	}

	/**
	 * Returns "" for null, empty or unparsable input; otherwise it returns whatever
	 * JsonPacket.getStringNull gives for "msg". The finally block requests garbage collection on
	 * every call, including the early return.
	 */
	public String getResultMsg(String res) {
		try {
			if (res == null || res.equals("")) {
				return "";
			}
			JSONObject jsonObject = new JSONObject(res);
			String msg = JsonPacket.getStringNull("msg", jsonObject);
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		return "";
	}

	/**
	 * Both flags are static fields of MyApplication, so the last reply from any request decides
	 * them.
	 */
	private void webServiceSuccess() {
		MyApplication.WEBSERVICE_STATUS = true;
		MyApplication.WEBSERVICE_TIPS = "";
	}

	private void webServiceFailed(String tips) {
		MyApplication.WEBSERVICE_STATUS = false;
		MyApplication.WEBSERVICE_TIPS = tips;
	}

	public void postHttpRequest(final Context context, final String requestUrl, StringEntity stringEntity, final String requestIdentity) {
		postHttpRequest(context, requestUrl, stringEntity, requestIdentity, null);
	}

	/**
	 * Posts stringEntity as "application/json". Offline, only callBackFailed runs and no finished
	 * call follows.
	 */
	public void postHttpRequest(final Context context, final String mRequestUrl, StringEntity stringEntity, final String requestIdentity, final SNetworkInterface callBack) {
		if (!NetUtils.isConnected(context)) {
			if(callBack != null) {
				callBack.callBackFailed(requestIdentity);
			}
		} else { 
			final String newRequestUrl = ApiHelper.getUrlAddSuffix(mRequestUrl);
			// Starts as true, so onFinish reports false unless onSuccess ran first.
			final boolean[] mHasError = {true};
			AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onCancel() {
					super.onCancel();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					Logger.e("postHttpRequest onFinish == " + requestIdentity + ",isOK=" + (mHasError[0] ? false : true));
					if (callBack != null) {
						callBack.callBackFinished(mHasError[0] ? false : true, requestIdentity);
					}
				}

				@Override
				public void onSuccess(final int statusCode, Header[] headers, final byte[] response) {
					Logger.e("postHttpRequest onSuccess == " + requestIdentity + ",statusCode=" + statusCode + ",response=" + response);
					mHasError[0] = false;
					// A 204 has no body to parse, so callBackSuccess is never called for it,
					// although finished(true) still is.
					if (statusCode == 204) {
						Logger.v("request success, no content!");
					} else {
						// Parses the raw bytes and hands the result back through postRunnable.
						// Only a JSONObject reaches callBackSuccess; arrays are ignored and
						// strings are only logged.
						Runnable parser = new Runnable() {
							public void run() {
								try {
									final Object jsonResponse = JsonPacket.parseResponse(response);
									Runnable o = new Runnable() {
										public void run() {
											if (jsonResponse == null) {
												Logger.i("postHttpRequest11 onSuccess == " + requestIdentity);
											} else {
												if (jsonResponse instanceof JSONObject) { // 如果是JSONObject
													Logger.i("postHttpRequest22 onSuccess == " + requestIdentity +",JSONObject=" + jsonResponse);
													if (callBack != null) {
														callBack.callBackSuccess((JSONObject) jsonResponse, requestIdentity);
													}
												} else if (jsonResponse instanceof JSONArray) { // 如果是JSONArray
												} else if (jsonResponse instanceof String) { // 如果是String
													Logger.e("postHttpRequest onSuccess == " + requestIdentity + ",String=" + jsonResponse);
												}
											}
										}
									};
									postRunnable(o);
								} catch (JSONException e) {
									Runnable o = new Runnable() {
										public void run() {
										}
									};
									postRunnable(o);
								}
							}
						};
						// Parsing moves to a new thread unless the handler runs synchronously or
						// on the pool thread. In that case callBackSuccess can arrive after
						// onFinish has already reported finished.
						if (!getUseSynchronousMode() && !getUsePoolThread()) {
							new Thread(parser).start();
						} else {
							parser.run();
						}
					}
					// Done here, on the callback thread, regardless of how parsing turns out.
					getWebServiceStopState(200, null);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, final byte[] responseBody, final Throwable error) {
					Logger.e("postHttpRequest onFailure == " + requestIdentity + ",statusCode=" + statusCode + ",response=" + error);
					// The failure is reported at once; the body is parsed only to read the service
					// status.
					mHasError[0] = true;
					if (callBack != null) {
						callBack.callBackFailed(requestIdentity);
					}
					if (responseBody != null) {
						final int finalstatusCode = statusCode;
						Runnable parser = new Runnable() {
							public void run() {
								try {
									final Object jsonResponse = JsonPacket.parseResponse(responseBody);
									Runnable o = new Runnable() {
										public void run() {
											if (jsonResponse == null) {
											} else {
												// Only a JSONObject body, checked with the original
												// status code, can switch the service to stopped.
												if (jsonResponse instanceof JSONObject) {
													// 如果是JSONObject
													getWebServiceStopState(finalstatusCode, (JSONObject) jsonResponse);
												} else if (jsonResponse instanceof JSONArray) {
													// 如果是JSONArray
												} else if (jsonResponse instanceof String) {
													// 如果是String
												}
											}
										}
									};
									postRunnable(o);
								} catch (JSONException e) {
									Runnable o = new Runnable() {
										public void run() {
										}
									};
									postRunnable(o);
								}
							}
						};
						if (!getUseSynchronousMode() && !getUsePoolThread()) {
							new Thread(parser).start();
						} else {
							parser.run();
						}
					} else {
						// Without a body the service status is left as it was.
						Logger.v("response body is null, calling onFailure(Throwable, JSONObject)");
					}
				}
			};
			// Tagging with the identity lets cancelSigleRequest cancel this request later.
			httpResponseHandler.setTag("" + requestIdentity);
			Logger.e("HTTP REQUEST POST Request Url == " + newRequestUrl);
			AsynHttpUtil.post(context, newRequestUrl, stringEntity, "application/json", httpResponseHandler);
		}
	}

	/**
	 * Cancels only the requests tagged with this value, which for POSTs is their requestIdentity.
	 */
	public void cancelSigleRequest(String TAG) {
		AsynHttpUtil.cancelRequestsByTAG(TAG);
	}

	public void cancleAllRequestS(boolean mayInterruptIfRunning) {
		AsynHttpUtil.cancelAllRequests(mayInterruptIfRunning);
	}

	/**
	 * Built once from the first context given; contexts passed later are not used to build the
	 * cache.
	 */
	private ACache getACache(Context context) {
		if (mCache == null) {
			mCache = ACache.get(context);
		}
		return mCache;
	}

	/**
	 * An empty tag saves nothing. isSetting keeps the entry for 604800 s (7 × 24 × 3600);
	 * otherwise it is stored with no time argument.
	 */
	public void save(Context context, String tag, String jsonString, boolean isSetting) {
		if (!CommonUtils.isEmpty(tag)) {
			if(isSetting){
				getACache(context).put(tag, jsonString, 604800);// 缓存一个礼拜
			}else{
                getACache(context).put(tag, jsonString);
            }
		}
	}

    /**
     * Returns null when the cache has no JSON object for the tag.
     */
    public JSONObject read(Context context, String tag) {
        JSONObject mJsonObject = getACache(context).getAsJSONObject(tag);
		if (mJsonObject == null) {
			return null;
		}
		return mJsonObject;
	}

    public String readString(Context context, String tag) {
        String mResult = getACache(context).getAsString(tag);
		if (mResult == null) {
			return null;
		}
		return mResult;
	}

	/**
	 * Removes the entry only when it reads back as a JSON object; other entries under the tag
	 * stay.
	 */
	public void clearCacheJsonData(Context context, String tag){
        JSONObject jsonObject = read(context,tag);
		if(jsonObject!=null){
			getACache(context).remove(tag);
		}
	}

	public void clear(Context context) {
		getACache(context).clear();
	}

	/**
	 * Replaces any earlier listener: every getRequest caller shares this one, and
	 * unregisterCallback silences online replies still pending.
	 */
	public void registerCallback(SNetworkInterface sNetWorkInterface) {
		mCallback = sNetWorkInterface;
	}

	public void unregisterCallback() {
		mCallback = null;
	}
}
