/*
 * Covers warning rules, the daily rule check, user roles and the enum dictionary, mostly through
 * the manager endpoints. The rule check is run by calling ZaxyStatisticsRecordService.checkRule at
 * a fixed instant, and its hits are read back from zaxy_statistics_record.
 */
package com.velvavia.zaxy.alarm;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.zaxy.alarm.service.ZaxyStatisticsRecordService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;

import static org.assertj.core.api.Assertions.assertThat;

/** Warning rules, their hits and daily check, user roles, enum dictionary. */
class RuleAndSettingsTest extends AlarmTestBase {
    /**
     * Called directly so the check can run at a chosen time instead of waiting for the schedule.
     */
    @Autowired
    ZaxyStatisticsRecordService statisticsRecordService;

    @Test
    void warningRulesAreSavedListedAndSoftDeleted() throws Exception {
        // The rule's cols array is saved and later returned as a JSON string in the col field.
        postAs(admin, "/manager/warning/rule/edit", JSON.parse("{\"name\":\"规则甲\",\"type\":\"month\",\"value\":3,"
                + "\"cols\":[{\"col\":\"sex\",\"vals\":[\"1\"]}]}"));
        JSONObject rule = getAs(admin, "/manager/warning/rule/page", "keyword", "规则甲").getJSONArray("data").getJSONObject(0);
        assertThat(JSON.parseArray(rule.getString("col")).getJSONObject(0).getString("col")).isEqualTo("sex");
        // Editing by id overwrites name, type and value.
        postAs(admin, "/manager/warning/rule/edit", Map.of("id", rule.getString("id"), "name", "规则乙", "type", "year", "value", 5));
        assertThat(jdbc.queryForMap("SELECT name, value FROM zaxy_warning_rule WHERE id = ?", rule.getString("id")))
                .containsEntry("name", "规则乙").containsEntry("value", 5);
        postAs(admin, "/manager/warning/rule/del", Map.of("id", rule.getString("id")));
        // After del, the rule no longer appears in the paged list.
        assertThat(getAs(admin, "/manager/warning/rule/page", "keyword", "规则乙").getLongValue("total")).isZero();
    }

    @Test
    void dailyCheckStoresHitsOverTheValueWithoutTheRateSeries() throws Exception {
        // The cron text must match exactly, including the double space before "?"; it fires daily
        // at 08:30.
        assertThat(TaskRuleJobCron.cron()).isEqualTo("0 30 8 * *  ?");
        // Three matching records all fall on 2031-05-10, so each rule window that contains that
        // day counts 3.
        for (int i = 0; i < 3; i++) {
            String id = record("1350000000" + i, "end", null);
            jdbc.update("UPDATE zaxy_alarm_record SET department_name = '规则学院', create_time = '2031-05-10 09:00:00' WHERE id = ?", id);
        }
        // Rules wr-1 (month, value 2) and wr-3 (type "7", value 2) are exceeded by 3. Rule wr-2
        // (year, value 10) is not, so only two hits are expected.
        jdbc.update("INSERT INTO zaxy_warning_rule (id, name, col, type, value, start_time, is_deleted) VALUES"
                + " ('wr-1', '学院月度', ?, 'month', 2, '2031-01-01', 0), ('wr-2', '高阈值', ?, 'year', 10, '2031-01-01', 0),"
                + " ('wr-3', '七天', ?, '7', 2, '2031-05-01', 0)",
                "[{\"col\":\"department_name\",\"vals\":[\"规则学院\"]}]", "[{\"col\":\"department_name\",\"vals\":[\"规则学院\"]}]",
                "[{\"col\":\"department_name\",\"vals\":[\"规则学院\"]}]");
        // The check runs as if at 2031-05-12 08:30.
        statisticsRecordService.checkRule(DateUtil.parse("2031-05-12 08:30:00"));

        List<Map<String, Object>> hits = jdbc.queryForList("SELECT source, content, period FROM zaxy_statistics_record ORDER BY source");
        assertThat(hits).extracting(h -> h.get("source")).containsExactly("预警规则：七天", "预警规则：学院月度");
        // The count is written as 3.0, and the rule's value is written as 2.
        assertThat(hits.get(1).get("content").toString()).isEqualTo("在【学院/部门：规则学院】条件下，报警次数达到3.0次（超过预警值2）。");
        // The month rule's period covers all of May.
        assertThat(hits.get(1)).containsEntry("period", "2031-05-01~2031-05-31");
        // The type-"7" rule's period is 2031-05-07 to 2031-05-14 for a check on 05-12.
        assertThat(hits.get(0)).containsEntry("period", "2031-05-07~2031-05-14");

        // The source filter and the keyword filter each find exactly one hit.
        JSONObject page = getAs(admin, "/manager/statistic/record/page", "source", "预警规则：学院月度");
        assertThat(page.getLongValue("total")).isEqualTo(1);
        assertThat(getAs(admin, "/manager/statistic/record/page", "keyword", "七天").getLongValue("total")).isEqualTo(1);
    }

    @Test
    void userRolesTakeProfileFromCacheAndSoftDelete() throws Exception {
        // Only the userId is given; the phone and sex checked below come from the cached profile.
        postAs(admin, "/manager/user/role/edit", Map.of("userId", USER_ID, "campusNo", "c9", "campusName", "西校区", "role", "manager"));
        JSONObject role = getAs(admin, "/manager/user/role/page", "keyword", "张三").getJSONArray("data").toJavaList(JSONObject.class)
                .stream().filter(r -> "c9".equals(r.getString("campusNo"))).findFirst().orElseThrow();
        assertThat(role).containsEntry("phone", USER_PHONE).containsEntry("sex", 1);
        // The new userId matches no cached user: campus_no changes, but the stored name stays 张三.
        postAs(admin, "/manager/user/role/edit", Map.of("id", role.getString("id"), "userId", "nobody", "campusNo", "c8", "role", "x"));
        assertThat(jdbc.queryForMap("SELECT campus_no, name FROM zaxy_user_role WHERE id = ?", role.getString("id")))
                .containsEntry("campus_no", "c8").containsEntry("name", "张三");
        String guest = new com.velvavia.util.pojos.TokenBean(USER_ID, "guest").toToken();
        // A guest-role token is refused with 403 before anything is deleted.
        assertThat(postAs(guest, "/manager/user/role/del", Map.of("id", role.getString("id"))).getIntValue("code")).isEqualTo(403);
        postAs(admin, "/manager/user/role/del", Map.of("id", role.getString("id")));
        // Deletion only sets is_deleted to 1; the row stays.
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM zaxy_user_role WHERE id = ?", Integer.class, role.getString("id"))).isEqualTo(1);
    }

    @Test
    void enumDictionaryKeepsNamesUniquePerType() throws Exception {
        // Two names of the same type, with sort 2 and sort 1.
        postAs(admin, "/enum/edit", Map.of("type", "dict_t", "name", "甲", "ext", "x", "sort", 2));
        postAs(admin, "/enum/edit", Map.of("type", "dict_t", "name", "乙", "sort", 1));
        // A repeated name within the same type is refused.
        assertThat(postAs(admin, "/enum/edit", Map.of("type", "dict_t", "name", "甲")).getString("message")).isEqualTo("该类型枚举名称已存在");
        List<JSONObject> list = getAs(admin, "/enum/list", "type", "dict_t").getJSONArray("data").toJavaList(JSONObject.class);
        // The list is ordered by sort, so 乙 (sort 1) comes before 甲 (sort 2).
        assertThat(list).extracting(e -> e.getString("name")).containsExactly("乙", "甲");

        // Index 1 is 甲, the entry that has ext "x".
        JSONObject first = list.get(1);
        first.put("remark", "改");
        postAs(admin, "/enum/edit", first);
        // The keyword "x" finds the edited entry through its ext value.
        assertThat(getAs(admin, "/enum/list", "type", "dict_t", "keyword", "x").getJSONArray("data").getJSONObject(0).getString("remark")).isEqualTo("改");
        postAs(admin, "/enum/deleted", Map.of("id", first.getString("id")));
        assertThat(getAs(admin, "/enum/list", "type", "dict_t").getLongValue("total")).isEqualTo(1);
        assertThat(getAs(new com.velvavia.util.pojos.TokenBean(USER_ID, "guest").toToken(), "/enum/list").getIntValue("code")).isEqualTo(403);
    }

    /** The schedule the daily job runs on. */
    static class TaskRuleJobCron {
        static String cron() throws NoSuchMethodException {
            return com.velvavia.zaxy.alarm.task.TaskRuleJob.class.getMethod("textJob").getAnnotation(Scheduled.class).cron();
        }
    }
}
