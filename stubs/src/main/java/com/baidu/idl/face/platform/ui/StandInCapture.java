// Part of the Baidu face SDK stand-in: what the capture screens share. There is no camera, so a
// capture "takes" a small grey placeholder picture.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;

final class StandInCapture {

    /** A 32x32 grey PNG, base64. */
    private static final String PLACEHOLDER_PNG = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAJ0lEQVR42u3NMQ0AAAwDoPoXUa1VsWMJGCA9FoFAIBAIBAKBQPAlGC3HaGpSvNvUAAAAAElFTkSuQmCC";

    interface Completion {
        void onCompletion(HashMap<String, String> base64ImageMap);
    }

    private StandInCapture() {
    }

    static TextView start(Activity activity, String title, final Completion completion) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setText(title);
        activity.setContentView(view);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isFinishing()) {
                HashMap<String, String> images = new HashMap<>();
                images.put("bestImage0", PLACEHOLDER_PNG);
                completion.onCompletion(images);
            }
        });
        return view;
    }
}
