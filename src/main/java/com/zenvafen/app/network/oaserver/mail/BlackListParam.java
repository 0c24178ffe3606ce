package com.zenvafen.app.network.oaserver.mail;

/**
 * A page of the user's blocked senders.
 */
public class BlackListParam {
    private String userId;
    private int page;
    private int size;

    public BlackListParam(String userId, int page, int size) {
        this.userId = userId;
        this.page = page;
        this.size = size;
    }
}
