package com.zenvafen.app.network.oaserver.changepassword;

/**
 * The answer of auth/password: code 0 when the password was changed, else msg says why.
 */
public class ChangePasswordResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
