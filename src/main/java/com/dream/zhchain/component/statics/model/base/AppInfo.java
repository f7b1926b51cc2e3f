/*
 * Holds the app's SDK version code, its version name and its channel as one part of the
 * StaticsBaseInfo header. The getters and setters give fastjson the JSON property names, such as
 * app_version.
 */
package com.dream.zhchain.component.statics.model.base;

public class AppInfo {

    private int sdk_version_code;

    private String app_version;

    private String channel;

    public int getSdk_version_code() {
        return sdk_version_code;
    }

    public void setSdk_version_code(int sdk_version_code) {
        this.sdk_version_code = sdk_version_code;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
