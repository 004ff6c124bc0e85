/*
 * Exercises the statistics model endpoints, the threshold alert job and the threshold window
 * refresh through MockMvc and jdbc. The helpers of IncidentTestBase create the users, seeded types
 * and requests. Each test writes its own rows with fresh ids from uid(), so counts stay local to
 * the seeded type or config. The RecordTask methods are called directly, and each call is one run.
 */
package com.velvavia.zaxy;

import cn.hutool.core.date.DateUtil;
import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.service.task.RecordTask;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The statistics model, the scheduled threshold alerts and the window refresh. */
class ModelAndScheduleTest extends IncidentTestBase {

    @Autowired
    RecordTask recordTask;

    /**
     * Writes only the fields the charts group by. The sex code "1" comes back as 男 and "0" as 女 in
     * the answers below.
     */
    private void incident(Seed seed, String department, String sex) {
        jdbc.update("INSERT INTO incident_record (id, title, type_id, department_name, sex) VALUES (?, 'm', ?, ?, ?)", uid(), seed.typeId, department, sex);
    }

    @Test
    void statisticsChartsSavedChartsAndExport() throws Exception {
        String token = user("model", "统计员", "chaoguan");
        Seed seed = seed("h29", "统计类");
        // 法学院 gets two incidents with sex 1 and one with sex 0, and 理学院 gets one with sex 1. One
        // column therefore gives 3 and 1, and two columns give 2, 1 and 1.
        incident(seed, "法学院", "1");
        incident(seed, "法学院", "1");
        incident(seed, "法学院", "0");
        incident(seed, "理学院", "1");
        JSONObject params = obj("typeId", seed.typeId);

        // Filtering by the seeded typeId keeps incidents from other tests out of the counts. Each
        // point has the department as x and its count as y.
        JSONArray one = answer(postAs(token, "/manager/model/show/all", obj("params", params, "cols", Arrays.asList(obj("col", "department_name")))))
                .getJSONArray("data");
        // toMap throws on a duplicate key, so this also checks that each department appears once.
        Map<String, Double> byDepartment = one.stream().map(o -> (JSONObject) o).collect(Collectors.toMap(o -> o.getString("x"), o -> o.getDouble("y")));
        assertThat(byDepartment).containsEntry("法学院", 3.0).containsEntry("理学院", 1.0);

        JSONObject twoCols = obj("params", params, "title", "学院与性别", "cols", Arrays.asList(obj("col", "department_name"), obj("col", "ir.sex")));
        JSONArray two = answer(postAs(token, "/manager/model/show/all", twoCols)).getJSONArray("data");
        // The second column becomes the point title, so each point joins department, sex label and
        // count, for example 法学院 + 男 + 2.
        assertThat(two.stream().map(o -> (JSONObject) o).map(o -> o.getString("x") + o.getString("title") + o.getIntValue("y")))
                .containsExactlyInAnyOrder("法学院男2", "法学院女1", "理学院男1");
        // A column outside the allowed list is refused with 列名有误.
        mvc.perform(postAs(token, "/manager/model/show/all", obj("params", params, "cols", Arrays.asList(obj("col", "password")))))
                .andExpect(jsonPath("$.message").value("列名有误"));

        String xlsx = answer(postAs(token, "/manager/model/excel", twoCols)).getString("data");
        // The answer is an HTTP path under /incident. Dropping that prefix gives the path
        // FileUploadPath resolves on disk.
        assertThat(new File(FileUploadPath.file(xlsx.substring("/incident".length())).getAbsolutePath())).exists();
        mvc.perform(postAs(token, "/manager/model/excel", obj("params", obj("typeId", "none"), "cols", Arrays.asList(obj("col", "sex")))))
                .andExpect(jsonPath("$.message").value("暂无数据，无法导出"));

        mvc.perform(getAs(token, "/manager/model/col/list")).andExpect(jsonPath("$.data", hasSize(7)));
        mvc.perform(getAs(token, "/manager/model/col/values").param("col", "department_name").param("keyword", "法学"))
                .andExpect(jsonPath("$.data[*].id").value(hasItem("法学院")));
        mvc.perform(postAs(token, "/manager/model/image/col/values", obj("params", params, "col", "ir.sex")))
                .andExpect(jsonPath("$.data[*].name").value(org.hamcrest.Matchers.containsInAnyOrder("男", "女")));

        String title = "图形" + uid();
        mvc.perform(postAs(token, "/manager/model/image/add", obj("col", "department_name", "title", title))).andExpect(jsonPath("$.code").value(200));
        // The unique title makes total exactly 1. The chart is recorded under userNo nomodel for
        // the user created as model.
        mvc.perform(getAs(token, "/manager/model/image/page").param("keyword", title))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].userNo").value("nomodel"));

        // the export sums each department over its sexes
        JSONObject export = process(token, "/core/export", obj("action", "Model_Show", "params", twoCols));
        assertThat(export.getIntValue("status")).isEqualTo(1);
        List<Map<Integer, String>> rows = EasyExcel.read(FileUploadPath.file(export.getString("resultFile").substring("/incident".length())).getAbsolutePath())
                .sheet().doReadSync();
        // Column 0 holds the department and column 1 the summed count, for example 法学院 2 + 1 = 3.
        assertThat(rows.stream().map(r -> r.get(0) + "=" + r.get(1))).containsExactlyInAnyOrder("法学院=3", "理学院=1");
    }

    @Test
    void thresholdAlertsAreRaisedOncePerNewCount() {
        Seed watched = seed("h30", "夜间盗窃");
        Seed alerts = seed("h30", "阈值预警");
        String service = "svc" + uid();
        String config = uid();
        jdbc.update("INSERT INTO core_config_system (id, config_key, config_val) VALUES (?, ?, ?)", service + "_yj_flow_id", service + "_yj_flow_id", alerts.flowId);
        // The config fires at 2 incidents of the watched type. Its window runs from one day back
        // to one day ahead, so incidents created now fall inside it.
        jdbc.update("INSERT INTO incident_threshold_config (id, name, service, type_ids, count, start_time, end_time, zx_type_id) VALUES (?, ?, ?, ?, 2, ?, ?, ?)",
                config, "盗窃阈值", service, watched.typeId, DateUtil.formatDateTime(DateUtil.offsetDay(new java.util.Date(), -1)),
                DateUtil.formatDateTime(DateUtil.offsetDay(new java.util.Date(), 1)), alerts.typeId);
        String sql = "SELECT title FROM incident_record WHERE type_id = ? AND level = 2 ORDER BY create_time, title";

        incident(watched, "法学院", "1");
        // One incident is below the count of 2, so no alert is raised.
        recordTask.thresholdTask();
        assertThat(jdbc.queryForList(sql, String.class, alerts.typeId)).isEmpty();

        incident(watched, "理学院", "0");
        // The second incident reaches 2. Running the task twice checks that an unchanged count
        // does not raise a second alert.
        recordTask.thresholdTask();
        recordTask.thresholdTask();
        assertThat(jdbc.queryForList(sql, String.class, alerts.typeId)).containsExactly("盗窃阈值配置3天2起预警");
        assertThat(jdbc.queryForObject("SELECT flow_id FROM incident_record WHERE type_id = ? AND level = 2", String.class, alerts.typeId)).isEqualTo(alerts.flowId);

        incident(watched, "理学院", "0");
        // A third incident raises a new alert for count 3, and the alert for count 2 stays.
        recordTask.thresholdTask();
        assertThat(jdbc.queryForList(sql, String.class, alerts.typeId)).containsExactlyInAnyOrder("盗窃阈值配置3天2起预警", "盗窃阈值配置3天3起预警");
        jdbc.update("UPDATE incident_threshold_config SET is_deleted = 1 WHERE id = ?", config);
    }

    @Test
    void thresholdWindowsMoveOnDaily() {
        String byDay = uid();
        String byYear = uid();
        // Start and end are empty before the refresh, so the asserted values can only come from
        // refreshThresholdWindows.
        jdbc.update("INSERT INTO incident_threshold_config (id, name, day, start_time, end_time) VALUES (?, 'd', 2, '', '')", byDay);
        jdbc.update("INSERT INTO incident_threshold_config (id, name, year, month, start_time, end_time) VALUES (?, 'y', 1, 5, '', '')", byYear);
        recordTask.refreshThresholdWindows();
        Map<String, Object> day = jdbc.queryForMap("SELECT start_time, end_time FROM incident_threshold_config WHERE id = ?", byDay);
        assertThat(day.get("start_time")).isEqualTo(DateUtil.today() + " 00:00:00");
        // With day = 2 the window starts at today's midnight and ends two days later at 23:59:59.
        assertThat(day.get("end_time")).isEqualTo(DateUtil.formatDate(DateUtil.offsetDay(new java.util.Date(), 2)) + " 23:59:59");
        Map<String, Object> year = jdbc.queryForMap("SELECT start_time, end_time FROM incident_threshold_config WHERE id = ?", byYear);
        // With year = 1 the window runs from January 1 of this year to December 31 of the next
        // year; month = 5 does not shorten it.
        assertThat(year.get("start_time")).isEqualTo(DateUtil.thisYear() + "-01-01 00:00:00");
        assertThat(year.get("end_time")).isEqualTo((DateUtil.thisYear() + 1) + "-12-31 23:59:59");
        jdbc.update("UPDATE incident_threshold_config SET is_deleted = 1 WHERE id IN (?, ?)", byDay, byYear);
    }
}
