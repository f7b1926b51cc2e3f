/*
 * Robolectric tests of the two-step flow RegisterOneActivity → RegisterTwoActivity, used for both
 * registration and password recovery. The mode comes from the static AppConstants.JUMP_PAGE_ID,
 * which must be set before the activity is built. throughStepTwo sends the code from step one,
 * reads it back from Host.backend(), and fills the code and password in step two.
 * forgetStartedActivities empties the queue of started activities, so Host.follow then returns the
 * screen opened next. The second test walks each local field check in order and ends at a
 * server-side wrong-code error.
 */
package com.dream.zhchain.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.main.AppConstants;
import com.dream.zhchain.ui.home.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/**
 * RegisterOneActivity → RegisterTwoActivity. No shown control of the login screens opens them (the
 * "forgot password" and register entries that would are hidden or replaced), so they are started
 * by intent, with AppConstants.JUMP_PAGE_ID and the "phonenum" extra set as those entries set them.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterOneActivityTest {

    @Test
    public void twoStepRegisterThenRecoverThePassword() {
        // A random 11-digit number starting 136; nextInt(100000000) is padded to 8 digits, so 42
        // becomes 13600000042.
        String phone = "136" + String.format("%08d", new Random().nextInt(100000000));
        // 102 makes step one register a new number; 101, set later, makes it recover a password.
        AppConstants.JUMP_PAGE_ID = 102;
        RegisterOneActivity register = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.act_register_one_et_name)).setText(phone);
        assertTrue(throughStepTwo(register, phone, "abc123") instanceof MainAct);
        // After registration the phone number is stored as the one for password login.
        assertEquals(phone, SPUtils.getPwdPhoneNum(register));

        forgetStartedActivities();
        AppConstants.JUMP_PAGE_ID = 101;
        // The phonenum extra fills step one's field, as the assertion below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterOneActivity.class).putExtra("phonenum", phone);
        RegisterOneActivity recover = Robolectric.buildActivity(RegisterOneActivity.class, intent).setup().get();
        assertEquals(phone, ((EditText) recover.findViewById(R.id.act_register_one_et_name)).getText().toString());
        // The new password xyz789 replaces abc123.
        assertTrue(throughStepTwo(recover, phone, "xyz789") instanceof MainAct);

        // the new password is the one that logs in now
        forgetStartedActivities();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Switches the login screen to password login before the fields are filled.
        login.findViewById(R.id.btn_act_login_by_user_account).performClick();
        ((EditText) login.findViewById(R.id.act_login_by_user_et_name)).setText(phone);
        ((EditText) login.findViewById(R.id.act_login_by_user_et_pwd)).setText("xyz789");
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        Host.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        assertTrue(Host.follow(login) instanceof MainAct);
    }

    @Test
    public void stepsRefuseEmptyOrBadFieldsAndAWrongCode() {
        AppConstants.JUMP_PAGE_ID = 102;
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        EditText phone = one.findViewById(R.id.act_register_one_et_name);
        View next = one.findViewById(R.id.act_register_one_next);
        next.performClick();
        // An empty number fails first.
        assertEquals(one.getString(R.string.put_phone_num), Host.lastToast());
        phone.setText("12345");
        next.performClick();
        // A 5-digit number fails the format check.
        assertEquals(one.getString(R.string.check_phonenum_tips), Host.lastToast());

        phone.setText("136" + String.format("%08d", new Random().nextInt(100000000)));
        next.performClick();
        Host.runUntil(() -> shadowOf(one).peekNextStartedActivity() != null, 10000);
        Activity two = Host.follow(one);
        View ok = two.findViewById(R.id.btn_act_register_two_ok);
        ok.performClick();
        assertEquals(two.getString(R.string.verification_not_null), Host.lastToast());
        ((EditText) two.findViewById(R.id.et_act_register_two_verification_code)).setText("000000");
        ok.performClick();
        assertEquals(two.getString(R.string.pwd_not_null), Host.lastToast());
        ((EditText) two.findViewById(R.id.et_act_register_two_pwd)).setText("12345");
        ok.performClick();
        assertEquals(two.getString(R.string.tips_pwd_limit), Host.lastToast());
        ((EditText) two.findViewById(R.id.et_act_register_two_pwd)).setText("abc123");
        ok.performClick();
        assertEquals(two.getString(R.string.password_not_same), Host.lastToast());
        ((EditText) two.findViewById(R.id.et_act_register_two_pwd_confim)).setText("abc123");
        ok.performClick();
        // The wrong code comes back from the server as a dialog, after which the button is enabled
        // again.
        Host.runUntilDialogShows("验证码错误", 10000);
        Host.runUntil(ok::isEnabled, 10000);
        // Nothing was started after the rejected code.
        assertNull(shadowOf(two).peekNextStartedActivity());
    }

    /**
     * Drops what the MainAct reached last has started (its request for the storage permission,
     * the system's permission screen), so the next screen followed is the one this test opens.
     */
    private static void forgetStartedActivities() {
        // Each call removes one started activity; the loop stops once the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Step one sends the code; step two takes the code the stand-in sent and the password. */
    private static Activity throughStepTwo(RegisterOneActivity one, String phone, String password) {
        // The code sent before this step is kept so the test can prove that a new one was sent.
        String earlier = Host.backend().lastCode(phone);
        one.findViewById(R.id.act_register_one_next).performClick();
        Host.runUntil(() -> shadowOf(one).peekNextStartedActivity() != null, 10000);
        Activity two = Host.follow(one);
        assertTrue(two instanceof RegisterTwoActivity);
        assertTrue(((TextView) two.findViewById(R.id.tv_act_register_two_tips)).getText().toString()
                .contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        String code = Host.backend().lastCode(phone);
        // A null code or the earlier code means step one sent nothing new.
        assertTrue(code != null && !code.equals(earlier));
        ((EditText) two.findViewById(R.id.et_act_register_two_verification_code)).setText(code);
        ((EditText) two.findViewById(R.id.et_act_register_two_pwd)).setText(password);
        ((EditText) two.findViewById(R.id.et_act_register_two_pwd_confim)).setText(password);
        two.findViewById(R.id.btn_act_register_two_ok).performClick();
        // A started activity means step two succeeded; follow returns it, MainAct when the flow
        // succeeds.
        Host.runUntil(() -> shadowOf(two).peekNextStartedActivity() != null, 10000);
        return Host.follow(two);
    }
}
