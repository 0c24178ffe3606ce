/*
 * Tests the phone contacts screen against a content provider, registered under the contacts
 * authority, that answers phone queries with five fixed rows. The test checks that a row with a
 * blank number is dropped and the rest are sorted. It also checks that the filter narrows by
 * pinyin, that a touch on the letter bar selects the first entry for that letter, and that tapping
 * a row dials its number with the spaces removed.
 */
package com.zenvafen.app.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.contacts.PhoneContactActivity;
import com.zenvafen.app.data.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Phone contacts: read from the device, sorted by pinyin, the letter bar, filtering, dialing. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactActivityTest extends ContactsTestBase {

    /** The device's contacts: the phone numbers of a few people. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is a name and a number. One name is null and one number is a single space,
         * which gives both edge cases.
         */
        static final String[][] ROWS = {{"张三", "138 0000 0001"}, {"Alice", "13900000002"}, {"李四", "13700000003"}, {"没号码", " "}, {null, "13600000004"}};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow whatever projection the screen requests, and each row fills them
            // in order as name, number, 0 and row index. The screen's projection must therefore
            // list its columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other URI gets an empty cursor with the requested columns.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                for (int i = 0; i < ROWS.length; i++) cursor.addRow(new Object[]{ROWS[i][0], ROWS[i][1], 0, i});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Reads names from the adapter's items rather than from row views, so no layout pass is
     * needed.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((SortModel) list.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void readsSortsFiltersAndDials() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PhoneContactActivity activity = Robolectric.setupActivity(PhoneContactActivity.class);
        ListView list = activity.findViewById(R.id.sortListView);
        // The blank-number row is left out, and the null name is kept and sorted last.
        assertEquals(asList("Alice", "李四", "张三", null), names(list));

        EditText filter = activity.findViewById(R.id.mClearEditText);
        // "zh" keeps only the entry whose pinyin starts with it; clearing the text restores the
        // full list.
        filter.setText("zh");
        assertEquals(asList("张三"), names(list));
        filter.setText("");
        assertEquals(asList("Alice", "李四", "张三", null), names(list));

        View side = activity.findViewById(R.id.sideBar);
        // The bar is laid out 270 pixels tall. With 27 entries, A to Z plus #, each band is 10
        // pixels, so y 255 falls in band 25.
        side.layout(0, 0, 30, 270);
        // the last but one letter of A-Z, # is Z
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 255, 0));
        // The first entry under Z is at position 2.
        assertEquals(2, list.getSelectedItemPosition());

        // Position 2 holds the number "138 0000 0001", which must be dialed as tel:13800000001.
        list.performItemClick(null, 2, 2);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }
}
