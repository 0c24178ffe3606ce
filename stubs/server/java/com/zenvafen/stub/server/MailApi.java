// Part of the stand-in for the company and OA servers (which can't be had): the mail endpoints
// (POST mail/services/mail/...) on per-user mailboxes: inbox, drafts, sent, trash, spam and the
// user's own folders, read and follow flags, tags and the blacklist.
package com.zenvafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.zenvafen.stub.server.StubServer.map;

public class MailApi implements Api {

    /** Mailbox types: "1" inbox, "2" drafts, "3" sent, "4" trash, "5" spam, "0" a folder of the user's. */
    public static final String INBOX = "1", DRAFT = "2", SENT = "3", TRASH = "4", SPAM = "5", FOLDER = "0";
    private static final String M = "mail/services/mail/";

    public static class Message {
        public String messageId, fromUserId, fromUserName, subject, content;
        public long sendTime;
        public List<String> recipients = new ArrayList<>(), files = new ArrayList<>();
    }

    /** One user's copy of a message. */
    public static class Entry {
        public String mailboxId, userId, messageId, type, folderId, flagReaded, flagFavorite = "0";
        public List<String> tagIds = new ArrayList<>();
        long seq;
    }

    public static class Folder {
        public String id, name;
    }

    public static class Tag {
        public String id, name, color;
    }

    public final Map<String, Message> messages = new LinkedHashMap<>();
    /** By mailboxId. */
    public final Map<String, Entry> entries = new LinkedHashMap<>();
    /** By userId. */
    public final Map<String, List<Folder>> folders = new LinkedHashMap<>();
    public final Map<String, List<Tag>> tags = new LinkedHashMap<>();
    /** By userId: the senders that user blocks. */
    public final Map<String, Set<String>> blacklist = new LinkedHashMap<>();
    private StubServer server;
    private long seq;

    @Override
    public void register(StubServer s) {
        server = s;
        route("mailbox/list", (u, p) -> page(u, p, e -> ofBox(e, p)));
        route("emailbox/sort", (u, p) -> page(u, p, e -> ofBox(e, p) && hasStatus(e, str(p, "status"))));
        route("message/favorite/list", (u, p) -> page(u, p, e -> (INBOX.equals(e.type) || SENT.equals(e.type)) && "1".equals(e.flagFavorite)));
        route("message/tag/list", (u, p) -> page(u, p, e -> e.tagIds.contains(str(p, "tagId"))));
        route("mailBox/search", (u, p) -> page(u, p, e -> matches(messages.get(e.messageId), str(p, "keyword"))));
        route("personal", (u, p) -> map("folder", folders(u), "tag", tags(u)));
        route("message/read/all", (u, p) -> {
            for (Entry e : entriesOf(u)) e.flagReaded = "1";
            return null;
        });
        route("message/read", (u, p) -> {
            for (Entry e : owned(u, p)) e.flagReaded = str(p, "flagReaded");
            return null;
        });
        route("message/favorite", (u, p) -> {
            for (Entry e : owned(u, p)) e.flagFavorite = str(p, "flagFavorite");
            return null;
        });
        route("message/move", (u, p) -> {
            String type = str(p, "type");
            // The folder id counts only for a move into one of the user's folders.
            String folderId = FOLDER.equals(type) ? folder(u, str(p, "folderId")).id : null;
            if (!Arrays.asList(INBOX, DRAFT, SENT, TRASH, SPAM, FOLDER).contains(type)) throw bad("未知的文件夹类型");
            for (Entry e : owned(u, p)) {
                e.type = type;
                e.folderId = folderId;
            }
            return null;
        });
        route("message/remove", (u, p) -> {
            for (Entry e : owned(u, p)) entries.remove(e.mailboxId);
            return null;
        });
        route("message", (u, p) -> details(entry(u, str(p, "mailboxId"))));
        route("message/save", (u, p) -> save(u, p));
        route("message/back", (u, p) -> {
            Message m = sentBy(u, str(p, "messageId"));
            int recalled = 0;
            for (Entry e : new ArrayList<>(entries.values())) {
                if (e.messageId.equals(m.messageId) && !e.userId.equals(u.userId) && "0".equals(e.flagReaded)) {
                    entries.remove(e.mailboxId);
                    recalled++;
                }
            }
            return map("recalled", recalled);
        });
        route("message/recipient", (u, p) -> {
            Message m = sentBy(u, str(p, "messageId"));
            List<Object> list = new ArrayList<>();
            for (String id : m.recipients) {
                String read = "0";
                for (Entry e : entries.values()) if (e.messageId.equals(m.messageId) && e.userId.equals(id) && "1".equals(e.flagReaded)) read = "1";
                list.add(map("userId", id, "name", name(id), "flagReaded", read));
            }
            return map("recipients", list);
        });
        route("message/tag/save", (u, p) -> tagMail(u, p, false));
        route("message/tag/change", (u, p) -> tagMail(u, p, true));
        route("folder", (u, p) -> folders(u));
        route("folder/save", (u, p) -> {
            Folder f = new Folder();
            f.id = server.db.nextId();
            f.name = required(p, "name", "请输入文件夹名称");
            folders(u).add(f);
            return f;
        });
        route("folder/update", (u, p) -> {
            Folder f = folder(u, str(p, "folderId"));
            f.name = required(p, "name", "请输入文件夹名称");
            return f;
        });
        route("folder/remove", (u, p) -> {
            Folder f = folder(u, str(p, "folderId"));
            folders(u).remove(f);
            for (Entry e : entriesOf(u)) {
                if (f.id.equals(e.folderId)) {
                    e.type = INBOX;
                    e.folderId = null;
                }
            }
            return null;
        });
        route("tag", (u, p) -> tags(u));
        route("tag/save", (u, p) -> {
            Tag t = new Tag();
            t.id = server.db.nextId();
            t.name = required(p, "name", "请输入标签名称");
            t.color = required(p, "color", "请选择标签颜色");
            tags(u).add(t);
            return t;
        });
        route("tag/update", (u, p) -> {
            Tag t = tag(u, str(p, "tagId"));
            t.name = required(p, "name", "请输入标签名称");
            t.color = required(p, "color", "请选择标签颜色");
            return t;
        });
        route("tag/remove", (u, p) -> {
            Tag t = tag(u, str(p, "tagId"));
            tags(u).remove(t);
            for (Entry e : entriesOf(u)) e.tagIds.remove(t.id);
            return null;
        });
        route("blacklist", (u, p) -> {
            List<Object> list = new ArrayList<>();
            for (String id : blocked(u.userId)) list.add(map("userId", id, "name", name(id)));
            return slice(list, p);
        });
        route("blacklist/save", (u, p) -> {
            for (String id : strs(p, "userIds")) {
                if (server.db.user(id) == null || id.equals(u.userId)) throw bad("不能屏蔽该用户");
                blocked(u.userId).add(id);
            }
            return null;
        });
        route("blacklist/remove", (u, p) -> {
            blocked(u.userId).removeAll(strs(p, "userIds"));
            return null;
        });
        seed();
    }

    /** A few mails between the seeded users, and a folder and a tag of zhangsan's. */
    private void seed() {
        send("u2", "期末考试安排", "<p>各位老师：期末考试将于下周一开始，请做好监考准备。</p>", Arrays.asList("u1", "u3"), new ArrayList<>());
        send("u3", "教研室会议纪要", "<p>本周教研室会议纪要见正文，请查阅。</p>", Arrays.asList("u1"), new ArrayList<>());
        send("u1", "课程调整的通知", "<p>下学期课程安排有调整，请留意。</p>", Arrays.asList("u2"), new ArrayList<>());
        Folder f = new Folder();
        f.id = server.db.nextId();
        f.name = "项目资料";
        folders.computeIfAbsent("u1", k -> new ArrayList<>()).add(f);
        Tag t = new Tag();
        t.id = server.db.nextId();
        t.name = "重要";
        t.color = "#F44336";
        tags.computeIfAbsent("u1", k -> new ArrayList<>()).add(t);
    }

    /** Sends a mail as the given user: the sender's sent box and each recipient's inbox. */
    public Message send(String fromUserId, String subject, String content, List<String> to, List<String> files) {
        Message m = new Message();
        m.messageId = server.db.nextId();
        messages.put(m.messageId, m);
        fill(m, fromUserId, subject, content, to, files);
        deliver(m);
        return m;
    }

    /** The entries of a user in one mailbox type, newest first. */
    public List<Entry> box(String userId, String type) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : sorted()) if (e.userId.equals(userId) && e.type.equals(type)) list.add(e);
        return list;
    }

    public Message message(Entry e) {
        return messages.get(e.messageId);
    }

    /** Drops all mail state, for a fresh start. */
    public void clear() {
        messages.clear();
        entries.clear();
        folders.clear();
        tags.clear();
        blacklist.clear();
    }

    /** Back to the state the server starts with. */
    public void reset() {
        clear();
        seed();
    }

    private interface MailRoute {
        Object handle(Db.User user, JsonObject param);
    }

    private void route(String path, MailRoute route) {
        server.route("POST", M + path, req -> map("code", 0, "msg", "ok",
                "data", route.handle(req.user(), req.jsonTree().getAsJsonObject())));
    }

    private Object save(Db.User u, JsonObject p) {
        List<String> to = strs(p, "recipient");
        for (String id : to) if (server.db.user(id) == null) throw bad("收件人不存在");
        String messageId = str(p, "messageId");
        Entry draft = null;
        for (Entry e : entriesOf(u)) if (DRAFT.equals(e.type) && e.messageId.equals(messageId)) draft = e;
        // Only the user's own draft is updated; any other id (a forwarded mail's) makes a new one.
        Message m = draft != null ? messages.get(messageId) : new Message();
        if (draft == null) {
            m.messageId = server.db.nextId();
            messages.put(m.messageId, m);
        }
        fill(m, u.userId, str(p, "subject"), str(p, "content"), to, strs(p, "files"));
        if ("1".equals(str(p, "flag"))) {
            if (to.isEmpty()) throw bad("请添加收件人！");
            if (draft != null) entries.remove(draft.mailboxId);
            deliver(m);
        } else if (draft == null) {
            add(u.userId, m, DRAFT, "1");
        }
        return map("messageId", m.messageId);
    }

    private void fill(Message m, String fromUserId, String subject, String content, List<String> to, List<String> files) {
        m.fromUserId = fromUserId;
        m.fromUserName = name(fromUserId);
        m.subject = subject;
        m.content = content;
        m.recipients = new ArrayList<>(to);
        m.files = new ArrayList<>(files);
        m.sendTime = System.currentTimeMillis();
    }

    private void deliver(Message m) {
        add(m.fromUserId, m, SENT, "1");
        for (String id : new LinkedHashSet<>(m.recipients)) {
            if (!blocked(id).contains(m.fromUserId)) add(id, m, INBOX, "0");
        }
    }

    private Entry add(String userId, Message m, String type, String read) {
        Entry e = new Entry();
        e.mailboxId = server.db.nextId();
        e.userId = userId;
        e.messageId = m.messageId;
        e.type = type;
        e.flagReaded = read;
        e.seq = ++seq;
        entries.put(e.mailboxId, e);
        return e;
    }

    private Object details(Entry e) {
        Message m = messages.get(e.messageId);
        List<Object> files = new ArrayList<>();
        for (String id : m.files) files.add(map("id", id, "fileId", id, "name", fileName(id)));
        List<Object> recipients = new ArrayList<>();
        for (String id : m.recipients) recipients.add(map("userId", id, "name", name(id)));
        return map("mailboxId", e.mailboxId, "messageId", m.messageId, "flagReaded", e.flagReaded,
                "flagFavorite", e.flagFavorite, "tagIds", e.tagIds,
                "message", map("subject", m.subject, "content", m.content, "fromUserId", m.fromUserId,
                        "fromUserName", m.fromUserName, "sendTime", m.sendTime, "files", files),
                "recipients", recipients);
    }

    private Object tagMail(Db.User u, JsonObject p, boolean replace) {
        List<String> tagIds = strs(p, "tagIds");
        for (String id : tagIds) tag(u, id);
        for (Entry e : owned(u, p)) {
            if (replace) e.tagIds.clear();
            for (String id : tagIds) if (!e.tagIds.contains(id)) e.tagIds.add(id);
        }
        return null;
    }

    /** The user's entries that pass the filter as list rows, newest first, one page of the request. */
    private List<Object> page(Db.User u, JsonObject p, Predicate<Entry> filter) {
        List<Object> rows = new ArrayList<>();
        for (Entry e : sorted()) {
            if (!e.userId.equals(u.userId) || !filter.test(e)) continue;
            Message m = messages.get(e.messageId);
            rows.add(map("mailboxId", e.mailboxId, "messageId", m.messageId, "subject", m.subject,
                    "fromUserName", m.fromUserName, "sendTime", m.sendTime, "flagReaded", e.flagReaded,
                    "flagFavorite", e.flagFavorite));
        }
        return slice(rows, p);
    }

    private static List<Object> slice(List<Object> rows, JsonObject p) {
        int size = p.has("size") ? p.get("size").getAsInt() : 10;
        int from = (p.has("page") ? p.get("page").getAsInt() : 0) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private List<Entry> sorted() {
        List<Entry> list = new ArrayList<>(entries.values());
        list.sort(Comparator.comparingLong((Entry e) -> messages.get(e.messageId).sendTime).thenComparingLong(e -> e.seq).reversed());
        return list;
    }

    private static boolean ofBox(Entry e, JsonObject p) {
        String type = str(p, "type");
        return e.type.equals(type) && (!FOLDER.equals(type) || e.folderId != null && e.folderId.equals(str(p, "folderId")));
    }

    private boolean hasStatus(Entry e, String status) {
        switch (String.valueOf(status)) {
            case "0": return "0".equals(e.flagReaded);
            case "1": return "1".equals(e.flagFavorite);
            case "2": return !messages.get(e.messageId).files.isEmpty();
            default: return true;
        }
    }

    private static boolean matches(Message m, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return false;
        String k = keyword.trim();
        return contains(m.subject, k) || contains(m.fromUserName, k) || contains(m.content == null ? null : m.content.replaceAll("<[^>]*>", ""), k);
    }

    private static boolean contains(String s, String k) {
        return s != null && s.contains(k);
    }

    private List<Entry> entriesOf(Db.User u) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries.values()) if (e.userId.equals(u.userId)) list.add(e);
        return list;
    }

    private List<Entry> owned(Db.User u, JsonObject p) {
        List<Entry> list = new ArrayList<>();
        for (String id : strs(p, "mailboxIds")) list.add(entry(u, id));
        return list;
    }

    private Entry entry(Db.User u, String mailboxId) {
        Entry e = mailboxId == null ? null : entries.get(mailboxId);
        if (e == null || !e.userId.equals(u.userId)) throw new HttpError(404, map("code", 1, "msg", "邮件不存在"));
        return e;
    }

    private Message sentBy(Db.User u, String messageId) {
        Message m = messageId == null ? null : messages.get(messageId);
        if (m == null || !u.userId.equals(m.fromUserId)) throw new HttpError(404, map("code", 1, "msg", "邮件不存在"));
        return m;
    }

    private List<Folder> folders(Db.User u) {
        return folders.computeIfAbsent(u.userId, k -> new ArrayList<>());
    }

    private Folder folder(Db.User u, String id) {
        for (Folder f : folders(u)) if (f.id.equals(id)) return f;
        throw new HttpError(404, map("code", 1, "msg", "文件夹不存在"));
    }

    private List<Tag> tags(Db.User u) {
        return tags.computeIfAbsent(u.userId, k -> new ArrayList<>());
    }

    private Tag tag(Db.User u, String id) {
        for (Tag t : tags(u)) if (t.id.equals(id)) return t;
        throw new HttpError(404, map("code", 1, "msg", "标签不存在"));
    }

    private Set<String> blocked(String userId) {
        return blacklist.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private String name(String userId) {
        Db.User u = server.db.user(userId);
        return u == null ? userId : u.realname;
    }

    /** The attachment's name as the file center holds it. */
    private String fileName(String fileId) {
        FilesApi files = server.api(FilesApi.class);
        FilesApi.StoredFile file = files == null ? null : files.files.get(fileId);
        return file == null ? fileId : file.name;
    }

    private static HttpError bad(String msg) {
        return new HttpError(400, map("code", 1, "msg", msg));
    }

    private static String required(JsonObject p, String key, String msg) {
        String s = str(p, key);
        if (s == null || s.trim().isEmpty()) throw bad(msg);
        return s.trim();
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strs(JsonObject p, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = p.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : (JsonArray) e) if (!x.isJsonNull()) list.add(x.getAsString());
        return list;
    }
}
