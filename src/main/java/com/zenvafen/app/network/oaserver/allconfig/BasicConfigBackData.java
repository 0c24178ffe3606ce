package com.zenvafen.app.network.oaserver.allconfig;

/**
 * The OA server's envelope: {"code":0,"msg":"ok","data":...}. Callers read only data; failures
 * come as non-2xx answers.
 */
public class BasicConfigBackData<T> {
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
