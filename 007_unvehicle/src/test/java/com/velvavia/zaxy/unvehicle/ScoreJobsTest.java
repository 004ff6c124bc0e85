/*
 * Integration tests for the scoring side of the module. Each test creates its own user, vehicle
 * and rules using base-class helpers plus the local rule(...) insert. It then calls manager
 * endpoints through postJson or getJson and reads vm_user_score or vm_score_record directly to
 * check the effect. The score arithmetic assumes that a fresh user starts the current term at 12,
 * which the audit and delete tests confirm before and after each change. Outbound effects are
 * checked through the base class's CALLS list and through a JMS queue.
 */
package com.velvavia.zaxy.unvehicle;

import cn.hutool.core.date.DateUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.jms.TextMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Terms, FAQ, rules, violations with and without deduction, audits, statistics. */
class ScoreJobsTest extends UnvehicleTestBase {
    /**
     * Used only to take the record-change message off the queue in
     * violationDeductsSendsMessagesAndQueues.
     */
    @Autowired
    JmsTemplate jmsTemplate;

    /**
     * Inserts an active traffic rule worth score points; with auditRequired 1 a record waits for
     * audit before deducting, as auditDeductsThenVoidRestores shows. The name gets the id appended
     * so keyword searches can tell rules apart.
     */
    private String rule(int score, int auditRequired) {
        String id = unique("rule");
        jdbc.update("insert into vm_score_rule (id, name, score, is_traffic, audit_required, create_time, is_deleted) values (?,?,?,1,?,now(),0)",
                id, "逆行" + id, score, auditRequired);
        return id;
    }

    /**
     * Calls currentTerm() on each read, so it returns the user's score row for whatever term that
     * helper reports.
     */
    private int remaining(String userId) {
        return jdbc.queryForObject("select score from vm_user_score where user_id = ? and term_id = ?", Integer.class, userId, currentTerm());
    }

    /**
     * Records a violation at a fixed address; the rule id is sent as sourceId and the break time
     * comes from now().
     */
    private JSONObject addRecord(RedisUser u, String vid, String ruleId) {
        return postJson("/manager/score/record/add", Map.of("userId", u.getId(), "vehicleId", vid, "sourceId", ruleId, "address", "东门", "breakTime", now()));
    }

    /**
     * Formats the time one minute before now in Hutool's default date-time pattern, so the break
     * time is always earlier than the request.
     */
    private static String now() {
        return DateUtil.formatDateTime(DateUtil.offsetMinute(DateUtil.date(), -1));
    }

    /**
     * Saves a term, then tries a second term whose span lies inside the first, which must be
     * refused with 500; deletion is soft and sets is_deleted to 1 instead of removing the row.
     */
    @Test
    void termsSavePageDelete() {
        String name = unique("学期");
        JSONObject r = postJson("/manager/install/save", Map.of("name", name, "startTime", "2090-01-01 00:00:00", "endTime", "2090-06-30 00:00:00", "score", 12, "studyReduceMax", 6));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        String id = jdbc.queryForObject("select id from vm_mode_term where name = ?", String.class, name);
        // This second save also omits studyReduceMax; the only thing checked is that the overlap
        // is refused.
        JSONObject overlap = postJson("/manager/install/save", Map.of("name", name + "x", "startTime", "2090-02-01 00:00:00", "endTime", "2090-03-01 00:00:00", "score", 12));
        assertEquals(500, overlap.getIntValue("code"), "overlapping term refused: " + overlap);
        assertTrue(getJson("/manager/install/page", "keyword", name).getIntValue("total") >= 1);
        postJson("/manager/install/del", Map.of("id", id));
        assertEquals(1, jdbc.queryForObject("select is_deleted from vm_mode_term where id = ?", Integer.class, id));
    }

    /**
     * A keyword search on a unique title must find exactly one entry, and after that entry is
     * deleted by the id taken from the page, none.
     */
    @Test
    void helpTexts() {
        String title = unique("如何申领");
        assertEquals(200, postJson("/manager/install/help/save", Map.of("title", title, "content", "到保卫处")).getIntValue("code"));
        JSONObject page = getJson("/manager/install/help/page", "keyword", title);
        assertEquals(1, page.getIntValue("total"), page.toJSONString());
        postJson("/manager/install/help/del", Map.of("id", page.getJSONArray("data").getJSONObject(0).getString("id")));
        assertEquals(0, getJson("/manager/install/help/page", "keyword", title).getIntValue("total"));
    }

    /**
     * The del endpoint's status field toggles the soft-delete flag both ways: status 1 sets
     * is_deleted to 1, and status 0 sets it back to 0.
     */
    @Test
    void rulesSaveVoidEnable() {
        String name = unique("闯红灯");
        assertEquals(200, postJson("/manager/rule/save", Map.of("name", name, "score", 2)).getIntValue("code"));
        String id = jdbc.queryForObject("select id from vm_score_rule where name = ?", String.class, name);
        assertEquals(1, getJson("/manager/rule/page", "keyword", name).getIntValue("total"));
        postJson("/manager/rule/del", Map.of("id", id, "status", 1));
        assertEquals(1, jdbc.queryForObject("select is_deleted from vm_score_rule where id = ?", Integer.class, id));
        postJson("/manager/rule/del", Map.of("id", id, "status", 0));
        assertEquals(0, jdbc.queryForObject("select is_deleted from vm_score_rule where id = ?", Integer.class, id));
    }

    /**
     * A 3-point rule on a fresh 12 must leave 9, store the change on the record as -3, post a
     * message mentioning MSG0021 and the short URL, and queue a record-change message.
     */
    @Test
    void violationDeductsSendsMessagesAndQueues() throws Exception {
        currentTerm();
        RedisUser u = user("student");
        String vid = vehicle(u);
        JSONObject r = addRecord(u, vid, rule(3, 0));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        assertEquals(9, remaining(u.getId()));
        assertEquals(-3, jdbc.queryForObject("select score from vm_score_record where user_id = ?", Integer.class, u.getId()));
        assertTrue(CALLS.stream().anyMatch(c -> c.startsWith("/api/msg/message/send") && c.contains("MSG0021") && c.contains("http://s.test/abc")));
        // Waits up to 5000 ms for the queue message before the null check fails.
        jmsTemplate.setReceiveTimeout(5000);
        TextMessage m = (TextMessage) jmsTemplate.receive("QUEUE_UNVEHICLE_USER_RECORD");
        assertNotNull(m);
        assertEquals("ADD_UNVEHICLE_USER_RECORD", JSON.parseObject(m.getText()).getString("changeType"));
    }

    /**
     * A 12-point rule takes 12 to 0, which must add an active blacklist tag (status 0) for the
     * user and make the next record fail with 500.
     */
    @Test
    void twelvePointsBlacklistsAndBlocksFurtherRecords() {
        currentTerm();
        RedisUser u = user("student");
        String vid = vehicle(u);
        assertEquals(200, addRecord(u, vid, rule(12, 0)).getIntValue("code"));
        assertEquals(0, remaining(u.getId()));
        assertEquals(1, jdbc.queryForObject("select count(1) from vehicle_tag_rx where user_id = ? and tag_id = 'vehicle_tag_hmd' and status = 0", Integer.class, u.getId()));
        JSONObject again = addRecord(u, vid, rule(1, 0));
        assertEquals(500, again.getIntValue("code"), again.toJSONString());
    }

    /**
     * Two comma-separated rule ids in sourceId must produce two records with record_type 1 and a
     * combined deduction of 1 + 2 = 3, leaving 9.
     */
    @Test
    void turnBatchAddsOneRecordPerRule() {
        currentTerm();
        RedisUser u = user("student");
        String vid = vehicle(u);
        JSONObject r = postJson("/manager/score/turn/record/add/batch", Map.of("userId", u.getId(), "vehicleId", vid, "sourceId", rule(1, 0) + "," + rule(2, 0), "breakTime", now()));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        assertEquals(2, jdbc.queryForObject("select count(1) from vm_score_record where user_id = ? and record_type = 1", Integer.class, u.getId()));
        assertEquals(9, remaining(u.getId()));
    }

    /**
     * Gate violations are submitted by user number with no vehicle and must be stored with score
     * 0, so nothing is deducted. The excel endpoint must return a path ending in .xls, and
     * deleting the violation marks re_status "revoke" instead of removing the row.
     */
    @Test
    void gateViolationsWithoutDeduction() {
        currentTerm();
        RedisUser u = user("student");
        JSONObject r = postJson("/manager/score/record/violations/add", Map.of("no", u.getNo(), "sourceId", rule(2, 0), "content", "闸机", "address", "北门", "imgs", "/upload/a.png", "breakTime", now()));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        String id = jdbc.queryForObject("select id from vm_score_record where user_id = ?", String.class, u.getId());
        assertEquals(0, jdbc.queryForObject("select score from vm_score_record where id = ?", Integer.class, id));
        assertTrue(getJson("/manager/score/record/violations/page", "no", u.getNo()).getIntValue("total") >= 1);
        JSONObject excel = getJson("/manager/score/record/violations/excel", "no", u.getNo());
        assertTrue(excel.getString("data").endsWith(".xls"), excel.toJSONString());
        postJson("/manager/score/record/violations/del", Map.of("id", id, "examineRemark", "误录"));
        assertEquals("revoke", jdbc.queryForObject("select re_status from vm_score_record where id = ?", String.class, id));
    }

    /**
     * A 2-point record must show once in the record page for this user number and as deductScore 2
     * in the score page. The excel endpoint returns a .xls path, and the today-rules check still
     * answers 200 for an unknown rule id.
     */
    @Test
    void recordQueriesAndExports() {
        currentTerm();
        RedisUser u = user("student");
        String vid = vehicle(u);
        addRecord(u, vid, rule(2, 0));
        JSONObject page = getJson("/manager/score/record/pageRecordVo", "no", u.getNo());
        assertEquals(1, page.getIntValue("total"), page.toJSONString());
        assertEquals(u.getNo(), page.getJSONArray("data").getJSONObject(0).getString("no"));
        JSONObject scores = getJson("/manager/score/record/pageScoreVo", "no", u.getNo());
        assertEquals(2, scores.getJSONArray("data").getJSONObject(0).getIntValue("deductScore"), scores.toJSONString());
        JSONObject excel = getJson("/manager/score/recordExcel", "no", u.getNo());
        assertTrue(excel.getString("data").endsWith(".xls"), excel.toJSONString());
        JSONObject today = getJson("/manager/score/user/has/rules/record/today", "userId", u.getId(), "ruleIds", "x");
        assertEquals(200, today.getIntValue("code"), today.toJSONString());
    }

    /**
     * Places the user in a unique department through og_user_student. The organ filter alone must
     * find one row, and adding a non-matching number must drop the count to 0, so both filters
     * apply together.
     */
    @Test
    void scoreListByOrganKeepsTheOtherFilters() {
        currentTerm();
        RedisUser u = user("student");
        String organ = unique("O");
        jdbc.update("insert into velvavia_zaxy_organ.og_user_student (id, user_id, user_no, department_no, create_time, is_deleted) values (?,?,?,?,now(),0)",
                unique("st"), u.getId(), u.getNo(), organ);
        addRecord(u, vehicle(u), rule(1, 0));
        assertEquals(1, getJson("/manager/score/record/pageScoreVo", "organNo", organ).getIntValue("total"));
        assertEquals(0, getJson("/manager/score/record/pageScoreVo", "organNo", organ, "no", "NOSUCH").getIntValue("total"));
    }

    /**
     * An audit-required 4-point rule leaves the record "wait" and the score at 12; approval takes
     * the score to 8, and voiding the record brings it back to 12.
     */
    @Test
    void auditDeductsThenVoidRestores() {
        currentTerm();
        RedisUser u = user("student");
        String vid = vehicle(u);
        addRecord(u, vid, rule(4, 1));
        String id = jdbc.queryForObject("select id from vm_score_record where user_id = ?", String.class, u.getId());
        assertEquals("wait", jdbc.queryForObject("select audit_status from vm_score_record where id = ?", String.class, id));
        assertEquals(12, remaining(u.getId()));
        JSONObject audit = postJson("/manager/score/audit", Map.of("id", id, "auditStatus", "approved", "auditRemark", "属实"));
        assertEquals(200, audit.getIntValue("code"), audit.toJSONString());
        assertEquals(8, remaining(u.getId()));
        JSONObject del = postJson("/manager/score/record/del", Map.of("id", id, "examineRemark", "误判"));
        assertEquals(200, del.getIntValue("code"), del.toJSONString());
        assertEquals(12, remaining(u.getId()));
    }

    /**
     * Deleting a 3-point record restores 9 to 12; a second delete of the same id must fail with
     * 500 and leave 12, where a repeated refund would give 15.
     */
    @Test
    void deleteScoreGivesThePointsBack() {
        currentTerm();
        RedisUser u = user("student");
        String vid = vehicle(u);
        addRecord(u, vid, rule(3, 0));
        String id = jdbc.queryForObject("select id from vm_score_record where user_id = ?", String.class, u.getId());
        JSONObject r = postJson("/manager/vehicle/del/score", Map.of("id", id));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        assertEquals(12, remaining(u.getId()));
        assertEquals(500, postJson("/manager/vehicle/del/score", Map.of("id", id)).getIntValue("code"));
        assertEquals(12, remaining(u.getId()), "a second delete gives nothing back");
    }

    @Test
    void reconsiderationDecisionAndReset() {
        currentTerm();
        RedisUser u = user("student");
        String vid = vehicle(u);
        addRecord(u, vid, rule(3, 0));
        String id = jdbc.queryForObject("select id from vm_score_record where user_id = ?", String.class, u.getId());
        // Forces a pending reconsideration directly in the table so examine has something to
        // refuse; reset is then checked only for its 200 code.
        jdbc.update("update vm_score_record set re_status = 'wait' where id = ?", id);
        JSONObject r = postJson("/manager/score/record/examine", Map.of("id", id, "status", "refuse", "examineRemark", "复议不通过"));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        assertEquals("refuse", jdbc.queryForObject("select re_status from vm_score_record where id = ?", String.class, id));
        assertEquals(200, postJson("/manager/score/record/reconsideration/reset", Map.of("id", id)).getIntValue("code"));
    }

    /**
     * A 4-point record takes 12 to 8, and the imported sheet grants 2, so 8 + 2 = 10 is expected.
     */
    @Test
    void bonusImportAddsPoints() throws Exception {
        currentTerm();
        RedisUser u = user("student");
        String vid = vehicle(u);
        addRecord(u, vid, rule(4, 0));
        FileUploadPath f = FileUploadPath.random("xlsx");
        // The first row is a title, the second the header, the third the data row for this user's
        // number and name with 2 points.
        List<List<Object>> rows = Arrays.asList(Arrays.asList("人员加分", "", "", ""), Arrays.asList("学工号", "姓名", "加分", "原因"),
                Arrays.asList(u.getNo(), u.getName(), "2", "值勤"));
        // Written without a header class, so the rows land in the file in list order.
        EasyExcel.write(f.getAbsolutePath()).sheet().doWrite(rows);
        JSONObject r = postJson("/manager/score/importAddScoreExcel", Map.of("file", f.getHttpPath()));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        // Polls up to 50 times at 100 ms, about 5 seconds, so the test still passes if the points
        // are applied after the response returns.
        for (int i = 0; i < 50 && remaining(u.getId()) != 10; i++) {
            Thread.sleep(100);
        }
        assertEquals(10, remaining(u.getId()));
    }

    /**
     * Creates a type-2 organ and links the user to it by number. A college query by that organ
     * number must then name it, the persons drill-down must count one, and the export must return
     * an .xlsx path, unlike the .xls record exports.
     */
    @Test
    void violationStatisticsCountTheCollege() {
        currentTerm();
        RedisUser u = user("student");
        String organ = unique("O");
        jdbc.update("insert into velvavia_zaxy_organ.og_organ (id, no, name, type, create_time, is_deleted) values (?,?,?,2,now(),0)", organ, organ, "统计学院");
        jdbc.update("insert into velvavia_zaxy_organ.og_user_organ (id, user_no, organ_no, create_time, is_deleted) values (?,?,?,now(),0)", unique("uo"), u.getNo(), organ);
        addRecord(u, vehicle(u), rule(2, 0));
        JSONObject q = getJson("/manager/stats/violation/query", "collegeNos", organ);
        assertEquals(200, q.getIntValue("code"), q.toJSONString());
        assertTrue(q.toJSONString().contains("统计学院"), q.toJSONString());
        JSONObject persons = getJson("/manager/stats/violation/detail/persons", "organNo", organ);
        assertEquals(1, persons.getIntValue("total"), persons.toJSONString());
        assertTrue(getJson("/manager/stats/violation/export", "collegeNos", organ).getString("data").endsWith(".xlsx"));
    }

    @Test
    void trafficStatisticsOverTheView() {
        String address = unique("南门");
        // Two snaps at one address must group into a single page row with trafficCount 2, and the
        // address must appear in the address list.
        jdbc.update("insert into vm_traffic_snap (id, snap_address, source, snap_time) values (?,?,?,now()), (?,?,?,now())",
                unique("s"), address, "camera", unique("s"), address, "camera");
        JSONObject page = getJson("/manager/traffic/stats/page", "snapAddress", address);
        assertEquals(1, page.getIntValue("total"), page.toJSONString());
        assertEquals(2, page.getJSONArray("data").getJSONObject(0).getIntValue("trafficCount"));
        assertTrue(getJson("/manager/traffic/stats/snap/address/list").toJSONString().contains(address));
    }
}
