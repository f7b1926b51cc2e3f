package com.dream.lib.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ImageUtil {

    /**
     * Image types told from a file's first bytes by getType.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_JPG = 1;
    public static final int TYPE_PNG = 2;
    public static final int TYPE_GIF = 3;
    public static final int TYPE_BMP = 4;
    public static final int TYPE_WEBP = 5;

    /**
     * Largest size, in bytes, that ImageCompress aims for (the share thumbnail limit).
     */
    private static final int COMPRESS_MAX_BYTES = 32 * 1024;

    /**
     * Decodes a drawable resource as RGB_565, which takes half the memory of ARGB_8888.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bm, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(format, 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap bytes2Bitmap(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 until it fits in 32 KB
     * (or the quality reaches 10), and decodes the result.
     */
    public static Bitmap ImageCompress(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > COMPRESS_MAX_BYTES && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static byte[] inputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Image type from the file signature, TYPE_UNKNOWN when none matches.
     */
    public static int getType(byte[] b) {
        if (b == null || b.length < 4) {
            return TYPE_UNKNOWN;
        }
        if ((b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return TYPE_JPG;
        }
        if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return TYPE_PNG;
        }
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return TYPE_GIF;
        }
        if (b[0] == 'B' && b[1] == 'M') {
            return TYPE_BMP;
        }
        if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return TYPE_WEBP;
        }
        return TYPE_UNKNOWN;
    }

    /**
     * File suffix for the image type ("jpg", "png", "gif", "bmp", "webp"), or null when unknown.
     */
    public static String getImageTypeName(byte[] b) {
        switch (getType(b)) {
            case TYPE_JPG:
                return "jpg";
            case TYPE_PNG:
                return "png";
            case TYPE_GIF:
                return "gif";
            case TYPE_BMP:
                return "bmp";
            case TYPE_WEBP:
                return "webp";
            default:
                return null;
        }
    }

    /**
     * True when the url (without its query) ends in an image suffix.
     */
    public static boolean isImage(String url) {
        if (url == null) {
            return false;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = path.toLowerCase(Locale.US);
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
                || path.endsWith(".gif") || path.endsWith(".bmp") || path.endsWith(".webp");
    }
}
