// Stand-in for org.kymjs.kjframe (KJFrameForAndroid, not served by any registry), written from
// this app's callers.
package org.kymjs.kjframe;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs GET requests on a shared pool of worker threads and calls back on the main thread. A
 * response body is kept in a file cache under HttpConfig.CACHEPATH (on external storage), and a
 * later request for the same url is answered from that file.
 */
public class KJHttp {

    private static final int POOL_SIZE = 4;
    private static final int BUFFER_SIZE = 4096;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "KJHttp");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Requests of this KJHttp that have not finished yet; cancelAll cancels them.
     */
    private final List<Request<?>> mRequests = new ArrayList<Request<?>>();

    public KJHttp() {
    }

    public void doRequest(final Request<?> request) {
        synchronized (mRequests) {
            mRequests.add(request);
        }
        final HttpCallBack callback = request.getCallback();
        if (callback != null) {
            callback.onPreStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    /**
     * Cancels every request of this KJHttp that is still running; they make no more callbacks.
     */
    public void cancelAll() {
        synchronized (mRequests) {
            for (Request<?> request : mRequests) {
                request.cancel();
            }
            mRequests.clear();
        }
    }

    /**
     * Deletes every cached response.
     */
    public void cleanCache() {
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void perform(final Request<?> request) {
        if (request.isCanceled()) {
            return;
        }
        File cacheFile = new File(getCacheDir(), md5(request.getCacheKey()));
        try {
            byte[] data;
            if (cacheFile.isFile()) {
                data = readFile(cacheFile);
            } else {
                data = download(request);
                if (data == null) {
                    // canceled while reading
                    return;
                }
                writeCache(cacheFile, data);
            }
            deliverSuccess(request, data);
        } catch (HttpStatusException e) {
            deliverFailure(request, e.code, e.getMessage());
        } catch (IOException e) {
            deliverFailure(request, -1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Returns the body, or null when the request was canceled while reading.
     */
    private byte[] download(final Request<?> request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setConnectTimeout(HttpConfig.TIMEOUT);
        conn.setReadTimeout(HttpConfig.TIMEOUT);
        // This stub sends every request as GET, while the library's KJHttp also sends POST
        // requests.
        conn.setRequestMethod("GET");
        conn.setInstanceFollowRedirects(true);
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new HttpStatusException(code, conn.getResponseMessage());
            }
            final long count = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (request.isCanceled()) {
                        return null;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    if (count > 0) {
                        postLoading(request, count, current);
                    }
                }
            } finally {
                in.close();
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private void postLoading(final Request<?> request, final long count, final long current) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                HttpCallBack callback = request.getCallback();
                if (!request.isCanceled() && callback != null) {
                    callback.onLoading(count, current);
                }
            }
        });
    }

    private <T> void deliverSuccess(final Request<T> request, byte[] data) {
        final T response = request.parseNetworkResponse(data);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                finished(request);
                request.deliverResponse(response);
                HttpCallBack callback = request.getCallback();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private void deliverFailure(final Request<?> request, final int errorNo, final String strMsg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                finished(request);
                HttpCallBack callback = request.getCallback();
                if (callback != null) {
                    callback.onFailure(errorNo, strMsg);
                    callback.onFinish();
                }
            }
        });
    }

    private void finished(Request<?> request) {
        synchronized (mRequests) {
            mRequests.remove(request);
        }
    }

    private static File getCacheDir() {
        return new File(Environment.getExternalStorageDirectory(), HttpConfig.CACHEPATH);
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * A cache that cannot be written (no storage, no permission) only means the next request
     * downloads again, so the error is not passed on.
     */
    private static void writeCache(File file, byte[] data) {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        try {
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            tmp.delete();
        }
    }

    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        } catch (IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
