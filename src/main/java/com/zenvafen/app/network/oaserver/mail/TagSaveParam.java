package com.zenvafen.app.network.oaserver.mail;

/**
 * A new tag of the user; color is "#RRGGBB".
 */
public class TagSaveParam {
    private String userId;
    private String name;
    private String color;

    public TagSaveParam(String userId, String name, String color) {
        this.userId = userId;
        this.name = name;
        this.color = color;
    }
}
