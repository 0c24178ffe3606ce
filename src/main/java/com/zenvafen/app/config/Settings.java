package com.zenvafen.app.config;

import com.zenvafen.app.BuildConfig;
import com.zenvafen.app.fragment.FragmentManager;
import com.zenvafen.app.fragment.module.FragmentItemInfo;
import com.zenvafen.app.jshandler.JsBridgeHandlerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The build's fixed settings: default server hosts, the OAuth client, the school and the face
 * licence. The company host can be overridden by the default-SP key "setting_company_host".
 */
public class Settings {

    private static final Settings INSTANCE = new Settings();

    public static Settings getInstance() {
        return INSTANCE;
    }

    /**
     * Used as a plain prefix ("host" + "filecenter/file/{id}"), so it ends with "/".
     */
    public String defaultOaHostV3() {
        return "http://127.0.0.1:8090/";
    }

    /**
     * The company server (configuration, update check, device reports); ends with "/".
     */
    public String defaultCompanyHost() {
        return "http://127.0.0.1:8090/";
    }

    public String clientId() {
        return "app";
    }

    public String clientSecret() {
        return "app_secret";
    }

    public String schoolName() {
        return "学校";
    }

    public String updateApkUrl() {
        return defaultCompanyHost() + "app/download";
    }

    public String licenseId() {
        return "zenvafen-face-android";
    }

    public String licenseFileName() {
        return "idl-license.face-android";
    }

    /**
     * Bridge objects the in-app browser adds beside "JsV6", each under its own namespace: none here.
     */
    /**
     * The main screen's tabs, in FragmentManager's order; the test tab only in a debug build.
     */
    public FragmentItemInfo[] fragmentItemInfo() {
        List<FragmentItemInfo> tabs = new ArrayList<>();
        tabs.add(FragmentManager.HOMEPAGE_FRAGMENT);
        tabs.add(FragmentManager.APP_CALENDAR);
        tabs.add(FragmentManager.APP_FRAGMENT);
        if (BuildConfig.DEBUG) {
            tabs.add(FragmentManager.APP_FRAGMENT_DEBUG);
        }
        tabs.add(FragmentManager.CONTACT_FRAGMENT);
        tabs.add(FragmentManager.MINE_FRAGMENT);
        tabs.add(FragmentManager.CHAT_FRAGMENT);
        return tabs.toArray(new FragmentItemInfo[0]);
    }

    public List<JsBridgeHandlerInfo> jsBridgeHandlers() {
        return Collections.emptyList();
    }
}
