package com.dream.zhchain.ui.minivui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Recommended users: MyFollowActivity's add button opens AddFollowActivity
 * (CommonFollowFrg page 100) with the users one does not follow yet; a row opens that profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFollowTest {

    @Test
    public void addFollowListsUsersNotFollowedYetAndOpensTheirProfile() {
        Activity add = openAddFollow();
        assertTrue(add instanceof AddFollowActivity);

        RecyclerView list = add.findViewById(R.id.frg_common_follow_recyclerview);
        Host.runUntil(() -> Host.texts(list).contains("阿飞"), 10000);
        List<String> shown = Host.texts(list);
        assertTrue(shown.contains("币圈老张"));
        assertFalse(shown.contains("链闻小编"));
        assertFalse(shown.contains("段子手阿乐"));

        rowOf(list, "阿飞").performClick();
        Activity afei = Host.follow(add);
        assertTrue(afei instanceof UserDynamicActivity);
        Host.runUntil(() -> Host.texts(afei.getWindow().getDecorView()).contains("周末去看海"), 10000);
    }

    /**
     * A row's follow button follows that user (the row then reads 已关注) and a second tap unfollows
     * again; in another user's following list the signed-in user's own row has no follow button.
     */
    @Test
    public void followButtonOfARowFollowsAndUnfollowsButOwnRowHasNone() {
        Activity add = openAddFollow();
        RecyclerView list = add.findViewById(R.id.frg_common_follow_recyclerview);
        Host.runUntil(() -> Host.texts(list).contains("阿飞"), 10000);

        View zhang = rowOf(list, "币圈老张");
        Host.tapText(zhang, "+ 关注");
        assertTrue(Host.texts(zhang).contains("已关注"));
        Host.runUntil(() -> Host.fansOf(2).contains(3), 10000);
        long followedAt = System.currentTimeMillis();
        // a second tap, a moment later, unfollows
        Host.runUntil(() -> System.currentTimeMillis() - followedAt > 1000, 2000);
        Host.tapText(zhang, "已关注");
        assertTrue(Host.texts(zhang).contains("+ 关注"));
        Host.runUntil(() -> !Host.fansOf(2).contains(3), 10000);

        // 阿飞 follows the signed-in user: that row in his following list has no follow button
        rowOf(list, "阿飞").performClick();
        Activity afei = Host.follow(add);
        Host.runUntil(() -> Host.texts(afei.getWindow().getDecorView()).contains("周末去看海"), 10000);
        afei.findViewById(R.id.tv_act_user_dynamic_follow).performClick();
        Activity afeisFollowing = Host.follow(afei);
        assertTrue(afeisFollowing instanceof UserFollowActivity);
        View decor = afeisFollowing.getWindow().getDecorView();
        Host.runUntil(() -> Host.withText(decor, "段子手阿乐") != null, 10000);
        View own = Host.withText(decor, "段子手阿乐");
        while (!(own.getParent() instanceof RecyclerView)) {
            own = (View) own.getParent();
        }
        assertNotEquals(View.VISIBLE, own.findViewById(R.id.btn_item_follow_follow).getVisibility());
    }

    /** 段子手阿乐 logs in and goes from his profile's following list to its add button. */
    private static Activity openAddFollow() {
        Activity main = Host.logIn("13800000003");
        main.findViewById(R.id.main_menu_header_userinfo_view).performClick();
        Activity me = Host.follow(main);
        me.findViewById(R.id.tv_act_user_dynamic_follow).performClick();
        Activity following = Host.follow(me);
        following.findViewById(R.id.act_common_follow_add).performClick();
        return Host.follow(following);
    }

    /** The shown row of the list that holds the text. */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

}
