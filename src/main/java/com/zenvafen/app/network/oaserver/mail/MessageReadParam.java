/*
 * Sets one read flag on a batch of the user's mail copies, named by mailboxId rather than
 * messageId.
 */
package com.zenvafen.app.network.oaserver.mail;

import java.util.List;

/**
 * Marks mails read (flagReaded "1") or unread ("0").
 */
public class MessageReadParam {
    private String userId;
    private List<String> mailboxIds;
    private String flagReaded;

    public MessageReadParam(String userId, List<String> mailboxIds, String flagReaded) {
        this.userId = userId;
        this.mailboxIds = mailboxIds;
        this.flagReaded = flagReaded;
    }
}
