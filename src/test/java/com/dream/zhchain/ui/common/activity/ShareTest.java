/*
 * Checks the share flow from an article or image set to the share popup and ShareActivity, and
 * checks what the backend counts. stored(docId) reads a document's forwardCount from the backend's
 * details endpoint. Each test reads that count before sharing and waits for exactly one more. One
 * test installs ShareAppHost and checks the extras handed to that app and the page closing
 * afterwards. Another removes the active network and checks that no popup opens.
 */
package com.dream.zhchain.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.host.ShareAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Sharing an article to WeChat through the share popup and ShareActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareAnArticleToWechatFriendsReportsTheShare() {
        Activity main = Host.logIn(Host.register());
        // Baseline count, taken before the share so that a rise of exactly one can be waited for
        // below.
        int shares = stored(14);
        Activity detail = openArticle(main, "本周行情回顾：主流币种震荡上行");
        detail.findViewById(R.id.tv_detail_bottom_view_item4).performClick();
        // The popup's texts in order: its heading, then the two share targets.
        assertEquals(Arrays.asList("分享到", "微信好友", "朋友圈"), Host.dialogTexts());
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        Activity share = Host.follow(detail);
        assertTrue(share instanceof ShareActivity);
        // The count is reported while ShareActivity starts, so the test polls the backend until it
        // reaches the baseline plus one.
        Host.runUntil(() -> stored(14) == shares + 1, 10000);
        // this device has none of the apps the share goes out through, and the user is told so
        Host.runUntil(() -> String.valueOf(Host.lastToast()).contains("UC浏览器"), 10000);
    }

    @Test
    public void withAShareAppInstalledTheArticleGoesToItAndThePageCloses() {
        Activity main = Host.logIn(Host.register());
        ShareAppHost.install();
        int shares = stored(14);
        Activity detail = openArticle(main, "本周行情回顾：主流币种震荡上行");
        detail.findViewById(R.id.tv_detail_bottom_view_item4).performClick();
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        Activity share = Host.follow(detail);
        // A one-element array lets the polling lambda store the bundle it finds, since a captured
        // local variable cannot be reassigned.
        Bundle[] sent = new Bundle[1];
        Host.runUntil(() -> (sent[0] = ShareAppHost.lastShare()) != null, 10000);
        assertEquals("本周行情回顾：主流币种震荡上行", sent[0].getString("title"));
        // The shared link is the backend's base URL followed by h5/doc/ and the document id, here
        // 14.
        assertEquals(Host.backend().baseUrl() + "h5/doc/14", sent[0].getString("domain"));
        // The "微信好友" choice is expected to hand over shareType 0.
        assertEquals(0, sent[0].getInt("shareType"));
        Host.runUntil(() -> stored(14) == shares + 1, 10000);
        // the user comes back from the share app, and the page closes on its result
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(share);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(share);
        // isFinishing turns true once the activity calls finish on the resume, and the test polls
        // until it does.
        Host.runUntil(share::isFinishing, 10000);
    }

    @Test
    public void shareAnImageSetReportsTheShareOfThatSet() {
        Activity main = Host.logIn(Host.register());
        int shares = stored(12);
        Activity gallery = Host.openFeedItem(main, "图集：走进矿场");
        // The share icon is in the bottom bar, and the test waits for that bar to become visible
        // before clicking.
        Host.runUntil(() -> gallery.findViewById(R.id.rl_news_detail_bottomView).getVisibility() == View.VISIBLE, 10000);
        gallery.findViewById(R.id.iv_news_detail_share).performClick();
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        assertTrue(Host.follow(gallery) instanceof ShareActivity);
        Host.runUntil(() -> stored(12) == shares + 1, 10000);
    }

    @Test
    public void withoutNetworkTheSharePopupDoesNotOpen() {
        Activity main = Host.logIn(Host.register());
        Activity detail = openArticle(main, "本周行情回顾：主流币种震荡上行");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Counts the dialogs shown so far, so that a popup opened by the click below would show up
        // as one more.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Without an active network, getActiveNetworkInfo returns null, which is how the click
        // sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            detail.findViewById(R.id.tv_detail_bottom_view_item4).performClick();
        } finally {
            // Restored in finally so that a failing click does not leave the app offline for the
            // rest of the run.
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("网络不可用，请检查网络设置", Host.lastToast());
    }

    private static Activity openArticle(Activity main, String title) {
        Activity detail = Host.openFeedItem(main, title);
        // The article's bottom bar, which holds the share button, is waited for only after the
        // page load is finished.
        Host.finishPageLoad((WebView) detail.findViewById(R.id.detail_webView));
        Host.runUntil(() -> detail.findViewById(R.id.common_detail_bottom_view).getVisibility() == View.VISIBLE, 10000);
        return detail;
    }

    /** How often the stand-in has counted the document shared (crawler/home/details). */
    private static int stored(int docId) {
        try {
            // Takes forwardCount from the first object in the response's "data" array.
            return Host.backendGet("amusezh/app/v1.1/crawler/home/details?id=" + docId)
                    .getJSONArray("data").getJSONObject(0).getInt("forwardCount");
        } catch (org.json.JSONException e) {
            // A malformed response fails the test instead of being passed on as a checked
            // exception.
            throw new AssertionError(e);
        }
    }
}
