package com.dream.zhchain.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML into its plain text.
 */
public class HtmlRegexpUtil {
    private static final Pattern SCRIPT = Pattern.compile("<(script|style)[^>]*?>[\\s\\S]*?</\\1>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    /**
     * Drops scripts, styles and every tag, and decodes the common entities, e.g.
     * "<p>a&amp;b</p>" gives "a&b". null gives "".
     */
    public static String filterHtml(String str) {
        if (str == null) {
            return "";
        }
        String text = SCRIPT.matcher(str).replaceAll("");
        Matcher matcher = TAG.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "");
        }
        matcher.appendTail(sb);
        return sb.toString()
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
    }
}
