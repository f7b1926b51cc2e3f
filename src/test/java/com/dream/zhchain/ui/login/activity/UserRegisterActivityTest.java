/*
 * Robolectric tests register phone numbers through UserRegisterActivity. Host.backend() is used to
 * read the SMS code the app asked for and to switch the invitation-code requirement. Each test
 * first calls appStartConfig, so the stored show_invitation_code_state matches the backend's
 * current setting; the tests expect the invitation field's visibility to follow that value. fill
 * types a phone and its newly sent code, and newPhone draws a random 137 number so runs don't
 * reuse registered ones. Refusals are checked by toast or dialog, followed by a wait for the
 * button to be enabled again.
 */
package com.dream.zhchain.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.helper.AppHelper;
import com.dream.zhchain.ui.home.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    @Test
    public void newPhoneRegistersFromTheLoginScreen() {
        // Passing false makes the stored flag read false before the screen opens, so the
        // invitation row starts hidden, as the check below expects.
        appStartConfig(false);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_act_login_by_user_register).performClick();
        Activity reg = Host.follow(login);
        assertTrue(reg instanceof UserRegisterActivity);
        // act_login_by_user_layout_3 holds the invitation-code field. It is GONE because no
        // invitation is wanted in this test.
        assertEquals(View.GONE, reg.findViewById(R.id.act_login_by_user_layout_3).getVisibility());

        String phone = newPhone();
        fill(reg, phone);
        reg.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        // Registration answers asynchronously, so the test waits for a started activity before
        // following it to MainAct.
        Host.runUntil(() -> shadowOf(reg).peekNextStartedActivity() != null, 10000);
        assertTrue(Host.follow(reg) instanceof MainAct);
        assertTrue(SPUtils.isLogin(reg));
        assertEquals(phone, SPUtils.getPwdPhoneNum(reg));
    }

    @Test
    public void invitationCodeIsAskedForAndCheckedWhenTheBackendWantsOne() {
        // The requirement is switched on before appStartConfig reads the configuration. The
        // finally block switches it off again so later tests in the same JVM start from the
        // default.
        Host.backend().requireInvitation(true);
        try {
            appStartConfig(true);

            UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
            assertEquals(View.VISIBLE, reg.findViewById(R.id.act_login_by_user_layout_3).getVisibility());
            View registerBtn = reg.findViewById(R.id.act_login_by_user_loginbtn);
            String phone = newPhone();
            fill(reg, phone);
            registerBtn.performClick();
            // Phone and code are valid but the invitation field is empty, so the refusal is local
            // and the toast is checked at once.
            assertEquals(reg.getString(R.string.recommend_code_not_null), Host.lastToast());

            ((EditText) reg.findViewById(R.id.act_login_by_user_et_3)).setText("999999");
            registerBtn.performClick();
            // An unaccepted code is answered asynchronously with a dialog; the button is awaited
            // so the next attempt isn't clicked while it is disabled.
            Host.runUntilDialogShows("邀请码不正确", 10000);
            Host.runUntil(registerBtn::isEnabled, 10000);
            assertNull(shadowOf(reg).peekNextStartedActivity());

            // 100001: the invitation code of the seed user 13800000001
            ((EditText) reg.findViewById(R.id.act_login_by_user_et_3)).setText("100001");
            registerBtn.performClick();
            // The code typed by fill is still in its field and is reused; only the invitation code
            // changed for this successful attempt.
            Host.runUntil(() -> shadowOf(reg).peekNextStartedActivity() != null, 10000);
            assertTrue(Host.follow(reg) instanceof MainAct);
            assertEquals(phone, SPUtils.getPwdPhoneNum(reg));
        } finally {
            Host.backend().requireInvitation(false);
        }
    }

    @Test
    public void registeringRefusesAWrongCodeOrAPhoneAlreadyRegistered() {
        appStartConfig(false);
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        View registerBtn = reg.findViewById(R.id.act_login_by_user_loginbtn);
        ((EditText) reg.findViewById(R.id.act_login_by_user_et_name)).setText(newPhone());
        registerBtn.performClick();
        // An empty code is refused locally with verification_not_null before any request is made.
        assertEquals(reg.getString(R.string.verification_not_null), Host.lastToast());
        ((EditText) reg.findViewById(R.id.act_login_by_user_et_pwd)).setText("000000");
        registerBtn.performClick();
        Host.runUntilDialogShows("验证码错误", 10000);
        Host.runUntil(registerBtn::isEnabled, 10000);

        // 13800000001 is a seed user, so with a valid code the backend is expected to answer that
        // the phone is already registered.
        fill(reg, "13800000001");
        registerBtn.performClick();
        Host.runUntilDialogShows("该手机号已注册", 10000);
        Host.runUntil(registerBtn::isEnabled, 10000);
        assertNull(shadowOf(reg).peekNextStartedActivity());
        assertFalse(SPUtils.isLogin(reg));
    }

    /**
     * Asks initAppMsg as every start of the app does and waits for the answer to be stored.
     * (MyApplication asks once per process: its static isInitData stays set across the tests
     * of one JVM, while each test starts with empty preferences.)
     */
    private static void appStartConfig(boolean invitationWanted) {
        Context app = RuntimeEnvironment.getApplication();
        AppHelper.getInstance().initAppConfig(app);
        // The default given to SPUtils.get is the opposite of the wanted value, so an unset
        // preference never passes. For example, with invitationWanted true the default is false,
        // and false == true fails until the stored answer reads true.
        Host.runUntil(() -> (Boolean) SPUtils.get(app, "show_invitation_code_state", !invitationWanted) == invitationWanted, 10000);
    }

    /** Types the phone, asks for the SMS code and types the code the stand-in sent. */
    private static void fill(Activity reg, String phone) {
        ((EditText) reg.findViewById(R.id.act_login_by_user_et_name)).setText(phone);
        // The code present before this click is remembered so the wait ignores it. The wait ends
        // only when a new code for this phone appears; without this, a reused phone could pick up
        // a stale code.
        String earlier = Host.backend().lastCode(phone);
        reg.findViewById(R.id.act_login_by_user_recover_pwd).performClick();
        Host.runUntil(() -> Host.backend().lastCode(phone) != null && !Host.backend().lastCode(phone).equals(earlier), 10000);
        ((EditText) reg.findViewById(R.id.act_login_by_user_et_pwd)).setText(Host.backend().lastCode(phone));
    }

    private static String newPhone() {
        // nextInt(100000000) gives 0 to 99999999, padded to eight digits, so the result always has
        // eleven digits; for example, 42 becomes 13700000042.
        return "137" + String.format("%08d", new Random().nextInt(100000000));
    }
}
