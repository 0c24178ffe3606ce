package com.zenvafen.app.jshandler;

import com.google.gson.Gson;

/**
 * The answer a page gets from every bridge call: {"success":bool,"msg":String,"data":any}.
 * data is left out when there is none.
 */
public class JsBridgeData {
    private final boolean success;
    private final String msg;
    private final Object data;

    public JsBridgeData(boolean success, String msg) {
        this(success, msg, null);
    }

    public JsBridgeData(boolean success, String msg, Object data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    public String toJSONString() {
        return new Gson().toJson(this);
    }
}
