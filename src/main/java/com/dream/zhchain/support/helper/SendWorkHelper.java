/*
 * Uploads a user's work in one of three forms and then posts its metadata as JSON to the server.
 * Images go one after another, each on a new thread. Every success either starts the next index
 * or, once uploadPicCount reaches the list size, sends message 300 so the handler builds the
 * picture request. Voice and video first upload a cover bitmap; message 302 then makes the handler
 * upload the media file itself, and that upload's success posts the media request. Upload failures
 * that are not retried become message 301. Every end result goes through callBackResult to the
 * static callback, or to a dialog or toast when none is registered.
 */
package com.dream.zhchain.support.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.FileUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StringUtils;
import com.dream.lib.common.widget.dialog.callback.OnDialogClickListener;
import com.dream.lib.common.widget.dialog.topdialog.SimpleDialog;
import com.dream.zhchain.R;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.ActivityManager;
import com.dream.zhchain.common.manager.UploadPicManager;
import com.dream.zhchain.common.utils.BitmapCompress;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.dialog.NoticeDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文和语音的帮助类
 */
public class SendWorkHelper {
    
    /**
     * Values passed as the first argument of SendWorkCallBack.uploadState, telling the image stage
     * apart from the voice or video stage.
     */
    public static final int IMAGE_UPLOAD_POSITION = 1;
    public static final int AUDIO_UPLOAD_POSITION = 2;

    private static SendWorkHelper mInstance;
    /**
     * Static, so the callback given to the latest constructor replaces the one held for every
     * instance, and closePage clears it for all of them.
     */
    private static SendWorkCallBack sendWorkCallBack = null;

    /**
     * Remote URLs of images that uploaded successfully, in upload order; skipped images leave no
     * entry, so this list can be shorter than pathArray.
     */
    private List<String> upImgList = new ArrayList<>();
    String sendTitle;
    boolean isOriginalImage;
    List<String> pathArray;
    /**
     * Number of images finished, counting both successes and images given up after a retry; the
     * image pass ends when it reaches pathArray.size().
     */
    private int uploadPicCount = 0;
    /**
     * Stays at 0 or 1: the first failure of the current image sets it to 1, and a success or a
     * skip sets it back to 0.
     */
    private int imageErrorCount = 0;
    String voiceCover;
    /**
     * Path of the voice or video file. uploadSigleImage reads it for the video thumbnail and
     * uploadAudio reads it for the media upload, so it must be set before either starts.
     */
    String filePath;
    /**
     * Sent unchanged as "time" in the media request.
     */
    int fileLength;

    /**
     * Created with no Looper argument, so it delivers messages on the thread that constructed this
     * helper; the upload threads and callbacks hand their results to it through codes 300, 301 and
     * 302.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300:// 图片上传完毕
                    Logger.e(uploadPicCount + "-----------------全部图片成功----------------" + pathArray.size());
                    JSONArray jsonArray = new JSONArray();
                    // Only successful URLs are listed. With three paths and the second given up
                    // after two failures, count is 2 while pathArray.size() is 3.
                    int count = upImgList.size();
                    for (int i = 0; i < count; i++) {
                        JSONObject tmpObj = new JSONObject();
                        try {
                            tmpObj.put("imgSrc", upImgList.get(i));
                            jsonArray.put(tmpObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Type 0 marks an image post; uploadAudio puts 1 for video or 3 for voice in
                    // the same field.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("picVideoText", 0);   //图片,视频，文本标识
                        jsonObject.put("title", sendTitle);         //发送的文字内容
                        jsonObject.put("picUrl", jsonArray); //图片地址链接数组
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The request id lets postSendContent ignore network replies that belong to
                    // another request.
                    postSendContent(jsonObject, "sendPicsRequest");
                    break;
                case 301:
                    Logger.e("-----------------上传失败----------------");
                    callBackResult(false, null);
                    break;
                // The cover URL arrives in obj and the media type (1 video, 3 voice) in arg1; the
                // state report goes out before the media upload starts.
                case 302:
                    String url = (String) msg.obj;// 封面图片
                    int picVideoText = msg.arg1;   //图片,视频，文本标识
                    callBackState(AUDIO_UPLOAD_POSITION, picVideoText);
                    uploadAudio(picVideoText, url);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Clears the counters and the URL list so that a new image pass starts from index 0 with
     * nothing left over from an earlier pass.
     */
    private void reset() {
        uploadPicCount = 0;
        imageErrorCount = 0;
        if (upImgList != null && upImgList.size() > 0) {
            upImgList.clear();
        }
    }

    /**
     * After this, results are no longer delivered to a page, and callBackResult falls back to a
     * dialog on the current activity or a toast.
     */
    public static void closePage() {
        sendWorkCallBack = null;
    }

    private NoticeDialog noticeDialog = null;

    public SendWorkHelper(SendWorkCallBack mInterface) {
        this.sendWorkCallBack = mInterface;
    }

    /**
     * 上传发表图文文件接口
     *
     * @param mTitle           文章标题
     * @param mIsOriginalImage 是否原图
     * @param mPathArray       图片路径
     */
    public void uploadImages(String mTitle, boolean mIsOriginalImage, List<String> mPathArray) {
        // reset must come before uploadAt(0), because the success handlers compare uploadPicCount
        // against the new list's size.
        reset();
        sendTitle = mTitle;
        isOriginalImage = mIsOriginalImage;
        pathArray = mPathArray;
        Logger.e("========SendWorkHelper===1111111=====");
        // The list must hold at least one path, since pathArray.get(0) is read with no check.
        uploadAt(0);
    }

    /**
     * Uploads the image at this index of pathArray, as the original or compressed.
     */
    private void uploadAt(int index) {
        // Retries and skips go through here so they keep the mode chosen in uploadImages;
        // successes call the mode's own method directly.
        if (isOriginalImage) {
            uploadOriginalImage(pathArray.get(index), index);
        } else {
            uploadImage(pathArray.get(index), index);
        }
    }

    /**
     * 上传声音文件接口
     */
    public void uploadVoice(String mTitle, String coverPath, boolean isOriginal, String mFilePath, int mFileLength) {
        // The title field is shared with the image pass. uploadAudio later reads only filePath,
        // fileLength and sendTitle.
        sendTitle = mTitle;
        voiceCover = coverPath;
        filePath = mFilePath;
        fileLength = mFileLength;
        // Both branches end in message 302 with arg1 set to 3, so uploadAudio picks the .mp3
        // suffix.
        if (isOriginal) {
            uploadVoiceOriginalImg(coverPath);
        } else {
            uploadSigleImage(3, coverPath);
        }
    }

    /**
     * 上传视频文件
     */
    public void uploadVideo(String mTitle, String mFilePath, int mFileLength) {
        sendTitle = mTitle;
        filePath = mFilePath;
        fileLength = mFileLength;
        // Type 1 ignores the image path and makes the cover from a thumbnail of filePath, which
        // has just been set above.
        uploadSigleImage(1, null);
    }

    /**
     * 上传原图
     */
    private void uploadOriginalImage(final String imagePath, final int index) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(imagePath);
                // The suffix comes from the file's bytes rather than its name; if no type is
                // found, ".jpg" is used.
                String imageSuffix = ImageUtil.getImageTypeName(FileUtils.readFileToBytes(file));
                String suffix = CommonUtils.isEmpty(imageSuffix) ? ".jpg" : "." + imageSuffix;
                // The object name is an MD5 of the device token joined with the current time in
                // milliseconds, placed under "uploadimg/".
                String imageName = StringUtils.generateMD5(SPUtils.getUserDeviceToken(UIUtils.getContext()) + System.currentTimeMillis());
                String key = "uploadimg/" + imageName + suffix;
                UploadPicManager.getInstance().uploadFilePath(imagePath, key, new CommonCallback() {
                    public void callBackSuccess(Object object) {
                        uploadPicCount++;
                        Logger.e("第" + uploadPicCount + "图第" + imageErrorCount + "次-----------------上传成功----------------" + object.toString());
                        imageErrorCount = 0;
                        upImgList.add((String) object);
                        callBackState(IMAGE_UPLOAD_POSITION, uploadPicCount);
                        // When the count equals the list size the pass is over. Otherwise the next
                        // index is uploaded on a fresh thread, so uploads never overlap.
                        if (uploadPicCount == pathArray.size()) {
                            mHandler.sendEmptyMessage(300);
                        } else {
                            int nextIndex = index + 1;
                            uploadOriginalImage(pathArray.get(nextIndex), nextIndex);
                        }
                    }

                    // A failure does not move on to the next image here; reUploadImage decides
                    // between a retry and a skip.
                    public void callBackFailed() {
                        Logger.e("第" + index + "图第" + imageErrorCount + "次-----------------上传失败!");
                        reUploadImage(index);
                    }
                });
            }
        }.start();
    }

    /**
     * 上传压缩图片
     */
    private void uploadImage(final String imagePath, final int index) {
        Logger.e("---------imagePath = " + imagePath);
        new Thread() {
            @Override
            public void run() {
                try {
                    // The picture is shrunk by BitmapCompress before upload, and no key is built
                    // here, unlike the original-image path.
                    Bitmap bitmap = BitmapCompress.revitionImageSize(imagePath);
                    UploadPicManager.getInstance().uploadImgBitmap(bitmap, new CommonCallback() {
                        public void callBackSuccess(Object object) {
                            uploadPicCount++;
                            Logger.e("第" + uploadPicCount + "图第" + imageErrorCount + "次-----------------上传成功----------------" + object.toString());
                            imageErrorCount = 0;
                            upImgList.add((String) object);
                            callBackState(IMAGE_UPLOAD_POSITION, uploadPicCount);
                            if (uploadPicCount == pathArray.size()) {
                                mHandler.sendEmptyMessage(300);
                            } else {
                                int nextIndex = index + 1;
                                uploadImage(pathArray.get(nextIndex), nextIndex);
                            }
                        }

                        public void callBackFailed() {
                            Logger.e("第" + index + "图第" + imageErrorCount + "次-----------------上传失败!");
                            reUploadImage(index);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException while shrinking ends the whole pass with failure at once,
                    // with no retry and no skip.
                    mHandler.sendEmptyMessage(301);
                }
            }
        }.start();
    }

    /**
     * 图片失败之后，在上传图片一次
     */
    private void reUploadImage(final int index) {
        // The first failure of an image retries the same index once and bumps imageErrorCount, so
        // its second failure takes the other branch. Moving on to the next image clears the count.
        if (imageErrorCount == 0) {
            imageErrorCount++;
            uploadAt(index);
        } else {
            imageErrorCount = 0;
            // A skipped image still counts toward the total. With three paths where the third
            // fails twice, the count goes from 2 to 3, and message 301 reports failure even though
            // two images uploaded.
            uploadPicCount++;
            if (uploadPicCount >= pathArray.size()) {
                mHandler.sendEmptyMessage(301);
            } else {
                uploadAt(index + 1);
            }
        }
    }

    /***
     * 上传声音图片 - 原图
     */
    private void uploadVoiceOriginalImg(final String imagePath) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(imagePath);
                String imageSuffix = ImageUtil.getImageTypeName(FileUtils.readFileToBytes(file));
                String suffix = CommonUtils.isEmpty(imageSuffix) ? ".jpg" : "." + imageSuffix;
                String imageName = StringUtils.generateMD5(SPUtils.getUserDeviceToken(UIUtils.getContext()) + System.currentTimeMillis());
                String key = "uploadimg/" + imageName + suffix;
                UploadPicManager.getInstance().uploadFilePath(imagePath, key, new CommonCallback() {
                    public void callBackSuccess(Object object) {
                        Logger.e("-----------------上传声音图片(原图)成功----------------" + object.toString());
                        String url = (String) object;
                        Message message = new Message();
                        message.what = 302;
                        message.obj = url;
                        // 3 is the voice type, so this path always leads to an .mp3 upload.
                        message.arg1 = 3;
                        mHandler.sendMessage(message);
                    }

                    public void callBackFailed() {
                        Logger.e("-----------------上传声音图片(原图)失败!");
                        mHandler.sendEmptyMessage(301);
                    }
                });
            }
        }.start();
    }


    /***
     * 上传视频/声音的封面图片 ,统一压缩图片
     * type== 1表示上传视频截图
     */
    private void uploadSigleImage(final int type, final String imagePath) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    // Type 1 builds a MINI_KIND video thumbnail from filePath; any other type
                    // shrinks the image at imagePath.
                    if (type == 1) {
                        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
                    } else {
                        bitmap = BitmapCompress.revitionImageSize(imagePath);
                    }
                    UploadPicManager.getInstance().uploadImgBitmap(bitmap, new CommonCallback() {
                        public void callBackSuccess(Object object) {
                            Logger.e("-----------------上传声音/视频图片(Bitmap)成功----------------" + object.toString());
                            String url = (String) object;
                            Message message = new Message();
                            message.what = 302;
                            message.obj = url;
                            // The type is passed on so the handler can report it and uploadAudio
                            // can choose the suffix: 3 gives .mp3, anything else gives .mp4.
                            message.arg1 = type;
                            mHandler.sendMessage(message);
                        }

                        public void callBackFailed() {
                            Logger.e("-----------------上传声音/视频图片(Bitmap)失败!");
                            mHandler.sendEmptyMessage(301);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e("-----------------上传声音/视频图片(Bitmap)失败! 异常 = " + e.toString());
                    mHandler.sendEmptyMessage(301);
                }
            }
        }.start();
    }


    /***
     * picVideoText 1表示视频3声音
     */
    private void uploadAudio(final int picVideoText, final String coverUrl) {
        // Exceptions thrown while starting the upload are turned into message 301, the same as an
        // upload failure.
        try {
            String suffix = picVideoText == 3 ? ".mp3" : ".mp4";
            // The media key is the raw device token followed by the current time in milliseconds,
            // not hashed, under "uploadfile/".
            String key = "uploadfile/" + SPUtils.getUserDeviceToken(UIUtils.getContext()) + System.currentTimeMillis() + suffix;
            UploadPicManager.getInstance().uploadFilePath(filePath, key, new CommonCallback() {
                public void callBackSuccess(Object object) {
                    Logger.e("-----------------上传picVideoText=" + picVideoText + "文件成功----------------" + object.toString());
                    String url = (String) object;
                    // The media request carries the same picVideoText type as the cover upload,
                    // plus the duration and the cover URL from message 302.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("picVideoText", picVideoText);     //图片,视频，文本标识
                        jsonObject.put("title", sendTitle);               //发送的文字内容
                        jsonObject.put("url", url);                       //mp4/声音地址
                        jsonObject.put("time", fileLength);               //音轨时长
                        jsonObject.put("cover", coverUrl);                //封面图片地址
                        postSendContent(jsonObject, "sendMediaRequest");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void callBackFailed() {
                    Logger.e("-----------------上传picVideoText=" + picVideoText + "文件失败!");
                    mHandler.sendEmptyMessage(301);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("-----------------上传picVideoText=" + picVideoText + "文件失败!异常 = " + e.toString());
            mHandler.sendEmptyMessage(301);
        }
    }


    /**
     * 发送文本
     */
    public void postSendContent(final JSONObject jsonObject, final String requestId) {
        // With no access token the post is never sent, and the caller gets a failure with no
        // message.
        final String accessToken = LoginHelper.getInstance().getAccessTokenValue(UIUtils.getContext());
        if (CommonUtils.isEmpty(accessToken)) {
            callBackResult(false, null);
            return;
        }
        String baseUrl = ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/myWork/");
        // The token is appended as the last path segment of the URL.
        String url = baseUrl + accessToken;

        Logger.e("postSendContent Url = " + baseUrl + ",Json = " + jsonObject.toString() + ",requestId = " + requestId);
        StringEntity mStringEntity = new StringEntity(jsonObject.toString(), ContentType.APPLICATION_JSON);

        AsyncTaskCallBack.getInstance().postHttpRequest(UIUtils.getContext(), url, mStringEntity, requestId, new SNetworkInterface() {
            public void callBackSuccess(JSONObject jsonObject, String resquestIdentity) {
                // Replies are matched by request id; a reply with another id is ignored and
                // produces no result.
                if (resquestIdentity.equals(requestId)) {
                    boolean isSuccess = CommonJson.instance(UIUtils.getContext()).requestIsSuccess(jsonObject.toString());
                    if (isSuccess) {
                        callBackResult(true, null);
                    } else {
                        // A rejected post passes the server's message to onFailed when there is
                        // one, or null otherwise, so that the fallback shows the generic failure
                        // text.
                        String errorMsg = CommonJson.instance(UIUtils.getContext()).getResultMessageField(jsonObject.toString());
                        if (CommonUtils.isEmpty(errorMsg)) {
                            callBackResult(false, null);
                        } else {
                            callBackResult(false, errorMsg);
                        }
                    }
                }
            }

            public void callBackFailed(String resquestIdentity) {
                if (resquestIdentity.equals(requestId)) {
                    callBackResult(false, null);
                }
            }

            public void callBackFinished(boolean isSuccess, String resquestIdentity) {
            }
        });
    }

    /**
     * The second argument is the count of images done for IMAGE_UPLOAD_POSITION, or the media type
     * 1 or 3 for AUDIO_UPLOAD_POSITION.
     */
    private void callBackState(int state, int voiceUploadType) {
        if (sendWorkCallBack != null) {
            sendWorkCallBack.uploadState(state, voiceUploadType);
        }
    }

    private void callBackResult(boolean isSuccess, Object object) {
        if (sendWorkCallBack != null) {
            if (isSuccess) {
                sendWorkCallBack.onSuccess();
            } else {
                sendWorkCallBack.onFailed(object);
            }
        } else {
            // With no page callback, the result is shown on whatever activity is current; a
            // non-null error object is shown as text with a leading space.
            Activity curActivity = ActivityManager.getInstance().getCurrentActivity();
            if (isSuccess) {
                showDialog(curActivity, UIUtils.getString(R.string.upload_work_success));
            } else {
                if (object == null) {
                    showDialog(curActivity, UIUtils.getString(R.string.upload_work_failed));
                } else {
                    showDialog(curActivity, " " + object);
                }
            }
        }
    }

    /**
     * A dialog needs a live activity; a null or finishing activity makes showDialog fall back to a
     * toast.
     */
    private boolean isCanShow(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    private void showDialog(Activity curActivity, String tips) {
        boolean isShowDialog = isCanShow(curActivity);
        Logger.e("======================SendWorkHelper========= callback  isShowDialog == " + isShowDialog);
        if (isShowDialog) {
            noticeDialog = new NoticeDialog(curActivity).setOnDialogClickListener(new MyOnDialogClickListener());
            noticeDialog.showDuration(tips, 2000);
        } else {
            AppToast.showShortToast(tips);
        }
    }

    /**
     * Dialog clicks are only logged; they change no state.
     */
    private final class MyOnDialogClickListener implements OnDialogClickListener<SimpleDialog> {
        @Override
        public void onDialogClick(SimpleDialog dialog, String clickPosition) {
            Logger.e("=================tag = " + dialog.tag + " clickPosition =" + clickPosition);
        }
    }

    public interface SendWorkCallBack {
        public void onSuccess();

        public void onFailed(Object result);

        /**
         * imageOrVoice is one of the two upload-position constants, and index is the image count
         * or the media type, as passed by callBackState.
         */
        public void uploadState(int imageOrVoice, int index);
    }
}
