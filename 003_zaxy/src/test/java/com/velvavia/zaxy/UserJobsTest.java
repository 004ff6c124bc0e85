/*
 * Exercises the user manager endpoints through the shared harness. Results are checked through
 * page and list queries, through the database via JdbcTemplate and, for students, through the
 * Redis user cache. teacher() and college() are the building blocks: each posts an edit and reads
 * back the new row or number by its unique key. Some tests insert rows directly into og_user,
 * og_user_visitor, og_user_blacklist or core_role_user to set up their state. The expiry test runs
 * the first Hutool cron task by hand instead of waiting for its schedule.
 */
package com.velvavia.zaxy;

import cn.hutool.core.date.DateUtil;
import cn.hutool.cron.CronUtil;
import cn.hutool.cron.Scheduler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The user pages, their edits, the blacklist and its daily expiry. */
class UserJobsTest extends OrganTestBase {
    @Autowired
    RedisDataService redisDataService;

    /**
     * Fails unless code is 200 and answers the data array, which callers index directly.
     */
    JSONArray data(JSONObject resp) {
        ok(resp);
        return resp.getJSONArray("data");
    }

    /** A new teacher; answers its row of the teacher page. */
    JSONObject teacher(String name, List<String> organNo) {
        // The teacher number is unique, so the keyword page by number answers just this teacher's
        // row with id, no, name and organName.
        String no = unique("T");
        // organNo is a list of organ numbers; an empty list creates the teacher without organ
        // links.
        ok(postJson("/manager/user/teacher/edit", Map.of("no", no, "name", name, "sex", "1", "organNo", organNo)));
        return data(getJson("/manager/user/teacher/page", "keyword", no)).getJSONObject(0);
    }

    String college(String name) {
        ok(postJson("/manager/organ/college/edit", Map.of("name", name, "type", 2)));
        // Answers the new college's number, found by its unique name in the list.
        return data(getJson("/manager/organ/college/list", "name", name)).getJSONObject(0).getString("no");
    }

    @Test
    void userLookupsBaseInfoRolesAndGrants() {
        JSONObject t = teacher(unique("查询教师"), List.of());
        // The base-info search by number and the teacher role must find the same user id as the
        // teacher page.
        JSONObject base = data(getJson("/manager/user/base/info/list", "keyword", t.getString("no"), "roleId", "teacher")).getJSONObject(0);
        assertEquals(t.getString("id"), base.getString("id"));
        JSONArray roles = data(getJson("/manager/user/role/list", "type", "user"));
        assertTrue(roles.stream().anyMatch(r -> "教师".equals(((JSONObject) r).getString("name"))));
        // Without a type the role list is refused with the choose-role-type message.
        assertEquals("请选择角色类型", getJson("/manager/user/role/list").getString("message"));

        // Linking the teacher to a college through college/edit makes it show up in the grant list
        // with typeId college.
        ok(postJson("/manager/user/college/edit", Map.of("userId", t.getString("id"), "organNo", List.of(college(unique("授权学院"))))));
        JSONObject grant = data(getJson("/manager/user/accredit/list", "keyword", t.getString("name"))).getJSONObject(0);
        assertEquals("college", grant.getString("typeId"));
        assertEquals(t.getString("no"), grant.getString("no"));
    }

    @Test
    void blacklistEditReusesTheEntryAndDeletes() {
        JSONObject t = teacher(unique("黑名单教师"), List.of());
        ok(postJson("/manager/user/blacklist/edit", Map.of("noList", List.of(t.getString("no")), "remark", "违规", "expireDay", 3)));
        // The second edit for the same number updates the one entry rather than adding another;
        // its remark and expiry must replace the first.
        ok(postJson("/manager/user/blacklist/edit", Map.of("noList", List.of(t.getString("no")), "remark", "再次违规", "expireDay", 7)));
        JSONArray rows = data(getJson("/manager/user/blacklist/page", "keyword", t.getString("no")));
        assertEquals(1, rows.size());
        assertEquals("再次违规", rows.getJSONObject(0).getString("remark"));
        // The expiry is the start of today plus expireDay days, compared in epoch millis;
        // expireDay 7 gives midnight seven days ahead.
        assertEquals(DateUtil.offsetDay(DateUtil.beginOfDay(DateUtil.date()), 7).getTime(), rows.getJSONObject(0).getDate("expireDate").getTime());
        // An edit without expireDay is refused with the expiry-required message before the number
        // is looked at.
        assertEquals("请输入到期时间", postJson("/manager/user/blacklist/edit", Map.of("noList", List.of("x"))).getString("message"));
        ok(postJson("/manager/user/blacklist/del", Map.of("ids", List.of(rows.getJSONObject(0).getString("id")))));
        assertEquals(0, data(getJson("/manager/user/blacklist/page", "keyword", t.getString("no"))).size());
    }

    @Test
    void dailyExpiryTaskIsScheduledAndEndsExpiredEntries() {
        Scheduler scheduler = CronUtil.getScheduler();
        // The scheduler must already be running once the context is up.
        assertTrue(scheduler.isStarted());
        // Task 0 must be the daily midnight pattern (second, minute and hour all zero); the test
        // relies on it being the first task registered.
        assertEquals("0 0 0 * * ?", scheduler.getTaskTable().getPattern(0).toString());
        String no = unique("B");
        // Two live entries for one user number: one expired a day ago and one that expires
        // tomorrow.
        jdbc.update("INSERT INTO og_user_blacklist (id, user_no, expire_date, is_deleted) VALUES (?, ?, ?, 0), (?, ?, ?, 0)",
                no + "a", no, DateUtil.offsetDay(DateUtil.date(), -1), no + "b", no, DateUtil.offsetDay(DateUtil.date(), 1));
        // Runs the task synchronously on this thread, so the checks that follow see its updates.
        scheduler.getTaskTable().getTask(0).execute();
        assertEquals(1, jdbc.queryForObject("SELECT is_deleted FROM og_user_blacklist WHERE id = ?", Integer.class, no + "a"));
        assertEquals(0, jdbc.queryForObject("SELECT is_deleted FROM og_user_blacklist WHERE id = ?", Integer.class, no + "b"));
    }

    @Test
    void collegeLeadersLinkOrgansAndDeleteOnlyTheirLinks() {
        String c1 = college(unique("领导学院"));
        String c2 = college(unique("领导学院"));
        JSONObject t = teacher(unique("分管领导"), List.of());
        // A judge/flow link on c1 is seeded first, to check that college edits and deletes leave
        // links of other types alone.
        jdbc.update("INSERT INTO core_role_user (id, user_id, type, type_id, ext1, is_deleted) VALUES (?, ?, 'judge', 'flow', ?, 0)",
                t.getString("id") + "j", t.getString("id"), c1);
        ok(postJson("/manager/user/college/edit", Map.of("userId", t.getString("id"), "organNo", List.of(c1, c2))));
        JSONObject row = data(getJson("/manager/user/college/page", "organNo", c2)).getJSONObject(0);
        assertEquals(t.getString("id"), row.getString("id"));
        // organName joins the linked colleges with a full-width comma, so two colleges split into
        // two parts.
        assertEquals(2, data(getJson("/manager/user/college/page", "keyword", t.getString("no"))).getJSONObject(0).getString("organName").split("，").length);
        // the link of another type on the same organ is not taken for a college link
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM core_role_user WHERE user_id = ? AND type_id = 'college' AND is_deleted = 0", Integer.class, t.getString("id")));

        // Deletion is keyed by the user id, not by a link id.
        ok(postJson("/manager/user/college/del", Map.of("id", t.getString("id"))));
        assertEquals(0, data(getJson("/manager/user/college/page", "keyword", t.getString("no"))).size());
        // The seeded judge link must still be live after the college links are removed.
        assertEquals(0, jdbc.queryForObject("SELECT is_deleted FROM core_role_user WHERE id = ?", Integer.class, t.getString("id") + "j"));
    }

    @Test
    void schoolCooperationUsersCrud() {
        String name = unique("合作院校人");
        // sex "0" must survive the round trip as the string "0".
        ok(postJson("/manager/user/cooperation/edit", Map.of("name", name, "phone", "13700000000", "sex", "0")));
        JSONObject row = data(getJson("/manager/user/cooperation/page", "keyword", name)).getJSONObject(0);
        assertEquals("0", row.getString("sex"));
        // The edit, keyed by id, replaces the phone; the page then shows the new value.
        ok(postJson("/manager/user/cooperation/edit", Map.of("id", row.getString("id"), "name", name, "phone", "13700000001")));
        assertEquals("13700000001", data(getJson("/manager/user/cooperation/page", "keyword", name)).getJSONObject(0).getString("phone"));
        ok(postJson("/manager/user/cooperation/del", Map.of("id", row.getString("id"))));
        assertEquals(0, data(getJson("/manager/user/cooperation/page", "keyword", name)).size());
    }

    @Test
    void otherUsersStoreAHashedPassword() {
        String name = unique("其他人");
        // An empty idcard is accepted, unlike the short one below.
        ok(postJson("/manager/user/other/edit", Map.of("name", name, "password", "secret1", "idcard", "")));
        JSONObject row = data(getJson("/manager/user/other/page", "keyword", name)).getJSONObject(0);
        String stored = jdbc.queryForObject("SELECT password FROM og_user WHERE id = ?", String.class, row.getString("id"));
        assertNotNull(stored);
        // The stored password must be present and differ from the plain text.
        assertNotEquals("secret1", stored);
        // no password leaves the stored one
        ok(postJson("/manager/user/other/edit", Map.of("id", row.getString("id"), "name", name)));
        assertEquals(stored, jdbc.queryForObject("SELECT password FROM og_user WHERE id = ?", String.class, row.getString("id")));
        // An idcard of "123" is refused with the invalid-ID message.
        assertEquals("身份证无效", postJson("/manager/user/other/edit", Map.of("name", name, "idcard", "123")).getString("message"));
        ok(postJson("/manager/user/other/del", Map.of("id", row.getString("id"))));
        assertEquals(0, data(getJson("/manager/user/other/page", "keyword", name)).size());
    }

    @Test
    void studentsCrudWithStudentRecordAndCache() {
        String no = unique("S");
        // No sex is given, so the "2" checked below is the value the service fills in.
        ok(postJson("/manager/user/student/edit", Map.of("no", no, "name", "学生甲", "roleId", "study", "grade", "2024",
                "departmentNo", "009", "departmentName", "物理学院")));
        JSONObject row = data(getJson("/manager/user/student/page", "keyword", no)).getJSONObject(0);
        assertEquals("study", row.getString("roleId"));
        assertEquals("物理学院", row.getString("departmentName"));
        assertEquals("2", row.getString("sex"));
        // The Redis user cache is filled on save, with the role name resolved for "study".
        assertEquals("研究生", redisDataService.getUser(no).getRoleName());
        // The keyword, role and department filters combine, and all three match this one student.
        assertEquals(1, data(getJson("/manager/user/student/page", "keyword", no, "roleId", "study", "departmentNo", "009")).size());

        // The edit leaves out the department fields; only the name change is checked.
        ok(postJson("/manager/user/student/edit", Map.of("id", row.getString("id"), "no", no, "name", "学生乙", "roleId", "study", "grade", "2024")));
        assertEquals("学生乙", data(getJson("/manager/user/student/page", "keyword", no)).getJSONObject(0).getString("name"));
        // Editing must keep exactly one og_user_student row for the number, not add another.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM og_user_student WHERE user_no = ?", Integer.class, no));
        // An unknown roleId is refused with the wrong-role message.
        assertEquals("角色信息有误", postJson("/manager/user/student/edit", Map.of("no", no, "name", "x", "roleId", "nope")).getString("message"));

        ok(postJson("/manager/user/student/del", Map.of("id", row.getString("id"))));
        assertEquals(0, data(getJson("/manager/user/student/page", "keyword", no)).size());
    }

    @Test
    void teachersCrudWithOrganLinks() {
        String c1 = college(unique("教师学院"));
        String c2 = college(unique("教师学院"));
        JSONObject t = teacher(unique("教师"), List.of(c1, c2));
        // Two colleges give an organName with two comma-separated parts.
        assertEquals(2, t.getString("organName").split("，").length);
        // A create with an existing number is refused with the duplicate-number message.
        assertEquals("学/工号重复", postJson("/manager/user/teacher/edit", Map.of("no", t.getString("no"), "name", "重名")).getString("message"));
        // The edit replaces the links, leaving only c2; the page afterwards has no comma and no
        // longer matches c1.
        ok(postJson("/manager/user/teacher/edit", Map.of("id", t.getString("id"), "no", t.getString("no"), "name", t.getString("name"), "organNo", List.of(c2))));
        JSONObject edited = data(getJson("/manager/user/teacher/page", "keyword", t.getString("no"))).getJSONObject(0);
        assertFalse(edited.getString("organName").contains("，"));
        assertEquals(1, data(getJson("/manager/user/teacher/page", "keyword", t.getString("no"), "organNo", c2)).size());
        assertEquals(0, data(getJson("/manager/user/teacher/page", "keyword", t.getString("no"), "organNo", c1)).size());
        ok(postJson("/manager/user/teacher/del", Map.of("id", t.getString("id"))));
        assertEquals(0, data(getJson("/manager/user/teacher/page", "keyword", t.getString("no"))).size());
    }

    @Test
    void visitorsListOneRowPerVisit() {
        String name = unique("访客");
        // The user id is set equal to the unique name, so both the visit rows and the keyword
        // search can refer to it.
        jdbc.update("INSERT INTO og_user (id, name, phone, sex, role_id, is_deleted) VALUES (?, ?, '13600000000', 1, 'visitor', 0)", name, name);
        // Two visits for the same user, a month apart.
        jdbc.update("INSERT INTO og_user_visitor (id, user_id, start_time, end_time, is_deleted) VALUES (?, ?, '2024-01-01 08:00:00', '2024-01-01 18:00:00', 0),"
                + " (?, ?, '2024-02-01 08:00:00', '2024-02-01 18:00:00', 0)", name + "1", name, name + "2", name);
        // The visitor page answers one row per visit, not one per user.
        assertEquals(2, data(getJson("/manager/user/visitor/page", "keyword", name)).size());
        // A startTime between the two visits keeps only the later one.
        JSONArray february = data(getJson("/manager/user/visitor/page", "keyword", name, "startTime", "2024-01-15 00:00:00"));
        assertEquals(1, february.size());
        assertTrue(february.getJSONObject(0).getString("startTime").startsWith("2024-02-01"));
    }
}
