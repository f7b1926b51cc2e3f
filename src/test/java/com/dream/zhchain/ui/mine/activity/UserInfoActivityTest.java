/*
 * Exercises the profile editor reached through the drawer and the settings screen, with each test
 * starting from a freshly registered user made by openProfile. Edits go through the real widgets
 * and are then checked twice: in the rows the list adapter builds, and in the user record that
 * storedUser fetches back from the backend. Results of child screens are handed back by hand with
 * receiveResult, since Robolectric does not run the activity stack. waitPastDoubleTap spaces taps
 * out so the app's double-tap guard does not drop them.
 */
package com.dream.zhchain.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.home.activity.MainAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Positions in the profile's ListView: the nickname row is first and the signature row second.
     */
    private static final int NAME_ROW = 0;
    private static final int SIGNATURE_ROW = 1;

    @Test
    public void nicknameAndSignatureAreSaved() {
        UserInfoActivity info = openProfile();
        tapRow(info, NAME_ROW);
        Activity name = Host.follow(info);
        assertTrue(name instanceof UpdateNameAct);
        ((EditText) name.findViewById(R.id.et_act_update_name_newname)).setText("链上新名");
        name.findViewById(R.id.title_right_tv).performClick();
        Host.runUntil(name::isFinishing, 10000);
        // The name screen's result code and intent are delivered to the profile by hand, so its
        // row shows the new name.
        shadowOf(info).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertTrue(rowTexts(info, NAME_ROW).contains("链上新名"));

        tapRow(info, SIGNATURE_ROW);
        // The signature row opens a dialog rather than a screen, so the newest dialog is the
        // editor.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit)).setText("只写真话");
        edit.findViewById(R.id.submit).performClick();
        Host.runUntil(() -> rowTexts(info, SIGNATURE_ROW).contains("只写真话"), 10000);

        // Reading the record back from the backend shows the edits were saved there and not only
        // shown.
        JSONObject stored = storedUser(info);
        assertEquals("链上新名", stored.optString("nickName"));
        assertEquals("只写真话", stored.optString("desribe"));
    }

    @Test
    public void aChosenPictureIsClippedUploadedAndBecomesTheAvatar() throws IOException {
        UserInfoActivity info = openProfile();
        // the user has allowed the camera and storage before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.act_userinfo_header_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_photo_choose_galley).performClick();
        // The gallery button starts a pick intent; the test answers that intent below in place of
        // a real gallery.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the gallery hands back a picture on the device
        File picture = new File(info.getCacheDir(), "gallery-photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400 by 300 bitmap written as lossless PNG gives the clip screen a real image file
            // to open.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity clip = Host.follow(info);
        assertTrue(clip instanceof ClipImageActivity);
        clip.findViewById(R.id.act_clip_image_ok).performClick();
        // Tapping OK finishes the clip screen at once, so its result is ready to deliver.
        assertTrue(clip.isFinishing());
        shadowOf(info).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        // The upload is awaited through the success toast, with a limit of 20000 ms, longer than
        // the other waits.
        Host.runUntil(() -> info.getString(R.string.update_avatar_success).equals(Host.lastToast()), 20000);
        String avatar = storedUser(info).optString("headImgurl");
        // The stored avatar must be a file under the backend's upload path; the URL itself serves
        // as the failure message.
        assertTrue(avatar, avatar.startsWith(Host.backend().baseUrl() + "files/uploadimg/"));
    }

    @Test
    public void nameRulesAndARefusedTokenKeepTheNameScreenOpen() {
        UserInfoActivity info = openProfile();
        tapRow(info, NAME_ROW);
        Activity name = Host.follow(info);
        EditText field = name.findViewById(R.id.et_act_update_name_newname);
        // Two spaces count as too short and give the minimum tip, while one letter and eleven
        // characters both give the length-limit tip.
        field.setText("  ");
        name.findViewById(R.id.title_right_tv).performClick();
        assertEquals(name.getString(R.string.tips_name_min), Host.lastToast());
        field.setText("a");
        name.findViewById(R.id.title_right_tv).performClick();
        assertEquals(name.getString(R.string.tips_name_limit), Host.lastToast());
        field.setText("一二三四五六七八九十一");
        name.findViewById(R.id.title_right_tv).performClick();
        assertEquals(name.getString(R.string.tips_name_limit), Host.lastToast());

        // the login is let go elsewhere (another device logs out): the stand-in answers 999
        int userId = SPUtils.getUserID(name);
        // Logging the user out through the backend makes the token the name screen still holds
        // invalid.
        Host.backendGet("app/v1.1/login/loginout?userId=" + userId);
        field.setText("新名字");
        name.findViewById(R.id.title_right_tv).performClick();
        Host.runUntil(() -> "登录已失效，请重新登录".equals(Host.lastToast()), 10000);
        // The refused save must leave the name screen open rather than finishing it.
        assertFalse(name.isFinishing());
    }

    /** A new user, logged in, opens the profile: drawer → system settings → edit profile. */
    private static UserInfoActivity openProfile() {
        Host.register();
        // setup() takes the main activity through create, start and resume, so its drawer can be
        // tapped.
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        Host.tapDrawerItem(main, main.getString(R.string.system_settings));
        Activity setting = Host.follow(main);
        // The drawer tap that opened settings happened moments ago, so the next tap waits out the
        // guard.
        waitPastDoubleTap();
        setting.findViewById(R.id.act_setting_edit_profile).performClick();
        return (UserInfoActivity) Host.follow(setting);
    }

    private static void tapRow(UserInfoActivity info, int row) {
        waitPastDoubleTap();
        ListView list = info.findViewById(R.id.userinfo_list);
        // The row view is built fresh from the adapter and passed with the row as both position
        // and id, as a real tap would pass them.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Taps closer than 500 ms count as one (ToolForGe.isFastDoubleClick); a user is slower. */
    private static void waitPastDoubleTap() {
        // 600 ms leaves 100 ms over the 500 ms guard; the 5000 ms limit only bounds the wait.
        long later = System.currentTimeMillis() + 600;
        Host.runUntil(() -> System.currentTimeMillis() > later, 5000);
    }

    private static List<String> rowTexts(UserInfoActivity info, int row) {
        ListView list = info.findViewById(R.id.userinfo_list);
        // The row is rebuilt from the adapter on each call, so its texts follow the adapter's
        // current data rather than an old child view.
        return Host.texts(list.getAdapter().getView(row, null, list));
    }

    private static JSONObject storedUser(Activity a) {
        int id = SPUtils.getUserID(a);
        // The same id is passed as userId and as toUserId, so the backend returns the user's own
        // record.
        return Host.backendGet("app/v1.1/user/getUserInfo/" + SPUtils.getUserAccessToken(a) + "?userId=" + id
                + "&toUserId=" + id).optJSONObject("data");
    }
}
