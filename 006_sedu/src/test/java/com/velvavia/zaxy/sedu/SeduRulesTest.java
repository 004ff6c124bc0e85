/*
 * Checks the refusals and limits that the jobs depend on: the token and role-key filter for
 * manager pages, the field checks per resource type, deletes blocked by bound rows, the score
 * setting an exam needs, and file paths outside the upload root. Each case expects a given code or
 * message and, where it matters, that no row was written or nothing was pushed.
 */
package com.velvavia.zaxy.sedu;

import com.velvavia.util.pojos.TokenBean;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The rules and error paths the jobs rest on. */
class SeduRulesTest extends SeduTestBase {

    @Test
    void managerPagesNeedATokenAndTheRoleKey() throws Exception {
        // A missing token and an unparseable token both give code 110.
        mvc.perform(get("/manage/resource/list")).andExpect(jsonPath("$.code").value(110));
        mvc.perform(get("/manage/resource/list").header("token", "forged.token")).andExpect(jsonPath("$.code").value(110));
        // The mock host answers the menu call for userId nokeys with an empty key list, so this
        // token is valid but has no role keys.
        String noKeys = new TokenBean("nokeys", "student").toToken();
        mvc.perform(get("/manage/resource/list").header("token", noKeys)).andExpect(jsonPath("$.code").value(403));
        // The carousel list is still expected to answer 200 for a token without keys.
        mvc.perform(get("/manage/carousel/list").header("token", noKeys)).andExpect(jsonPath("$.code").value(200));
    }

    @Test
    void resourceEditChecksTheFieldsOfItsType() throws Exception {
        // The title is checked first. Type 0 then needs a video and type 2 needs a third-party
        // link, and none of these attempts stores a row.
        mvc.perform(postT("/manage/resource/edit", Map.of("type", 0, "levelId", "L")))
                .andExpect(jsonPath("$.message").value("请输入标题"));
        mvc.perform(postT("/manage/resource/edit", Map.of("title", "t", "type", 0, "levelId", "L")))
                .andExpect(jsonPath("$.message").value("请添加视频"));
        mvc.perform(postT("/manage/resource/edit", Map.of("title", "t", "type", 2, "levelId", "L")))
                .andExpect(jsonPath("$.message").value("请添加第三方链接"));
        assertThat(jdbc.queryForObject("select count(*) from sedu_resource", Integer.class)).isZero();
    }

    @Test
    void boundResourcesAndLevelsAreNotDeleted() throws Exception {
        jdbc.update("insert into sedu_resource_level (id, name, parent_id, root_id, is_deleted) values ('root', 'root', '', 'root', 0), ('leaf', 'leaf', 'root', 'root', 0)");
        jdbc.update("insert into sedu_resource (id, title, type, level_id, `count`, is_deleted) values ('r1', 'r1', 1, 'leaf', 0, 0)");
        jdbc.update("insert into sedu_carousel_map (id, path, resource_id, is_enable, is_deleted) values ('c1', '/p', 'r1', 1, 0)");
        // leaf under root holds r1, so deleting root is refused. r1 is bound to carousel c1, so
        // deleting r1 is refused as well.
        mvc.perform(postT("/manage/resource/level/deleted", Map.of("id", "root")))
                .andExpect(jsonPath("$.message").value("当前层级及下属层级绑定了资源无法删除"));
        mvc.perform(postT("/manage/resource/deleted", Map.of("id", "r1")))
                .andExpect(jsonPath("$.message").value("该资源绑定了轮播图,请先删除该轮播图"));
        // The plain list shows 0 and all=true shows 1, so r1 is still stored.
        mvc.perform(getT("/manage/resource/list")).andExpect(jsonPath("$.total").value(0));
        mvc.perform(getT("/manage/resource/list").param("all", "true")).andExpect(jsonPath("$.total").value(1));
    }

    @Test
    void examsNeedTheScoreSettingAndAFailIsNotPushed() throws Exception {
        // Without the manager_topic_score setting no exam type can be saved.
        mvc.perform(postT("/manager/exam/type/edit", Map.of("name", "n", "allScore", 10, "passScore", 6, "addScore", 1)))
                .andExpect(jsonPath("$.message").value("当前系统配置没有配置每题分数"));
        jdbc.update("insert into core_config_system (id, config_key, config_val, is_deleted) values ('manager_topic_score', 'manager_topic_score', '10', 0)");
        jdbc.update("insert into sedu_exam_type (id, name, `count`, all_score, pass_score, add_score, push_address, is_deleted) values ('t1', 'n', 1, 10, 10, '1', ?, 0)",
                HOST.url("/unvehicle/app/exam/add").toString());
        // The answer is AB and the user gives only A. This partial answer scores 0, which is below
        // the pass score of 10, so the row has pass 0 and nothing reaches the mock host.
        jdbc.update("insert into sedu_question_bank (id, content, answer, answer_type, type_id, is_deleted) values ('q1', 'c', 'AB', 1, 't1', 0)");
        mvc.perform(postT("/app/exam/save", Map.of("typeId", "t1", "examContent", "[{\"id\":\"q1\",\"userAnswer\":\"A\"}]")))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForMap("select score, pass from sedu_user_exam")).containsEntry("score", 0).containsEntry("pass", 0);
        assertThat(POSTED).isEmpty();
        // An unknown typeId is refused with a message.
        mvc.perform(postT("/app/exam/save", Map.of("typeId", "none", "examContent", "[]")))
                .andExpect(jsonPath("$.message").value("不存在考试类型"));
    }

    @Test
    void importRefusesFilesOutsideTheUploadRoot() throws Exception {
        // A path that climbs out of the upload root with ../ is refused with a file path error.
        mvc.perform(postT("/core/import", Map.of("action", "importTopic", "file", "/sedu/../../etc/passwd")))
                .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.containsString("文件路径错误")));
    }
}
