/*
 * Integration tests for door devices and their pass records and alerts, campus regions, person
 * tracks and the shared event-type list. Each test seeds tables through jdbc, calls endpoints
 * through mvc with getAs and postJson, and then checks the JSON reply or the rows left behind. The
 * class-level @Transactional rolls back each test's writes. Some tests first delete a table's rows
 * so that counts cover only the seeded data. Exports are checked by reading the produced sheet
 * back with EasyExcel.
 */
package com.velvavia.zaxy.jxs;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSON;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@Transactional
class DoorAndCommonTest extends JxsTestBase {

    /**
     * Used only by the track test, to cache a user whose name the id lookup then resolves.
     */
    @Autowired
    RedisDataService redisDataService;

    /**
     * Calls an export endpoint and returns the absolute path of the sheet it produced. The reply's
     * data field holds a path, which must start with the upload prefix before FileUploadPath.file
     * maps it to a local file.
     */
    private String export(String url, Object... params) throws Exception {
        var req = getAs(url);
        // Steps by two, so params[i] is a name and params[i + 1] is its value, with both cast to
        // String; for example, ('keyword', 'x') adds keyword=x, and an odd count runs past the
        // array end.
        for (int i = 0; i < params.length; i += 2) {
            req.param((String) params[i], (String) params[i + 1]);
        }
        String path = JSON.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString()).getString("data");
        assertThat(path).startsWith("/jxs/upload/");
        return FileUploadPath.file(path).getAbsolutePath();
    }

    @Test
    void eventTypesAreListedFromTheFireEventRecords() throws Exception {
        // Type 193 has a named row and 194 has none; e4 is soft-deleted, so its type 195 must not
        // appear.
        jdbc.update("INSERT INTO zjsu_hik_event_type (id, name, is_deleted) VALUES ('193', '火警', 0)");
        jdbc.update("INSERT INTO zjsu_firefighting_event_record (id, event_type, is_deleted) VALUES ('e1', '193', 0), ('e2', '193', 0), ('e3', '194', 0), ('e4', '195', 1)");
        // Each distinct code appears once, in ascending order, with the code in remark. The name
        // comes from the type table and falls back to the code itself for 194.
        mvc.perform(getAs("/common/event/list"))
                .andExpect(jsonPath("$.data[*].remark", contains("193", "194")))
                .andExpect(jsonPath("$.data[*].name", contains("火警", "194")));
    }

    @Test
    void trackIsFoundByNameOrByTheCachedUserOfAnId() throws Exception {
        RedisUser user = new RedisUser();
        user.setId("jxs-gj-user");
        user.setName("轨迹人");
        redisDataService.saveUser(user);
        jdbc.update("INSERT INTO zjsu_gj_record (id, user_name, event_time, is_deleted) VALUES "
                + "('g1', '轨迹人', '2026-01-01 08:00:00', 0), ('g2', '轨迹人', '2026-01-02 08:00:00', 0), ('g3', '别人', '2026-01-03', 0)");
        // The name lookup keeps the two records with this user_name and lists the later event
        // first; g3 belongs to another name.
        mvc.perform(getAs("/common/xdgj").param("userName", "轨迹人")).andExpect(jsonPath("$.data[*].id", contains("g2", "g1")));
        mvc.perform(getAs("/common/xdgj").param("id", "jxs-gj-user")).andExpect(jsonPath("$.data", hasSize(2)));
        // An id with no cached user yields no data field at all, rather than an empty list.
        mvc.perform(getAs("/common/xdgj").param("id", "nobody")).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void regionsAreSavedWithDefaultsAndSoftDeleted() throws Exception {
        // Only name and level are sent; the saved row must get the root parent code, is_custom 1
        // and a generated 36-character index code.
        mvc.perform(postJson("/manager/region/update", json("name", "东校区", "level", 1))).andExpect(jsonPath("$.code", is(200)));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM zjsu_mode_campus_region WHERE name = '东校区'");
        assertThat(row.get("parent_index_code")).isEqualTo("root000000");
        assertThat(row.get("is_custom")).isEqualTo(1);
        assertThat((String) row.get("index_code")).hasSize(36);
        mvc.perform(getAs("/manager/wmonitor/region/parent")).andExpect(jsonPath("$.data[*].name", contains("东校区")));

        // Sending the id makes the same endpoint update the row instead of inserting a new one, as
        // the renamed row checked below shows.
        mvc.perform(postJson("/manager/region/update", json("id", row.get("id"), "name", "东区", "indexCode", row.get("index_code"), "level", 1)));
        mvc.perform(postJson("/manager/region/del", json("id", row.get("id")))).andExpect(jsonPath("$.code", is(200)));
        // Deletion is soft: the row stays, keeps the new name and has is_deleted set to 1.
        assertThat(jdbc.queryForMap("SELECT name, is_deleted FROM zjsu_mode_campus_region WHERE id = ?", row.get("id")))
                .containsEntry("name", "东区").containsEntry("is_deleted", 1);
        mvc.perform(postJson("/manager/region/update", json("name", ""))).andExpect(jsonPath("$.message", is("请输入区域名称")));
    }

    @Test
    void faceDevicesArePagedWithVisitorsAndTheirPlaceAndVisibilitySet() throws Exception {
        // Clears the table so that the total below counts only the three seeded devices.
        jdbc.update("DELETE FROM zjsu_mode_acs_device");
        jdbc.update("INSERT INTO zjsu_mode_acs_device (id, name, index_code, region_name, state, create_time, is_deleted) VALUES "
                + "('d1', '1号楼门禁', 'A1', '1号楼', 1, NOW(), 0), ('d2', '2号楼门禁', 'A2', '2号楼', 0, NOW(), 0), ('d3', '1号楼通道闸机', 'A3', '1号楼', 1, NOW(), 0)");
        jdbc.update("INSERT INTO zjsu_acs_visit (id, name, index_code, create_time, is_deleted) VALUES ('v1', '访客甲', 'A1', NOW(), 0), ('v2', '访客乙', 'A2', NOW(), 0)");

        // State 1 together with region 1号楼 matches d1 and d3, so the total is 2; d2 fails both
        // conditions.
        mvc.perform(getAs("/manager/acs/device/page").param("state", "1").param("regionName", "1号楼")).andExpect(jsonPath("$.total", is(2)));
        mvc.perform(getAs("/manager/acs/device/page").param("keyword", "2号楼")).andExpect(jsonPath("$.data[*].id", contains("d2")));
        // Visitors are tied to a device by index_code, so A1 returns only the first visitor.
        mvc.perform(getAs("/manager/acs/device/user/page").param("indexCode", "A1")).andExpect(jsonPath("$.data[*].name", contains("访客甲")));

        mvc.perform(postJson("/manager/acs/device/update/lnglat", json("id", Arrays.asList("d1", "d2"), "lnglat", "120.1,30.2")));
        mvc.perform(postJson("/manager/acs/device/is/visual", json("id", List.of("d1"), "isVisual", 1)));
        assertThat(jdbc.queryForList("SELECT lnglat FROM zjsu_mode_acs_device WHERE id IN ('d1','d2')", String.class)).containsOnly("120.1,30.2");
        assertThat(jdbc.queryForObject("SELECT is_visual FROM zjsu_mode_acs_device WHERE id = 'd1'", Integer.class)).isEqualTo(1);
        // Without id the request fails validation with the select-a-device message.
        mvc.perform(postJson("/manager/acs/device/update/lnglat", json("lnglat", "1,1"))).andExpect(jsonPath("$.message", is("请选择设备")));
    }

    @Test
    void deviceListsByKind() throws Exception {
        jdbc.update("DELETE FROM zjsu_mode_acs_device");
        jdbc.update("INSERT INTO zjsu_mode_acs_device (id, name, index_code, create_time, is_deleted) VALUES ('d1', '北门通道闸机', 'A1', NOW(), 0), ('d2', '1号楼门禁', 'A2', NOW(), 0)");
        jdbc.update("INSERT INTO zjsu_hik_ias_device (id, region_index_code, sort, is_deleted) VALUES ('i2', 'R1', 2, 0), ('i1', 'R1', 1, 0), ('i3', 'R2', 0, 0)");
        jdbc.update("INSERT INTO zjsu_mode_camera (id, name, index_code, region_index_code, create_time, is_deleted) VALUES ('c1', '紧急报警柱1', 'C1', 'R1', NOW(), 0), ('c2', '东门枪机', 'C2', 'R1', NOW(), 0)");
        jdbc.update("INSERT INTO zjsu_mode_monitoring (id, name, region_index_code, create_time, is_deleted) VALUES ('m1', '测速点1', 'R1', '2026-01-01', 0), ('m2', '测速点2', 'R1', '2026-01-02', 0)");

        // Only d1, whose name contains 通道闸机, is returned from the turnstile list; d2 lacks it.
        mvc.perform(getAs("/manager/turnstiles/device/page")).andExpect(jsonPath("$.data[*].id", contains("d1")));
        // Region R1 rows come back by sort ascending, i1 (sort 1) before i2 (sort 2); i3 belongs
        // to R2.
        mvc.perform(getAs("/manager/ias/device/page").param("regionIndexCode", "R1")).andExpect(jsonPath("$.data[*].id", contains("i1", "i2")));
        // Only c1 is listed, even though c2 is in the same region, so this list filters on more
        // than the region.
        mvc.perform(getAs("/manager/jjbj/device/page").param("regionIndexCode", "R1")).andExpect(jsonPath("$.data[*].id", contains("c1")));
        // Rows come back by ascending create_time, m1 before m2, unlike the checkpoint page in the
        // other test class, which lists the same table newest first.
        mvc.perform(getAs("/manager/clcs/device/page").param("regionIndexCode", "R1")).andExpect(jsonPath("$.data[*].id", contains("m1", "m2")));
    }

    @Test
    void passRecordsArePagedAroundARecordMarkedAndExported() throws Exception {
        // r2's door name contains 通道, while r1's and r3's do not; in_and_out_type and type are
        // stored as code strings.
        jdbc.update("INSERT INTO zjsu_acs_device_record (id, event_time, person_name, in_and_out_type, door_name, type, status, is_deleted) VALUES "
                + "('r1', '2026-03-01 08:00:00', '张三', '1', '1号楼门', '1', 0, 0), ('r2', '2026-03-01 09:00:00', '李四', '0', '北门通道', '2', 0, 0),"
                + "('r3', '2026-03-01 10:00:00', '王五', '1', '1号楼门', '4', 0, 0)");

        // All three records fall inside the day's window and are listed newest event first.
        mvc.perform(getAs("/manager/acs/device/record/page").param("startTime", "2026-03-01 00:00:00").param("endTime", "2026-03-01 23:59:59"))
                .andExpect(jsonPath("$.total", is(3))).andExpect(jsonPath("$.data[*].id", contains("r3", "r2", "r1")));
        // the records after r1, and the doors without "通道"
        mvc.perform(getAs("/manager/acs/device/record/page").param("upOrDown", "1").param("id", "r1").param("eventTime", "2026-03-01 08:00:00"))
                .andExpect(jsonPath("$.data[*].id", contains("r3", "r2")));
        mvc.perform(getAs("/manager/acs/device/record/page").param("deviceType", "0")).andExpect(jsonPath("$.data[*].id", contains("r3", "r1")));

        // Marking r2 changes its status, so filtering on status 1 then returns r2 alone.
        mvc.perform(postJson("/manager/acs/device/record/upStatus", json("id", "r2"))).andExpect(jsonPath("$.code", is(200)));
        mvc.perform(getAs("/manager/acs/device/record/page").param("status", "1")).andExpect(jsonPath("$.data[*].id", contains("r2")));

        // more matching records than one page of 10: the export writes them all
        for (int i = 0; i < 14; i++) {
            // Adds fourteen records, z0 to z13, with the same person and door as r1 but an earlier
            // event time.
            jdbc.update("INSERT INTO zjsu_acs_device_record (id, event_time, person_name, in_and_out_type, door_name, type, status, is_deleted)"
                    + " VALUES (?, '2026-02-01 08:00:00', '张三', '1', '1号楼门', '1', 0, 0)", "z" + i);
        }
        // r1 plus z0 to z13 match the keyword, so 1 + 14 = 15 records. doReadSync skips the single
        // head row, so the count below covers data rows only.
        List<Map<Integer, String>> rows = EasyExcelFactory.read(export("/manager/acs/device/record/page/export", "keyword", "张三")).sheet().doReadSync();
        assertThat(rows).hasSize(15);
        // The sheet must show the labels 入 and 通过 rather than stored codes, which are '1' in both
        // in_and_out_type and type for every matching record.
        assertThat(rows.get(0).values()).contains("张三", "入", "通过");
    }

    @Test
    void doorAlertsJoinOfflineAlertsAndDeviceEventsAndExport() throws Exception {
        jdbc.update("INSERT INTO zjsu_mode_acs_device_alert (id, name, index_code, remark, create_time, is_deleted) VALUES ('al1', '3号楼门禁', 'A3', '3号楼门禁设备离线产生预警记录', '2026-04-01 07:00:00', 0)");
        // h1 stores happen_time in ISO form with a T and an offset, while h2 and h3 use plain
        // forms; h2 and h3 are both camera events with different codes.
        jdbc.update("INSERT INTO zjsu_hik_event_record (id, src_type, event_type, event_type_name, device_name, happen_time, is_deleted) VALUES "
                + "('h1', 'acsDevice', '199710', '门禁事件', '北门门禁', '2026-04-01T10:00:00.000+08:00', 0),"
                + "('h2', 'camera', '131588', '越界', '东门枪机', '2026-04-01 09:00:00', 0), ('h3', 'camera', '131585', '其他', 'x', '2026-04-01', 0)");

        // Three rows are expected from two sources, newest first: h1, h2 and then the offline
        // alert. h3 falls inside the window but is left out, so only some camera event codes
        // qualify. The offline alert's time must come back as its stored text.
        mvc.perform(getAs("/manager/acs/device/event/record").param("startTime", "2026-04-01 00:00:00").param("endTime", "2026-04-02 00:00:00"))
                .andExpect(jsonPath("$.total", is(3)))
                .andExpect(jsonPath("$.data[*].deviceName", contains("北门门禁", "东门枪机", "3号楼门禁")))
                .andExpect(jsonPath("$.data[2].createTime", is("2026-04-01 07:00:00")));
        // type 1 returns only the door-device event h1, and type 0 only the camera event h2; the
        // offline alert appears under neither.
        mvc.perform(getAs("/manager/acs/device/event/record").param("type", "1")).andExpect(jsonPath("$.data[*].id", contains("h1")));
        mvc.perform(getAs("/manager/acs/device/event/record").param("type", "0")).andExpect(jsonPath("$.data[*].id", contains("h2")));

        // Only the offline alert's device name contains 3号楼, so the sheet has exactly one data
        // row.
        List<Map<Integer, String>> rows = EasyExcelFactory.read(export("/manager/acs/device/event/record/export", "keyword", "3号楼")).sheet().doReadSync();
        assertThat(rows).singleElement().satisfies(r -> assertThat(r.values()).contains("2026-04-01 07:00:00", "3号楼门禁"));
    }
}
