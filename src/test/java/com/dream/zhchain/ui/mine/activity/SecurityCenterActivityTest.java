/*
 * Robolectric tests change the bound phone, change the login password and pass the real-name
 * check, each on a newly registered user. They check both the screen and the user record the
 * backend returns. The pages are UpPwdTwoActivity in different modes, reached from the security
 * center list, by openPage with mode 1, or from a profile row. Codes come from
 * Host.backend().lastCode for the target phone. WeChat binding is completed by building a
 * SendAuth.Resp whose state comes from the request WechatHost recorded. storedUser reads
 * getUserInfo with the stored token, so changes are checked on the server as well as in
 * preferences.
 */
package com.dream.zhchain.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.host.WechatHost;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.login.activity.UserLoginActivity;
import com.dream.zhchain.ui.wallet.activity.UpPwdTwoActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

/**
 * SecurityCenterActivity lists only the phone entry; changing the login password (UpPwdTwoActivity
 * page 1) has no row there, so it is opened by intent as SecurityCenterActivity's
 * changeLoginPassword would; the real-name check (page 5) is reached from the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterActivityTest {

    @Test
    public void changeTheBoundPhoneFromTheSecurityCenter() {
        // openSecurityCenter registers a new user, so changing the phone here leaves the seed
        // accounts untouched.
        Activity security = openSecurityCenter();
        ListView list = security.findViewById(R.id.lv_act_common_list_for_scroll);
        // Row 0's view is built from the adapter and must show change_bind_phone before the row is
        // clicked by position.
        assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains(security.getString(R.string.change_bind_phone)));
        list.performItemClick(null, 0, 0);
        Activity page = Host.follow(security);
        assertTrue(page instanceof UpPwdTwoActivity);

        String newPhone = newPhone();
        ((EditText) page.findViewById(R.id.act_wt_set_pwd_et0)).setText(newPhone);
        page.findViewById(R.id.act_wt_set_pwd_btn_send).performClick();
        // The code is read only after the send request has produced one for the new phone.
        Host.runUntil(() -> Host.backend().lastCode(newPhone) != null, 10000);
        ((EditText) page.findViewById(R.id.et_act_wt_set_pwd_code)).setText(Host.backend().lastCode(newPhone));
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        Host.runUntil(page::isFinishing, 10000);
        assertEquals("绑定成功", Host.lastToast());
        // Both the stored preference and the server's bindPhone must show the new number.
        assertEquals(newPhone, SPUtils.getPwdPhoneNum(page));
        assertEquals(newPhone, storedUser(page).optString("bindPhone"));
    }

    @Test
    public void changeTheLoginPasswordWithACodeSentToTheBoundPhone() {
        String phone = Host.register();
        Activity page = openPasswordPage();
        // Sending uses the already bound phone, so the tip is expected to mention it and the code
        // is read for that phone.
        page.findViewById(R.id.act_wt_set_pwd_btn_send).performClick();
        Host.runUntil(() -> ((TextView) page.findViewById(R.id.tv_act_wt_set_pwd_tip2)).getText().toString().contains(phone), 10000);
        ((EditText) page.findViewById(R.id.et_act_wt_set_pwd_code)).setText(Host.backend().lastCode(phone));
        ((EditText) page.findViewById(R.id.act_wt_set_pwd_et1)).setText("newpass66");
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        // The page finishing is the sign of success; the login below proves the new password took
        // effect.
        Host.runUntil(page::isFinishing, 10000);

        // the new password logs in
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_act_login_by_user_account).performClick();
        ((EditText) login.findViewById(R.id.act_login_by_user_et_name)).setText(phone);
        ((EditText) login.findViewById(R.id.act_login_by_user_et_pwd)).setText("newpass66");
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        // A successful password login shows login_success in a dialog.
        Host.runUntilDialogShows(login.getString(R.string.login_success), 10000);
    }

    @Test
    public void realNameCheckOnceWechatIsBound() {
        UserInfoActivity info = openProfile();
        // Row 3 opens the real-name page. tapRow waits first so the double-click guard doesn't
        // swallow the tap.
        tapRow(info, 3);
        Activity page = Host.follow(info);
        EditText name = page.findViewById(R.id.act_wt_set_pwd_et1);
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        // An empty name is refused locally before any request.
        assertEquals(page.getString(R.string.put_real_name), Host.lastToast());
        name.setText("张三");
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        // Without a bound WeChat, the check is refused after the request and the page stays open.
        Host.runUntil(() -> "请先绑定微信".equals(Host.lastToast()), 10000);
        assertFalse(page.isFinishing());

        // bind WeChat (WeChat played by the host), then try again
        WechatHost.install();
        // Row 2 starts the WeChat binding. After confirming with ok in the dialog, an auth request
        // is sent that WechatHost records.
        tapRow(info, 2);
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.ok));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx" + System.nanoTime();
        // The state is taken from the recorded request so the reply matches it, and the nanoTime
        // code differs on every run.
        resp.state = new SendAuth.Req(WechatHost.lastRequest()).state;
        WechatHost.reply(resp);
        Host.runUntilDialogShows("绑定成功", 10000);

        // The name is still in its field, so the same page is simply submitted again.
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        Host.runUntil(page::isFinishing, 10000);
        assertEquals("认证成功", Host.lastToast());
        // The finished page's result code and intent are handed to the profile explicitly, as a
        // return from that page would; the profile then shows the name in row 3.
        shadowOf(info).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        ListView list = info.findViewById(R.id.userinfo_list);
        assertTrue(Host.texts(list.getAdapter().getView(3, null, list)).contains("张三"));
        // The server record must hold the name under realNameAuth.wxRealName.
        assertEquals("张三", storedUser(info).optJSONObject("realNameAuth").optString("wxRealName"));
    }

    @Test
    public void phoneBindingRefusesEmptyFieldsAWrongCodeAndATakenPhone() {
        Activity security = openSecurityCenter();
        ((ListView) security.findViewById(R.id.lv_act_common_list_for_scroll)).performItemClick(null, 0, 0);
        Activity page = Host.follow(security);
        EditText phone = page.findViewById(R.id.act_wt_set_pwd_et0);
        EditText code = page.findViewById(R.id.et_act_wt_set_pwd_code);
        // Each click fills one more field: first an empty phone, then an empty code, then a wrong
        // code.
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        assertEquals(page.getString(R.string.put_phone_num), Host.lastToast());
        phone.setText(newPhone());
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        assertEquals(page.getString(R.string.verification_not_null), Host.lastToast());
        code.setText("000000");
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        Host.runUntil(() -> "验证码错误".equals(Host.lastToast()), 10000);
        // The code field still holds 000000, so the taken-phone answer is expected to come before
        // any check of the code.
        phone.setText("13800000001");
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        Host.runUntil(() -> "该手机号已绑定其他账号".equals(Host.lastToast()), 10000);
        assertFalse(page.isFinishing());
    }

    @Test
    public void passwordChangeRefusesEmptyFieldsAndAWrongCode() {
        Host.register();
        Activity page = openPasswordPage();
        // The refusals come in this order: the code is checked first, then the password, and only
        // then is the code checked by the server.
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        assertEquals(page.getString(R.string.verification_not_null), Host.lastToast());
        ((EditText) page.findViewById(R.id.et_act_wt_set_pwd_code)).setText("000000");
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        assertEquals(page.getString(R.string.pwd_not_null), Host.lastToast());
        ((EditText) page.findViewById(R.id.act_wt_set_pwd_et1)).setText("newpass66");
        page.findViewById(R.id.act_wt_set_pwd_btn_ok).performClick();
        Host.runUntilDialogShows("验证码错误", 10000);
        assertFalse(page.isFinishing());
    }

    /** A new user, logged in: drawer → system settings → security center. */
    private static Activity openSecurityCenter() {
        // Each call registers a new user, so tests that use it don't share account state.
        Host.register();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        Host.tapDrawerItem(main, main.getString(R.string.system_settings));
        Activity setting = Host.follow(main);
        setting.findViewById(R.id.act_setting_security_center).performClick();
        Activity security = Host.follow(setting);
        assertTrue(security instanceof SecurityCenterActivity);
        return security;
    }

    /** The login password page, opened as SecurityCenterActivity.changeLoginPassword opens it. */
    private static Activity openPasswordPage() {
        // A bare Activity is the opener, and Host.follow takes the page that openPage started from
        // it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UpPwdTwoActivity.openPage(from, from.getString(R.string.change_login_pwd), 1);
        return Host.follow(from);
    }

    /** A new user, logged in, opens the profile from the drawer. */
    private static UserInfoActivity openProfile() {
        Host.register();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        Host.tapDrawerItem(main, main.getString(R.string.real_name_auther));
        return (UserInfoActivity) Host.follow(main);
    }

    /** Taps closer than 500 ms count as one (ToolForGe.isFastDoubleClick); a user is slower. */
    private static void tapRow(UserInfoActivity info, int row) {
        // Waits 600 ms, past the 500 ms window, before tapping. The row's view is built from the
        // adapter so the listener receives a real view with the position.
        long later = System.currentTimeMillis() + 600;
        Host.runUntil(() -> System.currentTimeMillis() > later, 5000);
        ListView list = info.findViewById(R.id.userinfo_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static String newPhone() {
        // 135 plus eight zero-padded digits always gives eleven digits, and the prefix differs
        // from the 137 used by the register tests.
        return "135" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static JSONObject storedUser(Activity a) {
        // The user id goes in both userId and toUserId to ask for the user's own record. The data
        // object is returned, or null when the reply has none.
        int id = SPUtils.getUserID(a);
        return Host.backendGet("app/v1.1/user/getUserInfo/" + SPUtils.getUserAccessToken(a) + "?userId=" + id
                + "&toUserId=" + id).optJSONObject("data");
    }
}
