package com.zenvafen.app.network.oaserver.minesetting;

/**
 * The answer of the avatar upload (filecenter/file): the stored file's id.
 */
public class UpHeadImgResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
