package com.dream.zhchain.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.host.WechatHost;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.mine.activity.UserInfoActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Binding WeChat from UserInfoActivity: the app asks WeChat (the WeChat open SDK's sendReq) and
 * WeChat, played by WechatHost, answers through WXEntryActivity. (WeChat login has no way in: no
 * screen calls NewLoginCompl.wechatLogin, and the WeChat button of the login screen has no case
 * in its onClick.)
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static final int BIND_ROW = 2;

    @Test
    public void wechatsAnswerBindsTheAccount() {
        WechatHost.install();
        UserInfoActivity info = openUserInfo();
        tapRow(info, BIND_ROW);
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.ok));
        SendAuth.Req req = new SendAuth.Req(WechatHost.lastRequest());
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx" + System.nanoTime();
        resp.state = req.state;
        WechatHost.reply(resp);
        Host.runUntilDialogShows("绑定成功", 10000);
        String nickname = "微信用户" + resp.code.substring(resp.code.length() - 4);
        assertTrue(rowTexts(info, BIND_ROW).contains(nickname));
        assertTrue(UserInfoManager.with(info).getIsBindWechat());
    }

    @Test
    public void bindingNeedsWechatAndStopsWhenCancelledOrTheWechatIsTaken() {
        UserInfoActivity info = openUserInfo();
        tapRow(info, BIND_ROW);
        assertEquals(info.getString(R.string.ssdk_wechat_client_inavailable), Host.lastToast());

        WechatHost.install();
        tapRow(info, BIND_ROW);
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.ok));
        SendAuth.Req req = new SendAuth.Req(WechatHost.lastRequest());
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancel.state = req.state;
        WechatHost.reply(cancel);
        assertEquals("取消了微信登录", Host.lastToast());

        tapRow(info, BIND_ROW);
        req = new SendAuth.Req(WechatHost.lastRequest());
        SendAuth.Resp taken = new SendAuth.Resp();
        taken.errCode = BaseResp.ErrCode.ERR_OK;
        // the stand-in takes the code for the openId: this one is the seed user 4's WeChat
        taken.code = "seed-wechat-openid-4";
        taken.state = req.state;
        WechatHost.reply(taken);
        Host.runUntilDialogShows("该微信已绑定其他账号", 10000);
        assertFalse(UserInfoManager.with(info).getIsBindWechat());
    }

    /** A new user, logged in, opens their profile from the drawer of MainAct. */
    private static UserInfoActivity openUserInfo() {
        Host.register();
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        Host.tapDrawerItem(main, main.getString(R.string.real_name_auther));
        return (UserInfoActivity) Host.follow(main);
    }

    /** Taps a row of the profile list; taps less than 500 ms apart count as one (ToolForGe). */
    private static void tapRow(UserInfoActivity info, int row) {
        long earliest = System.currentTimeMillis() + 600;
        Host.runUntil(() -> System.currentTimeMillis() > earliest, 5000);
        ListView list = info.findViewById(R.id.userinfo_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static List<String> rowTexts(UserInfoActivity info, int row) {
        ListView list = info.findViewById(R.id.userinfo_list);
        return Host.texts(list.getAdapter().getView(row, null, list));
    }
}
