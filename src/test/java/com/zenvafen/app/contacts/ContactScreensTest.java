/*
 * Tests the contact screens outside the tab, each after signing in as zhangsan: the department
 * browser with its breadcrumb trail, name search, a person's details, the friends list built from
 * groups, and the role screen. Screens that have a static start method are first started from
 * screen() and then built with open, so they receive the app's own extras. Assertions read row
 * texts through ContactsTestBase.texts and follow taps to ContactDetailsActivity.
 */
package com.zenvafen.app.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.contacts.ContactDetailsActivity;
import com.zenvafen.app.activity.contacts.ContactSearchActivity;
import com.zenvafen.app.activity.contacts.DeptActivity;
import com.zenvafen.app.activity.contacts.MyFriendsActivity;
import com.zenvafen.app.activity.contacts.MyRoleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The department browser, search, a person's details, my friends and my role. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest extends ContactsTestBase {

    @Before
    public void signInZhangsan() throws Exception {
        signIn("zhangsan", "123456");
    }

    @Test
    public void departmentBrowserReloadsInPlace_andOpensAMember() {
        // Opens department d3, titled 计算机学院.
        DeptActivity.start(screen(), "计算机学院", "d3", "dept");
        DeptActivity activity = open(DeptActivity.class);
        RecyclerView deep = activity.findViewById(R.id.rvDeep);
        RecyclerView depts = activity.findViewById(R.id.rvDept);
        RecyclerView members = activity.findViewById(R.id.rvContact);
        // The breadcrumb holds the root and the current department; every entry except the last
        // ends in " >".
        assertEquals(asList("学校 >", "计算机学院"), texts(deep, R.id.tvDeep));
        assertEquals(asList("软件工程系"), texts(depts, R.id.tvTitle));
        assertEquals(asList("赵六"), texts(members, R.id.tvContactName));

        // Tapping a sub-department reloads this same activity, so the list references held above
        // stay valid.
        row(depts, 0).performClick();
        idle();
        assertNotNull(find(activity.findViewById(R.id.topBar), "软件工程系"));
        assertEquals(asList("学校 >", "计算机学院 >", "软件工程系"), texts(deep, R.id.tvDeep));
        // The sub-department has no members, so the member list reads empty.
        assertEquals(Collections.emptyList(), texts(members, R.id.tvContactName));

        // Tapping the root breadcrumb goes back to the school level and its three top departments.
        row(deep, 0).performClick();
        idle();
        assertNotNull(find(activity.findViewById(R.id.topBar), "学校"));
        assertEquals(asList("办公室", "教务处", "计算机学院"), texts(depts, R.id.tvTitle));
        // Row 1 is 教务处, whose members are expected in this order.
        row(depts, 1).performClick();
        idle();
        assertEquals(asList("李四", "王五"), texts(members, R.id.tvContactName));
        row(members, 1).performClick();
        assertEquals("u3", started(ContactDetailsActivity.class).getStringExtra("userId"));
    }

    @Test
    public void searchesByNameWithTheSearchKey_andOpensAResult() {
        ContactSearchActivity activity = Robolectric.setupActivity(ContactSearchActivity.class);
        EditText name = activity.findViewById(R.id.mClearEditText);
        RecyclerView results = activity.findViewById(R.id.rvContact);
        View noData = activity.findViewById(R.id.noDataLayout);
        // Input that is only whitespace triggers no search: no adapter is set and the empty view
        // stays hidden.
        name.setText("  ");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertNull(results.getAdapter());
        assertEquals(View.GONE, noData.getVisibility());

        // A name that matches no one shows the empty view.
        name.setText("钱");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.VISIBLE, noData.getVisibility());

        // One match hides the empty view again and fills the list.
        name.setText("王");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(asList("王五"), texts(results, R.id.tvContactName));
        row(results, 0).performClick();
        assertEquals("u3", started(ContactDetailsActivity.class).getStringExtra("userId"));
    }

    @Test
    public void detailsShowThePerson() {
        ContactDetailsActivity.start(screen(), "u3");
        Activity activity = open(ContactDetailsActivity.class);
        assertEquals("王五", text(activity, R.id.tvName));
        assertEquals("王五", text(activity, R.id.tvNameTitle));
        assertEquals("处长", text(activity, R.id.tvRank));
        assertEquals("教务处", text(activity, R.id.tvDay));
        RecyclerView details = activity.findViewById(R.id.rvDetails);
        // containsAll is used because the details list may hold more values than these two.
        assertTrue(texts(details, R.id.tvValue).containsAll(asList("13800000003", "wangwu@example.com")));
    }

    @Test
    public void myFriendsAreTheMembersOfMyGroups_andMyRoleShowsMe() {
        // u3 is in both groups, yet the friends list shows two names, so each member appears once.
        group("同事", "u3", "u4");
        group("老乡", "u3");
        MyFriendsActivity friends = Robolectric.setupActivity(MyFriendsActivity.class);
        idle();
        RecyclerView list = friends.findViewById(R.id.rvContact);
        assertEquals(asList("王五", "赵六"), texts(list, R.id.tvContactName));
        // Row 1 is u4.
        row(list, 1).performClick();
        assertEquals("u4", started(ContactDetailsActivity.class).getStringExtra("userId"));

        MyRoleActivity role = Robolectric.setupActivity(MyRoleActivity.class);
        assertNotNull(find(role.findViewById(R.id.topBar), "我的角色"));
        // The role line joins the user's name and department with two spaces.
        assertEquals("张三  办公室", text(role, R.id.tvRoleUser));
    }
}
