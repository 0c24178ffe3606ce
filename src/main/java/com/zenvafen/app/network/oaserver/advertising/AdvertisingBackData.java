package com.zenvafen.app.network.oaserver.advertising;

/**
 * The current launch ad: its image, the page a tap opens, and how long it shows (ms).
 */
public class AdvertisingBackData {
    private String url;
    private String imagesUrl;
    private Integer duration;

    public String getUrl() {
        return url;
    }

    public String getImagesUrl() {
        return imagesUrl;
    }

    public Integer getDuration() {
        return duration;
    }
}
