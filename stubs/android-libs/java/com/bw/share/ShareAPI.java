// Stand-in for com.bw.share (not served by any registry), written from this app's callers.
package com.bw.share;

import android.app.Activity;

/**
 * Hands an article to an outside share app. None of the apps it works through is on this
 * device, so every call answers NO_SHARE_APP, as the real API does when none is installed.
 */
public class ShareAPI {

    /**
     * No app that can share (UC browser, QQ browser or mobile QQ) is installed.
     */
    public static final int NO_SHARE_APP = 1001;

    public static int share(Activity activity, String domain, int shareType, String userId,
                            String authorId, String articleId, String articleType, String title,
                            String imageUrl, String desc, String extra) {
        return NO_SHARE_APP;
    }

    public static int share(Activity activity, String domain, int shareType, String userId,
                            String authorId, String articleId, String articleType, String title,
                            byte[] imageData, String desc, String extra) {
        return NO_SHARE_APP;
    }
}
