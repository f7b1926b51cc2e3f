/*
 * Sends a bitmap or a file on disk to the upload endpoint as one multipart POST and gives the
 * returned URL to a callback. Each public upload method starts a new thread that prepares the
 * bytes (a bitmap is JPEG-encoded at quality 90; a file is opened as a stream) and then calls
 * upload. upload writes the multipart head, streams the data, writes the closing boundary and
 * parses the JSON answer. The result, a URL or null, and any progress update are posted through
 * one main-looper Handler. getInstance returns the single shared instance, which keeps no
 * per-upload state.
 */
package com.dream.zhchain.common.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dream.lib.common.callback.SUploadCallBack;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.http.Url;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Uploads images and files to the app's own backend, which stores them under the given key and
 * answers with their public URL.
 *
 * Request: POST Url.host + "app/v1.1/upload/" + accessToken ("" when logged out), as
 * multipart/form-data with two parts: "key" (text, the storage key, e.g. "uploadimg/<md5>.jpg")
 * and "file" (the bytes, with the key's last segment as file name).
 * Answer: {"code":0,"message":"...","data":{"url":"http://.../uploadimg/<md5>.jpg","key":"..."}};
 * any other code, a missing url or an HTTP error counts as a failed upload.
 *
 * The work runs on its own thread; callbacks come on the main thread. On success the callback
 * gets the URL as a String.
 */
public class UploadPicManager {
    public static final String UPLOAD_PATH = "app/v1.1/upload/";

    /**
     * Separates the two multipart parts. The same string is used in the Content-Type header, the
     * head and the tail, so those three must stay in step.
     */
    private static final String BOUNDARY = "----ZhChainUploadBoundary7d83a1c9";
    private static final String LINE_END = "\r\n";

    private static UploadPicManager mInstance;
    /**
     * Bound to the main looper, so every runnable posted from the worker threads (results and
     * progress) runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UploadPicManager() {
    }

    /**
     * Creates the instance lazily. The second null check inside the class lock stops two threads
     * that both saw null from each building an instance.
     */
    public static UploadPicManager getInstance() {
        if (mInstance == null) {
            synchronized (UploadPicManager.class) {
                if (mInstance == null) {
                    mInstance = new UploadPicManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Uploads the file at filePath as it is, under the given key.
     */
    public void uploadFilePath(final String filePath, final String key, final CommonCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String url = null;
                // A null path, a missing file or a directory skips the upload, leaving url null so
                // the callback reports failure.
                File file = filePath == null ? null : new File(filePath);
                if (file != null && file.isFile()) {
                    InputStream in = null;
                    try {
                        in = new FileInputStream(file);
                        // The streamed size is fixed from file.length() here. If the stream then
                        // ends early, upload returns null.
                        url = upload(in, file.length(), key, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        closeQuietly(in);
                    }
                }
                // Runs after the stream is closed. An IOException from opening the file leaves url
                // null, which is delivered as a failure.
                postResult(url, callback);
            }
        }.start();
    }

    /**
     * Uploads the bitmap as a JPEG under a new key "uploadimg/<md5>.jpg".
     */
    public void uploadImage(final Bitmap bitmap, final CommonCallback callback) {
        // The key is built on the caller's thread before the worker starts, and each call gets a
        // new name from newImageName.
        final String key = "uploadimg/" + newImageName() + ".jpg";
        new Thread() {
            @Override
            public void run() {
                // Encoding runs on the worker thread. A null bitmap gives null data, so failure is
                // reported without any network request.
                byte[] data = toJpeg(bitmap);
                String url = data == null ? null : upload(new ByteArrayInputStream(data), data.length, key, null);
                postResult(url, callback);
            }
        }.start();
    }

    /**
     * Same as uploadImage(Bitmap, CommonCallback).
     */
    public void uploadImgBitmap(Bitmap bitmap, CommonCallback callback) {
        uploadImage(bitmap, callback);
    }

    /**
     * Uploads the bitmap as a JPEG under the given key, reporting the percent sent through
     * onLoading.
     */
    public void uploadImage(final Bitmap bitmap, final String key, final SUploadCallBack callback) {
        // onStart runs on the calling thread, before the worker exists. onLoading, onComplete and
        // onFailed come later on the main thread.
        callback.onStart();
        new Thread() {
            @Override
            public void run() {
                byte[] data = toJpeg(bitmap);
                // Passing the callback as progress makes upload post percentages while it streams.
                final String url = data == null ? null
                        : upload(new ByteArrayInputStream(data), data.length, key, callback);
                // This is posted to the same handler after every onLoading runnable from upload,
                // so completion follows the last progress update.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url != null) {
                            callback.onComplete(url);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Result delivery for the CommonCallback variants, always on the main thread. A non-null url
     * means success; null means failure.
     */
    private void postResult(final String url, final CommonCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (url != null) {
                    callback.callBackSuccess(url);
                } else {
                    callback.callBackFailed();
                }
            }
        });
    }

    /**
     * Sends the length bytes of the stream and returns the URL from the answer, or null on any
     * failure.
     */
    private String upload(InputStream data, long length, String key, final SUploadCallBack progress) {
        HttpURLConnection conn = null;
        try {
            // The token is read on each upload, so a login or logout between calls changes the
            // URL. When logged out, the URL ends at UPLOAD_PATH.
            String token = SPUtils.isLogin(UIUtils.getContext())
                    ? SPUtils.getUserAccessToken(UIUtils.getContext()) : "";
            // Takes everything after the last slash, e.g. "uploadimg/ab.jpg" gives "ab.jpg". A key
            // with no slash gives index -1 + 1 = 0, so the whole key is used.
            String fileName = key.substring(key.lastIndexOf('/') + 1);

            // Holds the complete "key" part and the headers of the "file" part. It ends with the
            // blank line after which the raw bytes follow; the multipart format requires CRLF line
            // ends.
            byte[] head = ("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"key\"" + LINE_END + LINE_END
                    + key + LINE_END
                    + "--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END
                    + "Content-Type: " + contentType(fileName) + LINE_END + LINE_END).getBytes("UTF-8");
            // Ends the file data with CRLF, then closes the body with the final boundary followed
            // by two dashes.
            byte[] tail = (LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(Url.host + UPLOAD_PATH + token).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The exact body size is declared first, so the connection streams the body instead of
            // buffering it. The bytes written must match this total, which is why the loop stops
            // at exactly length bytes. Example: a 200-byte head, 50,000 data bytes and a 40-byte
            // tail declare 50,240.
            conn.setFixedLengthStreamingMode(head.length + length + tail.length);

            OutputStream out = conn.getOutputStream();
            out.write(head);
            long sent = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8 * 1024];
            // Each read asks for at most the bytes still owed, so nothing beyond length is written
            // even if the stream holds more. With length 0 the loop never runs, so the percent
            // below never divides by zero.
            while (sent < length) {
                int count = data.read(buffer, 0, (int) Math.min(buffer.length, length - sent));
                if (count == -1) {
                    // A short stream cannot fill the declared length, so the upload fails here.
                    // The catch below turns this into null.
                    throw new IOException("file shorter than " + length + " bytes");
                }
                out.write(buffer, 0, count);
                sent += count;
                // Whole percent of the data bytes only; the head and tail are not counted. Example
                // with length 20,000: the first 8,192-byte read gives 40, the second gives 16,384
                // and 81, and the third reads the remaining 3,616 bytes for 100.
                final int percent = (int) (sent * 100L / length);
                // A runnable is posted only when the percent changes, so one upload posts at most
                // 101 progress updates.
                if (progress != null && percent != lastPercent) {
                    lastPercent = percent;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onLoading(percent);
                        }
                    });
                }
            }
            out.write(tail);
            out.flush();
            out.close();

            // Any status other than 200 fails without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String body = new String(readAll(conn.getInputStream()), "UTF-8");
            JSONObject json = new JSONObject(body);
            // A missing code is read as -1, so only an explicit code 0 counts as success.
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject result = json.optJSONObject("data");
            // A missing data object or url becomes an empty string, and an empty url is returned
            // as null, meaning failure.
            String url = result == null ? "" : result.optString("url", "");
            return url.length() == 0 ? null : url;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Chooses the part's Content-Type from the file name's extension, ignoring case, e.g.
     * "IMG.JPEG" gives image/jpeg. Unknown extensions get application/octet-stream.
     */
    private static String contentType(String fileName) {
        String name = fileName.toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        } else if (name.endsWith(".bmp")) {
            return "image/bmp";
        }
        return "application/octet-stream";
    }

    /**
     * Encodes the whole bitmap in memory as JPEG at quality 90, or returns null for a null bitmap.
     */
    private static byte[] toJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the stream to its end into memory, then closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * MD5 of the device token and the current time, so two uploads never share a key.
     */
    private static String newImageName() {
        // The device token, the wall-clock milliseconds and nanoTime are joined as text before
        // hashing.
        String seed = SPUtils.getUserDeviceToken(UIUtils.getContext()) + System.currentTimeMillis() + System.nanoTime();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two lowercase hex digits, giving a 32-character name.
                // The mask stops negative bytes from sign-extending.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the name is the current milliseconds.
            return String.valueOf(System.currentTimeMillis());
        }
    }
}
