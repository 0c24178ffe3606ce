package com.zenvafen.app.network.oaserver.mail;

/**
 * Marks all the user's mails read.
 */
public class MessageReadAllParam {
    private String userId;

    public MessageReadAllParam(String userId) {
        this.userId = userId;
    }
}
