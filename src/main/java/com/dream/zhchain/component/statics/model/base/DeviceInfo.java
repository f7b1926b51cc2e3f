/*
 * Holds the device details sent in the upload header: id, manufacturer, model, operating system
 * and its version, screen resolution and density, all kept as strings. The getters and setters
 * give fastjson the JSON property names, such as device_model, so renaming a getter changes the
 * uploaded key.
 */
package com.dream.zhchain.component.statics.model.base;

public class DeviceInfo {

    private String device_id;

    private String device_manufacturer;

    private String device_model;

    private String os;

    private String os_version;

    /**
     * 宽*高，如 1080*1920
     */
    private String resolution;

    private String density;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_manufacturer() {
        return device_manufacturer;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }
}
