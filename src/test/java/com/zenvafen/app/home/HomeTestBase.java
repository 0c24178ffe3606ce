package com.zenvafen.app.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.AppTestBase;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the home area's tests share: a host for the tab fragments, clicks by text, the screens started. */
abstract class HomeTestBase extends AppTestBase {

    /** Shows the fragment as MainActivity's pager does: in an activity, then its answers. */
    <T extends Fragment> T host(T fragment) {
        screen().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** A screen to start others from, as the app does. */
    AppCompatActivity screen() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Lays the view tree out, as a frame would. */
    static <T extends View> T layout(T view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return view;
    }

    /** Taps the view and lets its work (and ButterKnife's debounce) run out. */
    void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the view showing this text (or the clickable row holding it). */
    void click(View root, String text) {
        View view = find(layout(root), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        tap(view);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The URL a JsBridgeWebActivity intent opens. */
    static String url(Intent intent) {
        return intent.getBundleExtra("param").getString("url");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
