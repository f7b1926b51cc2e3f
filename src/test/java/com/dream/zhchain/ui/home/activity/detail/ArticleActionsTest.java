/*
 * Drives the article screens of a newly registered, logged-in user through liking, disliking,
 * claiming the reading coin, following the author and reporting. Each action is checked both on
 * screen and in the counts and reports the backend reached through Host keeps. Articles are opened
 * from the main feed through openArticle, which also completes the WebView page load so the bottom
 * action bar appears. Counts are read through stored before and after a tap, so the checks compare
 * against whatever the same documents already held.
 */
package com.dream.zhchain.ui.home.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** On an article: like or dislike, the reading coin, following the author, reporting. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActionsTest {

    @Test
    public void likeAnArticleAndClaimItsReadingCoin() {
        Activity main = Host.logIn(Host.register());
        // The count is read before opening the article so the check expects exactly one more: with
        // 4 likes stored for document 15, the screen must show "5 赞".
        int likes = stored(15, "likeCount");
        Activity detail = openArticle(main, "智能合约入门：从一个转账合约说起");
        detail.findViewById(R.id.tv_detail_bottom_view_item1).performClick();
        Host.runUntil(() -> stored(15, "likeCount") == likes + 1, 10000);
        assertTrue(shows(detail, (likes + 1) + " 赞"));
        // the coin can be claimed once the ten second countdown has run out
        Host.runUntil(() -> shows(detail, "点击领取"), 20000);
        // The coin button is tapped only after its label reads 点击领取; the toast then names the
        // amount credited.
        detail.findViewById(R.id.iv_item_get_coin_btn).performClick();
        Host.runUntil(() -> shows(detail, "已领取"), 10000);
        assertEquals("领取成功 +0.500", Host.lastToast());
    }

    @Test
    public void aDislikeCountsOnceAndShutsOutALikeAlsoAfterReopening() {
        Activity main = Host.logIn(Host.register());
        int likes = stored(13, "likeCount");
        int steps = stored(13, "stepCount");
        Activity detail = openArticle(main, "5G 与区块链会碰出什么火花");
        // item2 is the bottom bar's dislike button; waiting on stepCount makes sure the dislike
        // has reached the backend before the repeated taps.
        detail.findViewById(R.id.tv_detail_bottom_view_item2).performClick();
        Host.runUntil(() -> stored(13, "stepCount") == steps + 1, 10000);
        // A second dislike and then a like are both turned away, and the last toast is the
        // already-disliked message.
        detail.findViewById(R.id.tv_detail_bottom_view_item2).performClick();
        detail.findViewById(R.id.tv_detail_bottom_view_item1).performClick();
        assertEquals("您已经踩过了", Host.lastToast());
        detail.finish();

        // Reopening checks that the dislike is remembered from what the backend returns, not only
        // by the screen that recorded it.
        Activity again = openArticle(main, "5G 与区块链会碰出什么火花");
        // the follow button shows once the screen has the user's own state for the article
        Host.runUntil(() -> shows(again, "+ 关注") && shows(again, (steps + 1) + " 踩"), 10000);
        int toasts = ShadowToast.shownToastCount();
        again.findViewById(R.id.tv_detail_bottom_view_item2).performClick();
        again.findViewById(R.id.tv_detail_bottom_view_item1).performClick();
        // The two taps together raise the toast count by only one.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("您已经踩过了", Host.lastToast());
        assertTrue(shows(again, (steps + 1) + " 踩"));
        assertTrue(shows(again, likes + " 赞"));
        // The backend's like count is unchanged, so the refused like was not counted.
        assertEquals(likes, stored(13, "likeCount"));
    }

    @Test
    public void followTheAuthorKeepsAfterReopeningAndUnfollowUndoesIt() {
        Activity main = Host.logIn(Host.register());
        Activity detail = openArticle(main, "本周行情回顾：主流币种震荡上行");
        // The follow button's text is awaited because it only appears once the reader's state has
        // arrived.
        Host.runUntil(() -> shows(detail, "+ 关注"), 10000);
        detail.findViewById(R.id.btn_news_header_attention).performClick();
        Host.runUntil(() -> shows(detail, "已关注"), 10000);
        detail.finish();

        Activity again = openArticle(main, "本周行情回顾：主流币种震荡上行");
        // 已关注 on the reopened screen must come from the stored follow; a tap on it then unfollows.
        Host.runUntil(() -> shows(again, "已关注"), 10000);
        again.findViewById(R.id.btn_news_header_attention).performClick();
        Host.runUntil(() -> shows(again, "+ 关注"), 10000);
    }

    /** The article screen's "more" menu and the image-set screen's title button report the item. */
    @Test
    public void reportATextArticleAndAnImageSet() {
        Activity main = Host.logIn(Host.register());
        Activity detail = openArticle(main, "本周行情回顾：主流币种震荡上行");
        // On the article, the more menu needs one 举报 tap of its own before reportAsSpam's two
        // taps; the image set's title button goes straight to the dialog reportAsSpam expects.
        tapMore(detail);
        // Runs the queued main-looper work so the more dialog exists before its decor view is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        // 14 is the document id the article's report must carry as nmsId.
        reportAsSpam(main, 14);
        detail.finish();
        Activity gallery = Host.openFeedItem(main, "图集：走进矿场");
        tapMore(gallery);
        // The image set's report must carry document id 12.
        reportAsSpam(main, 12);
    }

    /**
     * Waits up to 10000 ms for the title bar's right view to become visible, then taps it to open
     * the more dialog.
     */
    private static void tapMore(Activity screen) {
        TitleBar title = screen.findViewById(R.id.title_bar);
        Host.runUntil(() -> title.getRightView().getVisibility() == View.VISIBLE, 10000);
        title.getRightView().performClick();
    }

    /** Picks 举报 and then the spam reason; the stand-in stores the report of the document. */
    private static void reportAsSpam(Activity main, int docId) {
        // The report count is taken before the taps so the wait below ends on the new report and
        // not on one stored earlier.
        int before = Host.backend().reports().size();
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广告或垃圾信息");
        // The toast is checked right after the tap, before the backend has been seen to store
        // anything.
        assertEquals("举报成功，感谢您的反馈", Host.lastToast());
        Host.runUntil(() -> Host.backend().reports().size() > before, 10000);
        List<String> reports = Host.backend().reports();
        // The newest report is the last entry; it must name the document id, the spam reason and
        // the logged-in user's id, e.g. "nmsId":14 for the article.
        String report = reports.get(reports.size() - 1);
        assertTrue(report, report.contains("\"nmsId\":" + docId) && report.contains("广告或垃圾信息")
                && report.contains("\"fromUser\":" + SPUtils.getUserID(main)));
    }

    /** Opens the article from the feed; the page is loaded and its bottom bar shown. */
    private static Activity openArticle(Activity main, String title) {
        Activity detail = Host.openFeedItem(main, title);
        Host.finishPageLoad((WebView) detail.findViewById(R.id.detail_webView));
        // The bottom bar is awaited after the page load is completed, so callers can tap its
        // buttons at once.
        Host.runUntil(() -> detail.findViewById(R.id.common_detail_bottom_view).getVisibility() == View.VISIBLE, 10000);
        return detail;
    }

    /** A count the stand-in holds for the document (crawler/home/details). */
    private static int stored(int docId, String key) {
        try {
            // Reads data[0] of the detail answer for the id; a JSON error becomes an
            // AssertionError so the test fails without the helper declaring the checked exception.
            return Host.backendGet("amusezh/app/v1.1/crawler/home/details?id=" + docId)
                    .getJSONArray("data").getJSONObject(0).getInt(key);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean shows(Activity a, String text) {
        // Host.texts gives a list, so contains compares whole strings and the text must match a
        // view's text exactly.
        return Host.texts(a.getWindow().getDecorView()).contains(text);
    }
}
