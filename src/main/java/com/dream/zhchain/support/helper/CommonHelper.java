/*
 * Centralizes the app's calls to its HTTP API. Each method checks network, login and context as it
 * needs, builds a URL from ApiHelper.getUrl, usually with the LoginHelper access token as a path
 * segment and query parameters after it, and hands the request to the shared AsyncTaskCallBack. A
 * request goes out either as a GET through requestUrl or as a POST with a JSON StringEntity. Calls
 * whose result nobody needs use the three-argument requestUrl, whose callback only logs. Callers
 * that want results pass an SNetworkInterface, or a SecondCallback that DataCallback adapts by
 * inspecting the server's result code. Persistent values such as the cached balance, wallet id,
 * install flag and last heartbeat time live in SPUtils.
 */
package com.dream.zhchain.support.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DeviceUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.appinterface.SecondCallback;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.ImageDownloadPopupWindow;
import com.dream.zhchain.common.widget.dialog.ActionSheetDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * 所有请求接口的地方可以统一处理需要的逻辑会方便很多
 *
 */

public class CommonHelper {

    /**
     * Created lazily on the first getInstance call and reused afterwards. The helper has no other
     * fields, so each instance method works only from its arguments, SPUtils and the shared login
     * and HTTP objects.
     */
    private static CommonHelper mInstance = null;
    private   CommonHelper(){

    }

    /**
     * Returns the shared helper, creating it on first use. showPermissonDialog is static and needs
     * no instance.
     */
    public static CommonHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CommonHelper();
        }
        return mInstance;
    }

    /**
     * 显示是否要开启某项权限的dialog
     * @param context
     * @param tips
     * @param request
     */
    public static AlertDialog showPermissonDialog(final Activity context, final String tips, final PermissionRequest request) {
        // OK proceeds with the permission request and Cancel cancels it. Dismissing the dialog
        // with back or an outside touch calls neither; the shown dialog is returned so a caller
        // can handle that.
        return new AlertDialog.Builder(context).setMessage(tips).setPositiveButton(UIUtils.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        }).setNegativeButton(UIUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).show();
    }

    /**
     * 没有网络时提示并返回false
     * @return
     */
    public boolean isNoNetClick() {
        // Starts as allowed and is cleared only when the connectivity check fails, after the
        // network-unavailable toast is shown, so a click handler can guard its work with if
        // (isNoNetClick()).
        boolean canClick = true;
        if(!NetUtils.isConnected(UIUtils.getContext())) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            canClick = false;
        }
        return canClick;
    }


    /**
     * 概述 : 删除我自己的发表内容
     * 接口: amusezh/app/v1.1/crawler/home/deleteMyWork/{access_token}
     * 参数：id=12321312&type=1
     * 不需要处理返回的数据
     */
    public void deleteMyWork(Context context, long id, int type) {
        // Does nothing, silently, when context is null or the stored access token is empty,
        // because the token forms a path segment of the delete URL.
        if(context != null) {
            String mUserToken = LoginHelper.getInstance().getAccessTokenValue(context);
            if(!CommonUtils.isEmpty(mUserToken)) {

                // Example: id 42 and type 1 give .../deleteMyWork/<token>?id=42&type=1 with
                // request id deleteMyWork42. The three-argument requestUrl only logs the response.
                String mUrl = ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/deleteMyWork/") +
                        mUserToken + "?id=" + id + "&type=" + type;
                Logger.e("CommonHelper------deleteMyWork url = " + mUrl);
                String requestId = "deleteMyWork" + id;
                requestUrl(context, mUrl, requestId);
            }
        }
    }

    /**
     * 发表评论，type和commentId都传0
     * @param context
     * @param requestId
     * @param networkInterface
     * @param mMicroHeadlineId
     * @param tagsId 大于0时作为dtypeId传递
     * @param comments 输入的评论内容
     */
    public boolean addComment(Context context, final String requestId, final SNetworkInterface networkInterface,
                              long mMicroHeadlineId, int tagsId, String comments) {
        // Delegates with type 0 and commentId 0 and passes tagsId on as dtypeId, so a tagsId of 0
        // or less leaves the dtypeId parameter out entirely.
        return addComment(context, requestId, networkInterface, 0, mMicroHeadlineId, tagsId, comments, 0L);
    }

    /**
     * 发表评论或回复
     * @param commentId 回复的评论id
     * @param comments 输入的评论内容
     */
    public boolean addComment(Context context, final String requestId, final SNetworkInterface networkInterface, int type,
                              long mMicroHeadlineId, int dtypeId, String comments, long commentId) {
        // userId is read on each call and sent twice, as userId and as Sid, and the device IMEI
        // goes in as Imei, so the URL always reflects the user currently stored in SPUtils.
        int userId = SPUtils.getUserID(context);
        String token = LoginHelper.getInstance().getAccessTokenValue(context);
        String deviceId = DeviceUtils.getIMEI(context);
        String dTypeSuffix = "";
        // Only positive ids produce the suffix: dtypeId 5 appends &dtypeId=5, while 0 or -1 append
        // nothing.
        if(dtypeId > 0) {
            dTypeSuffix = "&dtypeId=" + dtypeId;
        }
        String requestUrl = ApiHelper.getUrl("app/v1.1/appComment/add/") +
                token + "?userId=" + userId + "&nmsId=" + mMicroHeadlineId + "&type=" + type +
                "&commentId=" + commentId + "&Imei=" + deviceId + "&Sid=" + userId + dTypeSuffix;
        Logger.e("CommonHelper addComment  url = " + requestUrl);
        try {
            // The comment text travels in a JSON body rather than the query string, so JSONObject
            // escapes quotes and other special characters and the text needs no URL encoding.
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("content", comments);
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            Logger.e("Common NewsDetail send comments mJsonObject = " + mJsonObject.toString());
            AsyncTaskCallBack.getInstance().postHttpRequest(context, requestUrl, mStringEntity, requestId, networkInterface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when building or posting threw, because that exception is caught
        // above; the value only says the attempt was made.
        return true;
    }

    /**
     * 删除自己的评论
     * @param id
     */
    public void deleteMyComment(Context context, long id, int type) {
        // Boxes the id so it can use the Object-typed overload. Null request id and interface
        // select the default id deleteMyComment<id> and the logging-only GET.
        deleteMyComment(context, Long.valueOf(id), type, null, null);
    }

    /**
     * id is typed Object and joined by string concatenation, so a Long or a String both work; a
     * Long 42 yields ?putPermlink=42. Null context or an empty token skips the call.
     */
    public void deleteMyComment(Context context, Object id, int type, String requestId, SNetworkInterface networkInterface) {
        if(context != null) {
            String mUserToken = LoginHelper.getInstance().getAccessTokenValue(context);
            if(!CommonUtils.isEmpty(mUserToken)) {

                String mUrl = ApiHelper.getUrl("amusezh/app/v1.1/usercommentreply/deletecomments/") +
                        mUserToken + "?putPermlink=" + id;
                Logger.e("CommonHelper------deleteMyComment url = " + mUrl);
                // A request id supplied by the caller is kept, so the caller's own
                // SNetworkInterface can tell this deletion apart from others.
                if(requestId == null) {
                    requestId = "deleteMyComment" + id;
                }
                // Without an interface the outcome is only logged; with one, the caller receives
                // the JSON response under the chosen request id.
                if(networkInterface == null) {
                    requestUrl(context, mUrl, requestId);
                } else {
                    requestUrl(context, mUrl, requestId, networkInterface);
                }
            }
        }
    }


    /**
     * 删除自己的转发
     * @param id
     */
    public void deleteMyForward(Context context, long id) {
        // Uses the same guards as deleteMyWork, so a null context or empty token sends nothing.
        // Example: id 9 gives ?id=9 and request id deleteMyForward9.
        if(context != null) {
            String mUserToken = LoginHelper.getInstance().getAccessTokenValue(context);
            if(!CommonUtils.isEmpty(mUserToken)) {

                String mUrl = ApiHelper.getUrl("amusezh/app/v1.1/userhome/deleteForward/") +
                        mUserToken + "?id=" + id;
                Logger.e("CommonHelper------deleteMyForward url = " + mUrl);
                String requestId = "deleteMyForward" + id;
                requestUrl(context, mUrl, requestId);
            }
        }
    }

    /**
     * 删除自己的回复
     * @param id
     */
    public void deleteMyReply(Context context, Object id, String requestId, SNetworkInterface networkInterface) {
        if(context != null) {
            String mUserToken = LoginHelper.getInstance().getAccessTokenValue(context);
            if(!CommonUtils.isEmpty(mUserToken)) {

                // Mirrors deleteMyComment but targets the deletereplys path and defaults the
                // request id to deleteMyReply<id>. No overload fills in the nulls here, so callers
                // pass null themselves to get the defaults.
                String mUrl = ApiHelper.getUrl("amusezh/app/v1.1/usercommentreply/deletereplys/") +
                        mUserToken + "?putPermlink=" + id;
                Logger.e("CommonHelper------deleteMyReply url = " + mUrl);
                if(requestId == null) {
                    requestId = "deleteMyReply" + id;
                }
                if(networkInterface == null) {
                    requestUrl(context, mUrl, requestId);
                } else {
                    requestUrl(context, mUrl, requestId, networkInterface);
                }
            }
        }
    }



    /**
     * 不需要处理返回的数据
     * 广告统计接口，传递adId和guId
     */

    public void advertRequest(Context context, long id) {
        if(context != null) {
            // No access token is used here: the ad is named by adId and the device by the GUID
            // from SPUtils, so no login check runs before posting.
            String mUrl = ApiHelper.getUrl("amusezh/app/v1.1/advertisement/addlog");
            Logger.e("CommonHelper------advertRequest url = " + mUrl);
            String requestId = "advertStatis" + id;
            try {
                String guid = SPUtils.getUserGUID(context);
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("adId", id);
                mJsonObject.put("guId", guid);
                StringEntity mStringEntity = new StringEntity(mJsonObject.toString());
                Logger.e("CommonHelper------advertRequest mJsonObject = " + mJsonObject.toString());
                // The four-argument postHttpRequest takes no callback, so this helper never sees
                // the response; any exception is printed and dropped.
                AsyncTaskCallBack.getInstance().postHttpRequest(context, mUrl, mStringEntity, requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微头条点赞，直接返回按钮状态
     * @param mMicroBean
     */
    public boolean addPraiseRequest(Context context, MiniVuiItemBean mMicroBean) {
        // Checks run in order: network, then login, then context. The first two failures show
        // their own toast, a null context fails silently, and only when all three pass does the
        // method return true.
        boolean isRequestNet = false;
        if(!NetUtils.hasNetwork()) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
        } else if(!SPUtils.isLogin(context)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.not_logged_in));
        } else if(context != null) {
            long id = mMicroBean.getId();
            int type = mMicroBean.getPublishType();
            // publishType 0 takes the fixed value, and any other publishType falls back to the
            // bean's own type. Example: publishType 1 with bean type 3 gives 3.
            if(type == 0) {
                type = 2;// 文章点赞的type传2
            }else {
                type = mMicroBean.getType();
            }
            Logger.e("微头条点赞 -- id = " + id + ",type = " + type);

            isRequestNet = true;
        }
        return isRequestNet;
    }


    /**
     * 概述 ：举报
     * 接口：amusezh/app/v1.1/userhome/addReport/{access_token}
     * 参数：{"type", "reportReason", "nmsId", "userId"}
     *  @param context
     * @param type  举报类型
     *  @param id    举报主体id
     * @param userId
     */
    public void showReportPop(final Context context, final int type, final long id, final int userId) {

        // Shows a one-entry popup labelled with the report string. Choosing that entry opens an
        // action sheet of four reasons, and each reason calls addReportRequest with the type, id
        // and userId captured from this call.
        new ImageDownloadPopupWindow(context, UIUtils.getString(R.string.comments_pop_report), 0,
                new ImageDownloadPopupWindow.SaveSelectedListener() {
                    @Override
                    public void onSaveLinstener() {
                        // The sheet can be closed with back or an outside touch; only an item
                        // click calls addReportRequest, so closing it sends no report.
                        new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem(UIUtils.getString(R.string.report_reason1), ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // Each item sends the same string it displays, so
                                                // reportReason matches the label the user chose.
                                                addReportRequest(context, UIUtils.getString(R.string.report_reason1), type, id, userId);
                                            }
                                        })
                                .addSheetItem(UIUtils.getString(R.string.report_reason2), ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                addReportRequest(context, UIUtils.getString(R.string.report_reason2), type, id, userId);
                                            }
                                        })
                                .addSheetItem(UIUtils.getString(R.string.report_reason3), ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                addReportRequest(context, UIUtils.getString(R.string.report_reason3), type, id, userId);
                                            }
                                        })
                                .addSheetItem(UIUtils.getString(R.string.report_reason4), ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                addReportRequest(context, UIUtils.getString(R.string.report_reason4), type, id, userId);
                                            }
                                        })
                                .show();
                    }
                });
    }


    public void addReportRequest(Context context, MiniVuiItemBean item) {
        Integer publishType = item.getPublishType();
        int type;
        // Maps the item to a report type: publishType 0 gives 2, otherwise bean type 2 gives 3 and
        // any other bean type gives 1. A null publishType takes the else branch, so publishType
        // null with type 2 yields 3.
        if(publishType != null && publishType.intValue() == 0) {
            type = 2;
        } else {
            if(item.getType() != 2) {
                type = 1;
            } else {
                type = 3;
            }
        }
        // Opens the report popup instead of posting directly; the request is sent only after the
        // user picks a reason.
        showReportPop(context, type, item.getId(), item.getUserId());
    }

    /**
     * Guards match addPraiseRequest: no network or no login shows a toast and returns false, and a
     * null context returns false with no toast.
     */
    public boolean addReportRequest(Context context, String content, int type, long nmsId, int user) {

        boolean isReported = false;
        if(!NetUtils.hasNetwork()) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
        } else if(!SPUtils.isLogin(context)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.not_logged_in));
        } else if(context != null) {

            // A null reason becomes an empty string so the body always carries a reportReason key;
            // JSONObject.put with a null value would remove the key instead.
            if(content == null) {
                content = "";
            }
            String token = LoginHelper.getInstance().getAccessTokenValue(context);
            // The token is appended without its own emptiness check; the login check above is the
            // only guard before it.
            String reportUrl = ApiHelper.getUrl("amusezh/app/v1.1/userhome/addReport/") + token;
            // The request id is addReportRequest followed by the target id (nmsId 88 gives
            // addReportRequest88), and no callback is registered for the response.
            String requestId = "addReportRequest" + nmsId;
            try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("reportReason", content);
            mJsonObject.put("type", type);
            mJsonObject.put("nmsId", nmsId);
            mJsonObject.put("userId", user);

            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            Logger.e(reportUrl + "=" + "\nCommonHelper------addReportRequest mJsonObject = " + mJsonObject.toString());
            AsyncTaskCallBack.getInstance().postHttpRequest(context, reportUrl, mStringEntity, requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 不判断请求结果，直接提示举报成功
            AppToast.showCustomToast(UIUtils.getString(R.string.report_success));
            isReported = true;
        }
        return isReported;
    }


    /**
     * Uses the fixed request id updateUserInfo. Callers that must tell several updates apart can
     * pass their own id to the six-argument overload.
     */
    public void updateUserInfo(Context context, String nickname, String describe, String headImgUrl, SNetworkInterface networkInterface) {
        String requestId = "updateUserInfo";
        updateUserInfo(context, nickname, describe, headImgUrl, requestId, networkInterface);
    }

    /**
     * 概述  个人中心修改用户个人信息的接口
     * URL	app/v1.1/user/updateinformation/{accesstoken}
     * 参数	{"userId", "nickName", "desribe", "headImgurl"}，空值不传
     * @param context
     * @param nickname
     * @param describe
     * @param headImgUrl
     * @param networkInterface
     */
    public void updateUserInfo(Context context, String nickname, String describe, String headImgUrl, String requestId, SNetworkInterface networkInterface) {
        if(context != null) {

            String accessToken = LoginHelper.getInstance().getAccessTokenValue(context);
            // userId is always put in the body, so even when every optional field is empty the
            // request is still sent, carrying only userId.
            int userId = SPUtils.getUserID(context);
            String requestUrl = ApiHelper.getUrl("app/v1.1/user/updateinformation/") + accessToken;
            Logger.e("CommonHelper------updateUserInfo url = " + requestUrl);
            // A null or empty id falls back to updateUserInfo, the same id the short overload
            // uses.
            if(CommonUtils.isEmpty(requestId)) {
                requestId = "updateUserInfo";
            }
            try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("userId", userId);
            // Each optional field is added only when non-empty, under the key exactly as written.
            // Example: only a nickname gives a body with just userId and nickName.
            if(!CommonUtils.isEmpty(nickname)) {
                mJsonObject.put("nickName", nickname);
            }
            if(!CommonUtils.isEmpty(describe)) {
                mJsonObject.put("desribe", describe);
            }
            if(!CommonUtils.isEmpty(headImgUrl)) {
                mJsonObject.put("headImgurl", headImgUrl);
            }

            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            Logger.e("CommonHelper------updateUserInfo mJsonObject = " + mJsonObject.toString());
            AsyncTaskCallBack.getInstance().postHttpRequest(context, requestUrl, mStringEntity, requestId, networkInterface);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微头条文章阅读量加一
     * {url}/amusezh/app/v1.1/microheadline/readincrease
     * 参数:?type=1,nmsId=100,userId=100
     * 返回值：默认返回值即可
     */
    public boolean addReadCountRequest(Context context, MiniVuiItemBean item) {
        Integer publishType = item.getPublishType();
        int type;
        long nmsId;
        // publishType 0 counts as type 2. Otherwise, including a null publishType, any bean type
        // other than 2 counts as type 1. Both cases use the item's id as nmsId.
        if(publishType != null && publishType.intValue() == 0) {
            type = 2;
            nmsId = item.getId();
        } else {
            if(item.getType() != 2) {
                type = 1;
                nmsId = item.getId();
            } else {
                // Bean type 2 gets -1 for both values. That fails the non-negative check in the
                // overload below, so it returns false and sends nothing.
                type = -1;
                nmsId = -1;
            }
        }
        return addReadCountRequest(context, type, nmsId);

    }


    public boolean addReadCountRequest(Context context, int type, long nmsId) {

        boolean isRequestNet = false;
        // All four conditions must hold. A negative type or nmsId, no network, or a null context
        // returns false with no toast, unlike the user-triggered methods above.
        if(type >= 0 && nmsId >= 0 && NetUtils.hasNetwork() && context != null) {
            // SPUtils returns the user fragment already prefixed with &userId=, and it is appended
            // last.
            String userId = SPUtils.getUserIdSuffix(context, "&userId=");
            String countUrl = ApiHelper.getUrl("amusezh/app/v1.1/microheadline/readincrease") +
                    "?type=" + type + "&nmsId=" + nmsId + userId;
            Logger.e("CommonHelper------addReadCountRequest url = " + countUrl);
            // Example: type 2 and nmsId 55 give ...readincrease?type=2&nmsId=55 plus the user
            // fragment, with request id 2addReadCountRequest55.
            String requestId = type + "addReadCountRequest" + nmsId;
            requestUrl(context, countUrl, requestId);
            isRequestNet = true;
        }
        return isRequestNet;
    }

    /**
     * 获取我的总余额
     * @param context
     */
    public void getBalance(Context context, SNetworkInterface networkInterface) {
        if(context != null) {
            String accessToken = LoginHelper.getInstance().getAccessTokenValue(context);
            String requestUrl = ApiHelper.getUrl("app/v1.1/getSteemjBalance/blockchain/") + accessToken;
            Logger.e("CommonHelper------getBalance url = " + requestUrl);
            String requestId = "getBalance";
            // With no caller interface, a default callback caches the result in SPUtils. With a
            // caller interface, the caller gets the raw response and nothing is cached here.
            if(networkInterface == null) {
                requestUrl(context, requestUrl, requestId, new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {

                        // A code of 0 is treated as success; any other code leaves the cached
                        // values as they were.
                        int type = CommonJson.instance(context).getCode(jsonObject.toString());
                        if (type == 0) {
                            // Parse errors are printed and dropped, so a malformed data object
                            // also leaves the cache unchanged.
                            try {
                                JSONObject mDataBean = JsonPacket.getJSONObject("data", jsonObject);
                                String amount = JsonPacket.getString("amount", mDataBean);
                                String walletId = JsonPacket.getString("walletId", mDataBean);
                                // An empty amount or walletId is skipped, so a partial response
                                // never blanks a value already cached under account_balance_key or
                                // account_wallet_id_key.
                                if(!CommonUtils.isEmpty(amount)) {
                                    SPUtils.put(context, "account_balance_key", amount);
                                }
                                if(!CommonUtils.isEmpty(walletId)) {
                                    SPUtils.put(context, "account_wallet_id_key", walletId);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {

                    }

                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {

                    }
                });
            } else {
                requestUrl(context, requestUrl, requestId, networkInterface);
            }

        }
    }



    /**
     * 转账
     * URL app/v1.1/steemTransfer/blockchain/{access_token}
     * 参数：{"toName", "amount", "password"}
     */
    public void getTransferMoney(Context context, String name, double amount, String password, SNetworkInterface networkInterface) {
        if(context != null) {
            String accessToken = LoginHelper.getInstance().getAccessTokenValue(context);
            String requestUrl = ApiHelper.getUrl("app/v1.1/steemTransfer/blockchain/") + accessToken;
            Logger.e("CommonHelper------getBalance url = " + requestUrl);
            String requestId = "transferMoney";
            try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("toName", name);
            // amount is put as a JSON number, so 1.5 is sent as 1.5 and not as a string. toName
            // and password travel in the same body.
            mJsonObject.put("amount", amount);
            mJsonObject.put("password", password);
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            // 不输出密码
            Logger.e("CommonHelper------advertRequest toName = " + name + ", amount = " + amount);
            // The caller's interface receives the response under request id transferMoney. If
            // building the body throws, postHttpRequest is never reached and the exception is only
            // printed.
            AsyncTaskCallBack.getInstance().postHttpRequest(context, requestUrl, mStringEntity, requestId, networkInterface);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 一键提取
     * URL	amusezh/app/v1.1/user/withdraw/{access_token}
     */
    public void allRewardRequest(Context context, SNetworkInterface networkInterface) {
        // A plain GET with no body. The access token in the path is the only user identification,
        // and the response goes to the caller's interface under allRewardRequestId.
        if(context != null) {
            String accessToken = LoginHelper.getInstance().getAccessTokenValue(context);
            String requestUrl = ApiHelper.getUrl( "amusezh/app/v1.1/user/withdraw/") + accessToken;
            Logger.e("CommonHelper------allRewardRequest url = " + requestUrl);
            String requestId = "allRewardRequestId";
            requestUrl(context, requestUrl, requestId, networkInterface);
        }
    }



    /**
     * 关注用户
     * @return
     * @apiurl app/v1.1/steem/steemFollowUser/{access_token}?userId={userId}&toUserId={toUserId}
     */
    public boolean followUser(Context context, int toUserId, SecondCallback callback) {
        int userId;
        boolean isRequestNet = false;
        if(context != null) {
            // Order of checks: null context returns false silently, no network shows a toast, a
            // toUserId of 0 or less returns false silently, and a logged-out user gets the
            // not-logged-in toast. True is returned only after the GET is handed off.
            if (!NetUtils.isConnected()) {
                AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            } else {
                if (toUserId > 0) {
                    if (!SPUtils.isLogin(context)) {
                        AppToast.showCustomToast(UIUtils.getString(R.string.not_logged_in));
                    } else {
                        userId = SPUtils.getUserID(context);
                        String accessToken = LoginHelper.getInstance().getAccessTokenValue(context);

                        String followUrl = ApiHelper.getUrl("app/v1.1/steem/steemFollowUser/") +
                                accessToken + "?userId=" + userId + "&toUserId=" + toUserId;
                        Logger.e("Add follow url == " + followUrl);
                        String requestId = "followUserRequestId_" + toUserId;
                        // DataCallback turns the raw JSON into a success or a failure message for
                        // the SecondCallback. The request id includes the target, so toUserId 15
                        // gives followUserRequestId_15.
                        requestUrl(context, followUrl, requestId, new DataCallback(context, callback));
                        isRequestNet = true;
                    }
                }
            }
        }
        return isRequestNet;
    }
    /**
     * 取消关注
     * @return
     * @apiurl  app/v1.1/steem/unFlowring/{access_token}?userId={userId}&toUserId={toUserId}
     */
    public boolean cancelFollowUser(Context context, int toUserId, SecondCallback callback) {
        int userId;
        boolean isRequestNet = false;
        // Same guard order and return rule as followUser, but it calls the unFlowring path and
        // uses request id unfollowUserRequestId_<toUserId>.
        if(context != null) {
            if (!NetUtils.isConnected()) {
                AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            } else {
                if (toUserId > 0) {
                    if (!SPUtils.isLogin(context)) {
                        AppToast.showCustomToast(UIUtils.getString(R.string.not_logged_in));
                    } else {
                        userId = SPUtils.getUserID(context);
                        String accessToken = LoginHelper.getInstance().getAccessTokenValue(context);

                        String followUrl = ApiHelper.getUrl("app/v1.1/steem/unFlowring/") +
                                accessToken + "?userId=" + userId + "&toUserId=" + toUserId;
                        String requestId = "unfollowUserRequestId_" + toUserId;
                        requestUrl(context, followUrl, requestId, new DataCallback(context, callback));
                        isRequestNet = true;
                    }
                }
            }
        }
        return isRequestNet;
    }

    /**
     * 文章点赞转发收藏浏览
     *
     * @param mId 文章id
     * @param type 操作类型，作为typeId传递
     */
    public void ArticlePraiseAndStep(Context context, long mId, int type, int dtypeId, String requestId, SNetworkInterface callback) {
        // Only connectivity is checked. Context, login and token are passed straight to SPUtils,
        // LoginHelper and DeviceUtils, so the caller must supply a usable context.
        if (!NetUtils.isConnected()) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
        } else {
            int userId = SPUtils.getUserID(context);
            String token = LoginHelper.getInstance().getAccessTokenValue(context);
            String imei = DeviceUtils.getIMEI(context);
            String typeIdSuffix = "";
            if(dtypeId > 0) {
                typeIdSuffix = "&dtypeId=" + dtypeId;
            }
            // type becomes typeId, and a positive dtypeId adds &dtypeId=. Example: mId 7, type 1,
            // dtypeId 0 give ...?nmsId=7&userId=<id>&Imei=<imei>&Sid=<id>&typeId=1.
            String url = ApiHelper.getUrl("app/v1.1/appDocument/action/") + token + "?nmsId=" + mId + "&userId=" + userId +
                    "&Imei=" + imei + "&Sid=" + userId + "&typeId=" + type + typeIdSuffix;

            Logger.i("CommonHelper ArticlePraiseAndStep  url = " + url);
            try {
                // Sent as a POST with a null entity, so all data travels in the query string. The
                // caller's request id and interface receive the response.
                AsyncTaskCallBack.getInstance().postHttpRequest(context, url, null, requestId, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 评论点赞反对
     * @param context
     * @param id
     * @param type
     */
    public void CommentPraiseAndStep(Context context, long id, int type) {
        if(context != null) {
            if (!NetUtils.isConnected()) {
                AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            } else {

                int userId = SPUtils.getUserID(context);
                String token = LoginHelper.getInstance().getAccessTokenValue(context);
                String imei = DeviceUtils.getIMEI(context);
                String url = ApiHelper.getUrl("app/v1.1/appComment/action/") + token + "?commentId=" + id + "&userId=" + userId +
                        "&Imei=" + imei + "&Sid=" + userId + "&typeId=" + type;

                Logger.i("CommonHelper ArticlePraiseAndStep vote url = " + url);
                // Example: comment 12 with type 1 gives request id 12CommentPAS1, so different
                // actions on the same comment get different ids.
                String requestId = id + "CommentPAS" + type;
                try {
                    // A null interface is passed, so no caller is told how the vote went.
                    AsyncTaskCallBack.getInstance().postHttpRequest(context, url, null, requestId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 打开文章时去获得阅读收益
     * @param context
     * @param nmsId 文章的id
     * @param dtypeId 大于0时作为dtypeId传递
     * @param callback
     */
    public boolean readGetIncome(Context context, long nmsId, int dtypeId, SecondCallback callback) {
        boolean isRequest = false;
        if(context != null) {
            if(!NetUtils.isConnected()) {
                AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            } else {
                // nmsId 0 is accepted; only a negative id skips the request, returning false with
                // no toast.
                if(nmsId > -1) {
                    int userId = SPUtils.getUserID(context);
                    String accessToken = LoginHelper.getInstance().getAccessTokenValue(context);
                    String dtypeIdSuffix = "";
                    if(dtypeId >0 ) {
                        dtypeIdSuffix = "&dtypeId=" + dtypeId;
                    }
                    String requestUrl = ApiHelper.getUrl("app/v1.1/appDocument/readNews/") + accessToken +
                            "?userId=" + userId +"&nmsId=" + nmsId + dtypeIdSuffix;
                    // Every article shares the request id readGetIncomeId, unlike the follow
                    // methods, whose ids include the target.
                    String requestId = "readGetIncomeId";
                    Logger.i("CommonHelper readGetIncome url == " + requestUrl);
                    // The result flows through DataCallback to the SecondCallback. Returning true
                    // only means the GET was handed off.
                    requestUrl(context, requestUrl, requestId, new DataCallback(context, callback));
                    isRequest = true;
                }
            }
        }
        return isRequest;
    }

    /**
     * 安装app请求
     */
    public void initInstallApp() {
        // The is_install_app_request1 flag is set only in the success branch, so failed or
        // rejected attempts are repeated on later calls until the server once reports success.
        if(NetUtils.isConnected()) {
            Context context = UIUtils.getContext();
            boolean isInstall = (boolean) SPUtils.get(context, "is_install_app_request1", false);
            if (!isInstall) {
                int source = AppUtils.getCommentSource(context);
                String deviceNumber = SPUtils.getAppDeviceId(context);
                // deviceNumber and source come from SPUtils and AppUtils. No token or login check
                // is involved, so this can run before the user signs in.
                String requestUrl = ApiHelper.getUrl("app/v1.1/login/install") +
                        "?deviceNumber=" + deviceNumber + "&source=" + source;
                String requestId = "initInstallApp";
                requestUrl(context, requestUrl, requestId, new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                        // Only a response CommonJson accepts as successful sets the flag. An error
                        // body, or a failure that never reaches callBackSuccess, leaves it false.
                        if (CommonJson.instance(context).requestIsSuccess(jsonObject.toString())) {
                            SPUtils.put(context, "is_install_app_request1", true);
                        }
                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {

                    }

                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {
                    }
                });
            }
        }
    }




    /**
     * 每次打开和进入前台的请求
     *
     */
    public void everyOpenApp(Context context) {
        // Skipped silently when offline or logged out. Only the user id is sent, with no token,
        // and the logging-only requestUrl handles the reply.
        if(NetUtils.isConnected() && SPUtils.isLogin(UIUtils.getContext())) {
            int userId = SPUtils.getUserID(context);
            String mRequestUrl = ApiHelper.getUrl("app/v1.1/login/openApp") +
                    "?userId=" + userId;
            String requestId = "everyOpenApp";
            requestUrl(context, mRequestUrl, requestId);
        }
    }





    /**
     * 每次分享文章的请求
     *
     */
    public void everyShareArticle(Context context, String authorId,  String articleId, String dtypeId) {
        if(NetUtils.isConnected() && SPUtils.isLogin(UIUtils.getContext())) {
            int userId = SPUtils.getUserID(context);
            String token = LoginHelper.getInstance().getAccessTokenValue(context);
            String deviceValue = SPUtils.getAppDeviceId(context);
            int source = AppUtils.getCommentSource(context);
            String sourceParam = "&source=" + source;
            String dTypeParam = "&dtypeId=" + dtypeId;
            // dtypeId must be non-null because equals is called on it. The strings 0 and -1 drop
            // the parameter; any other value, such as 3, is sent as &dtypeId=3.
            if(dtypeId.equals("0") || dtypeId.equals("-1")) {
                dTypeParam = "";
            }
            // authorId, articleId and the device number are concatenated as given, with no
            // encoding applied, alongside the fixed system=android marker.
            String mRequestUrl = ApiHelper.getUrl("app/v1.1/appDocument/share/") + token +
                    "?userId=" + userId + "&authorId=" + authorId +  sourceParam +
                    "&system=android&deviceNumber=" + deviceValue + "&articleId=" + articleId + dTypeParam;
            Logger.i("everyShareRequest Url == " + mRequestUrl);
            String requestId = "everyShare";
            requestUrl(context, mRequestUrl, requestId);
        }
    }



    /**
     * 定时更新用户信息请求
     *
     */
    public void requestHeartBeat() {
        Context context = UIUtils.getContext();
        if(context != null && NetUtils.isConnected() && SPUtils.isLogin(context)) {
            if(MyApplication.isScreenOnState) {// 屏幕点亮才发送请求

                long currentTime = System.currentTimeMillis();
                // The last send time is read from heart_time_key and defaults to 0, so the first
                // call always passes the interval check.
                long saveTime = (long) SPUtils.get(context, "heart_time_key", (long)0);
                long differTime = currentTime - saveTime;
                Logger.i("requestHeartBeat save time == " + saveTime + "," + differTime);
                // Example: a saved 100000 and a current 105000 differ by 5000, which is under
                // 9000, so the call returns; at 110000 the gap is 10000 and it proceeds.
                if(differTime < 9*1000) {
                    Logger.i("requestHeartBeat时间间隔小于9s");
                    return;
                }
                // The timestamp is saved before the request is sent, so a heartbeat that later
                // fails still blocks the next one for 9 seconds.
                SPUtils.put(context, "heart_time_key", currentTime);

                int userId = SPUtils.getUserID(context);
                String token = LoginHelper.getInstance().getAccessTokenValue(context);
                String deviceValue = SPUtils.getAppDeviceId(context);
                int source = AppUtils.getCommentSource(context);
                String sourceParam = "&source=" + source;
                String mRequestUrl = ApiHelper.getUrl("app/v1.1/user/heart/") + token +
                        "?userId=" + userId + "&deviceNumber=" + deviceValue + "&system=android" + sourceParam;
                String requestId = "requestHeartBeat";
                requestUrl(context, mRequestUrl, requestId);
            } else {
                Logger.i("requestHeartBeat目前手机是熄屏状态");
            }
        }
    }

    /**
     * A GET whose callback only logs, tagged with the requestId from the enclosing call. Any
     * exception thrown while starting the request is printed and swallowed, so callers never see
     * it.
     */
    public void requestUrl(Context context, String requestUrl, String requestId) {
        try {
            AsyncTaskCallBack.getInstance().getHttpRequest(context, requestUrl, requestId, false, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                    Logger.i(requestId + "---CommonHelper getRequest callBackSuccess jsonObject = " + jsonObject);
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    Logger.i(requestId + "---CommonHelper getRequest callBackFailed");
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {
                    Logger.i(requestId + "---CommonHelper getRequest callBackFinished");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same GET, but the caller's interface receives the success, failure and finished
     * callbacks. Errors thrown while starting the request are printed and swallowed here as well.
     */
    public void requestUrl(Context context, String requestUrl, String requestId, SNetworkInterface networkInterface) {
        try {
            AsyncTaskCallBack.getInstance().getHttpRequest(context, requestUrl, requestId, false, networkInterface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapts SNetworkInterface to SecondCallback. A response CommonJson accepts passes through as
     * success, one it rejects becomes callBackFailed with the server's result message, and a
     * request failure becomes callBackFailed(null). A null message therefore marks a failed
     * request rather than a rejected one. A null SecondCallback is tolerated.
     */
    private class DataCallback implements SNetworkInterface {

        private Context mContext;
        private SecondCallback mCallback;
        public DataCallback(Context mContext, SecondCallback callback) {
            this.mContext = mContext;
            this.mCallback = callback;
        }
        @Override
        public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {

            if(CommonJson.instance(mContext).requestIsSuccess(jsonObject.toString())) {
                if (mCallback != null) {
                    mCallback.callBackSuccess(jsonObject);
                }
            } else {
                // The message is read only on the rejection path, so the SecondCallback gets the
                // server's own wording for why the action was refused.
                String message = CommonJson.instance(mContext).getResultMessageField(jsonObject.toString());
                if (mCallback != null) {
                    mCallback.callBackFailed(message);
                }
            }
        }
        @Override
        public void callBackFailed(String requestIdentity) {
            // No response body exists here, so null is passed as the message; the request identity
            // is not forwarded.
            if (mCallback != null) {
                mCallback.callBackFailed(null);
            }
        }

        @Override
        public void callBackFinished(boolean isSuccess, String requestIdentity) {

        }
    }
}
