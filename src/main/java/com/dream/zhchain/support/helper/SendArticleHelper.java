/*
 * Supports sending an article. A singleton holds a progress HUD that is shown while sending and
 * later closed with a success or failure message and icon. It also shows result notices on the
 * current activity, falling back to a toast. The image upload helpers each start a new thread and
 * call UploadPicManager, either with the original file under a generated cloud path or with a
 * resized bitmap. Any upload failure is routed to reUploadImage with the image's index.
 * showSendDialog must run before closeDialog, which does nothing unless a HUD is showing.
 */
package com.dream.zhchain.support.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.FileUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StringUtils;
import com.dream.lib.common.widget.dialog.callback.OnDialogClickListener;
import com.dream.lib.common.widget.dialog.topdialog.SimpleDialog;
import com.dream.zhchain.R;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.manager.ActivityManager;
import com.dream.zhchain.common.manager.UploadPicManager;
import com.dream.zhchain.common.utils.BitmapCompress;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.dialog.NoticeDialog;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SendArticleHelper {
    /**
     * Created on the first call of getmInstance and reused afterwards.
     */
    private static SendArticleHelper mInstance;

    /**
     * Holds the dialog built by the latest showDialog call; each call replaces it.
     */
    private NoticeDialog noticeDialog = null;


    public static SendArticleHelper getmInstance() {
        if (mInstance == null) {
            mInstance = new SendArticleHelper();
        }
        return mInstance;
    }



    public void uploadImages(final List<String> mPathArray) {
    }

    /**
     * 上传原图，失败时重新上传
     */
    private void uploadOriginalImage(final String imagePath, final int index) {
        // Reading the file and starting the upload happen on a new thread, so the caller is not
        // blocked by disk work.
        new Thread() {
            public void run() {
                final File file = new File(imagePath);
                byte[] bytes = FileUtils.readFileToBytes(file);
                String imgTypeName = ImageUtil.getImageTypeName(bytes);
                // The extension comes from the image type detected in the file bytes, with ".jpg"
                // used when detection yields nothing.
                String suffix = CommonUtils.isEmpty(imgTypeName) ? ".jpg" : "." + imgTypeName;
                String userDeviceToken = SPUtils.getUserDeviceToken(UIUtils.getContext());
                // Hashing the device token together with the current time in milliseconds gives
                // each upload from the same device a different name.
                String fileName = StringUtils.generateMD5(userDeviceToken + System.currentTimeMillis());

                // For a detected png the path becomes "uploadimg/<hash>.png".
                String cloudPath = "uploadimg/" + fileName + suffix;
                UploadPicManager.getInstance().uploadFilePath(imagePath, cloudPath, new CommonCallback() {
                    @Override
                    public void callBackSuccess(Object obj) {

                    }

                    @Override
                    public void callBackFailed() {
                        // The index is passed along so the retry can tell which image failed.
                        reUploadImage(index);
                    }
                });
            }
        }.start();

    }

    private void uploadImage(final String imagePath, final int index) {
        Logger.e("---------imagePath = " + imagePath);
        new Thread() {
            public void run() {
                try {
                    // If resizing throws IOException, the trace is printed and no upload or retry
                    // happens for this image.
                    Bitmap bitmap = BitmapCompress.revitionImageSize(imagePath);
                    UploadPicManager.getInstance().uploadImgBitmap(bitmap, new CommonCallback() {
                        @Override
                        public void callBackSuccess(Object obj) {

                        }

                        @Override
                        public void callBackFailed() {
                            reUploadImage(index);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void reUploadImage(int index) {

    }


    /**
     * Picks the notice text. Success uses the upload-success string. Failure with a null response
     * uses the upload-failed string. Otherwise the response text is shown with a leading space, so
     * "timeout" becomes " timeout".
     */
    private void callBackResult(boolean successFlag, Object response) {

        // Can be null or finishing; showDialog checks this and uses a toast in that case.
        Activity curActivity = ActivityManager.getInstance().getCurrentActivity();
        if (successFlag) {
            showDialog(curActivity, UIUtils.getString(R.string.upload_work_success));
        } else {
            if (response == null) {
                showDialog(curActivity, UIUtils.getString(R.string.upload_work_failed));
            } else {
                String tips = " " + response;
                showDialog(curActivity, tips);
            }
        }
    }



    /**
     * A dialog is only attached to an activity that exists and is not finishing.
     */
    private boolean isCanShow(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }


    /**
     * 发送时显示的进度对话框.
     */
    private ProgressHUD mProgressHUD;

    /**
     * Each call builds a new HUD and replaces the stored reference, so closeDialog only acts on
     * the most recent one.
     */
    public void showSendDialog(final Context activity, final String message, final ProgressHUD.OnDialogDismiss onDialogDismiss) {
        mProgressHUD = new ProgressHUD(activity);
        mProgressHUD.setMessage(message);
        mProgressHUD.showLoading(true);
        mProgressHUD.setOnDialogDismiss(onDialogDismiss);
        mProgressHUD.show();
    }

    public void closeDialog(boolean successFlag, String extraMsg) {
        // Returns early when nothing was shown or the HUD is already gone, so a late or repeated
        // close has no effect.
        if (mProgressHUD == null || !mProgressHUD.isShowing()) {
            return;
        }

        // An empty extraMsg selects the default publish success or failure string. Otherwise
        // extraMsg is shown, and in both cases the flag chooses the icon.
        if (CommonUtils.isEmpty(extraMsg)) {
            if (successFlag) {
                mProgressHUD.dismissWithImage(UIUtils.getString(R.string.publish_success)
                        , R.drawable.ic_svstatus_success_white);
            } else {
                mProgressHUD.dismissWithImage(UIUtils.getString(R.string.publish_failed)
                        , R.drawable.ic_svstatus_failed_white);
            }
        } else {
            if (successFlag) {
                mProgressHUD.dismissWithImage(extraMsg, R.drawable.ic_svstatus_success_white);
            } else {
                mProgressHUD.dismissWithImage(extraMsg, R.drawable.ic_svstatus_failed_white);
            }
        }
    }

    /**
     * 当前页面可用时弹出提示对话框，否则用Toast提示
     */
    private void showDialog(Activity curActivity, String tips) {
        boolean isShowDialog = isCanShow(curActivity);
        Logger.e("======================SendWorkHelper========= callback  isShowDialog == " + isShowDialog);
        if (isShowDialog) {
            noticeDialog = new NoticeDialog(curActivity).setOnDialogClickListener(new MyOnDialogClickListener());
            // The tip is shown with a duration value of 2000; the listener attached above only
            // logs clicks.
            noticeDialog.showDuration(tips, 2000);
        } else {
            AppToast.showShortToast(tips);
        }
    }

    /**
     * Logs the dialog tag and clicked position and takes no other action.
     */
    private final class MyOnDialogClickListener implements OnDialogClickListener<SimpleDialog> {

        @Override
        public void onDialogClick(SimpleDialog dialog, String clickPosition) {
            Logger.e("=================tag = " + dialog.tag
                    + " clickPosition =" + clickPosition);
        }
    }




}
