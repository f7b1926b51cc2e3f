package com.dream.zhchain.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.home.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older login and register screens, opened by intent: TestLoginActivity logs in by password
 * (accountapp); LoginDialogActivity only chooses; AccountLoginActivity and AccountRegisterActivity
 * check their fields, but their presenter (LoginCompl.loginByAccount / registerByAccount) has empty
 * bodies, so nothing is sent and the HUD stays.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginScreensTest {

    @Test
    public void testLoginScreenInAccountModeLogsInByPassword() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TestLoginActivity.open(from, true);
        Activity login = Host.follow(from);
        EditText pwd = (EditText) login.findViewById(R.id.act_login_by_user_et_pwd);
        ((EditText) login.findViewById(R.id.act_login_by_user_et_name)).setText("13800000002");
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        assertEquals(login.getString(R.string.pwd_not_null), Host.lastToast());
        pwd.setText("zc000000");
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        Host.runUntilDialogShows("账号或密码错误", 10000);
        Host.runUntil(() -> login.findViewById(R.id.act_login_by_user_loginbtn).isEnabled(), 10000);

        pwd.setText("zc223344");
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        Host.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        assertTrue(Host.follow(login) instanceof MainAct);
        assertEquals(2, SPUtils.getUserID(login));
    }

    @Test
    public void loginDialogOpensTheLoginScreenOrCloses() {
        LoginDialogActivity chooser = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        chooser.findViewById(R.id.weixin_login_btn).performClick();
        assertEquals(1, SPUtils.get(chooser, "ACCOUNT_LOGIN_TYPE", 0));
        assertFalse(chooser.isFinishing());
        chooser.findViewById(R.id.account_login_btn).performClick();
        assertTrue(Host.follow(chooser) instanceof UserLoginActivity);
        assertTrue(chooser.isFinishing());

        LoginDialogActivity other = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        other.findViewById(R.id.iv_act_login_dialog_cancel).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void accountScreensCheckTheirFieldsAndSendNothing() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        EditText email = (EditText) login.findViewById(R.id.act_login_by_account_et_one);
        EditText pwd = (EditText) login.findViewById(R.id.act_login_by_account_et_two);
        login.findViewById(R.id.act_login_by_account_loginbtn).performClick();
        assertEquals(login.getString(R.string.email_not_null), Host.lastToast());
        email.setText("fan@zhchain.example");
        login.findViewById(R.id.act_login_by_account_loginbtn).performClick();
        assertEquals(login.getString(R.string.pwd_not_null), Host.lastToast());
        pwd.setText("zc123456");
        login.findViewById(R.id.act_login_by_account_loginbtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.dialogTexts().contains(login.getString(R.string.login_being)));
        assertFalse(email.isEnabled());

        login.findViewById(R.id.act_login_by_account_tv_change).performClick();
        Activity register = Host.follow(login);
        assertTrue(register instanceof AccountRegisterActivity);
        EditText nickname = (EditText) register.findViewById(R.id.act_register_by_account_et_nickname);
        EditText mail = (EditText) register.findViewById(R.id.act_register_by_account_et_email);
        EditText pass = (EditText) register.findViewById(R.id.act_register_by_account_et_pwd);
        EditText again = (EditText) register.findViewById(R.id.act_register_by_account_et_repwd);
        register.findViewById(R.id.act_register_by_account_btn).performClick();
        assertEquals(register.getString(R.string.nickname_not_null), Host.lastToast());
        nickname.setText("链友");
        mail.setText("not-a-mail");
        pass.setText("abc123");
        again.setText("abc124");
        register.findViewById(R.id.act_register_by_account_btn).performClick();
        assertEquals(register.getString(R.string.input_correct_mailbox), Host.lastToast());
        mail.setText("fan@zhchain.example");
        register.findViewById(R.id.act_register_by_account_btn).performClick();
        assertEquals(register.getString(R.string.password_not_same), Host.lastToast());
        again.setText("abc123");
        register.findViewById(R.id.act_register_by_account_btn).performClick();
        assertTrue(Host.dialogTexts().contains(register.getString(R.string.registing)));
        assertFalse(nickname.isEnabled());
    }
}
