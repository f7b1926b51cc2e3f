// Stand-in for cn.sharesdk (ShareSDK, served only by Mob's own repository, not by any registry
// reached here), written from this app's callers.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /**
     * The platform of that name (Wechat.NAME or WechatMoments.NAME), or null for another name.
     */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }

    /**
     * No web authorization ever runs here, so there are no cookies to drop.
     */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
