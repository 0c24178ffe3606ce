package com.zenvafen.app.network.company.appup;

/**
 * The update check's request: the installed package and version.
 */
public class AppUpData {
    private String packageName;
    private int versionCode;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
