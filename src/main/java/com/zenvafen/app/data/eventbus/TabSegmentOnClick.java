package com.zenvafen.app.data.eventbus;

/**
 * Posted when a bottom tab is tapped again; carries the simple class name of the tab's fragment.
 */
public class TabSegmentOnClick {
    private final String className;

    public TabSegmentOnClick(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
