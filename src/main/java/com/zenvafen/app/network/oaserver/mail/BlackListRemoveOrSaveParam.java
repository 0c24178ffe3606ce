/*
 * userId is the owner of the list; userIds are the senders added to it or taken off it.
 */
package com.zenvafen.app.network.oaserver.mail;

import java.util.List;

/**
 * Senders to block or unblock.
 */
public class BlackListRemoveOrSaveParam {
    private String userId;
    private List<String> userIds;

    public BlackListRemoveOrSaveParam(String userId, List<String> userIds) {
        this.userId = userId;
        this.userIds = userIds;
    }
}
