/*
 * Drives the organ manager endpoints through MockMvc in the shared context of OrganTestBase. Each
 * test creates its own rows under unique() names, so repeated runs match only their own rows.
 * Every step posts an edit or delete and reads the result back through a page or list query;
 * data() asserts code 200 before taking the data array. The campus test covers numbering,
 * duplicate names and deletion. The tree test checks parent-based numbering and what deleting a
 * parent with children does. The cooperation test checks member counts and the role written to
 * og_user.
 */
package com.velvavia.zaxy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Campuses, the organ tree, cooperation units and their members. */
class OrganJobsTest extends OrganTestBase {

    /**
     * Fails the test unless code is 200, then answers the data array; callers index it at once, so
     * an empty page fails with an index error rather than an assertion.
     */
    JSONArray data(JSONObject resp) {
        ok(resp);
        return resp.getJSONArray("data");
    }

    @Test
    void campusCrudRejectsDuplicateNames() {
        String name = unique("校区");
        ok(postJson("/manager/organ/campus/edit", Map.of("name", name)));
        // The keyword page matches only the new campus because its name is unique, so row 0 is the
        // row just created.
        JSONObject row = data(getJson("/manager/organ/campus/page", "keyword", name)).getJSONObject(0);
        // The assigned campus number must be at least three digits; the actual number is the
        // failure message.
        assertTrue(row.getString("no").matches("\\d{3,}"), row.getString("no"));
        // Posting the same name without an id is a create, so it must be refused with the
        // duplicate-campus message instead of code 200.
        assertEquals("校区重复", postJson("/manager/organ/campus/edit", Map.of("name", name)).getString("message"));
        // keeping its own name on edit passes
        ok(postJson("/manager/organ/campus/edit", Map.of("id", row.getString("id"), "name", name, "remark", "东")));
        // The edit must keep the number assigned at creation; the list by name is read again to
        // compare it.
        assertEquals(row.getString("no"), data(getJson("/manager/organ/campus/list", "name", name)).getJSONObject(0).getString("no"));
        ok(postJson("/manager/organ/campus/del", Map.of("id", row.getString("id"))));
        assertEquals(0, data(getJson("/manager/organ/campus/list", "name", name)).size());
    }

    @Test
    void organTreeNumbersChildrenUnderTheirParent() {
        String college = unique("学院");
        ok(postJson("/manager/organ/college/edit", Map.of("name", college, "type", 2)));
        JSONObject c = data(getJson("/manager/organ/college/page", "keyword", college)).getJSONObject(0);
        String major = unique("专业");
        ok(postJson("/manager/organ/major/edit", Map.of("name", major, "parentNo", c.getString("no"))));
        JSONObject m = data(getJson("/manager/organ/major/page", "parentNo", c.getString("no"))).getJSONObject(0);
        // Children take the parent's number plus a three-digit sequence: a college numbered 123
        // gives its first major 123001.
        assertEquals(c.getString("no") + "001", m.getString("no"));
        assertEquals(college, m.getString("parentName"));
        String klass = unique("班级");
        ok(postJson("/manager/organ/class/edit", Map.of("name", klass, "parentNo", m.getString("no"))));
        // A second class under the same major; the list is expected in creation order, so the two
        // end in 001 and 002.
        ok(postJson("/manager/organ/class/edit", Map.of("name", klass + "B", "parentNo", m.getString("no"))));
        JSONArray classes = data(getJson("/manager/organ/class/list", "parentNo", m.getString("no")));
        assertEquals(m.getString("no") + "001", classes.getJSONObject(0).getString("no"));
        assertEquals(m.getString("no") + "002", classes.getJSONObject(1).getString("no"));
        assertEquals(major, data(getJson("/manager/organ/major/list", "parentNo", c.getString("no"))).getJSONObject(0).getString("name"));
        assertEquals(1, data(getJson("/manager/organ/college/list", "name", college)).size());
        // The name already held by a class is refused for a new major, even one under a different
        // parent.
        assertEquals("名称重复", postJson("/manager/organ/major/edit", Map.of("name", klass, "parentNo", c.getString("no"))).getString("message"));

        // a class without children goes; a college with children is only disabled, with its majors and classes
        String classId = data(getJson("/manager/organ/class/page", "keyword", klass + "B")).getJSONObject(0).getString("id");
        ok(postJson("/manager/organ/class/del", Map.of("id", classId)));
        // Only the childless class is removed, so one class is left under the major.
        assertEquals(1, data(getJson("/manager/organ/class/page", "parentNo", m.getString("no"))).size());
        ok(postJson("/manager/organ/college/del", Map.of("id", c.getString("id"))));
        // The college still comes back on its page after the delete, now with isUsed "0".
        assertEquals("0", data(getJson("/manager/organ/college/page", "keyword", college)).getJSONObject(0).getString("isUsed"));
        // The list queries under the college and under its major answer nothing once the college
        // is disabled.
        assertEquals(0, data(getJson("/manager/organ/major/list", "parentNo", c.getString("no"))).size());
        assertEquals(0, data(getJson("/manager/organ/class/list", "parentNo", m.getString("no"))).size());
    }

    @Test
    void cooperationUnitsAndMembers() {
        String name = unique("合作单位");
        ok(postJson("/manager/organ/cooperation/edit", Map.of("name", name, "remark", "物业")));
        JSONObject unit = data(getJson("/manager/organ/cooperation/page", "keyword", name)).getJSONObject(0);
        // A new unit has no members, so userCount starts at 0.
        assertEquals(0, unit.getIntValue("userCount"));
        String member = unique("成员");
        // Adding a member by cooperationNo creates a user row; the member page answers that user's
        // id as userId, beside the member row's own id.
        ok(postJson("/manager/organ/cooperation/user/edit", Map.of("cooperationNo", unit.getString("no"), "name", member, "phone", "13900000000")));
        JSONObject row = data(getJson("/manager/organ/cooperation/user/page", "cooperationNo", unit.getString("no"))).getJSONObject(0);
        assertEquals(member, row.getString("name"));
        // The role is read straight from og_user through JdbcTemplate, since the page does not
        // show it.
        assertEquals("organ_cooperation", jdbc.queryForObject("SELECT role_id FROM og_user WHERE id = ?", String.class, row.getString("userId")));
        // The unit page must now count the one member.
        assertEquals(1, data(getJson("/manager/organ/cooperation/page", "keyword", name)).getJSONObject(0).getIntValue("userCount"));
        // editing the member again adds no second link
        ok(postJson("/manager/organ/cooperation/user/edit", Map.of("userId", row.getString("userId"), "cooperationNo", unit.getString("no"), "name", member + "改")));
        assertEquals(1, data(getJson("/manager/organ/cooperation/user/page", "cooperationNo", unit.getString("no"))).size());

        // The member is deleted by its own row id, not by userId.
        ok(postJson("/manager/organ/cooperation/user/del", Map.of("id", row.getString("id"))));
        assertEquals(0, data(getJson("/manager/organ/cooperation/user/page", "cooperationNo", unit.getString("no"))).size());
        // The unit is deleted after its last member, and the keyword page must then be empty.
        ok(postJson("/manager/organ/cooperation/del", Map.of("id", unit.getString("id"))));
        assertEquals(0, data(getJson("/manager/organ/cooperation/page", "keyword", name)).size());
    }
}
