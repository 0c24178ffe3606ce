/*
 * Carries the installed app's package and version code together with the device id, model and OS
 * version as one report; the constructor sets all five fields.
 */
package com.zenvafen.app.network.company.device;

/**
 * The device report to the company server.
 */
public class DeviceInfoParam {
    private String deviceId;
    private String model;
    private String osVersion;
    private String packageName;
    private int versionCode;

    public DeviceInfoParam(String deviceId, String model, String osVersion, String packageName, int versionCode) {
        this.deviceId = deviceId;
        this.model = model;
        this.osVersion = osVersion;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}
