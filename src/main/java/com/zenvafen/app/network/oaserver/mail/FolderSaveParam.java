package com.zenvafen.app.network.oaserver.mail;

/**
 * A new folder of the user.
 */
public class FolderSaveParam {
    private String userId;
    private String name;

    public FolderSaveParam(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }
}
