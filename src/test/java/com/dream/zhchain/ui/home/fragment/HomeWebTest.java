package com.dream.zhchain.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.dream.lib.common.utils.Md5Encrypt;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.widget.BrowserLayout;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.thirdparty.lib_zxing.activity.CaptureActivity;
import com.dream.zhchain.thirdparty.lib_zxing.activity.CodeUtils;
import com.dream.zhchain.ui.common.activity.ShareActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class HomeWebTest {

    @Test
    public void walletTabShowsTheUsersWalletPageWhoseScanCopyAndShareButtonsRun() throws Exception {
        Activity main = Host.logIn("13800000001");
        // The scanner needs the camera permission to open.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.id_indicator_mine).performClick();
        WebView web = ((BrowserLayout) main.findViewById(R.id.common_web_content_browser)).getWebView();
        // The page URL is built after login data is ready, so the test waits for the first load.
        Host.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);

        String url = shadowOf(web).getLastLoadedUrl();
        String token = SPUtils.getUserAccessToken(main);
        // The URL has the form base + newsH5/wallet/walletIdx.do?d=<payload>&t=<token>, with the
        // base quoted so its dots match literally.
        assertTrue(url, url.matches(Pattern.quote(Host.backend().baseUrl() + "newsH5/wallet/walletIdx.do?d=") + ".+&t=" + token));
        // d: the user's parameters, AES-encrypted with keys made from the token
        String d = url.substring(url.indexOf("?d=") + 3, url.indexOf("&t="));
        // The key is md5Enc16 of the token and the IV is md5Enc16 of md5Enc of the token, both
        // taken as UTF-8 bytes.
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Md5Encrypt.md5Enc16(token, "UTF-8").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Md5Encrypt.md5Enc16(Md5Encrypt.md5Enc(token, "UTF-8"), "UTF-8").getBytes(StandardCharsets.UTF_8)));
        // The payload is Base64; decryption yields JSON carrying the uid and the token.
        JSONObject params = new JSONObject(new String(aes.doFinal(Base64.getDecoder().decode(d)), StandardCharsets.UTF_8));
        assertEquals(SPUtils.getUserID(main), params.getInt("uid"));
        assertEquals(token, params.getString("token"));
        // what the web view shows: the stand-in's wallet page of this user
        String page = fetch(url);
        Matcher wallet = Pattern.compile("<span id=\"walletId\">([^<]+)</span>").matcher(page);
        assertTrue(page, wallet.find());
        String walletId = wallet.group(1);
        // The page load is completed before any prompts are sent.
        Host.finishPageLoad(web);

        // 扫一扫: the page asks the app, the app opens the scanner, which sees a wallet QR code
        JsPromptResult scan = prompt(web, "ayouliaoweb://swzh/scanqrcode");
        Activity capture = Host.follow(main);
        assertTrue(capture instanceof CaptureActivity);
        // A 400x400 QR image of a payee string built from the wallet id is fed to the scanner as
        // one preview frame.
        Bitmap qr = CodeUtils.createImage("zhc-payee-" + walletId, 400, 400, null);
        ((CaptureActivity) capture).decodeFrame(luminance(qr), 400, 400);
        // Returning to main delivers the scanner's result to the waiting prompt.
        Host.returnTo(main, capture);
        assertEquals("zhc-payee-" + walletId, scan.getStringResult());

        // 复制钱包地址
        JsPromptResult copy = prompt(web, "ayouliaoweb://swzh/copy?message=" + walletId);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(walletId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy prompt answers "2".
        assertEquals("2", copy.getStringResult());

        // 分享给微信好友: the share page opens with the page's title and link and shares it
        prompt(web, "ayouliaoweb://swzh/share?message="
                + Uri.encode("{\"platform\":\"1\",\"title\":\"我的智链钱包\",\"desc\":\"一起用智链\",\"shareUrl\":\"http://zhc.example/w\"}"));
        Activity share = Host.follow(main);
        assertTrue(share instanceof ShareActivity);
        assertEquals("我的智链钱包", share.getIntent().getStringExtra("title"));
        assertEquals("http://zhc.example/w", share.getIntent().getStringExtra("linkUrl"));
        // The share screen finishes by itself after sharing, and then the toast is shown.
        Host.runUntil(share::isFinishing, 10000);
        assertEquals("分享成功", Host.lastToast());
    }

    @Test
    public void scannerLeftWithoutACodeAnswersThePageWithNothing() {
        Activity main = Host.logIn("13800000001");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.id_indicator_mine).performClick();
        WebView web = ((BrowserLayout) main.findViewById(R.id.common_web_content_browser)).getWebView();
        Host.finishPageLoad(web);

        JsPromptResult scan = prompt(web, "ayouliaoweb://swzh/scanqrcode");
        Activity capture = Host.follow(main);
        // a frame without a code changes nothing; then the user goes back
        ((CaptureActivity) capture).decodeFrame(new byte[400 * 400 * 3 / 2], 400, 400);
        assertFalse(capture.isFinishing());
        capture.onBackPressed();
        Host.returnTo(main, capture);
        // Backing out still confirms the prompt, but with a null string.
        assertTrue(scan.getResult());
        assertNull(scan.getStringResult());
    }

    /** The page's JavaScript calling prompt(message), as the web view hands it to the app. */
    private static JsPromptResult prompt(WebView web, String message) {
        // The callback passed in ignores the confirm and cancel calls.
        JsPromptResult result = new JsPromptResult(r -> { });
        // onJsPrompt must return true, meaning the app handled this message itself.
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, "", result));
        return result;
    }

    /** A camera preview frame (YUV, luminance plane first) of the picture. */
    private static byte[] luminance(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        // A YUV frame is w*h luminance bytes followed by w*h/2 chroma bytes; for 400x400 that is
        // 240000 bytes, of which 160000 are luminance. Only the luminance plane is filled and
        // chroma stays 0.
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = picture.getPixel(x, y);
                // Luminance is the plain average of R, G and B: black gives 0, and white gives
                // 255, stored as byte -1.
                yuv[y * w + x] = (byte) ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3);
            }
        }
        return yuv;
    }

    private static String fetch(String url) throws IOException {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
