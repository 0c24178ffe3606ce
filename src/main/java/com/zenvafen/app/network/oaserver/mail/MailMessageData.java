/*
 * Holds one mail as read from the OA server: the user's copy with its read flag, the shared
 * message with sender, body and attachments, and the recipients. Every nested bean is Serializable
 * too, since Java serialization writes each field and a non-serializable one would throw
 * NotSerializableException.
 */
package com.zenvafen.app.network.oaserver.mail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One mail in full: the user's copy (mailboxId, read flag), the message and its recipients.
 * Serializable: it travels as an Intent extra to the editor.
 */
public class MailMessageData implements Serializable {
    /**
     * Identifies this user's copy; messageId identifies the message shared by all copies.
     */
    private String mailboxId;
    private String messageId;
    /** "0" unread, "1" read. */
    private String flagReaded;
    private MessageBean message;
    /**
     * Starts as an empty list rather than null; ArrayList is itself Serializable.
     */
    private List<RecipientsBean> recipients = new ArrayList<>();
    /**
     * Ids of the tags on this user's copy, the same ids MessageTagChangeAndSaveParam sends.
     */
    private List<String> tagIds = new ArrayList<>();

    public String getMailboxId() {
        return mailboxId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFlagReaded() {
        return flagReaded;
    }

    /**
     * Lets a caller update the copy's flag in place, for example from "0" to "1", without a new
     * fetch.
     */
    public void setFlagReaded(String flagReaded) {
        this.flagReaded = flagReaded;
    }

    public MessageBean getMessage() {
        return message;
    }

    public List<RecipientsBean> getRecipients() {
        return recipients;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public static class MessageBean implements Serializable {
        private String subject;
        /** HTML. */
        private String content;
        private String fromUserId;
        private String fromUserName;
        /** Epoch milliseconds. */
        private long sendTime;
        /**
         * Attachments; a new instance holds an empty list, not null.
         */
        private List<FilesBean> files = new ArrayList<>();

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public long getSendTime() {
            return sendTime;
        }

        public List<FilesBean> getFiles() {
            return files;
        }
    }

    /**
     * An attachment; id and fileId both name the stored file (filecenter/file/{id}).
     */
    public static class FilesBean implements Serializable {
        private String id;
        private String fileId;
        private String name;

        public String getId() {
            return id;
        }

        public String getFileId() {
            return fileId;
        }

        public String getName() {
            return name;
        }
    }

    public static class RecipientsBean implements Serializable {
        /**
         * A recipient's user id, the kind of value MessageSaveParam's recipient list holds.
         */
        private String userId;
        private String name;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }
    }
}
