package com.zenvafen.app.data;

/**
 * Paging body of an agenda item query, e.g. {"page":0,"size":8}.
 */
public class TestUserId {
    private int page;
    private int size;

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
