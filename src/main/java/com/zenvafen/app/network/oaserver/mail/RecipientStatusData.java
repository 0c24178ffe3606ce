/*
 * Holds the read state of one sent mail for each of its recipients. recipients lists one
 * RecipientBean per person, giving the user id, the display name and the read flag. It has no
 * setters, so callers only read what the parser filled in.
 */
package com.zenvafen.app.network.oaserver.mail;

import java.util.List;

/**
 * The read status of a sent mail at each recipient.
 */
public class RecipientStatusData {
    private List<RecipientBean> recipients;

    public List<RecipientBean> getRecipients() {
        return recipients;
    }

    public static class RecipientBean {
        private String userId;
        private String name;
        /** "0" unread, "1" read. */
        private String flagReaded;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getFlagReaded() {
            return flagReaded;
        }
    }
}
