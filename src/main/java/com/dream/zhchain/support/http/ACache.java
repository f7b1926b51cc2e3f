package com.dream.zhchain.support.http;

import android.content.Context;

import com.dream.lib.common.utils.Md5Encrypt;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small file cache of strings under the app's cache folder, one file per key. An entry put with
 * a save time in seconds expires that long after it was written: reading it after that deletes
 * the file and gives null. An entry put without a save time never expires.
 */
public class ACache {

    private static final String CACHE_DIR_NAME = "ACache";
    // Written before the value when the entry has no expiry.
    private static final long NO_DEADLINE = -1;

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), CACHE_DIR_NAME));
    }

    /**
     * Stores the value with no expiry.
     */
    public void put(String key, String value) {
        write(key, NO_DEADLINE, value);
    }

    /**
     * @param saveTime 保存的时间，单位：秒，e.g. 604800 keeps the entry one week
     */
    public void put(String key, String value, int saveTime) {
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    /**
     * The stored string, or null when the key is missing or its entry has expired.
     */
    public String getAsString(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        String content = readFile(file);
        if (content == null) {
            return null;
        }
        // The first line holds the deadline in milliseconds, the rest is the value.
        int lineEnd = content.indexOf('\n');
        if (lineEnd < 0) {
            return null;
        }
        long deadline = Long.parseLong(content.substring(0, lineEnd));
        if (deadline != NO_DEADLINE && System.currentTimeMillis() > deadline) {
            file.delete();
            return null;
        }
        return content.substring(lineEnd + 1);
    }

    /**
     * The stored string read as a JSONObject; null when it is missing, expired or not a JSON
     * object.
     */
    public JSONObject getAsJSONObject(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public void remove(String key) {
        getFile(key).delete();
    }

    /**
     * Deletes every entry.
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File getFile(String key) {
        // Keys may hold any characters, so the file is named by the key's MD5.
        return new File(mCacheDir, Md5Encrypt.md5Enc(key, "UTF-8"));
    }

    private void write(String key, long deadline, String value) {
        // The folder is made again here because clearing the app cache removes it.
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile(key));
            out.write((deadline + "\n" + value).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
