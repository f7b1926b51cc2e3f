package com.dream.zhchain.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.main.MyApplication;

import java.util.ArrayList;

/**
 * @function 网络状态变化广播: stores the new state in MyApplication.mNetWorkState, then tells every
 * page in mListeners through onNetChange.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * BaseActivity and BaseFrgActivity add themselves here in onCreate.
     */
    public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            MyApplication.mNetWorkState = NetUtils.getNetworkState(context);
            Logger.e("NetBroadcastReceiver mNetWorkState = " + MyApplication.mNetWorkState);
            // A network that comes up lets the start requests run if they have not yet.
            if (MyApplication.mNetWorkState != NetUtils.NETWORK_NONE) {
                MyApplication.getInstance().initNormalNet();
            }
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onNetChange();
            }
        }
    }

    public interface netEventHandler {
        void onNetChange();
    }
}
