/*
 * Deletes a batch of the user's mail copies, named by mailboxId; the constructor fixes both
 * fields.
 */
package com.zenvafen.app.network.oaserver.mail;

import java.util.List;

/**
 * Mails to delete.
 */
public class MessageRemoveParam {
    private String userId;
    private List<String> mailboxIds;

    public MessageRemoveParam(String userId, List<String> mailboxIds) {
        this.userId = userId;
        this.mailboxIds = mailboxIds;
    }
}
