/*
 * Tests the settings, About, feedback and update-check screens under Robolectric. Most tests log
 * in a fixed phone number with Host.logIn and reach a page through the drawer; the version tests
 * start from SplashActivity instead. Results are checked on views, dialog texts, toasts, the push
 * service's channel status, the feedback the backend recorded, and files downloaded to the cache.
 * Some tests point Url.host at a port where nothing answers to make requests fail.
 */
package com.dream.zhchain.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dream.lib.common.utils.FileUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.component.service.VersionService;
import com.dream.zhchain.host.DeviceMedia;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.ui.home.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void settingsTurnPushOffAndClearTheCache() {
        Activity main = Host.logIn("13800000001");
        // a visited page leaves its answer in the cache
        Host.tapDrawerItem(main, "我的等级");
        Activity level = Host.follow(main);
        // Waiting for the level page's text makes sure its answer has been loaded and cached
        // before the cache size is read.
        Host.runUntil(() -> Host.texts(level.getWindow().getDecorView()).contains("阅读等级"), 10000);

        Host.tapDrawerItem(main, "系统设置");
        Activity setting = Host.follow(main);
        TextView size = setting.findViewById(R.id.cleanCache_type_txt);
        // The cache size is computed asynchronously and is empty until then.
        Host.runUntil(() -> size.getText().length() > 0, 5000);
        assertNotEquals("0B", size.getText().toString());
        setting.findViewById(R.id.item_rel_cleanCache).performClick();
        // The in-progress text is set right on the tap, before the clearing finishes and the size
        // reads 0B.
        assertEquals("正在清除缓存…", size.getText().toString());
        Host.runUntil(() -> "0B".equals(size.getText().toString()), 5000);

        // The push channel starts on for a new login; the toggle turns it off and confirms with a
        // dialog.
        assertEquals("on", pushStatus());
        setting.findViewById(R.id.toggle_push_type_item).performClick();
        Host.runUntil(() -> Host.dialogTexts().contains("修改成功"), 5000);
        assertEquals("off", pushStatus());
    }

    @Test
    public void feedbackFromAboutRefusesEmptyTextOrABadMailAndPostsTextWithItsUploadedImage() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DeviceMedia.install();
        // The photo must be in the media store before the picker is opened below.
        photo("bug.png");
        Activity main = Host.logIn("13800000001");
        Host.tapDrawerItem(main, "帮助与反馈");
        Activity about = Host.follow(main);
        // About shows the installed version with two spaces; 1.0.0 also reappears as client_ver in
        // the posted feedback.
        assertTrue(Host.texts(about.getWindow().getDecorView()).contains("ZhChain  1.0.0"));
        about.findViewById(R.id.item_act_about_feedback).performClick();
        Activity feedback = Host.follow(about);

        // Empty content is refused first; the email is only checked once there is content.
        send(feedback);
        assertEquals("反馈内容不能为空", Host.lastToast());
        String content = "点赞后闪退了 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.et_act_feedback_comments_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.et_act_feedback_comments_title)).setText("not a mail");
        send(feedback);
        assertEquals("请输入正确的邮箱地址", Host.lastToast());
        ((EditText) feedback.findViewById(R.id.et_act_feedback_comments_title)).setText("le@example.com");

        GridView images = feedback.findViewById(R.id.gv_act_feedback_comments_images);
        // Cell 0 of the feedback image grid opens the picker.
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        Activity picker = Host.follow(feedback);
        GridView grid = picker.findViewById(R.id.mis_grid);
        // Two cells: the camera cell and bug.png.
        Host.runUntil(() -> grid.getAdapter().getCount() == 2, 10000);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        picker.findViewById(R.id.mis_commit).performClick();
        Host.returnTo(feedback, picker);

        send(feedback);
        Host.runUntil(feedback::isFinishing, 20000);
        // The backend's recorded feedback is searched for the unique content; get() fails the test
        // if none matches.
        String posted = Host.backend().feedbacks().stream().filter(f -> f.contains(content)).findFirst().get();
        assertTrue(posted, posted.contains("\"email\":\"le@example.com\""));
        assertTrue(posted, posted.contains("\"client_ver\":\"1.0.0\""));
        // Pulls out the picture URL; if there is no picture field the whole string is left, and
        // the prefix check below then fails.
        String picture = posted.replaceAll(".*\"picture\":\"([^\"]+)\".*", "$1");
        assertTrue(picture, picture.startsWith(Url.host + "files/uploadimg/"));
        // Fetching the URL shows that the uploaded image is really stored, not just named.
        try (InputStream in = new URL(picture).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** Tapping the app-score row on a device without an app store leaves the About screen open. */
    @Test
    public void rateTheAppWithoutAnAppStoreKeepsAboutOpen() {
        Activity main = Host.logIn("13800000001");
        Host.tapDrawerItem(main, "帮助与反馈");
        Activity about = Host.follow(main);
        // no app on the device takes a market:// link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.item_act_about_app_score).performClick();
        // Runs everything queued on the main looper, so any result of the tap has happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(about.isFinishing());
        assertTrue(Host.texts(about.getWindow().getDecorView()).contains("ZhChain  1.0.0"));
    }

    @Test
    public void feedbackThatCannotBePostedKeepsThePageOpen() {
        Host.logIn("13800000001");
        // FeedBackActivity is built directly; no navigation is needed to test a failed post.
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        String content = "服务器挂了 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.et_act_feedback_comments_content)).setText(content);
        Url.host = "http://127.0.0.1:1/";
        send(feedback);
        Host.runUntil(() -> Host.dialogTexts().contains("反馈失败"), 20000);
        // The failure dialog closes by itself; the page must still be open after that.
        Host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertFalse(feedback.isFinishing());
        assertFalse(Host.backend().feedbacks().stream().anyMatch(f -> f.contains(content)));
    }

    @Test
    public void versionCheckAtStartOffersTheNewerVersionAndDownloadsItsApk() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system hands the app's bind to the download service it runs
        VersionService service = Robolectric.buildService(VersionService.class).create().get();
        Intent bind = new Intent(app, VersionService.class).setAction(VersionService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VersionService.class), service.onBind(bind));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash page finishes and starts the next screen, where the update check runs.
        Host.runUntil(splash::isFinishing, 10000);
        Host.follow(splash);
        // 1.0.0 is installed, the server offers 1.0.1
        Host.runUntil(() -> Host.dialogTexts().contains("1. 修复已知问题\n2. 优化阅读体验"), 10000);
        // Tapping 立即更新 replaces the offer with the download progress dialog, the newest dialog
        // now.
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Host.dialogTexts().contains("正在下载更新..."));
        // Drains the started-service queue until the VersionService start that carries the APK
        // URL.
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(VersionService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        String apkUrl = started.getStringExtra("download_apkurl");
        assertEquals(Url.host + "files/apk/zhchain-1.0.1.apk", apkUrl);
        // Robolectric does not run the start itself, so onStartCommand is called on the bound
        // instance.
        service.onStartCommand(started, 0, 1);

        // The progress dialog closes once the download ends.
        Host.runUntil(() -> !progress.isShowing(), 20000);
        File apk = new File(FileUtils.getCacheDirectory(app, MyApplication.APK_DOWNLOAD_PATH), "ZhChain.apk");
        try (InputStream in = new URL(apkUrl).openStream()) {
            // The cached APK must match the server's bytes exactly.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    /** A device with the older 0.9.12 installed is offered the server's 1.0.1 when the app starts. */
    @Test
    public void versionCheckAtStartOffersANewerVersionToAnOlderInstall() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Overwrites the installed versionName so the app sees an older install than the server's
        // 1.0.1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.12";
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.runUntil(splash::isFinishing, 10000);
        Host.follow(splash);
        Host.runUntil(() -> Host.dialogTexts().contains("1. 修复已知问题\n2. 优化阅读体验"), 10000);
        assertTrue(Host.dialogTexts().contains("立即更新"));
    }

    private static void send(Activity feedback) {
        // The send button is found by its text inside the title bar.
        Host.tapText(feedback.findViewById(R.id.title_bar), "发送");
    }

    /** What the push stand-in says of the push channel. */
    private static String pushStatus() {
        // A one-element array lets the callback hand its result back to this method.
        String[] status = new String[1];
        PushServiceFactory.getCloudPushService().checkPushChannelStatus(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                status[0] = s;
            }

            @Override
            public void onFailed(String code, String message) {
            }
        });
        // onFailed leaves status null, so a failure shows up as a runUntil timeout.
        Host.runUntil(() -> status[0] != null, 5000);
        return status[0];
    }

    /** A real PNG in the camera folder, listed in the device's media store. */
    private static void photo(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes a real 320×240 PNG with ImageIO, unlike media() in SendImageTextTest, which
        // writes only zero bytes.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put(MediaStore.Images.Media.SIZE, file.length());
        // DATE_ADDED orders the picker; this is the only photo, so it lands right after the camera
        // cell.
        v.put(MediaStore.Images.Media.DATE_ADDED, 1000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }
}
