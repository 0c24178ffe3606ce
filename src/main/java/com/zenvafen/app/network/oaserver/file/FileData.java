package com.zenvafen.app.network.oaserver.file;

/**
 * A file stored by the file center; it is fetched back at host + "filecenter/file/" + id.
 */
public class FileData {
    private String id;

    public String getId() {
        return id;
    }
}
