package com.zenvafen.app.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.app.AppTestBase;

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

    /** Lays the view tree out, as a frame would. */
    static <T extends View> T layout(T view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return view;
    }

    /** Taps the view showing this text (or the clickable row holding it). */
    void click(View root, String text) {
        View view = shown(layout(root), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        click(view);
    }

    /** The first view under root that shows exactly text on the screen. */
    static View shown(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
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
