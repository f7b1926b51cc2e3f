/*
 * Groups the app, device and network details into the header of each DataBlock. The three parts
 * are set only in the constructor and have no setters, so a header is fixed once it is built.
 * fastjson names them app_info, device_info and network_info from the getters.
 */
package com.dream.zhchain.component.statics.model.base;

/**
 * The header sent with every block of statistics: app, device and network.
 */
public class StaticsBaseInfo {

    private AppInfo app_info;

    private DeviceInfo device_info;

    private NetworkInfo network_info;

    public StaticsBaseInfo(AppInfo app_info, DeviceInfo device_info, NetworkInfo network_info) {
        this.app_info = app_info;
        this.device_info = device_info;
        this.network_info = network_info;
    }

    public AppInfo getApp_info() {
        return app_info;
    }

    public DeviceInfo getDevice_info() {
        return device_info;
    }

    public NetworkInfo getNetwork_info() {
        return network_info;
    }
}
