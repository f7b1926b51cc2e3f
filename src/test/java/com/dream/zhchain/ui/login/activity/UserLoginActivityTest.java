/*
 * Robolectric tests drive UserLoginActivity's SMS-code, password and WeChat logins by clicking its
 * views. They then check what SPUtils has stored and which activity started next. Successful paths
 * follow the started activity to MainAct and compare the stored user id and phone. Refused paths
 * check the toast or dialog text, wait until the login button is enabled again, and confirm that
 * nothing started and no login was stored. Each test builds its own login screen, and the WeChat
 * test calls WechatHost.signIn before each click to set the account the WeChat side reports.
 */
package com.dream.zhchain.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.host.WechatHost;
import com.dream.zhchain.ui.home.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Test
    public void smsCodeLoginOpensMainAndKeepsTheLogin() {
        // Host.logIn returns the activity the login ended on. The checks expect seed phone
        // 13800000003 to map to user id 3 and to be kept as the password-login phone.
        Activity main = Host.logIn("13800000003");
        assertTrue(main instanceof MainAct);
        assertTrue(SPUtils.isLogin(main));
        assertEquals(3, SPUtils.getUserID(main));
        assertEquals("13800000003", SPUtils.getPwdPhoneNum(main));
    }

    @Test
    public void passwordLoginThroughTheAccountModeToggle() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        View toggle = login.findViewById(R.id.btn_act_login_by_user_account);
        // The toggle must be visible in the default mode; otherwise the click below would act on a
        // hidden view.
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // After the toggle, the second field takes a password instead of a code, which the hint
        // check confirms.
        toggle.performClick();
        EditText pwd = login.findViewById(R.id.act_login_by_user_et_pwd);
        assertEquals(login.getString(R.string.put_pwd), pwd.getHint().toString());
        ((EditText) login.findViewById(R.id.act_login_by_user_et_name)).setText("13800000002");
        pwd.setText("zc223344");
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        // The login reply comes back asynchronously, so the test waits up to 10000 for a started
        // activity before following it; asserting at once would find nothing started.
        Host.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        assertTrue(Host.follow(login) instanceof MainAct);
        // Seed phone 13800000002 is expected to map to user id 2, the same pattern as the SMS
        // case.
        assertEquals(2, SPUtils.getUserID(login));
    }

    @Test
    public void codeLoginRefusesEmptyOrBadFieldsAndAWrongCode() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.act_login_by_user_et_name);
        View sendCode = login.findViewById(R.id.act_login_by_user_recover_pwd);
        View loginBtn = login.findViewById(R.id.act_login_by_user_loginbtn);

        // The checks build on each other: an empty phone gets put_phone_num, a seven-digit number
        // fails the phone check, and only a full eleven-digit number lets the login button reach
        // the empty-code check.
        sendCode.performClick();
        assertEquals(login.getString(R.string.put_phone_num), Host.lastToast());
        phone.setText("1380000");
        sendCode.performClick();
        assertEquals(login.getString(R.string.check_phonenum_tips), Host.lastToast());
        phone.setText("13800000001");
        loginBtn.performClick();
        assertEquals(login.getString(R.string.verification_not_null), Host.lastToast());

        ((EditText) login.findViewById(R.id.act_login_by_user_et_pwd)).setText("000000");
        loginBtn.performClick();
        // A wrong code is answered asynchronously in a dialog. Waiting until the button is enabled
        // again makes sure the request has ended before checking that no activity started.
        Host.runUntilDialogShows("验证码错误", 10000);
        Host.runUntil(loginBtn::isEnabled, 10000);
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(SPUtils.isLogin(login));
    }

    @Test
    public void passwordLoginRefusesAnEmptyOrWrongPassword() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_act_login_by_user_account).performClick();
        ((EditText) login.findViewById(R.id.act_login_by_user_et_name)).setText("13800000001");
        View loginBtn = login.findViewById(R.id.act_login_by_user_loginbtn);
        loginBtn.performClick();
        // An empty password is refused before any request, so the toast is read immediately
        // without waiting.
        assertEquals(login.getString(R.string.pwd_not_null), Host.lastToast());

        ((EditText) login.findViewById(R.id.act_login_by_user_et_pwd)).setText("zc000000");
        loginBtn.performClick();
        // A wrong password is refused only after the request, so this waits for the dialog and the
        // re-enabled button, as the code case does.
        Host.runUntilDialogShows("账号或密码错误", 10000);
        Host.runUntil(loginBtn::isEnabled, 10000);
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(SPUtils.isLogin(login));
    }

    @Test
    public void wechatLoginLogsInTheAccountTheWechatAppIsSignedInTo() {
        // With null arguments the WeChat login is expected to fail: it shows msg_auth_error,
        // stores no login and leaves the login screen open.
        WechatHost.signIn(null, null, null);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.act_login_by_user_wechat).performClick();
        Host.runUntil(() -> login.getString(R.string.msg_auth_error).equals(Host.lastToast()), 10000);
        assertFalse(SPUtils.isLogin(login));
        assertFalse(login.isFinishing());

        // System.nanoTime makes the first argument differ from any earlier sign-in in the process,
        // so this WeChat account has no user yet.
        WechatHost.signIn("wx-open-" + System.nanoTime(), "微信链友", "");
        Activity main = wechatLogin();
        TextView name = main.findViewById(R.id.tv_main_menu_header_user_name);
        // The drawer header fills in asynchronously after MainAct loads the user, so the nickname
        // is awaited rather than read at once.
        Host.runUntil(() -> "微信链友".equals(name.getText().toString()), 10000);
        int userId = SPUtils.getUserID(main);
        // A second login with the same WeChat sign-in must yield the same user id, so signing in
        // again doesn't create another account.
        assertEquals(userId, SPUtils.getUserID(wechatLogin()));
    }

    /**
     * Clicks the WeChat button on a fresh login screen and waits for that screen to finish. It
     * then follows to the started activity and asserts it is MainAct, so callers can use the
     * result without casting.
     */
    private static Activity wechatLogin() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.act_login_by_user_wechat).performClick();
        Host.runUntil(login::isFinishing, 10000);
        Activity main = Host.follow(login);
        assertTrue(main instanceof MainAct);
        return main;
    }
}
