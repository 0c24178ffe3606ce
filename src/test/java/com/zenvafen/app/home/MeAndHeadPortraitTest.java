/*
 * These tests cover the profile card and the avatar screen. Picking a picture taps the avatar,
 * chooses the gallery entry from the popup, builds PlaceholderImageActivity from the intent
 * started for a result, and hands that activity's result back through receiveResult. The test
 * object subscribes to the default EventBus only around the save and records the HeadImgEvent's
 * Uri in announced. The stored avatar of user u4 is read under the server lock to compare before
 * and after.
 */
package com.zenvafen.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.imagepicker.PlaceholderImageActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.me.HeadPortraitActivity;
import com.zenvafen.app.activity.me.MeActivity;
import com.zenvafen.app.data.eventbus.HeadImgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeAndHeadPortraitTest extends HomeTestBase {

    /**
     * Stays null unless a HeadImgEvent is posted while the test is registered.
     */
    private Uri announced;

    /**
     * With the default posting thread mode, EventBus calls this on the thread that posts the
     * event.
     */
    @Subscribe
    public void onHeadImg(HeadImgEvent event) {
        announced = event.headImg;
    }

    @Test
    public void cardShowsTheUserAndItsQrCodeAndOpensTheAvatar() throws Exception {
        signIn("zhangsan", "123456");
        MeActivity.startMeActivity(screen(), null, server.url() + "pages/profile.html?userId=u1");
        MeActivity me = Robolectric.buildActivity(MeActivity.class, next()).setup().get();
        assertEquals("zhangsan", text(me.getWindow().getDecorView(), R.id.me_user_name));
        assertEquals("办公室", text(me.getWindow().getDecorView(), R.id.me_dept_name));
        // A drawable on the QR view shows that the code was generated for the profile URL passed
        // in.
        assertNotNull(((ImageView) me.findViewById(R.id.qrCode)).getDrawable());
        click(me.findViewById(R.id.user_img));
        assertEquals("com.zenvafen.app.activity.me.HeadPortraitActivity", next().getComponent().getClassName());
    }

    private HeadPortraitActivity avatarScreen() {
        HeadPortraitActivity.startHeadPortraitActivity(screen(), null);
        return Robolectric.buildActivity(HeadPortraitActivity.class, next()).setup().get();
    }

    /** Picks the stand-in gallery's picture. */
    private void pick(HeadPortraitActivity screen) {
        click(screen.findViewById(R.id.user_head_img));
        click(shadowOf(app).getLatestPopupWindow().getContentView(), "从相册选择");
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PlaceholderImageActivity.class, gallery.intent).setup().get();
        shadowOf(screen).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void savingWithoutANewPictureOnlySaysSo() throws Exception {
        signIn("zhaoliu", "123456");
        HeadPortraitActivity screen = avatarScreen();
        // With no new picture, saving shows a toast and keeps the screen open.
        click(screen.getWindow().getDecorView(), "保存");
        assertEquals("请先修改头像后，在进行保存", toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPickedPictureIsUploadedSetAndAnnounced() throws Exception {
        signIn("zhaoliu", "123456");
        String before = avatar();
        HeadPortraitActivity screen = avatarScreen();
        pick(screen);
        // The test registers after picking and unregisters in finally, so a failing save cannot
        // leave it subscribed to the shared default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            click(screen.getWindow().getDecorView(), "保存");
            idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("上传头像成功", toast());
        assertTrue(screen.isFinishing());
        assertNotNull(announced);
        assertNotNull(avatar());
        // The stored avatar is present and different, so the upload reached the server.
        assertNotEquals(before, avatar());
    }

    @Test
    public void leavingWithANewPictureAsksToSave() throws Exception {
        signIn("zhaoliu", "123456");
        String before = avatar();
        HeadPortraitActivity screen = avatarScreen();
        pick(screen);
        QMUITopBar bar = screen.findViewById(R.id.topBar);
        // The top bar's back control is taken as the first ImageButton among its touchables.
        View back = bar.getTouchables().stream().filter(view -> view instanceof ImageButton).findFirst().get();
        back.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(shown(ask.getWindow().getDecorView(), "是否是否保存头像的修改"));
        click(ask.getWindow().getDecorView(), "不保存");
        assertTrue(screen.isFinishing());
        // Idling after the screen finishes gives any pending upload a chance to run; the unchanged
        // avatar shows that none was sent.
        idle();
        assertEquals(before, avatar());
    }

    /**
     * Reads user u4, the record whose avatar these tests compare.
     */
    private String avatar() {
        synchronized (server) {
            return server.db.user("u4").avatar;
        }
    }
}
