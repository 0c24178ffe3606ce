// Stand-in for QMUI 1.x's QMUIDeviceHelper: tells the phone maker from android.os.Build.
package com.qmuiteam.qmui.util;

import android.os.Build;

public class QMUIDeviceHelper {

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    public static boolean isHuawei() {
        return is("huawei");
    }

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
