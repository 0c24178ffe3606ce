package com.zenvafen.app.network.oaserver.mail;

/**
 * One of the user's own mail folders.
 */
public class FolderData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
