package com.zenvafen.app.network.oaserver.mail;

/**
 * A folder to delete; its mails go back to the inbox.
 */
public class FolderRemoveParam {
    private String userId;
    private String folderId;

    public FolderRemoveParam(String userId, String folderId) {
        this.userId = userId;
        this.folderId = folderId;
    }
}
