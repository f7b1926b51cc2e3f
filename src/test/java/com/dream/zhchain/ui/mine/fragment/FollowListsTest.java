/*
 * Walks from the signed-in user's profile to their fans and following lists, then from a followed
 * user's row to that user's profile and lists. Each tap on a fans or following count opens a
 * follow screen on one page of its pager, which the test checks with getCurrentItem. Texts are
 * looked up through textView, which searches only the page now on screen, because the pager also
 * keeps neighbouring pages as children. Rows are tapped by climbing from a text view up to the
 * RecyclerView's direct child.
 */
package com.dream.zhchain.ui.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.minivui.activity.MyFollowActivity;
import com.dream.zhchain.ui.minivui.activity.UserDynamicActivity;
import com.dream.zhchain.ui.minivui.activity.UserFollowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The following and fans lists (MyFollowFrg, MyFansFrg) of the signed-in user
 * (MyFollowActivity) and of another user (UserFollowActivity), opened from the profiles.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    @Test
    public void followingAndFansOfOneselfAndOfAnotherUser() {
        Activity main = Host.logIn("13800000003");
        main.findViewById(R.id.main_menu_header_userinfo_view).performClick();
        Activity me = Host.follow(main);

        me.findViewById(R.id.tv_act_user_dynamic_fans).performClick();
        Activity myFans = Host.follow(me);
        assertTrue(myFans instanceof MyFollowActivity);
        // The fans count opens the list on pager page 1; the following count below opens page 0.
        assertEquals(1, pager(myFans).getCurrentItem());
        Host.runUntil(() -> textView(myFans, "阿飞") != null, 10000);

        me.findViewById(R.id.tv_act_user_dynamic_follow).performClick();
        Activity myFollowing = Host.follow(me);
        assertEquals(0, pager(myFollowing).getCurrentItem());
        Host.runUntil(() -> textView(myFollowing, "链闻小编") != null, 10000);
        assertTrue(textView(myFollowing, "每天带你看区块链") != null);

        tapRow(textView(myFollowing, "链闻小编"));
        Activity editor = Host.follow(myFollowing);
        assertTrue(editor instanceof UserDynamicActivity);
        // The editor's profile reads 已关注 because the signed-in user follows the editor.
        Host.runUntil(() -> Host.texts(editor.getWindow().getDecorView()).contains("已关注"), 10000);
        editor.findViewById(R.id.tv_act_user_dynamic_fans).performClick();
        Activity editorsLists = Host.follow(editor);
        assertTrue(editorsLists instanceof UserFollowActivity);
        assertEquals(1, pager(editorsLists).getCurrentItem());
        // Both fans must appear; the condition is checked afresh on each poll until the load fills
        // the list.
        Host.runUntil(() -> textView(editorsLists, "币圈老张") != null && textView(editorsLists, "段子手阿乐") != null, 10000);

        editor.findViewById(R.id.tv_act_user_dynamic_follow).performClick();
        Activity editorsFollowing = Host.follow(editor);
        assertEquals(0, pager(editorsFollowing).getCurrentItem());
        // the editor follows only 币圈老张 (价值投资者)
        Host.runUntil(() -> textView(editorsFollowing, "价值投资者") != null, 10000);
        // This is checked after the load above has shown a row, so the absence does not just come
        // from an empty list.
        assertNull(textView(editorsFollowing, "段子手阿乐"));
    }

    private static ViewPager pager(Activity a) {
        return (ViewPager) a.findViewById(R.id.act_common_follow_viewpager);
    }

    /** Taps the list row that holds the view. */
    private static void tapRow(View v) {
        // Climbs until the parent is the RecyclerView, so the click goes to the row itself rather
        // than to the inner text.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The shown TextView with the text, on the pager's current page only. */
    private static View textView(Activity a, String text) {
        ViewPager pager = pager(a);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is current when its left edge equals the pager's scroll: page 1 of width W
            // sits at left W and is current when scrollX is W.
            if (page.getLeft() - pager.getScrollX() == 0) {
                View found = Host.withText(page, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
