/*
 * Drives the app's publishing pages end to end under Robolectric. Each test starts on the main
 * screen of a newly registered user, opens one send page (pictures, jokes, links, music, video or
 * forward) and fills it through its real views. It then taps the title bar's right button and
 * waits with Host.runUntil for toasts, or for the text to show up in a freshly built
 * MyWorksActivity or a main-screen tab. Host.follow moves to whatever activity was just started,
 * and Host.returnTo hands a picker's result back to the page that opened it. The helpers at the
 * end wrap the repeated taps, the view search and the toast reading.
 */
package com.dream.zhchain.ui.sendwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.zhchain.R;
import com.dream.zhchain.common.select.MultiImageSelectorActivity;
import com.dream.zhchain.common.select.PreViewActivity;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.views.ClearEditView;
import com.dream.zhchain.common.widget.EditSendWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.component.service.ScanMusicService;
import com.dream.zhchain.host.DeviceMedia;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.mine.activity.MyWorksActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendImageTextTest {

    /**
     * Built anew before each test; sendWork is called on it, and pages it starts are reached
     * through Host.follow(main).
     */
    private MainAct main;

    /**
     * The order matters: permissions and DeviceMedia must be in place before MainAct is built, so
     * pages that query storage can see the media, and Host.register must log a fresh user in so
     * every test starts with no works.
     */
    @Before
    public void logInAsNewUserWithMediaOnTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        Host.register();
        main = Robolectric.buildActivity(MainAct.class).setup().get();
    }

    @Test
    public void picturesArePickedPreviewedUploadedAndShownInMyWorks() throws IOException {
        // The last argument is the time the photo was added, so hill.png (2000) is newer than
        // sea.png (1000) and comes first in the picker.
        DeviceMedia.addPhoto("sea.png", 640, 480, 1000);
        DeviceMedia.addPhoto("hill.png", 300, 200, 2000);

        main.sendWork(EditSendWindow.SEND_PIC);
        Activity send = Host.follow(main);
        assertEquals("发图片", title(send));
        // the page opens the picker at once: all images, newest first after the camera cell
        Activity picker = Host.follow(send);
        assertTrue(picker instanceof MultiImageSelectorActivity);
        GridView grid = picker.findViewById(R.id.mis_grid);
        // Three cells are one camera cell plus the two photos; the adapter fills asynchronously,
        // hence the wait.
        Host.runUntil(() -> grid.getAdapter().getCount() == 3, 10000);
        // Cell 1 is hill.png and cell 2 is sea.png, so both photos are chosen, newest first.
        tapCell(grid, 1);
        tapCell(grid, 2);
        picker.findViewById(R.id.mis_commit).performClick();
        Host.returnTo(send, picker);

        GridView chosen = send.findViewById(R.id.gv_act_send_imagetxt_images);
        // Two chosen pictures give three cells; after one is deleted below, the count drops to
        // two, so the grid keeps one cell beyond the chosen pictures.
        assertEquals(3, chosen.getAdapter().getCount());
        // preview the first one and drop it
        tapCell(chosen, 0);
        Activity preview = Host.follow(send);
        assertTrue(preview instanceof PreViewActivity);
        // "1/2" is the preview's position counter: the first of the two chosen pictures.
        assertTrue(Host.texts(preview.getWindow().getDecorView()).contains("1/2"));
        preview.findViewById(R.id.mis_preview_delete).performClick();
        preview.findViewById(R.id.mis_preview_back).performClick();
        Host.returnTo(send, preview);
        assertEquals(2, chosen.getAdapter().getCount());

        // nanoTime makes the text unique, so a later match in a feed can only be this post and not
        // a leftover from another run.
        String text = "海边和山 " + System.nanoTime();
        ((EditText) send.findViewById(R.id.et_act_send_imagetxt_content)).setText(text);
        publishInBackground(send);
        // The send page closes itself before the upload ends; the toasts come afterwards.
        Host.runUntil(send::isFinishing, 10000);
        // the page goes, the upload goes on, and its end is told over whatever screen is in front
        Host.runUntil(() -> toasts().contains("作品上传成功"), 20000);
        // toasts() returns every toast shown so far, so the earlier background notice can still be
        // checked after the success toast.
        assertTrue(toasts().contains("已转入后台上传"));

        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        ViewPager pager = works.findViewById(R.id.vp_common_show);
        Host.runUntil(() -> Host.texts(pager).contains(text), 10000);
        // and in the picture tab's feed
        main.findViewById(R.id.id_indicator_news).performClick();
        ViewPager tabs = main.findViewById(R.id.id_nosvp);
        Host.runUntil(() -> Host.texts(tabs).contains(text), 10000);
    }

    @Test
    public void jokesAndLinksAreRefusedUntilFilledThenShownInMyWorks() {
        main.sendWork(EditSendWindow.SEND_JOKES);
        Activity joke = Host.follow(main);
        assertEquals("发段子", title(joke));
        // Nothing is typed yet, so the page refuses and shows its empty-content toast.
        publish(joke);
        assertEquals("请输入段子内容", Host.lastToast());
        String text = "今天的段子 " + System.nanoTime();
        ((EditText) joke.findViewById(R.id.et_act_send_imagetxt_content)).setText(text);
        publish(joke);
        Host.runUntil(joke::isFinishing, 10000);

        main.sendWork(EditSendWindow.SEND_LINK);
        Activity link = Host.follow(main);
        assertEquals("发链接", title(link));
        // The URL field sits inside ClearEditView, so its inner EditText is taken to set the text.
        EditText url = ((ClearEditView) link.findViewById(R.id.et_act_send_imagetxt_title)).getEditText();
        EditText description = link.findViewById(R.id.et_act_send_imagetxt_content);
        url.setText("not a link");
        publish(link);
        assertEquals("请输入正确的链接", Host.lastToast());
        url.setText("https://example.com/chain");
        publish(link);
        assertEquals("描述不能为空", Host.lastToast());
        String about = "一篇好文章 " + System.nanoTime();
        description.setText(about);
        publish(link);
        Host.runUntil(link::isFinishing, 10000);

        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        ViewPager pager = works.findViewById(R.id.vp_common_show);
        // Both posts must appear on the same pager, which shows that the joke and the link were
        // each stored for this user.
        Host.runUntil(() -> Host.texts(pager).contains(text) && Host.texts(pager).contains(about), 10000);
    }

    @Test
    public void musicFoundByTheScanIsPublishedWithACover() throws IOException {
        // The cover picture is picked later on the audio send page.
        DeviceMedia.addPhoto("cover.png", 200, 200, 1000);
        // The file only has to exist on disk; its path is what the media-store row points to.
        File song = media("Music/wind.mp3");
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, song.getAbsolutePath());
        v.put(MediaStore.Audio.Media.TITLE, "晚风");
        v.put(MediaStore.Audio.Media.DURATION, 185000);
        v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        v.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        // The row inserted into the audio store is what the scan is expected to find.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);

        main.sendWork(EditSendWindow.SEND_SOUND);
        Activity music = Host.follow(main);
        // nothing known yet: the page starts the scan service, which the system then runs
        Application app = RuntimeEnvironment.getApplication();
        Intent[] scan = new Intent[1];
        // Started services form a queue that each getNextStartedService call consumes, so the loop
        // drains it until it meets the scan service's intent and skips any other services.
        Host.runUntil(() -> {
            for (Intent i = shadowOf(app).getNextStartedService(); i != null && scan[0] == null; i = shadowOf(app).getNextStartedService()) {
                if (i.getComponent().getClassName().equals(ScanMusicService.class.getName())) {
                    scan[0] = i;
                }
            }
            return scan[0] != null;
        }, 5000);
        // Robolectric does not run a started service on its own, so the captured intent is fed to
        // a built ScanMusicService by hand.
        Robolectric.buildService(ScanMusicService.class, scan[0]).create().startCommand(0, 1);
        ListView list = music.findViewById(R.id.search_loc_lv);
        Host.runUntil(() -> Host.texts(list).contains("晚风"), 10000);
        // The list header counts the audio found; exactly one row was inserted.
        assertTrue(Host.texts(list).contains("共1首音频"));
        list.getAdapter().getView(0, null, list).performClick();

        Activity send = Host.follow(music);
        assertEquals("发音频", title(send));
        Activity picker = Host.follow(send);
        GridView grid = picker.findViewById(R.id.mis_grid);
        // Two cells: the camera cell and cover.png.
        Host.runUntil(() -> grid.getAdapter().getCount() == 2, 10000);
        tapCell(grid, 1);
        picker.findViewById(R.id.mis_commit).performClick();
        Host.returnTo(send, picker);
        String text = "晚风电台 " + System.nanoTime();
        ((EditText) send.findViewById(R.id.et_act_send_imagetxt_content)).setText(text);
        publishInBackground(send);
        Host.runUntil(() -> toasts().contains("作品上传成功"), 20000);

        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        ViewPager pager = works.findViewById(R.id.vp_common_show);
        Host.runUntil(() -> Host.texts(pager).contains(text), 10000);
    }

    @Test
    public void videoFromTheDeviceIsPublishedWithAFrameAsCoverOnceTitled() throws IOException {
        File clip = media("Movies/clip.mp4");
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, clip.getAbsolutePath());
        v.put(MediaStore.Video.Media.TITLE, "clip");
        v.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        v.put(MediaStore.Video.Media.DURATION, 4000);
        v.put(MediaStore.Video.Media.SIZE, clip.length());
        v.put(MediaStore.Video.Media.RESOLUTION, "320x240");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        // what the device's decoder reads from the file
        String path = clip.getAbsolutePath();
        // The shadow retriever answers by file path, so these values reach whatever code opens a
        // MediaMetadataRetriever on the clip.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // MediaMetadataRetriever times are in microseconds, so 2,000,000 is 2 s, the middle of the
        // 4000 ms clip; the page's cover frame comes from here.
        ShadowMediaMetadataRetriever.addFrame(path, 2000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        main.sendWork(EditSendWindow.SEND_VIDEO);
        Activity videos = Host.follow(main);
        ListView list = videos.findViewById(R.id.search_loc_lv);
        Host.runUntil(() -> Host.texts(list).contains("clip"), 10000);
        // A list row needs performItemClick with the row view so the list's item listener fires.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Activity send = Host.follow(videos);
        assertEquals("发视频", title(send));
        publish(send);
        // A video with no text typed is refused with the title toast before any upload starts.
        assertEquals("请输入标题", Host.lastToast());
        String text = "开箱视频 " + System.nanoTime();
        ((EditText) send.findViewById(R.id.et_act_send_imagetxt_content)).setText(text);
        publishInBackground(send);
        Host.runUntil(() -> toasts().contains("作品上传成功"), 20000);
        // Publishing also finishes the video list page that led to the send page, not only the
        // send page itself.
        assertTrue(videos.isFinishing());

        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        ViewPager pager = works.findViewById(R.id.vp_common_show);
        Host.runUntil(() -> Host.texts(pager).contains(text), 10000);
    }

    @Test
    public void forwardPageFromTheFeedShowsTheItemAndClosesWithoutPosting() throws JSONException {
        // the video tab's rows carry a forward button
        main.findViewById(R.id.id_indicator_market).performClick();
        ViewPager tabs = main.findViewById(R.id.id_nosvp);
        // Rows load asynchronously; find only matches a forward button that is actually shown.
        Host.runUntil(() -> find(tabs, R.id.home_tv_item_forward) != null, 10000);
        View button = find(tabs, R.id.home_tv_item_forward);
        View row = button;
        // Climbs from the button to the direct child of the RecyclerView, the whole row, whose
        // texts later contain the forwarded title.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        button.performClick();
        // Tapping forward opens a share dialog, the newest dialog at this point.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_forward).performClick();

        Activity forward = Host.follow(main);
        assertEquals("转发", title(forward));
        // it shows the title of the row forwarded
        String item = ((TextView) forward.findViewById(R.id.item_forwardview_tv)).getText().toString();
        // The title must be non-empty and must come from the tapped row, not from some other item.
        assertTrue(item.length() > 0 && Host.texts(row).contains(item));
        publish(forward);
        Host.runUntil(forward::isFinishing, 10000);
        // The same background toast as the media pages appears even though nothing is posted.
        assertEquals("已转入后台上传", Host.lastToast());

        // nothing was sent: the new user has no works
        assertEquals(0, myWorks().length());
    }

    @Test
    public void picturesNeedTextAndAFailedUploadPostsNothing() throws IOException, JSONException {
        DeviceMedia.addPhoto("lost.png", 320, 240, 1000);
        main.sendWork(EditSendWindow.SEND_PIC);
        Activity send = Host.follow(main);
        Activity picker = Host.follow(send);
        GridView grid = picker.findViewById(R.id.mis_grid);
        // Two cells: the camera cell and lost.png.
        Host.runUntil(() -> grid.getAdapter().getCount() == 2, 10000);
        tapCell(grid, 1);
        picker.findViewById(R.id.mis_commit).performClick();
        Host.returnTo(send, picker);

        publish(send);
        // Pictures with no text get the same empty-content toast as jokes.
        assertEquals("请输入段子内容", Host.lastToast());
        // the upload server can't be reached: the image is tried twice, then the post is given up
        Url.host = "http://127.0.0.1:1/";
        String text = "没发出去的照片 " + System.nanoTime();
        ((EditText) send.findViewById(R.id.et_act_send_imagetxt_content)).setText(text);
        // the page takes no second tap within half a second (ToolForGe.isFastDoubleClick)
        long later = System.currentTimeMillis() + 600;
        Host.runUntil(() -> System.currentTimeMillis() > later, 5000);
        publishInBackground(send);
        // The longer limit leaves room for the retried upload to fail before the failure toast.
        Host.runUntil(() -> toasts().contains("作品上传失败"), 30000);
        // The backend is queried directly, so this shows that no post was created, not just that
        // none is shown.
        assertEquals(0, myWorks().length());
    }

    // ------------------------------------------------------------------ helpers

    /** A few bytes standing for a media file on the device's storage. */
    private static File media(String relative) throws IOException {
        // Writes 8192 zero bytes; the contents are never decoded, only the path and size are used.
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        // mkdirs creates folders such as Music or Movies under external storage when they are
        // missing.
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[8192]);
        return file;
    }

    private static View find(View root, int id) {
        // A view counts only if it is VISIBLE and isShown, which also needs every ancestor
        // visible, so rows on hidden pager pages are skipped.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order: the first shown match is returned, and null if there is
            // none.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapCell(GridView grid, int position) {
        // The position is passed both as position and as item id, and the cell view comes from the
        // adapter, so the grid's item listener runs as on a real tap.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static String title(Activity page) {
        // Each send page has a TitleBar whose title_text shows the kind of post, such as 发图片 or
        // 发视频.
        return ((TextView) page.findViewById(R.id.title_text)).getText().toString();
    }

    private static void publish(Activity page) {
        ((TitleBar) page.findViewById(R.id.title_bar)).getRightView().performClick();
    }

    /**
     * Publishes a media post, which goes to the background 200 ms after the tap; an upload's result
     * that reaches the page before then shows nothing, so the looper holds the answers till then.
     */
    private static void publishInBackground(Activity page) {
        publish(page);
        try {
            // 1500 ms leaves a wide margin over the 200 ms before the page goes to the background.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The works the stand-in holds for the logged-in user. */
    private JSONArray myWorks() throws JSONException {
        // Fetches page 1 of the user's works from the backend, keyed by the stored access token;
        // the tests only check its length.
        return Host.backendGet("amusezh/app/v1.1/crawler/home/myworks/" + SPUtils.getUserAccessToken(main) + "?pageNo=1")
                .getJSONArray("data");
    }

    /** The texts of the toasts shown so far, plain or custom. */
    private static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Custom toasts carry their text in a view, so all text inside it is joined; plain
            // toasts keep it in the shadow's private text field, read by reflection, and
            // String.valueOf turns a missing one into "null".
            out.add(t.getView() != null ? String.join("", Host.texts(t.getView()))
                    : String.valueOf(ReflectionHelpers.<CharSequence>getField(shadowOf(t), "text")));
        }
        return out;
    }
}
