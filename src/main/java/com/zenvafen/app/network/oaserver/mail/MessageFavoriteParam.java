/*
 * Sets one follow flag on many of the user's mail copies at once; mailboxIds name copies, not
 * shared messages.
 */
package com.zenvafen.app.network.oaserver.mail;

import java.util.List;

/**
 * Follows (flagFavorite "1") or unfollows ("0") mails.
 */
public class MessageFavoriteParam {
    private String userId;
    private List<String> mailboxIds;
    private String flagFavorite;

    public MessageFavoriteParam(String userId, List<String> mailboxIds, String flagFavorite) {
        this.userId = userId;
        this.mailboxIds = mailboxIds;
        this.flagFavorite = flagFavorite;
    }
}
