/*
 * Wallet response parser that adds no methods of its own, reached through a lazily created shared
 * instance from instance().
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

public class WalletJson extends JsonPacket {

    public WalletJson(Context cxt) {
        super(cxt);
    }

    public static WalletJson mJson;

    /**
     * 获取本类实例对象
     *
     * @param cxt
     * @return
     */
    public static WalletJson instance(Context cxt) {
        if (mJson == null) {
            mJson = new WalletJson(cxt);
        }
        return mJson;
    }


}
