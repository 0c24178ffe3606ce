/*
 * Drives MailActivity and the screens it opens against a stub mail server, then checks what the
 * lists, side menu, quick filter and title bar show. Each test seeds mail first, through send or
 * the mail service. It then edits the stored entries directly inside synchronized(server), and
 * only after that builds the mailbox. Rows are read by position, and the assertions rely on the
 * list holding the newest mail first. The same index order applies to entry("u1", INBOX, n), where
 * n = 0 is the most recent mail.
 */
package com.zenvafen.app.mail;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.andview.refreshview.XRefreshView;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.mail.BlackListActivity;
import com.zenvafen.app.activity.mail.MailActivity;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.app.activity.mail.MailEditActivity;
import com.zenvafen.app.activity.mail.MailSearchActivity;
import com.zenvafen.app.network.oaserver.mail.BlackListRemoveOrSaveParam;
import com.zenvafen.app.network.oaserver.mail.FolderSaveParam;
import com.zenvafen.app.network.oaserver.mail.MessageSaveParam;
import com.zenvafen.app.network.oaserver.mail.TagSaveParam;
import com.zenvafen.stub.server.MailApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import static com.zenvafen.stub.server.MailApi.INBOX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MailboxTest extends MailTestBase {

    /**
     * Reads the subject text of one rvMail row; position 0 is the newest mail in the current list.
     */
    private static String subject(MailActivity a, int position) {
        return text(row(a, R.id.rvMail, position), R.id.tvSubject);
    }

    /** The mailbox's own title (side-menu rows have views of the same id). */
    private static String title(MailActivity a, int id) {
        return text(a.findViewById(R.id.normalTopLayout), id);
    }

    private static XRefreshView refresh(MailActivity a) {
        return a.findViewById(R.id.refreshView);
    }

    /**
     * One mail exists when the mailbox opens. The second is sent afterwards, so it can only appear
     * through the pull refresh, and it must come back on top.
     */
    @Test
    public void inboxOpensAndPullRefreshes() {
        send("u2", "期末考试安排", "u1");
        MailActivity a = mailbox();
        assertEquals("期末考试安排", subject(a, 0));
        assertEquals(View.VISIBLE, row(a, R.id.rvMail, 0).findViewById(R.id.vUnread).getVisibility());
        send("u3", "会议纪要", "u1");
        refresh(a).startRefresh();
        // The refreshed page arrives asynchronously, so the count and footer text are checked only
        // after the wait.
        later(1000);
        assertEquals(2, count(a, R.id.rvMail));
        assertEquals("会议纪要", subject(a, 0));
        assertEquals("更新时间", text(a, R.id.tvFreshFinish));
    }

    @Test
    public void pullUpLoadsTheNextPage() {
        // Twelve mails named 通知0 to 通知11 are sent in that order.
        for (int i = 0; i < 12; i++) send("u2", "通知" + i, "u1");
        MailActivity a = mailbox();
        // The first page stops at 10 rows, so the two oldest mails are missing until a load-more
        // call.
        assertEquals(10, count(a, R.id.rvMail));
        refresh(a).startLoadMore();
        later(300);
        assertEquals(12, count(a, R.id.rvMail));
        // The load-more page is appended after the first one, so the oldest mail, 通知0, ends up as
        // the last of the 12 rows, at index 11.
        assertEquals("通知0", subject(a, 11));
    }

    @Test
    public void sideMenuOpensEachSystemFolder() throws IOException {
        // The inbox is built oldest first: 收到的信, 关注的信, 广告, 旧信. Indexed from the newest, that gives
        // 0 = 旧信, 1 = 广告, 2 = 关注的信, 3 = 收到的信.
        for (String s : new String[]{"收到的信", "关注的信", "广告", "旧信"}) send("u2", s, "u1");
        send("u1", "发出的信", "u3");
        // A draft is saved for u1, and it should be the only entry in the draft folder.
        service().messageSave(new MessageSaveParam(null, "u1", "草稿", "", ids("u2"), ids(), "0")).execute();
        synchronized (server) {
            // Index 0 goes to trash and index 1 to spam, which leaves 关注的信 (now followed) and 收到的信
            // in the inbox. The inbox therefore shows 2 rows, with 关注的信 on top.
            entry("u1", INBOX, 2).flagFavorite = "1";
            entry("u1", INBOX, 1).type = MailApi.SPAM;
            entry("u1", INBOX, 0).type = MailApi.TRASH;
        }
        MailActivity a = mailbox();
        // Each pair holds the folder title and the expected top subject, in the side menu's row
        // order 0 to 5.
        String[][] folders = {{"收件箱", "关注的信"}, {"草稿箱", "草稿"}, {"我的关注", "关注的信"}, {"已发送", "发出的信"}, {"垃圾箱", "旧信"}, {"广告箱", "广告"}};
        for (int i = 0; i < folders.length; i++) {
            click(row(a, R.id.rvMailFile, i));
            // The draft and followed folders (rows 1 and 2) put their name in tvFollowTitle, while
            // the other folders use tvTitle.
            assertEquals(folders[i][0], title(a, i == 1 || i == 2 ? R.id.tvFollowTitle : R.id.tvTitle));
            // Only the inbox is expected to hold two mails; each of the other five seeded folders
            // holds one.
            assertEquals(i == 0 ? 2 : 1, count(a, R.id.rvMail));
            assertEquals(folders[i][1], subject(a, 0));
        }
    }

    @Test
    public void aSystemFolderOpensBeforeTheSideMenuListsArrive() {
        MailActivity a;
        synchronized (server) { // the server answers once the tap is done
            // The activity is built and row 4, the trash row, is tapped while the server is held.
            // The folder is therefore chosen before any side-menu list has been loaded.
            a = Robolectric.buildActivity(MailActivity.class, new Intent(app, MailActivity.class)).setup().get();
            row(a, R.id.rvMailFile, 4).performClick();
        }
        idle();
        // Once the held answers are processed, they must not overwrite the folder that was tapped.
        assertEquals("垃圾箱", title(a, R.id.tvTitle));
    }

    @Test
    public void personalFolderShowsItsMailAndAnEmptyOneShowsNone() throws IOException {
        send("u2", "项目进展", "u1");
        // Personal folders appear in rvMineFile in the order they are saved, so row 0 is 项目资料 and
        // row 1 is 空文件夹.
        service().folderSave(new FolderSaveParam("u1", "项目资料")).execute();
        service().folderSave(new FolderSaveParam("u1", "空文件夹")).execute();
        synchronized (server) {
            // Moving the only mail into the first folder needs both the folderId and the FOLDER
            // type.
            entry("u1", INBOX, 0).folderId = mail.folders.get("u1").get(0).id;
            entry("u1", INBOX, 0).type = MailApi.FOLDER;
        }
        MailActivity a = mailbox();
        // The tap goes to the row's bgLayout child, not to the row view itself.
        click(row(a, R.id.rvMineFile, 0).findViewById(R.id.bgLayout));
        later(1000);
        assertEquals("项目资料", title(a, R.id.tvTitle));
        assertEquals("项目进展", subject(a, 0));
        click(row(a, R.id.rvMineFile, 1).findViewById(R.id.bgLayout));
        later(1000);
        // The empty folder shows no rows, and the no-data layout must become visible rather than
        // the previous folder's mail being kept.
        assertEquals(0, count(a, R.id.rvMail));
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void tagShowsItsMailFromTheFirstPage() throws IOException {
        for (int i = 0; i < 12; i++) send("u2", "通知" + i, "u1");
        service().tagSave(new TagSaveParam("u1", "重要", "#F44336")).execute();
        synchronized (server) {
            // With 通知0 to 通知11 indexed from the newest, index 5 is 通知6, and it becomes the only
            // mail carrying the tag.
            entry("u1", INBOX, 5).tagIds.add(mail.tags.get("u1").get(0).id);
        }
        MailActivity a = mailbox();
        // Loading a second page first checks that the tag list starts again from page one instead
        // of appending to the inbox pages.
        refresh(a).startLoadMore();
        later(300);
        click(row(a, R.id.rvTag, 0).findViewById(R.id.bgLayout));
        later(1000);
        assertEquals("重要", title(a, R.id.tvFollowTitle));
        assertEquals(1, count(a, R.id.rvMail));
        assertEquals("通知6", subject(a, 0));
    }

    @Test
    public void quickFilterShowsUnreadFollowedAndWithAttachment() throws IOException {
        synchronized (server) {
            // Sent directly on the stub with an attachment id, so that only this mail has an
            // attachment.
            mail.send("u2", "带附件", "<p>见附件</p>", ids("u1"), ids("f1"));
        }
        send("u2", "已读的信", "u1");
        send("u2", "关注的信", "u1");
        synchronized (server) {
            // After the two later sends, index 0 is 关注的信 and index 1 is 已读的信. Only 带附件 stays
            // unread, only 关注的信 is followed, and only 带附件 has an attachment.
            entry("u1", INBOX, 0).flagFavorite = "1";
            entry("u1", INBOX, 0).flagReaded = entry("u1", INBOX, 1).flagReaded = "1";
        }
        MailActivity a = mailbox();
        String[][] filters = {{"收件箱·未读", "带附件"}, {"收件箱·我的关注", "关注的信"}, {"收件箱·带附件", "带附件"}};
        for (int i = 0; i < filters.length; i++) {
            click(a, R.id.screenLayout);
            // Popup rows are taken from index 1, so row 0 is never chosen here. Each choice sets
            // the title to the folder and filter joined by a dot.
            click(row(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rvScreen), i + 1));
            assertEquals(filters[i][0], title(a, R.id.tvTitle));
            assertEquals(1, count(a, R.id.rvMail));
            assertEquals(filters[i][1], subject(a, 0));
        }
        // A folder switch drops the filter: a later refresh lists the whole folder.
        click(row(a, R.id.rvMailFile, 0));
        refresh(a).startRefresh();
        later(1000);
        // All three inbox mails come back, which shows that no filter survived the folder switch.
        assertEquals(3, count(a, R.id.rvMail));
    }

    @Test
    public void markAllReadClearsEveryUnreadMark() {
        send("u2", "一", "u1");
        send("u3", "二", "u1");
        MailActivity a = mailbox();
        click(a, R.id.tvMarkAll);
        // Index 1 is the older mail, 一. The server now stores it as read, and its row hides the
        // unread dot with INVISIBLE.
        assertEquals("1", entry("u1", INBOX, 1).flagReaded);
        assertEquals(View.INVISIBLE, row(a, R.id.rvMail, 1).findViewById(R.id.vUnread).getVisibility());
    }

    @Test
    public void searchFindsMailAndOpensIt() {
        send("u2", "期末考试安排", "u1");
        send("u3", "会议纪要", "u1");
        MailActivity a = mailbox();
        click(a, R.id.searchLayout);
        MailSearchActivity search = next(MailSearchActivity.class);
        EditText et = search.findViewById(R.id.etSearch);
        // Only 期末考试安排 contains 考试, so the search must return exactly one row. The search runs on
        // the keyboard's search action, not on text changes.
        et.setText("考试");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, count(search, R.id.rvMail));
        click(row(search, R.id.rvMail, 0));
        next(MailDetailsActivity.class);
    }

    @Test
    public void aMailOpensItsDetailsAndADraftTheEditor() throws IOException {
        send("u2", "期末考试安排", "u1");
        service().messageSave(new MessageSaveParam(null, "u1", "未写完的信", "", ids("u2"), ids(), "0")).execute();
        MailActivity a = mailbox();
        click(row(a, R.id.rvMail, 0));
        MailDetailsActivity details = next(MailDetailsActivity.class);
        assertEquals("期末考试安排", text(details, R.id.tvSubject));
        // The expected body is the subject followed by 的正文, as carried by the mail seeded through
        // send. trim drops the surrounding whitespace of the rendered content.
        assertEquals("期末考试安排的正文", text(details, R.id.tvContent).trim());
        // Opening the details marks the mail as read on the server.
        assertEquals("1", entry("u1", INBOX, 0).flagReaded);

        // Side-menu row 1 is the draft folder. A draft opens the editor with its subject in
        // etTheme instead of opening the details screen.
        click(row(a, R.id.rvMailFile, 1));
        click(row(a, R.id.rvMail, 0));
        assertEquals("未写完的信", text(next(MailEditActivity.class), R.id.etTheme));
    }

    @Test
    public void blacklistListsAndRemovesSenders() throws IOException {
        // Adds u2 to u1's blacklist before the mailbox opens.
        service().blackListSave(new BlackListRemoveOrSaveParam("u1", ids("u2"))).execute();
        MailActivity a = mailbox();
        // Side-menu row 6 starts BlackListActivity rather than switching the mail list.
        click(row(a, R.id.rvMailFile, 6));
        BlackListActivity black = next(BlackListActivity.class);
        assertEquals("李四", text(row(black, R.id.rvBlackList, 0), R.id.tvBlackName));
        click(row(black, R.id.rvBlackList, 0).findViewById(R.id.tvBlackRemove));
        // Removal waits for the dialog's confirm button. Both the on-screen list and the server's
        // blacklist must be empty afterwards.
        clickInDialog("确定");
        assertEquals(0, count(black, R.id.rvBlackList));
        assertTrue(mail.blacklist.get("u1").isEmpty());
    }

    @Test
    public void blacklistRowLeavesTheCurrentView() {
        send("u2", "关注的信", "u1");
        send("u2", "别的信", "u1");
        synchronized (server) {
            // Index 1 is 关注的信, the older of the two mails, so the followed folder holds just that
            // one.
            entry("u1", INBOX, 1).flagFavorite = "1";
        }
        MailActivity a = mailbox();
        click(row(a, R.id.rvMailFile, 2));
        // Tapping the blacklist row opens another screen. The followed folder's title, its hidden
        // filter bar and its list content must all stay as they were.
        click(row(a, R.id.rvMailFile, 6));
        started(BlackListActivity.class);
        View top = a.findViewById(R.id.normalTopLayout);
        assertEquals("我的关注", title(a, R.id.tvFollowTitle));
        assertEquals(View.VISIBLE, top.findViewById(R.id.tvFollowTitle).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.screenLayout).getVisibility());
        refresh(a).startRefresh();
        later(1000);
        assertEquals(1, count(a, R.id.rvMail));
        assertEquals("关注的信", subject(a, 0));
    }
}
