/*
 * Reports the device's connectivity from the ConnectivityManager's active network, and finds a
 * local IPv4 address from the network interfaces. The connection checks go through
 * getActiveNetwork, which turns a null context or a missing service into null, so callers read
 * that as no network. getNetworkState maps the active network to the three constants, isWifi
 * compares with them, and the no-argument checks use the application context from UIUtils.
 */
package com.dream.zhchain.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The device's network state.
 */
public class NetUtils {
    /** 无网络 */
    public static final int NETWORK_NONE = 0;
    /** WIFI */
    public static final int NETWORK_WIFI = 1;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 2;

    /**
     * Null when there is no context, no connectivity service or no active network; every caller
     * treats null as not connected.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * isConnected on the application context.
     */
    public static boolean isConnected() {
        return isConnected(UIUtils.getContext());
    }

    /**
     * Whether any network is up, on the application context.
     */
    public static boolean hasNetwork() {
        // The same check as isConnected(): a network only counts once it is connected, not merely
        // present.
        return isConnected(UIUtils.getContext());
    }

    public static boolean isWifi(Context context) {
        return getNetworkState(context) == NETWORK_WIFI;
    }

    /**
     * 0 no network, 1 WIFI, 2 mobile (and any other connected type).
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }

    /**
     * The device's first non-loopback IPv4 address, e.g. "192.168.1.23"; "" when it has none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces gives null when the device has no interfaces, which falls
            // through to "".
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        // Returns at the first match, so with several interfaces the result
                        // follows the order in which the system lists them.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure, such as a SocketException, is printed and the method returns "".
            e.printStackTrace();
        }
        return "";
    }
}
