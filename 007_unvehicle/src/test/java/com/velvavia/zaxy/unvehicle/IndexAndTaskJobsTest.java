/*
 * Integration tests that send requests to the index, config and login endpoints through mvc, call
 * scheduled-task beans directly, and check results with SQL through jdbc, all using helpers
 * inherited from UnvehicleTestBase. Redirecting endpoints go through location, which demands a 302
 * and returns the target. JSON endpoints go through call, and the tests inspect the code, message
 * and data fields of the response. Rows that the tests insert carry values from unique(...), and
 * later counts filter on those values. Scheduled work is checked in two ways: by the cron
 * expressions Spring registered, and by running the task methods and reading what they wrote.
 */
package com.velvavia.zaxy.unvehicle;

import cn.hutool.core.date.DateUtil;
import cn.hutool.cron.CronUtil;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.service.task.PushTask;
import com.velvavia.zaxy.unvehicle.service.task.UpgradeSyncTask;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** The public index, the login hooks, the scheduled work and the start-up registration. */
class IndexAndTaskJobsTest extends UnvehicleTestBase {
    @Autowired
    PushTask pushTask;
    @Autowired
    UpgradeSyncTask upgradeSyncTask;
    /**
     * Every ScheduledTaskHolder bean in the context; scheduledWork collects cron tasks from all of
     * them rather than from one registrar.
     */
    @Autowired
    Set<ScheduledTaskHolder> holders;

    /**
     * Performs the request and fails, using the response body as the message, unless the status is
     * 302; otherwise returns the redirect target for callers to inspect.
     */
    private String location(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b) throws Exception {
        MockHttpServletResponse r = mvc.perform(b).andReturn().getResponse();
        assertEquals(302, r.getStatus(), r.getContentAsString());
        return r.getRedirectedUrl();
    }

    /**
     * The same endpoint must choose by User-Agent: an iPhone agent with to=mobile and a path lands
     * under /mobile/, and a desktop Windows agent with no parameters lands under /manager.
     */
    @Test
    void redirectByDevice() throws Exception {
        assertTrue(location(get("/index/redirect").header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148")
                .param("to", "mobile").param("path", "student/score")).contains("/mobile/"));
        assertTrue(location(get("/index/redirect").header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) Chrome/120.0")).contains("/manager"));
    }

    /**
     * Opening a vehicle's short link must redirect to the student vehicle page with a token whose
     * parsed id is the vehicle owner's.
     */
    @Test
    void shortLinkLogsTheOwnerIn() throws Exception {
        // Called only for its side effect; the returned term id is not used in this test.
        currentTerm();
        RedisUser u = user("student");
        String vid = vehicle(u);
        String to = location(get("/index/slink/vehicle").param("id", vid));
        assertTrue(to.contains("student/vehicle") && to.contains("token="), to);
        // Adds 6, the length of "token=", and takes the rest of the URL, so this assumes token is
        // the last query parameter.
        String token = to.substring(to.indexOf("token=") + 6);
        assertEquals(u.getId(), TokenBean.parse(token).getId());
    }

    /**
     * Runs the one-off maintenance endpoints and checks only their response codes or single table
     * values, not the full data they load.
     */
    @Test
    void maintenanceJobs() throws Exception {
        // Three keys probe /index/rescore: an unknown key must give code 500, the literal key in
        // the second call must get the key-error message, and the third key must get past that
        // check.
        JSONObject wrongKey = call(post("/index/rescore").contentType("application/json").content("{\"key\":\"nope\"}"), null);
        assertEquals(500, wrongKey.getIntValue("code"), wrongKey.toJSONString());
        assertEquals("key错误", call(post("/index/rescore").contentType("application/json").content("{\"key\":\"YOUR_RESCORE_KEY\"}"), null).getString("message"));
        assertNotEquals("key错误", call(post("/index/rescore").contentType("application/json").content("{\"key\":\"test-rescore-key\"}"), null).getString("message"));
        // A file name that does not resolve must come back with code 130, not 200.
        JSONObject wrongFile = call(post("/index/import/record").contentType("application/json").content("{\"file\":\"x.xlsx\"}"), null);
        assertEquals(130, wrongFile.getIntValue("code"), wrongFile.toJSONString());
        // these two one-off loads map the vehicles by card number; vehicles without a card do not stop them
        vehicle(user("student"));
        vehicle(user("student"));
        JSONObject record = call(post("/index/import/record").contentType("application/json").content("{\"file\":\"示例大学截止5.5违章数据.xlsx\"}"), null);
        assertEquals(200, record.getIntValue("code"), record.toJSONString());
        // A second file-driven load; only its 200 code is checked, not what it changed.
        JSONObject created = call(post("/index/update/user/vehicle/create/time").contentType("application/json").content("{\"file\":\"示例大学截止5.11申领-原始.xlsx\"}"), null);
        assertEquals(200, created.getIntValue("code"), created.toJSONString());
        // a role that has no users (003 seeds no outer) counts 0 and does not stop the load
        JSONObject users = call(get("/index/import/user/vehicle").param("file", "副本10.10示例申领登记数据-修正.xlsx"), null);
        assertEquals(200, users.getIntValue("code"), users.toJSONString());
        String tag = unique("tag");
        // Inserts a status-0 blacklist tag for an arbitrary user id; the check after the endpoint
        // call reads the status back by the unique id.
        jdbc.update("insert into vehicle_tag_rx (id, user_id, tag_id, status, create_time, is_deleted) values (?,?,'vehicle_tag_hmd',0,now(),0)", tag, "someone");
        assertEquals(200, call(get("/index/del/blacklist"), null).getIntValue("code"));
        assertEquals(0, jdbc.queryForObject("select status from vehicle_tag_rx where id = ?", Integer.class, tag), "voids only in the dev profile");

        String address = unique("点");
        // The point's time_json has one day entry with two comma-separated periods, and generating
        // with offset 7 must then create exactly two rows for this address, one per period.
        jdbc.update("insert into vm_reservation_point (id, address, region, point_type, time_json, fraction, create_time, is_deleted) values (?,?,?,1,?,1,now(),0)",
                unique("p"), address, "西区", "[{\"day\":\"3\",\"periodTime\":\"07:00~08:00,12:00~13:00\",\"count\":3}]");
        assertEquals(200, call(get("/index/test/vmReservationTimes/generate").param("offset", "7"), null).getIntValue("code"));
        assertEquals(2, jdbc.queryForObject("select count(1) from vm_reservation_time where address = ?", Integer.class, address));
    }

    /**
     * The fixed id uses insert ignore so reruns do not fail on a duplicate key; the endpoint is
     * called with null as call's second argument and must return the stored value.
     */
    @Test
    void systemConfigIsReadWithoutToken() {
        jdbc.update("insert ignore into core_config_system (id, config_key, config_val, is_deleted) values ('unvehicle_test_key', 'unvehicle_test_key', 'v1', 0)");
        JSONObject r = call(get("/config/system/one").param("configKey", "unvehicle_test_key"), null);
        assertEquals("v1", r.getJSONObject("data").getString("configVal"), r.toJSONString());
    }

    /**
     * A known uniqueId must be redirected to the manager login with a token that parses to that
     * user, even though platform is mobile; an unknown uniqueId must be sent to /403.
     */
    @Test
    void loginHooksIssueATokenOrForbid() throws Exception {
        RedisUser u = user("student");
        String to = location(get("/core/login").param("platform", "mobile").param("uniqueId", u.getId()).param("to", "manager"));
        assertTrue(to.contains("/manager/login?token="), to);
        assertEquals(u.getId(), TokenBean.parse(to.substring(to.indexOf("token=") + 6)).getId());
        assertTrue(location(get("/core/login").param("platform", "mobile").param("uniqueId", "nobody").param("to", "mobile")).contains("/403"));
    }

    @Test
    void scheduledWork() {
        // Flattens the tasks of every holder, keeps only CronTask instances and collects their
        // expressions; containsAll still passes when other cron tasks are registered.
        Set<String> crons = holders.stream().flatMap(h -> h.getScheduledTasks().stream())
                .map(t -> t.getTask()).filter(t -> t instanceof CronTask).map(t -> ((CronTask) t).getExpression()).collect(Collectors.toSet());
        assertTrue(crons.containsAll(Set.of("0 0 6 * * 5", "0 10 0 * * ?", "0 5 0 1 * ?", "0 13 2,8,14,20 * * ?")), crons.toString());

        String address = unique("周点");
        // A single period in a single day entry must yield exactly one generated row for this
        // address, matching the one-row-per-period count in maintenanceJobs.
        jdbc.update("insert into vm_reservation_point (id, address, region, point_type, time_json, fraction, create_time, is_deleted) values (?,?,?,1,?,1,now(),0)",
                unique("p"), address, "西区", "[{\"day\":\"1\",\"periodTime\":\"07:00~08:00\",\"count\":3}]");
        pushTask.generateWeeklyReservationTimes();
        assertEquals(1, jdbc.queryForObject("select count(1) from vm_reservation_time where address = ?", Integer.class, address));

        String term = currentTerm();
        RedisUser u = user("student");
        vehicle(u);
        // scoreTask must leave this user a score row for the current term holding 12, the same
        // starting value ScoreJobsTest relies on.
        pushTask.scoreTask();
        assertEquals(12, jdbc.queryForObject("select score from vm_user_score where user_id = ? and term_id = ?", Integer.class, u.getId(), term));

        // Run only to show that it completes; nothing it writes is checked.
        pushTask.executeOnFirstDayOfMonth();

        String app = unique("app");
        // The application's id card matches no one, so syncRoleChange must leave it in wait-sync
        // yet still stamp last_sync_time to record the attempt.
        jdbc.update("insert into vm_upgrade_application (id, user_id, idcard, status, create_time, is_deleted) values (?,?,?,'wait-sync',now(),0)", app, u.getId(), "NOSUCH" + app);
        upgradeSyncTask.syncRoleChange();
        assertEquals("wait-sync", jdbc.queryForObject("select status from vm_upgrade_application where id = ?", String.class, app));
        assertNotNull(jdbc.queryForObject("select last_sync_time from vm_upgrade_application where id = ?", java.util.Date.class, app));
    }

    /**
     * Saving a once-type lottery that opens now, closes a day later and gives results two days out
     * must store a task id in its extra column, and that id must be registered in Hutool's
     * CronUtil scheduler.
     */
    @Test
    void lotteryDrawIsScheduledAtItsResultTime() {
        String title = unique("定时摇号");
        postJson("/manager/lottery/save", Map.of("title", title, "type", "once", "limit", 1,
                "startTime", DateUtil.formatDateTime(DateUtil.date()), "endTime", DateUtil.formatDateTime(DateUtil.offsetDay(DateUtil.date(), 1)),
                "resultTime", DateUtil.formatDateTime(DateUtil.offsetDay(DateUtil.date(), 2))));
        String taskId = jdbc.queryForObject("select extra from vm_lottery where title = ?", String.class, title);
        assertNotNull(CronUtil.getScheduler().getTask(taskId));
    }

    /**
     * CALLS, from the base class, must show that start-up posted a server registration mentioning
     * unvehicle and an authority entry mentioning score.
     */
    @Test
    void startUpRegistersServiceAndMenus() {
        assertTrue(CALLS.stream().anyMatch(c -> c.startsWith("/api/authority/server/add") && c.contains("unvehicle")));
        assertTrue(CALLS.stream().anyMatch(c -> c.startsWith("/api/authority/add") && c.contains("score")));
    }
}
