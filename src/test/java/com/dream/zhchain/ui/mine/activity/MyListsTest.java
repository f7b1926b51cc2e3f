/*
 * Robolectric tests open the personal lists (favourites, articles, history, works and sent
 * messages) for seed or newly registered users and wait for the expected titles. Some tests first
 * act through Host.call, as on another device, so the lists have server data to show. Others drop
 * the session with the logout call and check that the next list request logs the app out. The last
 * test drives an ActivityController through pause and resume to watch MyWorksActivity switch
 * between its login tip and its pager as the login state changes.
 */
package com.dream.zhchain.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.ui.home.activity.detail.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * The personal centre (FourthFrg in MineActivity, whose opener WalletFrg nothing hosts: by
 * intent) opens favourites, articles and history; my works and sent messages by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    @Test
    public void favouritesAndArticlesOfTheUserFromThePersonalCentre() {
        // Seed user 13800000002 is expected to already own the favourites and articles checked
        // below.
        Host.logIn("13800000002");
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.item_favorite).performClick();
        Activity favourites = Host.follow(mine);
        Host.runUntil(() -> texts(favourites).contains("三分钟看懂比特币挖矿"), 10000);
        assertTrue(texts(favourites).contains("图集：全球区块链大会现场"));
        // The first text in the window is expected to be the page title.
        assertEquals("我的收藏", texts(favourites).get(0));

        mine.findViewById(R.id.item_myarticle).performClick();
        Activity articles = Host.follow(mine);
        Host.runUntil(() -> texts(articles).contains("5G 与区块链会碰出什么火花"), 10000);
        assertTrue(texts(articles).contains("智能合约入门：从一个转账合约说起"));
        assertEquals("我的文章", texts(articles).get(0));

        // the articles come in one reply: the end of the list loads nothing more
        RecyclerView list = articles.findViewById(R.id.common_home_frg_recyclerview);
        // Scrolls to the last item and idles the main looper so layout runs. An idle scroll state
        // is then reported, which triggers the list's load-more check as a user's scroll would.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Host.runUntil(() -> texts(articles).contains("没有更多了"), 5000);
        // Exactly one copy of the title shows that the load-more appended nothing.
        assertEquals(1, Collections.frequency(texts(articles), "5G 与区块链会碰出什么火花"));
    }

    @Test
    public void historyWorksWithDeleteAndSentMessagesOfANewUser() {
        Host.register();
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The token goes into the paths of the Host.call requests below.
        String token = LoginHelper.getInstance().getAccessTokenValue(mine);
        // on another device the user reads an article, posts a work and comments
        Host.call("GET", "app/v1.1/appDocument/detail/" + token + "?articleId=14", null);
        // The posted content is the text the works list waits for, together with its under-review
        // label.
        Host.call("POST", "amusezh/app/v1.1/crawler/home/myWork/" + token, "{\"picVideoText\":2,\"content\":\"今天天气不错\"}");
        // The sent-messages page is expected to show this comment together with the title of the
        // article it was posted on.
        Host.call("POST", "app/v1.1/appComment/add/" + token + "?nmsId=13", "{\"content\":\"说得好\"}");

        mine.findViewById(R.id.item_myhistory).performClick();
        Activity history = Host.follow(mine);
        Host.runUntil(() -> texts(history).contains("本周行情回顾：主流币种震荡上行"), 10000);

        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        Host.runUntil(() -> texts(works).contains("今天天气不错"), 10000);
        // A work posted just now is expected to be shown as 审核中.
        assertTrue(texts(works).contains("审核中"));
        Host.tapText(works.getWindow().getDecorView(), "删除");
        assertTrue(Host.dialogTexts().contains("确定删除这个作品吗？"));
        // Delete first asks for confirmation; tapping 确定 in the latest dialog carries it out.
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Host.runUntil(() -> !texts(works).contains("今天天气不错"), 5000);
        // Besides the screen update, the server's own page 1 of works is polled until empty, so
        // the delete is known to have reached the backend.
        Host.runUntil(() -> Host.call("GET", "amusezh/app/v1.1/crawler/home/myworks/" + token + "?pageNo=1", null)
                .getAsJsonArray("data").size() == 0, 10000);

        Activity messages = Robolectric.buildActivity(MyMessagesActivity.class).setup().get();
        Host.runUntil(() -> texts(messages).contains("说得好"), 10000);
        assertTrue(texts(messages).contains("5G 与区块链会碰出什么火花"));
    }

    @Test
    public void aSeededWorkShowsItPassedReviewInMyWorks() {
        Host.logIn("13800000003");
        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        Host.runUntil(() -> texts(works).contains("审核通过"), 10000);
    }

    @Test
    public void aDroppedSessionLogsOutWithTheErrorView() {
        Host.register();
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // the user logged out on another device: the server answers 999
        Host.call("GET", "app/v1.1/login/loginout?userId=" + SPUtils.getUserID(mine), null);
        // The history request is the first after the logout. Its answer is what shows the error
        // view, shows the toast and clears the stored login.
        mine.findViewById(R.id.item_myhistory).performClick();
        Activity history = Host.follow(mine);
        View error = history.findViewById(R.id.loading_error_view);
        Host.runUntil(() -> error.getVisibility() == View.VISIBLE, 10000);
        assertEquals("请求出错，请稍后重试", Host.lastToast());
        assertFalse(SPUtils.isLogin(history));
    }

    @Test
    public void aListPageShowsTheLoginTipAfterALogoutAndItsListAgainAfterALogin() {
        // The phone is kept so the same account can log in again at the end.
        String phone = Host.register();
        ActivityController<MyWorksActivity> works = Robolectric.buildActivity(MyWorksActivity.class).setup();
        View pager = works.get().findViewById(R.id.vp_common_show);
        View tip = works.get().findViewById(R.id.tv_act_play_live_show_login_tips);
        // While logged in, the pager is shown.
        assertEquals(View.VISIBLE, pager.getVisibility());

        // the session is dropped, and the next page's request logs the app out
        works.pause();
        // The works page is paused while the session is dropped and another page's request logs
        // the app out, so the change is seen only when works resumes.
        Host.call("GET", "app/v1.1/login/loginout?userId=" + SPUtils.getUserID(works.get()), null);
        Activity history = Robolectric.buildActivity(MyHistorysActivity.class).setup().get();
        // The logout happens asynchronously inside MyHistorysActivity's request, so the test waits
        // until the stored login is cleared.
        Host.runUntil(() -> !SPUtils.isLogin(history), 10000);
        // On resume the page checks the login state again: the tip replaces the pager.
        works.resume();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.GONE, pager.getVisibility());

        // Pausing before logging in makes the next resume the point where the new login is seen.
        works.pause();
        Host.logIn(phone);
        works.resume();
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    static List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }
}
