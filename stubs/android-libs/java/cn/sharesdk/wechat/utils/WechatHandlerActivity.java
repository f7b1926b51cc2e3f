// Stand-in for cn.sharesdk (ShareSDK, served only by Mob's own repository, not by any registry
// reached here), written from this app's callers.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry activity that WeChat opens to hand a message to the app. WeChat is not on this device,
 * so no message ever arrives through it; the two hooks are for subclasses.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * WeChat asks the app for content.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /**
     * WeChat asks the app to show content.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
