package com.dream.zhchain.host;

import com.dream.zhchain.main.MyApplication;
import com.facebook.soloader.SoLoader;

/**
 * The host's part for Robolectric, which is set as the application in robolectric.properties:
 * before MyApplication.onCreate runs whole, it does what a device gives (a native library folder
 * for Fresco's SoLoader: under Robolectric SoLoader is put in test mode instead) and points the
 * app at the backend stand-in on this machine.
 */
public class TestHostApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Host.pointAppAtBackend();
        Host.clearProcessState();
        super.onCreate();
    }

    /** At the test's end: what its screens still wait for is handled before the next test. */
    @Override
    public void onTerminate() {
        Host.settle();
        super.onTerminate();
    }
}
