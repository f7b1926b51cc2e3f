/*
 * Follows the drawer's help item to the About page, then its contact item into WebViewActivity,
 * and checks the title bar and the URL loaded into the web view. The shadow WebView does not
 * render pages, so the test fetches that URL itself to check what the page would show.
 */
package com.dream.zhchain.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.widget.BrowserLayout;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.setting.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void contactUsInTheAboutPageOpensTheContactPageInTheAppsBrowser() throws IOException {
        // Logs in with a fixed phone number instead of registering a new user.
        Activity main = Host.logIn("13800000002");
        Host.tapDrawerItem(main, "帮助与反馈");
        Activity about = Host.follow(main);
        assertTrue(about instanceof AboutActivity);
        about.findViewById(R.id.item_act_about_contact_us).performClick();
        Activity page = Host.follow(about);
        assertTrue(page instanceof WebViewActivity);

        assertTrue(Host.texts(page.findViewById(R.id.title_bar)).contains("联系我们"));
        WebView web = ((BrowserLayout) page.findViewById(R.id.common_web_browser_layout)).getWebView();
        Host.finishPageLoad(web);
        // Gets the URL given to the web view's last loadUrl call.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(Host.backend().baseUrl() + "contactInfoPage.html", url);
        // what the web view shows there
        try (InputStream in = new URL(url).openStream()) {
            // The page's body is read as UTF-8 and must contain the contact-email label.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("客服邮箱"));
        }
    }
}
