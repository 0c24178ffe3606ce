package com.zenvafen.app.network.oaserver.minesetting;

/**
 * The device a request comes from: body of sign, logoff and appFace/config.
 */
public class SignParam {
    private String deviceId;

    public SignParam(String deviceId) {
        this.deviceId = deviceId;
    }
}
