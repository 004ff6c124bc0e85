/*
 * Drives the alarm app and manager endpoints end to end through MockMvc, checking both the JSON
 * answers and the rows left in zaxy_alarm_record and related tables. Each test seeds its own data
 * under distinct phone numbers, since AlarmTestBase empties the tables only once and rows persist
 * between tests. Background imports and exports are polled through /core/process by finished until
 * they leave status 0. Rows written into the incident and organ schemas use the alarm-test- id
 * prefix, so dropForeignRows can remove them after the class.
 */
package com.velvavia.zaxy.alarm;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.alarm.pojos.dto.ImportRecordDTO;
import com.velvavia.zaxy.alarm.pojos.vo.ExportRecordVo;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** App, ledger, campus dispatch, import/export, blacklist, charts. */
class ManagerLedgerTest extends AlarmTestBase {
    private static JdbcTemplate cleanup;

    @BeforeEach
    void keepJdbc() {
        cleanup = jdbc;
    }

    /**
     * Removes only the rows this class wrote into the other schemas, matched by id prefix; the
     * base class wipe does not cover those tables.
     */
    @AfterAll
    static void dropForeignRows() {
        cleanup.update("DELETE FROM velvavia_zaxy_incident.incident_record_type WHERE id LIKE 'alarm-test-%'");
        cleanup.update("DELETE FROM velvavia_zaxy_organ.og_user_student WHERE id LIKE 'alarm-test-%'");
    }

    /**
     * Reads the raw row, soft-deleted ones included, so tests can check columns by their database
     * names.
     */
    private Map<String, Object> row(String id) {
        return jdbc.queryForMap("SELECT * FROM zaxy_alarm_record WHERE id = ?", id);
    }

    @Test
    void appSilentAlarmDutyPhoneOwnRecordsAndAppraisal() throws Exception {
        // A body with only address and lnglat is taken as a silent alarm. The record then shows
        // manner silence and waits in status distribution.
        postAs(admin, "/app/record/edit", Map.of("address", "图书馆", "lnglat", "120.1,30.2"));
        JSONObject own = getAs(admin, "/app/record/list");
        JSONObject mine = own.getJSONArray("data").getJSONObject(0);
        assertThat(mine.getString("manner")).isEqualTo("silence");
        assertThat(mine.getString("address")).isEqualTo("图书馆");
        assertThat(mine.getString("status")).isEqualTo("distribution");

        // appraiseLevel is sent as text and stored as the string 5 in appraise_level.
        postAs(admin, "/app/record/appraise", Map.of("id", mine.getString("id"), "appraise", "满意", "appraiseLevel", "5", "appraiseContent", "快"));
        assertThat(row(mine.getString("id"))).containsEntry("appraise", "满意").containsEntry("appraise_level", "5");

        // With no campus phone configured, the endpoint answers with a message inside an HTTP 200
        // response.
        assertThat(getAs(admin, "/app/record/phone").getString("message")).isEqualTo("没有配置校区电话");
        // The config key is manager_phone_campus_ plus the cached user's campusNo c1, so this row
        // answers that user.
        jdbc.update("REPLACE INTO core_config_system (id, config_key, config_val, is_deleted) VALUES ('manager_phone_campus_c1', 'manager_phone_campus_c1', '0571-88', 0)");
        assertThat(getAs(admin, "/app/record/phone").getString("data")).isEqualTo("0571-88");
        // a user missing from the cache gets the first campus phone
        assertThat(getAs(new TokenBean("alarm-test-uncached", "admin").toToken(), "/app/record/phone").getString("data")).startsWith("0571-");
    }

    @Test
    void ledgerListDetailInfoEditDeleteMistakeAndRecordingText() throws Exception {
        // A body carrying content alone fails the required-field check and saves nothing.
        JSONObject empty = postAs(admin, "/manager/record/edit", Map.of("content", "x"));
        assertThat(empty.getString("message")).isEqualTo("有必填项为空请填写");

        // No id, so a record is created. With disposeId present, it goes straight to handle and is
        // pushed to the incident system.
        postAs(admin, "/manager/record/edit", Map.of("topic0", "治安", "topic0No", "T-ZA", "content", "宿舍被盗", "name", "王五",
                "phone", "13600000001", "disposeId", "group-1", "address", "3号楼"));
        String id = jdbc.queryForObject("SELECT id FROM zaxy_alarm_record WHERE phone = '13600000001'", String.class);
        // Manager-entered records get source 线下报警, and an unsent class name is stored as 其他.
        assertThat(row(id)).containsEntry("status", "handle").containsEntry("source", "线下报警").containsEntry("class_name", "其他");
        // The body can still be read here, because the dispatcher read a clone of it.
        RecordedRequest push = requests("/incident/api/record/fill/in").get(0);
        JSONObject body = JSON.parseObject(push.getBody().readUtf8());
        // The push carries topic0No as typeNo, the fixed flowNo 110, the record id as sourceId,
        // and the path the incident system calls back on.
        assertThat(body).containsEntry("typeNo", "T-ZA").containsEntry("flowNo", "110").containsEntry("sourceId", id)
                .containsEntry("callbackPath", "/alarm/public/callback");
        assertThat(body.getJSONArray("distributionIds")).containsExactly("group-1");
        // True means the row was visible when the push arrived, so the record is saved before it
        // is pushed.
        assertThat(SAVED_AT_PUSH).containsEntry(id, true);

        // keyword matches the content text; the total of 1 relies on that text being unique.
        JSONObject list = getAs(admin, "/manager/record/list", "keyword", "宿舍");
        assertThat(list.getLongValue("total")).isEqualTo(1);
        // A callback row supplies the latest handler, which detail shows as lastDisposeName and
        // lists once in both processList and list.
        jdbc.update("INSERT INTO zaxy_alarm_callback (id, source_id, status, judge_user_name, create_time, is_deleted) VALUES ('cb-l1', ?, 'doing', '赵六', now(), 0)", id);
        JSONObject detail = getAs(admin, "/manager/record/detail", "id", id).getJSONObject("data");
        assertThat(detail.getString("lastDisposeName")).isEqualTo("赵六");
        assertThat(detail.getJSONArray("processList")).hasSize(1);
        assertThat(detail.getJSONArray("list")).hasSize(1);

        // An earlier record under the test user's phone must appear in that person's history. info
        // looks up T001, which the host mock resolves to USER_ID.
        String earlier = record(USER_PHONE, "end", null);
        JSONObject info = getAs(admin, "/manager/record/info", "no", "T001").getJSONObject("data");
        assertThat(info.getString("userId")).isEqualTo(USER_ID);
        assertThat(info.getJSONArray("list").toJavaList(JSONObject.class)).extracting(r -> r.getString("id")).contains(earlier);

        // recordingContent returns the stored text as is, and an unknown id gets a message
        // instead.
        jdbc.update("UPDATE zaxy_alarm_record SET recording_content = '救命' WHERE id = ?", id);
        assertThat(getAs(admin, "/manager/record/recordingContent", "id", id).getString("data")).isEqualTo("救命");
        assertThat(getAs(admin, "/manager/record/recordingContent", "id", "none").getString("message")).isEqualTo("不存在该报警记录");

        // mistake sets status mistake and keeps the reason. del is a soft delete that sets
        // is_deleted to 1, after which detail returns null data.
        postAs(admin, "/manager/record/mistake", Map.of("id", id, "mistakeReason", "误触"));
        assertThat(row(id)).containsEntry("status", "mistake").containsEntry("mistake_reason", "误触");
        postAs(admin, "/manager/record/del", Map.of("id", id));
        assertThat(row(id)).containsEntry("is_deleted", 1);
        assertThat(getAs(admin, "/manager/record/detail", "id", id).get("data")).isNull();
    }

    @Test
    void editOfWaitingRecordWithoutDisposeGoesToAppraiseAndSendsRecording() throws Exception {
        // A waiting record with no disposeId: the edit moves it to appraise and uploads its
        // recording.
        String id = record("13600000002", "distribution", null);
        FileUploadPath wav = FileUploadPath.random("wav");
        // The 77 bytes matter, because the mock builds the order id from the upload's body size,
        // giving ORDER-77.
        cn.hutool.core.io.FileUtil.writeBytes(new byte[77], wav.getAbsolutePath());
        jdbc.update("UPDATE zaxy_alarm_record SET recording = ? WHERE id = ?", wav.getHttpPath(), id);
        postAs(admin, "/manager/record/edit", Map.of("id", id, "topic0", "治安", "content", "打架"));
        assertThat(row(id)).containsEntry("status", "appraise").containsEntry("recording_id", "ORDER-77");
        // Editing an id that does not exist answers with a message and creates nothing.
        assertThat(postAs(admin, "/manager/record/edit", Map.of("id", "none", "topic0", "a", "content", "b")).getString("message"))
                .isEqualTo("当前事件不存在");
    }

    @Test
    void roleOfUserAndCampusDispatchQueue() throws Exception {
        // With no zaxy_user_role row for the user, get/role returns null data.
        assertThat(getAs(admin, "/manager/record/get/role").get("data")).isNull();
        postAs(admin, "/manager/user/role/edit", Map.of("userId", USER_ID, "campusNo", "c1", "campusName", "东校区", "role", "campus"));
        assertThat(getAs(admin, "/manager/record/get/role").getJSONObject("data").getString("campusNo")).isEqualTo("c1");

        // Configures campus c2's line. distribution/list for c2 then keeps records on that line or
        // on no line, and leaves out records on any other line.
        jdbc.update("REPLACE INTO core_config_system (id, config_key, config_val, is_deleted) VALUES ('manager_phone_campus_c2', 'manager_phone_campus_c2', '0571-22', 0)");
        String here = record("13600000003", "distribution", "0571-22");
        String noLine = record("13600000004", "distribution", null);
        String other = record("13600000005", "distribution", "0571-99");
        List<String> queue = ids(getAs(admin, "/manager/record/distribution/list", "campusNo", "c2", "pageSize", 100));
        assertThat(queue).contains(here, noLine).doesNotContain(other);
        // An unconfigured campus answers with a message instead of an empty page.
        assertThat(getAs(admin, "/manager/record/distribution/list", "campusNo", "zz").getString("message")).isEqualTo("没有当前校区座机号");

        // A record enters the audit queue only after listen, and affirm then sets listen to 2.
        assertThat(ids(getAs(admin, "/manager/record/audit/list", "campusNo", "c2"))).doesNotContain(here);
        postAs(admin, "/manager/record/listen", Map.of("id", here));
        assertThat(ids(getAs(admin, "/manager/record/audit/list", "campusNo", "c2"))).containsExactly(here);
        postAs(admin, "/manager/record/audit/affirm", Map.of("id", here));
        assertThat(row(here)).containsEntry("listen", 2);
    }

    @Test
    void importChecksTopicsAndExportsWriteTheLedger() throws Exception {
        // Registers topic 治安 with number T-ZA in the incident schema, so the import recognises it;
        // the id prefix lets dropForeignRows delete it.
        jdbc.update("REPLACE INTO velvavia_zaxy_incident.incident_record_type (id, no, name, is_deleted) VALUES ('alarm-test-t1', 'T-ZA', '治安', 0)");
        ImportRecordDTO good = new ImportRecordDTO();
        good.setDate("2024/03/05");
        good.setTopic0("治安");
        good.setName("钱七");
        // The importer stores 女 as sex 0, as checked below.
        good.setSex("女");
        good.setPhone("13600000006");
        // A row with an unknown topic0 must be rejected while the good row still imports.
        ImportRecordDTO bad = new ImportRecordDTO();
        bad.setDate("2024/03/06");
        bad.setTopic0("不存在");
        bad.setName("孙八");
        FileUploadPath xlsx = FileUploadPath.random("xlsx");
        EasyExcel.write(xlsx.getAbsolutePath(), ImportRecordDTO.class).sheet().doWrite(List.of(good, bad));

        // The file path carries the same /alarm prefix the export URLs use. The call returns a
        // process id at once, and the work finishes in the background.
        String processId = postAs(admin, "/manager/record/import/record", Map.of("file", "/alarm" + xlsx.getHttpPath())).getString("data");
        JSONObject process = finished(processId);
        // One success from two rows. The failure workbook has two head rows, so it is read with
        // headRowNumber(2) and yields only the bad row with its error.
        assertThat(process.getIntValue("success")).isEqualTo(1);
        List<ImportRecordDTO> failed = EasyExcel.read(FileUploadPath.file(process.getString("resultFile")).getAbsolutePath())
                .head(ImportRecordDTO.class).headRowNumber(2).sheet().doReadSync();
        assertThat(failed).singleElement().extracting(ImportRecordDTO::getError).isEqualTo("请输入正确的报警主题");
        String imported = jdbc.queryForObject("SELECT id FROM zaxy_alarm_record WHERE phone = '13600000006'", String.class);
        // Imported rows are stored as finished: status end, source 线下报警, and 女 becomes 0.
        assertThat(row(imported)).containsEntry("sex", "0").containsEntry("status", "end").containsEntry("source", "线下报警");

        record("13600000007", "end", null);
        // The direct export is a form post whose data is an absolute URL on the host, so the local
        // file is found by stripping host("").
        String url = call(post("/manager/record/export/record").param("keyword", "13600000007").header("token", admin)).getString("data");
        assertThat(url).startsWith(host("/alarm/upload/"));
        List<ExportRecordVo> direct = EasyExcel.read(FileUploadPath.file(url.substring(host("").length())).getAbsolutePath())
                .head(ExportRecordVo.class).sheet().doReadSync();
        // The stored sex 2 from record() is written out as 未知.
        assertThat(direct).singleElement().extracting(ExportRecordVo::getSex).isEqualTo("未知");

        // The generic /core/export action takes the same keyword but runs as a process, and its
        // resultFile is a relative /alarm/upload/ path.
        String exportId = postAs(admin, "/core/export", Map.of("action", "alarm_record_export", "params", Map.of("keyword", "13600000007"))).getString("data");
        String file = finished(exportId).getString("resultFile");
        assertThat(file).startsWith("/alarm/upload/");
        List<ExportRecordVo> action = EasyExcel.read(FileUploadPath.file(file).getAbsolutePath()).head(ExportRecordVo.class).sheet().doReadSync();
        assertThat(action).singleElement().satisfies(r -> {
            assertThat(r.getSex()).isEqualTo("未知");
            assertThat(r.getPhone()).isEqualTo("13600000007");
        });
        // A .txt upload is rejected by its extension with a message.
        FileUploadPath txt = FileUploadPath.random("txt");
        cn.hutool.core.io.FileUtil.writeUtf8String("x", txt.getAbsolutePath());
        assertThat(postAs(admin, "/manager/record/import/record", Map.of("file", "/alarm" + txt.getHttpPath())).getString("message"))
                .isEqualTo("仅支持上传.xls或.xlsx的文件");
    }

    @Test
    void blacklistFlagsRecordListsAndRemoves() throws Exception {
        String id = record("13600000008", "distribution", null);
        // Adding twice makes two blacklist entries for the phone, each with its own id distinct
        // from the record's, while the record's is_blacklist becomes 1.
        postAs(admin, "/manager/blacklist/add", Map.of("id", id, "phone", "13600000008", "name", "李四"));
        postAs(admin, "/manager/blacklist/add", Map.of("id", id, "phone", "13600000008", "name", "李四"));
        assertThat(row(id)).containsEntry("is_blacklist", 1);
        List<String> entries = jdbc.queryForList("SELECT id FROM zaxy_alarm_blacklist WHERE phone = '13600000008'", String.class);
        assertThat(entries).hasSize(2).doesNotContain(id);

        JSONObject list = getAs(admin, "/manager/blacklist/list", "keyword", "13600000008");
        // lastTime is filled in the list, although it is not a column of the blacklist table.
        assertThat(list.getJSONArray("data").getJSONObject(0).getDate("lastTime")).isNotNull();
        // Blacklisted records leave the ledger list and show in the blacklist record list.
        assertThat(ids(getAs(admin, "/manager/blacklist/record/list", "pageSize", 100))).contains(id);
        assertThat(ids(getAs(admin, "/manager/record/list", "pageSize", 100))).doesNotContain(id);

        // The count ignores is_deleted, so a result of 1 means remove deleted that entry's row
        // outright and left the duplicate.
        postAs(admin, "/manager/blacklist/remove", Map.of("id", entries.get(0)));
        assertThat(jdbc.queryForObject("SELECT count(*) FROM zaxy_alarm_blacklist WHERE phone = '13600000008'", Integer.class)).isEqualTo(1);
    }

    @Test
    void chartsCountPerDayAndColumnWithDepartmentRate() throws Exception {
        // Two students in the department form the rate base, so one alarm gives 1 / 2 = 50.0
        // percent.
        jdbc.update("REPLACE INTO velvavia_zaxy_organ.og_user_student (id, department_name, is_deleted) VALUES ('alarm-test-s1', '图表学院', 0), ('alarm-test-s2', '图表学院', 0)");
        String a = record("13600000009", "end", null);
        // Moves the alarm into the query window, with the department, sex 1 and a fixed time on
        // its second day.
        jdbc.update("UPDATE zaxy_alarm_record SET department_name = '图表学院', sex = '1', create_time = '2030-01-02 10:00:00' WHERE id = ?", a);

        // show returns one array per series: here the department column, then department_ratio,
        // then sex.
        JSONArray show = postAs(admin, "/manager/model/show", JSON.parse("{\"startTime\":\"2030-01-01\",\"endTime\":\"2030-01-03\","
                + "\"cols\":[{\"col\":\"sex\"},{\"col\":\"department_name\",\"vals\":[\"图表学院\"]}]}")).getJSONArray("data");
        assertThat(show).hasSize(3);
        JSONObject dept = show.getJSONArray(0).getJSONObject(0);
        assertThat(dept).containsEntry("x", "2030-01-02").containsEntry("title", "图表学院");
        // y counts the alarms on day x for that column value.
        assertThat(dept.getDoubleValue("y")).isEqualTo(1.0);
        assertThat(show.getJSONArray(1).getJSONObject(0)).containsEntry("col", "department_ratio");
        assertThat(show.getJSONArray(1).getJSONObject(0).getDoubleValue("y")).isEqualTo(50.0);
        assertThat(show.getJSONArray(2).getJSONObject(0)).containsEntry("title", "男");

        // showAll puts the overall trend first, then one series per selected value, whose col is
        // that value, 1.
        JSONArray all = postAs(admin, "/manager/model/showAll", JSON.parse("{\"startTime\":\"2030-01-01\",\"endTime\":\"2030-01-03\","
                + "\"cols\":[{\"col\":\"sex\",\"vals\":[\"1\"]}]}")).getJSONArray("data");
        assertThat(all.getJSONArray(0).getJSONObject(0)).containsEntry("title", "总体趋势");
        assertThat(all.getJSONArray(1).getJSONObject(0)).containsEntry("col", "1");
        assertThat(all.getJSONArray(1).getJSONObject(0).getDoubleValue("y")).isEqualTo(1.0);
        // A column outside the supported set, such as phone, gets a message.
        assertThat(postAs(admin, "/manager/model/show", JSON.parse("{\"cols\":[{\"col\":\"phone\"}]}")).getString("message"))
                .isEqualTo("不支持的统计维度");
    }

    /**
     * Ids from one page's data array, in page order.
     */
    private static List<String> ids(JSONObject page) {
        return page.getJSONArray("data").toJavaList(JSONObject.class).stream().map(r -> r.getString("id")).toList();
    }

    /**
     * Polls up to 100 times, 100 ms apart, for about ten seconds. Status 0 means still running,
     * and any other status must be 1, with the process message shown on failure.
     */
    private JSONObject finished(String processId) throws Exception {
        for (int i = 0; i < 100; i++) {
            JSONObject process = getAs(admin, "/core/process", "id", processId).getJSONObject("data");
            if (process.getIntValue("status") != 0) {
                assertThat(process.getIntValue("status")).as(process.getString("message")).isEqualTo(1);
                return process;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("process " + processId + " did not finish");
    }
}
