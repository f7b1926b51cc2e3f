/*
 * Opens the detail screen directly through UIHelper.openForwardDetail for two posts and checks the
 * post text, its comments or the no-comments text, and the author's follow button. Whether the
 * follow took effect is checked on the backend with Host.fansOf.
 */
package com.dream.zhchain.ui.minivui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.helper.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The mini-headline detail: nothing hosted starts it (MiniVuiFrg and UserDynamicFragment
 * are unhosted), so it is started by intent as UIHelper.openForwardDetail builds it for a post.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniVuiDetailTest {

    @Test
    public void aMiniHeadlineShowsThePostItsCommentsAndFollowsItsAuthor() {
        Activity main = Host.logIn("13800000002");
        UIHelper.openForwardDetail(main, 6, 2, -1);
        Activity detail = Host.follow(main);
        assertTrue(detail instanceof MiniVuiDetailActivity);
        // The comment text shows only after the loads finish, so the checks below run on a filled
        // screen.
        Host.runUntil(() -> texts(detail).contains("哈哈哈哈，真实"), 10000);
        assertTrue(texts(detail).contains("段子手阿乐"));
        // Only the start of the post body is matched.
        assertTrue(texts(detail).stream().anyMatch(t -> t.startsWith("程序员去买菜")));

        detail.findViewById(R.id.vui_detail_header_attention).performClick();
        // fansOf(3) holding 2 means the follow reached the backend.
        Host.runUntil(() -> Host.fansOf(3).contains(2), 10000);
        assertTrue(texts(detail).contains("已关注"));
        // A pause of 1200 ms keeps the unfollow tap well apart from the follow tap.
        long end = System.currentTimeMillis() + 1200;
        Host.runUntil(() -> System.currentTimeMillis() > end, 5000);
        detail.findViewById(R.id.vui_detail_header_attention).performClick();
        Host.runUntil(() -> !Host.fansOf(3).contains(2), 10000);
    }

    @Test
    public void aPostWithoutCommentsShowsThePostAndNoComments() {
        Activity main = Host.logIn("13800000002");
        UIHelper.openForwardDetail(main, 11, 2, -1);
        Activity detail = Host.follow(main);
        // A post with no comments must show the no_comments string in place of a comment list.
        Host.runUntil(() -> texts(detail).contains(detail.getString(R.string.no_comments)), 10000);
        assertTrue(texts(detail).stream().anyMatch(t -> t.startsWith("朋友问我什么是去中心化")));
    }

    private static List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

}
