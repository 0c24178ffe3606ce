package com.zenvafen.app.network.oaserver.mail;

/**
 * A sent mail whose recipients' read status is asked for.
 */
public class MessageRecipientParam {
    private String userId;
    private String messageId;

    public MessageRecipientParam(String userId, String messageId) {
        this.userId = userId;
        this.messageId = messageId;
    }
}
