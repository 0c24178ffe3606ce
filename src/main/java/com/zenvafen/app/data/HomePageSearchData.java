package com.zenvafen.app.data;

/**
 * Body of a home page search in one agenda group: the keyword and the page asked for.
 */
public class HomePageSearchData {
    private String keyword;
    private int page;
    private int size;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
