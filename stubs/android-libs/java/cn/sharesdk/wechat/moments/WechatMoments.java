// Stand-in for cn.sharesdk (ShareSDK, served only by Mob's own repository, not by any registry
// reached here), written from this app's callers.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * WeChat moments.
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
    }

    @Override
    public String getName() {
        return NAME;
    }
}
