package com.zenvafen.app.mail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.AppTestBase;
import com.zenvafen.stub.server.MailApi;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mail tests run as zhangsan (u1) on an emptied mailbox, and click their way through the
 * screens as a user does.
 */
public abstract class MailTestBase extends AppTestBase {
    protected MailApi mail;

    @Before
    public void signInOnEmptyMailbox() throws IOException {
        mail = server.api(MailApi.class);
        synchronized (server) {
            mail.clear();
        }
        signIn("zhangsan", "123456");
    }

    /** A mail from one seeded user to others, as the server delivers it. */
    protected MailApi.Message send(String from, String subject, String... to) {
        synchronized (server) {
            return mail.send(from, subject, "<p>" + subject + "的正文</p>", Arrays.asList(to), Collections.<String>emptyList());
        }
    }

    protected MailApi.Entry entry(String userId, String type, int index) {
        synchronized (server) {
            return mail.box(userId, type).get(index);
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one has just started, with its Intent. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** Clicks the view showing this text in the latest dialog. */
    protected void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(find(dialog.getWindow().getDecorView(), text));
    }

    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row the list shows at this position, laid out as on a phone screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
