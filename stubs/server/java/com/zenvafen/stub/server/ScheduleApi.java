// Part of the stand-in for the company and OA servers (which can't be had): the schedule endpoints
// of the calendar. A schedule belongs to its organiser and shows for the organiser and each
// participant on every day its span touches.
package com.zenvafen.stub.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zenvafen.stub.server.StubServer.map;

public class ScheduleApi implements Api {

    public static class Person {
        public String userId, userName;
    }

    public static class Attachment {
        public String fileId, fileName;
    }

    /** A schedule as the app sends and reads it (times in ms since the epoch). */
    public static class Schedule {
        public String id, scheduleName, isDay, scheduleAddress, remendTime, repetitiveMode, scheduleContent;
        public long scheduleStartDate, scheduleEndDate;
        public String scheduleCreateUser, scheduleCreateUserName;
        public List<Attachment> files = new ArrayList<>();
        public List<Person> users = new ArrayList<>();

        public boolean visibleTo(String userId) {
            if (userId.equals(scheduleCreateUser)) return true;
            for (Person p : users) if (userId.equals(p.userId)) return true;
            return false;
        }
    }

    private static class Query {
        String startDate, endDate, scheduleId;
    }

    /** What the app saves: the schedule's fields, its participants' and its files' ids. */
    private static class Save extends Schedule {
        List<String> userIds, fileIds;
    }

    /** Every schedule by id, in the order they were made. */
    public final Map<String, Schedule> schedules = new LinkedHashMap<>();
    private Db db;
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        db = s.db;
        seed();
        s.route("POST", "app-manager/schedule/list", req -> {
            String me = req.user().userId;
            Query q = req.json(Query.class);
            // the schedules whose time overlaps [startDate, endDate): one ending at 24:00 is not the next day's
            long from = Long.parseLong(q.startDate), to = Long.parseLong(q.endDate);
            List<Schedule> list = new ArrayList<>();
            synchronized (this) {
                for (Schedule sc : schedules.values())
                    if (sc.visibleTo(me) && sc.scheduleStartDate < to && sc.scheduleEndDate > from) list.add(sc);
            }
            list.sort((a, b) -> Long.compare(a.scheduleStartDate, b.scheduleStartDate));
            return map("code", 0, "data", list);
        });
        s.route("POST", "app-manager/schedule/details", req -> map("code", 0, "data", find(req)));
        s.route("POST", "app-manager/schedule/save", req -> {
            Db.User me = req.user();
            Schedule sc = checked(req.json(Save.class));
            sc.id = db.nextId();
            sc.scheduleCreateUser = me.userId;
            sc.scheduleCreateUserName = me.realname;
            synchronized (this) {
                schedules.put(sc.id, sc);
            }
            return map("code", 0, "msg", "保存成功", "data", map("id", sc.id));
        });
        s.route("POST", "app-manager/schedule/update", req -> {
            Schedule old = find(req), sc = checked(req.json(Save.class));
            sc.id = old.id;
            sc.scheduleCreateUser = old.scheduleCreateUser;
            sc.scheduleCreateUserName = old.scheduleCreateUserName;
            synchronized (this) {
                schedules.put(sc.id, sc);
            }
            return map("code", 0, "msg", "修改成功", "data", sc.id);
        });
        s.route("POST", "app-manager/schedule/delete", req -> {
            String me = req.user().userId;
            Schedule sc = find(req);
            synchronized (this) {
                // the organiser deletes it for everyone; a participant only leaves it
                if (me.equals(sc.scheduleCreateUser)) schedules.remove(sc.id);
                else sc.users.removeIf(p -> me.equals(p.userId));
            }
            return map("code", 0, "msg", "删除成功");
        });
    }

    /** The schedule named by the body's scheduleId, if the caller may see it; 404 otherwise. */
    private synchronized Schedule find(Request req) {
        String me = req.user().userId;
        Query q = req.json(Query.class);
        Schedule sc = q == null || q.scheduleId == null ? null : schedules.get(q.scheduleId);
        if (sc == null || !sc.visibleTo(me)) throw new HttpError(404, map("code", 404, "msg", "日程不存在"));
        return sc;
    }

    /** The saved schedule, its participants and files named from their ids; 400 when it lacks a name or time. */
    private Schedule checked(Save in) {
        if (in == null || in.scheduleName == null || in.scheduleName.trim().isEmpty())
            throw new HttpError(400, map("code", 400, "msg", "日程标题不能为空"));
        if (in.scheduleStartDate == 0 || in.scheduleEndDate < in.scheduleStartDate)
            throw new HttpError(400, map("code", 400, "msg", "日程时间有误"));
        Schedule sc = new Schedule();
        sc.scheduleName = in.scheduleName;
        sc.isDay = in.isDay;
        sc.scheduleStartDate = in.scheduleStartDate;
        sc.scheduleEndDate = in.scheduleEndDate;
        sc.scheduleAddress = in.scheduleAddress;
        sc.remendTime = in.remendTime;
        sc.repetitiveMode = in.repetitiveMode;
        sc.scheduleContent = in.scheduleContent;
        if (in.userIds != null) for (String id : in.userIds) {
            Db.User u = db.user(id);
            if (u == null) throw new HttpError(400, map("code", 400, "msg", "参与人不存在"));
            Person p = new Person();
            p.userId = id;
            p.userName = u.realname;
            sc.users.add(p);
        }
        if (in.fileIds != null) for (String id : in.fileIds) {
            Attachment f = new Attachment();
            f.fileId = id;
            f.fileName = fileName(id);
            sc.files.add(f);
        }
        return sc;
    }

    /** The name the file center holds for an uploaded file. */
    private String fileName(String fileId) {
        FilesApi files = server.api(FilesApi.class);
        FilesApi.StoredFile f = files == null ? null : files.files.get(fileId);
        return f == null ? fileId : f.name;
    }

    /** Today's weekly meeting of 张三 with 李四, so the calendar shows something at first start. */
    private void seed() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Schedule sc = new Schedule();
        sc.id = db.nextId();
        sc.scheduleName = "周例会";
        sc.isDay = "0";
        sc.scheduleStartDate = c.getTimeInMillis();
        sc.scheduleEndDate = c.getTimeInMillis() + 3600000L;
        sc.scheduleAddress = "行政楼301会议室";
        sc.remendTime = "3";
        sc.repetitiveMode = "2";
        sc.scheduleContent = "各部门汇报本周工作";
        sc.scheduleCreateUser = "u1";
        sc.scheduleCreateUserName = db.user("u1").realname;
        Person p = new Person();
        p.userId = "u2";
        p.userName = db.user("u2").realname;
        sc.users.add(p);
        Attachment f = new Attachment();
        f.fileId = "f1";
        f.fileName = fileName(f.fileId);
        sc.files.add(f);
        schedules.put(sc.id, sc);
    }
}
