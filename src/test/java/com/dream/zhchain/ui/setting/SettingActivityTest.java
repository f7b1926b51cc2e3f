/*
 * Tests the logout row of SettingActivity. Each test registers a new user, builds MainAct, opens
 * settings from the drawer, taps logout and answers the confirmation dialog. Confirming clears the
 * saved login, finishes both settings and main, and starts the login screen, after which the
 * backend no longer accepts the old token. Cancelling, or confirming with no active network, keeps
 * the login and the page.
 */
package com.dream.zhchain.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.login.activity.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logOutClearsTheLoginAndShowsTheLoginScreen() {
        Activity main = mainOfANewUser();
        // Token and id are read before logout because they are cleared by it, and the backend
        // check below needs them.
        String token = SPUtils.getUserAccessToken(main);
        int userId = SPUtils.getUserID(main);
        Activity setting = openSettings(main);
        setting.findViewById(R.id.act_setting_logout_view).performClick();
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setting.getString(R.string.ok));

        assertFalse(SPUtils.isLogin(setting));
        assertEquals(0, SPUtils.getUserID(setting));
        // After logout the user id reads back as 0 and the token as an empty string.
        assertEquals("", SPUtils.getUserAccessToken(setting));
        assertTrue(Host.follow(setting) instanceof UserLoginActivity);
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());
        // the stand-in has let the login go: its token is refused now
        Host.runUntil(() -> Host.backendGet("app/v1.1/user/getUserInfo/" + token + "?userId=" + userId
                + "&toUserId=" + userId).optInt("code") == 999, 10000);
    }

    @Test
    public void cancelOrNoNetworkKeepsTheLogin() {
        Activity main = mainOfANewUser();
        Activity setting = openSettings(main);
        setting.findViewById(R.id.act_setting_logout_view).performClick();
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setting.getString(R.string.cancel));
        assertTrue(SPUtils.isLogin(setting));
        assertFalse(setting.isFinishing());

        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long later = System.currentTimeMillis() + 600;
        // Without this wait the next tap would fall inside the 500 ms window and be dropped.
        Host.runUntil(() -> System.currentTimeMillis() > later, 5000); // taps closer than 500 ms count once
        setting.findViewById(R.id.act_setting_logout_view).performClick();
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setting.getString(R.string.ok));
        // Offline, confirming only shows the retry toast and leaves the login untouched.
        assertEquals(setting.getString(R.string.net_poor_retry), Host.lastToast());
        assertTrue(SPUtils.isLogin(setting));
        assertFalse(setting.isFinishing());
    }

    /** A new user, logged in, on the main screen. */
    private static Activity mainOfANewUser() {
        // Registers and logs in a fresh user before the main screen is built, so MainAct starts
        // logged in.
        Host.register();
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /** The drawer's "system settings" row. */
    private static Activity openSettings(Activity main) {
        // Taps the drawer row by its string resource, then checks that the activity it started is
        // SettingActivity.
        Host.tapDrawerItem(main, main.getString(R.string.system_settings));
        Activity setting = Host.follow(main);
        assertTrue(setting instanceof SettingActivity);
        return setting;
    }
}
