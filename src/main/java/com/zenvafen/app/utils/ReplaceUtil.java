package com.zenvafen.app.utils;

import java.util.List;

/**
 * Fills the placeholders of a URL such as "{account}" or "{userId}" with their values.
 */
public class ReplaceUtil {

    public static class replaceInfo {
        private final String key;
        private final String value;

        public replaceInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /** Replaces every occurrence of each key; a null url stays null. */
    public static String replaceUrl(String url, List<replaceInfo> infos) {
        if (url == null) {
            return null;
        }
        for (replaceInfo info : infos) {
            url = url.replace(info.key, info.value == null ? "" : info.value);
        }
        return url;
    }
}
