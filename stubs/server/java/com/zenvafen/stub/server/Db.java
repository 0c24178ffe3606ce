// Part of the stand-in for the company and OA servers (which can't be had): the in-memory store
// every area shares (users with passwords, the department tree, the OAuth tokens), seeded at start.
package com.zenvafen.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Db {

    public static class User {
        public String userId, username, password, realname, deptId, deptName, position, phone, email, avatar;
    }

    public static class Dept {
        public String deptId, deptName, parentId, type;
    }

    public static class Token {
        public String accessToken, refreshToken, userId;
        public long expiresAt;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Dept> depts = new LinkedHashMap<>();
    private final Map<String, Token> byAccess = new LinkedHashMap<>();
    private final Map<String, Token> byRefresh = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** Lifetime of a new access token, in seconds (kept small so the app refreshes). */
    public int tokenSeconds = 60;

    public Db() {
        dept("d0", "学校", null, "school");
        dept("d1", "办公室", "d0", "dept");
        dept("d2", "教务处", "d0", "dept");
        dept("d3", "计算机学院", "d0", "dept");
        dept("d31", "软件工程系", "d3", "dept");
        user("u1", "zhangsan", "张三", "d1", "主任", "13800000001");
        user("u2", "lisi", "李四", "d2", "科员", "13800000002");
        user("u3", "wangwu", "王五", "d2", "处长", "13800000003");
        user("u4", "zhaoliu", "赵六", "d3", "教师", "13800000004");
    }

    private void dept(String id, String name, String parentId, String type) {
        Dept d = new Dept();
        d.deptId = id;
        d.deptName = name;
        d.parentId = parentId;
        d.type = type;
        depts.put(id, d);
    }

    private void user(String id, String username, String realname, String deptId, String position, String phone) {
        User u = new User();
        u.userId = id;
        u.username = username;
        u.password = "123456";
        u.realname = realname;
        u.deptId = deptId;
        u.deptName = depts.get(deptId).deptName;
        u.position = position;
        u.phone = phone;
        u.email = username + "@example.com";
        users.put(id, u);
    }

    public User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public User userByName(String username) {
        for (User u : users.values()) if (u.username.equals(username)) return u;
        return null;
    }

    /** The direct children of a department (parentId null: the root). */
    public List<Dept> childDepts(String parentId) {
        List<Dept> list = new ArrayList<>();
        for (Dept d : depts.values()) if (parentId == null ? d.parentId == null : parentId.equals(d.parentId)) list.add(d);
        return list;
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized Token issueToken(String userId) {
        Token t = new Token();
        t.accessToken = UUID.randomUUID().toString();
        t.refreshToken = UUID.randomUUID().toString();
        t.userId = userId;
        t.expiresAt = System.currentTimeMillis() + tokenSeconds * 1000L;
        byAccess.put(t.accessToken, t);
        byRefresh.put(t.refreshToken, t);
        return t;
    }

    /** The user of a live access token; null when it is unknown, revoked or expired. */
    public synchronized User userByToken(String accessToken) {
        Token t = accessToken == null ? null : byAccess.get(accessToken);
        return t == null || t.expiresAt < System.currentTimeMillis() ? null : user(t.userId);
    }

    /** Swaps a known refresh token for a new pair (the old pair stops working); null when unknown. */
    public synchronized Token refresh(String refreshToken) {
        Token old = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (old == null) return null;
        byAccess.remove(old.accessToken);
        return issueToken(old.userId);
    }

    public synchronized void revokeTokens(String userId) {
        byAccess.values().removeIf(t -> t.userId.equals(userId));
        byRefresh.values().removeIf(t -> t.userId.equals(userId));
    }

    /** Lets tests make every access token expire now (refresh tokens still work). */
    public synchronized void expireTokens() {
        for (Token t : byAccess.values()) t.expiresAt = 0;
    }
}
