/*
 * Drives two routes into a full-screen image view and saves the image shown there. Each test
 * registers and logs in a new user, opens a feed item by its title, and uses Host.follow to get
 * the activity that the previous screen started. The first route taps a row in a picture post's
 * list, and the second calls the article WebView's prompt handler directly with the message its
 * image script would send. Both routes end in assertSavedToAlbum, which looks for the
 * media-scanner broadcast and checks that the saved file has bytes.
 */
package com.dream.zhchain.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.home.activity.detail.PhotoGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Images full screen, and saving the one shown. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void savePictureOfAPicturePostFromItsGallery() {
        Activity main = Host.logIn(Host.register());
        Activity detail = Host.openFeedItem(main, "周末去看海");
        ListView pictures = detail.findViewById(R.id.lv_act_picture_detail_list);
        // The list is filled after the detail screen starts, so clicking before a child row exists
        // would leave no view at position 0 to pass to performItemClick.
        Host.runUntil(() -> pictures.getAdapter() != null && pictures.getChildCount() > 0, 10000);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Activity gallery = Host.follow(detail);
        assertTrue(gallery instanceof GalleryActivity);
        Host.tapText(gallery.getWindow().getDecorView(), "保存");
        // Saving happens off the tap, so the test waits for the button text to turn into "已保存"
        // before it reads the toast.
        Host.runUntil(() -> Host.texts(gallery.getWindow().getDecorView()).contains("已保存"), 10000);
        assertEquals("图片已保存到相册", Host.lastToast());
        assertSavedToAlbum();
    }

    @Test
    public void saveAnImageTappedInAnArticle() {
        Activity main = Host.logIn(Host.register());
        Activity detail = Host.openFeedItem(main, "5G 与区块链会碰出什么火花");
        WebView page = detail.findViewById(R.id.detail_webView);
        Host.finishPageLoad(page);
        // the page's image script: a tap on the second image prompts with every image url
        List<String> images = new ArrayList<>();
        // Reads the HTML last given to loadDataWithBaseURL and captures each img src, for example
        // "x.jpg" from <img class="a" src="x.jpg">. The pattern needs a space right before src.
        Matcher m = Pattern.compile("<img[^>]* src=\"([^\"]+)\"").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        while (m.find()) {
            images.add(m.group(1));
        }
        // At least two images are needed, because index 1 is tapped below.
        assertTrue(images.size() > 1);
        // The prompt message is the image URLs joined by commas, then the separator "_#o@_@o#_"
        // and the zero-based index of the tapped image. The JsPromptResult listener ignores the
        // reply.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "file:///android_asset/",
                String.join(",", images) + "_#o@_@o#_1", "", new JsPromptResult(result -> { }));
        Activity gallery = Host.follow(detail);
        assertTrue(gallery instanceof PhotoGalleryActivity);
        // Index 1 from the prompt becomes pager item 1, and the counter shows it one-based, for
        // example "2/3" for three images.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(Host.texts(gallery.getWindow().getDecorView()).contains("2/" + images.size()));
        Host.tapText(gallery.getWindow().getDecorView(), "保存");
        Host.runUntil(() -> Host.texts(gallery.getWindow().getDecorView()).contains("已保存"), 10000);
        assertSavedToAlbum();
        // a page already saved stays saved when the user comes back to it
        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Page 0 was never saved, so its label is still the plain "保存".
        assertTrue(Host.texts(gallery.getWindow().getDecorView()).contains("保存"));
        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(1);
        View save = gallery.findViewById(R.id.gallery_save_tv);
        assertTrue(Host.texts(save).contains("已保存"));
        // The saved label also stops further taps on that page.
        assertFalse(save.isClickable());
    }

    /** The saved file is handed to the media scanner, so it shows in the phone's album. */
    private static void assertSavedToAlbum() {
        // Keeps the last scan broadcast in the list, so with several saves the newest file is the
        // one checked.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = null;
        for (Intent i : sent) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
                scan = i;
            }
        }
        assertTrue("no media scan", scan != null);
        File saved = new File(scan.getData().getPath());
        // File.length returns 0 for a file that does not exist, so this check fails both when
        // nothing was written and when the file is empty.
        assertTrue(saved.length() > 0);
    }
}
