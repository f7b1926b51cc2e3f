// Stand-in for cn.sharesdk (ShareSDK, served only by Mob's own repository, not by any registry
// reached here), written from this app's callers.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * WeChat friends (chats).
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    private static HashMap<String, Object> clientAccount;

    public Wechat() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The host sets the account that the device's WeChat app is signed in to (userID, nickname,
     * icon), or null when it is signed in to none.
     */
    public static void setClientAccount(HashMap<String, Object> account) {
        clientAccount = account;
    }

    @Override
    protected HashMap<String, Object> clientAccount() {
        return clientAccount;
    }
}
