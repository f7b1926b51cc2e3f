package com.dream.lib.common.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex text.
 */
public class Md5Encrypt {

    /**
     * 32-character hex MD5 of the string's bytes in the given charset.
     */
    public static String md5Enc(String str, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(charset));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int v = b & 0xff;
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 16-character MD5: characters 8 to 23 of the 32-character hex digest.
     */
    public static String md5Enc16(String str, String charset) {
        return md5Enc(str, charset).substring(8, 24);
    }
}
