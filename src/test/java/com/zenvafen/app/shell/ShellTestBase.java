package com.zenvafen.app.shell;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zenvafen.app.AppTestBase;
import com.zenvafen.app.push.PushManager;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shell's tests run the app's own Application, as the manifest names it.
 */
public abstract class ShellTestBase extends AppTestBase {

    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @After
    public void closeChannel() {
        PushManager.share().onDestroy();
    }

    /** The intent that the app started for the given screen (the screens started before it are passed over). */
    @Override
    protected Intent started(Class<? extends Activity> type) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** What the dialog on top shows. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog closed", dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }
}
