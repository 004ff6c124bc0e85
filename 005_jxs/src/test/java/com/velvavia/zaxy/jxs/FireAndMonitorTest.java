/*
 * Integration tests for fire-fighting devices and alerts, emergency alarms, cameras, regions,
 * checkpoints, vehicle passes and violation records. Each test seeds rows with jdbc, calls
 * endpoints through mvc, and then checks the JSON reply or the tables. The class-level
 * @Transactional rolls back the seeded rows. export() turns an export reply into sheet rows for
 * checking. vehicles() adds owner rows to another schema, and dropVehicles removes them by id
 * prefix after every test.
 */
package com.velvavia.zaxy.jxs;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSON;
import com.velvavia.util.pojos.FileUploadPath;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.transaction.annotation.Transactional;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@Transactional
class FireAndMonitorTest extends JxsTestBase {

    /**
     * Runs an export with name, value pairs, checks that the returned path starts with the upload
     * prefix, and reads the file back. Without a head class, EasyExcel gives each data row as a
     * map from column index to text and skips the one head row.
     */
    private List<Map<Integer, String>> export(String url, String... params) throws Exception {
        var req = getAs(url);
        for (int i = 0; i < params.length; i += 2) {
            req.param(params[i], params[i + 1]);
        }
        String path = JSON.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString()).getString("data");
        assertThat(path).startsWith("/jxs/upload/");
        return EasyExcelFactory.read(FileUploadPath.file(path).getAbsolutePath()).sheet().doReadSync();
    }

    @Test
    void fireDevicesArePagedByKeywordAndGetPlaceAndVisibility() throws Exception {
        jdbc.update("INSERT INTO zjsu_firefighting_device (id, name, index_code, dev_serial_um, region_path_name, create_time, is_deleted) VALUES "
                + "('f1', '烟感1', 'XF1', 'SN1', '1号楼', '2026-01-01', 0), ('f2', '烟感2', 'XF2', 'SN2', '2号楼', '2026-01-02', 0)");
        // Only f2's region_path_name contains 2号楼, and its name, code and serial do not, so the
        // keyword searches the region path.
        mvc.perform(getAs("/manager/firefighting/page").param("keyword", "2号楼")).andExpect(jsonPath("$.data[*].id", contains("f2")));
        mvc.perform(postJson("/manager/firefighting/update/lnglat", json("id", List.of("f1"), "lnglat", "1,2")));
        mvc.perform(postJson("/manager/firefighting/is/visual", json("id", List.of("f1", "f2"), "isVisual", 0)));
        // data[0] is f1, the older row, so this page does not list newest first; isVisual was set
        // to 0 on both devices.
        mvc.perform(getAs("/manager/firefighting/page"))
                .andExpect(jsonPath("$.data[0].lnglat", is("1,2")))
                .andExpect(jsonPath("$.data[*].isVisual", contains(0, 0)));
    }

    @Test
    void fireAlertsArePagedExportedAndRepairedFromTheDevices() throws Exception {
        jdbc.update("INSERT INTO zjsu_firefighting_device (id, name, index_code, device_type, is_deleted) VALUES ('f1', '1号楼3层', 'XF1', '烟感', 0)");
        jdbc.update("INSERT INTO zjsu_hik_event_record (id, src_index, type, event_status, event_type_name, device_name, happen_time, is_deleted) VALUES "
                + "('e1', 'XF1', 'firefighting', 1, '火警', '旧名', '2026-05-01 10:00:00', 0), ('e2', 'XF9', 'firefighting', 1, '故障', '未知', '2026-05-02 10:00:00', 0),"
                + "('e3', 'XF1', 'firefighting', 0, '火警', '事件', '2026-05-03 10:00:00', 0)");

        // e3 has event_status 0 and is left out; e2 is kept even though no device matches XF9.
        // Rows are listed newest first.
        mvc.perform(getAs("/manager/firefighting/alert/xf/page").param("startTime", "2026-05-01 00:00:00").param("endTime", "2026-05-31 00:00:00"))
                .andExpect(jsonPath("$.data[*].id", contains("e2", "e1")));
        // The export keyword matches the stored device_name, which still holds the old value
        // before the repair below.
        assertThat(export("/manager/firefighting/alert/xf/page/export", "keyword", "旧名")).singleElement()
                .satisfies(r -> assertThat(r.values()).contains("火警", "旧名"));

        // The repair matches events to devices by src_index against index_code. It copies the
        // device's type into device_name and the device's name into device_address. e1 becomes 烟感
        // at 1号楼3层, while e2 has no XF9 device and keeps 未知.
        mvc.perform(getAs("/manager/firefighting/alert/tb")).andExpect(jsonPath("$.code", is(200)));
        assertThat(jdbc.queryForMap("SELECT device_name, device_address FROM zjsu_hik_event_record WHERE id = 'e1'"))
                .containsEntry("device_name", "烟感").containsEntry("device_address", "1号楼3层");
        assertThat(jdbc.queryForObject("SELECT device_name FROM zjsu_hik_event_record WHERE id = 'e2'", String.class)).isEqualTo("未知");
    }

    @Test
    void emergencyAlarmsArePagedWithLabelsAndExportedWithTypeNames() throws Exception {
        jdbc.update("INSERT INTO zjsu_hik_event_type (id, name, is_deleted) VALUES ('5001', '紧急求助', 0)");
        jdbc.update("INSERT INTO zjsu_emergency_alarm_record (id, src_name, region_name, src_type, event_type, status, end_time, create_time, is_deleted) VALUES "
                + "('j1', '报警柱1', '东区', 'defence', '5001', '1', '2026-06-01 10:00:00', NOW(), 0), ('j2', '报警柱2', '西区', 'subSys', '5002', '2', '2026-07-01 10:00:00', NOW(), 0)");
        // Only j1 falls inside the window; its src_type 'defence' is returned as the label 防区.
        mvc.perform(getAs("/manager/firefighting/alert/jj/page").param("startTime", "2026-06-01 00:00:00").param("endTime", "2026-06-30 00:00:00"))
                .andExpect(jsonPath("$.data[*].srcType", contains("防区")));
        List<Map<Integer, String>> rows = export("/manager/firefighting/alert/jj/page/export", "keyword", "报警柱1");
        // The export adds the type name from zjsu_hik_event_type for j1's code and shows status
        // '1' as 开始.
        assertThat(rows).singleElement().satisfies(r -> assertThat(r.values()).contains("防区", "紧急求助", "开始"));
    }

    @Test
    void fireEventRecordsAreFilteredByTypeAndTime() throws Exception {
        jdbc.update("INSERT INTO zjsu_firefighting_event_record (id, src_name, src_type, event_type, happen_time, is_deleted) VALUES "
                + "('v1', '主机1', 'fire', '193', '2026-06-01 10:00:00', 0), ('v2', '主机2', 'fire', '194', '2026-06-02 10:00:00', 0), ('v3', '主机3', 'fire', '193', '2026-07-01', 0)");
        // eventType 193 keeps v3 and v1, newest first; v2 has another code.
        mvc.perform(getAs("/manager/firefighting/alert/event/page").param("eventType", "193"))
                .andExpect(jsonPath("$.data[*].id", contains("v3", "v1")));
        // The window holds v1 and v2, newest first; v3 lies after the end time.
        mvc.perform(getAs("/manager/firefighting/alert/event/page").param("startTime", "2026-06-01 00:00:00").param("endTime", "2026-06-30 00:00:00"))
                .andExpect(jsonPath("$.data[*].id", contains("v2", "v1")));
    }

    @Test
    void camerasArePagedWithPreviewExportedAndGetPlaceAndVisibility() throws Exception {
        // Clears the camera table so that the full export below has exactly two rows.
        jdbc.update("DELETE FROM zjsu_mode_camera");
        jdbc.update("INSERT INTO zjsu_mode_camera (id, name, index_code, region_index_code, camera_type, state, create_time, is_deleted) VALUES "
                + "('c1', '东门枪机', 'C1', 'R1', 0, 1, '2026-01-01', 0), ('c2', '西门球机', 'C2', 'R2', 2, 0, '2026-01-02', 0)");
        // previewURL is built from the test host's port and a demo page path, with the camera's
        // index code passed as cameraIndexCode.
        mvc.perform(getAs("/manager/wmonitor/page").param("state", "1"))
                .andExpect(jsonPath("$.data[*].id", contains("c1")))
                .andExpect(jsonPath("$.data[0].previewURL", is("http://127.0.0.1:" + HOST.getPort() + "/visual/demo/demo.html?cameraIndexCode=C1")));
        assertThat(export("/manager/wmonitor/excel")).hasSize(2);
        // With no matching row, the endpoint returns the no-data message instead of a file path.
        mvc.perform(getAs("/manager/wmonitor/excel").param("keyword", "无此设备")).andExpect(jsonPath("$.message", is("暂无数据，无法导出")));
        mvc.perform(postJson("/manager/wmonitor/update/lnglat", json("id", List.of("c2"), "lnglat", "3,4")));
        mvc.perform(postJson("/manager/wmonitor/is/visual", json("id", List.of("c2"), "isVisual", 1)));
        assertThat(jdbc.queryForMap("SELECT lnglat, is_visual FROM zjsu_mode_camera WHERE id = 'c2'"))
                .containsEntry("lnglat", "3,4").containsEntry("is_visual", 1);
    }

    @Test
    void regionTreeAndTheCamerasOfARegion() throws Exception {
        // Clears the regions so that R0 is the only row whose parent is root000000.
        jdbc.update("DELETE FROM zjsu_mode_campus_region");
        jdbc.update("INSERT INTO zjsu_mode_campus_region (id, name, index_code, parent_index_code, level, is_deleted) VALUES "
                + "('g1', '东校区', 'R0', 'root000000', 1, 0), ('g2', '东门', 'R1', 'R0', 2, 0), ('g3', '图书馆', 'R2', 'R0', 2, 0), ('g4', '旧区', 'R3', 'R0', 2, 1)");
        jdbc.update("INSERT INTO zjsu_mode_camera (id, name, index_code, region_index_code, create_time, is_deleted) VALUES ('c1', '东门枪机', 'C1', 'R1', NOW(), 0)");
        mvc.perform(getAs("/manager/wmonitor/region/parent")).andExpect(jsonPath("$.data[*].indexCode", contains("R0")));
        // The children of R0 exclude the soft-deleted R3; their order is not checked.
        mvc.perform(getAs("/manager/wmonitor/region").param("indexCode", "R0")).andExpect(jsonPath("$.data[*].name", containsInAnyOrder("东门", "图书馆")));
        // The region page lists the cameras whose region_index_code is R1, each with a preview
        // link.
        mvc.perform(getAs("/manager/wmonitor/region/page").param("regionIndexCode", "R1"))
                .andExpect(jsonPath("$.data[*].id", contains("c1")))
                .andExpect(jsonPath("$.data[0].previewURL", startsWith("http://127.0.0.1:")));
    }

    @Test
    void checkpointsArePagedAndGetTheirPlace() throws Exception {
        jdbc.update("INSERT INTO zjsu_mode_monitoring (id, name, create_time, is_deleted) VALUES ('m1', '北门卡口', '2026-01-01', 0), ('m2', '南门卡口', '2026-01-02', 0)");
        // Rows come back newest first, m2 before m1, whereas the speed-point page in the door
        // tests reads the same table oldest first.
        mvc.perform(getAs("/manager/wmonitor/monitoring/page").param("keyword", "卡口")).andExpect(jsonPath("$.data[*].id", contains("m2", "m1")));
        mvc.perform(postJson("/manager/wmonitor/monitoring/update/lnglat", json("id", Arrays.asList("m1", "m2"), "lnglat", "5,6")));
        assertThat(jdbc.queryForList("SELECT lnglat FROM zjsu_mode_monitoring WHERE id IN ('m1','m2')", String.class)).containsExactly("5,6", "5,6");
    }

    @Test
    void allPassesShowPlateAndVehicleTypeNames() throws Exception {
        // Each enum row maps a code kept in remark to a display name, looked up by type:
        // plate_type for plates and vehicle_type for vehicles.
        jdbc.update("INSERT INTO core_config_enum (id, type, name, remark, is_deleted) VALUES ('jxs-t1', 'plate_type', '蓝牌', 'jxs-p1', 0), ('jxs-t2', 'vehicle_type', '小型车', 'jxs-v1', 0)");
        jdbc.update("INSERT INTO zjsu_mode_monitoring_all_record (id, plate_no, monitoring_name, plate_type, vehicle_type, cross_time, is_deleted) VALUES "
                + "('p1', '浙A12345', '北门', 'jxs-p1', 'jxs-v1', '2026-01-01 08:00:00', 0), ('p2', '浙B00001', '南门', 'jxs-none', NULL, '2026-01-01 09:00:00', 0)");
        // p2 is newer and comes first. Its plate code has no enum row and its vehicle type is
        // NULL, so plateType comes back as an empty string, while p1 gets both names.
        mvc.perform(getAs("/manager/wmonitor/record/all").param("keyword", "浙"))
                .andExpect(jsonPath("$.data[*].id", contains("p2", "p1")))
                .andExpect(jsonPath("$.data[1].plateType", is("蓝牌")))
                .andExpect(jsonPath("$.data[1].vehicleType", is("小型车")))
                .andExpect(jsonPath("$.data[0].plateType", is("")));
    }

    /**
     * Runs after every test, including tests that never call vehicles(); only ids with the
     * jxs-test- prefix are deleted, so the schema's other rows stay.
     */
    @AfterEach
    void dropVehicles() {
        // the vehicle schema is shared with 008 and outside the test database
        jdbc.update("DELETE FROM velvavia_zaxy_vehicle.vehicle_user WHERE id LIKE 'jxs-test-%'");
        jdbc.update("DELETE FROM velvavia_zaxy_vehicle.vehicle_temporary WHERE id LIKE 'jxs-test-%'");
    }

    /**
     * Seeds an owner for 测JXS001 in department D1 and a temporary vehicle for 测JXS002; 测JXS003 is
     * in neither table.
     */
    private void vehicles() {
        jdbc.update("INSERT INTO velvavia_zaxy_vehicle.vehicle_user (id, car_no, name, phone, no, department_no, department_name, is_deleted) VALUES "
                + "('jxs-test-1', '测JXS001', '车主甲', '13800000001', 'T001', 'D1', '保卫处', 0)");
        jdbc.update("INSERT INTO velvavia_zaxy_vehicle.vehicle_temporary (id, car_no, name, phone, is_deleted) VALUES ('jxs-test-2', '测JXS002', '临时乙', '13800000002', 0)");
        // Seeds violations w1 to w3, one per plate, one hour apart, with speeds 60, 30 and 80.
        jdbc.update("INSERT INTO zjsu_mode_monitoring_record (id, plate_no, illegal_type, speed_type, speed, cross_time, `status`, is_deleted) VALUES "
                + "('w1', '测JXS001', 1, 1, 60, '2026-02-01 08:00:00', 0, 0), ('w2', '测JXS002', 2, 2, 30, '2026-02-01 09:00:00', 0, 0),"
                + "('w3', '测JXS003', 1, 1, 80, '2026-02-01 10:00:00', 0, 0)");
    }

    @Test
    void violationRecordsJoinTheVehicleOwnersAndAreMarkedAndExported() throws Exception {
        vehicles();
        // Owner name and department come from vehicle_user for w1, and the phone comes from
        // vehicle_temporary for w2; records are listed newest first.
        mvc.perform(getAs("/manager/wmonitor/record").param("keyword", "测JXS"))
                .andExpect(jsonPath("$.data[*].id", contains("w3", "w2", "w1")))
                .andExpect(jsonPath("$.data[2].ownerName", is("车主甲")))
                .andExpect(jsonPath("$.data[2].departmentName", is("保卫处")))
                .andExpect(jsonPath("$.data[1].ownerPhone", is("13800000002")));
        // registered: in vehicle_user or vehicle_temporary; outside: in neither
        mvc.perform(getAs("/manager/wmonitor/record").param("keyword", "测JXS").param("isWl", "0")).andExpect(jsonPath("$.data[*].id", contains("w2", "w1")));
        mvc.perform(getAs("/manager/wmonitor/record").param("keyword", "测JXS").param("isWl", "1")).andExpect(jsonPath("$.data[*].id", contains("w3")));
        // Only w1 is in department D1, and its speed of 60 lies within 50 to 70; w3's 80 would
        // fail the range.
        mvc.perform(getAs("/manager/wmonitor/record").param("departmentNo", "D1").param("min", "50").param("max", "70"))
                .andExpect(jsonPath("$.data[*].id", contains("w1")));

        // Marking w1 gives status 1 to that record alone among the seeded violations.
        mvc.perform(postJson("/manager/wmonitor/upStatus", json("id", "w1"))).andExpect(jsonPath("$.code", is(200)));
        mvc.perform(getAs("/manager/wmonitor/record").param("keyword", "测JXS").param("status", "1")).andExpect(jsonPath("$.data", hasSize(1)));

        // The export row carries the cross time text, the owner's name and number T001, and
        // illegal_type 1 and speed_type 1 shown as the labels 超速 and 点位测速.
        List<Map<Integer, String>> rows = export("/manager/wmonitor/monitoring/excel", "keyword", "测JXS001");
        assertThat(rows).singleElement().satisfies(r -> assertThat(r.values())
                .contains("2026-02-01 08:00:00", "车主甲", "T001", "超速", "点位测速"));
    }

    @Test
    void cameraEventsAreTheThreeCameraEventTypes() throws Exception {
        // k3 has type camera but another event code, and k4 has another type.
        jdbc.update("INSERT INTO zjsu_hik_event_record (id, type, event_type, src_name, create_time, is_deleted) VALUES "
                + "('k1', 'camera', '131585', '东门', '2026-01-01', 0), ('k2', 'camera', '131588', '西门', '2026-01-02', 0),"
                + "('k3', 'camera', '199710', '北门', '2026-01-03', 0), ('k4', 'acsDevice', '131586', '南门', '2026-01-04', 0)");
        // Only k1 and k2 match, newest first, so both the type and the event code decide which
        // rows are included.
        mvc.perform(getAs("/manager/wmonitor/event/record").param("keyword", "门")).andExpect(jsonPath("$.data[*].id", contains("k2", "k1")));
    }
}
