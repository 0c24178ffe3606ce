package com.zenvafen.app.network.oaserver.mail;

/**
 * One mail asked for in full.
 */
public class MailMessageParam {
    private String userId;
    private String mailboxId;

    public MailMessageParam(String userId, String mailboxId) {
        this.userId = userId;
        this.mailboxId = mailboxId;
    }
}
