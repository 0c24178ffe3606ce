package com.zenvafen.app.network.oaserver.mail;

/**
 * A row of a mail list: one user's copy (mailboxId) of a message. selected is the list's own
 * selection state.
 */
public class MailListData {
    private String mailboxId;
    private String messageId;
    private String subject;
    private String fromUserName;
    /** Epoch milliseconds. */
    private long sendTime;
    /** "0" unread, "1" read. */
    private String flagReaded;
    /** "1" followed. */
    private String flagFavorite;
    private transient boolean selected;

    public String getMailboxId() {
        return mailboxId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getFlagReaded() {
        return flagReaded;
    }

    public String getFlagFavorite() {
        return flagFavorite;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
