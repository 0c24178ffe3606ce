// Part of the stand-in for the OA server (which can't be had): the contacts endpoints of
// ContactService (departments, people, search, per-user groups and their members), on Db's users
// and department tree. Callers are named by userId in the body, else by the bearer token's user.
package com.zenvafen.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.zenvafen.stub.server.StubServer.map;

public class ContactsApi implements Api {

    public static class Group {
        public String id, ownerUserId, name;
        public final Set<String> userIds = new LinkedHashSet<>();
    }

    /** Contact groups by id, in creation order. */
    public final Map<String, Group> groups = new LinkedHashMap<>();
    private Db db;

    @Override
    public void register(StubServer s) {
        db = s.db;
        s.route("POST", "contact/appcontact/getMyDept", req -> {
            Db.User u = db.user(caller(req));
            List<Object> list = new ArrayList<>();
            if (u != null && u.deptId != null) list.add(dept(db.depts.get(u.deptId)));
            return ok(list);
        });
        s.route("POST", "contact/appcontact/contacts", req -> {
            String me = caller(req);
            List<Object> list = new ArrayList<>();
            for (Db.User u : db.users.values()) if (!u.userId.equals(me)) list.add(contact(u));
            return ok(list);
        });
        s.route("POST", "contact/appcontact/depts", req -> {
            caller(req);
            String deptId = str(body(req), "deptId");
            Db.Dept d = deptId == null ? db.childDepts(null).get(0) : db.depts.get(deptId);
            if (d == null) throw new HttpError(404, map("code", 1, "msg", "部门不存在", "data", null));
            List<Object> deep = new ArrayList<>();
            for (Db.Dept p = d; p != null; p = p.parentId == null ? null : db.depts.get(p.parentId)) deep.add(0, dept(p));
            List<Object> children = new ArrayList<>();
            for (Db.Dept c : db.childDepts(d.deptId)) children.add(dept(c));
            List<Object> members = new ArrayList<>();
            for (Db.User u : db.users.values()) if (d.deptId.equals(u.deptId)) members.add(contact(u));
            return ok(map("deep", deep, "deptIds", children, "members", members));
        });
        s.route("POST", "contact/groupFriend/queryBaseUserInfoByName", req -> {
            caller(req);
            String name = str(body(req), "name");
            List<Object> list = new ArrayList<>();
            for (Db.User u : db.users.values()) if (name != null && u.realname.contains(name)) list.add(contact(u));
            // no match: no data, so the app shows its placeholder
            return ok(list.isEmpty() ? null : list);
        });
        s.route("POST", "contact/groupFriend/queryBaseUserInfoByUserId", req -> {
            caller(req);
            Db.User u = db.user(str(body(req), "userId"));
            if (u == null) throw new HttpError(404, map("code", 1, "msg", "人员不存在", "data", null));
            return ok(contact(u));
        });
        s.route("POST", "contact/app/contact/queryAppGroup", req -> {
            String me = caller(req);
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) if (g.ownerUserId.equals(me)) list.add(map("id", g.id, "name", g.name));
            return ok(list);
        });
        s.route("POST", "contact/app/contact/saveGroup", req -> {
            String me = caller(req);
            String name = str(body(req), "name");
            if (name == null) throw new HttpError(400, map("code", 1, "msg", "分组名称不能为空", "data", null));
            Group g = new Group();
            g.id = db.nextId();
            g.ownerUserId = me;
            g.name = name;
            groups.put(g.id, g);
            return ok(map("id", g.id, "name", g.name));
        });
        s.route("POST", "contact/app/contact/editGroup", req -> {
            JsonObject body = body(req);
            Group g = group(req, str(body, "id"));
            String name = str(body, "name");
            if (name == null) throw new HttpError(400, map("code", 1, "msg", "分组名称不能为空", "data", null));
            g.name = name;
            return ok(map("id", g.id, "name", g.name));
        });
        s.route("POST", "contact/app/contact/delGroup", req -> {
            List<String> ids = strings(body(req), "ids");
            for (String id : ids) group(req, id);
            for (String id : ids) groups.remove(id);
            return ok(ids);
        });
        s.route("POST", "contact/app/contact/queryAppGroupFriend", req -> {
            String groupId = str(body(req), "groupId");
            List<Object> list = new ArrayList<>();
            if (groupId == null) {
                // no group: every member of the caller's groups, once each (my friends)
                String me = caller(req);
                Set<String> seen = new LinkedHashSet<>();
                for (Group g : groups.values()) if (g.ownerUserId.equals(me)) for (String id : g.userIds) if (seen.add(id)) list.add(friend(g, id));
            } else {
                Group g = group(req, groupId);
                for (String id : g.userIds) list.add(friend(g, id));
            }
            return ok(list);
        });
        s.route("POST", "contact/app/contact/saveAppGroupFriend", req -> {
            JsonObject body = body(req);
            Group g = group(req, str(body, "groupId"));
            for (String id : strings(body, "userIds")) if (db.user(id) != null) g.userIds.add(id);
            return ok(null);
        });
        s.route("POST", "contact/app/contact/delAppGroupFriend", req -> {
            JsonObject body = body(req);
            Group g = group(req, str(body, "groupId"));
            g.userIds.removeAll(strings(body, "userIds"));
            return ok(null);
        });
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "msg", "ok", "data", data);
    }

    private static JsonObject body(Request req) {
        JsonElement e = req.body().length == 0 ? null : req.jsonTree();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A non-blank string member, else null. */
    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        String s = e == null || e.isJsonNull() ? null : e.getAsString().trim();
        return s == null || s.isEmpty() ? null : s;
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) list.add(i.getAsString());
        return list;
    }

    /** The caller: the body's userId, else the token's user (the token is required either way). */
    private static String caller(Request req) {
        Db.User u = req.user();
        String userId = str(body(req), "userId");
        return userId == null ? u.userId : userId;
    }

    /** A group of the token's user; 404 when unknown, 403 when someone else's. */
    private Group group(Request req, String id) {
        Group g = id == null ? null : groups.get(id);
        if (g == null) throw new HttpError(404, map("code", 1, "msg", "分组不存在", "data", null));
        if (!g.ownerUserId.equals(caller(req))) throw new HttpError(403, map("code", 1, "msg", "无权操作该分组", "data", null));
        return g;
    }

    private static Map<String, Object> dept(Db.Dept d) {
        return map("deptId", d.deptId, "deptName", d.deptName, "type", d.type);
    }

    private static Map<String, Object> contact(Db.User u) {
        return map("userId", u.userId, "name", u.realname, "deptName", u.deptName, "position", u.position,
                "mobile", u.phone, "email", u.email, "headImg", u.avatar);
    }

    private Map<String, Object> friend(Group g, String userId) {
        Db.User u = db.user(userId);
        return map("id", g.id + "-" + userId, "groupId", g.id, "userId", userId, "name", u == null ? null : u.realname);
    }
}
