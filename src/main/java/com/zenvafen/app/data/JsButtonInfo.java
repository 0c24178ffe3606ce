package com.zenvafen.app.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A button a page puts on the right of the top bar: {type, title, icon, clickId}.
 * A missing key reads as "".
 */
public class JsButtonInfo {
    private final String type;
    private final String title;
    private final String icon;
    private final String clickId;

    public JsButtonInfo(JsonObject json) {
        type = get(json, "type");
        title = get(json, "title");
        icon = get(json, "icon");
        clickId = get(json, "clickId");
    }

    private static String get(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getClickId() {
        return clickId;
    }
}
