/*
 * Renames one of the user's folders: userId owns it, folderId picks it, name is the new title.
 */
package com.zenvafen.app.network.oaserver.mail;

/**
 * A folder to rename.
 */
public class FolderUpdateParam {
    private String userId;
    private String folderId;
    private String name;

    public FolderUpdateParam(String userId, String folderId, String name) {
        this.userId = userId;
        this.folderId = folderId;
        this.name = name;
    }
}
