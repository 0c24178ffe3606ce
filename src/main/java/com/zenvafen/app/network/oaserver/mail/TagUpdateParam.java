/*
 * Request body naming an existing tag by tagId, owned by userId, with the name and "#RRGGBB" color
 * to give it. All four fields are set once in the constructor and have no getters.
 */
package com.zenvafen.app.network.oaserver.mail;

/**
 * A tag to change.
 */
public class TagUpdateParam {
    private String userId;
    private String tagId;
    private String name;
    private String color;

    public TagUpdateParam(String userId, String tagId, String name, String color) {
        this.userId = userId;
        this.tagId = tagId;
        this.name = name;
        this.color = color;
    }
}
