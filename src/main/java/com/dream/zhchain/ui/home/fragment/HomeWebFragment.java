/*
 * Shows one web page inside a home tab, with a loading, error or success overlay on top, and
 * answers requests the page sends through JavaScript prompts. When the view is created it builds
 * the page URL from the stored user id and access token, registers for tab refreshes and starts
 * loading. Web callbacks then toggle isRefreshing, and the overlay switches to the page once
 * progress passes 20. A prompt whose URI uses the ayouliaoweb scheme and swzh authority is
 * answered here: share opens the share screen and copy copies text. scanqrcode keeps the prompt
 * open in jsResult while the camera permission flow and the scan screen run, and their outcome is
 * confirmed back to the page.
 */
package com.dream.zhchain.ui.home.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dream.lib.common.utils.AES;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.Md5Encrypt;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.VaryWebLayout;
import com.dream.zhchain.common.widget.BrowserLayout;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.thirdparty.lib_zxing.activity.CaptureActivity;
import com.dream.zhchain.ui.base.fragment.lazybase.LazyFragment;
import com.dream.zhchain.ui.common.activity.ShareActivity;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * HomeWebFragmentPermissionsDispatcher matches these PermissionsDispatcher annotations and calls
 * the package-private camera handlers below, so those handlers must not become private.
 */
@RuntimePermissions
public class HomeWebFragment extends LazyFragment implements PageRefreshManager.TabRefreshListener {
    public static final int REQUEST_CAMERA_PERM = 101;
    /**
     * Becomes true the first time progress passes 20 and stays true for this view. While it is
     * false, a refresh shows the full-screen loading or error state; after that, a refresh reloads
     * over the page already shown.
     */
    private boolean isListInit = false;//是否初始化
    /**
     * Set only once, in initData, from the user id and token at that moment. Retries and tab
     * refreshes reuse it, so it changes only when the view is created again.
     */
    private String initWebUrl;
    /**
     * Holds the prompt of a scanqrcode request that is still waiting for an answer. The denial
     * handlers and the scan-result paths confirm it and then set it back to null, so it is
     * answered once.
     */
    private JsPromptResult jsResult = null;

    /**
     * Activity request code for the scan screen, checked in onActivityResult. It is separate from
     * the permission request code that the dispatcher uses.
     */
    final private int QR_REQUEST_CODE = 1001;
    private BrowserLayout browserLayout;
    private VaryWebLayout varyLayout;
    /**
     * Set when the page reports that loading started and cleared when loading finished.
     * topToRefresh does nothing while it is true, so repeated refreshes don't restart a load that
     * is still running.
     */
    private boolean isRefreshing = false;

    /**
     * The lazy-load flag travels in the arguments bundle, which Android restores when the system
     * recreates the fragment.
     */
    public static HomeWebFragment newInstance(boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        HomeWebFragment mFragment = new HomeWebFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // The page name must match the one in onFragmentStopLazy so the analytics SDK can pair the
        // start and end of each visit.
        MobclickAgent.onPageStart("HomeWebFragment"); //统计页面
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        MobclickAgent.onPageEnd("HomeWebFragment");
    }

    @Override
    protected void onResumeSuper() {
        super.onResumeSuper();
    }

    @Override
    protected void onPauseSuper() {
        super.onPauseSuper();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Registering lets PageRefreshManager call onRefresh; onDestroyViewLazy undoes it.
        PageRefreshManager.getInstance().add(this);
        setContentView(R.layout.st_ui_common_root_vary_view);
        // Reset so the new view shows the loading overlay again on its first load.
        isListInit = false;
        initViews();
    }

    private void initViews() {
        varyLayout = (VaryWebLayout) findViewById(R.id.root_vary_layout_id);
        // The web content layout becomes the success view, and browserLayout is looked up inside
        // it below, so init must run first.
        varyLayout.init(R.layout.st_ui_common_webview_content);
        //点击重试
        varyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown even without a network, so the error state comes back after a
                // 300 ms delay and the tap visibly does something.
                varyLayout.show(VaryWebLayout.LoadResult.LOADING);
                if (NetUtils.hasNetwork()) {
                    loadingWeb(initWebUrl);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            varyLayout.show(VaryWebLayout.LoadResult.ERROR);
                        }
                    }, 300);
                }
            }
        });

        browserLayout = (BrowserLayout) varyLayout.getSuccessView()
                .findViewById(R.id.common_web_content_browser);
        //禁用浏览控制器箭头
        browserLayout.hideBrowserController();
        initData();
    }

    private void initData() {
        // The URL must be set before topToRefresh, which passes it to loadingWeb.
        initWebUrl = getRequestUrl();
        // loadingWeb only posts the load, so the listeners registered below are in place before
        // the page starts loading.
        topToRefresh();
        browserLayout.setCommonWebListener(new BrowserLayout.CommonWebListener() {
            @Override
            public void webTitle(String title) {

            }

            @Override
            public void stateChange(int state) {
                switch (state) {
                    case 1://网页开始加载
                        isRefreshing = true;
                        Logger.e("-------webview-----start-------");
                        break;
                    case 2://网页加载结束
                        Logger.e("-------webview-----finished-------");
                        isRefreshing = false;
                        break;
                    case 3://网页加载失败
                        Logger.e("-------webview-----load error-------");
                        // The error overlay is shown only while the browser still has a WebView.
                        WebView wbview = browserLayout.getWebView();
                        if (wbview != null) {
                            varyLayout.show(VaryWebLayout.LoadResult.ERROR);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        browserLayout.setOtherWebListener(new BrowserLayout.OtherWebListener() {
            @Override
            public void onProgress(int progress) {
                Logger.e("-------webview-----onProgress-------" + progress);
                // For example, progress 15 changes nothing. Progress 35 marks the view as
                // initialised and, if the browser reports success, swaps the overlay for the page.
                if (progress > 20) {
                    if (!isListInit) {
                        isListInit = true;
                    }
                    if (browserLayout.isLoadSuccess()) {
                        varyLayout.show(VaryWebLayout.LoadResult.SUCCESS);
                    }
                }
            }
        });

        browserLayout.setJSBridgeListener(new BrowserLayout.JSBridgeListener() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.e("onJsAlert == url:" + url + ",message:" + message);
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logger.e("onJsConfirm == url:" + url + ",message:" + message);
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Logger.e("onJsPrompt == url: " + url + ",message: " + message);
                Uri uri = Uri.parse(message);
                String uriScheme = uri.getScheme();
                String uriAuthority = uri.getAuthority();
                Logger.e("111getScheme == " + uriScheme);
                Logger.e("111getAuthority() == " + uriAuthority);
                Logger.e("uri.getHost() == " + uri.getHost() + ",uriQuery == " + uri.getQuery());
                Set<String> collection = uri.getQueryParameterNames();
                Logger.e("collection size == " + collection.size() + "," + collection.toString());
                Iterator<String> iterator = collection.iterator();
                while (iterator.hasNext()) {
                    Logger.e("collection str == " + iterator.next());
                }
                // Only this scheme and authority with a non-empty path are handled here and make
                // the method return true. Anything else returns false without touching result.
                if ("ayouliaoweb".equals(uriScheme) && "swzh".equals(uriAuthority)) {
                    List<String> pathSegments = uri.getPathSegments();
                    int segmentSize = pathSegments.size();
                    if (segmentSize > 0) {
                        switch (pathSegments.get(0)) {
                            case "scanqrcode":
                                {
                                    // The prompt is not confirmed here. It stays open until the
                                    // permission or scan outcome confirms it.
                                    jsResult = result;
                                    checkPermission();
                                }
                                break;
                            case "share": {
                                String messageAll = uri.getQuery();//获取query部分
                                // The payload is everything after the first eight characters of
                                // the decoded query, so the query must begin with message=. For
                                // example, message={"platform":"2"} yields the JSON
                                // {"platform":"2"}.
                                int queryLength = "message=".length();
                                String shareMsg = messageAll != null && messageAll.length() > queryLength ? messageAll.substring(queryLength, messageAll.length()) : "";
                                Logger.e("======share meesage==" + shareMsg);
                                if (!CommonUtils.isEmpty(shareMsg)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(shareMsg);
                                        String strStype = JsonPacket.getStringNull("platform", jsonObject);
                                        // Only a platform value of 1 shares to Wechat; any other
                                        // value, such as 2, goes to WechatMoments.
                                        int mType = CommonUtils.parseInt(strStype,1);
                                        String title = JsonPacket.getStringNull("title", jsonObject);
                                        String des = JsonPacket.getStringNull("desc", jsonObject);
                                        String titleUrl = JsonPacket.getStringNull("shareUrl", jsonObject);
                                        Context context = getActivity();
                                        Logger.e("========mType == " + mType + ",\n" + "========title == " + title + ",\n" + "========des == " + des +
                                                ",\n" + "========titleUrl == " + titleUrl);
                                        Wechat plat = new Wechat();
                                        // Without a valid Wechat client, only a toast is shown and
                                        // no share screen opens.
                                        boolean isClientValid = plat.isClientValid();
                                        if (isClientValid) {
                                            if (mType==1){
                                                ShareActivity.openActivity(context, 1, Wechat.NAME, title, des, titleUrl, "");
                                            }else {
                                                ShareActivity.openActivity(context, 1, WechatMoments.NAME, title, des, titleUrl, "");
                                            }
                                        } else {
                                            AppToast.showCustomToast(UIUtils.getString(R.string.ssdk_wechat_client_inavailable));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Every share request is confirmed, even an empty or malformed
                                // message, so the page's prompt call returns.
                                result.confirm("");
                            }
                            break;
                            case "copy": {
                                String copyContent = uri.getQueryParameter("message");//复制内容
                                Logger.e("======share meesage==" + copyContent);
                                ToolForGe.copy(copyContent, getApplicationContext());
                                // After a copy, the page gets 2 as the prompt's return value.
                                result.confirm("2");
                            }
                            break;
                            default:
                                // Unknown commands under this scheme are still answered, with an
                                // empty string.
                                result.confirm("");
                                break;
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        new initDataTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);//执行异步任务
    }

    //check Permission
    private void checkPermission() {
        // Depending on the current permission state, this opens the scanner at once, shows the
        // rationale dialog, or asks the system.
        HomeWebFragmentPermissionsDispatcher.showCameraWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is needed. Without it the dispatcher never learns the outcome, and the scan
        // path never starts or answers jsResult.
        HomeWebFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The scan outcome comes back in onActivityResult under QR_REQUEST_CODE.
        startActivityForResult(intent, QR_REQUEST_CODE);
        Logger.i("HomeWebFragment showCamera-1");
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        //准备告诉用户为什么需要该权限
        Logger.i("HomeWebFragment showRationaleForCamera-1 ");
        // Without an activity, no dialog is shown and the request is neither proceeded with nor
        // cancelled.
        if (getActivity() != null)
            CommonHelper.showPermissonDialog(getActivity(), UIUtils.getString(R.string.need_camera_permission), request)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back or an outside touch declines, like Cancel.
                            request.cancel();
                        }
                    });
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDenied() {
        //用户拒绝该权限
        AppToast.showCustomToast("没有权限");
        Logger.i("HomeWebFragment showDenied-1 ");
        // Releases the waiting prompt without a value, so the page is not left blocked on its scan
        // request.
        if (jsResult != null) {
            jsResult.confirm();
            jsResult = null;
        }
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        //当选中不再提示，无法获取权限
        AppToast.showCustomToast(UIUtils.getString(R.string.need_camera_permission), 0);
        Logger.i("HomeWebFragment showNeverAskForCamera-1 ");
        // Releases the pending prompt the same way as showDenied.
        if (jsResult != null) {
            jsResult.confirm();
            jsResult = null;
        }
    }

    //Handling the result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan result is handled. Missing data or missing extras confirm without a value;
        // result_type 1 confirms with result_string, where null becomes an empty string;
        // result_type 2 shows a toast and confirms without a value.
        switch (requestCode) {
            case QR_REQUEST_CODE:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        if (jsResult != null) {
                            jsResult.confirm();
                            jsResult = null;
                        }
                        return;
                    }
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        if (result == null)
                            result = "";
                        if (jsResult != null) {
                            jsResult.confirm(result);
                            jsResult = null;
                        }
                        Logger.i("解析结果:" + result);
                    } else if (bundle.getInt("result_type") == 2) {
                        AppToast.showShortToast("解析二维码失败");
                        if (jsResult != null) {
                            jsResult.confirm();
                            jsResult = null;
                        }

                    }
                } else {
                    if (jsResult != null) {
                        jsResult.confirm();
                        jsResult = null;
                    }
                }
                break;
        }
    }

    private void loadingWeb(final String url) {
        // An empty URL only shows a load-failed toast; nothing loads and the overlay stays as it
        // is.
        if (!CommonUtils.isEmpty(url)) {
            // Posting queues the load on the view's message queue, so it runs after the current
            // main-thread work finishes, which initData relies on.
            browserLayout.post(new Runnable() {
                @Override
                public void run() {
                    browserLayout.loadInitUrl(url);
                }
            });
        } else {
            AppToast.showCustomToast(UIUtils.getString(R.string.load_failed));
        }
    }

    @Override
    public void onRefresh(String tabTitle) {
        // Only the tab titled exactly 钱包 triggers a reload; refreshes of other tabs are ignored.
        if (tabTitle.equals("钱包"))
            topToRefresh();
    }

    private void topToRefresh() {
        // The whole refresh is skipped while a load is in progress.
        if (!isRefreshing) {
            if(NetUtils.isConnected()){
                if (!isListInit) {
                    varyLayout.show(VaryWebLayout.LoadResult.LOADING);
                }
                loadingWeb(initWebUrl);
            }else {
                if (!isListInit) {
                    varyLayout.show(VaryWebLayout.LoadResult.ERROR);
                }
            }
        }
    }


    /**
     * 获取请求url
     *
     * @return
     */
    private String getRequestUrl() {
        // The query carries d, an encrypted JSON of sys, token, uid and ver, and t, the plain
        // token. For example, uid 42 with token abc encrypts sys And, token abc, uid 42 and ver
        // 1.1, and appends t=abc.
        int userId = SPUtils.getUserID(getApplicationContext());
        String token = LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
        String desSuffix = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sys", "And");
            jsonObject.put("token", token);
            jsonObject.put("uid", userId);
            jsonObject.put("ver", "1.1");

            // Both extra arguments to AES.encrypt are derived from the token by the Md5Encrypt
            // helpers.
            desSuffix = AES.encrypt(jsonObject.toString(), Md5Encrypt.md5Enc16(token, "UTF-8"),
                    Md5Encrypt.md5Enc16(Md5Encrypt.md5Enc(token, "UTF-8"), "UTF-8"));
        } catch (JSONException e) {
            // On any failure desSuffix stays empty, and the URL is still built with an empty d
            // parameter.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Url.webUrlHost
                + "newsH5/wallet/walletIdx.do?d="
                + desSuffix + "&t=" + token + "";
        return url;
    }


    private void loadRequestData() {

    }


    private void LoadDataComplete() {

    }


    private class initDataTask extends MyAsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
        }
    }

    /*-----------------------------------system---------------------------------*/
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // onCreateViewLazy adds this page again when its view is next made.
        PageRefreshManager.getInstance().remove(this);
        // Runs after unregistering, so a tab refresh cannot reach browserLayout once it has had
        // its destroy call.
        browserLayout.actOnDestroy(true);
    }
}
