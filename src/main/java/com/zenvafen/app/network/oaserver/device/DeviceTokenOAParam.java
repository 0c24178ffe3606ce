package com.zenvafen.app.network.oaserver.device;

/**
 * The push token of the signed-in user's device, reported to the OA server.
 */
public class DeviceTokenOAParam {
    private String userId;
    private String deviceId;
    private String token;
    private String platform;

    public DeviceTokenOAParam(String userId, String deviceId, String token, String platform) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.token = token;
        this.platform = platform;
    }
}
