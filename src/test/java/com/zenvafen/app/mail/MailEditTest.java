/*
 * Robolectric tests of the mail editor as u1 cover composing from the mailbox, required fields,
 * drafts and forwarding, each checked against the MailApi stub. compose() opens a fresh editor,
 * pick() ticks contacts in the picker dialog, write() fills subject and body, and send() taps the
 * top bar's right button. answer() replies to the last activity the editor started for a result,
 * so each answer must follow the tap that started it.
 */
package com.zenvafen.app.mail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.example.imagepicker.PlaceholderImageActivity;
import com.tencent.smtt.sdk.WebView;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.FileShowActivity;
import com.zenvafen.app.activity.mail.MailActivity;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.app.activity.mail.MailEditActivity;
import com.zenvafen.app.network.oaserver.mail.MessageSaveParam;
import com.zenvafen.stub.server.MailApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.zenvafen.stub.server.MailApi.INBOX;
import static com.zenvafen.stub.server.MailApi.SENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MailEditTest extends MailTestBase {

    private MailEditActivity compose() {
        MailActivity a = mailbox();
        click(a, R.id.ivEdit);
        return next(MailEditActivity.class);
    }

    /** Ticks contacts by name in the contact picker and finishes it. */
    private void pick(MailEditActivity editor, String... names) {
        click(editor, R.id.ivAddPerson);
        RecyclerView contacts = dialog().findViewById(R.id.rvCommonlyContacts);
        for (String name : names) {
            // Each name is matched against every row, so a name shown in several rows ticks all of
            // them and a name with no match ticks nothing.
            for (int i = 0; i < contacts.getAdapter().getItemCount(); i++) {
                if (find(row(contacts, i), name) != null) click(row(contacts, i));
            }
        }
        // dialog() is called again so that the finish tap goes to the dialog now on top.
        click(dialog().findViewById(R.id.tvSelectFinish));
    }

    private void write(MailEditActivity editor, String subject, String body) {
        ((EditText) editor.findViewById(R.id.etTheme)).setText(subject);
        ((EditText) editor.findViewById(R.id.etContent)).setText(body);
    }

    private void send(MailEditActivity editor) {
        click(editor, R.id.top_bar_right_btn1);
    }

    /** Answers the picker the editor started: with data, or as the camera and gallery stand-in does. */
    private void answer(MailEditActivity editor, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // With no data, the requested activity is built from the same Intent and its own result is
        // passed on.
        if (data == null) {
            Activity camera = Robolectric.buildActivity(PlaceholderImageActivity.class, request.intent).setup().get();
            data = shadowOf(camera).getResultIntent();
        }
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void newMailWithPickedRecipientsAndAttachmentsIsSent() throws IOException {
        MailEditActivity editor = compose();
        pick(editor, "李四", "王五");
        write(editor, "周会通知", "周五下午开会");
        // A small text file in the cache dir is attached through the file picker's result URI.
        File file = new File(app.getCacheDir(), "agenda.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("议程".getBytes("UTF-8"));
        }
        click(editor, R.id.ivFile);
        answer(editor, new Intent().setData(Uri.fromFile(file)));
        click(editor, R.id.ivCamera);
        answer(editor, null);
        click(editor, R.id.ivImg);
        // The attachments come in the order file, camera, gallery, so row 2 is the gallery image
        // and the sent mail lists three files.
        answer(editor, null);
        click(row(editor, R.id.rvImg, 2).findViewById(R.id.ivAttachment)); // still uploading: nothing opens
        // Two seconds of delayed main-looper work run so the upload finishes and the image can
        // open.
        later(2000);
        click(row(editor, R.id.rvImg, 2).findViewById(R.id.ivAttachment));
        // openedFile returns the title and the id, and index 1 is the uploaded id that the sent
        // mail must list third.
        String imageId = openedFile(editor)[1];
        send(editor);

        MailApi.Message m = mail.message(entry("u1", SENT, 0));
        assertEquals("周会通知", m.subject);
        assertEquals(3, m.files.size());
        assertEquals(imageId, m.files.get(2));
        assertEquals("周会通知", subject("u3", INBOX));
        assertTrue(editor.isFinishing());

        signIn("lisi", "123456"); // the recipient opens the text attachment: it shows as text, under its own name
        MailDetailsActivity d = details(entry("u2", INBOX, 0).mailboxId);
        click(row(d, R.id.rvFile, 0).findViewById(R.id.tvFileName));
        FileShowActivity viewer = next(FileShowActivity.class);
        FrameLayout container = viewer.findViewById(R.id.container_fl);
        // The viewer fills its container after it opens, so the test waits for a child view.
        waitFor(() -> container.getChildCount() > 0);
        assertTrue(container.getChildAt(0) instanceof WebView);
        assertNotNull(find(viewer.getWindow().getDecorView(), "agenda.txt"));
    }

    @Test
    public void sendingNeedsARecipientAndASubject() {
        MailEditActivity editor = compose();
        send(editor);
        // The recipient is checked before the subject, so with both missing only the recipient
        // toast shows.
        assertEquals("请添加收件人！", ShadowToast.getTextOfLatestToast());
        pick(editor, "李四");
        send(editor);
        assertEquals("请输入主题！", ShadowToast.getTextOfLatestToast());
        assertTrue(mail.box("u1", SENT).isEmpty());
    }

    @Test
    public void leavingAWrittenMailSavesItAsADraft() {
        MailEditActivity editor = compose();
        write(editor, "没写完", "明天再写");
        // back() picks the first ImageButton in the top bar. Leaving a written mail asks whether
        // to keep it as a draft.
        click(back(editor, R.id.topBar));
        clickInDialog("确定");
        assertEquals("没写完", subject("u1", MailApi.DRAFT));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aDraftIsEditedAndSent() throws IOException {
        // A draft to u2 is saved through the service before the mailbox loads.
        service().messageSave(new MessageSaveParam(null, "u1", "草稿", "<p>正文</p>", ids("u2"), ids(), "0")).execute();
        MailActivity a = mailbox();
        // Menu row 1 opens the drafts box, where tapping a mail opens the editor rather than the
        // details screen.
        click(row(a, R.id.rvMailFile, 1));
        click(row(a, R.id.rvMail, 0));
        MailEditActivity editor = next(MailEditActivity.class);
        assertNotNull(find(editor.findViewById(R.id.lvRecipient), "李四"));
        ((EditText) editor.findViewById(R.id.etTheme)).setText("定稿");
        send(editor);
        assertTrue(mail.box("u1", MailApi.DRAFT).isEmpty());
        assertEquals("定稿", subject("u2", INBOX));
    }

    @Test
    public void forwardSendsANewMailAndKeepsTheOriginal() {
        super.send("u2", "期末考试安排", "u1");
        MailApi.Entry original = entry("u1", INBOX, 0);
        Activity details = details(original.mailboxId);
        click(details, R.id.tvRelay);
        MailEditActivity editor = next(MailEditActivity.class);
        assertEquals("转发：期末考试安排", text(editor, R.id.etTheme));
        // The forward goes to the picked contact, whose inbox is u4's.
        pick(editor, "赵六");
        send(editor);
        assertEquals("转发：期末考试安排", subject("u4", INBOX));
        // The original keeps its subject, because the forward is a separate message.
        assertEquals("期末考试安排", mail.message(original).subject);
    }
}
