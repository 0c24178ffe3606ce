/*
 * Tests group management for the signed-in user. On the groups screen a group is created, an empty
 * name is refused, and the group is renamed, opened and deleted. On a group's member screen,
 * members are listed, added through a picker and removed through a review dialog. After each step
 * the screen's rows are compared with the server's stored group names, read under the server lock
 * by serverNames.
 */
package com.zenvafen.app.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.contacts.ContactDetailsActivity;
import com.zenvafen.app.activity.contacts.GroupFriendsActivity;
import com.zenvafen.app.activity.contacts.MyGroupsActivity;
import com.zenvafen.stub.server.ContactsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** My groups (add, an empty name refused, rename, open, delete) and a group's members (list, add, remove). */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends ContactsTestBase {

    /**
     * Copies the names while holding the server lock, so the read does not overlap the server's
     * changes.
     */
    private List<String> serverNames() {
        List<String> names = new ArrayList<>();
        synchronized (server) {
            for (ContactsApi.Group g : server.api(ContactsApi.class).groups.values()) names.add(g.name);
        }
        return names;
    }

    /**
     * Fills the latest dialog's name field and taps OK. The dialog is returned so a caller can
     * check that it stayed open.
     */
    private Dialog nameDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etGroupName)).setText(name);
        dialog.findViewById(R.id.btnOk).performClick();
        return dialog;
    }

    @Test
    public void addsRenamesOpensAndDeletesAGroup() throws Exception {
        signIn("zhangsan", "123456");
        MyGroupsActivity activity = Robolectric.setupActivity(MyGroupsActivity.class);
        idle();
        RecyclerView groups = activity.findViewById(R.id.rvGroup);

        activity.findViewById(R.id.top_bar_right_add_item).performClick();
        // An empty name keeps the dialog showing and toasts 请输入分组名称; the next nameDialog call
        // fills that same dialog.
        assertTrue(nameDialog("").isShowing());
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        nameDialog("同事");
        idle();
        assertEquals(asList("同事"), texts(groups, R.id.tvTitle));
        assertEquals(asList("同事"), serverNames());

        // A long press opens the row's menu, where rename and delete are chosen by their labels.
        row(groups, 0).performLongClick();
        clickInDialog("重命名");
        nameDialog("朋友");
        idle();
        assertEquals(asList("朋友"), texts(groups, R.id.tvTitle));
        assertEquals(asList("朋友"), serverNames());

        row(groups, 0).performClick();
        Intent open = started(GroupFriendsActivity.class);
        // The group's name travels in the groupName extra.
        assertEquals("朋友", open.getStringExtra("groupName"));

        row(groups, 0).performLongClick();
        clickInDialog("删除");
        // Delete asks for confirmation before the row and the server record go away.
        clickInDialog("确定");
        idle();
        assertEquals(Collections.emptyList(), texts(groups, R.id.tvTitle));
        assertEquals(Collections.emptyList(), serverNames());
    }

    @Test
    public void listsAddsAndRemovesMembers() throws Exception {
        signIn("zhangsan", "123456");
        // A group owned by u1 that holds only u2.
        ContactsApi.Group group = group("同事", "u2");
        GroupFriendsActivity.start(screen(), group.id, "同事");
        GroupFriendsActivity activity = open(GroupFriendsActivity.class);
        RecyclerView members = activity.findViewById(R.id.rvContact);
        assertEquals(asList("李四"), texts(members, R.id.tvContactName));

        activity.findViewById(R.id.top_bar_right_add_item).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Row 1 of the picker is expected to be u3, and tvSelectFinish confirms the choice.
        row(picker.findViewById(R.id.rvCommonlyContacts), 1).performClick();
        picker.findViewById(R.id.tvSelectFinish).performClick();
        idle();
        assertEquals(asList("李四", "王五"), texts(members, R.id.tvContactName));
        // New members are expected after the existing ones on the group record.
        assertEquals(asList("u2", "u3"), new ArrayList<>(group.userIds));

        // btn1 opens a review of the members. tvDel on row 0 drops u2, and the dialog's own btn1
        // commits the removal.
        activity.findViewById(R.id.top_bar_right_btn1).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        row(review.findViewById(R.id.rvSelected), 0).findViewById(R.id.tvDel).performClick();
        review.findViewById(R.id.top_bar_right_btn1).performClick();
        idle();
        assertEquals(asList("王五"), texts(members, R.id.tvContactName));
        assertEquals(asList("u3"), new ArrayList<>(group.userIds));

        row(members, 0).performClick();
        assertEquals("u3", started(ContactDetailsActivity.class).getStringExtra("userId"));
    }
}
