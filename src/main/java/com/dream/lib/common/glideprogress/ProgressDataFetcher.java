/*
 * Fetches an image over HTTP for Glide, reading the whole body into memory so progress can be
 * counted chunk by chunk, then hands Glide a stream over those bytes. loadData connects and
 * rejects non-2xx replies. It then reads 8 KB chunks while a listener posts progress to the
 * handler, and returns the buffered stream. cancel only sets a flag that loadData checks after
 * connecting and between chunks. The connection and stream fields let cleanup close whatever
 * loadData got as far as opening.
 */
package com.dream.lib.common.glideprogress;

import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the url with HttpURLConnection and reports the bytes read so far to the loader's
 * handler: STATUS_LOADING (arg1 read, arg2 total) while reading, when the total is known, and
 * STATUS_COMPLETE once the whole body is in. Glide then decodes the downloaded bytes.
 */
public class ProgressDataFetcher implements DataFetcher<InputStream> {

    private final String url;
    private final Handler handler;
    private HttpURLConnection connection;
    private InputStream stream;
    /**
     * Volatile so that a cancel from another thread is seen by the read loop on its next chunk.
     */
    private volatile boolean isCancelled;

    public ProgressDataFetcher(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.connect();
        if (isCancelled) {
            return null;
        }
        int statusCode = connection.getResponseCode();
        // Integer division keeps only the hundreds digit, so 200 to 299 pass and, for example, 304
        // or 404 throw.
        if (statusCode / 100 != 2) {
            throw new IOException("Request failed " + statusCode + ": " + connection.getResponseMessage());
        }

        // getContentLength gives -1 when the server sends no length, so the buffer then starts at
        // 32 KB instead of the body size.
        final long max = connection.getContentLength();
        ProgressListener listener = new ProgressListener() {
            @Override
            public void progress(long current, long max, boolean isDone) {
                if (isDone) {
                    handler.sendEmptyMessage(ProgressModelLoader.STATUS_COMPLETE);
                } else if (max > 0) {
                    Message message = handler.obtainMessage(ProgressModelLoader.STATUS_LOADING,
                            (int) current, (int) max);
                    handler.sendMessage(message);
                }
            }
        };

        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream(max > 0 ? (int) max : 32 * 1024);
        byte[] buffer = new byte[8192];
        long current = 0;
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                if (isCancelled) {
                    // The finally block still closes the input stream, and the connection field
                    // stays set so cleanup disconnects it.
                    return null;
                }
                out.write(buffer, 0, len);
                current += len;
                listener.progress(current, max, false);
            }
        } finally {
            in.close();
        }
        listener.progress(current, max, true);

        stream = new ByteArrayInputStream(out.toByteArray());
        return stream;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public String getId() {
        return url;
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }
}
