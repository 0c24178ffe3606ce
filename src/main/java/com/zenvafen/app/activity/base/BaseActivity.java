package com.zenvafen.app.activity.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of every activity: a log tag, and back presses routed through doOnBackPressed() so
 * that subclasses can intercept them.
 */
public class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
