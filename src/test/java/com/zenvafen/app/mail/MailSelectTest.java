/*
 * Robolectric tests of the mailbox's select mode and of MoveToActivity run as u1. openWith() has
 * u2 send one mail per subject and opens the mailbox in `a`, and longPress() enters select mode on
 * a row. Each test then taps an action and checks MailApi entries, flags and folders. Menu rows
 * are addressed by position: as the moves below show, the mailbox's rvMailFile has 0 inbox, 1
 * drafts, 2 follow, 4 trash and 5 spam, and MoveToActivity's has 0 inbox, 1 trash and 2 spam.
 */
package com.zenvafen.app.mail;

import android.view.View;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.mail.MailActivity;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.app.activity.mail.MoveToActivity;
import com.zenvafen.app.network.oaserver.mail.FolderSaveParam;
import com.zenvafen.app.network.oaserver.mail.MessageMoveParam;
import com.zenvafen.app.network.oaserver.mail.TagSaveParam;
import com.zenvafen.stub.server.MailApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.zenvafen.stub.server.MailApi.INBOX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Select mode of the mailbox, entered by a long press on a mail, and the move screen it opens. */
public class MailSelectTest extends MailTestBase {
    private MailActivity a;

    private void openWith(String... subjects) {
        // Mails are listed newest first, so the last subject sent is row 0.
        for (String s : subjects) send("u2", s, "u1");
        a = mailbox();
    }

    private void longPress(int position) {
        row(a, R.id.rvMail, position).performLongClick();
        idle();
    }

    @Test
    public void longPressSelectsAndSelectAllNoneAndCancelWork() {
        openWith("一", "二", "三");
        longPress(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.selectTopLayout).getVisibility());
        assertEquals("已选择1封邮件", text(a, R.id.tvSelectedCount));
        click(a, R.id.selectedAllLayout);
        // Select all covers all three mails and flips its label, and a second tap clears the
        // selection to zero.
        assertEquals("已选择3封邮件", text(a, R.id.tvSelectedCount));
        assertEquals("取消全选", text(a, R.id.tvSelectedAll));
        click(a, R.id.selectedAllLayout);
        assertEquals("已选择0封邮件", text(a, R.id.tvSelectedCount));
        click(a, R.id.readLayout);
        // Marking read with nothing selected only shows a toast, and the flag stays 0.
        assertEquals("请选择邮件", ShadowToast.getTextOfLatestToast());
        assertEquals("0", entry("u1", INBOX, 0).flagReaded);
        click(a, R.id.tvCancel);
        assertEquals(View.VISIBLE, a.findViewById(R.id.normalTopLayout).getVisibility());
        // Cancel restores the normal top bar and hides each row's checkbox.
        assertEquals(View.GONE, row(a, R.id.rvMail, 0).findViewById(R.id.cbSelected).getVisibility());
    }

    @Test
    public void readButtonMarksReadThenUnread() {
        openWith("一");
        longPress(0);
        // The read button's label follows the selected mail's state, so the same button marks the
        // mail read and then unread.
        assertEquals("标为已读", text(a, R.id.tvRead));
        click(a, R.id.readLayout);
        assertEquals("1", entry("u1", INBOX, 0).flagReaded);
        longPress(0);
        assertEquals("标为未读", text(a, R.id.tvRead));
        click(a, R.id.readLayout);
        assertEquals("0", entry("u1", INBOX, 0).flagReaded);
    }

    @Test
    public void followButtonFollowsThenUnfollows() {
        openWith("一");
        longPress(0);
        click(a, R.id.followLayout);
        assertEquals("1", entry("u1", INBOX, 0).flagFavorite);
        assertEquals("★ 已关注", text(row(a, R.id.rvMail, 0), R.id.tvFlags));
        longPress(0);
        assertEquals("取消关注", text(a, R.id.tvFollow));
        click(a, R.id.followLayout);
        assertEquals("0", entry("u1", INBOX, 0).flagFavorite);
    }

    @Test
    public void moveOpensMoveToWhichMovesIntoAFolder() throws IOException {
        // The folder exists before the mailbox opens, so MoveToActivity lists it at row 0.
        service().folderSave(new FolderSaveParam("u1", "项目资料")).execute();
        openWith("一", "二");
        // Row 1 is the older mail, 一.
        longPress(1);
        click(a, R.id.moveLayout);
        MoveToActivity moveTo = next(MoveToActivity.class);
        click(row(moveTo, R.id.rvMineFile, 0).findViewById(R.id.bgLayout));
        MailApi.Entry moved = entry("u1", MailApi.FOLDER, 0);
        assertEquals("一", mail.message(moved).subject);
        // The moved entry points at the created folder.
        assertEquals(mail.folders.get("u1").get(0).id, moved.folderId);
        assertTrue(moveTo.isFinishing());
    }

    @Test
    public void deleteMovesToTrashAndTrashDeletesForeverAfterConfirming() throws IOException {
        service().tagSave(new TagSaveParam("u1", "重要", "#F44336")).execute();
        openWith("一");
        longPress(0);
        click(a, R.id.trashLayout);
        assertEquals("一", subject("u1", MailApi.TRASH));
        // Row 4 opens the trash, where delete asks before it removes the mail for good.
        click(row(a, R.id.rvMailFile, 4));
        longPress(0);
        click(a, R.id.trashLayout);
        clickInDialog("确定");
        assertTrue(mail.box("u1", MailApi.TRASH).isEmpty());
        assertEquals(0, count(a, R.id.rvMail));
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataLayout).getVisibility());
        // "My follow" opened from the trash still only moves to the trash.
        send("u2", "二", "u1");
        synchronized (server) {
            entry("u1", INBOX, 0).flagFavorite = "1";
        }
        click(row(a, R.id.rvMailFile, 2));
        longPress(0);
        click(a, R.id.trashLayout);
        assertEquals("二", subject("u1", MailApi.TRASH));
        // So does a tag opened from the trash.
        click(row(a, R.id.rvMailFile, 4));
        send("u2", "三", "u1");
        synchronized (server) {
            entry("u1", INBOX, 0).tagIds.add(mail.tags.get("u1").get(0).id);
        }
        click(row(a, R.id.rvTag, 0).findViewById(R.id.bgLayout));
        // The mailbox reloads a moment after a menu tap, so the delayed work is run first.
        later(1000);
        longPress(0);
        click(a, R.id.trashLayout);
        // The trash now holds two mails, so the match does not rely on their order.
        assertTrue(mail.box("u1", MailApi.TRASH).stream().anyMatch(e -> "三".equals(mail.message(e).subject)));
    }

    @Test
    public void afterDraftsTagAndFollowViewsOpenDetailsAndSelect() throws IOException {
        service().tagSave(new TagSaveParam("u1", "重要", "#F44336")).execute();
        openWith("一");
        synchronized (server) {
            // Tagged and followed, the mail shows in both the tag view and the follow view.
            entry("u1", INBOX, 0).tagIds.add(mail.tags.get("u1").get(0).id);
            entry("u1", INBOX, 0).flagFavorite = "1";
        }
        // Round 0 uses the tag view and round 1 the follow view, each entered from drafts.
        for (int view = 0; view < 2; view++) {
            click(row(a, R.id.rvMailFile, 1)); // 草稿箱 first
            if (view == 0) {
                click(row(a, R.id.rvTag, 0).findViewById(R.id.bgLayout));
                later(1000);
            } else {
                click(row(a, R.id.rvMailFile, 2)); // 我的关注
            }
            click(row(a, R.id.rvMail, 0));
            // started() takes the Intent that the row tap launched, so details opened from this
            // view.
            started(MailDetailsActivity.class);
            longPress(0);
            assertEquals(View.VISIBLE, a.findViewById(R.id.selectTopLayout).getVisibility());
            click(a, R.id.tvCancel);
        }
    }

    /** MoveToActivity as the mailbox opens it: a folder, its first mail selected, "move". */
    private MoveToActivity moveFirstMailOf(MailActivity a, int folder) {
        click(row(a, R.id.rvMailFile, folder));
        // Unlike longPress(), this helper does not idle, and the move tap follows at once.
        row(a, R.id.rvMail, 0).performLongClick();
        click(a, R.id.moveLayout);
        return next(MoveToActivity.class);
    }

    @Test
    public void movesToSpamTrashInboxAndAFolder() throws IOException {
        send("u2", "通知", "u1");
        service().folderSave(new FolderSaveParam("u1", "项目资料")).execute();
        MailActivity a = mailbox();
        String[] types = {MailApi.SPAM, MailApi.TRASH, INBOX};
        // Trace: inbox row 0 goes to spam (target 2), spam row 5 to trash (target 1), and trash
        // row 4 back to inbox (target 0). Each step finds the single mail in the box it was sent
        // to.
        int[] from = {0, 5, 4}, target = {2, 1, 0};
        for (int i = 0; i < types.length; i++) {
            MoveToActivity moveTo = moveFirstMailOf(a, from[i]);
            click(row(moveTo, R.id.rvMailFile, target[i]));
            assertEquals(1, mail.box("u1", types[i]).size());
            assertTrue(moveTo.isFinishing());
        }
        click(row(moveFirstMailOf(a, 0), R.id.rvMineFile, 0).findViewById(R.id.bgLayout));
        assertEquals(mail.folders.get("u1").get(0).id, entry("u1", MailApi.FOLDER, 0).folderId);
    }

    @Test
    public void editTappedBeforeTheFoldersArriveShowsTheirDeleteButtons() throws IOException {
        service().folderSave(new FolderSaveParam("u1", "项目资料")).execute();
        openWith("通知");
        longPress(0);
        click(a, R.id.moveLayout);
        MoveToActivity moveTo;
        synchronized (server) { // the server answers once the tap is done
            // The activity is built here instead of through next() so that the lock is held across
            // setup and the edit tap.
            moveTo = Robolectric.buildActivity(MoveToActivity.class, started(MoveToActivity.class)).setup().get();
            moveTo.findViewById(R.id.tvEditAndFinish).performClick();
        }
        // Idling after the lock is released delivers the folders once edit mode is already on.
        idle();
        assertEquals(View.VISIBLE, row(moveTo, R.id.rvMineFile, 0).findViewById(R.id.ivDelFolder).getVisibility());
    }

    @Test
    public void foldersAreAddedRenamedAndDeleted() throws IOException {
        send("u2", "通知", "u1");
        MoveToActivity moveTo = moveFirstMailOf(mailbox(), 0);
        click(moveTo, R.id.addFolderLayout);
        input().setText("项目资料");
        clickInDialog("确定");
        // A folder added through the input dialog shows at row 0.
        assertEquals("项目资料", text(row(moveTo, R.id.rvMineFile, 0), R.id.tvMenuTitle));

        click(moveTo, R.id.tvEditAndFinish);
        // In edit mode, tapping a folder renames it instead of moving the mail, and edit mode
        // stays on.
        click(row(moveTo, R.id.rvMineFile, 0).findViewById(R.id.bgLayout));
        input().setText("归档");
        clickInDialog("确定");
        assertEquals("归档", text(row(moveTo, R.id.rvMineFile, 0), R.id.tvMenuTitle));
        assertEquals(View.VISIBLE, row(moveTo, R.id.rvMineFile, 0).findViewById(R.id.ivDelFolder).getVisibility());

        String folderId = mail.folders.get("u1").get(0).id;
        // The mail is put in the folder first, so deleting the folder has a mail to deal with.
        service().messageMove(new MessageMoveParam("u1", ids(entry("u1", INBOX, 0).mailboxId), "0", folderId)).execute();
        click(row(moveTo, R.id.rvMineFile, 0).findViewById(R.id.ivDelFolder));
        clickInDialog("确定");
        assertEquals(0, count(moveTo, R.id.rvMineFile));
        assertTrue(mail.folders.get("u1").isEmpty());
        // After the folder is deleted, the mail that was in it is found in u1's inbox again.
        assertEquals("通知", subject("u1", INBOX));
    }
}
