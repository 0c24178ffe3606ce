/*
 * These tests cover the home search screen. An empty query only shows a toast. A query matching a
 * mail sent just before sign-in gives one hit labelled with its group and title, and a query
 * matching a notice does the same. Tapping each hit opens the mail details or the notice page.
 */
package com.zenvafen.app.home;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.homepage.HomePageSearchActivity;
import com.zenvafen.stub.server.MailApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomePageSearchActivityTest extends HomeTestBase {

    @Test
    public void findsAgendaItemsAndOpensThem() throws Exception {
        synchronized (server) {
            server.api(MailApi.class).send("u3", "实验室安全检查纪要", "<p>纪要</p>", Collections.singletonList("u1"), new ArrayList<>());
        }
        signIn("zhangsan", "123456");
        HomePageSearchActivity search = Robolectric.buildActivity(HomePageSearchActivity.class).setup().get();
        // The search button with an empty field reports the empty query instead of searching.
        click(search.findViewById(R.id.search_btn));
        assertEquals("请输入搜索内容", toast());

        ((EditText) search.findViewById(R.id.search_edit)).setText("安全检查");
        click(search.findViewById(R.id.search_btn));
        ListView hits = search.findViewById(R.id.search_list);
        // Exactly one hit shows that the query matches only the mail sent above.
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals("邮件 · 实验室安全检查纪要", hits.getAdapter().getItem(0));
        shadowOf(hits).performItemClick(0);
        Intent mail = next();
        assertEquals("com.zenvafen.app.activity.mail.MailDetailsActivity", mail.getComponent().getClassName());

        ((EditText) search.findViewById(R.id.search_edit)).setText("寒假");
        click(search.findViewById(R.id.search_btn));
        // The same ListView is read again, and its adapter now holds the notice hit.
        assertEquals("通知公告 · 寒假放假安排", hits.getAdapter().getItem(0));
        shadowOf(hits).performItemClick(0);
        assertEquals(server.url() + "home/web/notice/n1?user=u1", url(next()));
    }
}
