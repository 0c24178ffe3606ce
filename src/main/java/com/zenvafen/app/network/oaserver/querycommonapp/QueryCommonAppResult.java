package com.zenvafen.app.network.oaserver.querycommonapp;

import java.util.List;

/**
 * The answer of app-manager/appLogin/getUsedApplication: the user's most used applications.
 */
public class QueryCommonAppResult {
    private String message;
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String appIconUrl;
        private String text;
        /** 1: a web application at appUrl; 2: a native one named by appCode. */
        private Integer appType;
        private String appUrl;
        private String appCode;

        public String getAppIconUrl() {
            return appIconUrl;
        }

        public String getText() {
            return text;
        }

        public Integer getAppType() {
            return appType;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getAppCode() {
            return appCode;
        }
    }
}
