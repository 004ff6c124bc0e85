/*
 * Integration tests of the import and export jobs. Each import test builds rows of an import VO
 * with row, posts them through importRows and inspects the returned process JSON: status, success
 * count and resultFile. readResult parses that file back into the same VO, and it holds the failed
 * rows with their fail text. The export tests post an action with a keyword filter to
 * /core/export, pass the response through process, and read the written file.
 */
package com.velvavia.zaxy;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.zaxy.pojos.vo.organ.OrganImportVo;
import com.velvavia.zaxy.pojos.vo.organ.cooperation.CooperationImportVo;
import com.velvavia.zaxy.pojos.vo.user.blacklist.BlacklistImportVo;
import com.velvavia.zaxy.pojos.vo.user.college.CollegeLederImportVo;
import com.velvavia.zaxy.pojos.vo.user.student.StudentImportVo;
import com.velvavia.zaxy.pojos.vo.user.teacher.TeacherImportVo;
import com.velvavia.zaxy.pojos.vo.user.visitor.VisitorExportVo;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/** The imports (with their templates and failure files) and the exports. */
class ImexJobsTest extends OrganTestBase {
    /**
     * Used to check that imported students reach the user cache.
     */
    @Autowired
    RedisDataService redisDataService;

    /**
     * Fills a VO by reflection, putting values[i] into the i-th declared field. Values must follow
     * field declaration order, and fewer values leave the trailing fields null. It relies on
     * getDeclaredFields listing fields in that order and on every field being a String. Passing
     * more values than fields throws ArrayIndexOutOfBoundsException.
     */
    static <T> T row(T vo, String... values) {
        java.lang.reflect.Field[] fields = vo.getClass().getDeclaredFields();
        for (int i = 0; i < values.length; i++) {
            // The fields are private, so access is opened before each set.
            fields[i].setAccessible(true);
            try {
                fields[i].set(vo, values[i]);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return vo;
    }

    /** Checks one success and one failed row, answers the failed rows. */
    <T> List<T> oneGoodOneBad(JSONObject process, Class<T> head) {
        // Each import test expects status 1 from a finished run; the process JSON is used as the
        // failure message.
        assertEquals(1, process.getIntValue("status"), process.toJSONString());
        assertEquals(1, process.getIntValue("success"), process.toJSONString());
        // The result file holds only the rejected rows, read with the same head class that built
        // the import.
        List<T> failed = readResult(process.getString("resultFile"), head);
        assertEquals(1, failed.size());
        return failed;
    }

    /**
     * Creates a teacher with a fresh number and the given name, and returns the number so later
     * import rows can name a real user.
     */
    String teacherNo(String name) {
        String no = unique("T");
        ok(postJson("/manager/user/teacher/edit", Map.of("no", no, "name", name)));
        return no;
    }

    @Test
    void importsListTheirTemplatesWhichAreServed() throws Exception {
        List<JSONObject> list = getJson("/core/import/list").getJSONArray("data").toJavaList(JSONObject.class);
        assertEquals(7, list.size());
        for (JSONObject h : list) {
            String url = h.getString("templateUrl");
            assertEquals(200, mvc.perform(get(url.substring("/organ".length()))).andReturn().getResponse().getStatus(), url);
        }
    }

    @Test
    void blacklistAndCollegeLeaderImports() throws Exception {
        String name = unique("导入教师");
        String no = teacherNo(name);
        // The good row blacklists the teacher for 5 days with a remark; the bad row gives no
        // remark.
        List<BlacklistImportVo> bad = oneGoodOneBad(importRows("user_blacklist", BlacklistImportVo.class, List.of(
                row(new BlacklistImportVo(), no, name, "5", "导入"), row(new BlacklistImportVo(), "nope", "无人", "5"))), BlacklistImportVo.class);
        assertEquals("工号有误", bad.get(0).getFail());
        assertEquals(1, getJson("/manager/user/blacklist/page", "keyword", no).getJSONArray("data").size());

        String college = unique("领导学院");
        // The college must exist by name before the leader import can resolve it.
        ok(postJson("/manager/organ/college/edit", Map.of("name", college, "type", 2)));
        List<CollegeLederImportVo> badLeader = oneGoodOneBad(importRows("college_leder", CollegeLederImportVo.class, List.of(
                row(new CollegeLederImportVo(), no, name, college), row(new CollegeLederImportVo(), no, "别人", college))), CollegeLederImportVo.class);
        assertEquals("姓名工号不匹配", badLeader.get(0).getFail());
        assertEquals(college, getJson("/manager/user/college/page", "keyword", no).getJSONArray("data").getJSONObject(0).getString("organName"));

        // a space after a comma is no part of the name, and a row with two unknown names fails once
        String other = unique("领导学院");
        ok(postJson("/manager/organ/college/edit", Map.of("name", other, "type", 2)));
        // Both rows name the same leader, so only the college cell decides whether a row fails.
        JSONObject both = importRows("college_leder", CollegeLederImportVo.class, List.of(
                row(new CollegeLederImportVo(), no, name, college + ", " + other), row(new CollegeLederImportVo(), no, name, "无此甲,无此乙")));
        assertEquals(1, readResult(both.getString("resultFile"), CollegeLederImportVo.class).size());
    }

    @Test
    void organAndCooperationImports() throws Exception {
        String college = unique("导入学院");
        List<OrganImportVo> bad = oneGoodOneBad(importRows("organ_all", OrganImportVo.class, List.of(
                row(new OrganImportVo(), college, college + "专业", college + "班"), row(new OrganImportVo(), college, "", college + "孤班"))), OrganImportVo.class);
        assertEquals("未填写专业", bad.get(0).getFail());
        // Checks the chain through the list endpoints: the college by name, its major by parentNo,
        // then the class under that major.
        String collegeNo = getJson("/manager/organ/college/list", "name", college).getJSONArray("data").getJSONObject(0).getString("no");
        String majorNo = getJson("/manager/organ/major/list", "parentNo", collegeNo).getJSONArray("data").getJSONObject(0).getString("no");
        assertEquals(college + "班", getJson("/manager/organ/class/list", "parentNo", majorNo).getJSONArray("data").getJSONObject(0).getString("name"));

        String unit = unique("导入单位");
        List<CooperationImportVo> badUnit = oneGoodOneBad(importRows("organ_cooperation", CooperationImportVo.class, List.of(
                row(new CooperationImportVo(), unit, "备注", "禁用"), row(new CooperationImportVo(), "", "没有名称"))), CooperationImportVo.class);
        assertEquals("合作单位未填写", badUnit.get(0).getFail());
        assertEquals(0, getJson("/manager/organ/cooperation/page", "keyword", unit).getJSONArray("data").getJSONObject(0).getIntValue("isUsed"));

        // new units of one file get consecutive numbers; a member counts under its own unit only
        assertEquals(2, importRows("organ_cooperation", CooperationImportVo.class, List.of(
                row(new CooperationImportVo(), unit + "甲"), row(new CooperationImportVo(), unit + "乙"))).getIntValue("success"));
        JSONObject first = getJson("/manager/organ/cooperation/page", "keyword", unit + "甲").getJSONArray("data").getJSONObject(0);
        ok(postJson("/manager/organ/cooperation/user/edit", Map.of("cooperationNo", first.getString("no"), "name", unique("成员"))));
        JSONObject second = getJson("/manager/organ/cooperation/page", "keyword", unit + "乙").getJSONArray("data").getJSONObject(0);
        // Unit numbers are numeric strings, so a first unit numbered 12 means the second is 13.
        assertEquals(Integer.parseInt(first.getString("no")) + 1, Integer.parseInt(second.getString("no")));
        assertEquals(0, second.getIntValue("userCount"));
    }

    @Test
    void schoolCooperationAndTeacherImports() throws Exception {
        String person = unique("导入合作");
        // The fully qualified names select the user cooperation VO, because the organ
        // CooperationImportVo is the one imported at the top.
        var bad = oneGoodOneBad(importRows("school_cooperation", com.velvavia.zaxy.pojos.vo.user.cooperation.CooperationImportVo.class, List.of(
                row(new com.velvavia.zaxy.pojos.vo.user.cooperation.CooperationImportVo(), person, "13500000000", "女"),
                row(new com.velvavia.zaxy.pojos.vo.user.cooperation.CooperationImportVo(), "", "13500000001"))),
                com.velvavia.zaxy.pojos.vo.user.cooperation.CooperationImportVo.class);
        assertEquals("姓名未填写", bad.get(0).getFail());
        assertEquals("0", getJson("/manager/user/cooperation/page", "keyword", person).getJSONArray("data").getJSONObject(0).getString("sex"));

        String college = unique("教师导入学院");
        ok(postJson("/manager/organ/college/edit", Map.of("name", college, "type", 2)));
        String no = unique("T");
        List<TeacherImportVo> badTeacher = oneGoodOneBad(importRows("teacher_import", TeacherImportVo.class, List.of(
                row(new TeacherImportVo(), no, "导入教师", "男", "13400000000", college), row(new TeacherImportVo(), "", "无工号"))), TeacherImportVo.class);
        assertEquals("工号未填写", badTeacher.get(0).getFail());
        JSONObject teacher = getJson("/manager/user/teacher/page", "keyword", no).getJSONArray("data").getJSONObject(0);
        assertEquals(college, teacher.getString("organName"));
        assertEquals("1", teacher.getString("sex"));

        // a number repeated in one file makes one teacher, the later row winning
        String twice = unique("T");
        assertEquals(2, importRows("teacher_import", TeacherImportVo.class, List.of(
                row(new TeacherImportVo(), twice, "甲"), row(new TeacherImportVo(), twice, "乙"))).getIntValue("success"));
        // Only rows not marked deleted are selected, so a single name proves the repeated number
        // made no second account.
        assertEquals(List.of("乙"), jdbc.queryForList("SELECT name FROM og_user WHERE no = ? AND is_deleted = 0", String.class, twice));
    }

    @Test
    void studentImportSavesTheGoodRowsOfABatchWithABadType() throws Exception {
        String college = unique("学生导入学院");
        ok(postJson("/manager/organ/college/edit", Map.of("name", college, "type", 2)));
        String undergraduate = unique("S");
        String graduate = unique("S");
        // Values follow field order: number, name, type, sex, phone, campus, college. The empty
        // phone and campus leave those fields blank.
        JSONObject process = importRows("student_import", StudentImportVo.class, List.of(
                row(new StudentImportVo(), undergraduate, "本科甲", "本科生", "男", "", "", college),
                row(new StudentImportVo(), unique("S"), "博士乙", "博士生", "女"),
                row(new StudentImportVo(), graduate, "研究丙", "研究生", "")));
        assertEquals(1, process.getIntValue("status"), process.toJSONString());
        assertEquals(2, process.getIntValue("success"));
        List<StudentImportVo> failed = readResult(process.getString("resultFile"), StudentImportVo.class);
        assertEquals("学生类型填写错误", failed.get(0).getFail());
        // The college name from the import row becomes the student's departmentName.
        JSONObject student = getJson("/manager/user/student/page", "keyword", undergraduate).getJSONArray("data").getJSONObject(0);
        assertEquals(college, student.getString("departmentName"));
        // both student roles are refreshed in the user cache
        assertNotNull(redisDataService.getUser(undergraduate));
        // A 研究生 row is saved with role study, and its cache entry carries that role.
        assertEquals("study", redisDataService.getUser(graduate).getRoleId());
    }

    @Test
    void exportsWriteEveryMatchingRow() throws Exception {
        String no = unique("S");
        // No sex is sent, so the export writes 未知.
        ok(postJson("/manager/user/student/edit", Map.of("no", no, "name", "导出学生", "roleId", "study")));
        JSONObject students = process(postJson("/core/export", Map.of("action", "student_export", "params", Map.of("keyword", no))));
        StudentImportVo exported = readResult(students.getString("resultFile"), StudentImportVo.class).get(0);
        assertEquals("研究生", exported.getUserType());
        assertEquals("未知", exported.getSex());

        String teacher = unique("导出教师");
        ok(postJson("/manager/user/teacher/edit", Map.of("no", unique("T"), "name", teacher, "sex", "0")));
        JSONObject teachers = process(postJson("/core/export", Map.of("action", "teacher_export", "params", Map.of("keyword", teacher))));
        assertEquals("女", readResult(teachers.getString("resultFile"), TeacherImportVo.class).get(0).getSex());

        String person = unique("导出合作");
        ok(postJson("/manager/user/cooperation/edit", Map.of("name", person, "sex", "1")));
        JSONObject cooperation = process(postJson("/core/export", Map.of("action", "cooperation_user_export", "params", Map.of("keyword", person))));
        assertEquals("男", readResult(cooperation.getString("resultFile"), com.velvavia.zaxy.pojos.vo.user.cooperation.CooperationImportVo.class).get(0).getSex());

        String visitor = unique("导出访客");
        // Visitors are inserted through JDBC, with the name also used as the id in both tables, so
        // the keyword finds exactly this visitor.
        jdbc.update("INSERT INTO og_user (id, name, sex, role_id, is_deleted) VALUES (?, ?, 2, 'visitor', 0)", visitor, visitor);
        jdbc.update("INSERT INTO og_user_visitor (id, user_id, start_time, end_time, is_deleted) VALUES (?, ?, NOW(), NOW(), 0)", visitor, visitor);
        JSONObject visitors = process(postJson("/core/export", Map.of("action", "visitor_export", "params", Map.of("keyword", visitor))));
        VisitorExportVo v = readResult(visitors.getString("resultFile"), VisitorExportVo.class).get(0);
        assertEquals(visitor, v.getName());
        assertEquals("未知", v.getSex());

        JSONObject none = process(postJson("/core/export", Map.of("action", "visitor_export", "params", Map.of("keyword", "no-such-visitor"))));
        assertEquals("", none.getString("resultFile"));
    }
}
