/*
 * Sets up the process once at start. It stores the main thread's handler, looper, thread and
 * thread id in statics, then starts crash capture, image loading, sharing, analytics and push
 * libraries, the database helper, HTTP settings and screen-based image size limits. It also starts
 * the first network data load. Afterwards it tracks foreground and background: a
 * TRIM_MEMORY_UI_HIDDEN trim marks the app as background and stops BackGroundService. The next
 * resumed activity marks it foreground again, runs the open-app hook and starts that service
 * again. Its public statics act as process-wide state for other code.
 */
package com.dream.zhchain.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.lib.common.views.TypeImageView;
import com.dream.lib.videoplaylib.video.JCVideoPlayerStandard;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.ActivityManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.component.alarm.BackGroundService;
import com.dream.zhchain.component.broadcast.NetBroadcastReceiver;
import com.dream.zhchain.support.db.DBHelper;
import com.dream.zhchain.support.helper.AppHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.HomeNavigationBarHelper;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.thirdparty.lib_zxing.activity.ZXingLibrary;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.http.HttpConfig;

public class MyApplication extends Application {
    private DBHelper mDBHelper;
    private boolean isDebug = false;

    /**
     * These four are set in onCreate, so their getters return null or 0 if called before then.
     */
    private static Handler mMainThreadHandler = null;
    private static Looper mMainThreadLooper = null;
    private static Thread mMainThead = null;
    private static int mMainTheadId;

    /**
     * Makes initNormalNet run its requests at most once per process. It is set only when a network
     * is present, so a start with no network leaves it false and a later call can still run them.
     */
    private static boolean isInitData = false;

    public static boolean isScreenOnState = true;
    public static boolean isRequestVersionUpdate = false;

    public static int mNetWorkState;
    public static boolean WEBSERVICE_STATUS = true;
    public static String WEBSERVICE_TIPS = "";

    /**
     * Set to the running application in onCreate. getInstance hands it out from then on.
     */
    private static MyApplication _context = null;
    public static IWXAPI iwxapi = null;

    // 常用目录路径
    private static String root_directory = "YouLiao/";
    /**
     * Each path is built from root_directory when the class loads, so changing root_directory
     * later does not change these strings.
     */
    public static String LOC_EXCEPTION_LOG_CACHE_PATH = root_directory + "crash";// 系统崩溃日志缓存路径
    public static String IMAGE_KJHTTP_CACHE_PATH = root_directory + "cache/KJLibrary";// 图片缓存路径
    public static String IMAGE_GLIDE_LOADER_PATH = root_directory + "cache/glidecache";// 图片缓存路径
    public static String IMAGE_DOWNLOAD_PATH = root_directory + "downloads/images";// 图片下载缓存路径
    public static String SPLASH_DOWNLOAD_PATH = root_directory + "splash";
    public static String PhotoDir = root_directory + "cache/userAvatar";// 头像缓寸路径
    public static String APK_DOWNLOAD_PATH = root_directory + "apk";// apk下载缓存路径

    // 是否应用处于前台
    public static boolean isInforeground = false;



    public JCVideoPlayerStandard VideoPlaying;
    @Override
    public void onCreate() {
        super.onCreate();
        // The cast works because getApplicationContext on an Application returns that same
        // Application object.
        MyApplication._context = (MyApplication) getApplicationContext();
        // onCreate runs on the main thread, so this no-argument handler binds to the main looper.
        mMainThreadHandler = new Handler();
        mMainThreadLooper = this.getMainLooper();
        mMainThead = Thread.currentThread();
        // This is the kernel thread id, which is not the same as Thread.getId.
        mMainTheadId = android.os.Process.myTid();
        isScreenOnState = true;
        isRequestVersionUpdate = false;

        // isDebug is false and nothing here changes it, so the debug-only branches below stay off.
        Logger.isDebug = isDebug;
        //开启异常捕获
        UncaughtException.getInstance().init(getApplicationContext());
        // 初始化fresco
        Fresco.initialize(this);

        //init mobsdk
        MobSDK.init(this,"YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

        ViewUtils.init(this);

        // Read once at start. Nothing in this class refreshes it.
        mNetWorkState = NetUtils.getNetworkState(this);


        WEBSERVICE_STATUS = true;
        WEBSERVICE_TIPS = "";

        // In debug, a stored test host is only read and logged. Otherwise the stored value is
        // overwritten with an empty string on every start.
        if (isDebug) {
            String tempHost = (String) SPUtils.get(this, "test_change_host_id", Url.host);
            Logger.e("tempHost == " + tempHost);
        } else {
            SPUtils.put(this, "test_change_host_id", "");
        }

        // 微信平台初始化
        initWechat();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        MobclickAgent.setDebugMode(isDebug);// SDK调试模式。
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//设置平台场景
        MobclickAgent.setCheckDevice(false);//是否识别模拟器  默认识别

        ZXingLibrary.initDisplayOpinion(this);
        //阿里云推送通道
        initCloudChannel(this.getApplicationContext());

        mDBHelper = DBHelper.getInstance(this.getApplicationContext());

        //set httpconfig
        HttpConfig.TIMEOUT = 20 * 1000;
        // The HTTP library's cache directory reuses the KJ image cache path defined above. The
        // timeout just above is 20 × 1000 = 20 000 ms.
        HttpConfig.CACHEPATH = IMAGE_KJHTTP_CACHE_PATH;

        Logger.e("ScrrenUtils getWidth = "+ ScreenUtils.getScreenWidth(this) +",ScrrenUtils getHeight = "+ ScreenUtils.getScreenHeight(this)+",ViewUtils getWidth = "+ ViewUtils.getScreenWidth(this)+",ViewUtils getHeight = "+ ViewUtils.getScreenHeight(this));
        // maxh is the screen height minus the status bar. For example, 1920 − 72 = 1848.
        double maxh = ViewUtils.getScreenHeight(this)-ScreenUtils.getStatusHeight(this);
        double maxw = ViewUtils.getScreenWidth(UIUtils.getContext());
        // The dimension is passed through dp2px, so it is treated as dp, then doubled. A 12 px
        // margin gives 24, so a 1080 screen width leaves maxw = 1056.
        double margin = DensityUtils.dp2px(UIUtils.getContext(),UIUtils.getDimens(R.dimen.list_pic_margin)) *2;
        maxw = maxw - margin;

        // List images subtract 108 dp more from the height. At density 3 that is 324 px, so 1848 −
        // 324 = 1524. Gallery images use the full maxh and the full screen width.
        TypeImageView.setMaxRatio(maxh - DensityUtils.dp2px(this,108), maxw);
        TypeImageView.setGalleryMaxRatio(maxh, ViewUtils.getScreenWidth(UIUtils.getContext()));

        initNormalNet();
        // Listens for connectivity changes through the application context for as long as the
        // process lives.
        registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Of these callbacks, only onActivityResumed does any work.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);




    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Records the resumed activity as current on every resume, not just when returning
            // from background.
            ActivityManager.getInstance().setCurrentActivity(activity);
            // isBackGround starts true, so the first resume after launch also counts as coming to
            // the foreground and starts the service.
            if (isBackGround) {
                isBackGround = false;
                appInForeground();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * Shared between onTrimMemory and onActivityResumed. Both are lifecycle callbacks delivered on
     * the main thread.
     */
    private boolean isBackGround = true;
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the level for all UI being hidden changes state here. Other trim levels just reach
        // super.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isBackGround = true;
            appInBackground();
        }
    }


    /**
     * Before onCreate this builds a bare MyApplication with no base context. After onCreate it
     * returns the instance stored there.
     */
    public static MyApplication getInstance() {
        if (_context == null)
            _context = new MyApplication();
        return _context;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    public static Thread getMainThread() {
        return mMainThead;
    }

    public static int getMainThreadId() {
        return mMainTheadId;
    }

    private void initWechat() {
        // The third argument turns on signature checking in the WeChat SDK. The same id is then
        // registered.
        iwxapi = WXAPIFactory.createWXAPI(this, AppConstants.WEIXIN_APP_ID,
                true);
        iwxapi.registerApp(AppConstants.WEIXIN_APP_ID);
    }

    //初始化云推送通道
    private void initCloudChannel(Context applicationContext) {
        // The factory must be initialized before getCloudPushService is called on the next line.
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // register returns before its callback runs, so the device id log after it does not wait
        // for the result.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.e("init CloudPushService success" + ", device id: " + pushService.getDeviceId() + ", Appkey: " + AmsGlobalHolder.getAppMetaData("com.alibaba.app.appkey"));
                // Only a logged-in user is bound to the push account. The int user id becomes a
                // string account name, so 42 becomes "42".
                if (SPUtils.isLogin(MyApplication.getInstance())) {
                    int userId = SPUtils.getUserID(MyApplication.getInstance());
                    pushService.bindAccount("" + userId, new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Logger.e("init bindAccount success" + ", String : " + s);
                        }

                        // A failed bind is dropped here, with no log and no retry.
                        @Override
                        public void onFailed(String s, String s1) {

                        }
                    });
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.e("init CloudPushService failed" + ". errorcode: " + errorCode + ", errorMessage: " + errorMessage + ", deviceId:" + pushService.getDeviceId());
            }
        });

        Logger.e("init cloudchannel == " + pushService.getDeviceId());
    }


    /**
     * Held only in memory, so it starts at 0 in each new process.
     */
    private int userMsgCount = 0;

    public int getUserMsgCount() {
        return userMsgCount;
    }

    public void setUserMsgCount(int mMsgCount) {
        userMsgCount = mMsgCount;
    }

    public void initNormalNet(){
        // Both conditions must hold. Once the flag is set, later calls do nothing even if the
        // requests started below fail.
        if(!isInitData && NetUtils.hasNetwork()) {
            isInitData = true;
            // 获取首页栏目列表
            HomeNavigationBarHelper.instance(MyApplication.getInstance()).requestInitNavBarData();
            AppHelper.getInstance().initAppConfig(getInstance());
        }
    }

    private void appInForeground(){

        isInforeground = true;
        // Runs every time the app comes to the foreground, including the first launch.
        CommonHelper.getInstance().everyOpenApp(this);
        Logger.i("Application Boom","APP回到了前台");
        // startService is called from a new short-lived thread. The intent's context comes from
        // getInstance, which is this object after onCreate.
        Thread t = new Thread() {
            public void run() {
                Intent intent = new Intent(MyApplication.getInstance(), BackGroundService.class);
                startService(intent);
            }
        };
        t.start();
    }

    private void appInBackground(){
        isInforeground = false;
        Logger.i("Application Boom","APP遁入后台");
        // Stops the same service that appInForeground starts. Stopping a service that is not
        // running has no effect.
        Intent i = new Intent(this, BackGroundService.class);
        stopService(i);
    }
}
