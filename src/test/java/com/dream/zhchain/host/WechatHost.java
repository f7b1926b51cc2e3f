package com.dream.zhchain.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.dream.zhchain.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The WeChat app's part, which the host plays (WeChat is not here): it is "installed" with the
 * signing certificate the WeChat open SDK checks for, takes the request the SDK sent it (an
 * activity intent to com.tencent.mm), and answers the way WeChat answers: an intent to the app's
 * WXEntryActivity carrying the response bundle and the fields the SDK's handleIntent checks
 * (wx_token_key, _mmessage_content, _mmessage_sdkVersion, _mmessage_appPackage and the checksum
 * made by the SDK's own channel code).
 */
public final class WechatHost {

    public static final String PACKAGE = "com.tencent.mm";

    /** WeChat's signing certificate, as the SDK compares it (WXApiImplComm.validateAppSignature). */
    private static final String CERT =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302" +
            "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355" +
            "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564" +
            "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f" +
            "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17" +
            "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f" +
            "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f" +
            "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047" +
            "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504" +
            "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13" +
            "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859" +
            "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355" +
            "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c" +
            "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad" +
            "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e" +
            "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private static final int SDK_VERSION = 638058496;

    private WechatHost() {
    }

    /** Puts WeChat into the package manager, signed as the SDK expects. */
    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature(CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Signs the WeChat app in to an account, the one that a WeChat login (ShareSDK's showUser)
     * authorizes; a null openId signs it out.
     */
    public static void signIn(String openId, String nickname, String icon) {
        java.util.HashMap<String, Object> account = null;
        if (openId != null) {
            account = new java.util.HashMap<String, Object>();
            account.put("userID", openId);
            account.put("nickname", nickname);
            account.put("icon", icon);
        }
        cn.sharesdk.wechat.friends.Wechat.setClientAccount(account);
    }

    /** The extras of the last request the app sent to WeChat (null when it sent none). */
    public static Bundle lastRequest() {
        return Host.lastSentTo(PACKAGE);
    }

    /** Answers the app as WeChat does: starts its WXEntryActivity with the response. */
    public static Activity reply(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + com.dream.zhchain.main.AppConstants.WEIXIN_APP_ID;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", SDK_VERSION);
        intent.putExtra("_mmessage_appPackage", PACKAGE);
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, SDK_VERSION, PACKAGE));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
