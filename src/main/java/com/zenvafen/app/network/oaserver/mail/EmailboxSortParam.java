/*
 * One page of a mailbox narrowed by status; the constructor sets every field.
 */
package com.zenvafen.app.network.oaserver.mail;

/**
 * As MailboxListParam, filtered by status: "0" unread, "1" followed, "2" with attachments.
 */
public class EmailboxSortParam {
    private String userId;
    private String folderId;
    private String type;
    private String status;
    /**
     * page counts from 0 as in MailboxListParam: page 2 with size 20 starts at the 41st mail.
     */
    private int page;
    private int size;

    public EmailboxSortParam(String userId, String folderId, String type, String status, int page, int size) {
        this.userId = userId;
        this.folderId = folderId;
        this.type = type;
        this.status = status;
        this.page = page;
        this.size = size;
    }
}
