package com.zenvafen.app.mail;

import android.app.Activity;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.stub.server.MailApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MailDetailsTest extends MailTestBase {

    @Test
    public void detailsShowTheMailAndMarkItRead() {
        send("u2", "期末考试安排", "u1", "u3");
        String mailboxId = entry("u1", MailApi.INBOX, 0).mailboxId;
        Activity home = Robolectric.setupActivity(Activity.class);
        MailDetailsActivity.start(home, mailboxId);
        MailDetailsActivity details = next(home, MailDetailsActivity.class);

        assertEquals("期末考试安排", text(details.getWindow().getDecorView(), R.id.tvSubject));
        assertEquals("发件人：李四", text(details.getWindow().getDecorView(), R.id.tvFromName));
        assertEquals("收件人：张三、王五", text(details.getWindow().getDecorView(), R.id.tvRecipients));
        assertEquals("期末考试安排的正文", text(details.getWindow().getDecorView(), R.id.tvContent).trim());
        assertEquals("1", entry("u1", MailApi.INBOX, 0).flagReaded);
    }
}
