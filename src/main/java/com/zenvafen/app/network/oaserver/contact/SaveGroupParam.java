package com.zenvafen.app.network.oaserver.contact;

/**
 * A new contact group of the user.
 */
public class SaveGroupParam {
    private String userId;
    private String name;

    public SaveGroupParam(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }
}
