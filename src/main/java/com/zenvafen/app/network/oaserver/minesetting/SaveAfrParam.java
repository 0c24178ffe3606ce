package com.zenvafen.app.network.oaserver.minesetting;

/**
 * The body of app-manager/appFace/config/save: turns face login on or off for this device.
 */
public class SaveAfrParam {
    private String deviceId;
    private boolean isFace;

    public SaveAfrParam(String deviceId, boolean isFace) {
        this.deviceId = deviceId;
        this.isFace = isFace;
    }
}
