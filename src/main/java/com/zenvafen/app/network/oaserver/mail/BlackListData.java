/*
 * One entry of a blocked-senders page: the sender's user id and display name.
 */
package com.zenvafen.app.network.oaserver.mail;

/**
 * A blocked sender.
 */
public class BlackListData {
    private String userId;
    private String name;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
