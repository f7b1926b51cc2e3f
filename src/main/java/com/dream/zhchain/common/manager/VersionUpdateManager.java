/*
 * Checks the server for a newer app version and, when one exists, shows an upgrade dialog. It then
 * either opens the download link or downloads the package through VersionService. changeVersion
 * sends the request, and its success callback hands the JSON to LoadDataTask; that task parses it
 * with getUpdateInfo and passes the result to performActions, which compares versions and may call
 * showUpdateInfoDialog. Tapping update reaches executeAction, which opens the URL or starts and
 * binds the service. Once bound, the service reports through callback, which posts progress to
 * mHandler for the in-app dialog unless the static isDisplayNotify flag is set.
 */
package com.dream.zhchain.common.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.FileUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.AppUpdateInfo;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.dialog.UpgradeDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.component.service.VersionService;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.support.task.MyAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateManager {
    private Context mContext;
    private Dialog noticeDialog;
    /**
     * Created only for an optional type-2 update; closed by its buttons or when callback reports
     * "finish".
     */
    private Dialog downloadDialog;
    /**
     * These progress views are assigned only in showDownloadDialog and read by mHandler.
     */
    private ProgressBar mProgress;

    private TextView down_progress;
    private TextView updateCurrentTextView;
    /**
     * True from onServiceConnected until stopService unbinds, so unbinding happens at most once
     * per binding.
     */
    private boolean isBinded;
    /**
     * Set by changeVersion; true suppresses the already-latest toast.
     */
    private boolean isFromMain = false;

    /**
     * Static, so shared by every manager instance; while true, callback drops progress events
     * instead of posting them to mHandler.
     */
    public static boolean isDisplayNotify = false;
    private VersionService.DownloadBinder binder;

    public VersionUpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Guards a forced update against repeated taps: after the first tap, later taps on this
     * instance do nothing.
     */
    private boolean okIsClicked = false;

    /**
     * The casts in callback require o to be the string "finish" at the end, otherwise an Integer
     * percentage, with totle and finished as Integer byte counts.
     */
    public interface ICallbackResult {
        void OnBackResult(Object o, Object totle, Object finished);
    }

    /**
     * Nothing happens offline or when ApiHelper returns an empty URL; failures are only logged, so
     * callers get no result either way.
     */
    public void changeVersion(boolean isMianActivity) {
        isFromMain = isMianActivity;
        if (!NetUtils.isConnected(mContext)) {
            Logger.e("******APK更新请求失败******网络不可用");
            return;
        }
        String url = ApiHelper.getUrl("app/1.1/version?system=1");
        Logger.e("changeVersion url == " + url);
        if (!CommonUtils.isEmpty(url)) {
            AsyncTaskCallBack.getInstance().getHttpRequest(mContext, url, "App_NewVersion_Request", false, new SNetworkInterface() {

                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                    // The identity check limits parsing to the version request; the MyApplication
                    // flag is set on a successful response before any parsing.
                    if (requestIdentity.equals("App_NewVersion_Request")) {
                        MyApplication.isRequestVersionUpdate = true;
                        new LoadDataTask(jsonObject.toString()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    Logger.e("******APK更新请求失败******" + requestIdentity);
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {
                }
            });
        }
    }

    /**
     * 获取版本更新实体
     */
    private AppUpdateInfo getUpdateInfo(String jsonString) {
        try {
            // A null data object ends the flow with only a log in onPostExecute.
            JSONObject dataJson = CommonJson.instance(mContext).getSuccessJson(jsonString);
            if (dataJson == null) {
                return null;
            }
            Logger.json(dataJson.toString());
            // A missing is_show defaults to 1 (show) and a missing update_type to 2 (download
            // through the service); empty button texts fall back to the OK and Cancel strings.
            int isShow = JsonPacket.getInt("is_show", dataJson, 1);
            int must = JsonPacket.getInt("must", dataJson);
            String appVersion = JsonPacket.getStringNull("ver", dataJson);
            String updateDesc = JsonPacket.getStringNull("content", dataJson);
            String htmlDesc = JsonPacket.getStringNull("html_desc", dataJson);
            int updateType = JsonPacket.getInt("update_type", dataJson, 2);
            String appUrl = JsonPacket.getStringNull("path", dataJson);
            String okayText = JsonPacket.getStringNull("okay_text", dataJson);
            String cancelText = JsonPacket.getStringNull("cancel_text", dataJson);
            if (CommonUtils.isEmpty(okayText)) {
                okayText = UIUtils.getString(R.string.ok);
            }
            if (CommonUtils.isEmpty(cancelText)) {
                cancelText = UIUtils.getString(R.string.cancel);
            }
            return new AppUpdateInfo(isShow, must, appVersion, updateDesc, htmlDesc, updateType, appUrl, okayText, cancelText);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Type 1 hands the URL to whatever handles ACTION_VIEW; type 2 downloads through
     * VersionService; any other type does nothing.
     */
    private void executeAction(boolean isMust, int updateType, String appUrl) {
        if (isMust) {
            //一键更新
            if (!okIsClicked) {
                okIsClicked = true;
                // A forced type-2 update sets isDisplayNotify and starts the service without the
                // progress dialog, so no progress reaches mHandler.
                switch (updateType) {
                    case 1: {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
                        break;
                    }
                    case 2: {
                        isDisplayNotify = true;
                        startService(appUrl);
                        break;
                    }
                }
            }
        } else {
            // 非强制更新
            switch (updateType) {
                case 1: {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
                    break;
                }
                case 2: {
                    // An optional type-2 update shows the in-app progress dialog, which starts the
                    // download itself.
                    showDownloadDialog(appUrl);
                    break;
                }
            }
        }
    }

    private void performActions(AppUpdateInfo updateInfo) {
        Logger.i("AppUpdateInfo == " + updateInfo);
        String netVersion = updateInfo.getAppVersion();
        String currentVersion = AppUtils.getVersionName(mContext);
        // Three cases end here without a dialog: no server version, a current version equal to or
        // newer than the server's, or no download URL. The toast only appears for checks not
        // started from the main screen.
        if (netVersion == null || compareVersion(currentVersion, netVersion) >= 0 || CommonUtils.isEmpty(updateInfo.getAppUrl())) {
            if (!isFromMain) {
                // 请求版本更新回来后，如果当前是最新版本就在对应的Toast提示，主页不需要显示
                AppToast.showCustomToast(mContext, UIUtils.getString(R.string.current_latest_version));
            }
            return;
        }
        // The dialog also needs is_show == 1 and storage permission; without permission the update
        // is skipped silently.
        if (updateInfo.isShow() == 1) {
            //检查存取卡的读取权限
            if(FileUtils.hasExternalStoragePermission(mContext)){
                //明文提示升级
                showUpdateInfoDialog(updateInfo);
            }
        }
    }

    /**
     * Compares dot-separated versions part by part. Non-digits are stripped and leading zeros
     * dropped; then a longer digit string wins, otherwise the strings compare character by
     * character. Example: "1.10.2" against "1.9" has equal first parts, then "10" is longer than
     * "9", giving 1. A part "0" becomes empty, so "1.0" equals "1". Only the sign of the result
     * matters.
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            String y = i < b.length ? b[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            if (x.length() != y.length()) {
                return x.length() - y.length();
            }
            int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void showUpdateInfoDialog(AppUpdateInfo updateInfo) {
        String htmlDesc = updateInfo.getHtmlDesc();
        CharSequence descContent;
        if (CommonUtils.isEmpty(htmlDesc)) {
            descContent = updateInfo.getUpdateDesc();
        } else {
            // The one-argument fromHtml is deprecated from API 24, so the mode flag is passed
            // there.
            if (Build.VERSION.SDK_INT >= 24) {
                descContent = Html.fromHtml(htmlDesc, Html.FROM_HTML_MODE_LEGACY);
            } else {
                descContent = Html.fromHtml(htmlDesc);
            }
        }
        // When must == 1, the dialog is not cancelable and shows its close control; any other
        // value allows cancel and hides it.
        boolean mustUpdate = updateInfo.getMust() == 1;
        new UpgradeDialog(mContext).builder()
                .setCancelable(!mustUpdate)
                .setCanceledOnTouchOutside(false)
                .setCloseVisible(mustUpdate)
                .setMsg(descContent)
                .setPositiveButton(UIUtils.getString(R.string.txt_now_update), (v) -> {
                    // apk 更新的下载，类型的判断,必须更新的时候代码块不再弹窗
                        executeAction(mustUpdate, updateInfo.getUdpateType(), updateInfo.getAppUrl());
                })
                .show();
    }

    @SuppressLint("InflateParams")
    private void showDownloadDialog(String apkurl) {
        // 构造软件下载对话框

        Logger.e("apkurl == " + apkurl);
        // Reset so that callback posts progress to mHandler while this dialog is open.
        isDisplayNotify = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.version_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        down_progress = (TextView) v.findViewById(R.id.txt_progress);
        updateCurrentTextView = (TextView) v.findViewById(R.id.updateCurrentTextView);
        builder.setView(v);

        // 转入通知栏后台下载
        builder.setPositiveButton(R.string.service_download, (dialog, which) -> {
            // After this, progress stops reaching the dialog. stopService unbinds but leaves the
            // service running unless the binder already reports cancelled.
            isDisplayNotify = true;
            stopService();
            dialog.dismiss();

        });

        // 取消更新
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            // 设置取消状态
            stopBinder();
            dialog.dismiss();
        });

        // Non-cancelable is set after show, so back presses and outside taps do not close the
        // dialog.
        downloadDialog = builder.create();
        downloadDialog.show();

        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);

        // 开始下载
        startService(apkurl);
    }

    /**
     * Cancelling before stopService matters because stopService stops the service only when
     * binder.isCanceled() reports true.
     */
    private void stopBinder() {
        // 服务尚未连接时 binder 为空
        if (binder != null) {
            binder.cancel();
            binder.cancelNotification();
        }
        stopService();
    }

    private void startService(String downApkUrl) {
        if (mContext != null) {
            // Starting before binding makes this a started service, so unbinding alone does not
            // end it; the binding then delivers the binder to conn.
            Intent intent = new Intent(mContext, VersionService.class);
            intent.putExtra("download_apkurl", downApkUrl);
            intent.setAction("com.dream.zhchain.component.service.VersionService");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startService(intent);
            mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback is registered before start(), so events from the very start of the
            // download are delivered.
            binder = (VersionService.DownloadBinder) service;
            Logger.e("-------服务启动------------");
            isBinded = true;
            binder.addCallback(callback);
            binder.start();
        }
    };

    private ICallbackResult callback = new ICallbackResult() {

        @Override
        public void OnBackResult(Object o, Object totle, Object finished) {
            // On finish, the service is unbound (and stopped if cancelled) and any open dialog is
            // closed.
            if ("finish".equals(o)) {
                stopService();
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
            } else {
                // Progress events missing either size are dropped. The percentage in o goes into
                // what, totle into arg1 and finished into arg2.
                if (null == totle || null == finished) {
                    return;
                }
                if (!isDisplayNotify) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = (int) totle;
                    msg.arg2 = (int) finished;
                    msg.what = (int) o;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * The no-argument constructor ties this Handler to the looper of the thread that builds the
     * manager, so the views are updated there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int progress = msg.what;
            int apkLength = msg.arg1;
            int apkCurrentDownload = msg.arg2;
            mProgress.setProgress(progress);
            down_progress.setText(progress + "%");
            try {
                // Sizes are shown as whole megabytes plus leftover kilobytes, not as a decimal.
                // 5,767,168 bytes gives currentM 5 and currentK 5632 - 5120 = 512, shown as
                // "5.512MB".
                int currentM = apkCurrentDownload / 1024 / 1024;
                int currentK = apkCurrentDownload / 1024 - currentM * 1024;

                int totalM = apkLength / 1024 / 1024;
                int totalK = apkLength / 1024 - totalM * 1024;

                updateCurrentTextView.setText(currentM + "." + currentK + "MB/" + totalM + "." + totalK + "MB");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Can be called repeatedly, since isBinded keeps unbindService from running twice.
     */
    private void stopService() {
        if (isBinded) {
            Logger.e("------- onDestroy  unbindservice------------");
            mContext.unbindService(conn);
            isBinded = false;
        }

        if (binder != null && binder.isCanceled()) {
            Logger.e("------- onDestroy  stopservice------------");
            Intent it = new Intent(mContext, VersionService.class);
            mContext.stopService(it);
        }
    }

    /**
     * Parses the response in doInBackground and acts on it in onPostExecute, where dialogs and
     * toasts are shown.
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, AppUpdateInfo> {
        private String mJsonData;

        public LoadDataTask(String jsonString) {
            mJsonData = jsonString;
        }

        @Override
        protected AppUpdateInfo doInBackground(String... params) {
            // 得到下载的信息，解析异步处理
            return getUpdateInfo(mJsonData);
        }

        @Override
        protected void onPostExecute(AppUpdateInfo result) {
            super.onPostExecute(result);
            if (result != null) {
                performActions(result);
            } else {
                Logger.e("******APK更新请求失败******dataJson == null");
            }
        }
    }
}
