package com.zenvafen.app.network.oaserver.mail;

/**
 * A page (0-based) of one mailbox: type "1" inbox, "2" drafts, "3" sent, "4" trash, "5" spam, "0" the user's folder folderId.
 */
public class MailboxListParam {
    private String userId;
    private String folderId;
    private String type;
    private int page;
    private int size;

    public MailboxListParam(String userId, String folderId, String type, int page, int size) {
        this.userId = userId;
        this.folderId = folderId;
        this.type = type;
        this.page = page;
        this.size = size;
    }
}
