package com.zenvafen.app.network.oaserver.contact;

/**
 * One of the user's own contact groups.
 */
public class GroupData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
