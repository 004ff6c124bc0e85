/*
 * Drives the manager-side incident endpoints through MockMvc and checks their effects directly in
 * the database with JdbcTemplate queries. Each test gets an administrator token, seeds a type and
 * flow, and reports one or more incidents. It then calls the listing, editing, dispatch, filing,
 * overdue, ledger, weekly-report and alert endpoints, and asserts on JSON bodies, table rows and
 * generated files. Titles and keys are built with uid(), so keyword filters match only the rows
 * that test created. File-producing endpoints answer with a web path, which file() maps back onto
 * the upload directory so the document or archive can be read.
 */
package com.velvavia.zaxy;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.FileUploadPath;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The manager's incident pages. */
class ManagerRecordTest extends IncidentTestBase {

    /**
     * Later assertions expect radmin in gd_user_id, handle_id and publisher_id, and 管理员 in
     * handle_name and gd_user_name, so changing these arguments breaks those checks.
     */
    private String admin() {
        return user("radmin", "管理员", "chaoguan");
    }

    /**
     * The regex is anchored with ^, so only a leading /incident is removed:
     * "/incident/upload/a.xlsx" resolves as "/upload/a.xlsx", and paths without that prefix pass
     * through unchanged.
     */
    private File file(String httpPath) {
        return new File(FileUploadPath.file(httpPath.replaceFirst("^/incident", "")).getAbsolutePath());
    }

    @Test
    void listDetailCamerasAndExport() throws Exception {
        String token = admin();
        Seed seed = seed("h21", "治安案件");
        String key = "列表" + uid();
        String id = report(token, seed, key + "甲");
        // Only the 甲 record gets the department and camera code, so the department filter below
        // can tell the two keyword matches apart, and the camera lookup has a code to search by.
        jdbc.update("UPDATE incident_record SET index_code = ?, department_name = '法学院' WHERE id = ?", "cam" + key, id);
        report(token, seed, key + "乙");

        // The keyword alone matches both reports; adding departmentName 法学院 narrows the total from
        // two to one.
        JSONObject page = answer(getAs(token, "/manager/record/page").param("keyword", key).param("departmentName", "法学院"));
        assertThat(page.getLong("total")).isEqualTo(1);
        JSONObject row = page.getJSONArray("data").getJSONObject(0);
        assertThat(row.getString("typeName")).isEqualTo("治安案件");
        assertThat(row.getInteger("isPf")).isEqualTo(1);
        // A freshly reported incident is not in status doing, so this filter must return an empty
        // page.
        mvc.perform(getAs(token, "/manager/record/page").param("keyword", key).param("status", "doing")).andExpect(jsonPath("$.total").value(0));
        // A new report is expected to carry exactly one judge stage, the same single stage row
        // that later tests read with queryForObject.
        mvc.perform(getAs(token, "/manager/record/info").param("id", id)).andExpect(jsonPath("$.data.recordJudgeInfo", hasSize(1)));

        // The two device links are written straight into the velvavia_zaxy_jxs schema, each with
        // its own uid() id, and both point at this record's camera code.
        jdbc.update("INSERT INTO velvavia_zaxy_jxs.zjsu_together_relevancy_device (id, index_code, relevancy_index_code, relevancy_index_code_name) "
                + "VALUES (?, ?, 'c1', '东门摄像头'), (?, ?, 'c2', '西门摄像头')", uid(), "cam" + key, uid(), "cam" + key);
        // The finally block deletes the inserted links even when an assertion fails, so the rows
        // never outlive the test.
        try {
            // c2 is expected first although c1 was inserted first, so the endpoint does not return
            // rows in insertion order.
            mvc.perform(getAs(token, "/manager/record/camera/list").param("indexCode", "cam" + key))
                    .andExpect(jsonPath("$.data", hasSize(2))).andExpect(jsonPath("$.data[0].relevancyIndexCode").value("c2"));
        } finally {
            jdbc.update("DELETE FROM velvavia_zaxy_jxs.zjsu_together_relevancy_device WHERE index_code = ?", "cam" + key);
        }
        // Omitting indexCode must be rejected with a validation message instead of listing every
        // device.
        mvc.perform(getAs(token, "/manager/record/camera/list")).andExpect(jsonPath("$.message").value("设备编号不能为空"));

        String xlsx = answer(getAs(token, "/manager/record/export").param("keyword", key)).getString("data");
        assertThat(xlsx).startsWith("/incident/upload/").endsWith(".xlsx");
        assertThat(file(xlsx)).exists();
        // A keyword with no matches still yields an .xlsx path, so an empty result is exported
        // rather than refused.
        mvc.perform(getAs(token, "/manager/record/export").param("keyword", "无此" + key)).andExpect(jsonPath("$.data").value(org.hamcrest.Matchers.endsWith(".xlsx")));
        // The background export with action record_page must finish (status 1) with success 2, one
        // for each record the keyword matches.
        JSONObject export = process(token, "/core/export", obj("action", "record_page", "params", obj("keyword", key)));
        assertThat(export.getIntValue("status")).isEqualTo(1);
        assertThat(export.getIntValue("success")).isEqualTo(2);
        assertThat(export.getString("resultFile")).contains("/incident/upload/");
    }

    @Test
    void editDeleteAndSeriousness() throws Exception {
        String token = admin();
        Seed seed = seed("h22", "纠纷");
        String key = "编辑" + uid();
        String id = report(token, seed, key);
        // queryForObject throws unless exactly one judge row exists, so this also checks that
        // reporting opened a single stage.
        String stage = jdbc.queryForObject("SELECT id FROM incident_record_judge WHERE record_id = ?", String.class, id);
        // recordJudgeInfo entries are matched by stage id, which lets one edit call update both
        // the record remark and that stage's judge remark.
        mvc.perform(postAs(token, "/manager/record/edit", obj("id", id, "title", key, "typeId", seed.typeId, "status", "wait", "remark", "补充",
                "recordJudgeInfo", Arrays.asList(obj("id", stage, "judgeRemark", "改写的说明"))))).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("SELECT remark FROM incident_record WHERE id = ?", String.class, id)).isEqualTo("补充");
        assertThat(jdbc.queryForObject("SELECT judge_remark FROM incident_record_judge WHERE id = ?", String.class, stage)).isEqualTo("改写的说明");

        String level = uid();
        // The record later stores this row's name 一般 in seriousness_level, not its id.
        jdbc.update("INSERT INTO incident_seriousness (id, name, level) VALUES (?, '一般', 1)", level);
        mvc.perform(postAs(token, "/manager/record/seriousness", obj("incidentIds", id, "seriousnessId", level, "seriousnessRemark", "影响小")))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForMap("SELECT seriousness_level, seriousness_remark, gd_user_id FROM incident_record WHERE id = ?", id))
                .containsEntry("seriousness_level", "一般").containsEntry("seriousness_remark", "影响小").containsEntry("gd_user_id", "radmin");
        // An id that matches no seriousness row is rejected with the message 请选择预警类型.
        mvc.perform(postAs(token, "/manager/record/seriousness", obj("incidentIds", id, "seriousnessId", "none")))
                .andExpect(jsonPath("$.message").value("请选择预警类型"));

        String other = report(token, seed, key + "二");
        // del takes a comma-separated id list; after both records are removed, the keyword page
        // must be empty.
        mvc.perform(postAs(token, "/manager/record/del", obj("id", id + "," + other))).andExpect(jsonPath("$.code").value(200));
        mvc.perform(getAs(token, "/manager/record/page").param("keyword", key)).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void redispatchAndFinish() throws Exception {
        String token = admin();
        // h23 is the handler the seed assigns, and n23 is the teacher the incident is redispatched
        // to.
        user("h23", "处理人", "teacher");
        user("n23", "接手人", "teacher");
        Seed seed = seed("h23", "重新流转类");
        String id = report(token, seed, "流转" + uid());
        String stage = jdbc.queryForObject("SELECT id FROM incident_record_judge WHERE record_id = ?", String.class, id);

        mvc.perform(getAs(token, "/manager/record/get/judge/user/list").param("id", id))
                .andExpect(jsonPath("$.data[0].userId").value("h23")).andExpect(jsonPath("$.data[0].departmentName").value("计算机学院"));
        mvc.perform(getAs(token, "/manager/record/flow/distribute/examine").param("id", seed.flowId))
                .andExpect(jsonPath("$.data[0].id").value("h23")).andExpect(jsonPath("$.data[0].judgeId").value(seed.judgeId));
        // Looking up distribute candidates by this record's stage id must return an empty list.
        mvc.perform(getAs(token, "/manager/record/report/distribute/examine").param("judgeId", stage)).andExpect(jsonPath("$.data", hasSize(0)));
        mvc.perform(getAs(token, "/manager/record/report/distribute/examine/user").param("id", seed.judgeId)).andExpect(jsonPath("$.data[0].id").value("h23"));
        mvc.perform(getAs(token, "/manager/record/user/page").param("judgeId", seed.judgeId)).andExpect(jsonPath("$.total").value(1));

        // judgeUserId is a list, and after this call the judge user list for the record must name
        // n23 instead of h23.
        mvc.perform(postAs(token, "/manager/record/report/distribute", obj("id", id, "judgeRemark", "改派", "userId", "radmin",
                "judgeId", seed.judgeId, "judgeUserId", Arrays.asList("n23")))).andExpect(jsonPath("$.code").value(200));
        mvc.perform(getAs(token, "/manager/record/get/judge/user/list").param("id", id)).andExpect(jsonPath("$.data[0].userId").value("n23"));
        mvc.perform(postAs(token, "/manager/record/finished", obj("id", id, "judgeRemark", "办结"))).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForMap("SELECT status, handle_id, handle_name FROM incident_record WHERE id = ?", id))
                .containsEntry("status", "finished").containsEntry("handle_id", "radmin").containsEntry("handle_name", "管理员");
        // a finished incident is not dispatched again
        mvc.perform(postAs(token, "/manager/record/report/distribute", obj("id", id, "judgeRemark", "再派", "userId", "radmin",
                "judgeId", seed.judgeId, "judgeUserId", Arrays.asList("n23")))).andExpect(jsonPath("$.code").value(200));
        // A 200 reply does not show whether anything happened; this count staying at zero confirms
        // that no new stage was opened.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_record_judge WHERE record_id = ? AND status = 'none'", Integer.class, id)).isZero();
        // A flow id that matches no flow must report that no main review group is configured.
        mvc.perform(getAs(token, "/manager/record/flow/distribute/examine").param("id", "none")).andExpect(jsonPath("$.message").value("流程未配置主流程审核组"));
    }

    @Test
    void filingReportDocumentsZipsAndExport() throws Exception {
        String token = admin();
        Seed seed = seed("h24", "归档类");
        String key = "归档" + uid();
        String id = report(token, seed, key + "一");
        mvc.perform(postAs(token, "/manager/record/finished", obj("id", id, "judgeRemark", "已处理")));

        // The draft carries the title, a process list that starts with 第一报告人, and report text that
        // includes 归档人 followed by the given userName.
        JSONObject report = answer(getAs(token, "/manager/record/filing/report").param("id", id).param("seriousness", "一般").param("userName", "管理员"))
                .getJSONObject("data");
        assertThat(report.getString("title")).isEqualTo(key + "一");
        assertThat(report.getJSONArray("process").getJSONObject(0).getString("title")).isEqualTo("第一报告人");
        assertThat(report.getString("report")).contains("归档人：管理员");

        // A json payload holding only a title is rejected, and the record must stay finished.
        mvc.perform(postAs(token, "/manager/record/filing", obj("id", id, "userId", "radmin", "json", obj("title", key + "一").toJSONString())))
                .andExpect(jsonPath("$.code").value(org.hamcrest.Matchers.not(200)));
        assertThat(jdbc.queryForObject("SELECT status FROM incident_record WHERE id = ?", String.class, id)).isEqualTo("finished");
        // The instructions contain < > and a newline, so the document check can confirm that
        // brackets are escaped and the newline becomes w:br between two w:t runs.
        JSONObject json = obj("title", key + "一", "instructions", "说明<第一行>\n第二行", "report", report.getString("report"), "process", report.getJSONArray("process"));
        String path = answer(postAs(token, "/manager/record/filing", obj("id", id, "userId", "radmin", "json", json.toJSONString()))).getString("data");
        assertThat(path).startsWith("/").endsWith(".docx");
        // The generated file is read as plain UTF-8 text, and the assertions expect
        // WordprocessingML markup directly in that text.
        String doc = FileUtil.readUtf8String(file(path));
        assertThat(doc).contains("<w:t>" + key + "一</w:t>").contains("说明&lt;第一行&gt;</w:t><w:br/><w:t>第二行").contains("第一报告人");
        // A successful filing moves the status from finished to filing and records the name of the
        // user who filed it.
        assertThat(jdbc.queryForMap("SELECT status, gd_user_name FROM incident_record WHERE id = ?", id))
                .containsEntry("status", "filing").containsEntry("gd_user_name", "管理员");
        // filing/info must return exactly the path that the filing call produced.
        mvc.perform(getAs(token, "/manager/record/filing/info").param("id", id)).andExpect(jsonPath("$.data.filePath").value(path));

        String second = report(token, seed, key + "二");
        // Batch filing of the still-unfinished second record yields an archive with one entry, and
        // that record goes to waitFiling rather than filing.
        String zip = answer(postAs(token, "/manager/record/filing/batch", obj("id", Arrays.asList(second), "userId", "radmin", "seriousness", "重大"))).getString("data");
        assertThat(zip).endsWith(".zip");
        assertThat(ZipUtil.listFileNames(new java.util.zip.ZipFile(file(zip)), "")).hasSize(1);
        assertThat(jdbc.queryForObject("SELECT status FROM incident_record WHERE id = ?", String.class, second)).isEqualTo("waitFiling");
        // Exporting both ids produces one archive entry per record, which makes two.
        String both = answer(postAs(token, "/manager/record/filing/batch/export", obj("ids", Arrays.asList(id, second)))).getString("data");
        assertThat(ZipUtil.listFileNames(new java.util.zip.ZipFile(file(both)), "")).hasSize(2);

        JSONObject page = answer(getAs(token, "/manager/record/filing/page").param("keyword", key));
        // The filing page counts both the filing and the waitFiling record under this key.
        assertThat(page.getLong("total")).isEqualTo(2);
        JSONObject export = process(token, "/core/export", obj("action", "record_filing", "params", obj("keyword", key)));
        assertThat(export.getIntValue("success")).isEqualTo(2);
        assertThat(export.getString("resultFile")).contains("/incident/upload/");
    }

    @Test
    void overdueList() throws Exception {
        String token = admin();
        Seed seed = seed("h25", "超期类");
        // A one-day limit on the seeded flow means any record older than a day is overdue.
        jdbc.update("UPDATE incident_flow SET limit_day = 1 WHERE id = ?", seed.flowId);
        String key = "超期" + uid();
        String late = report(token, seed, key + "旧");
        report(token, seed, key + "新");
        // Backdating only the 旧 record by three days puts it past the limit, while the 新 record
        // created just now stays inside it, so exactly one row is expected.
        jdbc.update("UPDATE incident_record SET create_time = NOW() - INTERVAL 3 DAY WHERE id = ?", late);
        JSONObject page = answer(getAs(token, "/manager/record/forewarning/page").param("keyword", key));
        assertThat(page.getLong("total")).isEqualTo(1);
        assertThat(page.getJSONArray("data").getJSONObject(0).getString("id")).isEqualTo(late);
    }

    @Test
    void ledgerAndItsExport() throws Exception {
        String token = admin();
        Seed seed = seed("h26", "台账类" + uid());
        String id = report(token, seed, "台账" + uid());
        // The status is set directly to filing, and the ledger page must still list the record for
        // its type.
        jdbc.update("UPDATE incident_record SET status = 'filing' WHERE id = ?", id);
        JSONObject page = answer(getAs(token, "/manager/record/ledger/page").param("typeId", seed.typeId));
        assertThat(page.getLong("total")).isEqualTo(1);
        JSONObject row = page.getJSONArray("data").getJSONObject(0);
        // info arrives as a JSON string and has to be parsed again before the reporter's phone can
        // be read.
        assertThat(JSONArray.parseArray(row.getString("info")).getJSONObject(0).getString("phone")).isEqualTo("13800000000");
        assertThat(row.getJSONArray("handleInfo")).hasSize(1);
        JSONObject export = process(token, "/core/export", obj("action", "record_ledger", "params", obj("typeId", seed.typeId)));
        // The ledger export must succeed for the single record of this uniquely named type.
        assertThat(export.getIntValue("success")).isEqualTo(1);
    }

    @Test
    void weeklySafetyReport() throws Exception {
        String token = admin();
        Seed seed = seed("h27", "交通事故");
        String id = report(token, seed, "两车相撞" + uid());
        // The judge remark 已疏导 is what the weekly document later shows after 处理内容.
        mvc.perform(postAs(token, "/manager/record/finished", obj("id", id, "judgeRemark", "已疏导")));
        jdbc.update("UPDATE incident_record SET seriousness_level = '一般' WHERE id = ?", id);
        // Dropping the first ten characters of a uid gives a per-run week label, which the report
        // row and the keyword search are looked up by.
        String week = uid().substring(10);
        // The window runs from three days ago to tomorrow, so it contains the incident created
        // moments earlier.
        String start = cn.hutool.core.date.DateUtil.formatDateTime(cn.hutool.core.date.DateUtil.offsetDay(new java.util.Date(), -3));
        String end = cn.hutool.core.date.DateUtil.formatDateTime(cn.hutool.core.date.DateUtil.offsetDay(new java.util.Date(), 1));
        mvc.perform(getAs(token, "/manager/week/batch").param("startTime", start).param("endTime", end).param("week", week).param("year", "2024"))
                .andExpect(jsonPath("$.code").value(200));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM incident_week_report WHERE week = ?", week);
        String doc = FileUtil.readUtf8String(file((String) row.get("path")));
        // The heading combines the year and week parameters, and the type name 交通事故 appears as
        // 交通事故警情.
        assertThat(doc).contains("2024学年第" + week + "周").contains("交通事故警情").contains("处理内容：已疏导<w:br/>");
        mvc.perform(getAs(token, "/manager/week/list").param("keyword", week)).andExpect(jsonPath("$.total").value(1));
        // Posting the row id to the list path is not checked here, but the next listing must no
        // longer contain the report.
        mvc.perform(postAs(token, "/manager/week/list", obj("id", row.get("id"))));
        mvc.perform(getAs(token, "/manager/week/list").param("keyword", week)).andExpect(jsonPath("$.total").value(0));
        // When the year is missing, the request is refused with 学年不能为空 before any report is built.
        mvc.perform(getAs(token, "/manager/week/batch").param("week", "1")).andExpect(jsonPath("$.message").value("学年不能为空"));
    }

    @Test
    void secondLevelAlertBecomesAnIncident() throws Exception {
        String token = admin();
        Seed seed = seed("h28", "预警类" + uid());
        String alert = uid();
        // count 4 is above max 3 for the month condition, and the row sets no state, yet the
        // state=0 page must list it.
        jdbc.update("INSERT INTO incident_alert (id, type_id, type_name, name, `condition`, count, max) VALUES (?, ?, '预警类', '本月3起预警', 'month', 4, 3)",
                alert, seed.typeId);
        mvc.perform(getAs(token, "/manager/alert/page").param("typeId", seed.typeId).param("state", "0"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].condition").value("month"));
        // Updating the alert with a title turns it into an incident: the alert gets is_tc 1 and
        // state 1, and a waiting record is created under the caller and the alert's type.
        mvc.perform(postAs(token, "/manager/alert/update", obj("id", alert, "typeId", seed.typeId, "title", "本月3起预警" + alert)))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForMap("SELECT is_tc, state FROM incident_alert WHERE id = ?", alert)).containsEntry("is_tc", 1).containsEntry("state", 1);
        assertThat(jdbc.queryForMap("SELECT publisher_id, type_id, status FROM incident_record WHERE title = ?", "本月3起预警" + alert))
                .containsEntry("publisher_id", "radmin").containsEntry("type_id", seed.typeId).containsEntry("status", "wait");
        // Once handled, the alert has state 1 and drops out of the state=0 page.
        mvc.perform(getAs(token, "/manager/alert/page").param("typeId", seed.typeId).param("state", "0")).andExpect(jsonPath("$.total").value(0));
    }
}
