/*
 * Tests the contacts tab fragment, hosted in a plain FragmentActivity after sign-in. It covers the
 * school header, the department and contact lists and the screens their rows open,
 * pull-to-refresh, leaving during a load, and the READ_CONTACTS request path. showTab attaches a
 * new fragment and waits for its first loads, so each test starts from a filled tab. Rows are read
 * through texts and row, and opened screens through started.
 */
package com.zenvafen.app.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvafen.app.BuildConfig;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.contacts.ContactDetailsActivity;
import com.zenvafen.app.activity.contacts.DeptActivity;
import com.zenvafen.app.activity.contacts.PhoneContactActivity;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.fragment.ContactFragment;
import com.zenvafen.stub.server.Db;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The contacts tab: my departments and contacts, refresh, the rows it opens, READ_CONTACTS. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest extends ContactsTestBase {

    private FragmentActivity activity;
    private ContactFragment fragment;

    @Before
    public void showTab() throws Exception {
        signIn("zhangsan", "123456");
        activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new ContactFragment();
        // commitNow attaches the fragment synchronously, so its views exist before idle lets its
        // requests complete.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void showsMyDepartmentsAndContacts_andOpensThem() throws Exception {
        assertEquals(Settings.getInstance().schoolName(), ((TextView) activity.findViewById(R.id.tvSchool)).getText().toString());
        // For this user the tab lists one department, d1, and three contacts in this order.
        assertEquals(asList("办公室"), texts(list(R.id.rvDept), R.id.tvTitle));
        assertEquals(asList("李四", "王五", "赵六"), texts(list(R.id.rvContacts), R.id.tvContactName));

        row(list(R.id.rvDept), 0).performClick();
        assertEquals("d1", started(DeptActivity.class).getBundleExtra("param").getString("deptId"));
        activity.findViewById(R.id.schoolLayout).performClick();
        idle();
        // The school header opens the department browser with an empty deptId, whereas a
        // department row passes its own id.
        assertEquals("", started(DeptActivity.class).getBundleExtra("param").getString("deptId"));
        // Row 1 is the second contact, expected to be u3.
        row(list(R.id.rvContacts), 1).performClick();
        assertEquals("u3", started(ContactDetailsActivity.class).getStringExtra("userId"));
    }

    @Test
    public void pullToRefreshShowsNewPeople_andStopsTheSpinner() throws Exception {
        // A user added only for this test and removed in finally, so other tests still see the
        // usual three contacts.
        Db.User user = new Db.User();
        user.userId = "u9";
        user.realname = "钱七";
        synchronized (server) {
            server.db.users.put(user.userId, user);
        }
        try {
            SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
            // The spinner is switched on by hand, since no real pull gesture happens.
            refresh.setRefreshing(true);
            // what the layout does when pulled: it calls its listener
            fragment.onRefresh();
            idle();
            assertTrue(texts(list(R.id.rvContacts), R.id.tvContactName).contains("钱七"));
            // Advances the main looper two seconds so any delayed stop of the spinner runs before
            // the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(refresh.isRefreshing());
        } finally {
            synchronized (server) {
                server.db.users.remove(user.userId);
            }
        }
    }

    @Test
    public void leavingBeforeTheAnswersArrive_dropsThem() throws Exception {
        // Starts a refresh, then removes the fragment before idle delivers the answers. The test
        // passes if delivering them and the delayed tasks throws nothing.
        fragment.onRefresh();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the phone contacts entry without READ_CONTACTS and answers the request as the system does. */
    private void answerReadContacts(int result) {
        activity.findViewById(R.id.phoneLayout).performClick();
        idle();
        // The tap must have asked for READ_CONTACTS alone. Its request code is reused so the
        // activity routes the result to the fragment.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(asList(Manifest.permission.READ_CONTACTS), asList(request.requestedPermissions));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // On a grant the shadow application must also hold the permission, so that later
            // permission checks agree with the result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        // Delivers the result straight to the host activity, as the system would after its dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void readContactsDenied_explainsAndOffersTheSettings() throws Exception {
        answerReadContacts(PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is expected to open this app's page in system settings, matched by the action
        // and a package: URI.
        clickInDialog("去授权");
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + BuildConfig.APPLICATION_ID, settings.getDataString());
    }

    @Test
    public void readContactsGranted_opensPhoneContacts() throws Exception {
        answerReadContacts(PackageManager.PERMISSION_GRANTED);
        // Only the granted path is checked here: it must start the phone contacts screen.
        started(PhoneContactActivity.class);
    }
}
