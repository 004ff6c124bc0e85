/*
 * Runs the operational endpoints end to end against seeded data. Each test sets up rows with jdbc
 * or the base helper vehicle, calls manager, app and public endpoints through request helpers,
 * then checks both the JSON answer and the stored columns. Imports share one path: upload turns a
 * header and rows into a file reference, the import endpoint answers with a value, and process
 * turns that value into a result carrying success and resultFile. Outgoing notices are checked
 * through posted, scheduled jobs are called directly on the task bean, and the queue test sends to
 * QUEUE_DEFAULT and polls how many messages remain.
 */
package com.velvavia.zaxy.vehicle;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.zaxy.vehicle.task.task;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Temporary vehicles, whitelist, staff road and its audit, move-car (manager
 * and app), the e-bike dashboard, the public endpoints, the daily jobs, the queue listener and the
 * four framework imports.
 */
class OperationsTest extends VehicleTestBase {

    /**
     * Injected so that dailyJobs can run each job on demand and check its effect at once.
     */
    @Autowired
    task task;
    /**
     * Used to send to QUEUE_DEFAULT and to browse it to count what is left.
     */
    @Autowired
    JmsTemplate jmsTemplate;

    @Test
    void temporaryVehiclesAndPublicRegistration() throws Exception {
        // A plain post with no token header that names the type only by text; the stored row must
        // still end up with type id type-temp and keep its source.
        JSONObject noType = call(post("/public/temporary/add").contentType("application/json")
                .content(json("carNo", "浙E50001", "name", "访客", "vehicleTypeName", "临时访客车", "startTime", "2026-01-01 00:00:00",
                        "endTime", "2026-02-01 00:00:00", "source", "访客系统").toJSONString()));
        assertThat(noType.getIntValue("code")).isEqualTo(200);
        JSONArray page = call(getAs("/manager/vehicle/temporary/page").param("keyword", "浙E50001")).getJSONArray("data");
        JSONObject vt = page.getJSONObject(0);
        assertThat(vt.getString("vehicleTypeId")).isEqualTo("type-temp");
        assertThat(vt.getString("source")).isEqualTo("访客系统");
        // The window 2026-01-15 to 2026-02-15 only overlaps the stay of 2026-01-01 to 2026-02-01,
        // yet it still finds the plate, so the filter matches overlapping stays.
        assertThat(call(getAs("/manager/vehicle/temporary/page").param("startTime", "2026-01-15").param("endTime", "2026-02-15")).getJSONArray("data").toJSONString()).contains("浙E50001");
        // The edit sends no areaIds, and the stored area_ids becomes all.
        call(postJson("/manager/vehicle/temporary/edit", json("id", vt.getString("id"), "carNo", "浙E50001", "name", "访客甲", "vehicleTypeId", "type-temp")));
        assertThat(jdbc.queryForObject("SELECT area_ids FROM vehicle_temporary WHERE id = ?", String.class, vt.getString("id"))).isEqualTo("all");
        // After deletion, the keyword page no longer returns the plate.
        call(postJson("/manager/vehicle/temporary/del", json("id", vt.getString("id"))));
        assertThat(call(getAs("/manager/vehicle/temporary/page").param("keyword", "浙E50001")).getJSONArray("data")).isEmpty();
    }

    @Test
    void whitelistManagerAndAppPaths() throws Exception {
        // The entry is added without an id or an operator; the list then shows the token user's
        // name, 管理员, as operationUserName.
        call(postJson("/manager/white/list/edit", json("carNo", "浙F60001", "areaIds", "park-east")));
        JSONObject row = call(getAs("/manager/white/list/list").param("keyword", "浙F60001").param("isDeleted", "0")).getJSONArray("data").getJSONObject(0);
        assertThat(row.getString("operationUserName")).isEqualTo("管理员");
        // cancel writes the given status, 1 here, to the row.
        call(postJson("/manager/white/list/cancel", json("id", row.getString("id"), "status", 1)));
        assertThat(jdbc.queryForObject("SELECT status FROM vehicle_whitelist WHERE id = ?", Integer.class, row.getString("id"))).isEqualTo(1);
        // Deleting through the app path moves the entry to the deleted list, where it is still
        // found.
        call(postJson("/app/white/list/del", json("id", row.getString("id"))));
        assertThat(call(getAs("/manager/white/list/list/deleted").param("keyword", "浙F60001")).getJSONArray("data")).hasSize(1);

        // Three rows are sent: two park names for 浙F60002, one for 浙F60003, and a blank row; only
        // one of them counts as a success.
        String file = upload(head(1, "车牌号", "停车场"), Arrays.asList(row("浙F60002", "东门停车场,西门停车场"), row("浙F60003", "南门停车场"), row("", "")));
        JSONObject p = process(call(postJson("/app/white/list/import", json("file", file))).getString("data"));
        assertThat(p.getIntValue("success")).isEqualTo(1);
        // Park names are stored as ids in the order given, joined by a comma.
        assertThat(jdbc.queryForObject("SELECT area_ids FROM vehicle_whitelist WHERE car_no = '浙F60002'", String.class)).isEqualTo("park-east,park-west");
        // The export takes the isDeleted filter and answers with an upload path.
        assertThat(call(getAs("/app/white/list/export").param("isDeleted", "0")).getString("data")).startsWith("/vehicle/upload/");
    }

    @Test
    void whitelistImportSavesARepeatedPlateOnce() throws Exception {
        // The same plate appears twice with different parks and must leave a single whitelist row.
        String file = upload(head(1, "车牌号", "停车场"), Arrays.asList(row("浙F60005", "东门停车场"), row("浙F60005", "西门停车场")));
        process(call(postJson("/app/white/list/import", json("file", file))).getString("data"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_whitelist WHERE car_no = '浙F60005'", Integer.class)).isEqualTo(1);
    }

    @Test
    void staffRoadListAndAudit() throws Exception {
        // Clears vehicle_jgl so that the page and the final MIN(is_deleted) check see only this
        // test's rows.
        jdbc.update("DELETE FROM vehicle_jgl");
        // vehicle returns the new vehicle's id, which is used below to find its tag rows.
        String id = vehicle(TEACHER, "浙G70001", "succeed");
        // The query is sent with the teacher's own token and pageSize -1.
        JSONArray mine = call(get("/manager/jgl/vehicle/page").param("keyword", "张老师").param("pageSize", "-1").header("token", token(TEACHER, "admin"))).getJSONArray("data");
        assertThat(mine.toJSONString()).contains("浙G70001");
        // A plate with no registered vehicle is refused with a message.
        assertThat(call(postJson("/manager/jgl/edit", json("carNo", "浙X00001"))).getString("message")).isEqualTo("未查询到车辆！");
        // A new entry for a registered plate starts in status wait and keeps its remark.
        call(postJson("/manager/jgl/edit", json("carNo", "浙G70001", "remark", "每日通勤")));
        JSONObject jgl = call(getAs("/manager/jgl/page").param("keyword", "张老师")).getJSONArray("data").getJSONObject(0);
        assertThat(jgl.getString("status")).isEqualTo("wait");
        assertThat(jgl.getString("remark")).isEqualTo("每日通勤");

        // The audit side lists a change for the plate; approving it with succeed must add one live
        // vehicle_tag_jgl tag to the vehicle.
        JSONObject change = call(getAs("/manager/jgl/examine/page").param("keyword", "浙G70001")).getJSONArray("data").getJSONObject(0);
        call(postJson("/manager/jgl/examine/audit", json("id", change.getString("id"), "status", "succeed")));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx WHERE vehicle_id = ? AND tag_id = 'vehicle_tag_jgl' AND is_deleted = 0", Integer.class, id)).isEqualTo(1);
        // Once approved, the jgl entry itself can no longer be deleted.
        assertThat(call(postJson("/manager/jgl/del", json("id", jgl.getString("id")))).getString("message")).isEqualTo("审核通过的车辆无法删除！");
        // Deleting the change record instead removes the live tag and soft-deletes every
        // vehicle_jgl row for the plate, which MIN(is_deleted) equal to 1 shows.
        call(postJson("/manager/jgl/examine/del", json("id", change.getString("id"))));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx WHERE vehicle_id = ? AND tag_id = 'vehicle_tag_jgl' AND is_deleted = 0", Integer.class, id)).isZero();
        assertThat(jdbc.queryForObject("SELECT MIN(is_deleted) FROM vehicle_jgl WHERE car_no = '浙G70001'", Integer.class)).isEqualTo(1);
    }

    @Test
    void moveCarManagerAndApp() throws Exception {
        vehicle(TEACHER, "浙H80001", "succeed");
        // The plate is sent with a lower-case letter and still finds the teacher's vehicle, under
        // vehicleInfo.
        JSONObject found = call(get("/app/move/car/find").param("carNo", "浙h80001").header("token", token(STUDENT, "admin"))).getJSONObject("data");
        assertThat(found.getJSONObject("vehicleInfo").getString("userId")).isEqualTo(TEACHER);
        // A temporary vehicle inserted directly is found under vehicleTemporaryInfo instead,
        // together with its phone.
        jdbc.update("INSERT INTO vehicle_temporary (id, car_no, name, phone, vehicle_type_id, create_time, is_deleted) VALUES ('tmp-mc', '浙H80002', '访客', '13900000000', 'type-temp', NOW(), 0)");
        JSONObject temp = call(get("/app/move/car/find").param("carNo", "浙H80002").header("token", token(STUDENT, "admin"))).getJSONObject("data");
        assertThat(temp.getJSONObject("vehicleTemporaryInfo").getString("phone")).isEqualTo("13900000000");
        assertThat(call(get("/app/move/car/find").param("carNo", "浙H89999").header("token", token(STUDENT, "admin"))).getString("message")).isEqualTo("未找到车辆信息");

        // breakTime is sent as yyyy-MM-dd HH:mm:ss text.
        String now = DateUtil.formatDateTime(new Date());
        // A report on a temporary vehicle texts userPhone using template MSG0059.
        call(post("/app/move/car/add").header("token", token(STUDENT, "admin")).contentType("application/json")
                .content(json("carNo", "浙H80002", "isTemporary", 1, "userPhone", "13900000000", "breakTime", now, "address", "图书馆", "lnglat", "120.1,30.2").toJSONString()));
        assertThat(posted("/api/msg/sms/send")).contains("MSG0059").contains("13900000000");
        // A report on a registered vehicle sends an in-app message with the same template to
        // userId.
        call(postJson("/manager/move/car/add", json("carNo", "浙H80001", "isTemporary", 0, "userId", TEACHER, "userNo", "T8001", "userName", "张老师",
                "breakTime", now, "address", "食堂", "lnglat", "120.1,30.2")));
        assertThat(posted("/api/msg/message/send")).contains("MSG0059").contains(TEACHER);
        // A temporary report without userPhone is refused with a message.
        assertThat(call(postJson("/manager/move/car/add", json("carNo", "浙H80002", "isTemporary", 1))).getString("message")).isEqualTo("临时车联系电话不能为空");

        // Both reports share one lnglat but name different addresses, and the first place comes
        // back with count 1.
        JSONArray places = call(get("/app/move/car/lnglat/list").header("token", token(STUDENT, "admin"))).getJSONArray("data");
        assertThat(places.getJSONObject(0).getIntValue("count")).isEqualTo(1);
        // Filtering on isTemporary 1 and the plate leaves the one temporary report.
        assertThat(call(getAs("/manager/move/car/page").param("isTemporary", "1").param("carNo", "浙H80002")).getLongValue("total")).isEqualTo(1);
        assertThat(call(getAs("/manager/move/car/export")).getString("data")).startsWith("/vehicle/upload/");
    }

    @Test
    void ebikeDashboard() throws Exception {
        String id = vehicle(TEACHER, "浙J90001", "succeed");
        // REPLACE lets the rule item be written even if an earlier run left a row with the same
        // id.
        jdbc.update("REPLACE INTO vehicle_rule_item (id, name, score, is_traffic, create_time, is_deleted) VALUES ('item-speed', '超速', -3, 1, NOW(), 0)");
        // A -3 record in term-now ties the teacher and the new vehicle to that item.
        jdbc.update("INSERT INTO vehicle_user_record (id, user_id, vehicle_id, score, `source`, item_id, break_time, term_id, create_time, is_deleted) VALUES ('rec-eb', ?, ?, -3, 'break', 'item-speed', NOW(), 'term-now', NOW(), 0)",
                TEACHER, id);
        // Rows come per organisation and person type; the teacher's row must count violations and
        // list 超速 first in typeStats.
        JSONArray rows = call(getAs("/manager/ebike-stats/list").param("itemIds", "item-speed")).getJSONArray("data");
        JSONObject dept = rows.stream().map(o -> (JSONObject) o).filter(o -> "保卫处".equals(o.getString("orgName")) && "教职工".equals(o.getString("personType"))).findFirst().orElseThrow();
        assertThat(dept.getIntValue("totalViolationTimes")).isPositive();
        assertThat(dept.getJSONArray("typeStats").getJSONObject(0).getString("itemName")).isEqualTo("超速");
        // The drill-down endpoints take the clicked organisation name and must return the record,
        // the person's number and the plate.
        assertThat(call(getAs("/manager/ebike-stats/records").param("clickOrgName", "保卫处")).getJSONArray("data").toJSONString()).contains("rec-eb");
        assertThat(call(getAs("/manager/ebike-stats/persons").param("clickOrgName", "保卫处").param("pageSize", "-1")).getJSONArray("data").toJSONString()).contains("T8001");
        assertThat(call(getAs("/manager/ebike-stats/vehicles").param("clickOrgName", "保卫处").param("pageSize", "-1")).getJSONArray("data").toJSONString()).contains("浙J90001");
        assertThat(call(getAs("/manager/ebike-stats/blacklist-persons")).getIntValue("code")).isEqualTo(200);
        assertThat(call(getAs("/manager/ebike-stats/rule-items")).getJSONArray("data").toJSONString()).contains("超速");
        assertThat(call(getAs("/manager/ebike-stats/export")).getString("data")).contains("/upload/");
        // Writing violation_speed_merge_items with item-speed adds speedMergeTimes to the list
        // answer.
        call(postJson("/manager/ebike-stats/update-rules", json("id", "violation_speed_merge_items", "configKey", "violation_speed_merge_items", "configVal", "item-speed")));
        assertThat(call(getAs("/manager/ebike-stats/list")).getJSONArray("data").toJSONString()).contains("speedMergeTimes");
    }

    @Test
    void systemConfigWithoutToken() throws Exception {
        // The endpoint is called below without a token header.
        jdbc.update("REPLACE INTO core_config_system (id, config_key, config_val, is_deleted) VALUES ('vehicle_receive_explain', 'vehicle_receive_explain', '请携带证件', 0)");
        JSONObject one = call(get("/config/system/one").param("configKey", "vehicle_receive_explain")).getJSONObject("data");
        assertThat(one.getString("configVal")).isEqualTo("请携带证件");
        // An unknown key still answers with a data object whose configVal is null.
        assertThat(call(get("/config/system/one").param("configKey", "no_such_key")).getJSONObject("data").getString("configVal")).isNull();
    }

    @Test
    void dailyJobs() throws Exception {
        String soon = vehicle(STUDENT, "浙K10001", "succeed");
        // One vehicle expires in 7 days and one expired a day ago, so expiredJob sees one of each
        // case.
        jdbc.update("UPDATE vehicle_user SET expire_time = ? WHERE id = ?", DateUtil.offsetDay(new Date(), 7), soon);
        String past = vehicle(STUDENT, "浙K10002", "succeed");
        jdbc.update("UPDATE vehicle_user SET expire_time = ? WHERE id = ?", DateUtil.offsetDay(new Date(), -1), past);
        task.expiredJob();
        assertThat(posted("/api/msg/message/send")).isNotNull();
        // The past vehicle is marked expired, and the vehicle due soon gets exactly one reminder
        // row keyed by its id.
        assertThat(jdbc.queryForObject("SELECT status FROM vehicle_user WHERE id = ?", String.class, past)).isEqualTo("expired");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_user_message WHERE source_id = ?", Integer.class, soon)).isEqualTo(1);

        // Run after expiredJob, the tag job gives the expired vehicle one vehicle_tag_expired row.
        task.vehicleTagExpiredJob();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx WHERE vehicle_id = ? AND tag_id = 'vehicle_tag_expired'", Integer.class, past)).isEqualTo(1);

        // An approved plate change with use_status 0 and start_time now; the job copies new_car_no
        // onto the vehicle.
        jdbc.update("INSERT INTO vehicle_change (id, vehicle_id, car_no, new_car_no, type, status, use_status, start_time, expire_time, create_time, is_deleted)"
                + " VALUES ('ch-job', ?, '浙K10001', '浙K10009', 'change', 'succeed', 0, NOW(), ?, NOW(), 0)", soon, DateUtil.offsetDay(new Date(), 5));
        task.vehicleChangeJob();
        assertThat(jdbc.queryForObject("SELECT car_no FROM vehicle_user WHERE id = ?", String.class, soon)).isEqualTo("浙K10009");

        // A blacklist tag that ended yesterday; cancelTag sets its status to 1.
        jdbc.update("INSERT INTO vehicle_tag_rx (id, user_id, vehicle_id, tag_id, status, end_time, create_time, is_deleted) VALUES ('rx-y', ?, ?, 'vehicle_tag_hmd', 0, ?, NOW(), 0)",
                STUDENT, soon, DateUtil.yesterday());
        task.cancelTag();
        assertThat(jdbc.queryForObject("SELECT status FROM vehicle_tag_rx WHERE id = 'rx-y'", Integer.class)).isEqualTo(1);

        jdbc.update("INSERT INTO vehicle_tag_rx (id, user_id, vehicle_id, tag_id, status, create_time, is_deleted) VALUES ('rx-term', ?, ?, 'vehicle_tag_temporary', 0, NOW(), 0)", STUDENT, soon);
        jdbc.update("INSERT INTO vehicle_user_score (id, user_id, term_id, score, create_time, is_deleted) VALUES ('sc-term', ?, 'term-now', 5, NOW(), 0)", STUDENT);
        // The term start is saved first so the finally block can restore it; moving the start to
        // today makes today the term's first day for cancelTagByTerm.
        Object start = jdbc.queryForObject("SELECT start_time FROM vehicle_rule_term WHERE id = 'term-now'", Object.class);
        jdbc.update("UPDATE vehicle_rule_term SET start_time = CURDATE() WHERE id = 'term-now'");
        try {
            task.cancelTagByTerm();
        } finally {
            // The start is restored even if the job throws, so later tests still see the seeded
            // term.
            jdbc.update("UPDATE vehicle_rule_term SET start_time = ? WHERE id = 'term-now'", start);
        }
        // The job soft-deletes the temporary tag and resets the user's term score from 5 to 12.
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM vehicle_tag_rx WHERE id = 'rx-term'", Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT score FROM vehicle_user_score WHERE id = 'sc-term'", Integer.class)).isEqualTo(12);
    }

    @Test
    void queueListenerConsumesDefaultQueue() throws Exception {
        jmsTemplate.convertAndSend("QUEUE_DEFAULT", "ping");
        // left starts at 1 so the loop is entered; the loop polls every 100 ms up to 50 times,
        // about 5 seconds, and stops once the queue is empty.
        int left = 1;
        for (int i = 0; i < 50 && left > 0; i++) {
            Thread.sleep(100);
            // browse counts the messages still waiting without consuming them.
            left = jmsTemplate.browse("QUEUE_DEFAULT", (session, browser) -> Collections.list(browser.getEnumeration()).size());
        }
        assertThat(left).isZero();
    }

    @Test
    void frameworkImportsWithTemplatesAndFailureFiles() throws Exception {
        // The import list must name the four actions and the template paths.
        JSONArray imports = call(getAs("/core/import/list")).getJSONArray("data");
        assertThat(imports.toJSONString()).contains("importJgTglUser").contains("importJglUser").contains("importBlackList").contains("ImportTemporary")
                .contains("/vehicle/excel/blacklist.xlsx").contains("/vehicle/excel/temporary.xlsx").contains("/vehicle/excel/jglTgUser.xlsx");
        // The blacklist template is also served at /excel/blacklist.xlsx, without the /vehicle
        // prefix.
        assertThat(mvc.perform(get("/excel/blacklist.xlsx")).andReturn().getResponse().getStatus()).isEqualTo(200);

        // INSERT IGNORE adds the department 保卫处 unless it already exists; the finally block
        // deletes it again.
        jdbc.update("INSERT IGNORE INTO velvavia_zaxy_organ.og_organ (id, no, name, level, type, is_deleted) VALUES ('t8-dept', 'D8', '保卫处', 1, 1, 0)");
        try {
            vehicle(TEACHER, "浙L20001", "succeed");
            vehicle(TEACHER, "浙L20002", "succeed");
            // The first row is a registered plate and the second, 浙L20009, is not, so one success
            // is expected.
            String jgl = upload(head(1, "工号", "姓名", "车牌号", "部门", "备注"), Arrays.asList(
                    row("T8001", "张老师", "浙L20001", "保卫处", "通勤"), row("T8001", "张老师", "浙L20009", "保卫处", "")));
            JSONObject p1 = process(call(postJson("/core/import", json("action", "importJglUser", "file", jgl))).getString("data"));
            assertThat(p1.getIntValue("success")).isEqualTo(1);
            assertThat(p1.getString("resultFile")).startsWith("/vehicle/upload/");
            // The jgl import opens a change of type jgl in status wait.
            assertThat(jdbc.queryForObject("SELECT status FROM vehicle_change WHERE car_no = '浙L20001' AND type = 'jgl'", String.class)).isEqualTo("wait");

            String tg = upload(head(1, "工号", "姓名", "车牌号", "部门", "备注"), Collections.singletonList(row("T8001", "张老师", "浙L20002", "保卫处", "")));
            // importJgTglUser gives the vehicle one vehicle_tag_jgl tag.
            JSONObject p2 = process(call(postJson("/core/import", json("action", "importJgTglUser", "file", tg))).getString("data"));
            assertThat(p2.getIntValue("success")).isEqualTo(1);
            assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx vtr JOIN vehicle_user vu ON vu.id = vtr.vehicle_id WHERE vu.car_no = '浙L20002' AND vtr.tag_id = 'vehicle_tag_jgl'", Integer.class)).isEqualTo(1);
        } finally {
            jdbc.update("DELETE FROM velvavia_zaxy_organ.og_organ WHERE id = 't8-dept'");
        }

        vehicle(STUDENT, "浙L20003", "succeed");
        // The rows are a registered plate with a cutoff, an unregistered plate with the same
        // cutoff, and the registered plate again with no date; two of them succeed.
        String black = upload(head(1, "车牌号", "姓名", "工号", "拉黑截止日期", "拉黑原因", "停车场"), Arrays.asList(
                row("浙L20003", "", "", "2030-01-01", "违规", "东门停车场"), row("浙L29999", "", "", "2030-01-01", "违规", "东门停车场"),
                row("浙L20003", "", "", "", "违规", "东门停车场")));
        JSONObject p3 = process(call(postJson("/core/import", json("action", "importBlackList", "file", black))).getString("data"));
        assertThat(p3.getIntValue("success")).isEqualTo(2);
        // The unregistered plate still gets a blacklist tag row, keyed by car_no, with 东门停车场
        // stored as park-east.
        assertThat(jdbc.queryForObject("SELECT area_ids FROM vehicle_tag_rx WHERE car_no = '浙L29999' AND tag_id = 'vehicle_tag_hmd'", String.class)).isEqualTo("park-east");
        assertThat(p3.getString("resultFile")).startsWith("/vehicle/upload/");

        // Both rows have the same parks and dates, but only the 临时访客车 row succeeds, and its park
        // name is stored as park-west.
        String temp = upload(head(1, "车牌号", "车主姓名", "联系电话", "车辆类型", "车牌类型", "开始时间", "结束时间", "停车场", "备注"), Arrays.asList(
                row("浙L20004", "访客乙", "13700000000", "临时访客车", "正式车牌", "2026-01-01", "2026-03-01", "西门停车场", ""),
                row("浙L20005", "访客丙", "13700000001", "小型汽车", "正式车牌", "2026-01-01", "2026-03-01", "西门停车场", "")));
        JSONObject p4 = process(call(postJson("/core/import", json("action", "ImportTemporary", "file", temp))).getString("data"));
        assertThat(p4.getIntValue("success")).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT area_ids FROM vehicle_temporary WHERE car_no = '浙L20004'", String.class)).isEqualTo("park-west");
        assertThat(p4.getString("resultFile")).startsWith("/vehicle/upload/");
    }
}
