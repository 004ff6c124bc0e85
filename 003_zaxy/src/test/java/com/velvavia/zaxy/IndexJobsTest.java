/*
 * Integration tests of the cache rebuild at /cache/redis, the mobile-or-web choice at
 * /index/redirect, the data-center user sync, and the token and authority checks on /manager
 * calls. The sync test adds rows to the inherited SOURCE_USERS list, which the sync then reads.
 * Since the cache fills only after a call returns, the tests poll with await instead of checking
 * at once.
 */
package com.velvavia.zaxy;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/** The Redis user cache, the login redirect, the user sync; token and role checks. */
class IndexJobsTest extends OrganTestBase {
    @Autowired
    RedisDataService redisDataService;

    @Test
    void cacheRedisRebuildsTheUserCacheWithoutToken() throws Exception {
        String no = unique("T");
        ok(postJson("/manager/user/teacher/edit", Map.of("no", no, "name", "缓存教师")));
        String studentNo = unique("S");
        ok(postJson("/manager/user/student/edit", Map.of("no", studentNo, "name", "缓存学生", "roleId", "student",
                "departmentNo", "001", "departmentName", "计算机学院")));
        // Removing the key first shows that the entries come from this rebuild and not from the
        // edits.
        redisDataService.getStringTemplate().delete(RedisDataService.USER_KEY);

        String body = mvc.perform(get("/cache/redis")).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        assertEquals(200, JSONObject.parseObject(body).getIntValue("code"));
        await(() -> redisDataService.getUser(no) != null && redisDataService.getUser(studentNo) != null);
        RedisUser teacher = redisDataService.getUser(no);
        assertEquals("教师", teacher.getRoleName());
        // Entries can be reached by number and by id, and both lookups give the same user.
        assertEquals(teacher.getNo(), redisDataService.getUser(teacher.getId()).getNo());
        assertEquals("计算机学院", redisDataService.getUser(studentNo).getDepartmentName());
    }

    @Test
    void indexRedirectPicksMobileOrWebLogin() throws Exception {
        String mobile = mvc.perform(get("/index/redirect").header("User-Agent",
                "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15 Mobile/15E148"))
                .andReturn().getResponse().getRedirectedUrl();
        assertTrue(mobile.endsWith("/organ/mobile/login"), mobile);
        // no User-Agent at all goes to the web login
        String web = mvc.perform(get("/index/redirect")).andReturn().getResponse().getRedirectedUrl();
        assertTrue(web.endsWith("/organ/web/login"), web);
        String explicit = mvc.perform(get("/index/redirect").param("to", "mobile")).andReturn().getResponse().getRedirectedUrl();
        assertTrue(explicit.endsWith("/organ/mobile/login"), explicit);
    }

    @Test
    void syncReadsTheDataCenterIntoUsersStudentsAndCache() {
        String studentNo = unique("DS");
        String teacherNo = unique("DT");
        // The student row carries a phone, a grade and organization fields, which the second run
        // leaves out.
        SOURCE_USERS.add(Map.of("no", studentNo, "name", "同步学生", "roleId", "study", "sex", 0,
                "departmentNo", "002", "departmentName", "数学学院", "grade", "2023", "phone", "13700000000", "campusName", "东校区"));
        SOURCE_USERS.add(Map.of("no", teacherNo, "name", "同步教师", "roleId", "teacher", "sex", 1));
        // This row has no number, so syncOne skips it and no og_user row with its name exists.
        SOURCE_USERS.add(Map.of("name", "没有学工号", "roleId", "teacher"));

        ok(postJson("/manager/user/student/sync", Map.of()));
        await(() -> redisDataService.getUser(studentNo) != null && redisDataService.getUser(teacherNo) != null);
        assertEquals("study", jdbc.queryForObject("SELECT role_id FROM og_user WHERE no = ? AND is_deleted = 0", String.class, studentNo));
        assertEquals("数学学院", jdbc.queryForObject("SELECT department_name FROM og_user_student WHERE user_no = ?", String.class, studentNo));
        assertEquals("数学学院", redisDataService.getUser(studentNo).getDepartmentName());
        assertEquals("东校区", redisDataService.getUser(studentNo).getCampusName());
        // The source sends sex 1 as an integer, and the cache returns it as the string 1.
        assertEquals("1", redisDataService.getUser(teacherNo).getSex());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM og_user WHERE name = '没有学工号'", Integer.class));

        // a second run updates the same rows instead of adding new ones
        SOURCE_USERS.set(0, Map.of("no", studentNo, "name", "同步学生改", "roleId", "study"));
        // The replacement row has no phone, grade or organization fields, so the explicit column
        // updates must set them to null.
        ok(postJson("/manager/user/student/sync", Map.of()));
        // Waits on the new name, since the key already exists from the first run.
        await(() -> "同步学生改".equals(redisDataService.getUser(studentNo).getName()));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM og_user WHERE no = ?", Integer.class, studentNo));
        // fields the source no longer has are cleared in the rows and the cache
        assertNull(jdbc.queryForObject("SELECT phone FROM og_user WHERE no = ?", String.class, studentNo));
        assertNull(jdbc.queryForObject("SELECT campus_name FROM og_user_student WHERE user_no = ?", String.class, studentNo));
        assertNull(redisDataService.getUser(studentNo).getPhone());
        assertNull(redisDataService.getUser(studentNo).getCampusName());
    }

    @Test
    void managerCallsNeedATokenAndTheAuthorityKey() throws Exception {
        String none = mvc.perform(get("/manager/organ/campus/page")).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        // With no token the response is code 110, which differs from the 403 returned for a token
        // without the authority key.
        assertEquals(110, JSONObject.parseObject(none).getIntValue("code"));
        // A TokenBean for u1 and nobody yields a token that passes the token check but fails the
        // role check on the page call.
        String nobody = mvc.perform(get("/manager/organ/campus/page").header("token", new TokenBean("u1", "nobody").toToken()))
                .andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        assertEquals(403, JSONObject.parseObject(nobody).getIntValue("code"));
        // the /list look-ups ignore the role check, ManagerUserController has none
        String list = mvc.perform(get("/manager/organ/campus/list").header("token", new TokenBean("u1", "nobody").toToken()))
                .andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        assertEquals(200, JSONObject.parseObject(list).getIntValue("code"));
        // Looking up a key that is not cached returns null rather than throwing.
        assertNull(redisDataService.getUser("no-such-user"));
    }
}
