package com.zenvafen.app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's SharedPreferences: the default file (tokens, account, hosts, server config) and named
 * files such as "com.zenvafen.yunplatform.hbfc.user_info".
 */
public class AppSPManager {

    /**
     * The application context seen last, for callers that have no attached context of their own
     * (RetrofitManager.companyRetrofit(), services built in an activity's field initialiser).
     */
    private static Context appContext;

    public static SharedPreferences share(Context context) {
        remember(context);
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences share(Context context, String fileName) {
        remember(context);
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The application context seen last; null before any was.
     */
    public static Context appContext() {
        return appContext;
    }

    private static void remember(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }
}
