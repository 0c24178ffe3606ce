package com.zenvafen.app.contacts;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvafen.app.AppTestBase;
import com.zenvafen.stub.server.ContactsApi;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;

/** What the contacts tests share: groups on the stand-in and the texts of lists' rows. */
abstract class ContactsTestBase extends AppTestBase {

    @After
    public void dropGroups() {
        synchronized (server) {
            server.api(ContactsApi.class).groups.clear();
        }
    }

    /** A group of zhangsan's on the stand-in, with members. */
    ContactsApi.Group group(String name, String... userIds) {
        synchronized (server) {
            ContactsApi.Group g = new ContactsApi.Group();
            g.id = server.db.nextId();
            g.ownerUserId = "u1";
            g.name = name;
            for (String id : userIds) g.userIds.add(id);
            server.api(ContactsApi.class).groups.put(g.id, g);
            return g;
        }
    }

    /** The text of view textId in each row of the list (empty when it has no adapter). */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
