package com.zenvafen.app.network.oaserver.mail;

/**
 * The user whose mailbox settings (folders, tags) are asked for.
 */
public class PersonalParam {
    private String userId;

    public PersonalParam(String userId) {
        this.userId = userId;
    }
}
