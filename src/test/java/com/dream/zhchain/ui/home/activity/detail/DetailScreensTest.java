/*
 * Opens each kind of feed item from the main feed of a newly registered user and checks that the
 * matching detail screen opens and shows the item's body, comments and related items. Further
 * tests open details by id through UIHelper, parse an article body with NewsDetailJson directly,
 * cut the network to reach the error state, and end the session on the backend to see the detail
 * log the user out. Most checks go through shows, which compares whole texts in the screen's
 * window, and Host.runUntil, which waits up to the given milliseconds for asynchronous loads.
 */
package com.dream.zhchain.ui.home.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dream.lib.videoplaylib.video.JCVideoPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.widget.BrowserLayout;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.json.NewsDetailJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** A tap on a feed item opens its detail screen (UIHelper.openDetailPage). */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Test
    public void textArticleShowsItsBodyFirstCommentsAndRelatedArticles() {
        Activity main = Host.logIn(Host.register());
        Activity detail = Host.openFeedItem(main, "区块链是什么？一文读懂分布式账本");
        assertTrue(detail instanceof NewsDetailActivity);
        WebView body = detail.findViewById(R.id.detail_webView);
        // Completing the page load lets the rest of the screen fill in; the body itself is checked
        // in the HTML handed to the WebView, which does not appear among the window's texts.
        Host.finishPageLoad(body);
        Host.runUntil(() -> shows(detail, "写得很清楚，收藏了") && shows(detail, "智能合约入门：从一个转账合约说起"), 10000);
        assertTrue(shows(detail, "链闻小编"));
        assertTrue(shows(detail, "区块链不等于币圈"));
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("区块链是一种由多方共同维护的分布式账本"));
    }

    @Test
    public void imageSetShowsEachPictureWithItsCaptionThenRelatedSets() {
        Activity main = Host.logIn(Host.register());
        Activity gallery = Host.openFeedItem(main, "图集：走进矿场");
        assertTrue(gallery instanceof NewsGalleryActivity);
        Host.runUntil(() -> shows(gallery, "成排的矿机"), 10000);
        // 1/3 is the indicator for the first of three pictures.
        assertTrue(shows(gallery, "1/3"));
        ViewPager pages = gallery.findViewById(R.id.view_pager);
        // Page index 1 shows the second caption; index 3 is one past the third picture, the page
        // listing related sets.
        pages.setCurrentItem(1);
        assertTrue(shows(gallery, "散热风道"));
        // the page after the last picture lists other sets once they have arrived
        Host.runUntil(() -> ((NewsGalleryActivity) gallery).mRecommendedAtlasListData != null, 10000);
        pages.setCurrentItem(3);
        Host.runUntil(() -> shows(gallery, "图集：全球区块链大会现场"), 10000);
    }

    @Test
    public void picturePostShowsItsPicturesAndRelatedPictures() {
        Activity main = Host.logIn(Host.register());
        Activity detail = Host.openFeedItem(main, "周末去看海");
        assertTrue(detail instanceof PictureDetailActivity);
        Host.runUntil(() -> shows(detail, "阿飞") && shows(detail, "相关推荐"), 10000);
        AdapterView<?> pictures = (AdapterView<?>) detail.findViewById(R.id.lv_act_picture_detail_list);
        // One picture in the list; the related grid must list other posts but not this one.
        assertEquals(1, pictures.getAdapter().getCount());
        AdapterView<?> related = (AdapterView<?>) detail.findViewById(R.id.gv_act_picture_detail_recommed_list);
        List<String> relatedTitles = new ArrayList<>();
        for (int i = 0; i < related.getAdapter().getCount(); i++) {
            // Titles are read from the adapter's items rather than from views, so items not laid
            // out still count.
            relatedTitles.add(((BaseItemBean) related.getAdapter().getItem(i)).getTitle());
        }
        assertTrue(relatedTitles.contains("今日壁纸"));
        assertFalse(relatedTitles.contains("周末去看海"));
    }

    @Test
    public void videoPostHandsItsUrlToThePlayerAndShowsCommentsAndRelatedVideos() {
        List<DataSource> played = new ArrayList<>();
        // the device's media part: every source plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Each source handed to the player is recorded so the last one can be compared with
            // the post's URL; MediaInfo gives a 60000 ms duration and no preparation delay.
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        Activity main = Host.logIn(Host.register());
        Activity detail = Host.openFeedItem(main, "三分钟看懂比特币挖矿");
        assertTrue(detail instanceof VideoDetailActivity);
        Host.runUntil(() -> shows(detail, "讲得不错，通俗易懂") && shows(detail, "开箱：硬件钱包上手"), 10000);
        JCVideoPlayer player = detail.findViewById(R.id.act_video_detail_videoplayer);
        String url = Host.backend().baseUrl() + "files/seed/video5.mp4";
        // The player holds the video URL under the backend base URL before any tap; the start tap
        // must then reach the playing state with that source.
        assertEquals(url, player.url);
        player.startButton.performClick();
        Host.runUntil(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING, 10000);
        assertEquals(DataSource.toDataSource(url), played.get(played.size() - 1));
    }

    @Test
    public void jokeShowsItsTextAndComments() {
        Activity main = Host.logIn(Host.register());
        Activity detail = Host.openFeedItem(main, "程序员去买菜");
        assertTrue(detail instanceof CommonDetailActivity);
        Host.runUntil(() -> shows(detail, "哈哈哈哈，真实"), 10000);
        assertTrue(shows(detail, "段子手阿乐"));
    }

    @Test
    public void webArticleLoadsItsPage() {
        Activity main = Host.logIn(Host.register());
        Activity detail = Host.openFeedItem(main, "智链入门：区块链是什么");
        assertTrue(detail instanceof WebDetailActivity);
        // The page lives inside a BrowserLayout, whose WebView records the URL it was asked to
        // load.
        WebView page = ((BrowserLayout) detail.findViewById(R.id.common_web_browser_layout)).getWebView();
        Host.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000);
        // The web article loads the h5 page of document 1 under the backend base URL.
        assertEquals(Host.backend().baseUrl() + "h5/doc/1", shadowOf(page).getLastLoadedUrl());
    }

    /** From the web article: its comments icon lists the document's comments; 写评论 opens the box too. */
    @Test
    public void webArticleCommentButtonsOpenItsCommentsAndCountANewOne() {
        String editor = Host.token("13800000001", "zc123456");
        // A comment is seeded on document 8 so its comments screen has something to show.
        Host.call("POST", "app/v1.1/appComment/add/" + editor + "?nmsId=8&commentId=0", "{\"content\":\"小编在网页文章下的评论，大家来讨论\"}");
        Activity main = Host.logIn(Host.register());
        WebDetailActivity.openActivity(main, 8);
        WebDetailActivity web = (WebDetailActivity) Host.follow(main);
        Host.runUntil(() -> web.findViewById(R.id.web_detail_bottom_view).isShown(), 10000);
        // The badge count is read once the bottom bar is shown, as the baseline for the new
        // comment.
        int before = Integer.parseInt(web.badge.getText().toString());

        web.findViewById(R.id.btn_common_detail_comments).performClick();
        Activity all = Host.follow(web);
        Host.runUntil(() -> shows(all, "小编在网页文章下的评论，大家来讨论"), 10000);
        // The comments icon opens the list without the write box: either no dialog or one without
        // the comment field.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dialog_edit) == null);
        all.onBackPressed();

        // 写评论 opens the comments screen with the write box already shown.
        web.findViewById(R.id.btn_common_detail_write_comments).performClick();
        Activity write = Host.follow(web);
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dialog_edit) != null, 10000);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.tv_edit_dialog_edit)).setText("从网页文章写下的一条评论，看看会不会计数");
        box.findViewById(R.id.tv_edit_dialog_send).performClick();
        Host.runUntil(() -> shows(write, "从网页文章写下的一条评论，看看会不会计数"), 10000);
        assertTrue(Host.call("GET", "app/v1.1/appComment/list/" + editor + "?nmsId=8&page=1&size=1000", null)
                .toString().contains("从网页文章写下的一条评论，看看会不会计数"));
        write.onBackPressed();
        // After the writing screen closes, the badge must read one more, e.g. 2 if it read 1
        // before.
        Host.returnTo(web, write);
        assertEquals(String.valueOf(before + 1), web.badge.getText().toString());
    }

    /** The mini headlines open a detail by id (UIHelper.openHomeDetail); the screen asks for that id. */
    @Test
    public void detailOpenedByIdLoadsThatItem() {
        Activity main = Host.logIn(Host.register());
        UIHelper.openHomeDetail(main, 2, 6);
        Activity detail = Host.follow(main);
        // The joke text and one of its comments must both show, so the screen asked for the item
        // the call named.
        Host.runUntil(() -> shows(detail, "程序员去买菜，老婆说：买一斤包子，如果看到卖西瓜的，就买一个。结果他买了一个包子回来。")
                && shows(detail, "哈哈哈哈，真实"), 10000);
    }

    /** The mini headlines open a news article by id (UIHelper.openNewsDetail); the screen shows that article's title and body. */
    @Test
    public void newsArticleOpenedByIdShowsThatArticle() {
        Activity main = Host.logIn(Host.register());
        UIHelper.openNewsDetail(main, true, 1);
        Activity detail = Host.follow(main);
        assertTrue(detail instanceof NewsDetailActivity);
        WebView body = detail.findViewById(R.id.detail_webView);
        Host.finishPageLoad(body);
        Host.runUntil(() -> shows(detail, "区块链是什么？一文读懂分布式账本"), 10000);
        assertTrue(shows(detail, "链闻小编"));
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("区块链是一种由多方共同维护的分布式账本"));
    }

    /** An article's img{…} marks become its pictures; a position such as "1" leaves the text's own 1s alone. */
    @Test
    public void articlePicturePlacedByANumberKeepsTheTextAroundIt() {
        // The body marks a picture with img{1} between two paragraphs that contain the digits 1
        // and 2; only the mark is replaced by an img tag, so 第1段 keeps its 1.
        String json = "{\"code\":0,\"data\":{\"article\":{\"articleId\":1,\"title\":\"标题\","
                + "\"content\":\"<p>第1段</p>img{1}<p>第2段</p>\"},\"author\":{\"authorId\":1,\"nickName\":\"作者\"},"
                + "\"imgArray\":[{\"picture\":\"http://example.org/a.png\",\"width\":600,\"height\":400,\"imgPosition\":\"1\"}]}}";
        String body = NewsDetailJson.instance(RuntimeEnvironment.getApplication()).parseJSONToDetail(json).getBody();
        // The img tag follows the first paragraph at once and the second paragraph ends the body,
        // so nothing of the mark is left.
        assertTrue(body.startsWith("<p>第1段</p><img "));
        assertTrue(body.contains(" src=\"http://example.org/a.png\" "));
        assertTrue(body.endsWith("><p>第2段</p>"));
    }

    @Test
    public void withoutNetworkTheDetailShowsTheErrorStateAndRetryLoadsIt() {
        Activity main = Host.logIn(Host.register());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the finally block can restore it even when a check fails.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // the pinned item stays first whatever the other tests publish
            Activity detail = Host.openFeedItem(main, "快讯：智链主网今日上线");
            Host.runUntil(() -> shows(detail, "加载失败，点击重试"), 10000);
            // The network comes back before the retry tap, so the retry load can succeed.
            shadowOf(cm).setActiveNetworkInfo(network);
            Host.tapText(detail.getWindow().getDecorView(), "加载失败，点击重试");
            Host.runUntil(() -> shows(detail, "快讯：智链主网今日上线"), 10000);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    /** Article details may come from the cache, but the screen asks the server for the reader's state. */
    @Test
    public void aTokenDroppedByTheServerLogsTheUserOutOnTheDetail() {
        Activity main = Host.logIn(Host.register());
        // One article is opened and closed while the session is still valid.
        Host.openFeedItem(main, "本周行情回顾：主流币种震荡上行").finish();
        // the user logs out on another device, which ends this device's session
        Host.call("GET", "app/v1.1/login/loginout?userId=" + SPUtils.getUserID(main), null);
        // Opening a different article asks the server for the reader's state with the dropped
        // token, which must clear the login.
        Host.openFeedItem(main, "智能合约入门：从一个转账合约说起");
        Host.runUntil(() -> !SPUtils.isLogin(main), 10000);
    }

    private static boolean shows(Activity a, String text) {
        // Exact match against each text in the window, as in the other test classes.
        return Host.texts(a.getWindow().getDecorView()).contains(text);
    }
}
