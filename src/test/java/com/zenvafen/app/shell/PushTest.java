/*
 * Drives the notification-tap screen under Robolectric with a push payload and checks where the
 * tap is routed. tap base64-encodes the payload into the push custom-content extra and builds the
 * screen, and each test then finds the intents it started through started. signIn from the base
 * class decides whether a user is signed in, and mainRunning seeds the activity manager's task
 * list so the main screen counts as running. A signed-in tap while the app is not running hands a
 * push bundle to the launch screen, which the first test carries through the main screen to the
 * mail details.
 */
package com.zenvafen.app.shell;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.tencent.android.tpush.XGPushManager;
import com.zenvafen.app.ReceivePushMessageActivity;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.LaunchActivity;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.activity.mail.MailDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped notification (ReceivePushMessageActivity) and the push bundle it hands to the main screen.
 */
public class PushTest extends ShellTestBase {

    /**
     * A push of action type 2 whose native message names mail box m7. The first test expects the
     * type and mailBoxId to be copied into the push bundle, and the id to reach the mail details
     * as mailboxId, with a lowercase b.
     */
    private static final String MAIL = "{\"action\":{\"type\":2,\"native\":{\"messageType\":\"yz_mail_receive_v1\",\"param\":{\"mailBoxId\":\"m7\"}}}}";

    /**
     * A push of action type 1 that points at the server's apps page. It is built in a method
     * because it embeds server.url().
     */
    private String page() {
        return "{\"type\":1,\"url\":\"" + server.url() + "pages/apps.html\"}";
    }

    /** The notification's custom content: the body is base64 with '=' sent as '_'. */
    private Activity tap(String json) {
        // A null json gives an empty body, which the empty-body test relies on. Padding '=' is
        // sent as '_', so "ab" encodes to "YWI=" and is sent as "YWI_".
        String body = json == null ? "" : Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)).replace("=", "_");
        Intent intent = new Intent(app, ReceivePushMessageActivity.class)
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"body\":\"" + body + "\"}");
        // setup() runs create, start and resume, so the screen has already routed the push by the
        // time it returns. The tests then check isFinishing on the activity this returns.
        return Robolectric.buildActivity(ReceivePushMessageActivity.class, intent).setup().get();
    }

    private void mainRunning() {
        // A single running task whose base activity is MainActivity is what puts the app in the
        // running state for the page test.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void mailWhileNotRunningGoesThroughLaunchAndMainToTheMail() throws Exception {
        signIn("zhangsan", "123456");
        // The permissions are granted before the tap, as RunApp also does before it builds the
        // launch screen.
        shadowOf(app).grantPermissions(PERMISSIONS);
        assertTrue(tap(MAIL).isFinishing());
        Intent launch = started(LaunchActivity.class);
        // The routing information travels as a Bundle extra named pushBundle on the launch intent,
        // not as separate extras.
        Bundle push = launch.getBundleExtra("pushBundle");
        assertEquals(2, push.getInt("type"));
        assertEquals("m7", push.getString("mailBoxId"));
        // The captured launch intent is replayed into a real LaunchActivity, and idle lets its
        // queued work run before the main screen is opened.
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        idle();
        open(MainActivity.class);
        // Opening the main screen is what must start the mail details, with the bundle's id under
        // param.
        Intent mail = started(MailDetailsActivity.class);
        assertEquals("m7", mail.getBundleExtra("param").getString("mailboxId"));
    }

    @Test
    public void pageWhileMainRunsOpensTheBrowser() {
        mainRunning();
        // With the main screen running, the tap opens the page URL in the bridge browser, passed
        // in the param bundle.
        assertTrue(tap(page()).isFinishing());
        assertEquals(server.url() + "pages/apps.html", started(JsBridgeWebActivity.class).getBundleExtra("param").getString("url"));
    }

    @Test
    public void signedOutTapOnlyOpensTheApp() {
        // There is no signIn here, so the tap must still start the launch screen but without a
        // pushBundle extra.
        tap(page());
        assertFalse(started(LaunchActivity.class).hasExtra("pushBundle"));
    }

    @Test
    public void emptyBodyOpensTheAppAndGivesTheSoundBack() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 7 before the tap and must read 7 afterwards, so anything the
        // screen does to that stream has to be undone by the time it finishes.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Activity activity = tap(null);
        assertNull(started(LaunchActivity.class).getBundleExtra("pushBundle"));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.isFinishing());
    }
}
