// Stand-in for com.bw.share (not served by any registry), written from this app's callers.
package com.bw.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Hands an article to an outside share app: the first of the apps it works through that the
 * package manager has installed gets an ACTION_SEND intent with the article's title, desc, link
 * (domain), shareType and image (imageUrl or imageData), and the call answers SHARED; with none
 * installed it answers NO_SHARE_APP.
 */
public class ShareAPI {

    /** The article went to a share app. */
    public static final int SHARED = 1000;

    /**
     * No app that can share (UC browser, QQ browser or mobile QQ) is installed.
     */
    public static final int NO_SHARE_APP = 1001;

    /** UC browser, QQ browser and mobile QQ, tried in this order. */
    private static final String[] SHARE_APPS = {"com.UCMobile", "com.tencent.mtt", "com.tencent.mobileqq"};

    public static int share(Activity activity, String domain, int shareType, String userId,
                            String authorId, String articleId, String articleType, String title,
                            String imageUrl, String desc, String extra) {
        return send(activity, article(domain, shareType, title, desc).putExtra("imageUrl", imageUrl));
    }

    public static int share(Activity activity, String domain, int shareType, String userId,
                            String authorId, String articleId, String articleType, String title,
                            byte[] imageData, String desc, String extra) {
        return send(activity, article(domain, shareType, title, desc).putExtra("imageData", imageData));
    }

    private static Intent article(String domain, int shareType, String title, String desc) {
        return new Intent(Intent.ACTION_SEND).putExtra("title", title).putExtra("desc", desc)
                .putExtra("domain", domain).putExtra("shareType", shareType);
    }

    private static int send(Activity activity, Intent article) {
        for (String app : SHARE_APPS) {
            try {
                activity.getPackageManager().getPackageInfo(app, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            activity.startActivity(article.setPackage(app));
            return SHARED;
        }
        return NO_SHARE_APP;
    }
}
