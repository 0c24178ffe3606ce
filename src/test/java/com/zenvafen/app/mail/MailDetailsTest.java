/*
 * Robolectric tests drive the mail details screen, and the dialogs and screens it opens, as u1,
 * checking the MailApi stub's boxes, blacklist and tags after each tap. Setup has u2 send one mail
 * to u1 and u3 and opens u1's inbox copy in `details`. The reply tests open a ReplyDialog through
 * reply(), which keeps it in `dialog`. Direct edits to stub state hold the server's lock, as the
 * base class does for its own calls.
 */
package com.zenvafen.app.mail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.app.activity.mail.MailEditActivity;
import com.zenvafen.app.activity.mail.MailTagActivity;
import com.zenvafen.app.activity.mail.ReplyDialog;
import com.zenvafen.app.activity.mail.TagEditActivity;
import com.zenvafen.app.network.oaserver.mail.TagSaveParam;
import com.zenvafen.stub.server.FilesApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.zenvafen.stub.server.MailApi.INBOX;
import static com.zenvafen.stub.server.MailApi.SENT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details of a mail lisi sent to zhangsan and wangwu, and what they open. */
public class MailDetailsTest extends MailTestBase {
    private MailDetailsActivity details;
    private ReplyDialog dialog;

    @Before
    public void openTheMail() {
        send("u2", "期末考试安排", "u1", "u3");
        // Index 0 is the only entry here, because the base class clears the stub before each test.
        details = details(entry("u1", INBOX, 0).mailboxId);
    }

    @Test
    public void sentMailShowsWhoReadItAndRecallsItWhereUnread() {
        send("u1", "课程调整", "u2", "u3");
        synchronized (server) {
            // Only u2's copy is marked read, so the recall later should reach u3's copy alone.
            entry("u2", INBOX, 0).flagReaded = "1";
        }
        MailDetailsActivity d = details(entry("u1", SENT, 0).mailboxId);
        assertEquals("收件人：李四、王五", text(d, R.id.tvRecipients));
        assertEquals(View.GONE, d.findViewById(R.id.tvBlackList).getVisibility());
        // The status dialog lists each recipient with a read or unread mark, in the order the mail
        // was sent to them.
        click(d, R.id.tvRecipientStatus);
        assertNotNull(find(dialog(), "李四：已读\n王五：未读"));
        // On a sent mail tvBack is the recall button, and it asks for confirmation first.
        click(d, R.id.tvBack);
        clickInDialog("确定");
        // u3's newest inbox mail is the setup mail again, so its unread copy of the recalled mail
        // was removed, while u2's read copy stays.
        assertEquals("期末考试安排", subject("u3", INBOX));
        assertEquals("课程调整", subject("u2", INBOX));
        assertEquals("已撤回未读的邮件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attachmentsOpenInTheFileViewer() {
        synchronized (server) {
            server.api(FilesApi.class).put("f9", "议程.pdf", "application/pdf", new byte[]{1}, "u2");
            mail.send("u2", "会议材料", "<p>见附件</p>", ids("u1"), ids("f9"));
        }
        MailDetailsActivity d = details(entry("u1", INBOX, 0).mailboxId);
        click(row(d, R.id.rvFile, 0).findViewById(R.id.tvFileName));
        // openedFile strips the file center prefix from the viewer URL, which leaves the
        // attachment id f9 next to its title.
        assertArrayEquals(new String[]{"议程.pdf", "f9"}, openedFile(d));
    }

    @Test
    public void receivedMailPutsItsSenderOnTheBlacklist() {
        assertEquals(View.GONE, details.findViewById(R.id.tvBack).getVisibility());
        click(details, R.id.tvBlackList);
        clickInDialog("确定");
        assertTrue(mail.blacklist.get("u1").contains("u2"));
        send("u2", "广告", "u1");
        // The new mail from u2 did not land, so u1's inbox still holds only the setup mail.
        assertEquals(1, mail.box("u1", INBOX).size());
    }

    // Quick replies.

    private void reply(int button) {
        click(details.findViewById(button));
        dialog = (ReplyDialog) ShadowDialog.getLatestDialog();
    }

    private RecyclerView phrases() {
        return dialog.findViewById(R.id.rvNormalWord);
    }

    @Test
    public void replyWithACommonPhraseGoesToTheSender() {
        reply(R.id.tvReply);
        assertEquals(4, phrases().getAdapter().getItemCount());
        click(row(phrases(), 0));
        assertEquals("好的，我确认后再给您回复！", text(dialog.getWindow().getDecorView(), R.id.etReplyContent));
        // tvReplyAll inside the dialog sends the reply. With the default reply type only the
        // sender gets it, so u3's newest mail stays the original.
        click(dialog.findViewById(R.id.tvReplyAll));
        assertEquals("张三回复：期末考试安排", subject("u2", INBOX));
        assertEquals("期末考试安排", subject("u3", INBOX));
        assertFalse(dialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void replyAllFromThePickerAndPhrasesAreAddedAndDeleted() {
        reply(R.id.tvReply);
        click(dialog.findViewById(R.id.addWordLayout));
        input().setText("好的, 马上处理");
        clickInDialog("确定");
        assertEquals(5, phrases().getAdapter().getItemCount());
        // Deleting phrase 0 shifts the rest up: four defaults at 0 to 3 plus the new one at 4
        // leave the new one at 3.
        row(phrases(), 0).performLongClick();
        clickInDialog("确定");
        assertEquals("好的, 马上处理", text(row(phrases(), 3), R.id.tvWord));

        // replyAllLayout opens the reply type picker, and choosing reply-all changes both the
        // dialog's label and who receives the next send.
        click(dialog.findViewById(R.id.replyAllLayout));
        click(dialog().findViewById(R.id.btnReplyAll));
        assertEquals("全部回复", text(dialog.getWindow().getDecorView(), R.id.tvReplyTypeName));
        click(row(phrases(), 3));
        click(dialog.findViewById(R.id.tvReplyAll));
        assertEquals("张三回复：期末考试安排", subject("u2", INBOX));
        assertEquals("张三回复：期末考试安排", subject("u3", INBOX));
        reply(R.id.tvReply);
        assertEquals(4, phrases().getAdapter().getItemCount());
    }

    @Test
    public void forwardInTheReplyTypePickerOpensTheEditor() {
        reply(R.id.tvReplyAll);
        click(dialog.findViewById(R.id.replyAllLayout));
        // Forwarding from the picker closes the reply dialog and hands the subject, with its
        // forward prefix, to a new editor.
        click(dialog().findViewById(R.id.btnRelay));
        assertEquals("转发：期末考试安排", text(next(MailEditActivity.class), R.id.etTheme));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keyboardButtonHidesTheKeyboardThatIsShown() {
        reply(R.id.tvReply);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.findViewById(R.id.etReplyContent), 0);
        // The keyboard state is reported to the dialog through onKeyboardChange before each tap,
        // with 600 as the open height, and the button acts on that report: open hides the
        // keyboard, closed shows it.
        dialog.onKeyboardChange(true, 600);
        click(dialog.findViewById(R.id.ivKeyBoard));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        dialog.onKeyboardChange(false, 0);
        click(dialog.findViewById(R.id.ivKeyBoard));
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    // The mail's tags.

    private MailTagActivity tags() {
        click(details, R.id.tvTag);
        return next(MailTagActivity.class);
    }

    private void done(android.app.Activity a) {
        click(a, R.id.top_bar_right_btn1);
    }

    private static View ticked(MailTagActivity screen, int position) {
        return row(screen, R.id.rvTag, position).findViewById(R.id.ivCheck);
    }

    @Test
    public void tagsAreCreatedAndEditedAndNeedANameAndAColour() {
        MailTagActivity screen = tags();
        click(screen, R.id.tvAddTag);
        TagEditActivity edit = next(TagEditActivity.class);
        // Saving checks the name first and then the colour; each failed save shows its own toast
        // and leaves the editor open.
        done(edit);
        assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etName)).setText("重要");
        done(edit);
        assertEquals("请选择标签颜色", ShadowToast.getTextOfLatestToast());
        ((GridView) edit.findViewById(R.id.gvColor)).performItemClick(null, 0, 0);
        done(edit);
        assertEquals("#F44336", mail.tags.get("u1").get(0).color);
        assertTrue(edit.isFinishing());

        comeBackTo(screen);
        click(screen, R.id.tvEditTag);
        // In edit mode, tapping a tag opens the editor filled with that tag, and saving renames it
        // in place at index 0.
        click(row(screen, R.id.rvTag, 0));
        edit = next(TagEditActivity.class);
        assertEquals("重要", text(edit, R.id.etName));
        ((EditText) edit.findViewById(R.id.etName)).setText("紧急");
        done(edit);
        assertEquals("紧急", mail.tags.get("u1").get(0).name);
    }

    @Test
    public void tagsAreTickedForTheMailAndDeleted() throws IOException {
        // The tags are created through the service so their order is known: first at index 0,
        // second at index 1.
        service().tagSave(new TagSaveParam("u1", "重要", "#F44336")).execute();
        service().tagSave(new TagSaveParam("u1", "待办", "#2196F3")).execute();
        String first = mail.tags.get("u1").get(0).id, second = mail.tags.get("u1").get(1).id;
        MailTagActivity screen = tags();
        click(row(screen, R.id.rvTag, 0));
        assertEquals(View.VISIBLE, ticked(screen, 0).getVisibility());
        done(screen);
        assertEquals(ids(first), entry("u1", INBOX, 0).tagIds);
        assertTrue(screen.isFinishing());

        comeBackTo(details);
        screen = tags();
        // The reopened screen ticks the tag already saved on the mail, and a second tick appends
        // the other tag after it.
        assertEquals(View.VISIBLE, ticked(screen, 0).getVisibility());
        click(row(screen, R.id.rvTag, 1));
        done(screen);
        assertEquals(ids(first, second), entry("u1", INBOX, 0).tagIds);

        screen = tags();
        click(screen, R.id.tvEditTag);
        click(row(screen, R.id.rvTag, 0).findViewById(R.id.ivDelTag));
        clickInDialog("确定");
        assertEquals(1, mail.tags.get("u1").size());
        // Deleting a tag also drops its id from the mail's tagIds.
        assertEquals(ids(second), entry("u1", INBOX, 0).tagIds);
    }
}
