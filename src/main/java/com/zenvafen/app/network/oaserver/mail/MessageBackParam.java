package com.zenvafen.app.network.oaserver.mail;

/**
 * A sent mail to recall from its recipients.
 */
public class MessageBackParam {
    private String userId;
    private String messageId;

    public MessageBackParam(String userId, String messageId) {
        this.userId = userId;
        this.messageId = messageId;
    }
}
