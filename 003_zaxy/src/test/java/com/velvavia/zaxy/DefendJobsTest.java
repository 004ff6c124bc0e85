/*
 * Integration tests of the defend endpoints, built on OrganTestBase. Each test creates uniquely
 * named rows through the edit endpoints, reads them back from the keyword page, and then checks
 * edits and deletes. The user test also checks through JDBC that each defend user owns a separate
 * og_user account with role defend. That account is renamed along with the user and marked deleted
 * with it.
 */
package com.velvavia.zaxy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** Defend departments, jobs and staff. */
class DefendJobsTest extends OrganTestBase {

    /**
     * Fetches a keyword page, asserts success, and requires the size of data to equal total. The
     * keyword must therefore match few enough rows to fit on one page.
     */
    JSONArray rows(String url, String keyword) {
        JSONObject page = getJson(url, "keyword", keyword);
        ok(page);
        assertEquals(page.getJSONArray("data").size(), page.getLongValue("total"));
        return page.getJSONArray("data");
    }

    /**
     * New departments get numeric numbers of equal width, each one higher than the last. An edit
     * keeps the number, and a delete hides the row.
     */
    @Test
    void departmentCrudNumbersNewDepartments() {
        String name = unique("保卫处");
        ok(postJson("/manager/defend/department/edit", Map.of("name", name, "remark", "一号")));
        ok(postJson("/manager/defend/department/edit", Map.of("name", name + "B")));
        // The keyword name also matches name + B, and index 1 is taken as the earlier department,
        // so this relies on the page listing the newer row first.
        JSONObject first = rows("/manager/defend/department/page", name).getJSONObject(1);
        JSONObject second = rows("/manager/defend/department/page", name + "B").getJSONObject(0);
        // For example, 0041 then 0042: one higher and the same length.
        assertEquals(Long.parseLong(first.getString("no")) + 1, Long.parseLong(second.getString("no")));
        assertEquals(first.getString("no").length(), second.getString("no").length());

        ok(postJson("/manager/defend/department/edit", Map.of("id", first.getString("id"), "name", name + "C")));
        assertEquals(first.getString("no"), rows("/manager/defend/department/page", name + "C").getJSONObject(0).getString("no"));
        ok(postJson("/manager/defend/department/del", Map.of("id", first.getString("id"))));
        assertEquals(0, rows("/manager/defend/department/page", name + "C").size());

        // Sends neither an id nor a name, so the edit is refused before anything is saved.
        JSONObject missing = postJson("/manager/defend/department/edit", Map.of("remark", "无名"));
        assertEquals("请输入部门名称", missing.getString("message"));
    }

    @Test
    void jobCrud() {
        String name = unique("巡逻岗");
        ok(postJson("/manager/defend/job/edit", Map.of("name", name)));
        String id = rows("/manager/defend/job/page", name).getJSONObject(0).getString("id");
        ok(postJson("/manager/defend/job/edit", Map.of("id", id, "name", name, "remark", "夜班")));
        assertEquals("夜班", rows("/manager/defend/job/page", name).getJSONObject(0).getString("remark"));
        ok(postJson("/manager/defend/job/del", Map.of("id", id)));
        assertEquals(0, rows("/manager/defend/job/page", name).size());
    }

    @Test
    void defendUserCrudKeepsTheAccountInStep() {
        String dept = unique("保卫科");
        ok(postJson("/manager/defend/department/edit", Map.of("name", dept)));
        String deptNo = rows("/manager/defend/department/page", dept).getJSONObject(0).getString("no");
        String job = unique("门岗");
        ok(postJson("/manager/defend/job/edit", Map.of("name", job)));
        String jobId = rows("/manager/defend/job/page", job).getJSONObject(0).getString("id");

        String name = unique("保安");
        // A mutable copy, so the same map can be posted again with an id for the update.
        Map<String, Object> edit = new HashMap<>(Map.of("name", name, "phone", "13800000001", "departmentNo", deptNo, "jobId", jobId));
        ok(postJson("/manager/defend/user/edit", edit));
        JSONObject row = rows("/manager/defend/user/page", name).getJSONObject(0);
        assertEquals(dept, row.getString("departmentName"));
        assertEquals(job, row.getString("jobName"));
        // The defend row and its account have distinct ids.
        assertNotEquals(row.getString("id"), row.getString("userId"));
        // the new account carries the defend role
        assertEquals("defend", jdbc.queryForObject("SELECT role_id FROM og_user WHERE id = ?", String.class, row.getString("userId")));

        edit.put("id", row.getString("id"));
        edit.put("name", name + "改");
        ok(postJson("/manager/defend/user/edit", edit));
        JSONArray renamed = rows("/manager/defend/user/page", name);
        // The old name is a prefix of the new one, so the keyword still finds the row. Finding it
        // exactly once shows the edit updated the row instead of adding one.
        assertEquals(1, renamed.size());
        assertEquals(row.getString("userId"), renamed.getJSONObject(0).getString("userId"));
        assertEquals(name + "改", renamed.getJSONObject(0).getString("name"));

        ok(postJson("/manager/defend/user/del", Map.of("id", row.getString("id"))));
        assertEquals(0, rows("/manager/defend/user/page", name).size());
        // Deleting the defend user sets is_deleted to 1 on its account row rather than removing
        // the row.
        assertEquals(1, jdbc.queryForObject("SELECT is_deleted FROM og_user WHERE id = ?", Integer.class, row.getString("userId")));
        // Deleting an id that matches no row is refused with a message.
        assertEquals("编号有误", postJson("/manager/defend/user/del", Map.of("id", "no-such-id")).getString("message"));
    }
}
