/*
 * Exercises the all-comments screen of document 2, the pinned flash news, and the reply thread
 * opened from it, checking each step against the comment list the backend returns. openAllComments
 * logs in a seeded phone number, walks the main feed, the detail screen and 查看全部评论, and waits
 * until the first page's rows are laid out. Comments are seeded and read back through Host.call
 * with tokens of accounts other than the one acting, so those checks do not go through the screen
 * under test. Rows are found by their text with row and replyRow, and idle lets time pass where a
 * check expects nothing to change.
 */
package com.dream.zhchain.ui.home.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.helper.CommonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The comments of the pinned flash news (document 2), reached from the main screen's
 * feed through its detail screen's "查看全部评论".
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Title of the pinned flash news; openAllComments looks for it in the main feed.
     */
    private static final String FLASH = "快讯：智链主网今日上线";

    @Test
    public void allCommentsPagesThroughTheArticlesComments() {
        String editor = Host.token("13800000001", "zc123456");
        // 21 comments are posted so one falls past the first page: with pages of 20 the newest 20
        // show and comment 1 only arrives after scrolling.
        for (int i = 1; i <= 21; i++) {
            post(editor, "翻页用的第" + i + "条评论");
        }
        Activity all = openAllComments("13800000003").get();
        ListView list = all.findViewById(R.id.lv_act_allcomments_all_comments_list);
        assertEquals(20, list.getAdapter().getCount());
        assertNotNull(row(list, "翻页用的第21条评论"));
        assertNull(row(list, "翻页用的第1条评论"));

        ScrollView scroll = all.findViewById(R.id.sc_act_allcomments_scroll);
        // Scrolling the ScrollView by its content's height reaches the bottom, which brings in the
        // next page; 60000 ms allows for laying out the extra rows.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Host.runUntil(() -> row(list, "翻页用的第1条评论") != null, 60000);
    }

    @Test
    public void aCommentWrittenOnAllCommentsShowsAtTheTopOfTheList() {
        Activity all = openAllComments("13800000003").get();
        ListView list = all.findViewById(R.id.lv_act_allcomments_all_comments_list);
        // The bottom view opens the comment dialog that send fills.
        all.findViewById(R.id.view_act_all_comments_bottom).performClick();
        send("全部评论页写的一条新评论，看看能不能显示出来");

        Host.runUntil(() -> row(list, "全部评论页写的一条新评论，看看能不能显示出来") != null, 10000);
        // Index 0 among the list's child views means the new comment is the top row.
        assertEquals(0, list.indexOfChild(row(list, "全部评论页写的一条新评论，看看能不能显示出来")));
        JsonObject stored = stored("全部评论页写的一条新评论，看看能不能显示出来");
        // The comment is stored under user id 3, the account logged in through 13800000003 here.
        assertEquals(3, stored.getAsJsonObject("userInfo").get("id").getAsInt());
    }

    @Test
    public void likingACommentCountsOnce() {
        post(Host.token("13800000001", "zc123456"), "小编的评论：欢迎大家点赞");
        Activity all = openAllComments("13800000003").get();
        ListView list = all.findViewById(R.id.lv_act_allcomments_all_comments_list);

        // tv_item_comment_1 is the row's like control and tv_item_comment_2 its step control.
        row(list, "小编的评论：欢迎大家点赞").findViewById(R.id.tv_item_comment_1).performClick();
        Host.runUntil(() -> stored("小编的评论：欢迎大家点赞").get("fabulousCount").getAsInt() == 1, 10000);
        // The row text "1 赞  ·  " must match whole, its spacing included.
        assertTrue(Host.texts(row(list, "小编的评论：欢迎大家点赞")).contains("1 赞  ·  "));

        // a second like and a step after the like send nothing
        row(list, "小编的评论：欢迎大家点赞").findViewById(R.id.tv_item_comment_1).performClick();
        row(list, "小编的评论：欢迎大家点赞").findViewById(R.id.tv_item_comment_2).performClick();
        assertEquals("您已经赞过了", Host.lastToast());
        // Gives any request from the extra taps a second to arrive before the counts are checked
        // as unchanged.
        idle(1000);
        assertTrue(Host.texts(row(list, "小编的评论：欢迎大家点赞")).containsAll(java.util.Arrays.asList("1 赞  ·  ", "0 踩  ·  ")));
        JsonObject stored = stored("小编的评论：欢迎大家点赞");
        assertEquals(1, stored.get("fabulousCount").getAsInt());
        assertEquals(0, stored.get("treadCount").getAsInt());
    }

    @Test
    public void aCommentThreadTakesRepliesAndDeletesOwnRepliesAndTheComment() {
        // The controller is kept so the all-comments screen can be paused and stopped while the
        // thread is on top, then restarted as on coming back.
        ActivityController<? extends Activity> allCtl = openAllComments("13800000003");
        Activity all = allCtl.get();
        ListView list = all.findViewById(R.id.lv_act_allcomments_all_comments_list);
        all.findViewById(R.id.view_act_all_comments_bottom).performClick();
        send("我的评论：等一下会在详情页删掉它");
        Host.runUntil(() -> row(list, "我的评论：等一下会在详情页删掉它") != null, 10000);
        // The permlink identifies this comment to the backend's reply list, used below to count
        // its replies.
        String permlink = stored("我的评论：等一下会在详情页删掉它").get("permlink").getAsString();

        row(list, "我的评论：等一下会在详情页删掉它").performClick();
        // Lets the tap's queued work run before the started thread screen is followed.
        idle(300);
        Activity thread = Host.follow(all);
        // Pausing and stopping gives the list screen the lifecycle it has while covered by the
        // thread.
        allCtl.pause().stop();
        assertTrue(thread instanceof AllRepliesActivity);
        Host.runUntil(() -> Host.texts(thread.getWindow().getDecorView()).contains("我的评论：等一下会在详情页删掉它"), 10000);

        thread.findViewById(R.id.act_topic_detail_replyview).performClick();
        send("给自己的评论回复一条，随后删掉");
        ListView replies = thread.findViewById(R.id.act_topic_detail_paging_listview);
        Host.runUntil(() -> replyRow(replies, "给自己的评论回复一条，随后删掉") != null, 10000);
        // Exactly one reply is stored under this comment's permlink, so the reply was attached to
        // it.
        assertEquals(1, replies(permlink).size());

        // A tap on the user's own reply shows a dialog offering 删除; the waits then check both the
        // backend and the list.
        replyRow(replies, "给自己的评论回复一条，随后删掉").performClick();
        idle(300);
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        Host.runUntil(() -> replies(permlink).size() == 0, 10000);
        Host.runUntil(() -> replyRow(replies, "给自己的评论回复一条，随后删掉") == null, 10000);

        // The title's right icon asks to confirm deleting the whole comment; after 删除 the thread
        // closes and the comment is gone from the backend list.
        thread.findViewById(R.id.title_right_iv).performClick();
        assertTrue(Host.dialogTexts().contains("确定删除这条评论吗？"));
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        Host.runUntil(thread::isFinishing, 10000);
        assertNull(stored("我的评论：等一下会在详情页删掉它"));

        // Restarting and resuming the list screen, as on returning to it, must drop the deleted
        // row.
        allCtl.restart().resume();
        Host.runUntil(() -> row(list, "我的评论：等一下会在详情页删掉它") == null, 10000);
    }

    @Test
    public void anotherUsersCommentCanBeReportedButNotDeleted() {
        // Posted by the 13800000001 account while the screen is opened as 13800000003, so the
        // comment belongs to someone else.
        JsonObject theirs = post(Host.token("13800000001", "zc123456"), "小编的另一条评论：这条会被举报");
        Activity all = openAllComments("13800000003").get();
        ListView list = all.findViewById(R.id.lv_act_allcomments_all_comments_list);
        row(list, "小编的另一条评论：这条会被举报").performClick();
        idle(300);
        Activity thread = Host.follow(all);
        Host.runUntil(() -> Host.texts(thread.getWindow().getDecorView()).contains("小编的另一条评论：这条会被举报"), 10000);

        thread.findViewById(R.id.title_right_iv).performClick();
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广告或垃圾信息");
        String id = "\"nmsId\":" + theirs.get("id").getAsInt();
        // The report is matched by the comment's id as nmsId together with "type":3 in the stored
        // report body.
        Host.runUntil(() -> Host.backend().reports().stream().anyMatch(r -> r.contains(id) && r.contains("\"type\":3")), 10000);

        // the screen's delete request for a comment that is not the user's own is refused
        CommonHelper.getInstance().deleteMyComment(thread, theirs.get("permlink").getAsString(), 0,
                "DELETE_COMMENT_REQUEST", (SNetworkInterface) thread);
        Host.runUntil(() -> "删除失败".equals(Host.lastToast()), 10000);
        // The refused delete leaves the thread open and the comment stored.
        assertFalse(thread.isFinishing());
        assertNotNull(stored("小编的另一条评论：这条会被举报"));
    }

    @Test
    public void emptyOrShortCommentsAreRefusedAndAnExpiredTokenLogsOut() {
        // Logged in as 13800000001, the account whose user id 1 is logged out further down.
        Activity all = openAllComments("13800000001").get();
        all.findViewById(R.id.view_act_all_comments_bottom).performClick();
        // Each bad input gets its own toast: blank text is empty, 太短的评论 has 5 characters against
        // the minimum of 15, and the Latin line is long enough but has no hanzi.
        send("   ");
        assertEquals("内容不能为空", Host.lastToast());
        send("太短的评论");
        assertEquals("内容不能少于15个字", Host.lastToast());
        send("only latin letters here, no hanzi");
        assertEquals("内容至少需要10个汉字", Host.lastToast());
        // Lets any request a refused send might have made arrive before the backend is checked.
        idle(1000);
        assertNull(stored("only latin letters here, no hanzi"));

        // logged out on another device: the token the app holds is no longer valid
        Host.call("GET", "app/v1.1/login/loginout?userId=1", null);
        send("令牌失效以后发出的评论，应该被退回");
        Host.runUntil(() -> !SPUtils.isLogin(all), 10000);
        assertTrue(Host.dialogTexts().contains("登录已失效，请重新登录"));
        assertNull(stored("令牌失效以后发出的评论，应该被退回"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Logs in, taps the pinned flash news in the main feed, lets its detail page finish loading
     * (as the WebView reports it) and taps "查看全部评论"; returns AllCommentsActivity once its
     * first page is shown.
     */
    private static ActivityController<? extends Activity> openAllComments(String phone) {
        Activity main = Host.logIn(phone);
        // Waits for the feed to show the flash title before searching for its view.
        Host.runUntil(() -> Host.withText(main.getWindow().getDecorView(), FLASH) != null, 10000);
        View item = Host.withText(main.getWindow().getDecorView(), FLASH);
        // Climbs from the text view to the child placed directly in the RecyclerView, the item
        // view whose click opens the detail.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity detail = Host.follow(main);
        WebView web = detail.findViewById(R.id.detail_webView);
        // Robolectric's WebView records the loaded HTML instead of rendering it, so once the data
        // has arrived the client's onPageFinished is called by hand to let the screen go on.
        Host.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        Host.runUntil(() -> detail.findViewById(R.id.common_detail_bottom_view).isShown(), 10000);
        Host.tapText(detail.getWindow().getDecorView(), "查看全部评论");
        // Uses the local follow so the controller is returned for later pause and restart.
        ActivityController<? extends Activity> all = follow(detail);
        assertTrue(all.get() instanceof AllCommentsActivity);
        // a page of 20 rows takes a while to lay out under Robolectric
        Host.runUntil(() -> all.get().findViewById(R.id.view_act_all_comments_bottom).isShown(), 60000);
        ListView list = all.get().findViewById(R.id.lv_act_allcomments_all_comments_list);
        // Waits until every adapter item has a child view, so row lookups see the whole first
        // page.
        Host.runUntil(() -> list.getChildCount() == list.getAdapter().getCount(), 60000);
        return all;
    }

    /** Starts the activity the given one started last, keeping its controller (to pause it). */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> follow(Activity from) {
        // Takes the next started intent off the activity's record and builds the activity its
        // component names; a class that cannot be loaded fails the test.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types into the shown comment dialog and taps send. */
    private static void send(String text) {
        // Only the latest dialog is searched, so callers open the comment box first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_edit_dialog_edit)).setText(text);
        dialog.findViewById(R.id.tv_edit_dialog_send).performClick();
    }

    /** The shown row of a comment list that holds the text, or null. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only shown children count, so a hidden child holding the text is not returned.
            if (list.getChildAt(i).isShown() && Host.withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of the thread's reply list that holds the text, scrolled to below the header. */
    private static View replyRow(ListView replies, String text) {
        // When the list has rows beyond its headers, selecting the first one scrolls past the
        // header so reply rows are laid out as children.
        if (replies.getCount() > replies.getHeaderViewsCount()) {
            replies.setSelection(replies.getHeaderViewsCount());
        }
        return row(replies, text);
    }

    private static void idle(long millis) {
        // Runs on the wall clock: runUntil keeps the app running until millis have passed, with
        // five seconds more as its limit.
        long end = System.currentTimeMillis() + millis;
        Host.runUntil(() -> System.currentTimeMillis() > end, millis + 5000);
    }

    /** Posts a comment on the flash news with the token; returns it as the stand-in answers it. */
    private static JsonObject post(String token, String content) {
        // The content goes into the JSON body without escaping, so callers pass text without
        // quotes or backslashes.
        JsonObject answer = Host.call("POST", "app/v1.1/appComment/add/" + token + "?nmsId=2&commentId=0",
                "{\"content\":\"" + content + "\"}");
        return answer.getAsJsonObject("data");
    }

    /** The comment of the flash news with the content as the stand-in holds it, or null. */
    private static JsonObject stored(String content) {
        // Reads up to 1000 comments of document 2 with the 13800000002 account's token, an account
        // the tests do not act as, and returns the first whose content matches exactly.
        JsonObject answer = Host.call("GET", "app/v1.1/appComment/list/" + Host.token("13800000002", "zc223344")
                + "?nmsId=2&page=1&size=1000", null);
        for (JsonElement e : answer.getAsJsonArray("data")) {
            if (content.equals(e.getAsJsonObject().get("content").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The replies the stand-in holds under the comment. */
    private static JsonArray replies(String permlink) {
        // Lists the first page of replies under the permlink, read with the same separate account.
        return Host.call("GET", "app/v1.1/appComment/replayList/" + Host.token("13800000002", "zc223344")
                + "?putPermlink=" + permlink + "&pageNo=1", null).getAsJsonArray("data");
    }
}
