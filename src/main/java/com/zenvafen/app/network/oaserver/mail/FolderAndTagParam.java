package com.zenvafen.app.network.oaserver.mail;

/**
 * The user whose folders or tags are asked for.
 */
public class FolderAndTagParam {
    private String userId;

    public FolderAndTagParam(String userId) {
        this.userId = userId;
    }
}
