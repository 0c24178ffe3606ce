package com.zenvafen.app.network.oaserver.mail;

import java.util.List;

/**
 * A mail to save as draft (flag "0") or send (flag "1"); messageId is the draft's, or empty for a new mail. recipient and files hold user ids and file ids.
 */
public class MessageSaveParam {
    private String messageId;
    private String userId;
    private String subject;
    private String content;
    private List<String> recipient;
    private List<String> files;
    private String flag;

    public MessageSaveParam(String messageId, String userId, String subject, String content, List<String> recipient, List<String> files, String flag) {
        this.messageId = messageId;
        this.userId = userId;
        this.subject = subject;
        this.content = content;
        this.recipient = recipient;
        this.files = files;
        this.flag = flag;
    }
}
