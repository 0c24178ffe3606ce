package com.zenvafen.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.AppTestBase;
import com.zenvafen.stub.server.ContactsApi;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the contacts tests share: opening the screen the app started, rows of lists, taps by text. */
abstract class ContactsTestBase extends AppTestBase {

    @After
    public void dropGroups() {
        synchronized (server) {
            server.api(ContactsApi.class).groups.clear();
        }
    }

    /** A group of zhangsan's on the stand-in, with members. */
    ContactsApi.Group group(String name, String... userIds) {
        synchronized (server) {
            ContactsApi.Group g = new ContactsApi.Group();
            g.id = server.db.nextId();
            g.ownerUserId = "u1";
            g.name = name;
            for (String id : userIds) g.userIds.add(id);
            server.api(ContactsApi.class).groups.put(g.id, g);
            return g;
        }
    }

    /** An activity to start screens from, as the app's own screens do. */
    static Activity host() {
        return Robolectric.setupActivity(Activity.class);
    }

    /** The screen the app asked to start last, checked for its class. */
    static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the app started, with the app's own intent, and waits for its answers. */
    <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        idle();
        return activity;
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view textId in each row of the list (empty when it has no adapter). */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }
}
