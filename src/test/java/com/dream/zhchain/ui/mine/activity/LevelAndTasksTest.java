/*
 * Robolectric tests open the level page, the newbie task list, the apprentice web page and the
 * gold exchange page, and check the texts they show once their requests return. Pages are reached
 * from a MainAct drawer and taken with Host.follow. Web pages are checked by the URL their WebView
 * last loaded and by messages that prompt feeds to the WebChromeClient, as the page's JavaScript
 * would. One test points Url.host at an unreachable address to force the retry view, then restores
 * it before tapping retry.
 */
package com.dream.zhchain.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.widget.BrowserLayout;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.ui.activities.activity.GoldExchangeActivity;
import com.dream.zhchain.ui.common.activity.ShareActivity;
import com.dream.zhchain.ui.home.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelAndTasksTest {

    @Test
    public void newUserSeesLevelsAndTasksAndTheInviteTaskOpensTheApprenticePageThatShares() {
        // A newly registered user is expected to start at reading level 1 with 0/10 progress.
        Host.register();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The token is read now because the apprentice page URL is expected to end with it.
        String token = LoginHelper.getInstance().getAccessTokenValue(main);

        Host.tapDrawerItem(main, "我的等级");
        Activity level = Host.follow(main);
        // Waits for one text from the loaded reply, then reads all texts once, so the assertions
        // see the filled page.
        Host.runUntil(() -> texts(level).contains("创作等级"), 10000);
        List<String> shown = texts(level);
        assertTrue(shown.contains("阅读等级  1"));
        assertTrue(shown.contains("0/10"));
        assertTrue(shown.contains("需转发文章"));
        assertTrue(shown.contains("累计分享 20 次"));
        assertTrue(shown.contains("等级越高，阅读、转发和创作获得的智链币越多。每升一级，对应收益加成提高。"));

        Host.tapDrawerItem(main, "新手任务");
        Activity tasks = Host.follow(main);
        Host.runUntil(() -> texts(tasks).contains("邀请一位好友"), 10000);
        assertTrue(texts(tasks).contains("+5.000"));
        // row limits the tap to the invite task's row, because the list can show a 去完成 button on
        // several rows.
        Host.tapText(row(tasks.findViewById(R.id.lv_newbie_task_list_for_scroll), "邀请一位好友"), "去完成");
        // The task list finishes as it opens the apprentice page, so the next follow starts from
        // tasks, not from main.
        assertTrue(tasks.isFinishing());
        Activity apprentices = Host.follow(tasks);
        assertTrue(apprentices instanceof MyApprenticeActivity);
        assertTrue(texts(apprentices).contains("我的徒弟"));
        WebView page = ((BrowserLayout) apprentices.findViewById(R.id.common_web_content_browser)).getWebView();
        Host.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is the failure message. Only the prefix and the token suffix are checked; the d=
        // value between them isn't.
        assertTrue(url, url.startsWith(Url.webUrlHost + "newsH5/wallet/disciple.do?d="));
        assertTrue(url, url.endsWith("&t=" + token + "&f=1"));

        // the page asks the app to share its invitation to WeChat friends
        prompt(page, "ayouliaoweb://swzh/share?message={\"platform\":\"1\",\"title\":\"一起来智链赚币\","
                + "\"desc\":\"读文章领智链币\",\"shareUrl\":\"" + Url.webUrlHost + "newsH5/invite.do\"}");
        // onJsPrompt handles the share message synchronously, so the ShareActivity intent is
        // already queued. Platform "1" is expected to come out as the Wechat share name.
        Intent share = shadowOf(apprentices).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Wechat", share.getStringExtra("shareName"));
        assertEquals("一起来智链赚币", share.getStringExtra("title"));
        assertEquals(Url.webUrlHost + "newsH5/invite.do", share.getStringExtra("linkUrl"));

        // the drawer's own entry opens the same page
        Host.tapDrawerItem(main, "我的徒弟");
        Activity again = Host.follow(main);
        WebView page2 = ((BrowserLayout) again.findViewById(R.id.common_web_content_browser)).getWebView();
        // Compared with the exact URL from the invite task, so both entries must build the same
        // query.
        Host.runUntil(() -> url.equals(shadowOf(page2).getLastLoadedUrl()), 5000);
    }

    @Test
    public void tasksRetryOnceTheServerIsBackAndLevelsShowTheRetryViewWhenTheSessionIsGone() {
        Host.register();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        String host = Url.host;
        // Port 1 on the loopback address is expected to refuse the connection, so the task request
        // fails and the retry text appears. The real host is saved first so it can be put back.
        Url.host = "http://127.0.0.1:1/";
        Host.tapDrawerItem(main, "新手任务");
        Activity tasks = Host.follow(main);
        Host.runUntil(() -> texts(tasks).contains("加载失败，点击重试"), 10000);
        Url.host = host;
        // Retry is tapped only after Url.host is restored, so the second request reaches the
        // working server.
        Host.tapText(tasks.getWindow().getDecorView(), "加载失败，点击重试");
        Host.runUntil(() -> texts(tasks).contains("邀请一位好友"), 10000);

        // the user logged out on another device: the server drops the session (999)
        Host.call("GET", "app/v1.1/login/loginout?userId=" + SPUtils.getUserID(main), null);
        Host.tapDrawerItem(main, "我的等级");
        Activity level = Host.follow(main);
        // With the session dropped, the level page shows its retry text and none of the level
        // data.
        Host.runUntil(() -> texts(level).contains("加载失败，点击重试"), 10000);
        assertFalse(texts(level).contains("阅读等级"));
    }

    @Test
    public void goldExchangePageByIntentLoadsItsUrlAndAnswersThePage() {
        Host.logIn("13800000001");
        String url = Url.webUrlHost + "newsH5/gold/exchange.do";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldExchangeActivity.class)
                .putExtra("title", "金币兑换").putExtra("url", url).putExtra("isShowMore", true);
        Activity gold = Robolectric.buildActivity(GoldExchangeActivity.class, intent).setup().get();
        assertTrue(texts(gold).contains("金币兑换"));
        WebView page = ((BrowserLayout) gold.findViewById(R.id.common_web_browser_layout)).getWebView();
        Host.runUntil(() -> url.equals(shadowOf(page).getLastLoadedUrl()), 5000);

        // A showtips message is expected to show its tips text in a dialog.
        prompt(page, "ayulehuiweb://superdream/showtips?tips=兑换成功");
        assertTrue(Host.dialogTexts().contains("兑换成功"));
        // verifyuser with code 999 is treated as an ended session and answered with a toast.
        prompt(page, "ayulehuiweb://superdream/verifyuser?code=999");
        assertEquals("您的账号已失效，请重新登录", Host.lastToast());
    }

    /** What the page's JavaScript prompt() hands to the app's WebChromeClient. */
    static void prompt(WebView page, String message) {
        // The receiver ignores completion because only the handler's return value matters. The
        // assertion requires onJsPrompt to return true, meaning the client took the message. The
        // last loaded URL is passed as the page's URL.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, shadowOf(page).getLastLoadedUrl(), message, "", result));
    }

    static List<String> texts(Activity a) {
        // Reads texts from the whole decor view, so toolbar titles count as well as list rows.
        return Host.texts(a.getWindow().getDecorView());
    }

    /** The list row that shows the text. */
    static View row(View list, String text) {
        // Only direct children are searched, so the list must be a ViewGroup whose children are
        // its rows. A missing row fails with the text in the error message.
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (Host.texts(g.getChildAt(i)).contains(text)) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
