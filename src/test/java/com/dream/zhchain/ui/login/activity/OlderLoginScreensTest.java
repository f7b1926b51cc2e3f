/*
 * Robolectric tests of the older login and registration screens, each opened by intent or built
 * directly. Each test fills EditTexts, taps the screen's button, checks the toast for a field left
 * empty or wrong, and then waits for the network reply shown as an error dialog or as a move to
 * MainAct. Login results are read back from SPUtils and UserInfoManager. fillRegister fills all
 * four register fields and submits, with only the repeat password left to vary.
 */
package com.dream.zhchain.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.home.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older login and register screens, opened by intent: TestLoginActivity logs in by password
 * (accountapp); LoginDialogActivity only chooses; AccountRegisterActivity registers an e-mail
 * account (registerUser) and logs it in, as AccountLoginActivity does (accountapp).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginScreensTest {

    @Test
    public void testLoginScreenInAccountModeLogsInByPassword() {
        // A plain activity serves as the launcher; the screen it starts is taken with Host.follow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TestLoginActivity.open(from, true);
        Activity login = Host.follow(from);
        EditText pwd = login.findViewById(R.id.act_login_by_user_et_pwd);
        ((EditText) login.findViewById(R.id.act_login_by_user_et_name)).setText("13800000002");
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        // With the name filled but the password empty, the check fails before any request is sent.
        assertEquals(login.getString(R.string.pwd_not_null), Host.lastToast());
        pwd.setText("zc000000");
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        // A wrong password reaches the server and comes back as an error dialog.
        Host.runUntilDialogShows("账号或密码错误", 10000);
        // The login button is disabled while the request runs and enabled again after the failure.
        Host.runUntil(() -> login.findViewById(R.id.act_login_by_user_loginbtn).isEnabled(), 10000);

        pwd.setText("zc223344");
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        Host.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        assertTrue(Host.follow(login) instanceof MainAct);
        // The account 13800000002 is user 2.
        assertEquals(2, SPUtils.getUserID(login));
    }

    @Test
    public void loginDialogOpensTheLoginScreenOrCloses() {
        LoginDialogActivity chooser = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        // This button only stores 1 as ACCOUNT_LOGIN_TYPE and leaves the chooser open.
        chooser.findViewById(R.id.weixin_login_btn).performClick();
        assertEquals(1, SPUtils.get(chooser, "ACCOUNT_LOGIN_TYPE", 0));
        assertFalse(chooser.isFinishing());
        // The account button opens UserLoginActivity and closes the chooser.
        chooser.findViewById(R.id.account_login_btn).performClick();
        assertTrue(Host.follow(chooser) instanceof UserLoginActivity);
        assertTrue(chooser.isFinishing());

        LoginDialogActivity other = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        other.findViewById(R.id.iv_act_login_dialog_cancel).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void accountScreensRegisterAnEmailAccountAndLogItIn() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // An empty form fails on the e-mail check first.
        login.findViewById(R.id.act_login_by_account_loginbtn).performClick();
        assertEquals(login.getString(R.string.email_not_null), Host.lastToast());
        login.findViewById(R.id.act_login_by_account_tv_change).performClick();
        Activity register = Host.follow(login);
        assertTrue(register instanceof AccountRegisterActivity);
        // An empty form fails on the nickname check first.
        register.findViewById(R.id.act_register_by_account_btn).performClick();
        assertEquals(register.getString(R.string.nickname_not_null), Host.lastToast());
        // nanoTime keeps the address unused, so registration can succeed on every run.
        String mail = "fan" + System.nanoTime() + "@zhchain.example";
        // The repeat password differs, so the local check stops the registration.
        fillRegister(register, mail, "abc124");
        assertEquals(register.getString(R.string.password_not_same), Host.lastToast());
        fillRegister(register, mail, "abc123");
        // A progress dialog with the registing text shows while the request runs.
        assertTrue(Host.dialogTexts().contains(register.getString(R.string.registing)));
        Host.runUntil(register::isFinishing, 10000);
        assertTrue(Host.follow(register) instanceof MainAct);
        // The new account's name is the nickname given at registration.
        assertEquals("链友", UserInfoManager.with(register).getUserName());
        int userId = SPUtils.getUserID(register);

        // A second registration with the same address is refused by the server.
        AccountRegisterActivity again = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        fillRegister(again, mail, "abc123");
        Host.runUntilDialogShows("该邮箱已注册", 10000);
        Host.runUntil(() -> again.findViewById(R.id.act_register_by_account_btn).isEnabled(), 10000);

        AccountLoginActivity second = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        EditText pwd = second.findViewById(R.id.act_login_by_account_et_two);
        ((EditText) second.findViewById(R.id.act_login_by_account_et_one)).setText(mail);
        // A wrong password for the newly registered address.
        pwd.setText("abc999");
        second.findViewById(R.id.act_login_by_account_loginbtn).performClick();
        assertTrue(Host.dialogTexts().contains(second.getString(R.string.login_being)));
        Host.runUntilDialogShows("账号或密码错误", 10000);
        // The field is usable again after the failed login.
        assertTrue(pwd.isEnabled());
        pwd.setText("abc123");
        second.findViewById(R.id.act_login_by_account_loginbtn).performClick();
        Host.runUntil(second::isFinishing, 10000);
        assertTrue(Host.follow(second) instanceof MainAct);
        // Logging in with the registered address gives the same user id that registration
        // produced.
        assertEquals(userId, SPUtils.getUserID(second));
    }

    /**
     * The password is always abc123; only the repeat field varies, so a value other than abc123
     * trips the mismatch check.
     */
    private static void fillRegister(Activity register, String mail, String again) {
        ((EditText) register.findViewById(R.id.act_register_by_account_et_nickname)).setText("链友");
        ((EditText) register.findViewById(R.id.act_register_by_account_et_email)).setText(mail);
        ((EditText) register.findViewById(R.id.act_register_by_account_et_pwd)).setText("abc123");
        ((EditText) register.findViewById(R.id.act_register_by_account_et_repwd)).setText(again);
        register.findViewById(R.id.act_register_by_account_btn).performClick();
    }
}
