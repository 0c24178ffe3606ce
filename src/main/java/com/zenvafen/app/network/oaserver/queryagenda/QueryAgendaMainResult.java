package com.zenvafen.app.network.oaserver.queryagenda;

/**
 * One group of the home page's agenda (app-manager/focus/list): its name and icon, where its items
 * are loaded from, and what a tap on the group or on an item opens. page, hasNext, showFold and
 * queryAgendaSubResult are the app's own paging state.
 */
public class QueryAgendaMainResult {
    private String name;
    private String icon;
    private String loadItemsUrl;
    private ActionBean action;
    private ActionBean itemAction;

    private transient int page;
    private transient boolean hasNext;
    private transient boolean showFold;
    private transient QueryAgendaSubResult queryAgendaSubResult;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLoadItemsUrl() {
        return loadItemsUrl;
    }

    public ActionBean getAction() {
        return action;
    }

    public ActionBean getItemAction() {
        return itemAction;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isShowFold() {
        return showFold;
    }

    public void setShowFold(boolean showFold) {
        this.showFold = showFold;
    }

    public QueryAgendaSubResult getQueryAgendaSubResult() {
        return queryAgendaSubResult;
    }

    public void setQueryAgendaSubResult(QueryAgendaSubResult queryAgendaSubResult) {
        this.queryAgendaSubResult = queryAgendaSubResult;
    }

    /**
     * What a tap opens: type "native" (named by businessId) or "web" (url).
     */
    public static class ActionBean {
        private String type;
        private String businessId;
        private String url;

        public String getType() {
            return type;
        }

        public String getBusinessId() {
            return businessId;
        }

        public String getUrl() {
            return url;
        }
    }
}
