/*
 * Application subclass that exposes itself and its application context through static fields. At
 * process start it starts the X5 web core, then the push manager, then the swipe-back activity
 * manager. On terminate it shuts push down and clears the stored context. It also keeps one Toast
 * and reuses it for every message.
 */
package com.zenvafen.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.tencent.smtt.sdk.QbSdk;
import com.zenvafen.app.push.PushManager;

public class AppApplication extends MultiDexApplication {
    private static final String TAG = AppApplication.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    public static Application mApplication;
    private static AppApplication mAppApplication;

    public static Context getContext() {
        return context;
    }

    public static AppApplication getInstance() {
        return mAppApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These static fields are set first, so getContext() and getInstance() return null until
        // onCreate has run.
        context = getApplicationContext();
        mAppApplication = this;
        mApplication = this;
        //x5预加载
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                // The flag reports whether the X5 view finished initializing, and it is logged at
                // error level either way.
                Log.e(TAG, "x5 init: " + b);
            }
        });
        PushManager.share().init(this);
        QMUISwipeBackActivityManager.init(this);
    }

    @Override
    public void onTerminate() {
        PushManager.share().onDestroy();
        // From here on, getContext() returns null again.
        context = null;
        super.onTerminate();
    }

    /**
     * The Toast is created on the first showToast call and kept for the life of the Application.
     */
    private Toast toast;

    public void showToast(String msg) {
        // On later calls the same Toast gets new text, so a second message replaces the first
        // instead of queuing behind it.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
