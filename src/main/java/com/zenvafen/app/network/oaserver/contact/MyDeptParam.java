package com.zenvafen.app.network.oaserver.contact;

/**
 * The user whose departments are asked for.
 */
public class MyDeptParam {
    private String userId;

    public MyDeptParam(String userId) {
        this.userId = userId;
    }
}
