/*
 * Exercises the /app endpoints with reporter and handler tokens made by user(). Incidents are
 * reported through report(), so each one starts at the seed's judge group. Answers are checked
 * with jsonPath and stored rows through JdbcTemplate, and every search uses a title carrying
 * uid(), so rows from other tests in the shared database do not interfere. The dispatch test
 * builds a second judge group under the seed's group with IncidentJudgeLevelService, then walks an
 * incident from the first group to the second and on to finished.
 */
package com.velvavia.zaxy;

import com.alibaba.fastjson.JSON;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeLevel;
import com.velvavia.zaxy.service.IncidentJudgeLevelService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The mobile app of reporters and handlers. */
class AppTest extends IncidentTestBase {

    @Autowired
    IncidentJudgeLevelService judgeLevelService;

    @Test
    void myIncidentsListAndDetail() throws Exception {
        String reporter = user("r8", "上报人", "student");
        String handler = user("h8", "处理人八", "teacher");
        Seed seed = seed("h8", "噪音扰民");
        String title = "噪音" + uid();
        String id = report(reporter, seed, title);

        // List type 2 returns the reporter's own reports and type 1 the incidents the caller
        // handles. The reporter is not in the seed's group, so their handling list is empty.
        mvc.perform(getAs(reporter, "/app/record/list").param("type", "2").param("keyword", title))
                .andExpect(jsonPath("$.data", hasSize(1))).andExpect(jsonPath("$.data[0].id").value(id));
        mvc.perform(getAs(handler, "/app/record/list").param("type", "1").param("keyword", title))
                .andExpect(jsonPath("$.data[0].isCz").value(1));
        mvc.perform(getAs(reporter, "/app/record/list").param("type", "1").param("keyword", title)).andExpect(jsonPath("$.data", hasSize(0)));

        // The detail is expected to name the current judge group and list the handler by the name
        // user() cached, not the fixed member name seed() writes. isCz is 1 only for the handler.
        mvc.perform(getAs(handler, "/app/record/info").param("id", id))
                .andExpect(jsonPath("$.data.title").value(title))
                .andExpect(jsonPath("$.data.typeName").value("噪音扰民"))
                .andExpect(jsonPath("$.data.currentJudgeId").value(seed.judgeId))
                .andExpect(jsonPath("$.data.isCz").value(1))
                .andExpect(jsonPath("$.data.recordJudgeInfo[0].userList[0]").value("处理人八"));
        mvc.perform(getAs(reporter, "/app/record/info").param("id", id)).andExpect(jsonPath("$.data.isCz").value(0));
    }

    @Test
    void reportAndEditAnIncident() throws Exception {
        String reporter = user("r9", "上报人九", "student");
        Seed seed = seed("h9", "设施损坏");
        String title = "路灯" + uid();
        String id = report(reporter, seed, title);
        // An app report is stored as waiting, with the token's user as publisher and service id
        // incident, unlike the zawarn of the API fill-in.
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM incident_record WHERE id = ?", id);
        assertThat(row.get("status")).isEqualTo("wait");
        assertThat(row.get("publisher_id")).isEqualTo("r9");
        assertThat(row.get("publisher_name")).isEqualTo("上报人九");
        assertThat(row.get("service_id")).isEqualTo("incident");

        // Editing a waiting incident by its id moves it to doing without opening a second judge
        // stage. The body is a ready JSON string, which postAs sends unchanged.
        mvc.perform(postAs(reporter, "/app/record/edit", JSON.toJSONString(obj("id", id, "title", title, "typeId", seed.typeId,
                "status", "wait", "address", "西门")))).andExpect(jsonPath("$.code").value(200));
        row = jdbc.queryForMap("SELECT * FROM incident_record WHERE id = ?", id);
        assertThat(row.get("status")).isEqualTo("doing");
        assertThat(row.get("address")).isEqualTo("西门");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_record_judge WHERE record_id = ?", Integer.class, id)).isEqualTo(1);

        // Without an id the edit validates the type: an unknown typeId and a missing typeId give
        // different messages.
        mvc.perform(postAs(reporter, "/app/record/edit", obj("title", "x", "typeId", "none")))
                .andExpect(jsonPath("$.message").value("事件类型id有误"));
        mvc.perform(postAs(reporter, "/app/record/edit", obj("title", "x"))).andExpect(jsonPath("$.message").value("请选择事件类型"));
    }

    @Test
    void typeTreeAndFlows() throws Exception {
        String token = user("u10", "用户十", "teacher");
        Seed seed = seed("h10", "交通类" + uid());
        // A child type whose parent and root are the seed type must appear as that type's first
        // child in the tree.
        jdbc.update("INSERT INTO incident_record_type (id, no, name, parent_id, root_id) VALUES (?, ?, '交通事故', ?, ?)",
                "c" + seed.typeId, "C" + seed.typeNo, seed.typeId, seed.typeId);
        mvc.perform(getAs(token, "/app/record/type/list"))
                .andExpect(jsonPath("$.data[?(@.id == '" + seed.typeId + "')].children[0].name").value(hasItem("交通事故")));
        mvc.perform(getAs(token, "/app/record/flow/list")).andExpect(jsonPath("$.data[*].id").value(hasItem(seed.flowId)));
    }

    @Test
    void dispatchToTheNextGroupAndFinish() throws Exception {
        String reporter = user("r11", "上报人", "student");
        String handler = user("h11", "处理人十一", "teacher");
        user("n11", "下一级处理人", "teacher");
        Seed seed = seed("h11", "消防通道占用");
        String id = report(reporter, seed, "占用" + uid());
        String stage = jdbc.queryForObject("SELECT id FROM incident_record_judge WHERE record_id = ?", String.class, id);

        // The next group has n11 as member and is linked under the seed's group by a level row,
        // which is what the examine call returns.
        IncidentJudge next = new IncidentJudge();
        next.setName("处置组" + uid());
        judgeService.save(next);
        jdbc.update("INSERT INTO incident_judge_user (id, judge_id, user_id, user_name) VALUES (?, ?, 'n11', '下一级处理人')", uid(), next.getId());
        IncidentJudgeLevel level = new IncidentJudgeLevel();
        level.setParentJudgeId(seed.judgeId);
        level.setJudgeId(next.getId());
        judgeLevelService.save(level);

        // examine takes the record's judge stage id, not a group id, and returns the groups under
        // that stage's group. The user search then filters the chosen group's members by keyword.
        mvc.perform(postAs(handler, "/app/record/report/distribute/examine", obj("judgeId", stage)))
                .andExpect(jsonPath("$.data", hasSize(1))).andExpect(jsonPath("$.data[0].id").value(next.getId()));
        mvc.perform(postAs(handler, "/app/record/report/distribute/examine/user", obj("id", next.getId(), "keyword", "下一级")))
                .andExpect(jsonPath("$.data[0].id").value("n11")).andExpect(jsonPath("$.data[0].name").value("下一级处理人"));

        // Dispatching closes the current stage with the remark and the dispatching handler h11. It
        // also sets disposal_time and sends a message through the host naming n11.
        mvc.perform(postAs(handler, "/app/record/report/distribute", obj("id", id, "judgeId", next.getId(), "userIds", new String[]{"n11"},
                "judgeRemark", "转处置组", "endDay", 3))).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForMap("SELECT status, judge_remark, user_id FROM incident_record_judge WHERE id = ?", stage))
                .containsEntry("status", "finished").containsEntry("judge_remark", "转处置组").containsEntry("user_id", "h11");
        assertThat(jdbc.queryForObject("SELECT disposal_time FROM incident_record WHERE id = ?", String.class, id)).isNotEmpty();
        assertThat(HOST_CALLS).anyMatch(r -> r.getPath().startsWith("/api/msg/message/send") && r.getBody().clone().readUtf8().contains("\"userId\":\"n11\""));

        // user() is called again only to get a token for n11, and it re-saves the cached user.
        String next11 = user("n11", "下一级处理人", "teacher");
        // The next group's member finishes the incident: handle_id becomes n11 and no stage is
        // left open. spend_hour is expected to be 1, although the test takes far less than an
        // hour.
        mvc.perform(postAs(next11, "/app/record/finished", obj("id", id, "judgeRemark", "已清理", "judgeResult", "通道畅通")))
                .andExpect(jsonPath("$.code").value(200));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM incident_record WHERE id = ?", id);
        assertThat(row.get("status")).isEqualTo("finished");
        assertThat(row.get("handle_id")).isEqualTo("n11");
        assertThat(row.get("spend_hour")).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_record_judge WHERE record_id = ? AND status = 'none'", Integer.class, id)).isZero();

        // Once finished there is no current judge group to dispatch from, and finishing an unknown
        // id gets the id error message.
        mvc.perform(postAs(handler, "/app/record/report/distribute", obj("id", id, "judgeId", next.getId(), "userIds", new String[]{"n11"},
                "judgeRemark", "再转"))).andExpect(jsonPath("$.message").value("无法获取当前审核组"));
        mvc.perform(postAs(handler, "/app/record/finished", obj("id", "none"))).andExpect(jsonPath("$.message").value("编号有误"));
    }
}
