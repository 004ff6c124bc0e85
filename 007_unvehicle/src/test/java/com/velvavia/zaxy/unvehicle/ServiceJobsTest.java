/*
 * Drives the lottery, duty reservation, study-score, charging QR code, verify log and upgrade
 * endpoints through MockMvc, and checks each step's effect by reading the tables with JDBC.
 * Manager calls go through getJson and postJson with the base class's manager token. User-side
 * calls go through as, which signs the request for a freshly made user. Some rows, such as
 * applications, verify logs and vehicle cards, are inserted straight into the tables so that a
 * test can reach a state without the endpoints that would normally make it. Titles, addresses and
 * device numbers come from unique so that rows left by earlier runs on the same database do not
 * match the lookups.
 */
package com.velvavia.zaxy.unvehicle;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** Lottery, duty reservation, charging, graduate upgrade. */
class ServiceJobsTest extends UnvehicleTestBase {

    /**
     * Builds a token from the user's id and role id, so the endpoint sees that user instead of the
     * shared manager; the reply is parsed by call like any other request.
     */
    private JSONObject as(RedisUser u, org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b) {
        return call(b, new TokenBean(u.getId(), u.getRoleId()).toToken());
    }

    @Test
    void lotterySaveApplyDrawAndExportWinners() {
        String title = unique("摇号");
        // The window opened a day ago and closes tomorrow, with results two days out, so the
        // lottery counts as applying now; with limit 1, the draw later lets exactly one of the two
        // applicants succeed.
        JSONObject save = postJson("/manager/lottery/save", Map.of("title", title, "type", "once", "limit", 1,
                "startTime", DateUtil.formatDateTime(DateUtil.offsetDay(DateUtil.date(), -1)),
                "endTime", DateUtil.formatDateTime(DateUtil.offsetDay(DateUtil.date(), 1)),
                "resultTime", DateUtil.formatDateTime(DateUtil.offsetDay(DateUtil.date(), 2))));
        assertEquals(200, save.getIntValue("code"), save.toJSONString());
        // The new row is found by its unique title; a non-null extra is required straight after
        // saving.
        Map<String, Object> lottery = jdbc.queryForMap("select id, extra from vm_lottery where title = ?", title);
        String id = (String) lottery.get("id");
        assertTrue(lottery.get("extra") != null, "the draw is scheduled");
        RedisUser a = user("student");
        RedisUser b = user("student");
        // Applications are written directly in the wait state, giving the draw exactly two
        // candidates without going through the app side.
        for (RedisUser u : new RedisUser[]{a, b}) {
            jdbc.update("insert into vm_user_lottery (id, user_id, lottery_id, status, create_time, is_deleted) values (?,?,?,'wait',now(),0)", unique("ul"), u.getId(), id);
        }
        assertEquals(2, getJson("/manager/lottery/apply/list", "id", id).getIntValue("total"));
        assertTrue(getJson("/manager/lottery/list", "keyword", title).getIntValue("total") >= 1);
        // A decoy whose title contains the first title but whose window starts in three days, with
        // a create_time a minute ahead; the keyword matches both, so only the applying filter can
        // reduce the total to one.
        jdbc.update("insert into vm_lottery (id, title, type, start_time, end_time, result_time, create_time, is_deleted) values (?,?,'once',now() + interval 3 day,now() + interval 4 day,now() + interval 5 day,now() + interval 1 minute,0)", unique("lo"), title + "未开始");
        // pageSize 1 together with the id check on the single entry means the decoy cannot pass by
        // taking the only place on the page.
        JSONObject applying = getJson("/manager/lottery/list", "keyword", title, "status", "applying", "pageSize", "1");
        assertEquals(1, applying.getIntValue("total"), applying.toJSONString());
        assertEquals(id, applying.getJSONArray("data").getJSONObject(0).getString("id"));
        // Two waiting applicants and limit 1 mean the draw must leave exactly one row in status
        // success.
        JSONObject draw = postJson("/manager/lottery/hand/lottery", Map.of("id", id));
        assertEquals(200, draw.getIntValue("code"), draw.toJSONString());
        assertEquals(1, jdbc.queryForObject("select count(1) from vm_user_lottery where lottery_id = ? and status = 'success'", Integer.class, id));
        // A second manual draw on the same lottery must fail with 500.
        assertEquals(500, postJson("/manager/lottery/hand/lottery", Map.of("id", id)).getIntValue("code"), "no second draw");
        JSONArray batches = getJson("/manager/lottery/batch/list", "lotteryId", id).getJSONArray("data");
        // Only a lower bound of two batch entries is required after the draw, not an exact count.
        assertTrue(batches.size() >= 2, batches.toJSONString());
        // Export replies with a file name in data, checked only by its .xlsx ending.
        assertTrue(getJson("/manager/lottery/export/success", "id", id).getString("data").endsWith(".xlsx"));
    }

    @Test
    void dutyPointSlotsBookingClockAndApproval() {
        String address = unique("东门岗");
        // timeJson declares one period, 08:00~09:00 on day 1 with two places; the point's id is
        // then read back by its unique address.
        JSONObject edit = postJson("/manage/reservation/point/edit", new JSONObject().fluentPut("address", address).fluentPut("region", "东区")
                .fluentPut("pointType", 1).fluentPut("fraction", 1)
                .fluentPut("timeJson", JSONArray.parseArray("[{\"day\":\"1\",\"periodTime\":\"08:00~09:00\",\"count\":2}]")));
        assertEquals(200, edit.getIntValue("code"), edit.toJSONString());
        String pointId = jdbc.queryForObject("select id from vm_reservation_point where address = ?", String.class, address);
        // Using tomorrow keeps the slot in the future, and it also makes the clock-in later in
        // this test fall on the wrong day, so it must be refused.
        String date = DateUtil.formatDate(DateUtil.tomorrow());
        JSONObject add = postJson("/manage/reservation/time/add", Map.of("pointId", pointId, "address", address, "date", date, "time", "08:00~09:00", "count", 2, "leftCount", 2, "day", "1"));
        assertEquals(200, add.getIntValue("code"), add.toJSONString());
        // 08:30~09:30 overlaps the 08:00~09:00 slot on the same date by half an hour, so it must
        // be refused with 500.
        JSONObject overlap = postJson("/manage/reservation/time/add", Map.of("pointId", pointId, "address", address, "date", date, "time", "08:30~09:30", "count", 2, "leftCount", 2, "day", "1"));
        assertEquals(500, overlap.getIntValue("code"), "overlapping slot refused: " + overlap);

        RedisUser u = user("student");
        String vid = vehicle(u);
        // Only the first slot may be listed for the point, which confirms the overlapping one was
        // not stored.
        JSONObject list = as(u, get("/app/reservation/record/list").param("id", pointId).param("pointType", "1"));
        assertEquals(1, list.getJSONArray("data").size(), list.toJSONString());
        // The client sends leftCount 2; the stored left_count must then drop from 2 to 1.
        JSONObject booking = as(u, post("/app/reservation/record/booking").contentType("application/json").content(new JSONObject()
                .fluentPut("id", vid).fluentPut("pointId", pointId).fluentPut("pointName", address).fluentPut("pointDate", date)
                .fluentPut("pointTime", "08:00~09:00").fluentPut("day", "1").fluentPut("region", "东区").fluentPut("leftCount", 2).fluentPut("pointType", 1).toJSONString()));
        assertEquals(200, booking.getIntValue("code"), booking.toJSONString());
        assertEquals(1, jdbc.queryForObject("select left_count from vm_reservation_time where point_id = ?", Integer.class, pointId));
        // The user number comes from unique, so exactly one record matches and the single-row
        // query does not throw.
        String rid = jdbc.queryForObject("select id from vm_reservation_record where user_no = ?", String.class, u.getNo());
        assertEquals(1, as(u, get("/app/reservation/record/page")).getIntValue("total"));
        // Clock-in type 0 on the day before the duty date must fail with 500.
        JSONObject clock = as(u, post("/app/reservation/record/clock").contentType("application/json")
                .content(new JSONObject().fluentPut("id", rid).fluentPut("type", 0).fluentPut("address", address).toJSONString()));
        assertEquals(500, clock.getIntValue("code"), "clock-in only on the duty day: " + clock);

        assertTrue(getJson("/manage/reservation/record/page", "no", u.getNo()).getIntValue("total") >= 1);
        // State 2 approves the record. Because CALLS entries are the path, a space and then the
        // body, the check requires a request to the exam-add path at the mocked host with the
        // user's id in its path or body.
        JSONObject pass = postJson("/manage/reservation/record/update", Map.of("id", rid, "state", 2));
        assertEquals(200, pass.getIntValue("code"), pass.toJSONString());
        assertTrue(CALLS.stream().anyMatch(c -> c.startsWith("/unvehicle/app/exam/add") && c.contains(u.getId())));
        // State 3, given the point, date and time, must free the booked place, raising left_count
        // from 1 back to 2.
        postJson("/manage/reservation/record/update", Map.of("id", rid, "state", 3, "pointId", pointId, "pointDate", date, "pointTime", "08:00~09:00"));
        assertEquals(2, jdbc.queryForObject("select left_count from vm_reservation_time where point_id = ?", Integer.class, pointId));
        // Repeating the same cancel must leave left_count at 2 rather than raising it to 3.
        postJson("/manage/reservation/record/update", Map.of("id", rid, "state", 3, "pointId", pointId, "pointDate", date, "pointTime", "08:00~09:00"));
        assertEquals(2, jdbc.queryForObject("select left_count from vm_reservation_time where point_id = ?", Integer.class, pointId), "a second cancel frees no slot");
    }

    @Test
    void studyPointsArePostedByOtherServicesWithoutAToken() {
        // currentTerm reuses an open term or creates a 12-point one; its id is needed for the
        // score row seeded below.
        String term = currentTerm();
        RedisUser u = user("student");
        String body = new JSONObject().fluentPut("userId", u.getId()).fluentPut("userName", u.getName())
                .fluentPut("typeName", "安全学习").fluentPut("score", 2).toJSONString();
        // The null token means call sends no token header. Before any score row exists for the
        // user, the reply must carry the fixed full-score message.
        JSONObject full = call(post("/app/exam/add").contentType("application/json").content(body), null);
        assertEquals("用户当前已经是满分！", full.getString("message"));
        // Seeding 8 points in the current term leaves room for the 2 points posted next.
        jdbc.update("insert into vm_user_score (id, user_id, term_id, score, create_time, is_deleted) values (?,?,?,8,now(),0)", unique("score"), u.getId(), term);
        JSONObject added = call(post("/app/exam/add").contentType("application/json").content(body), null);
        assertEquals(200, added.getIntValue("code"), added.toJSONString());
        // 8 + 2 gives 10, and exactly one score record with source study must have been written.
        assertEquals(10, jdbc.queryForObject("select score from vm_user_score where user_id = ?", Integer.class, u.getId()));
        assertEquals(1, jdbc.queryForObject("select count(*) from vm_score_record where user_id = ? and source = 'study'", Integer.class, u.getId()));
    }

    @Test
    void chargingQrCodesAndPrompts() {
        String device = unique("dev");
        // The QR code is added, found by its unique device number, edited to a new location and
        // URL, then deleted.
        assertEquals(200, postJson("/manager/charging/qr-code/add", Map.of("deviceNo", device, "location", "1号楼", "chargingUrl", "http://c/1")).getIntValue("code"));
        JSONObject page = getJson("/manager/charging/qr-code/page", "deviceNo", device);
        assertEquals(1, page.getIntValue("total"), page.toJSONString());
        String id = page.getJSONArray("data").getJSONObject(0).getString("id");
        postJson("/manager/charging/qr-code/edit", Map.of("id", id, "deviceNo", device, "location", "2号楼", "chargingUrl", "http://c/2"));
        // The edited location is read straight from the table, so the check does not depend on the
        // page endpoint.
        assertEquals("2号楼", jdbc.queryForObject("select location from vm_charging_qr_code where id = ?", String.class, id));
        postJson("/manager/charging/qr-code/del", Map.of("id", id));
        // After del, the page query for this device must report a total of 0.
        assertEquals(0, getJson("/manager/charging/qr-code/page", "deviceNo", device).getIntValue("total"));

        String title = unique("提示");
        // scoreMin 0 to scoreMax 12 covers the whole of a 12-point term. The page check only needs
        // at least one row, since configs from earlier runs stay in the database.
        JSONObject cfg = postJson("/manager/charging/charging-config/add", Map.of("promptType", "low", "verifyResult", "pass", "promptTitle", title, "scoreMin", 0, "scoreMax", 12));
        assertEquals(200, cfg.getIntValue("code"), cfg.toJSONString());
        assertTrue(getJson("/manager/charging/charging-config/page").getIntValue("total") >= 1);
    }

    @Test
    void verifyLogPageAndExport() {
        String name = unique("充电人");
        // A pass row with a unique user name is inserted directly, so the keyword search must find
        // exactly one row and the export must return an .xlsx name.
        jdbc.update("insert into vm_charging_verify_log (id, user_id, user_no, user_name, verify_result, verify_time, create_time, is_deleted) values (?,?,?,?,'pass',now(),now(),0)",
                unique("log"), "x", "N1", name);
        JSONObject page = getJson("/manager/charging/verify-log/page", "keyword", name);
        assertEquals(1, page.getIntValue("total"), page.toJSONString());
        assertTrue(getJson("/manager/charging/verify-log/export", "keyword", name).getString("data").endsWith(".xlsx"));
    }

    @Test
    void upgradeSubmitAuditAndCancel() {
        RedisUser u = user("student");
        String vid = vehicle(u);
        String card = unique("card");
        // A finished student card is linked to the vehicle. Its number is U followed by the last
        // five characters of the card id.
        jdbc.update("insert into vm_vehicle_card (id, no, status, role_id, user_id, create_time, is_deleted) values (?,?,'finish','student',?,now(),0)", card, "U" + card.substring(card.length() - 5), u.getId());
        jdbc.update("update vm_user_vehicle set vehicle_card_id = ? where id = ?", card, vid);
        // A finished vehicle holding a finished card must make qualify report true, and it must be
        // the only source vehicle.
        JSONObject q = as(u, get("/app/upgrade/qualify"));
        assertTrue(q.getJSONObject("data").getBooleanValue("qualified"), q.toJSONString());
        assertEquals(1, as(u, get("/app/upgrade/source-vehicles")).getJSONArray("data").size());
        JSONObject submit = as(u, post("/app/upgrade/submit").contentType("application/json").content(new JSONObject().fluentPut("sourceVehicleId", vid).fluentPut("reason", "考研").toJSONString()));
        assertEquals(200, submit.getIntValue("code"), submit.toJSONString());
        String appId = jdbc.queryForObject("select id from vm_upgrade_application where user_id = ?", String.class, u.getId());
        assertEquals(1, as(u, get("/app/upgrade/my-page")).getIntValue("total"));
        assertEquals(appId, getJson("/manager/upgrade/detail", "id", appId).getJSONObject("data").getString("id"));
        assertEquals(appId, as(u, get("/app/upgrade/detail").param("id", appId)).getJSONObject("data").getString("id"));
        // A second, unrelated student asking for the same application must be refused with the
        // fixed no-permission message.
        assertEquals("无权操作", as(user("student"), get("/app/upgrade/detail").param("id", appId)).getString("message"));
        assertTrue(getJson("/manager/upgrade/page").getIntValue("total") >= 1);
        assertTrue(getJson("/manager/upgrade/export").getString("data").endsWith(".xlsx"));
        // A refusal without a remark must fail with 500, which leaves the application pending for
        // the approval that follows.
        assertEquals(500, postJson("/manager/upgrade/audit", Map.of("id", appId, "auditStatus", "refuse")).getIntValue("code"), "refusal needs a remark");
        JSONObject audit = postJson("/manager/upgrade/audit", Map.of("id", appId, "auditStatus", "approved"));
        assertEquals(200, audit.getIntValue("code"), audit.toJSONString());
        // Approval sets the status to wait-sync, not a final state.
        assertEquals("wait-sync", jdbc.queryForObject("select status from vm_upgrade_application where id = ?", String.class, appId));
        JSONObject cancel = as(u, post("/app/upgrade/cancel").contentType("application/json").content("{\"id\":\"" + appId + "\"}"));
        // Once the application is approved, the owner can no longer cancel it.
        assertEquals(500, cancel.getIntValue("code"), "no cancel after approval: " + cancel);
        // The debug sync endpoint must answer 500 in this test context.
        assertEquals(500, postJson("/manager/upgrade/debug/run-sync", Map.of()).getIntValue("code"), "run-sync only in dev");
    }
}
