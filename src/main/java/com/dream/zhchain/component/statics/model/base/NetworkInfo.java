/*
 * Carries an IP address string and a wifi flag. is_wifi is a Boolean object, so it stays null
 * until set.
 */
package com.dream.zhchain.component.statics.model.base;

public class NetworkInfo {
    private String ip_addr;
    private Boolean is_wifi;

    public String getIp_addr() {
        return ip_addr;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public Boolean getIs_wifi() {
        return is_wifi;
    }

    public void setIs_wifi(Boolean is_wifi) {
        this.is_wifi = is_wifi;
    }
}
