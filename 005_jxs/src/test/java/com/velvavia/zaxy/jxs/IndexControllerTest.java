/*
 * Tests the index controller and the daily sync job through MockMvc, with each test's transaction
 * rolled back. The tests cover module redirects, token refusal, and rebuilding the combined device
 * map from the door, camera and fire tables. They also cover adding, editing, paging and deleting
 * device-camera links, the door offline check that files alerts and posts incidents to the mocked
 * host, and the sample-device endpoint. Data is seeded directly through JdbcTemplate, and the
 * shared POSTED list shows what reached the platform host.
 */
package com.velvavia.zaxy.jxs;

import com.velvavia.zaxy.jxs.service.task.TaskRuleJob;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.transaction.annotation.Transactional;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Each test rolls back at its end, which is why tests here can empty whole device tables without
 * any cleanup step.
 */
@Transactional
class IndexControllerTest extends JxsTestBase {

    /**
     * The scheduled job bean, called directly to show that it repeats the sync endpoint's rebuild.
     */
    @Autowired
    TaskRuleJob taskRuleJob;

    @Test
    void redirectSendsEachModuleToItsFrontEndWithoutToken() throws Exception {
        // Redirects need no token. mod picks the front end under /jxs on the mock host's port, and
        // sub is passed on as a query parameter of the 302 target.
        mvc.perform(get("/index/redirect").param("mod", "wfire").param("sub", "wfireRecord"))
                .andExpect(status().isFound())
                .andExpect(header().string("Location", "http://127.0.0.1:" + HOST.getPort() + "/jxs/wfire/?sub=wfireRecord"));
        // an unknown or missing module gives no redirect
        mvc.perform(get("/index/redirect").param("mod", "other")).andExpect(status().isOk());
        mvc.perform(get("/index/redirect")).andExpect(status().isOk());
    }

    @Test
    void requestsWithoutValidTokenAreRefused() throws Exception {
        // Code 110 is a field of the JSON body, not the HTTP status. It is returned both for a
        // missing token and for one that does not parse.
        mvc.perform(get("/index/list")).andExpect(jsonPath("$.code", is(110)));
        mvc.perform(get("/index/list").header("token", "forged.token")).andExpect(jsonPath("$.code", is(110)));
    }

    @Test
    void syncRebuildsTheDeviceMapFromDoorsCamerasAndFireDevices() throws Exception {
        // The three source tables are emptied so that the rebuilt map holds exactly the seeded
        // devices; the stale together row of type mj must be gone afterwards.
        jdbc.update("DELETE FROM zjsu_mode_acs_device");
        jdbc.update("DELETE FROM zjsu_mode_camera");
        jdbc.update("DELETE FROM zjsu_firefighting_device");
        jdbc.update("INSERT INTO zjsu_together_device (id, name, type, is_deleted) VALUES ('old', 'stale', 'mj', 0)");
        // a2 is soft-deleted, so a1 is the only door in the map. With c1 and f1 that makes three
        // entries, and the mj filter returns a1 with its index code and lnglat.
        jdbc.update("INSERT INTO zjsu_mode_acs_device (id, name, index_code, lnglat, is_deleted) VALUES ('a1', '东门门禁', 'ACS1', '1,2', 0), ('a2', '已删', 'ACS2', '', 1)");
        jdbc.update("INSERT INTO zjsu_mode_camera (id, name, index_code, is_deleted) VALUES ('c1', '东门枪机', 'CAM1', 0)");
        jdbc.update("INSERT INTO zjsu_firefighting_device (id, name, index_code, is_deleted) VALUES ('f1', '烟感', 'XF1', 0)");

        mvc.perform(post("/index/sync").header("token", token("admin"))).andExpect(jsonPath("$.code", is(200)));

        mvc.perform(getAs("/index/list")).andExpect(jsonPath("$.data", hasSize(3)));
        mvc.perform(getAs("/index/list").param("type", "mj"))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].indexCode", is("ACS1")))
                .andExpect(jsonPath("$.data[0].lnglat", is("1,2")));

        // the daily job runs the same rebuild at 01:00
        assertThat(TaskRuleJob.class.getMethod("sync").getAnnotation(Scheduled.class).cron()).isEqualTo("0 0 1 * * ?");
        // A camera added after the first sync appears only once the job reruns, which raises the
        // jk count to 2.
        jdbc.update("INSERT INTO zjsu_mode_camera (id, name, index_code, is_deleted) VALUES ('c2', '西门球机', 'CAM2', 0)");
        taskRuleJob.sync();
        mvc.perform(getAs("/index/list").param("type", "jk")).andExpect(jsonPath("$.data", hasSize(2)));
    }

    @Test
    void linksBetweenADeviceAndCamerasAreAddedEditedPagedAndDeleted() throws Exception {
        // CAM1 and CAM2 exist in the camera table; CAM3, used by the edit below, does not.
        jdbc.update("INSERT INTO zjsu_mode_camera (id, name, index_code, is_deleted) VALUES ('c1', '东门枪机', 'CAM1', 0), ('c2', '西门球机', 'CAM2', 0)");

        // add links every device in indexCode to every code in the relevancy lists, giving four
        // links here: ACS1 and ACS2 each to CAM1 and CAM2.
        mvc.perform(postJson("/index/tog/add", json("indexCode", Arrays.asList("ACS1", "ACS2"),
                        "relevancyIndexCode", Arrays.asList("CAM1", "CAM2"), "relevancyIndexCodeName", Arrays.asList("东门枪机", "西门球机"),
                        "lnglat", Arrays.asList("1,1", "2,2"), "type", "jk")))
                .andExpect(jsonPath("$.code", is(200)));
        // a link that exists already is not added twice
        mvc.perform(postJson("/index/tog/edit", json("indexCode", "ACS1", "relevancyIndexCode", Arrays.asList("CAM1", "CAM3"),
                "relevancyIndexCodeName", Arrays.asList("东门枪机", "新相机"), "lnglat", Arrays.asList("1,1", "3,3"), "type", "jk")));

        // ACS1 has three links: CAM1 and CAM2 from add, plus CAM3 from edit. The edit adds links
        // without dropping CAM2, which its list left out.
        mvc.perform(getAs("/index/tog/page").param("type", "jk").param("indexCode", "ACS1"))
                .andExpect(jsonPath("$.total", is(3)));
        // The keyword is matched against camera names, so only CAM2 is found.
        mvc.perform(getAs("/index/tog/page").param("type", "jk").param("indexCode", "ACS1").param("keyword", "西门"))
                .andExpect(jsonPath("$.total", is(1)))
                .andExpect(jsonPath("$.data[0].indexCode", is("CAM2")));
        // a link to a camera that is not in the camera table still lists, found by its own name
        mvc.perform(getAs("/index/tog/page").param("type", "jk").param("indexCode", "ACS1").param("keyword", "新相机"))
                .andExpect(jsonPath("$.total", is(1)));

        // Deleting the ACS2-CAM1 link by its id leaves ACS2 with CAM2 only. Each paged row carries
        // togId, the link id that del takes.
        String togId = jdbc.queryForObject("SELECT id FROM zjsu_together_relevancy_device WHERE index_code='ACS2' AND relevancy_index_code='CAM1'", String.class);
        mvc.perform(postJson("/index/tog/del", json("id", togId))).andExpect(jsonPath("$.code", is(200)));
        mvc.perform(getAs("/index/tog/page").param("type", "jk").param("indexCode", "ACS2"))
                .andExpect(jsonPath("$.total", is(1)))
                .andExpect(jsonPath("$.data[0].togId").exists());
    }

    @Test
    void linksKeepTheRequestedType() throws Exception {
        // A link added with type xf is paged under type xf.
        mvc.perform(postJson("/index/tog/add", json("indexCode", List.of("ACS8"), "relevancyIndexCode", List.of("CAM8"),
                "relevancyIndexCodeName", List.of("南门"), "lnglat", List.of("8,8"), "type", "xf"))).andExpect(jsonPath("$.code", is(200)));
        mvc.perform(getAs("/index/tog/page").param("type", "xf").param("indexCode", "ACS8")).andExpect(jsonPath("$.total", is(1)));
        // Editing a device that has no links creates one of type mj. Sending the same body twice
        // still leaves a single link.
        Object link = json("indexCode", "ACS9", "relevancyIndexCode", List.of("CAM9"), "relevancyIndexCodeName", List.of("北门"),
                "lnglat", List.of("9,9"), "type", "mj");
        mvc.perform(postJson("/index/tog/edit", link)).andExpect(jsonPath("$.code", is(200)));
        mvc.perform(postJson("/index/tog/edit", link)).andExpect(jsonPath("$.code", is(200)));
        mvc.perform(getAs("/index/tog/page").param("type", "mj").param("indexCode", "ACS9")).andExpect(jsonPath("$.total", is(1)));
    }

    @Test
    void linkRequestsNeedDevices() throws Exception {
        // An empty indexCode list must give any code other than 200, even with a camera supplied.
        mvc.perform(postJson("/index/tog/add", json("indexCode", List.of(), "relevancyIndexCode", List.of("CAM1"))))
                .andExpect(jsonPath("$.code", is(org.hamcrest.Matchers.not(200))));
    }

    @Test
    void offlineCheckFilesOneIncidentPerOfflineDoorAndDay() throws Exception {
        // Both tables are cleared, so the only rows are the two seeded doors and the alert from
        // the day before.
        jdbc.update("DELETE FROM zjsu_mode_acs_device");
        jdbc.update("DELETE FROM zjsu_mode_acs_device_alert");
        // d1 has state 0 and is the door expected to get an alert; d2 has state 1.
        jdbc.update("INSERT INTO zjsu_mode_acs_device (id, name, index_code, state, create_time, is_deleted) VALUES "
                + "('d1', '3号楼门禁', 'ACS3', 0, '2020-01-01 00:00:00', 0), ('d2', '4号楼门禁', 'ACS4', 1, NOW(), 0)");
        // yesterday's alert of the same device does not stop today's
        jdbc.update("INSERT INTO zjsu_mode_acs_device_alert (id, name, index_code, create_time, is_deleted) VALUES ('x', '3号楼门禁', 'ACS3', NOW() - INTERVAL 1 DAY, 0)");
        // Earlier host posts are skipped, because POSTED is shared by every test in the run.
        int before = POSTED.size();

        // The check runs twice on the same day and must still produce only one new alert for ACS3
        // and one incident post.
        mvc.perform(getAs("/index/cs/cs")).andExpect(jsonPath("$.code", is(200)));
        mvc.perform(getAs("/index/cs/cs")).andExpect(jsonPath("$.code", is(200)));

        List<Map<String, Object>> alerts = jdbc.queryForList("SELECT id, remark FROM zjsu_mode_acs_device_alert WHERE index_code='ACS3' AND id <> 'x'");
        assertThat(alerts).hasSize(1);
        // The alert gets an id of its own rather than the device id. The single incident post
        // names that alert id as sourceId and carries the title and flowNo shown.
        assertThat(alerts.get(0).get("id")).isNotEqualTo("d1");
        assertThat(alerts.get(0).get("remark")).isEqualTo("3号楼门禁设备离线产生预警记录");
        assertThat(POSTED.subList(before, POSTED.size())).filteredOn(p -> p.startsWith("/incident/api/record/fill/in ")).singleElement().asString()
                .contains("\"title\":\"3号楼门禁设备离线\"").contains("\"sourceId\":\"" + alerts.get(0).get("id") + "\"")
                .contains("\"flowNo\":\"MJ001\"");
    }

    @Test
    void testAddInsertsTheEighteenSampleDevices() throws Exception {
        // The table is cleared first, so the count sees only the 18 rows the endpoint inserts with
        // state 1 and names matching the LIKE pattern.
        jdbc.update("DELETE FROM zjsu_mode_acs_device");
        mvc.perform(getAs("/index/test/add")).andExpect(jsonPath("$.code", is(200)));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM zjsu_mode_acs_device WHERE name LIKE '综合楼10%' AND state = 1", Integer.class)).isEqualTo(18);
    }
}
