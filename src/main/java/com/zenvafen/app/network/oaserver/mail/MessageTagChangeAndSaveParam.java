package com.zenvafen.app.network.oaserver.mail;

import java.util.List;

/**
 * Tags for mails: added to theirs (tag/save) or put in place of theirs (tag/change).
 */
public class MessageTagChangeAndSaveParam {
    private String userId;
    private List<String> mailboxIds;
    private List<String> tagIds;

    public MessageTagChangeAndSaveParam(String userId, List<String> mailboxIds, List<String> tagIds) {
        this.userId = userId;
        this.mailboxIds = mailboxIds;
        this.tagIds = tagIds;
    }
}
