package com.dream.lib.common.utils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists are kept as one comma-separated string.
 */
public class StringUtils {

    private static final String SEPARATOR = ",";

    private static final Pattern NUMERIC_FLOAT = Pattern.compile("^\\d+(\\.\\d+)?$");

    /**
     * 32-character lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String generateMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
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
     * True for a non-negative decimal number such as "12" or "12.50".
     */
    public static boolean isNumericFloat(String str) {
        return str != null && NUMERIC_FLOAT.matcher(str).matches();
    }

    /**
     * Splits at commas; null for null or empty text. The list is fixed-size (backed by the
     * array), so callers copy it to change it.
     */
    public static List<String> strToList(String str) {
        if (CommonUtils.isEmpty(str)) {
            return null;
        }
        return Arrays.asList(strToArray(str));
    }

    /**
     * Splits at commas; an empty array for null or empty text.
     */
    public static String[] strToArray(String str) {
        if (CommonUtils.isEmpty(str)) {
            return new String[0];
        }
        return str.split(SEPARATOR);
    }

    public static String listToString(List<String> list) {
        return listToString(list.toArray(new String[list.size()]));
    }

    public static String listToString(String[] arr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(arr[i]);
        }
        return sb.toString();
    }
}
