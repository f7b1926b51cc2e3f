/*
 * Opens profiles from the main drawer header: first the signed-in user's own profile with its
 * articles, then a fan's profile reached through the fans list. On that profile the follow button
 * is toggled, and each change is checked on the backend with Host.fansOf. The second test first
 * logs the user out through the backend, so the profile load meets an expired token and the app
 * must end its login.
 */
package com.dream.zhchain.ui.minivui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A user's profile with their articles, one's own and another's, with follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class UserDynamicTest {

    @Test
    public void ownProfileAndAnotherUsersProfileWithArticlesFollowAndUnfollow() {
        Activity main = Host.logIn("13800000003");
        main.findViewById(R.id.main_menu_header_userinfo_view).performClick();
        Activity me = Host.follow(main);
        // Waiting for an article title makes sure the profile has loaded before its texts are
        // checked.
        Host.runUntil(() -> texts(me).contains("晚间电台：聊聊数字货币"), 10000);
        assertTrue(texts(me).containsAll(Arrays.asList("段子手阿乐", "每天一个段子", "编辑资料",
                "朋友问我什么是去中心化，我说：就是你妈喊你回家吃饭，全村的人都知道了。")));

        // another user: one of the fans
        me.findViewById(R.id.tv_act_user_dynamic_fans).performClick();
        Activity fans = Host.follow(me);
        Host.runUntil(() -> Host.withText(fans.getWindow().getDecorView(), "阿飞") != null, 10000);
        // withText finds the name's text view; tapRow climbs to its row so the tap opens that
        // profile.
        tapRow(Host.withText(fans.getWindow().getDecorView(), "阿飞"));
        Activity afei = Host.follow(fans);
        // Both texts are awaited together before the follow state is tested.
        Host.runUntil(() -> texts(afei).contains("周末去看海") && texts(afei).contains("+ 关注"), 10000);
        assertTrue(texts(afei).contains("这个人很懒，什么都没留下"));

        afei.findViewById(R.id.btn_act_user_dynamic_follow).performClick();
        // The button text changes right after the tap, while the backend's fan list is polled
        // below.
        assertTrue(texts(afei).contains("已关注"));
        Host.runUntil(() -> Host.fansOf(4).contains(3), 10000);
        afei.findViewById(R.id.btn_act_user_dynamic_follow).performClick();
        assertTrue(texts(afei).contains("+ 关注"));
        Host.runUntil(() -> !Host.fansOf(4).contains(3), 10000);
    }

    @Test
    public void anExpiredTokenLogsOutWhenAProfileLoads() {
        Activity main = Host.logIn("13800000002");
        // logged out on another device: the token the app holds is no longer valid
        Host.call("GET", "app/v1.1/login/loginout?userId=2", null);
        main.findViewById(R.id.main_menu_header_userinfo_view).performClick();
        Activity me = Host.follow(main);
        // isLogin turning false shows the app cleared its login after the refused profile request.
        Host.runUntil(() -> !SPUtils.isLogin(me), 10000);
        assertFalse(SPUtils.isLogin(me));
    }

    private static List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    /** Taps the list row that holds the view. */
    private static void tapRow(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
