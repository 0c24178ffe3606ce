package com.zenvafen.app.network.company.device;

/**
 * The push token of a device, reported to the company server.
 */
public class DeviceTokenParam {
    private String deviceId;
    private String token;

    public DeviceTokenParam(String deviceId, String token) {
        this.deviceId = deviceId;
        this.token = token;
    }
}
