// Stand-in for QMUI 1.x's QMUISwipeBackActivityManager. Swipe-back gestures are not rebuilt: the app
// only starts the manager with its Application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
