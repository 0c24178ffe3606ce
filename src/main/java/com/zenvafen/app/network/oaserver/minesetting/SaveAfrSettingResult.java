package com.zenvafen.app.network.oaserver.minesetting;

/**
 * The answer of the appFace save calls: code 0 when saved, else msg says why.
 */
public class SaveAfrSettingResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
