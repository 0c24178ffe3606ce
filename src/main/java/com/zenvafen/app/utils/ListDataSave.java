package com.zenvafen.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * Keeps lists of strings in a SharedPreferences file, each as a JSON array under its tag.
 */
public class ListDataSave {
    private final SharedPreferences preferences;

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void setDataList(String tag, List<String> list) {
        preferences.edit().putString(tag, new Gson().toJson(list)).apply();
    }

    /** The list saved under tag as a JSON array, "[]" when there is none. */
    public String getDataList(String tag) {
        return preferences.getString(tag, "[]");
    }
}
