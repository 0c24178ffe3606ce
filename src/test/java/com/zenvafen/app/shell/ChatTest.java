/*
 * Opens MainActivity after a sign-in, switches to the last tab and works on the ChatFragment page
 * found there. One test opens the chat search from the page's search bar and checks its empty
 * screen. The other drives a pull-to-refresh gesture through to its end and checks that the empty
 * layout shows.
 */
package com.zenvafen.app.shell;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.ChatInfoSearchActivity;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.fragment.ChatFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The messages tab: no chat service names any conversation, so its lists show their empty states.
 */
public class ChatTest extends ShellTestBase {

    private View messagesTab() throws Exception {
        signIn("zhangsan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewGroup tabs = main.findViewById(R.id.tabs);
        // The last tab holds the messages page, which is the last entry in MainActivity's tab row.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof ChatFragment) {
                // The fragment must be the visible pager page, otherwise the search bar and the
                // gesture would act on a page that is not shown.
                assertTrue(page.getUserVisibleHint());
                return page.getView();
            }
        }
        throw new AssertionError("no messages tab");
    }

    @Test
    public void searchOpensTheEmptySearch() throws Exception {
        messagesTab().findViewById(R.id.searchLayout).performClick();
        ChatInfoSearchActivity search = open(ChatInfoSearchActivity.class);
        // Only the first five texts of the search screen's content view are compared; anything
        // after them is ignored.
        assertEquals(Arrays.asList("搜索", "全部", "联系人", "聊天记录", "暂无相关消息"), texts(search.findViewById(android.R.id.content)).subList(0, 5));
    }

    @Test
    public void pullToRefreshEnds() throws Exception {
        // The cast relies on the ChatFragment root view being a SwipeRefreshLayout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) messagesTab();
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // The down event is at y 10. Moves follow in 20 px steps up to y 600, at matching event
        // times, and the up event comes at t + 700. A pull that long must leave the layout
        // refreshing.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(refresh.isRefreshing());
        // Nothing is drawn here, so the spinner's animation is ended as a drawn frame would end it.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            // The spinner child is found by its simple class name rather than by type.
            if (refresh.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(refresh.getChildAt(i));
            }
        }
        // Ending the animation must stop the refresh, and the page must show its no-data layout.
        assertFalse(refresh.isRefreshing());
        assertEquals(View.VISIBLE, refresh.findViewById(R.id.noDataLayout).getVisibility());
    }
}
