/*
 * Drives each user-facing and manager job of the sedu part end to end through MockMvc, using the
 * user and token that SeduTestBase prepares before every test. Tests seed rows with JdbcTemplate
 * or with the level and resource helpers at the bottom, call the endpoint, and check both the JSON
 * reply and the stored rows. The import test polls the process endpoint through waitFor until the
 * background import ends. The exam test reads the pushed result from the POSTED queue that the
 * mock platform host fills.
 */
package com.velvavia.zaxy.sedu;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.FileUploadPath;
import okhttp3.mockwebserver.RecordedRequest;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

/** One test a job of the part. */
class SeduJobsTest extends SeduTestBase {

    @Test
    void redirectSendsPhonesToMobileAndOthersToManager() throws Exception {
        // An iPhone user-agent gets a 302 to the mobile front end. A request with no user-agent
        // header falls through to the manager front end.
        mvc.perform(get("/index/redirect").header("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148"))
                .andExpect(status().isFound()).andExpect(header().string("Location", endsWith("/sedu/mobile/")));
        mvc.perform(get("/index/redirect")).andExpect(header().string("Location", endsWith("/sedu/manager/")));
    }

    @Test
    void loginGivesTheCachedUserATokenAndUnknownUsersTheDeniedPage() throws Exception {
        // sedu-u1 is the user that reset saves to the Redis cache, so login finds it and puts a
        // fresh token into the redirect's query string.
        String location = mvc.perform(get("/core/login").param("uniqueId", "sedu-u1").param("to", "mobile"))
                .andExpect(status().isFound()).andReturn().getResponse().getHeader("Location");
        assertThat(location).contains("/sedu/mobile?token=");
        // The offset of 6 is the length of "token=", so issued holds only the token.
        String issued = location.substring(location.indexOf("token=") + 6);
        // The issued token passes the manager filter because the mock host grants this user every
        // key in KEYS.
        mvc.perform(get("/manage/resource/list").header("token", issued)).andExpect(jsonPath("$.code").value(200));
        // A uniqueId with no cached user is sent to the 403 page of the requested front end.
        mvc.perform(get("/core/login").param("uniqueId", "nobody").param("to", "manager"))
                .andExpect(header().string("Location", endsWith("/sedu/manager/403")));
    }

    @Test
    void uploadedZipIsUnpackedAndItsIndexAnswered() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream at the end of the try writes the archive's central
        // directory, so toByteArray after the block yields a complete zip.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<h1>course</h1>".getBytes(StandardCharsets.UTF_8));
        }
        String url = JSON.parseObject(mvc.perform(multipart("/core/upload").file(new MockMultipartFile("file", "course.zip", "application/zip", zip.toByteArray()))
                .header("token", token)).andReturn().getResponse().getContentAsString()).getString("data");
        assertThat(url).startsWith("/sedu/zip/").endsWith("/index.html");
        // The returned URL starts with /sedu, which MockMvc paths here leave out, so the prefix is
        // cut before the unpacked index.html is fetched.
        mvc.perform(get(url.substring("/sedu".length()))).andExpect(content().string(containsString("course")));
    }

    @Test
    void appCarouselListCarriesTheResourceAndItsRoot() throws Exception {
        // The chain is root, then child, then r1, and the carousel entry points at r1, so its
        // rootId must resolve to root through the resource's level.
        level("root", "", null);
        level("child", "root", "root");
        resource("r1", "child", 1);
        jdbc.update("insert into sedu_carousel_map (id, path, resource_id, is_enable, is_deleted) values ('c1', '/p.png', 'r1', 1, 0)");
        mvc.perform(getT("/app/carousel/list"))
                .andExpect(jsonPath("$.data[0].rootId").value("root"))
                .andExpect(jsonPath("$.data[0].resource.id").value("r1"));
    }

    @Test
    void appBrowsesTopListsListsAndTheLevelTree() throws Exception {
        level("root", "", null);
        level("child", "root", "root");
        resource("r1", "child", 3);
        resource("r2", "root", 9);
        mvc.perform(getT("/app/resource/max/list"))
                .andExpect(jsonPath("$.data[0].levelId").value("root"))
                .andExpect(jsonPath("$.data[0].resource[*].id", contains("r2", "r1")));
        // filterId removes r1 from the list under root, which leaves only r2.
        mvc.perform(getT("/app/resource/list").param("rootId", "root").param("filterId", "r1"))
                .andExpect(jsonPath("$.data[*].id", contains("r2")));
        // Without rootId the list answers with an error message instead of data.
        mvc.perform(getT("/app/resource/list")).andExpect(jsonPath("$.message").value("请输入rootId"));
        // child nests in root's resourceLevel list because its parent_id is root.
        mvc.perform(getT("/app/resource/level/list"))
                .andExpect(jsonPath("$.data[0].id").value("root"))
                .andExpect(jsonPath("$.data[0].resourceLevel[0].id").value("child"));
    }

    @Test
    void clickCountsAReadAndOverFinishesIt() throws Exception {
        // r1 starts at count 0, so one click must raise it to exactly 1. The reply's data is the
        // id of the new read row.
        level("root", "", "root");
        resource("r1", "root", 0);
        String readId = JSON.parseObject(mvc.perform(postT("/app/resource/click", Map.of("id", "r1")))
                .andReturn().getResponse().getContentAsString()).getString("data");
        assertThat(jdbc.queryForObject("select `count` from sedu_resource where id='r1'", Integer.class)).isEqualTo(1);
        // over takes the read id and marks the row finished (status 1). no and name are copied
        // from the cached user that reset stored.
        mvc.perform(postT("/app/resource/over", Map.of("readId", readId))).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForMap("select status, no, name from sedu_user_read where id=?", readId))
                .containsEntry("status", 1).containsEntry("no", "S001").containsEntry("name", "张三");
    }

    @Test
    void examDrawsQuestionsScoresASubmitAndPushesAPass() throws Exception {
        // Each question is worth 50 points. Type t1 draws 2 questions, has a pass mark of 60 and a
        // push address on the mock host, and pushes add_score "2" on a pass.
        jdbc.update("insert into core_config_system (id, config_key, config_val, is_deleted) values ('manager_topic_score', 'manager_topic_score', '50', 0)");
        jdbc.update("insert into sedu_exam_type (id, name, `count`, all_score, pass_score, add_score, push_address, is_system, is_deleted) values ('t1', '安全学习', 2, 100, 60, '2', ?, 0, 0)",
                HOST.url("/vehicle/app/exam/add").toString());
        // q1 is single-answer (type 0) under t1, and q2 is multi-answer (type 1) with an empty
        // type_id. The content call below still returns both questions.
        jdbc.update("insert into sedu_question_bank (id, content, answer, answer_type, type_id, is_deleted) values ('q1', '1+1', 'A', 0, 't1', 0), ('q2', '2+2', 'BC', 1, '', 0)");
        mvc.perform(getT("/app/exam/type")).andExpect(jsonPath("$.data[0].id").value("t1"));
        mvc.perform(getT("/app/exam/content").param("typeId", "t1")).andExpect(jsonPath("$.data", hasSize(2)));

        // q2's stored answer is BC and the user sends CB, which is expected to count as correct.
        // Both questions are right, so 2 × 50 = 100.
        String answers = JSON.toJSONString(List.of(Map.of("id", "q1", "userAnswer", "A"), Map.of("id", "q2", "userAnswer", "CB")));
        mvc.perform(postT("/app/exam/save", Map.of("typeId", "t1", "examContent", answers))).andExpect(jsonPath("$.code").value(200));
        // 100 is at least the pass score of 60, so pass is 1.
        mvc.perform(getT("/app/exam/page").param("typeId", "t1"))
                .andExpect(jsonPath("$.data[0].score").value(100)).andExpect(jsonPath("$.data[0].pass").value(1))
                .andExpect(jsonPath("$.data[0].typeName").value("安全学习"));
        // poll waits up to five seconds and returns null if nothing was pushed, which would then
        // fail at getPath.
        RecordedRequest push = POSTED.poll(5, TimeUnit.SECONDS);
        assertThat(push.getPath()).isEqualTo("/vehicle/app/exam/add");
        JSONObject body = JSON.parseObject(push.getBody().readUtf8());
        // The pushed score is the type's add_score ("2"), not the exam score of 100.
        assertThat(body).containsEntry("score", "2").containsEntry("userId", "sedu-u1").containsEntry("typeName", "安全学习");
        // a question left unanswered scores nothing
        String unanswered = JSON.toJSONString(List.of(Map.of("id", "q1", "userAnswer", "A"), Map.of("id", "q2")));
        // With only q1 right the second attempt scores 50. Both attempts stay stored, so the
        // ordered scores are 50 then 100.
        mvc.perform(postT("/app/exam/save", Map.of("typeId", "t1", "examContent", unanswered))).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForList("select score from sedu_user_exam order by score", Integer.class)).containsExactly(50, 100);
    }

    @Test
    void managerCarouselCrud() throws Exception {
        // An edit without id creates a carousel entry. The next edit with that id updates it in
        // place, which the list shows as /b.png.
        mvc.perform(postT("/manage/carousel/edit", Map.of("path", "/a.png", "isEnable", 1))).andExpect(jsonPath("$.code").value(200));
        String id = jdbc.queryForObject("select id from sedu_carousel_map", String.class);
        mvc.perform(postT("/manage/carousel/edit", Map.of("id", id, "path", "/b.png", "isEnable", 0)));
        mvc.perform(getT("/manage/carousel/list")).andExpect(jsonPath("$.data[0].path").value("/b.png"));
        mvc.perform(postT("/manage/carousel/deleted", Map.of("id", id)));
        mvc.perform(getT("/manage/carousel/list")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void managerResourceCrud() throws Exception {
        level("root", "", "root");
        // Type 1 passes the field checks with content alone. The list joins the level, so
        // levelName shows the level's name "root".
        mvc.perform(postT("/manage/resource/edit", Map.of("title", "防火", "type", 1, "content", "<p/>", "levelId", "root")))
                .andExpect(jsonPath("$.code").value(200));
        mvc.perform(getT("/manage/resource/list").param("keyword", "防"))
                .andExpect(jsonPath("$.data[0].title").value("防火")).andExpect(jsonPath("$.data[0].levelName").value("root"));
        String id = jdbc.queryForObject("select id from sedu_resource", String.class);
        mvc.perform(postT("/manage/resource/deleted", Map.of("id", id)));
        // After deletion even the all=true listing counts the resource as gone.
        mvc.perform(getT("/manage/resource/list").param("all", "true")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void managerLevelTreeCrud() throws Exception {
        // A level sent without parentId is stored as a root. Its generated id is read back from
        // the table to build the child.
        mvc.perform(postT("/manage/resource/level/edit", Map.of("name", "消防")));
        String root = jdbc.queryForObject("select id from sedu_resource_level", String.class);
        mvc.perform(postT("/manage/resource/level/edit", Map.of("name", "灭火器", "parentId", root, "rootId", root)));
        mvc.perform(getT("/manage/resource/level/list"))
                .andExpect(jsonPath("$.data[0].name").value("消防"))
                .andExpect(jsonPath("$.data[0].resourceLevel[0].name").value("灭火器"));
        // Deleting the root must also remove the child, so no level with is_deleted = 0 remains.
        mvc.perform(postT("/manage/resource/level/deleted", Map.of("id", root)));
        assertThat(jdbc.queryForObject("select count(*) from sedu_resource_level where is_deleted = 0", Integer.class)).isZero();
    }

    @Test
    void managerExamTypeCrudDerivesTheQuestionCount() throws Exception {
        // The per-question score is 3, so a type with allScore 100 gets 100 / 3 = 33 questions,
        // with the remainder dropped.
        jdbc.update("insert into core_config_system (id, config_key, config_val, is_deleted) values ('manager_topic_score', 'manager_topic_score', '3', 0)");
        mvc.perform(postT("/manager/exam/type/edit", Map.of("name", "期末", "allScore", 100, "passScore", 60, "addScore", 1)))
                .andExpect(jsonPath("$.code").value(200));
        mvc.perform(getT("/manager/exam/type/page")).andExpect(jsonPath("$.data[0].count").value(33));
        String id = jdbc.queryForObject("select id from sedu_exam_type", String.class);
        mvc.perform(postT("/manager/exam/type/del", Map.of("id", id)));
        mvc.perform(getT("/manager/exam/type/page")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void managerQuestionBankCrudMarksMultiAnswers() throws Exception {
        // Two letters in the answer "A,C" make the question multi-answer, so answerType is 1.
        mvc.perform(postT("/manager/question/bank/edit", Map.of("content", "选出正确的", "answer", "A,C", "typeId", "t9")));
        mvc.perform(getT("/manager/question/bank/page").param("type", "t9"))
                .andExpect(jsonPath("$.data[0].answerType").value(1));
        String id = jdbc.queryForObject("select id from sedu_question_bank", String.class);
        mvc.perform(postT("/manager/question/bank/del", Map.of("id", id)));
        mvc.perform(getT("/manager/question/bank/page")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void questionImportSavesGoodRowsAndReturnsTheFailedOnes() throws Exception {
        // L1 is the level id that the good row names in its tenth column.
        level("L1", "", "L1");
        mvc.perform(getT("/core/import/list")).andExpect(jsonPath("$.data[0].templateUrl").value("/sedu/excel/topic.xlsx"));
        mvc.perform(get("/excel/topic.xlsx")).andExpect(status().isOk());
        FileUploadPath sheet = FileUploadPath.random("xlsx");
        List<List<String>> rows = new ArrayList<>();
        // The first two rows are a title row and a header row. The good row fills the type,
        // answer, options A/B and level L1. The bad row uses 判断题 as its type and gives no level.
        rows.add(List.of("题目"));
        rows.add(List.of("题目内容", "题型", "答案", "A", "B"));
        rows.add(List.of("好题", "单选题", "A", "对", "错", "", "", "", "", "L1"));
        rows.add(List.of("坏题", "判断题", "A", "对", "错"));
        EasyExcel.write(sheet.getAbsolutePath()).sheet().doWrite(rows);

        String processId = JSON.parseObject(mvc.perform(postT("/core/import", Map.of("action", "importTopic", "file", "/sedu" + sheet.getHttpPath())))
                .andReturn().getResponse().getContentAsString()).getString("data");
        JSONObject process = waitFor(processId);
        // Only the good row is saved, and its options A and B are stored as a JSON list of
        // key/value pairs.
        assertThat(process.getInteger("success")).isEqualTo(1);
        assertThat(jdbc.queryForMap("select options, level_id, answer_type from sedu_question_bank"))
                .containsEntry("level_id", "L1").containsEntry("answer_type", 0)
                .containsEntry("options", "[{\"key\":\"A\",\"value\":\"对\"},{\"key\":\"B\",\"value\":\"错\"}]");
        // The rows that failed come back as a downloadable sheet under /sedu/upload/.
        String failed = process.getString("resultFile");
        assertThat(failed).startsWith("/sedu/upload/");
        mvc.perform(get(failed.substring("/sedu".length()))).andExpect(status().isOk());

        FileUploadPath corrected = FileUploadPath.random("xlsx");
        try (InputStream in = new FileInputStream(FileUploadPath.file(failed).getAbsolutePath());
             Workbook book = WorkbookFactory.create(in);
             OutputStream out = new FileOutputStream(corrected.getAbsolutePath())) {
            // The failed question sits on the last row. Overwriting column B (the type) with 单选题
            // is the only change, and it is enough for the re-import to save that row.
            book.getSheetAt(0).getRow(book.getSheetAt(0).getLastRowNum()).createCell(1).setCellValue("单选题");
            book.write(out);
        }
        String again = JSON.parseObject(mvc.perform(postT("/core/import", Map.of("action", "importTopic", "file", "/sedu" + corrected.getHttpPath())))
                .andReturn().getResponse().getContentAsString()).getString("data");
        assertThat(waitFor(again).getInteger("success")).isEqualTo(1);
    }

    @Test
    void managerSeesExamResultsAndReadRecords() throws Exception {
        jdbc.update("insert into sedu_user_exam (id, user_id, name, no, type_id, score, pass, is_deleted, create_time) values ('e1', 'u9', '李四', 'S009', 't1', 80, 1, 0, now())");
        jdbc.update("insert into sedu_user_read (id, resource_id, user_id, name, no, status, is_deleted, create_time) values ('d1', 'r1', 'u9', '李四', 'S009', 1, 0, now())");
        // keyword S009 matches the no column of the exam row. In the read page, keyword 李 matches
        // the name and status 1 filters finished reads.
        mvc.perform(getT("/manager/exam/page").param("keyword", "S009")).andExpect(jsonPath("$.data[0].id").value("e1"));
        mvc.perform(getT("/manager/read/page").param("status", "1").param("keyword", "李"))
                .andExpect(jsonPath("$.data[0].id").value("d1"));
    }

    /**
     * Polls the process up to 100 times, 100 ms apart, which gives about ten seconds. Status 0
     * means the import is still running, and any other status returns the process.
     */
    JSONObject waitFor(String processId) throws Exception {
        for (int i = 0; i < 100; i++) {
            JSONObject process = JSON.parseObject(mvc.perform(getT("/core/process").param("id", processId))
                    .andReturn().getResponse().getContentAsString()).getJSONObject("data");
            if (process.getInteger("status") != 0) {
                return process;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("import did not end");
    }

    /**
     * The name equals the id. An empty parentId marks a root, and rootId may be null as the
     * callers pass it.
     */
    void level(String id, String parentId, String rootId) {
        jdbc.update("insert into sedu_resource_level (id, name, parent_id, root_id, is_deleted, create_time) values (?, ?, ?, ?, 0, now())",
                id, id, parentId, rootId);
    }

    /**
     * Inserts a type-1 resource whose title equals its id. count presets the click counter that
     * the ordering and click tests read.
     */
    void resource(String id, String levelId, int count) {
        jdbc.update("insert into sedu_resource (id, title, type, level_id, `count`, is_deleted, create_time) values (?, ?, 1, ?, ?, 0, now())",
                id, id, levelId, count);
    }
}
