/*
 * These tests host the home tab fragment in an activity and read what it shows after layout. Mail
 * is sent through the server's MailApi under its lock, mostly before sign-in, so the agenda groups
 * load fresh unread items. Helpers read the same inbox to work out the expected badge counts and
 * subjects. Clicks are checked through the intents they start, and the refresh test also removes
 * the fragment while answers are still pending.
 */
package com.zenvafen.app.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvafen.app.R;
import com.zenvafen.app.fragment.HomePageFragment;
import com.zenvafen.stub.server.MailApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageFragmentTest extends HomeTestBase {

    /**
     * Keeps the inbox entries whose flagReaded is "0", in the box's own order. The tests treat the
     * first entry as the newest.
     */
    private List<MailApi.Entry> unread(String userId) {
        synchronized (server) {
            List<MailApi.Entry> list = new ArrayList<>();
            for (MailApi.Entry e : server.api(MailApi.class).box(userId, MailApi.INBOX)) if ("0".equals(e.flagReaded)) list.add(e);
            return list;
        }
    }

    private String subject(MailApi.Entry e) {
        synchronized (server) {
            return server.api(MailApi.class).message(e).subject;
        }
    }

    /**
     * The body is the subject wrapped in a paragraph, with exactly one recipient and no
     * attachments.
     */
    private void send(String from, String to, String subject) {
        synchronized (server) {
            server.api(MailApi.class).send(from, subject, "<p>" + subject + "</p>", Collections.singletonList(to), new ArrayList<>());
        }
    }

    @Test
    public void showsSchoolCommonAppsAndEveryAgendaGroup() throws Exception {
        // The mail is sent before sign-in so that the fragment's first load already includes it.
        send("u2", "u1", "今天的例会");
        signIn("zhangsan", "123456");
        // The layout pass gives the RecyclerViews a size so they bind rows; without it, getChildAt
        // below would find no children.
        View v = layout(host(new HomePageFragment()).getView());
        assertEquals("学校", text(v, R.id.school_name));
        assertEquals("邮件", text(v, R.id.common_app_text1));
        assertEquals("成绩查询", text(v, R.id.common_app_text4));
        assertTrue(v.findViewById(R.id.common_app_layout4).isShown());
        RecyclerView groups = v.findViewById(R.id.thing_list);
        assertEquals(3, groups.getAdapter().getItemCount());
        List<MailApi.Entry> unread = unread("u1");
        // The first group's badge equals the server-side unread count, so mail that already exists
        // for this user is counted along with the new one.
        assertEquals(String.valueOf(unread.size()), text(groups.getChildAt(0), R.id.thing_badge));
        assertNotNull(shown(v, subject(unread.get(0))));
        // the notices come after a group that has no loadItemsUrl
        assertNotNull(shown(v, "寒假放假安排"));
    }

    @Test
    public void commonAppsOpenTheirWebAppOrTheMailbox() throws Exception {
        signIn("zhangsan", "123456");
        View v = host(new HomePageFragment()).getView();
        click(v.findViewById(R.id.common_app_layout2));
        // The web-app URL carries the account and password as query parameters. The next line
        // checks that the fragment's log never contains the password.
        assertEquals(server.url() + "home/web/app/a2/u1/?account=zhangsan&password=123456", url(next()));
        assertTrue(ShadowLog.getLogsForTag("HomePageFragment").stream().noneMatch(log -> log.msg.contains("123456")));
        click(v.findViewById(R.id.common_app_layout1));
        assertEquals("com.zenvafen.app.activity.mail.MailActivity", next().getComponent().getClassName());
    }

    @Test
    public void itemsAndGroupHeadersOpenWhatTheyName() throws Exception {
        send("u3", "u1", "下周的课表");
        signIn("zhangsan", "123456");
        View v = host(new HomePageFragment()).getView();
        MailApi.Entry newest = unread("u1").get(0);
        click(v, subject(newest));
        Intent mail = next();
        assertEquals("com.zenvafen.app.activity.mail.MailDetailsActivity", mail.getComponent().getClassName());
        assertEquals(newest.mailboxId, mail.getBundleExtra("param").getString("mailboxId"));
        // Opening the newest mail removes it from the list, which is seen after the next layout
        // pass.
        assertNull(shown(layout(v), subject(newest)));
        click(v, "寒假放假安排");
        assertEquals(server.url() + "home/web/notice/n1?user=u1", url(next()));
        View groups = v.findViewById(R.id.thing_list);
        // Group headers are found by their titles inside the group list only, not anywhere on the
        // page.
        click(groups, "邮件");
        assertEquals("com.zenvafen.app.activity.mail.MailActivity", next().getComponent().getClassName());
        click(groups, "通知公告");
        assertEquals(server.url() + "home/web/notices/u1", url(next()));
    }

    @Test
    public void loadsAGroupsNextPage() throws Exception {
        // Nine mails give this user more unread items than fit in the first page of 8. After
        // loading more, the first group shows min(16, total) rows; with exactly 9 unread that is
        // 9.
        for (int i = 1; i <= 9; i++) send("u3", "u2", "分页邮件" + i);
        signIn("lisi", "123456");
        RecyclerView groups = layout(host(new HomePageFragment()).getView()).findViewById(R.id.thing_list);
        int total = unread("u2").size();
        assertEquals(8, items(groups));
        click(groups.getChildAt(0), "加载更多");
        idle();
        assertEquals(Math.min(16, total), items(layout(groups)));
    }

    /**
     * Counts the item views in the first group's container, not the adapter's items.
     */
    private static int items(RecyclerView groups) {
        return ((ViewGroup) groups.getChildAt(0).findViewById(R.id.thing_items)).getChildCount();
    }

    @Test
    public void pullToRefreshShowsWhatArrivedSince() throws Exception {
        signIn("zhangsan", "123456");
        HomePageFragment home = host(new HomePageFragment());
        send("u2", "u1", "刷新后的新邮件");
        // onRefresh is called directly instead of through a swipe gesture.
        home.onRefresh();
        idle();
        assertNotNull(shown(layout(home.getView()), "刷新后的新邮件"));
        // answers that come after the page is gone change nothing: the groups' items, then all
        FragmentManager fm = home.requireFragmentManager();
        home.onRefresh();
        // The sleep lets the second refresh's answers arrive. The removal is then posted so it
        // runs on the main thread in order with them.
        Thread.sleep(500);
        new Handler(Looper.getMainLooper()).post(() -> fm.beginTransaction().remove(home).commitNow());
        idle();
        // Adding and removing a new instance churns the container again. The test asserts nothing
        // further: it passes if the late answers and the two-second timer run against removed
        // fragments without throwing.
        HomePageFragment again = new HomePageFragment();
        fm.beginTransaction().add(android.R.id.content, again).commitNow();
        fm.beginTransaction().remove(again).commitNow();
        idle();
        // and so does the refresh's spinner timer, 2 s on
        shadowOf(Looper.getMainLooper()).idleFor(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void searchBarAndPlusPopupOpenTheirScreens() throws Exception {
        signIn("zhangsan", "123456");
        View v = host(new HomePageFragment()).getView();
        click(v.findViewById(R.id.search_layout));
        assertEquals("com.zenvafen.app.activity.homepage.HomePageSearchActivity", next().getComponent().getClassName());
        click(v.findViewById(R.id.plusSign));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView(), "扫一扫");
        assertEquals("com.hh.zxing.HCapturePermissionActivity", next().getComponent().getClassName());
        // Choosing an entry from the popup also dismisses it.
        assertTrue(!popup.isShowing());
    }
}
