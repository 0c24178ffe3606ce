package com.zenvafen.app.network.oaserver.mail;

/**
 * A page of the user's mails whose subject, sender or content holds keyword.
 */
public class MailboxSearchParam {
    private String userId;
    private String keyword;
    private int page;
    private int size;

    public MailboxSearchParam(String userId, String keyword, int page, int size) {
        this.userId = userId;
        this.keyword = keyword;
        this.page = page;
        this.size = size;
    }
}
