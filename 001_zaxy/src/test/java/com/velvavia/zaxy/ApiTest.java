/*
 * Drives the endpoints under /api through MockMvc and checks the rows they write and the callbacks
 * the mock host recorded. Most tests seed a judge group, flow and type with seed(), post with an
 * empty token, then read incident_record and its judge tables back. Lookups use a unique title or
 * source id, because the database and HOST_CALLS keep everything earlier tests created. The
 * callback tests flip the static callbackCode so the host refuses callbacks, and the grade tests
 * call IncidentRecordService.calculateGrade directly with fixed dates.
 */
package com.velvavia.zaxy;

import cn.hutool.core.date.DateUtil;
import cn.hutool.cron.CronUtil;
import cn.hutool.cron.task.Task;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.zaxy.service.IncidentRecordService;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The API other services call (no token) and the re-send of failed callbacks. */
class ApiTest extends IncidentTestBase {

    /**
     * Finds the callbacks of one incident. The body buffer is cloned before reading because
     * readUtf8 consumes an Okio buffer, so later reads of the same recorded request still see the
     * whole body. Matching on the unique source id keeps calls from other tests out of the count.
     */
    private List<RecordedRequest> callbacks(String sourceId) {
        return HOST_CALLS.stream().filter(r -> r.getPath().startsWith("/alarm/public/callback"))
                .filter(r -> r.getBody().clone().readUtf8().contains(sourceId)).collect(Collectors.toList());
    }

    /**
     * Builds a fill-in body whose title embeds the source id, which is how the tests find the row
     * again. Extra arguments are key/value pairs put after the defaults, so a repeated key such as
     * title replaces the default; an odd count fails on extra[i + 1].
     */
    private JSONObject fillIn(Seed seed, String sourceId, Object... extra) {
        JSONObject body = obj("title", "周界报警" + sourceId, "typeNo", seed.typeNo, "publisherId", "alarm", "publisherName", "报警系统",
                "callbackPath", "/alarm/public/callback", "sourceId", sourceId);
        for (int i = 0; i < extra.length; i += 2) {
            body.put((String) extra[i], extra[i + 1]);
        }
        return body;
    }

    /**
     * With no service id sent, a fill-in is expected to store zawarn and the fallback grade level.
     * It adds the type's handler h1 as judge user and sends exactly one callback, whose first
     * recordInfo entry still has status none. A callback the host answers with code 200 leaves
     * is_true at 1.
     */
    @Test
    void fillInSavesTheIncidentStartsItsFlowAndCallsTheCallerBack() throws Exception {
        user("h1", "处理人一", "teacher");
        Seed seed = seed("h1", "周界入侵");
        String sourceId = uid();
        mvc.perform(postAs("", "/api/record/fill/in", fillIn(seed, sourceId))).andExpect(jsonPath("$.code").value(200));

        Map<String, Object> record = jdbc.queryForMap("SELECT * FROM incident_record WHERE title = ?", "周界报警" + sourceId);
        assertThat(record.get("status")).isEqualTo("wait");
        assertThat(record.get("service_id")).isEqualTo("zawarn");
        assertThat(record.get("grade_level")).isEqualTo("其他");
        String id = (String) record.get("id");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_record_judge_user WHERE record_id = ? AND user_id = 'h1'", Integer.class, id)).isEqualTo(1);
        List<RecordedRequest> calls = callbacks(sourceId);
        assertThat(calls).hasSize(1);
        JSONObject sent = JSON.parseObject(calls.get(0).getBody().clone().readUtf8());
        assertThat(JSON.parseArray(sent.getString("recordInfo")).getJSONObject(0).getString("status")).isEqualTo("none");
        assertThat(jdbc.queryForObject("SELECT is_true FROM incident_record_callback WHERE source_id = ?", Integer.class, sourceId)).isEqualTo(1);

        // the same source again updates the same incident
        mvc.perform(postAs("", "/api/record/fill/in", fillIn(seed, sourceId, "title", "周界报警" + sourceId, "remark", "复核")));
        // A second post with the same source id must not add a row, and the remark sent with it
        // lands on the first row's id.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_record WHERE title = ?", Integer.class, "周界报警" + sourceId)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT remark FROM incident_record WHERE id = ?", String.class, id)).isEqualTo("复核");
    }

    /**
     * The caller may close the incident itself: judgeStatus finished is expected to store the
     * incident as finished, with the given service id and judgeRemark on its judge stage, and
     * still send one callback. The title comes from fillIn, so the lookup uses that title rather
     * than the seed's type name.
     */
    @Test
    void fillInFinishedByTheCallerIsClosedAndReported() throws Exception {
        Seed seed = seed("h1", "消防报警");
        String sourceId = uid();
        mvc.perform(postAs("", "/api/record/fill/in", fillIn(seed, sourceId, "serviceName", "消安预警", "serviceId", "fireIncident",
                "judgeStatus", "finished", "judgeRemark", "误报"))).andExpect(jsonPath("$.code").value(200));
        Map<String, Object> record = jdbc.queryForMap("SELECT * FROM incident_record WHERE title = ?", "周界报警" + sourceId);
        assertThat(record.get("status")).isEqualTo("finished");
        assertThat(record.get("service_id")).isEqualTo("fireIncident");
        assertThat(jdbc.queryForObject("SELECT judge_remark FROM incident_record_judge WHERE record_id = ?", String.class, record.get("id"))).isEqualTo("误报");
        assertThat(callbacks(sourceId)).hasSize(1);
    }

    /**
     * An unknown typeNo gets the type-number error message. A body with only a title, lacking
     * publisher, type and callback fields, must also fail, which is checked only by a non-200
     * code.
     */
    @Test
    void fillInRejectsUnknownTypeAndMissingFields() throws Exception {
        mvc.perform(postAs("", "/api/record/fill/in", obj("title", "x", "typeNo", "nope", "publisherId", "a", "publisherName", "b",
                "callbackPath", "/alarm/public/callback", "sourceId", uid())))
                .andExpect(jsonPath("$.code").value(org.hamcrest.Matchers.not(200)))
                .andExpect(jsonPath("$.message").value("事件类型编号有误"));
        mvc.perform(postAs("", "/api/record/fill/in", obj("title", "x")))
                .andExpect(jsonPath("$.code").value(org.hamcrest.Matchers.not(200)));
    }

    @Test
    void failedCallbackIsSentAgainByTheQuarterHourTask() throws Exception {
        Seed seed = seed("h1", "门禁报警");
        String sourceId = uid();
        // Set before the post so the host answers the callback with code 500. It is restored in
        // finally so a failing post cannot leave later tests refusing callbacks.
        callbackCode = "500";
        try {
            mvc.perform(postAs("", "/api/record/fill/in", fillIn(seed, sourceId)));
        } finally {
            callbackCode = "200";
        }
        // A refused callback is still stored, with is_true 0.
        assertThat(jdbc.queryForObject("SELECT is_true FROM incident_record_callback WHERE source_id = ?", Integer.class, sourceId)).isEqualTo(0);
        // Takes the first task in Hutool's cron task table and runs it on this thread, so the test
        // relies on the resend job being the first task registered. Afterwards the row reads 1 and
        // the host has seen two callbacks for this source: the refused one and the resent one.
        Task task = CronUtil.getScheduler().getTaskTable().getTasks().get(0);
        task.execute();
        assertThat(jdbc.queryForObject("SELECT is_true FROM incident_record_callback WHERE source_id = ?", Integer.class, sourceId)).isEqualTo(1);
        assertThat(callbacks(sourceId)).hasSize(2);
    }

    /**
     * The save endpoint takes a typeId instead of a typeNo. The row is expected to carry the
     * type's flow, open exactly one judge stage with status none, and leave no callback row.
     */
    @Test
    void saveStoresAnIncidentWithoutCallback() throws Exception {
        user("h2", "处理人二", "teacher");
        Seed seed = seed("h2", "车辆违停");
        String title = "违停" + uid();
        mvc.perform(postAs("", "/api/record/save", obj("title", title, "typeId", seed.typeId, "userName", "李四", "plateNo", "浙A12345")))
                .andExpect(jsonPath("$.code").value(200));
        Map<String, Object> record = jdbc.queryForMap("SELECT * FROM incident_record WHERE title = ?", title);
        assertThat(record.get("status")).isEqualTo("wait");
        assertThat(record.get("flow_id")).isEqualTo(seed.flowId);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_record_judge WHERE record_id = ? AND status = 'none'", Integer.class, record.get("id"))).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_record_callback WHERE record_id = ?", Integer.class, record.get("id"))).isZero();
    }

    @Test
    void updateSwitchesTheIncidentToAPlan() throws Exception {
        String token = user("h3", "处理人三", "teacher");
        Seed seed = seed("h3", "打架斗殴");
        String title = "斗殴" + uid();
        String id = report(token, seed, title);
        String planUser = user("p3", "预案处理人", "teacher");
        Seed plan = seed("p3", "打架斗殴预案");
        jdbc.update("UPDATE incident_flow SET type = 1 WHERE id = ?", plan.flowId);
        String judgeStage = jdbc.queryForObject("SELECT id FROM incident_record_judge WHERE record_id = ?", String.class, id);
        // Switching to the plan flow, which was set to type 1 just above, is expected to close the
        // current stage with the plan remark and the caller h3. It then opens a stage for the
        // plan's judge group, with preplan_id set to the plan and p3 as its user.
        mvc.perform(postAs(token, "/api/record/update", obj("id", id, "flowId", plan.flowId))).andExpect(jsonPath("$.code").value(200));
        Map<String, Object> stage = jdbc.queryForMap("SELECT * FROM incident_record_judge WHERE id = ?", judgeStage);
        assertThat(stage.get("status")).isEqualTo("finished");
        assertThat(stage.get("judge_remark")).isEqualTo("升级预案");
        assertThat(stage.get("user_id")).isEqualTo("h3");
        // the plan's group opens with its users, and the list names the plan
        assertThat(jdbc.queryForMap("SELECT j.judge_id, j.preplan_id, u.user_id FROM incident_record_judge j JOIN incident_record_judge_user u"
                + " ON u.record_judge_id = j.id WHERE j.record_id = ? AND j.status = 'none'", id))
                .containsEntry("judge_id", plan.judgeId).containsEntry("preplan_id", plan.flowId).containsEntry("user_id", "p3");
        // The manager page shows the plan flow's name as yaName. The plan's handler finds the
        // incident in the app's handling list and can finish the whole incident.
        mvc.perform(getAs(token, "/manager/record/page").param("keyword", title))
                .andExpect(jsonPath("$.data[0].yaName").value(jdbc.queryForObject("SELECT name FROM incident_flow WHERE id = ?", String.class, plan.flowId)));
        mvc.perform(getAs(planUser, "/app/record/list").param("type", "1").param("keyword", title)).andExpect(jsonPath("$.data", hasSize(1)));
        mvc.perform(postAs(planUser, "/app/record/finished", obj("id", id, "judgeRemark", "已处置"))).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("SELECT status FROM incident_record WHERE id = ?", String.class, id)).isEqualTo("finished");
        // A random incident id has no current judge group and gets that error message.
        mvc.perform(postAs("", "/api/record/update", obj("id", uid(), "flowId", seed.flowId)))
                .andExpect(jsonPath("$.message").value("无法获取当前审核组"));
    }

    @Test
    void flowLookupsGivePlansAndTheFlowOfAType() throws Exception {
        Seed seed = seed("h1", "失窃");
        Seed plan = seed("h1", "失窃预案");
        // Pointing the seed flow's flow_id at the second flow makes it a plan of the seed flow, so
        // the plan lookup returns it. The plan itself has no plans and gets the no-plan message.
        jdbc.update("UPDATE incident_flow SET flow_id = ? WHERE id = ?", plan.flowId, seed.flowId);
        mvc.perform(get("/api/flow/plan").param("id", seed.flowId))
                .andExpect(jsonPath("$.data", hasSize(1))).andExpect(jsonPath("$.data[0].id").value(plan.flowId));
        mvc.perform(get("/api/flow/plan").param("id", plan.flowId)).andExpect(jsonPath("$.message").value("流程没有预案"));
        // The type-number lookup returns the flow configured on the type.
        mvc.perform(get("/api/type/flow").param("no", seed.typeNo)).andExpect(jsonPath("$.data.id").value(seed.flowId));

        // a sub-type without a flow of its own takes its top type's flow
        jdbc.update("INSERT INTO incident_record_type (id, no, name, parent_id, root_id) VALUES (?, ?, '子类', ?, ?)", "sub" + seed.typeId,
                "S" + seed.typeNo, seed.typeId, seed.typeId);
        mvc.perform(get("/api/type/flow").param("no", "S" + seed.typeNo)).andExpect(jsonPath("$.data.id").value(seed.flowId));
        // An unknown number gets the same type-number message as fill-in.
        mvc.perform(get("/api/type/flow").param("no", "none")).andExpect(jsonPath("$.message").value("事件类型编号有误"));
    }

    @Test
    void gradeListAndRecomputeFromThePersonsEnrolment() throws Exception {
        mvc.perform(get("/api/list/grade")).andExpect(jsonPath("$.data", hasSize(12))).andExpect(jsonPath("$.data[0]").value("大一"));

        String name = "学生" + uid();
        // The og_user row gets the same name and phone as the two records inserted below. The
        // cached student's grade is the enrolment year of the current academic year, so the
        // recomputed level is expected to be the first-year label.
        jdbc.update("INSERT INTO velvavia_zaxy_organ.og_user (id, no, name, phone) VALUES (?, ?, ?, '13900000001')", uid(), "S" + name, name);
        com.velvavia.zjsu.extension.pojos.redis.RedisUser student = new com.velvavia.zjsu.extension.pojos.redis.RedisUser();
        student.setId("id" + name);
        student.setNo("S" + name);
        student.setName(name);
        student.setRoleName("本科生");
        // thisMonth is zero-based, so +1 gives the calendar month. Before September the current
        // academic year began the previous year: March 2025 gives 2024, and October 2025 gives
        // 2025.
        student.setGrade(String.valueOf(DateUtil.thisYear() - (DateUtil.thisMonth() + 1 < 9 ? 1 : 0)));
        redisDataService.saveUser(student);
        String id = uid();
        // The first record has no grade_level and is expected to be recomputed from the cached
        // person, not from its stored grade 2020. The second already has a level and must keep it.
        jdbc.update("INSERT INTO incident_record (id, title, user_name, user_phone, grade) VALUES (?, 'g', ?, '13900000001', '2020')", id, name);
        String graded = uid();
        jdbc.update("INSERT INTO incident_record (id, title, user_name, user_phone, grade, grade_level) VALUES (?, 'g', ?, '13900000001', '2020', '研二')", graded, name);
        try {
            mvc.perform(get("/api/edit/grade")).andExpect(jsonPath("$.code").value(200));
            assertThat(jdbc.queryForObject("SELECT grade_level FROM incident_record WHERE id = ?", String.class, id)).isEqualTo("大一");
            assertThat(jdbc.queryForObject("SELECT grade_level FROM incident_record WHERE id = ?", String.class, graded)).isEqualTo("研二");
        } finally {
            jdbc.update("DELETE FROM velvavia_zaxy_organ.og_user WHERE name = ?", name);
        }
    }

    /**
     * calculateGrade counts from the enrolment year, with or without the 级 suffix. The 2024 intake
     * is first year in both October 2024 and March 2025, and an undergraduate from 2020 has
     * graduated by October 2024. A postgraduate from 2022 is third year, and a future year is not
     * yet enrolled. A non-student role or a non-numeric year falls back to 其他.
     */
    @Test
    void gradeFollowsRoleAndYearsSinceEnrolment() {
        java.util.Date oct2024 = DateUtil.parseDate("2024-10-01");
        assertThat(IncidentRecordService.calculateGrade("本科生", "2024级", oct2024)).isEqualTo("大一");
        assertThat(IncidentRecordService.calculateGrade("本科生", "2024", DateUtil.parseDate("2025-03-01"))).isEqualTo("大一");
        assertThat(IncidentRecordService.calculateGrade("本科生", "2020", oct2024)).isEqualTo("毕业生");
        assertThat(IncidentRecordService.calculateGrade("研究生", "2022", oct2024)).isEqualTo("研三");
        assertThat(IncidentRecordService.calculateGrade("本科生", "2025", oct2024)).isEqualTo("未入学");
        assertThat(IncidentRecordService.calculateGrade("教职工", "2020", oct2024)).isEqualTo("其他");
        assertThat(IncidentRecordService.calculateGrade("本科生", "未知", oct2024)).isEqualTo("其他");
    }
}
