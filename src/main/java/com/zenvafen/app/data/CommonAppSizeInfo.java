package com.zenvafen.app.data;

/**
 * Body of the common-app query: how many apps to return, e.g. {"top":"4"}.
 */
public class CommonAppSizeInfo {
    private String top;

    public void setTop(String top) {
        this.top = top;
    }
}
