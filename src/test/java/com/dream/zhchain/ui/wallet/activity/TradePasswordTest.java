/*
 * Drives the trade-password screens: SetPasswordActivity, then the two-step change through
 * UpPwdOneActivity and UpPwdTwoActivity. checkCurrent builds a new UpPwdOneActivity for each
 * attempt and submits the typed password. A correct password starts the next screen, which the
 * tests detect with peekNextStartedActivity, while a wrong one shows a dialog message and starts
 * nothing. Refusals made on the screen (empty or mismatched fields) show as toasts, whereas
 * refusals from the backend (wrong password, wrong SMS code) show as dialog text that waitForHud
 * waits for. The change step sends an SMS code, reads it back through Host.backend().lastCode,
 * then submits the new password twice.
 */
package com.dream.zhchain.ui.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Set the trade password, then change it (current password, SMS code, new password). */
@RunWith(RobolectricTestRunner.class)
public class TradePasswordTest {

    @Test
    public void userSetsThenChangesTheTradePassword() {
        // The returned phone number is used to match the tip text and to fetch the SMS code.
        String phone = Host.register();
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        type(set, R.id.act_wt_set_pwd_et1, "135790");
        type(set, R.id.act_wt_set_pwd_et2, "135790");
        set.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        // Finishing the page is the only sign that the password was accepted.
        Host.runUntil(set::isFinishing, 10000);

        UpPwdOneActivity one = checkCurrent("135790");
        // Peek leaves the started intent in the queue, so Host.follow on the next line can still
        // take it.
        Host.runUntil(() -> shadowOf(one).peekNextStartedActivity() != null, 10000);
        UpPwdTwoActivity two = (UpPwdTwoActivity) Host.follow(one);
        two.findViewById(R.id.act_wt_set_pwd_btn_send).performClick();
        TextView tip = two.findViewById(R.id.tv_act_wt_set_pwd_tip2);
        // The tip shows the phone number only once sending has been answered, and only then is a
        // code waiting to be read.
        Host.runUntil(() -> tip.getText().toString().contains(phone), 10000);
        type(two, R.id.et_act_wt_set_pwd_code, Host.backend().lastCode(phone));
        type(two, R.id.act_wt_set_pwd_et1, "246802");
        type(two, R.id.act_wt_set_pwd_et2, "246802");
        two.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        Host.runUntil(two::isFinishing, 10000);

        // After the change, the old password must be refused and the new one accepted.
        UpPwdOneActivity again = checkCurrent("135790");
        waitForHud("交易密码错误");
        assertNull(shadowOf(again).peekNextStartedActivity());
        UpPwdOneActivity changed = checkCurrent("246802");
        Host.runUntil(() -> shadowOf(changed).peekNextStartedActivity() != null, 10000);
    }

    @Test
    public void emptyOrMismatchedPasswordsAreRefusedOnTheScreen() {
        Host.register();
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        type(set, R.id.act_wt_set_pwd_et1, "135790");
        set.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        // With only the first field filled, the screen asks for both before comparing them.
        assertEquals(set.getString(R.string.pwd_not_null), Host.lastToast());
        type(set, R.id.act_wt_set_pwd_et2, "135791");
        set.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        assertEquals(set.getString(R.string.password_not_same), Host.lastToast());
        // A refused attempt leaves the button enabled, so the user can try again.
        assertTrue(set.findViewById(R.id.act_wt_set_pwd_btn_ok).isEnabled());
        assertFalse(set.isFinishing());

        UpPwdOneActivity one = Robolectric.buildActivity(UpPwdOneActivity.class).setup().get();
        // UpPwdOneActivity applies the same empty check before sending anything.
        one.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        assertEquals(one.getString(R.string.pwd_not_null), Host.lastToast());
        assertNull(shadowOf(one).peekNextStartedActivity());
    }

    @Test
    public void wrongCurrentPasswordOrSmsCodeIsRefusedByTheStandIn() {
        Host.logIn("13800000003");
        // Started intents here are queued for the whole application, so one left over from logging
        // in would fail the assertNull below.
        forgetStarted();
        UpPwdOneActivity one = checkCurrent("123456");
        waitForHud("交易密码错误");
        assertNull(shadowOf(one).peekNextStartedActivity());

        UpPwdOneActivity right = checkCurrent("666666");
        Host.runUntil(() -> shadowOf(right).peekNextStartedActivity() != null, 10000);
        UpPwdTwoActivity two = (UpPwdTwoActivity) Host.follow(right);
        // A wrong code paired with mismatched passwords: the mismatch is caught on the screen
        // first, before any request is made.
        type(two, R.id.et_act_wt_set_pwd_code, "000000");
        type(two, R.id.act_wt_set_pwd_et1, "777777");
        type(two, R.id.act_wt_set_pwd_et2, "777778");
        two.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        assertEquals(two.getString(R.string.password_not_same), Host.lastToast());
        type(two, R.id.act_wt_set_pwd_et2, "777777");
        two.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        // Only with matching passwords does the request go out, and the backend then refuses the
        // code.
        waitForHud("验证码错误");
        assertFalse(two.isFinishing());
        // the old password still holds
        UpPwdOneActivity still = checkCurrent("666666");
        Host.runUntil(() -> shadowOf(still).peekNextStartedActivity() != null, 10000);
    }

    private static UpPwdOneActivity checkCurrent(String pwd) {
        UpPwdOneActivity one = Robolectric.buildActivity(UpPwdOneActivity.class).setup().get();
        type(one, R.id.act_wt_set_pwd_et1, pwd);
        one.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        return one;
    }

    /** Forgets the screens started so far (MainAct's permission request). */
    private static void forgetStarted() {
        // Each call takes one queued intent off, and the loop stops at the first null, leaving the
        // queue empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }


    private static void waitForHud(String message) {
        // Backend refusals appear as dialog text, not as toasts.
        Host.runUntil(() -> Host.dialogTexts().contains(message), 10000);
    }
}
