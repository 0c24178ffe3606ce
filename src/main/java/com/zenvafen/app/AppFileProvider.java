/*
 * FileProvider subclass whose authority string is the application id, a dot, and this class's
 * simple name.
 */
package com.zenvafen.app;

import android.support.v4.content.FileProvider;

public class AppFileProvider extends FileProvider {
    public static final String APP_FILE_PROVIDER = BuildConfig.APPLICATION_ID + "." + AppFileProvider.class.getSimpleName();
}
