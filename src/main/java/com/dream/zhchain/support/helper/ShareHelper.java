/*
 * Handles share results and share payloads. The singleton's Handler.Callback turns three message
 * codes into toasts. On a completed share it records the share for the article in mId and mType
 * when isDetail is set, then notifies ShareStatusManager. Static setters copy article fields into
 * ShareActivity's static fields, and two JPEG routines lower quality in steps of 10 until the
 * bytes fit a limit.
 */
package com.dream.zhchain.support.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.ShareStatusManager;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.common.activity.ShareActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareHelper {

    private static ShareHelper mInstance;

    private ShareHelper() {
        // The callback returns false, so a Handler using it still runs its own handleMessage
        // afterwards.
        shareCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ACTION_CANCEL:// 取消
                        Logger.e("---ShareHelper----otherShareListener--", "ShareListener-----onCancel: ");
                        AppToast.showToast(UIUtils.getString(R.string.cancel_share), Toast.LENGTH_SHORT);
                        break;
                    case MSG_ACTION_ERROR: // 错误
                        AppToast.showToast(UIUtils.getString(R.string.share_failed), Toast.LENGTH_SHORT);
                        break;
                    case MSG_ACTION_COMPLETE:// 成功
                        AppToast.showToast(UIUtils.getString(R.string.share_success), Toast.LENGTH_SHORT);
                        // mId and mType use -1 to mean unset; callers must set them and isDetail
                        // before the share for it to be recorded.
                        if (mId != -1 && mType != -1 && isDetail) {
                            UIHelper.setShareAdd(mType, mId);
                        }
                        ShareStatusManager.with(UIUtils.getContext()).shareSuccess();
                        break;
                    default:
                        Logger.e("LoginActivity--shareCallback --- default!!!!default!");
                        break;
                }
                return false;
            }
        };

    }

    private final int MSG_ACTION_CANCEL = 0x01;
    private final int MSG_ACTION_ERROR = 0x02;
    private final int MSG_ACTION_COMPLETE = 0x03;

    /**
     * Static and shared by all shares; nothing here resets them after a share, so their values
     * stay until a caller changes them.
     */
    public static long mId = -1;
    public static int mType = -1;
    public static boolean isDetail = false;

    public static ShareHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ShareHelper();
        }
        return mInstance;
    }

    public static void setShareArticleData(String authorId, String domain, String articleId, String articleType) {
        ShareActivity.AUTHOR_ID = authorId;
        ShareActivity.ARTICLE_DOMAIN = domain;
        ShareActivity.ARTICLE_ID = articleId;
        ShareActivity.ARTICLE_TYPE = articleType;
        Logger.i("setShareArticleData domain == "+domain);
    }

    public static void setShareImageData(final String url) {
        ShareActivity.SHARE_IMAGE_DATA = null;
    }

    /**
     * Byte limit that LoadPicThread uses for the compressed image.
     */
    public static final int IMAGE_SIZE = 10768;

    /**
     * maxkb is compared directly with the byte count. Quality goes 100, 100, 90 and so on down to
     * 20, and the loop stops when options reaches 10, so the result can still be larger than
     * maxkb.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxkb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int options = 100;
        while (output.toByteArray().length > maxkb && options != 10) {
            output.reset(); //清空output
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据存放到output中
            options -= 10;
        }
        return output.toByteArray();
    }

    private static class LoadPicThread extends Thread {
        private String url;
        private Handler handler;

        public LoadPicThread(String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                URL picurl = new URL(url);
                // 获得连接
                HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
                // Only the wait to connect is bounded, at 6000 ms.
                conn.setConnectTimeout(6000);//设置超时
                conn.setDoInput(true);
                conn.setUseCaches(false);//不缓存
                conn.connect();
                InputStream is = conn.getInputStream();//获得图片的数据流 
                // If the stream does not decode, bmp is null and the compress call throws; the
                // catch below then sends nothing.
                Bitmap bmp = BitmapFactory.decodeStream(is);

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
                int options = 100;
                // Same quality steps as bitmap2Bytes, measured against IMAGE_SIZE.
                while (output.toByteArray().length > IMAGE_SIZE && options != 10) {
                    output.reset(); //清空output
                    bmp.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据存放到output中
                    options -= 10;
                }
                bmp.recycle();
                byte[] result = output.toByteArray();
                output.close();

                //设置handler 传递复制好的内容
                Message message = handler.obtainMessage();
                message.obj = result;
                message.sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler.Callback shareCallback;

    public boolean closeProgress() {
        return false;
    }
}
