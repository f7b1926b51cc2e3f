/*
 * Checks whether text is an email address, a mainland mobile number or a web address; each check
 * trims the text first, and null gives false.
 */
package com.dream.lib.common.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class FormatUtil {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The scheme is optional, so "example.com/path" matches; the host needs at least one dot, and
     * the path allows common URL characters.
     */
    private static final Pattern URL = Pattern.compile(
            "^(https?://)?([\\w-]+\\.)+[\\w-]+(:\\d+)?(/[\\w\\-./?%&=+#~:;,@!$'()*]*)?$",
            Pattern.CASE_INSENSITIVE);

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
    }

    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }
}
