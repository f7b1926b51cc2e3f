/*
 * Drives TopicCommetsActivity, the article editor opened from the pen button on MainAct. Before
 * each test, storage permissions are granted, DeviceMedia is installed, a new user is registered
 * and the main screen is built, and setup waits until the channel tabs and the "explore_title_all"
 * preference are filled in, because the label popup and the channel lookups depend on them. One
 * test posts an article with a picked photo and a link, then reopens it from its channel and
 * inspects the HTML loaded into NewsDetailActivity's WebView. Another checks that the editor's
 * refusals come in a fixed order. The last deletes the picked photo before sending and expects a
 * failure dialog, no post and an open editor. The helpers locate the selected pager page, the rich
 * editor's first paragraph, a label in the popup and the title bar's right button.
 */
package com.dream.zhchain.ui.trash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.views.ClearEditView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.host.DeviceMedia;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.home.activity.detail.NewsDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import io.github.sydelor.richeditor.RichTextEditor;

@RunWith(RobolectricTestRunner.class)
public class TopicCommetsTest {

    /**
     * Rebuilt before each test; openEditor and the channel checks both go through it.
     */
    private MainAct main;

    @Before
    public void logInAsNewUser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        Host.register();
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        // the channels the article may be filed under come with the main screen
        Host.runUntil(() -> Host.texts(main.findViewById(R.id.first_root_magic_indicator)).contains("区块链"), 10000);
        // This second wait reads a stored preference rather than a view, and it ends as soon as
        // that key holds anything but an empty string.
        Host.runUntil(() -> !"".equals(SPUtils.get(main, "explore_title_all", "")), 10000);
    }

    @Test
    public void articleWithImageAndLinkIsPostedUnderItsLabelAndReadsBack() throws IOException {
        DeviceMedia.addPhoto("chain.png", 640, 360, 1000);
        Activity editor = openEditor();
        // The nanoTime suffix makes the title unique, so searching the channel page cannot match
        // an article posted by an earlier run.
        String title = "我的区块链笔记 " + System.nanoTime();
        ((ClearEditView) editor.findViewById(R.id.et_act_topic_comments_title)).getEditText().setText(title);
        body(editor).setText("分布式账本让每个节点都有一份记录。");

        editor.findViewById(R.id.tv_add_img).performClick();
        Activity picker = Host.follow(editor);
        GridView grid = picker.findViewById(R.id.mis_grid);
        // With one photo added, the grid holds two items, and the test takes position 1 as that
        // photo.
        Host.runUntil(() -> grid.getAdapter().getCount() == 2, 10000);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        picker.findViewById(R.id.mis_commit).performClick();
        Host.returnTo(editor, picker);

        editor.findViewById(R.id.iv_link).performClick();
        Activity link = Host.follow(editor);
        ((ClearEditView) link.findViewById(R.id.act_edit_link_et_title)).getEditText().setText("智链官网");
        ((ClearEditView) link.findViewById(R.id.act_edit_link_et_link)).getEditText().setText("https://example.com/zhchain");
        tapRight(link);
        Host.returnTo(editor, link);

        chooseLabel(editor, "区块链");
        // The chosen label is shown on the same view that opens the popup, with a fixed prefix.
        assertEquals("选择标签: 区块链", ((TextView) editor.findViewById(R.id.item_position)).getText().toString());
        tapRight(editor);
        // Finishing the editor is the sign that sending succeeded; the longer limit allows for the
        // image upload before the post.
        Host.runUntil(editor::isFinishing, 20000);

        // it is filed under the chosen channel and opens as a text article
        Host.tapText(main.findViewById(R.id.first_root_magic_indicator), "区块链");
        ViewPager channels = main.findViewById(R.id.vp_common_show);
        // A ViewPager keeps neighbouring pages as children too, so the text is searched only in
        // the selected page returned by shownPage.
        Host.runUntil(() -> Host.texts(shownPage(channels)).contains(title), 10000);
        Host.tapText(shownPage(channels), title);
        Activity detail = Host.follow(main);
        assertTrue(detail instanceof NewsDetailActivity);
        WebView page = detail.findViewById(R.id.detail_webView);
        Host.finishPageLoad(page);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The picked photo must arrive as an img tag with a width attribute, pointing at the
        // backend's upload folder.
        assertTrue(html.contains("<img width=") && html.contains("src=\"" + Host.backend().baseUrl() + "files/uploadimg/"));
        assertTrue(html.contains("<a href=\"https://example.com/zhchain\">"));
        // fromHtml removes the tags, so the link title and the body text can be matched as plain
        // text.
        String shown = Html.fromHtml(html).toString();
        assertTrue(shown.contains("智链官网") && shown.contains("分布式账本让每个节点都有一份记录。"));
    }

    @Test
    public void editorRefusesWhatIsMissingAndALinkThatIsNoLink() {
        Activity editor = openEditor();
        // Each tap shows the first missing field only: an empty title, then no label, then an
        // empty body, in that order.
        tapRight(editor);
        assertEquals("标题不能为空", Host.lastToast());
        ((ClearEditView) editor.findViewById(R.id.et_act_topic_comments_title)).getEditText().setText("只有标题");
        tapRight(editor);
        assertEquals("请选择标签", Host.lastToast());
        chooseLabel(editor, "科技");
        tapRight(editor);
        assertEquals("内容不能为空", Host.lastToast());

        editor.findViewById(R.id.iv_link).performClick();
        Activity link = Host.follow(editor);
        ((ClearEditView) link.findViewById(R.id.act_edit_link_et_title)).getEditText().setText("官网");
        ((ClearEditView) link.findViewById(R.id.act_edit_link_et_link)).getEditText().setText("not a link");
        tapRight(link);
        assertEquals("请输入正确的链接", Host.lastToast());
        // A link that is not a link is refused on the link page, which stays open.
        assertFalse(link.isFinishing());

        // once the body is written the same page sends
        body(editor).setText("补上正文。");
        // The title and label entered earlier are still in place, so adding the body alone is
        // enough to send.
        tapRight(editor);
        Host.runUntil(editor::isFinishing, 20000);
    }

    @Test
    public void anImageThatCannotBeUploadedKeepsTheArticleUnsent() throws IOException, JSONException {
        // addPhoto returns the file path, which is deleted further down.
        String path = DeviceMedia.addPhoto("lost.png", 320, 240, 1000);
        Activity editor = openEditor();
        String title = "上传不了的图 " + System.nanoTime();
        ((ClearEditView) editor.findViewById(R.id.et_act_topic_comments_title)).getEditText().setText(title);
        editor.findViewById(R.id.tv_add_img).performClick();
        Activity picker = Host.follow(editor);
        GridView grid = picker.findViewById(R.id.mis_grid);
        Host.runUntil(() -> grid.getAdapter().getCount() == 2, 10000);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        picker.findViewById(R.id.mis_commit).performClick();
        Host.returnTo(editor, picker);
        chooseLabel(editor, "区块链");
        // the photo is gone from the device before sending reads it
        assertTrue(new File(path).delete());
        tapRight(editor);
        // The sending dialog is captured here so the test can later check that this particular
        // dialog has closed.
        Host.runUntil(() -> Host.dialogTexts().contains("正在发布…"), 5000);
        Dialog sending = ShadowDialog.getLatestDialog();

        // the upload fails: the dialog says so and closes, nothing is posted, the page stays open
        Host.runUntilDialogShows(editor.getString(R.string.send_failed), 10000);
        Host.runUntil(() -> !sending.isShowing(), 5000);
        // The feed for typeId=3 is read with the user's access token; code 0 shows the read itself
        // worked, so a missing title means nothing was posted.
        JSONObject feed = Host.backendGet("app/v1.1/appDocument/load/" + SPUtils.getUserAccessToken(editor) + "?typeId=3");
        assertEquals(0, feed.getInt("code"));
        assertFalse(feed.toString().contains(title));
        assertFalse(editor.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The pen button of the home title bar. */
    private Activity openEditor() {
        main.findViewById(R.id.iv_frg_frist_root_title_rbtn).performClick();
        Activity editor = Host.follow(main);
        // The pen button must open the article editor, not some other screen.
        assertTrue(editor instanceof TopicCommetsActivity);
        return editor;
    }

    /** The page of a pager that is selected now (laid out at its place in the row of pages). */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each page sits at its index times the pager width, so with currentItem 2 and width
            // 1080 the shown page is the child whose left edge is 2160.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // No child sits where the current item should be.
        throw new AssertionError("no page shown");
    }

    /** The first paragraph of the rich editor. */
    private static EditText body(Activity editor) {
        RichTextEditor rich = editor.findViewById(R.id.rich_editor);
        // The rich editor's first child is a ViewGroup whose first child is the editable
        // paragraph.
        return (EditText) ((ViewGroup) rich.getChildAt(0)).getChildAt(0);
    }

    private static void chooseLabel(Activity editor, String name) {
        editor.findViewById(R.id.item_position).performClick();
        // the label popup, whatever other dialog (the update offer) the start showed meanwhile
        ListView list = null;
        // If several shown dialogs hold the list, the last one that is still showing wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.pop_buy_ticket_lv) != null) {
                list = (ListView) shown.findViewById(R.id.pop_buy_ticket_lv);
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh from the adapter with no reused view and clicked by
            // itself, not through the ListView.
            View row = list.getAdapter().getView(i, null, list);
            if (Host.texts(row).contains(name)) {
                row.performClick();
                return;
            }
        }
        // The popup has no row whose text contains the name.
        throw new AssertionError("no label " + name);
    }

    /**
     * On the editor and link pages, the title bar's right button is the one that sends or
     * confirms.
     */
    private static void tapRight(Activity page) {
        ((TitleBar) page.findViewById(R.id.title_bar)).getRightView().performClick();
    }
}
