package com.dream.lib.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class CommonUtils {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * True for null or zero-length text.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Parses the text as an int, or returns defaultValue when it is empty or not a number.
     */
    public static int parseInt(String str, int defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses the text as a double, or returns defaultValue when it is empty or not a number.
     */
    public static double parseDouble(String str, double defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Groups the digits of a number's integer part and keeps all its decimals, e.g. "1234567.890"
     * gives "1,234,567.890". A unit after the number ("12345.678 STEEM") is kept; text that does
     * not start with a number is returned unchanged.
     */
    public static String formatValue(String value) {
        if (isEmpty(value)) {
            return value;
        }
        String number = value.trim();
        String unit = "";
        int space = number.indexOf(' ');
        if (space > 0) {
            unit = number.substring(space);
            number = number.substring(0, space);
        }
        try {
            BigDecimal decimal = new BigDecimal(number);
            int scale = Math.max(decimal.scale(), 0);
            DecimalFormat format = new DecimalFormat("#,##0");
            format.setMinimumFractionDigits(scale);
            format.setMaximumFractionDigits(scale);
            return format.format(decimal) + unit;
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Counts below 10000 are shown as they are; larger ones in units of 10000 with one decimal,
     * e.g. 12345 gives "1.2w".
     */
    public static String getCountToString(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1fw", count / 10000f);
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String durationToString2(long duration) {
        long totalSeconds = duration / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Size of the file at path as B, KB, MB or GB text, e.g. "1.25MB".
     */
    public static String getFileSize(String path) {
        long size = 0;
        if (!isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                size = file.length();
            }
        }
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * Colours every occurrence of keyword in text.
     */
    public static SpannableString matcherText(String text, String keyword, int color) {
        SpannableString s = new SpannableString(text);
        if (isEmpty(keyword)) {
            return s;
        }
        int start = text.indexOf(keyword);
        while (start >= 0) {
            int end = start + keyword.length();
            s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, end);
        }
        return s;
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Opens the url in Google Play when it is installed, otherwise in whatever handles it.
     */
    public static void openGoogleMarketByUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isAppInstalled(activity, GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("openGoogleMarketByUrl failed: " + e);
        }
    }

    private static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
