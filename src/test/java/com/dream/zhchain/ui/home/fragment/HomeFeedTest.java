/*
 * Robolectric tests of the home feeds: the first load, pull-to-refresh, paging to the end, a
 * server-side logout, and the retry view shown after a failed request. Articles are posted through
 * Host.call with the user's access token, and pullDown then makes the list fetch them. shownView
 * walks the view tree and keeps only visible, laid-out views lying in the screen's width, which
 * sets aside pager pages beside the current one. shownList returns the RecyclerView under a root
 * that meets those tests. scrollToTheEnd scrolls until the footer 没有更多了 appears and returns every
 * text seen along the way.
 */
package com.dream.zhchain.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.ui.login.activity.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * The pinned article at the top of the channel feed; it must appear exactly once after a
     * refresh.
     */
    private static final String STICKY = "快讯：智链主网今日上线";
    /**
     * An article only reached by paging to the end of the feed.
     */
    private static final String OLDEST = "区块链是什么？一文读懂分布式账本";

    @Test
    public void channelFeedLoadsThenRefreshShowsNewArticlesAndScrollingLoadsOlderOnesToTheEnd() {
        Activity main = Host.logIn("13800000002");
        // shownList picks the RecyclerView of the page the pager currently shows.
        RecyclerView list = shownList(main.findViewById(R.id.vp_common_show));
        Host.runUntil(() -> Host.texts(list).contains(STICKY), 10000);

        // nanoTime makes the title unique, so only a fresh fetch can bring it in.
        String title = "新文章 " + System.nanoTime();
        Host.call("POST", "app/v1.1/appDocument/add/" + SPUtils.getUserAccessToken(main),
                "{\"title\":\"" + title + "\",\"content\":\"<p>正文</p>\",\"typeIds\":[5]}");
        // The refresh is what fetches the article just posted.
        pullDown(list);
        Host.runUntil(() -> Host.texts(list).contains(title), 10000);
        // the tip slid in over the list told of the one new article (the sticky one is not new)
        View page = list;
        // The code climbs ancestors until one contains the refresh tip; it loops without end if no
        // ancestor has it.
        while (page.findViewById(R.id.common_tab_refresh_tip_view) == null) {
            page = (View) page.getParent();
        }
        // The count in the tip is 1: the posted article, since the pinned one was already shown.
        assertEquals("为您推荐了1条新内容", ((TextView) page.findViewById(R.id.common_tab_refresh_tip_view)).getText().toString());
        // Merging the refreshed items must not repeat the pinned article.
        assertEquals(1, Collections.frequency(Host.texts(list), STICKY));

        List<String> seen = scrollToTheEnd(list);
        assertTrue(seen.contains(OLDEST));
    }

    @Test
    public void pictureTabShowsTheGridRefreshesAndLoadsToTheEnd() {
        Activity main = Host.logIn("13800000002");
        main.findViewById(R.id.id_indicator_news).performClick();
        View page = main.findViewById(R.id.id_nosvp);
        // shownList can be null until the grid is laid out, so the lambda checks for null before
        // reading texts.
        Host.runUntil(() -> shownList(page) != null && Host.texts(shownList(page)).contains("周末去看海"), 10000);
        RecyclerView grid = shownList(page);

        String title = "新图片 " + System.nanoTime();
        // A picture post whose image URL points at a file served by Host.backend().
        Host.call("POST", "amusezh/app/v1.1/crawler/home/myWork/" + SPUtils.getUserAccessToken(main),
                "{\"picVideoText\":0,\"title\":\"" + title + "\",\"content\":\"\",\"picUrl\":[{\"imgSrc\":\""
                        + Host.backend().baseUrl() + "files/seed/picture16-1-1080x720.png\"}]}");
        pullDown(grid);
        Host.runUntil(() -> Host.texts(grid).contains(title), 10000);

        List<String> seen = scrollToTheEnd(grid);
        assertTrue(seen.contains("今日壁纸"));
    }

    @Test
    public void code999FromTheFeedLogsTheUserOutAndTheMainScreenSendsThemToLogin() {
        // A separate account is used so its logout leaves the account of the other tests logged
        // in.
        Activity main = Host.logIn("13800000003");
        RecyclerView list = shownList(main.findViewById(R.id.vp_common_show));
        Host.runUntil(() -> Host.texts(list).contains(STICKY), 10000);

        // the user logs out on another device: the token the app holds is no longer known
        Host.call("GET", "app/v1.1/login/loginout?userId=" + SPUtils.getUserID(main), null);
        // The refresh after the server-side logout gets the response that makes the app drop its
        // login.
        pullDown(list);
        Host.runUntil(() -> !SPUtils.isLogin(main), 10000);

        // back on the main screen, it tells the account is invalid and OK opens the login screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(Host.dialogTexts().contains("您的账号已失效，请重新登录"));
        // 确定 is tapped on the most recent dialog.
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(Host.follow(main) instanceof UserLoginActivity);
    }

    @Test
    public void failedFeedRequestShowsTheRetryViewWhoseTapLoadsThePage() {
        Activity main = Host.logIn("13800000002");
        // Url.host is a shared static; it is saved here and restored in finally, so only this
        // first load fails and later requests and tests use the real host.
        String host = Url.host;
        // Port 1 on the loopback address refuses the connection, so the feed request fails.
        Url.host = "http://127.0.0.1:1/"; // nothing listens there: the request fails
        try {
            main.findViewById(R.id.id_indicator_news).performClick();
            View tabs = main.findViewById(R.id.id_nosvp);
            Host.runUntil(() -> shownView(tabs, R.id.loading_error_view) != null, 10000);
        } finally {
            Url.host = host;
        }
        View page = main.findViewById(R.id.id_nosvp);
        // With the host restored, tapping the retry view loads the page for real.
        shownView(page, R.id.loading_error_view).performClick();
        Host.runUntil(() -> shownList(page) != null && Host.texts(shownList(page)).contains("周末去看海"), 10000);
        // After a successful load the retry view is gone from the visible tree.
        assertNull(shownView(page, R.id.loading_error_view));
    }

    /** The shown RecyclerView under a view (the page the pager shows). */
    static RecyclerView shownList(View root) {
        // -1 as the id means any RecyclerView instead of a view with a given id.
        View v = shownView(root, -1);
        return (RecyclerView) v;
    }

    private static View shownView(View v, int id) {
        // Invisible views prune their whole subtree; zero-width views are pruned too, except the
        // root, which has no View parent.
        if (v.getVisibility() != View.VISIBLE || (v.getWidth() == 0 && v.getParent() instanceof View)) {
            return null;
        }
        // With id -1 the match is by type, otherwise by view id.
        if (id == -1 ? v instanceof RecyclerView : v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shownView(g.getChildAt(i), id);
                // A match lying beside the screen, such as a neighbouring pager page at an x past
                // the screen width, is skipped and the search continues.
                if (found != null && onScreen(found)) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Only the x position is checked against the display width; y is not checked.
        return at[0] >= 0 && at[0] < v.getResources().getDisplayMetrics().widthPixels;
    }

    /** Drags the list down from its top and lets go, as a user pulls to refresh. */
    static void pullDown(RecyclerView list) {
        // Scrolling to the top first makes the drag start on the first item, where a pull
        // refreshes.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = list.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // The drag starts 10 px from the list's top at the horizontal centre.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves of 20 px each take the finger from y 10 to y 410, a 400 px pull, with no
        // idle between them.
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 10 + i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 410, 0));
    }

    /**
     * Scrolls down as a user does, which loads older items each time the end is reached, until
     * the list says there is no more; returns every text seen on the way.
     */
    static List<String> scrollToTheEnd(RecyclerView list) {
        List<String> seen = new ArrayList<>();
        // The 30 s deadline is scaled by Host.SLACK.
        long end = System.currentTimeMillis() + 30000 * Host.SLACK;
        while (!Host.texts(list).contains("没有更多了")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the list never ended: " + Host.texts(list));
            }
            // Texts are gathered on every step, so the returned list holds duplicates.
            seen.addAll(Host.texts(list));
            // Each 300 px scroll is followed by 200 ms idle, which lets a load-more request
            // started at the end run and its items lay out.
            list.scrollBy(0, 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The last screen, the one that holds the footer, is added too.
        seen.addAll(Host.texts(list));
        return seen;
    }
}
