/*
 * These tests drive the contact picker dialog inside a Robolectric activity after signing in. They
 * tap rows and buttons and read the selected-count label. Setup registers a finish callback that
 * turns the chosen contacts into user ids in returned, so each test ends by tapping finish and
 * comparing that list. Searching and reviewing open further dialogs, reached through
 * ShadowDialog.getLatestDialog, and their confirm buttons feed back into the picker's count.
 */
package com.zenvafen.app.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.contacts.selectcontacts.SelectContactsDialog;
import com.zenvafen.app.network.oaserver.contact.ContactData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The contact picker as the mail editor opens it: browse, check all, search, review, return. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsDialogTest extends ContactsTestBase {

    /**
     * A new dialog is built for each test in openPicker, so selections never carry over between
     * tests.
     */
    private SelectContactsDialog picker;
    /**
     * Stays null until the finish callback runs, and each callback run replaces the list rather
     * than adding to it.
     */
    private List<String> returned;

    @Before
    public void openPicker() throws Exception {
        // The session is set up before the dialog is built and shown.
        signIn("zhangsan", "123456");
        Activity host = Robolectric.setupActivity(Activity.class);
        picker = new SelectContactsDialog(host);
        // Mapping each ContactData to its user id keeps the order the dialog delivers, so the
        // assertions can compare plain id lists.
        picker.setSelectFinishedInterface(list -> {
            returned = new ArrayList<>();
            for (ContactData contact : list) returned.add(contact.getUserId());
        });
        picker.show();
        // Idling after show lets posted main-thread work run before the first lookup in a test.
        idle();
    }

    /**
     * Idles after each tap so the tap's follow-up work has finished before the next assertion
     * reads the screen.
     */
    private void click(int id) {
        picker.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads the label as displayed, for example "已选(2)" after two picks.
     */
    private String count() {
        return ((TextView) picker.findViewById(R.id.tvSelectCount)).getText().toString();
    }

    @Test
    public void browsesAndChecksAllOfADepartment() throws Exception {
        row(picker.findViewById(R.id.rvCommonlyContacts), 0).performClick();
        assertEquals("已选(1)", count());
        click(R.id.schoolLayout);
        RecyclerView children = picker.findViewById(R.id.rvDepartmentGroup);
        assertEquals(asList("办公室", "教务处", "计算机学院"), texts(children, R.id.tvTitle));
        // Row index 1 is the second department in the list just asserted, and its contacts are the
        // two names checked next.
        row(children, 1).performClick();
        idle();
        assertEquals(asList("李四", "王五"), texts(picker.findViewById(R.id.rvDepartmentContact), R.id.tvContactName));
        // Checking all adds two people, but the count goes from 1 to 2 rather than 3, so the
        // person picked first is one of these two and is counted once.
        click(R.id.checkAllLayout);
        assertEquals("已选(2)", count());
        click(R.id.tvSelectFinish);
        assertEquals(asList("u2", "u3"), returned);
        // Finishing both delivers the list and dismisses the picker.
        assertFalse(picker.isShowing());
    }

    @Test
    public void searchesAndPicks_thenReviewsAndRemoves() throws Exception {
        click(R.id.searchLayout);
        // The search opens as its own dialog, so it is looked up as the latest shown dialog
        // instead of inside the picker.
        Dialog search = ShadowDialog.getLatestDialog();
        EditText text = search.findViewById(R.id.mClearEditText);
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown explicitly first, so the assertion below checks that text changes
        // do not hide it.
        keyboard.showSoftInput(text, 0);
        text.setText("王");
        idle();
        // typing keeps the keyboard up
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        RecyclerView results = search.findViewById(R.id.rvSearchContacts);
        row(results, 0).performClick();
        // the same person from another query is picked once
        text.setText("五");
        idle();
        row(results, 0).performClick();
        TextView ok = search.findViewById(R.id.tvOk);
        // The second tap hit the same person under a different query, so the confirm label still
        // counts one.
        assertEquals("确定(1)", ok.getText().toString());
        text.setText("赵");
        idle();
        row(results, 0).performClick();
        // Confirming with two distinct people carries both back to the picker's count.
        ok.performClick();
        assertEquals("已选(2)", count());

        click(R.id.tvSelectCount);
        Dialog review = ShadowDialog.getLatestDialog();
        RecyclerView selected = review.findViewById(R.id.rvSelected);
        // The row is found by name because the test does not rely on the order of the review list.
        int wang = texts(selected, R.id.tvContactName).indexOf("王五");
        row(selected, wang).findViewById(R.id.tvDel).performClick();
        // Removals in the review take effect only when its top-bar button confirms them, after
        // which the count drops to one.
        review.findViewById(R.id.top_bar_right_btn1).performClick();
        assertEquals("已选(1)", count());
        click(R.id.tvSelectFinish);
        assertEquals(asList("u4"), returned);
    }
}
