package com.zenvafen.app.network.oaserver.queryagenda;

/**
 * One searchable group of the home page search (app-manager/focus/searchList): its name, the URL
 * that searches it, and what a tap on a found item opens.
 */
public class HomePageSearchMainResult {
    private String name;
    private String searchUrl;
    private QueryAgendaMainResult.ActionBean itemAction;

    public String getName() {
        return name;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public QueryAgendaMainResult.ActionBean getItemAction() {
        return itemAction;
    }
}
