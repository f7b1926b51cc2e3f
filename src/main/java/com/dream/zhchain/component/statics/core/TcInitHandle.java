/*
 * Builds and caches, in static fields, the header describing the app, the device and the network
 * that goes with statistics uploads. initHeader creates the shared header once and sets the init
 * flag. getHeader returns that cached header, or a freshly assembled one when initHeader has not
 * yet run. App and device builders reuse their cached objects, so those details are read from the
 * system only on first use, while the network object is refreshed each time its builder runs.
 */
package com.dream.zhchain.component.statics.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.component.statics.config.StaticsConfig;
import com.dream.zhchain.component.statics.model.base.AppInfo;
import com.dream.zhchain.component.statics.model.base.DeviceInfo;
import com.dream.zhchain.component.statics.model.base.NetworkInfo;
import com.dream.zhchain.component.statics.model.base.StaticsBaseInfo;
import com.dream.zhchain.component.statics.util.DeviceUtil;

/**
 * 根据需求创建，初始化一次即可
 */
public class TcInitHandle {

    private static TelephonyManager mTelephonyMgr;
    private static boolean isInit = false;
    private static AppInfo appinfo;
    private static DeviceInfo deviceinfo;
    private static NetworkInfo networkinfo;

    private static StaticsBaseInfo headerInfo;


    /**
     * Only the first call, while the header is null, builds it; later calls just return the stored
     * flag. The network object created here is then filled by getNetWorkInfo, which reuses it
     * rather than making another.
     */
    protected static boolean initHeader(Context context) {
        if (headerInfo == null) {
            networkinfo = new NetworkInfo();
            headerInfo = new StaticsBaseInfo(getAppInfo(context), getDeviceInfo(context), getNetWorkInfo(context));
            isInit = true;
        }
        return isInit;
    }

    public static boolean isInit() {
        return isInit;
    }



    public static StaticsBaseInfo getHeader(Context context) {
        return headerInfo == null ? new StaticsBaseInfo(getAppInfo(context), getDeviceInfo(context), getNetWorkInfo
                (context)) : headerInfo;
    }


    /**
     * If the package lookup throws NameNotFoundException, this call returns null, but the field
     * was already assigned, so later calls return that partly filled object.
     */
    private static AppInfo getAppInfo(Context context) {
        if (appinfo != null)
            return appinfo;
        appinfo = new AppInfo();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            appinfo.setSdk_version_code(StaticsConfig.SDK_VERSION_CODE);
            if (info != null) {
                appinfo.setApp_version(info.versionName);
            }

            appinfo.setChannel(StaticsConfig.APP_CHANNEL);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }

        return appinfo;
    }

    private static DeviceInfo getDeviceInfo(Context context) {
        if (deviceinfo != null)
            return deviceinfo;
        deviceinfo = new DeviceInfo();
        mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is set only when the telephony service is available; otherwise that field
        // is never set here.
        if (mTelephonyMgr != null) {
            String deviceID = mTelephonyMgr.getDeviceId();
            deviceinfo.setDevice_id(deviceID);
        }

        deviceinfo.setDevice_manufacturer(DeviceUtil.getManufacturer());
        deviceinfo.setDevice_model(DeviceUtil.getModel());
        deviceinfo.setOs("Android");
        deviceinfo.setOs_version(Build.VERSION.RELEASE);
        // Width comes first, then height, joined by an asterisk, e.g. 1080*1920.
        deviceinfo.setResolution(DeviceUtil.getScreenWidth(context) + "*" + DeviceUtil.getScreenHeight(context));
        deviceinfo.setDensity(DeviceUtil.getScreenDensity(context) + "");
        return deviceinfo;

    }


    /**
     * Unlike the other builders, this refreshes the IP address and wifi flag on every call, so the
     * shared object reflects connectivity at the time of the call.
     */
    protected static NetworkInfo getNetWorkInfo(Context context) {
        if (networkinfo == null) {
            networkinfo = new NetworkInfo();
        }
        networkinfo.setIp_addr(NetUtils.getLocalIpAddress());
        networkinfo.setIs_wifi(NetUtils.isWifi(context));
        return networkinfo;
    }



}
