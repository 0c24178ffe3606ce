package com.zenvafen.app.network.oaserver.contact;

/**
 * The user whose contacts are asked for.
 */
public class ContactParam {
    private String userId;

    public ContactParam(String userId) {
        this.userId = userId;
    }
}
