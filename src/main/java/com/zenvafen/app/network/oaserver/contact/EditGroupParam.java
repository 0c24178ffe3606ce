package com.zenvafen.app.network.oaserver.contact;

/**
 * A contact group to rename.
 */
public class EditGroupParam {
    private String id;
    private String name;

    public EditGroupParam(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
