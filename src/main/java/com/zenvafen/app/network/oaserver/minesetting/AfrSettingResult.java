package com.zenvafen.app.network.oaserver.minesetting;

/**
 * The answer of app-manager/appFace/config: whether face login is on for the user.
 */
public class AfrSettingResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isFace;

        public boolean isIsFace() {
            return isFace;
        }
    }
}
