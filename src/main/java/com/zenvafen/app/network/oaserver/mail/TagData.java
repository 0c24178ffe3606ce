package com.zenvafen.app.network.oaserver.mail;

/**
 * One of the user's mail tags; color is "#RRGGBB". select marks it picked in a tag list.
 */
public class TagData {
    private String id;
    private String name;
    private String color;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
