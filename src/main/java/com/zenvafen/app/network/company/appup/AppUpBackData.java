package com.zenvafen.app.network.company.appup;

/**
 * The update check's answer: code 0 (optional) or 1 (forced) with the release in data; any other
 * code means no newer version.
 */
public class AppUpBackData {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String downloadUrl;
        private String versionName;
        private String description;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDescription() {
            return description;
        }
    }
}
