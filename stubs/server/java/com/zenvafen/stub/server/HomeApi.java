// Part of the stand-in for the OA server (which can't be had): the home area's endpoints. The home
// page's common apps and its agenda (the focus groups; each group's items: the user's unread mails,
// from MailApi's inboxes, and the notices the user has not read; the search over them; the pages
// the items open), the mine tab's profile with the daily sign-in, and the avatar update.
package com.zenvafen.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.zenvafen.stub.server.StubServer.error;
import static com.zenvafen.stub.server.StubServer.map;

public class HomeApi implements Api {

    /** The message the app takes for a successful common-app answer. */
    public static final String APPS_OK = "获取常用应用列表成功！";

    public static class App {
        public String appId, text, appIconUrl, appUrl, appCode;
        public Integer appType;
    }

    public static class Notice {
        public String noticeId, title, content, time;
        public final Set<String> readBy = new HashSet<>();
    }

    /** Each user's common apps, most used first. */
    public final Map<String, List<App>> apps = new LinkedHashMap<>();
    /** Notices for everyone, newest first; each knows who has read it. */
    public final List<Notice> notices = new ArrayList<>();
    /** The days (yyyy-MM-dd) each user signed in on. */
    public final Map<String, Set<String>> signDays = new LinkedHashMap<>();
    /** For each day, its users in the order they signed in. */
    public final Map<String, List<String>> signOrder = new LinkedHashMap<>();
    /** "Today" for the sign-in; tests may move it. */
    public Clock clock = Clock.systemDefaultZone();
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        seed(s.url());

        s.route("POST", "app-manager/appLogin/getUsedApplication", req -> {
            List<App> list = apps.getOrDefault(req.user().userId, new ArrayList<>());
            JsonElement top = req.jsonTree().getAsJsonObject().get("top");
            int n = top == null || top.isJsonNull() ? list.size() : Math.min(list.size(), Integer.parseInt(top.getAsString()));
            return map("code", 0, "message", APPS_OK, "data", list.subList(0, n));
        });

        // The agenda: groups, then each group's items at its loadItemsUrl ({userId} comes as "u1/")
        s.route("POST", "app-manager/focus/list", req -> {
            req.user();
            String url = s.url();
            return Arrays.asList(
                    map("name", "邮件", "icon", null,
                            "action", map("type", "native", "businessId", "yz_native_mail_v1", "url", null),
                            "itemAction", map("type", "native", "businessId", "yz_native_mail_message_v1", "url", null),
                            "loadItemsUrl", url + "home/agenda/mail/{userId}"),
                    map("name", "待办审批", "icon", null,
                            "action", map("type", "web", "businessId", null, "url", url + "home/web/approvals/{userId}"),
                            "itemAction", map("type", "web", "businessId", null, "url", url + "home/web/approvals/{userId}"),
                            "loadItemsUrl", null),
                    map("name", "通知公告", "icon", null,
                            "action", map("type", "web", "businessId", null, "url", url + "home/web/notices/{userId}"),
                            "itemAction", map("type", "web", "businessId", null, "url", url + "home/web/notice/{noticeId}?user={userId}"),
                            "loadItemsUrl", url + "home/agenda/notice/{userId}"));
        });
        s.route("POST", "home/agenda/mail/{userId}", req -> page(req, mailItems(owner(req), e -> "0".equals(e.flagReaded)), true));
        s.route("POST", "home/agenda/notice/{userId}", req -> {
            String userId = owner(req);
            return page(req, noticeItems(n -> !n.readBy.contains(userId)), true);
        });

        s.route("POST", "app-manager/focus/searchList", req -> {
            req.user();
            String url = s.url();
            return Arrays.asList(
                    map("name", "邮件", "searchUrl", url + "home/search/mail/{userId}",
                            "itemAction", map("type", "native", "businessId", "yz_native_mail_message_v1", "url", null)),
                    map("name", "通知公告", "searchUrl", url + "home/search/notice/{userId}",
                            "itemAction", map("type", "web", "businessId", null, "url", url + "home/web/notice/{noticeId}?user={userId}")));
        });
        s.route("POST", "home/search/mail/{userId}", req -> {
            String userId = owner(req);
            String k = keyword(req);
            MailApi mail = s.api(MailApi.class);
            return page(req, mailItems(userId, e -> mail.message(e).subject.contains(k)
                    || String.valueOf(mail.message(e).fromUserName).contains(k)), false);
        });
        s.route("POST", "home/search/notice/{userId}", req -> {
            owner(req);
            String k = keyword(req);
            return page(req, noticeItems(n -> n.title.contains(k) || n.content.contains(k)), false);
        });

        // The pages the agenda and the common apps open (no token: the browser sends none)
        s.route("GET", "home/web/notice/{noticeId}", req -> {
            Notice n = notice(req.pathParam("noticeId"));
            if (n == null) throw new HttpError(404, error("not_found", req.path()));
            if (s.db.user(req.query("user")) != null) n.readBy.add(req.query("user"));
            return StubServer.Raw.html(n.title, "<p>" + n.time + "</p><p>" + n.content + "</p>");
        });
        s.route("GET", "home/web/notices/{userId}", req -> {
            StringBuilder body = new StringBuilder("<ul>");
            for (Notice n : notices) body.append("<li>").append(n.title).append("</li>");
            return StubServer.Raw.html("通知公告", body.append("</ul>").toString());
        });
        s.route("GET", "home/web/approvals/{userId}", req -> StubServer.Raw.html("待办审批", "<p>暂无待办审批</p>"));
        s.route("GET", "home/web/app/{appId}/{userId}", req -> {
            Db.User u = s.db.user(req.pathParam("userId"));
            for (App a : apps.getOrDefault(u == null ? "" : u.userId, new ArrayList<>())) {
                if (a.appId.equals(req.pathParam("appId"))) {
                    return StubServer.Raw.html(a.text, "<p>" + u.realname + "（" + req.query("account") + "）</p>");
                }
            }
            throw new HttpError(404, error("not_found", req.path()));
        });

        // Mine: profile and the daily sign-in; the avatar (a picture already uploaded to filecenter/file)
        s.route("POST", "app-manager/profile", req -> {
            Db.User u = req.user();
            String today = LocalDate.now(clock).toString();
            Set<String> days = signDays.getOrDefault(u.userId, new HashSet<>());
            List<String> order = signOrder.getOrDefault(today, new ArrayList<>());
            boolean signToday = days.contains(today);
            boolean isFace = s.api(FilesApi.class).faceLogin.getOrDefault(u.userId, false);
            return map("code", 0, "data", map("isFace", isFace,
                    "headerUrl", u.avatar == null ? null : s.url() + "filecenter/file/" + u.avatar,
                    "qrCodeUrl", s.url() + "pages/profile.html?userId=" + u.userId,
                    "sign", map("signToday", signToday, "signDays", days.size(),
                            "signRank", signToday ? order.indexOf(u.userId) + 1 : null)));
        });
        s.route("POST", "app-manager/sign", req -> {
            Db.User u = req.user();
            String today = LocalDate.now(clock).toString();
            if (!signDays.computeIfAbsent(u.userId, k -> new LinkedHashSet<>()).add(today)) {
                return map("code", 0, "msg", "今日已签到");
            }
            signOrder.computeIfAbsent(today, k -> new ArrayList<>()).add(u.userId);
            return map("code", 0, "msg", "签到成功");
        });
        s.route("POST", "auth/baseUser/updateAvatar", req -> {
            Db.User u = req.user();
            String fileId = req.query("fileId");
            if (fileId == null || !s.api(FilesApi.class).files.containsKey(fileId)) {
                throw new HttpError(400, map("code", 1, "msg", "文件不存在"));
            }
            u.avatar = fileId;
            return map("code", 0, "msg", "ok");
        });
    }

    /** The user a per-user URL names; it must be the signed-in one. */
    private static String owner(Request req) {
        Db.User u = req.user();
        if (!u.userId.equals(req.pathParam("userId"))) throw new HttpError(403, error("forbidden", req.path()));
        return u.userId;
    }

    private static String keyword(Request req) {
        JsonElement k = req.jsonTree().getAsJsonObject().get("keyword");
        return k == null || k.isJsonNull() ? "" : k.getAsString();
    }

    /** One page ({"page":n,"size":m}, n from 0) of the items; the badge counts them all when asked. */
    private static Object page(Request req, List<Map<String, Object>> items, boolean badge) {
        JsonObject body = req.jsonTree().getAsJsonObject();
        int page = body.has("page") ? body.get("page").getAsInt() : 0;
        int size = body.has("size") && body.get("size").getAsInt() > 0 ? body.get("size").getAsInt() : 8;
        int from = Math.min(page * size, items.size());
        int to = Math.min(from + size, items.size());
        return map("code", 0, "data", map("hasNext", to < items.size(), "badgeNumber", badge ? items.size() : 0,
                "data", new ArrayList<>(items.subList(from, to))));
    }

    /** The user's inbox mails (newest first) that pass the test. */
    private List<Map<String, Object>> mailItems(String userId, Predicate<MailApi.Entry> which) {
        List<Map<String, Object>> items = new ArrayList<>();
        MailApi mail = server.api(MailApi.class);
        for (MailApi.Entry e : mail.box(userId, MailApi.INBOX)) {
            if (!which.test(e)) continue;
            MailApi.Message m = mail.message(e);
            items.add(map("title", m.subject, "content", m.fromUserName,
                    "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.sendTime)),
                    "querys", map("mailBoxId", e.mailboxId)));
        }
        return items;
    }

    private List<Map<String, Object>> noticeItems(Predicate<Notice> which) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Notice n : notices) {
            if (which.test(n)) items.add(map("title", n.title, "content", n.content, "time", n.time,
                    "querys", map("noticeId", n.noticeId)));
        }
        return items;
    }

    public Notice notice(String noticeId) {
        for (Notice n : notices) if (n.noticeId.equals(noticeId)) return n;
        return null;
    }

    private void seed(String url) {
        for (String userId : server.db.users.keySet()) {
            List<App> list = new ArrayList<>();
            list.add(app(url, "a1", "邮件", 2, null, "native_mail_v2"));
            list.add(app(url, "a2", "通知公告", 1, "home/web/app/a2/{userId}?account={account}&password={password}", null));
            list.add(app(url, "a3", "课程表", 1, "home/web/app/a3/{userId}?account={account}&password={password}", null));
            list.add(app(url, "a4", "成绩查询", 1, "home/web/app/a4/{userId}?account={account}&password={password}", null));
            list.add(app(url, "a5", "图书馆", 1, "home/web/app/a5/{userId}?account={account}&password={password}", null));
            apps.put(userId, list);
        }
        notice("n1", "寒假放假安排", "1月13日起放寒假，2月24日开学。", "2024-12-20 10:00");
        notice("n2", "图书馆开放时间调整", "考试周期间图书馆开放至22:30。", "2024-12-16 08:00");
        notice("n3", "校园网维护", "本周六凌晨校园网停机维护两小时。", "2024-12-12 17:00");
    }

    private static App app(String url, String appId, String text, int appType, String appUrl, String appCode) {
        App a = new App();
        a.appId = appId;
        a.text = text;
        a.appType = appType;
        a.appIconUrl = url + "ad/ad.png";
        a.appUrl = appUrl == null ? null : url + appUrl;
        a.appCode = appCode;
        return a;
    }

    private void notice(String id, String title, String content, String time) {
        Notice n = new Notice();
        n.noticeId = id;
        n.title = title;
        n.content = content;
        n.time = time;
        notices.add(n);
    }
}
