package com.zenvafen.app.network.oaserver.mail;

import java.util.List;

/**
 * Moves mails to a mailbox type, or to the user's folder folderId when type is "0".
 */
public class MessageMoveParam {
    private String userId;
    private List<String> mailboxIds;
    private String type;
    private String folderId;

    public MessageMoveParam(String userId, List<String> mailboxIds, String type, String folderId) {
        this.userId = userId;
        this.mailboxIds = mailboxIds;
        this.type = type;
        this.folderId = folderId;
    }
}
