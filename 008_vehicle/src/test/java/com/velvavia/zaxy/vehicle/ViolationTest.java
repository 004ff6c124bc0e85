package com.velvavia.zaxy.vehicle;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Violation records and their rules, scores per user and term, the blacklist and the
 * fixed-to-temporary records.
 */
class ViolationTest extends VehicleTestBase {

    private void ignoreScores(boolean ignore) {
        jdbc.update("REPLACE INTO core_config_system (id, config_key, config_val, is_deleted) VALUES ('vehicle_score_wz_ignore', 'vehicle_score_wz_ignore', ?, 0)",
                String.valueOf(ignore));
    }

    private JSONObject record(String vehicleId, String carNo, String breakTime) {
        return json("userId", TEACHER, "vehicleId", vehicleId, "carNo", carNo, "itemId", "item-speed", "itemName", "超速",
                "score", -3, "address", "北门", "breakTime", breakTime);
    }

    @Test
    void addRecordListExportAndDetail() throws Exception {
        ignoreScores(true);
        String id = vehicle(TEACHER, "浙D40001", "succeed");
        jdbc.update("REPLACE INTO vehicle_rule_item (id, name, score, is_traffic, create_time, is_deleted) VALUES ('item-speed', '超速', -3, 1, NOW(), 0)");
        String breakTime = DateUtil.formatDateTime(DateUtil.offsetDay(DateUtil.date(), -2));
        assertThat(call(postJson("/manager/score/record/edit", record(id, "浙D40001", breakTime))).getIntValue("code")).isEqualTo(200);
        assertThat(jdbc.queryForObject("SELECT re_status FROM vehicle_user_record WHERE vehicle_id = ?", String.class, id)).isEqualTo("ignore");
        assertThat(jdbc.queryForObject("SELECT current_score = last_score FROM vehicle_user_record WHERE vehicle_id = ?", Boolean.class, id)).isTrue();
        assertThat(jdbc.queryForObject("SELECT content FROM vehicle_user_message WHERE source_id = (SELECT id FROM vehicle_user_record WHERE vehicle_id = ?)", String.class, id))
                .contains("时间:" + breakTime.substring(0, 10));
        assertThat(posted("/api/msg/message/send")).contains("MSG0016").contains("浙D40001");

        JSONArray page = call(getAs("/manager/score/record/page").param("userId", TEACHER)).getJSONArray("data");
        assertThat(page.getJSONObject(0).getString("carNo")).isEqualTo("浙D40001");
        assertThat(page.getJSONObject(0).getString("itemName")).isEqualTo("超速");
        assertThat(call(getAs("/manager/score/excel").param("userId", TEACHER)).getString("data")).startsWith("/vehicle/upload/");
        assertThat(call(getAs("/manager/score/record/list").param("userId", TEACHER).param("termId", "term-now")).getLongValue("total")).isPositive();
        JSONObject future = call(postJson("/manager/score/record/edit", record(id, "浙D40001", "2099-01-01 00:00:00")));
        assertThat(future.getString("message")).isEqualTo("违章时间时间不能大于当前时间");
    }

    @Test
    void thirdBreakDeductsAndZeroAddsTemporaryTag() throws Exception {
        ignoreScores(false);
        jdbc.update("DELETE FROM vehicle_user_record WHERE user_id = ?", STUDENT);
        jdbc.update("DELETE FROM vehicle_user_score WHERE user_id = ?", STUDENT);
        String id = vehicle(STUDENT, "浙D40002", "succeed");
        jdbc.update("INSERT INTO vehicle_user_score (id, user_id, term_id, score, count, create_time, is_deleted) VALUES ('sc-stu', ?, 'term-now', 2, 1, NOW(), 0)", STUDENT);
        String t = DateUtil.formatDateTime(DateUtil.offsetDay(DateUtil.date(), -1));
        JSONObject body = record(id, "浙D40002", t).fluentPut("userId", STUDENT);
        call(postJson("/manager/score/record/edit", body));
        call(postJson("/manager/score/record/edit", body));
        assertThat(jdbc.queryForObject("SELECT score FROM vehicle_user_score WHERE id = 'sc-stu'", Integer.class)).isEqualTo(2);
        call(postJson("/manager/score/record/edit", body));
        assertThat(jdbc.queryForObject("SELECT score FROM vehicle_user_score WHERE id = 'sc-stu'", Integer.class)).isZero();
        assertThat(jdbc.queryForObject("SELECT count FROM vehicle_user_score WHERE id = 'sc-stu'", Integer.class)).isEqualTo(2);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx WHERE vehicle_id = ? AND tag_id = 'vehicle_tag_temporary' AND is_deleted = 0",
                Integer.class, id)).isEqualTo(1);
        ignoreScores(true);
    }

    @Test
    void studyPointsArePostedByOtherServicesWithoutAToken() throws Exception {
        jdbc.update("DELETE FROM vehicle_user_score WHERE user_id = 'exam-user'");
        jdbc.update("DELETE FROM vehicle_user_record WHERE user_id = 'exam-user'");
        jdbc.update("INSERT INTO vehicle_user_score (id, user_id, term_id, score, count, create_time, is_deleted) VALUES ('sc-exam', 'exam-user', 'term-now', 9, 0, NOW(), 0)");
        JSONObject body = json("userId", "exam-user", "userName", "考生", "typeName", "安全学习", "score", 2);
        assertThat(call(post("/app/exam/add").contentType("application/json").content(body.toJSONString())).getIntValue("code")).isEqualTo(200);
        assertThat(jdbc.queryForObject("SELECT score FROM vehicle_user_score WHERE id = 'sc-exam'", Integer.class)).isEqualTo(11);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_user_record WHERE user_id = 'exam-user' AND source = 'study'", Integer.class)).isEqualTo(1);
    }

    @Test
    void firstStudyAwardIsCappedAtTheLearningLimit() throws Exception {
        jdbc.update("DELETE FROM vehicle_user_score WHERE user_id = 'exam-cap'");
        jdbc.update("DELETE FROM vehicle_user_record WHERE user_id = 'exam-cap'");
        jdbc.update("INSERT INTO vehicle_user_score (id, user_id, term_id, score, count, create_time, is_deleted) VALUES ('sc-cap', 'exam-cap', 'term-now', 5, 0, NOW(), 0)");
        JSONObject body = json("userId", "exam-cap", "userName", "考生", "typeName", "安全学习", "score", 6);
        assertThat(call(post("/app/exam/add").contentType("application/json").content(body.toJSONString())).getIntValue("code")).isEqualTo(200);
        assertThat(jdbc.queryForObject("SELECT score FROM vehicle_user_score WHERE id = 'sc-cap'", Integer.class)).isEqualTo(9);
    }

    @Test
    void importRecordsChecksUserAndType() throws Exception {
        ignoreScores(true);
        vehicle(TEACHER, "浙D40003", "succeed");
        jdbc.update("REPLACE INTO vehicle_rule_item (id, name, score, is_traffic, create_time, is_deleted) VALUES ('item-speed', '超速', -3, 1, NOW(), 0)");
        String file = upload(head(1, "姓名", "学工号", "车牌号", "违章时间", "违章地点", "违章描述", "违章类型"), Arrays.asList(
                row("张老师", "T8001", "浙D40003", "2026-01-05 08:00:00", "南门", "超速行驶", "超速"),
                row("张老师", "T8001", "浙D40003", "2026-01-05 08:00:00", "南门", "超速行驶", "闯红灯"),
                row("错名", "T8001", "浙D40003", "2026-01-05 08:00:00", "南门", "超速行驶", "超速")));
        jdbc.update("UPDATE vehicle_rule_term SET start_time = '2025-01-01' WHERE id = 'term-now'");
        JSONObject p = process(call(postJson("/manager/score/import/record", json("file", file))).getString("data"));
        assertThat(p.getIntValue("success")).isEqualTo(1);
        assertThat(p.getString("resultFile")).startsWith("/vehicle/upload/");
    }

    @Test
    void appealAuditGivesPointsBack() throws Exception {
        String id = vehicle(TEACHER, "浙D40004", "succeed");
        jdbc.update("REPLACE INTO vehicle_user_score (id, user_id, term_id, score, count, create_time, is_deleted) VALUES ('sc-t', ?, 'term-now', 9, 1, NOW(), 0)", TEACHER);
        jdbc.update("DELETE FROM vehicle_user_score WHERE user_id = ? AND id <> 'sc-t'", TEACHER);
        jdbc.update("INSERT INTO vehicle_user_record (id, user_id, vehicle_id, score, `source`, term_id, re_status, create_time, is_deleted) VALUES ('rec-ap', ?, ?, -3, 'break', 'term-now', 'wait', NOW(), 0)",
                TEACHER, id);
        assertThat(call(postJson("/manager/score/record/examine", json("id", "rec-ap", "status", "refuse"))).getString("message")).isEqualTo("请输入拒绝原因");
        call(postJson("/manager/score/record/examine", json("id", "rec-ap", "status", "succeed")));
        assertThat(jdbc.queryForObject("SELECT score FROM vehicle_user_score WHERE id = 'sc-t'", Integer.class)).isEqualTo(12);
        assertThat(jdbc.queryForObject("SELECT re_status FROM vehicle_user_record WHERE id = 'rec-ap'", String.class)).isEqualTo("succeed");
        assertThat(posted("/api/msg/message/send")).contains("MSG0017");
    }

    @Test
    void scoresPerUserAndTerm() throws Exception {
        vehicle(TEACHER, "浙D40005", "succeed");
        jdbc.update("REPLACE INTO vehicle_user_score (id, user_id, term_id, score, count, create_time, is_deleted) VALUES ('sc-t', ?, 'term-now', 9, 1, NOW(), 0)", TEACHER);
        JSONArray list = call(getAs("/manager/score/record/pageScoreList").param("termId", "term-now").param("keyword", "张老师")).getJSONArray("data");
        assertThat(list).hasSize(1);
        assertThat(list.getJSONObject(0).getIntValue("deductScore")).isEqualTo(12 - list.getJSONObject(0).getIntValue("score"));
        assertThat(call(getAs("/manager/score/record/pageScore/excel").param("termId", "term-now")).getString("data")).startsWith("/vehicle/upload/");
    }

    @Test
    void blacklistAddEditDelete() throws Exception {
        String id = vehicle(STUDENT, "浙D40006", "succeed");
        assertThat(call(postJson("/manager/blacklist/add", json("carNo", "浙X99999", "reason", "违规"))).getString("message")).isEqualTo("车牌号有误！");
        call(postJson("/manager/blacklist/add", json("carNo", "浙D40006", "reason", "多次违规", "endTime", "2030-01-01 00:00:00")));
        call(postJson("/manager/blacklist/add", json("carNo", "浙D40006", "reason", "再次违规", "endTime", "2031-01-01 00:00:00")));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx WHERE vehicle_id = ? AND tag_id = 'vehicle_tag_hmd' AND is_deleted = 0", Integer.class, id)).isEqualTo(1);
        JSONArray page = call(getAs("/manager/blacklist/page").param("keyword", "浙D40006")).getJSONArray("data");
        assertThat(page.getJSONObject(0).getString("name")).isEqualTo("李同学");
        assertThat(page.getJSONObject(0).getString("reason")).isEqualTo("再次违规");
        String rx = page.getJSONObject(0).getString("id");
        call(postJson("/manager/blacklist/edit", json("id", rx, "reason", "已整改")));
        assertThat(jdbc.queryForObject("SELECT reason FROM vehicle_tag_rx WHERE id = ?", String.class, rx)).isEqualTo("已整改");
        call(postJson("/manager/blacklist/del", json("id", rx)));
        assertThat(call(getAs("/manager/blacklist/page").param("keyword", "浙D40006")).getJSONArray("data")).isEmpty();
    }

    @Test
    void fixedToTemporaryListExportAndEnd() throws Exception {
        String id = vehicle(STUDENT, "浙D40007", "succeed");
        jdbc.update("INSERT INTO vehicle_tag_rx (id, user_id, vehicle_id, car_no, tag_id, status, end_time, create_time, is_deleted) VALUES ('rx-gzl', ?, ?, '浙D40007', 'vehicle_tag_temporary', 0, '2030-01-01', NOW(), 0)",
                STUDENT, id);
        JSONArray page = call(getAs("/manager/transfer/temporary/page").param("keyword", "浙D40007")).getJSONArray("data");
        assertThat(page).hasSize(1);
        assertThat(call(getAs("/manager/transfer/temporary/export").param("keyword", "浙D40007")).getString("data")).startsWith("/vehicle/upload/");
        call(postJson("/manager/transfer/temporary/del", json("id", "rx-gzl", "reason", "申诉成功")));
        JSONObject ended = call(getAs("/manager/transfer/temporary/page").param("keyword", "浙D40007")).getJSONArray("data").getJSONObject(0);
        assertThat(ended.getIntValue("status")).isEqualTo(1);
        assertThat(ended.getString("delReason")).isEqualTo("申诉成功");
        assertThat(ended.getString("delTime")).isNotBlank();
    }
}
