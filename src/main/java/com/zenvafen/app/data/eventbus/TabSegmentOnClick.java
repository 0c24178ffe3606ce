package com.zenvafen.app.data.eventbus;

/**
 * Posted when a bottom tab is tapped again; carries the simple class name of the tab's fragment.
 */
public class TabSegmentOnClick {
    private final String lassName;

    public TabSegmentOnClick(String lassName) {
        this.lassName = lassName;
    }

    public String getLassName() {
        return lassName;
    }
}
