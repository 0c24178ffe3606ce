package com.zenvafen.app.network.oaserver.queryagenda;

import java.util.List;
import java.util.Map;

/**
 * One page of an agenda group's items, loaded from the group's loadItemsUrl.
 */
public class QueryAgendaSubResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean hasNext;
        private int badgeNumber;
        private List<ItemBean> data;

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public int getBadgeNumber() {
            return badgeNumber;
        }

        public void setBadgeNumber(int badgeNumber) {
            this.badgeNumber = badgeNumber;
        }

        public List<ItemBean> getData() {
            return data;
        }
    }

    /**
     * An item: what it shows, and the values (querys, e.g. mailBoxId, noticeId) its action needs.
     */
    public static class ItemBean {
        private String title;
        private String content;
        private String time;
        private Map<String, Object> querys;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public Map<String, Object> getQuerys() {
            return querys;
        }
    }
}
