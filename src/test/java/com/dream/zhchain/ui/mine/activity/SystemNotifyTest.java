/*
 * Drives the notification screen end to end under Robolectric against the backend that Host talks
 * to. The first test seeds 21 comment notifications through Host.call and opens the screen from
 * the main drawer. It checks the system tab and one detail page, then switches to the personal tab
 * and pages down to the oldest comment. The second test points Url.host at a closed port so the
 * system tab fails, restores it, and taps the status view to load again. list and find poll the
 * fragment manager for a tab's RecyclerView, because a fragment has a view only once it is
 * created.
 */
package com.dream.zhchain.ui.mine.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.mine.fragment.PersonNotifyFrg;
import com.dream.zhchain.ui.mine.fragment.SystemNotifyFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemNotifyTest {

    @Test
    public void systemAndPersonalNotificationsAreListedPagedAndOpened() {
        Host.register();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The access token of the newly registered user is read from the app's login state, so the
        // work below is posted as that user.
        String token = LoginHelper.getInstance().getAccessTokenValue(main);
        // the new user posts a work and another user comments on it 21 times: 21 notifications
        int docId = Host.call("POST", "amusezh/app/v1.1/crawler/home/myWork/" + token, "{\"picVideoText\":2,\"content\":\"今天天气不错\"}")
                .getAsJsonObject("data").get("id").getAsInt();
        String other = Host.token("13800000001", "zc123456");
        // Each pass adds one comment, numbered 0 to 20, so the text of the oldest notification
        // ends in "评论 0".
        for (int i = 0; i < 21; i++) {
            Host.call("POST", "app/v1.1/appComment/add/" + other + "?nmsId=" + docId, "{\"content\":\"评论 " + i + "\"}");
        }

        Host.tapDrawerItem(main, "消息通知");
        Activity notify = Host.follow(main);
        RecyclerView system = list(notify, SystemNotifyFrg.class);
        // Host.runUntil is given a condition and a limit in milliseconds; the system rows appear
        // only once the load has finished.
        Host.runUntil(() -> Host.texts(system).contains("主网上线公告"), 10000);
        assertTrue(Host.texts(system).contains("欢迎来到智链"));
        tapRow(system, "主网上线公告");
        Activity detail = Host.follow(notify);
        // the body is formatted off the main thread
        Host.runUntil(() -> Host.texts(detail.getWindow().getDecorView()).contains("智链主网已正式上线，钱包转账即时到账。"), 10000);

        Host.tapText(notify.findViewById(R.id.act_common_mine_indicator), "个人消息");
        RecyclerView personal = list(notify, PersonNotifyFrg.class);
        Host.runUntil(() -> Host.texts(personal).contains("新评论"), 10000);
        // the first page holds 20; scrolling to its end loads the 21st, the oldest
        Host.runUntil(() -> {
            personal.scrollBy(0, 100000);
            // The count expected is the 21 notification rows plus two more adapter items. Each
            // pass scrolls again, because the next page is asked for only when the end of the list
            // is reached.
            return personal.getAdapter().getItemCount() == 21 + 2;
        }, 10000);
        // One more scroll brings the row that the second page added into the laid-out children.
        personal.scrollBy(0, 100000);
        Host.runUntil(() -> lastRow(personal) != null, 5000);
        // Rows are newest first, so the last 新评论 row is comment 0, which the detail check below
        // expects.
        lastRow(personal).performClick();
        Activity oldest = Host.follow(notify);
        Host.runUntil(() -> Host.texts(oldest.getWindow().getDecorView()).contains("链闻小编 评论了《今天天气不错》：评论 0"), 10000);
    }

    @Test
    public void aFailedLoadShowsTheRetryViewAndATapLoadsAgain() {
        Activity main = Host.logIn("13800000002");
        String host = Url.host;
        // Nothing listens on port 1 of the loopback address, so every request from the screen
        // fails.
        Url.host = "http://127.0.0.1:1/";
        Host.tapDrawerItem(main, "消息通知");
        Activity notify = Host.follow(main);
        RecyclerView system = list(notify, SystemNotifyFrg.class);
        // The status view sits beside the RecyclerView in the fragment's layout, so it is looked
        // up from the list's parent.
        View status = ((View) system.getParent()).findViewById(R.id.frg_common_follow_status_view);
        Host.runUntil(() -> Host.texts(status).contains("加载失败，点击重试"), 10000);
        // The host is put back before the tap so that the retry reaches the backend.
        Url.host = host;
        status.performClick();
        Host.runUntil(() -> Host.texts(system).contains("主网上线公告"), 10000);
    }

    static RecyclerView list(Activity page, Class<? extends Fragment> tab) {
        Host.runUntil(() -> find(page, tab) != null, 10000);
        return find(page, tab);
    }

    private static RecyclerView find(Activity page, Class<? extends Fragment> tab) {
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            // A fragment without a view is not created yet and is skipped; a null result tells
            // list to keep polling.
            if (tab.isInstance(f) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.frg_common_follow_recyclerview);
            }
        }
        return null;
    }

    static void tapRow(RecyclerView list, String text) {
        // Only children that are laid out now are searched, so the row must be on screen; if
        // nothing matches, the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The last notification row shown (the footer follows it). */
    private static View lastRow(RecyclerView list) {
        // Walking back from the last child returns the lowest row whose texts hold 新评论; null means
        // no such row is laid out yet.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (Host.texts(list.getChildAt(i)).contains("新评论")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
