package com.zenvafen.app.network.oaserver.mail;

/**
 * A page of the user's followed mails.
 */
public class FavoriteListParam {
    private String userId;
    private int page;
    private int size;

    public FavoriteListParam(String userId, int page, int size) {
        this.userId = userId;
        this.page = page;
        this.size = size;
    }
}
