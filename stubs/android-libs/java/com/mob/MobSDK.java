// Stand-in for com.mob (MobSDK, served only by its maker's own repository, not by any registry
// reached here), written from this app's callers.
package com.mob;

import android.content.Context;

public class MobSDK {

    /**
     * Nothing to set up: there is no Mob service here, and the ShareSDK stand-in needs no keys.
     */
    public static void init(Context context, String appKey, String appSecret) {
    }
}
