package com.zenvafen.app.mail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zenvafen.app.AppTestBase;
import com.zenvafen.app.activity.mail.MailActivity;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.stub.server.MailApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Mail tests run as zhangsan (u1) on an emptied mailbox, and click through the screens as a user
 * does.
 */
public abstract class MailTestBase extends AppTestBase {
    protected MailApi mail;
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void signInOnEmptyMailbox() throws Exception {
        mail = server.api(MailApi.class);
        synchronized (server) {
            mail.clear();
        }
        signIn("zhangsan", "123456");
        // A click that threw would leave ButterKnife's debounce shut for the rest of the JVM.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void seedMailboxAgain() {
        synchronized (server) {
            mail.reset();
        }
    }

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

    /** The subject of the newest mail in that box of the user's. */
    protected String subject(String userId, String type) {
        return mail.message(entry(userId, type, 0)).subject;
    }

    protected static List<String> ids(String... ids) {
        return Arrays.asList(ids);
    }

    protected MailService service() {
        return RetrofitManager.share.oaRetrofitV3(app).create(MailService.class);
    }

    /** Lets delayed work run (the mailbox reloads a moment after a pull or a menu tap). */
    protected void later(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        idle();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    protected MailActivity mailbox() {
        return start(MailActivity.class, new Intent(app, MailActivity.class));
    }

    protected MailDetailsActivity details(String mailboxId) {
        MailDetailsActivity.start(screen(), mailboxId);
        return next(MailDetailsActivity.class);
    }

    /** Starts the activity that the app has just started, with its Intent. */
    protected <T extends Activity> T next(Class<T> type) {
        return start(type, started(type));
    }

    /** The file viewer the activity has just opened: its title and the file center id in its URL. */
    protected static String[] openedFile(Activity from) {
        android.os.Bundle b = shadowOf(from).getNextStartedActivity().getBundleExtra("param");
        return new String[]{b.getString("title"), b.getString("url").replace(server.url() + "filecenter/file/", "")};
    }

    /** The user comes back to this screen from one on top of it. */
    protected void comeBackTo(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    protected void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static EditText input() {
        return (EditText) find(dialog(), v -> v instanceof EditText);
    }

    /** A top bar's back button: the first button of its left side. */
    protected static View back(Activity a, int topBar) {
        return find(a.findViewById(topBar), v -> v instanceof ImageButton);
    }

    protected static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    protected static View row(Activity a, int listId, int position) {
        return row(list(a, listId), position);
    }

    protected static int count(Activity a, int listId) {
        return list(a, listId).getAdapter().getItemCount();
    }
}
