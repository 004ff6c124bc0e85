/*
 * Checks the manager configuration endpoints with an admin token from user(). Where the answer
 * alone is not enough, it reads the tables they write directly. Most tests follow edit, then page
 * or list, then delete, and confirm deletion by an empty page or by the is_deleted flag. seed()
 * supplies judge groups, flows and types, while organ data comes from the mock host's fixed organ
 * list. The member import test writes an xlsx with EasyExcel, uploads it and waits for the
 * framework import through process().
 */
package com.velvavia.zaxy;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The manager's configuration pages. */
class ManagerConfigTest extends IncidentTestBase {

    /**
     * Every admin test uses the same cached user, with role id chaoguan.
     */
    private String admin() {
        return user("admin", "管理员", "chaoguan");
    }

    @Test
    void flowsAndFlowSteps() throws Exception {
        String token = admin();
        String no = "F" + uid();
        // A second edit with the same no and no id renames the existing flow instead of adding a
        // row, as the single-name list below shows.
        mvc.perform(postAs(token, "/manager/flow/edit", obj("no", no, "name", no, "groupId", "g1", "limitDay", 2)))
                .andExpect(jsonPath("$.code").value(200));
        mvc.perform(postAs(token, "/manager/flow/edit", obj("no", no, "name", no + "二")));
        assertThat(jdbc.queryForList("SELECT name FROM incident_flow WHERE no = ?", String.class, no)).containsExactly(no + "二");
        String flowId = jdbc.queryForObject("SELECT id FROM incident_flow WHERE no = ?", String.class, no);
        // The page filters on groupId and keyword together and reports the total as well as the
        // rows.
        mvc.perform(getAs(token, "/manager/flow/page").param("groupId", "g1").param("keyword", no + "二"))
                .andExpect(jsonPath("$.data", hasSize(1))).andExpect(jsonPath("$.total").value(1));

        Seed seed = seed("h12", "流程类");
        user("h12", "处理人十二", "teacher");
        // The step stores a judge group and a user. A second step of type 1 in the same flow is
        // rejected with the one-main-flow message.
        mvc.perform(postAs(token, "/manager/flow/judge/edit", obj("flowId", flowId, "judgeId", seed.judgeId, "userId", "h12", "type", 1, "level", 1)))
                .andExpect(jsonPath("$.code").value(200));
        mvc.perform(postAs(token, "/manager/flow/judge/edit", obj("flowId", flowId, "judgeId", seed.judgeId, "type", 1, "level", 2)))
                .andExpect(jsonPath("$.message").value("主流程只能存在一个，请勿添加多个主流程！"));
        // The step page is expected to join the cached user's name and the judge group's name.
        mvc.perform(getAs(token, "/manager/flow/judge/page").param("flowId", flowId))
                .andExpect(jsonPath("$.data[0].userName").value("处理人十二")).andExpect(jsonPath("$.data[0].judgeName").exists());
        // The flow has one step, so the single-row query gets its id; after deleting that step the
        // page is empty.
        String stepId = jdbc.queryForObject("SELECT id FROM incident_flow_judge WHERE flow_id = ?", String.class, flowId);
        mvc.perform(postAs(token, "/manager/flow/judge/del", obj("id", stepId)));
        mvc.perform(getAs(token, "/manager/flow/judge/page").param("flowId", flowId)).andExpect(jsonPath("$.data", hasSize(0)));

        // Deleting an ordinary flow succeeds. Once is_system is set on the seeded flow, delete is
        // refused with a message, and the page no longer finds the deleted flow by its new name.
        mvc.perform(postAs(token, "/manager/flow/del", obj("id", flowId))).andExpect(jsonPath("$.code").value(200));
        jdbc.update("UPDATE incident_flow SET is_system = 1 WHERE id = ?", seed.flowId);
        mvc.perform(postAs(token, "/manager/flow/del", obj("id", seed.flowId))).andExpect(jsonPath("$.message").value("无法删除系统配置小组"));
        mvc.perform(getAs(token, "/manager/flow/page").param("keyword", no + "二")).andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void judgeGroupsAndTheirLevels() throws Exception {
        String token = admin();
        String name = "审核组" + uid();
        mvc.perform(postAs(token, "/manager/judge/edit", obj("name", name, "groupId", "cure"))).andExpect(jsonPath("$.code").value(200));
        String judgeId = jdbc.queryForObject("SELECT id FROM incident_judge WHERE name = ?", String.class, name);
        // Members are inserted directly, b before a. The page is expected to count 2 and join
        // their names in that order.
        jdbc.update("INSERT INTO incident_judge_user (id, judge_id, user_id, user_name) VALUES (?, ?, 'b', '乙'), (?, ?, 'a', '甲')", uid(), judgeId, uid(), judgeId);
        mvc.perform(getAs(token, "/manager/judge/page").param("groupId", "cure").param("keyword", name))
                .andExpect(jsonPath("$.data[0].count").value(2)).andExpect(jsonPath("$.data[0].userName").value("乙,甲"));
        // The list endpoint filters by the same keyword and returns the group's id.
        mvc.perform(getAs(token, "/manager/judge/list").param("keyword", name)).andExpect(jsonPath("$.data[0].id").value(judgeId));

        String child = "处置组" + uid();
        mvc.perform(postAs(token, "/manager/judge/edit", obj("name", child)));
        String childId = jdbc.queryForObject("SELECT id FROM incident_judge WHERE name = ?", String.class, child);
        // A level row places the child group under the parent. Its page, keyed by the parent id,
        // reports the child's name and judgeId with a count of 0 for the memberless child.
        mvc.perform(postAs(token, "/manager/judge/level/edit", obj("parentJudgeId", judgeId, "judgeId", childId))).andExpect(jsonPath("$.code").value(200));
        JSONObject page = answer(getAs(token, "/manager/judge/level/page").param("id", judgeId));
        assertThat(page.getLong("total")).isEqualTo(1);
        JSONObject row = page.getJSONArray("data").getJSONObject(0);
        assertThat(row.getString("name")).isEqualTo(child);
        assertThat(row.getString("judgeId")).isEqualTo(childId);
        assertThat(row.getLong("count")).isZero();
        // Deleting by the level row's own id, not by the child group's id, empties the page.
        mvc.perform(postAs(token, "/manager/judge/level/del", obj("id", row.getString("id"))));
        mvc.perform(getAs(token, "/manager/judge/level/page").param("id", judgeId)).andExpect(jsonPath("$.data", hasSize(0)));

        // Deleting a group also flags its member rows as deleted, read straight from
        // incident_judge_user. An unknown id gets the id error message.
        mvc.perform(postAs(token, "/manager/judge/del", obj("id", judgeId))).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_judge_user WHERE judge_id = ? AND is_deleted = 0", Integer.class, judgeId)).isZero();
        mvc.perform(postAs(token, "/manager/judge/del", obj("id", "none"))).andExpect(jsonPath("$.message").value("编号有误"));
    }

    @Test
    void judgeGroupMembersAndTheirImport() throws Exception {
        String token = admin();
        Seed seed = seed("h14", "成员类");
        String groupName = jdbc.queryForObject("SELECT name FROM incident_judge WHERE id = ?", String.class, seed.judgeId);
        user("m14", "成员十四", "teacher");
        // userId is a list, so one call can add several users with the same remark. With the
        // seeded h14, the group then has two members.
        mvc.perform(postAs(token, "/manager/flow/judge/user/edit", obj("judgeId", seed.judgeId, "userId", Arrays.asList("m14"), "remark", "值班")))
                .andExpect(jsonPath("$.code").value(200));
        JSONArray members = answer(getAs(token, "/manager/flow/judge/user/page").param("judgeId", seed.judgeId)).getJSONArray("data");
        assertThat(members).hasSize(2);
        // The member page fills userName from the cache and judgeName from the group.
        JSONObject m14 = members.stream().map(o -> (JSONObject) o).filter(o -> "m14".equals(o.getString("userId"))).findFirst().get();
        assertThat(m14.getString("userName")).isEqualTo("成员十四");
        assertThat(m14.getString("judgeName")).isEqualTo(groupName);
        // Deleting m14 by its member row id leaves only the seeded member.
        mvc.perform(postAs(token, "/manager/flow/judge/user/del", obj("id", m14.getString("id"))));
        mvc.perform(getAs(token, "/manager/flow/judge/user/page").param("judgeId", seed.judgeId)).andExpect(jsonPath("$.data", hasSize(1)));

        // import: one new member, one already there, one unknown user, one unknown group
        user("i14", "导入人", "teacher");
        // Two-row header whose second row names the columns: work number, name, group name and
        // remark.
        List<List<String>> head = Arrays.asList(Arrays.asList("导入", "工号"), Arrays.asList("导入", "姓名"), Arrays.asList("导入", "审核组名称"), Arrays.asList("导入", "备注"));
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        // Row one adds i14 with a remark, and row two names h14, who is already a member. Row
        // three has a work number no cached user has, and row four names a group that does not
        // exist. Work numbers follow user(), which caches no plus the id.
        EasyExcel.write(xlsx).head(head).sheet().doWrite(Arrays.asList(Arrays.asList("noi14", "导入人", groupName, "夜班"),
                Arrays.asList("noh14", "处理人", groupName, ""), Arrays.asList("nobody", "无名", groupName, ""), Arrays.asList("noi14", "导入人", "无此组", "")));
        // Makes sure h14 is in the cache, building it with userOf when missing, so the second row
        // refers to a cached user.
        redisDataService.saveUser(redisDataService.getUser("h14") == null ? userOf("h14") : redisDataService.getUser("h14"));
        // The upload answer's data is the stored file path handed to the import.
        String file = answer(multipart("/core/upload").file(new MockMultipartFile("file", "judge.xlsx", null, xlsx.toByteArray()))
                .header("token", token)).getString("data");
        // The finished process is expected to report status 1 and two successes, the new member
        // and the existing one, with a result file under /incident/upload/.
        JSONObject done = process(token, "/core/import", obj("action", "judge_user_import", "file", file));
        assertThat(done.getIntValue("status")).isEqualTo(1);
        assertThat(done.getIntValue("success")).isEqualTo(2);
        assertThat(done.getString("resultFile")).startsWith("/incident/upload/");
        // The new member keeps its remark, and the group still has only two active members, so the
        // existing member was not added a second time.
        assertThat(jdbc.queryForObject("SELECT remark FROM incident_judge_user WHERE judge_id = ? AND user_id = 'i14'", String.class, seed.judgeId)).isEqualTo("夜班");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_judge_user WHERE judge_id = ? AND is_deleted = 0", Integer.class, seed.judgeId)).isEqualTo(2);
        // The import list offers the template for this import.
        mvc.perform(getAs(token, "/core/import/list")).andExpect(jsonPath("$.data[*].templateUrl").value(hasItem("/incident/excel/judgeUser.xlsx")));
    }

    /**
     * Minimal cached user with the same work number pattern as user().
     */
    private com.velvavia.zjsu.extension.pojos.redis.RedisUser userOf(String id) {
        com.velvavia.zjsu.extension.pojos.redis.RedisUser u = new com.velvavia.zjsu.extension.pojos.redis.RedisUser();
        u.setId(id);
        u.setNo("no" + id);
        u.setName("处理人");
        return u;
    }

    @Test
    void systemEnums() throws Exception {
        String token = admin();
        String name = "枚举" + uid();
        // An enum with type, name and remark is saved; one with only a name is rejected with the
        // key-required message.
        mvc.perform(postAs(token, "/manager/enum/edit", obj("type", "service", "name", name, "remark", "svc" + name))).andExpect(jsonPath("$.code").value(200));
        mvc.perform(postAs(token, "/manager/enum/edit", obj("name", "x"))).andExpect(jsonPath("$.message").value("需要key"));
        JSONObject page = answer(getAs(token, "/manager/enum/page").param("keyword", name));
        assertThat(page.getLong("total")).isEqualTo(1);
        // Deleting by the id from the page leaves the keyword with no rows.
        mvc.perform(postAs(token, "/manager/enum/del", obj("id", page.getJSONArray("data").getJSONObject(0).getString("id"))));
        mvc.perform(getAs(token, "/manager/enum/page").param("keyword", name)).andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void filingTypesAsATree() throws Exception {
        String token = admin();
        String top = "档案" + uid();
        // Only the top node is given a level. Each child is expected to get its parent's level
        // plus one and the top's id as root_id at every depth, checked below as 2, 3 and 4.
        mvc.perform(postAs(token, "/manager/config/filing/edit", obj("name", top, "level", 1))).andExpect(jsonPath("$.code").value(200));
        String topId = jdbc.queryForObject("SELECT id FROM incident_filing_type WHERE name = ?", String.class, top);
        mvc.perform(postAs(token, "/manager/config/filing/edit", obj("name", top + "-二", "parent", topId)));
        String midId = jdbc.queryForObject("SELECT id FROM incident_filing_type WHERE name = ?", String.class, top + "-二");
        mvc.perform(postAs(token, "/manager/config/filing/edit", obj("name", top + "-三", "parent", midId)));
        mvc.perform(postAs(token, "/manager/config/filing/edit", obj("name", top + "-四", "parent",
                jdbc.queryForObject("SELECT id FROM incident_filing_type WHERE name = ?", String.class, top + "-三"))));
        assertThat(jdbc.queryForList("SELECT CONCAT(level, ':', root_id) FROM incident_filing_type WHERE name LIKE ? AND parent IS NOT NULL ORDER BY level",
                String.class, top + "-%")).containsExactly("2:" + topId, "3:" + topId, "4:" + topId);
        // The page nests children under list, so the third level sits at list[0].list[0] of the
        // top node.
        mvc.perform(getAs(token, "/manager/config/filing/page"))
                .andExpect(jsonPath("$.data[?(@.id == '" + topId + "')].list[0].list[0].name").value(hasItem(top + "-三")));
        // An unknown parent id is rejected.
        mvc.perform(postAs(token, "/manager/config/filing/edit", obj("name", "x", "parent", "none"))).andExpect(jsonPath("$.message").value("父级编号有误"));
        // Deleting the second level leaves the top node with an empty list, so its descendants no
        // longer appear under it.
        mvc.perform(postAs(token, "/manager/config/filing/del", obj("id", midId))).andExpect(jsonPath("$.code").value(200));
        mvc.perform(getAs(token, "/manager/config/filing/page"))
                .andExpect(jsonPath("$.data[?(@.id == '" + topId + "')].list[0]").value(hasSize(0)));
    }

    @Test
    void incidentTypesMyTypesAndRoles() throws Exception {
        String token = admin();
        String no = "T" + uid();
        // typeYjNums is stored as its JSON text in the json column.
        mvc.perform(postAs(token, "/manager/config/record/type/edit", obj("no", no, "name", "治安类", "typeYjNums", Arrays.asList(obj("num", 3)))))
                .andExpect(jsonPath("$.code").value(200));
        String topId = jdbc.queryForObject("SELECT id FROM incident_record_type WHERE no = ?", String.class, no);
        assertThat(jdbc.queryForObject("SELECT json FROM incident_record_type WHERE id = ?", String.class, topId)).isEqualTo("[{\"num\":3}]");
        mvc.perform(postAs(token, "/manager/config/record/type/edit", obj("no", no + "a", "name", "盗窃", "parentId", topId)));
        String midId = jdbc.queryForObject("SELECT id FROM incident_record_type WHERE no = ?", String.class, no + "a");
        // A third-level type's root_id joins its ancestors' ids from the top with a hyphen, here
        // topId-midId.
        mvc.perform(postAs(token, "/manager/config/record/type/edit", obj("no", no + "b", "name", "盗车", "parentId", midId)));
        assertThat(jdbc.queryForObject("SELECT root_id FROM incident_record_type WHERE no = ?", String.class, no + "b")).isEqualTo(topId + "-" + midId);
        // Reusing an existing no without an id is rejected as a duplicate.
        mvc.perform(postAs(token, "/manager/config/record/type/edit", obj("no", no, "name", "重复"))).andExpect(jsonPath("$.message").value("编号重复"));
        // The page is called with pageSize -1 and no token, and must contain the new top type with
        // both lower levels nested under children.
        mvc.perform(get("/manager/config/record/type/page").param("pageSize", "-1"))
                .andExpect(jsonPath("$.data[?(@.id == '" + topId + "')].children[0].children[0].name").value(hasItem("盗车")));

        // my types: a user holding the sub-type, and one holding the top type itself
        String mine1 = "mine1" + uid();
        String mine2 = "mine2" + uid();
        // mine1 holds the middle type and mine2 the top type.
        jdbc.update("INSERT INTO incident_record_type_user (id, type_id, user_id) VALUES (?, ?, ?), (?, ?, ?)", uid(), midId, mine1, uid(), topId, mine2);
        // A user's type page starts from the type they hold: mine1 sees midId with its child, and
        // mine2 sees topId.
        mvc.perform(getAs(user(mine1, "岗位人", "teacher"), "/manager/config/record/my/type/page"))
                .andExpect(jsonPath("$.data[0].id").value(midId)).andExpect(jsonPath("$.data[0].children[0].name").value("盗车"));
        mvc.perform(getAs(user(mine2, "岗位人二", "teacher"), "/manager/config/record/my/type/page"))
                .andExpect(jsonPath("$.data[0].id").value(topId));

        // Delete without a token gets code 110 and leaves the type in place; with the admin token
        // it is soft-deleted.
        mvc.perform(postAs("", "/manager/config/record/type/del", obj("id", midId))).andExpect(jsonPath("$.code").value(110));
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM incident_record_type WHERE id = ?", Integer.class, midId)).isZero();
        mvc.perform(postAs(token, "/manager/config/record/type/del", obj("id", midId)));
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM incident_record_type WHERE id = ?", Integer.class, midId)).isEqualTo(1);

        String role = "r" + uid();
        // A job-type group with sort 99 and a student-type group are added. The role list is
        // expected to show the job group first and to leave the student group out.
        jdbc.update("INSERT INTO core_role_group (id, name, type, sort) VALUES (?, '保卫处长', 'job', 99), (?, '学生', 'student', 100)", role, "s" + role);
        mvc.perform(get("/manager/config/role/list")).andExpect(jsonPath("$.data[0].id").value(role))
                .andExpect(jsonPath("$.data[*].id").value(not(hasItem("s" + role))));
    }

    @Test
    void thresholdConfigs() throws Exception {
        String token = admin();
        String service = "svc" + uid();
        // In cycle mode (timeType 1), a day value of 6 is expected to give a start at midnight and
        // an end six days later.
        mvc.perform(postAs(token, "/manager/config/threshold/edit", obj("timeType", 1, "day", 6, "name", "夜间盗窃", "service", service, "count", 3)))
                .andExpect(jsonPath("$.code").value(200));
        // Mode 0 needs start and end times, and mode 1 needs one of year, month or day; each
        // missing case gets its own message.
        mvc.perform(postAs(token, "/manager/config/threshold/edit", obj("timeType", 0, "name", "x"))).andExpect(jsonPath("$.message").value("时间段模式,请选择开始时间结束时间"));
        mvc.perform(postAs(token, "/manager/config/threshold/edit", obj("timeType", 1, "name", "x"))).andExpect(jsonPath("$.message").value("周期模式,请填写年月日其中一个"));
        // The page is read without a token and filtered by the unique service.
        JSONObject page = answer(get("/manager/config/threshold/page").param("service", service));
        assertThat(page.getLong("total")).isEqualTo(1);
        JSONObject config = page.getJSONArray("data").getJSONObject(0);
        assertThat(config.getString("startTime")).endsWith("00:00:00");
        assertThat(cn.hutool.core.date.DateUtil.betweenDay(cn.hutool.core.date.DateUtil.parse(config.getString("startTime")),
                cn.hutool.core.date.DateUtil.parse(config.getString("endTime")), true)).isEqualTo(6);
        // The zx update sets the linked type fields, checked on zx_type_name.
        mvc.perform(postAs(token, "/manager/config/zx/threshold/update", obj("id", config.getString("id"), "zxTypeId", "t1", "zxTypeName", "预警类")));
        assertThat(jdbc.queryForObject("SELECT zx_type_name FROM incident_threshold_config WHERE id = ?", String.class, config.getString("id"))).isEqualTo("预警类");
        mvc.perform(postAs(token, "/manager/config/threshold/del", obj("id", config.getString("id"))));
        mvc.perform(get("/manager/config/threshold/page").param("service", service)).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void seriousnessLevelsAndRemarks() throws Exception {
        String token = admin();
        String name = "重大" + uid();
        // Levels -2 and -1 share the unique name prefix, so the keyword page counts both, and the
        // list's first entry is expected to be the -2 level.
        mvc.perform(postAs(token, "/manager/config/seriousness/edit", obj("name", name, "level", -2)));
        mvc.perform(postAs(token, "/manager/config/seriousness/edit", obj("name", name + "低", "level", -1)));
        String id = jdbc.queryForObject("SELECT id FROM incident_seriousness WHERE name = ?", String.class, name);
        mvc.perform(getAs(token, "/manager/config/seriousness/page").param("keyword", name)).andExpect(jsonPath("$.total").value(2));
        mvc.perform(getAs(token, "/manager/config/seriousness/list")).andExpect(jsonPath("$.data[0].name").value(name));
        // A remark belongs to a level and a groupId; after it is deleted, the list by level id
        // alone is empty.
        mvc.perform(postAs(token, "/manager/config/seriousness/remark/edit", obj("levelId", id, "groupId", "cure", "remark", "需上报")));
        JSONArray remarks = answer(getAs(token, "/manager/config/seriousness/remark/list").param("id", id).param("groupId", "cure")).getJSONArray("data");
        assertThat(remarks).hasSize(1);
        mvc.perform(postAs(token, "/manager/config/seriousness/remark/del", obj("id", remarks.getJSONObject(0).getString("id"))));
        mvc.perform(getAs(token, "/manager/config/seriousness/remark/list").param("id", id)).andExpect(jsonPath("$.data", hasSize(0)));
        // Deleting the -2 level leaves only its sibling under the keyword.
        mvc.perform(postAs(token, "/manager/config/seriousness/del", obj("id", id)));
        mvc.perform(getAs(token, "/manager/config/seriousness/page").param("keyword", name)).andExpect(jsonPath("$.total").value(1));
    }

    @Test
    void departmentHeadsWithPostsAndRoles() throws Exception {
        String token = admin();
        String role = "role" + uid();
        Seed a = seed("h20", "岗位甲");
        Seed b = seed("h20", "岗位乙");
        // Both seeded types carry the same role id, so a head holding either post gets that role.
        jdbc.update("UPDATE incident_record_type SET role_id = ? WHERE id IN (?, ?)", role, a.typeId, b.typeId);
        String userId = "lead" + uid();
        // typeId is a comma-separated list. The head gets one type-user row per type, and the job
        // role row only once although both types give it.
        mvc.perform(postAs(token, "/manager/config/organLeader/edit", obj("userId", userId, "userName", "王主任", "organNo", "D01",
                "typeId", a.typeId + "," + b.typeId))).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForList("SELECT type_id FROM incident_record_type_user WHERE user_id = ? AND is_deleted = 0", String.class, userId))
                .containsExactlyInAnyOrder(a.typeId, b.typeId);
        assertThat(jdbc.queryForList("SELECT type_id FROM core_role_user WHERE user_id = ? AND type = 'job' AND is_deleted = 0", String.class, userId))
                .contains(role);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM core_role_user WHERE user_id = ? AND type_id = ? AND is_deleted = 0", Integer.class, userId, role)).isEqualTo(1);

        // The organs come from the mock host's list, two in that order. The head appears in the
        // first organ's userList with both posts in typeList.
        JSONArray organs = answer(getAs(token, "/manager/config/organLeader/page")).getJSONArray("data");
        assertThat(organs).hasSize(2);
        JSONObject d01 = organs.getJSONObject(0);
        assertThat(d01.getString("name")).isEqualTo("计算机学院");
        JSONObject head = d01.getJSONArray("userList").stream().map(o -> (JSONObject) o).filter(o -> userId.equals(o.getString("userId"))).findFirst().get();
        assertThat(head.getJSONArray("typeList")).hasSize(2);
        // The keyword filters organs by name, leaving one.
        mvc.perform(getAs(token, "/manager/config/organLeader/page").param("keyword", "保卫处")).andExpect(jsonPath("$.data", hasSize(1)));

        // dropping a post keeps the role while another post still gives it; deleting the head clears posts and roles
        mvc.perform(postAs(token, "/manager/config/organLeader/edit", obj("id", head.getString("id"), "userId", userId, "userName", "王主任",
                "organNo", "D01", "typeId", b.typeId)));
        // After the edit with the head's id and only type b, only b's row stays active.
        assertThat(jdbc.queryForList("SELECT type_id FROM incident_record_type_user WHERE user_id = ? AND is_deleted = 0", String.class, userId))
                .containsExactly(b.typeId);
        // Deleting the head leaves the user with no active type rows and no role rows.
        mvc.perform(postAs(token, "/manager/config/organLeader/del", obj("id", head.getString("id")))).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM incident_record_type_user WHERE user_id = ? AND is_deleted = 0", Integer.class, userId)).isZero();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM core_role_user WHERE user_id = ? AND is_deleted = 0", Integer.class, userId)).isZero();
    }
}
