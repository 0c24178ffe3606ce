package com.zenvafen.app.network.oaserver.mail;

/**
 * A tag to delete; it is taken off its mails.
 */
public class TagRemoveParam {
    private String userId;
    private String tagId;

    public TagRemoveParam(String userId, String tagId) {
        this.userId = userId;
        this.tagId = tagId;
    }
}
