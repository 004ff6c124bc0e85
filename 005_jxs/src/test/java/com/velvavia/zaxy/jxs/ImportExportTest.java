/*
 * Drives the background import and export jobs end to end. upload writes rows of an Excel head
 * class into an in-memory workbook and posts it to get a stored file path. run starts a job by
 * action name and polls the process endpoint until its status leaves 0, and read opens the result
 * workbook that the finished process names. Every row a test seeds or uploads has a key starting
 * with IMP or imp-, so cleanUp can delete them before and after each test. Tests then check stored
 * rows, success counts and the per-row reasons written to failure files.
 */
package com.velvavia.zaxy.jxs;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.jxs.pojos.excel.CameraImportVo;
import com.velvavia.zaxy.jxs.pojos.excel.ImportFirefightingDeviceVo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Imports and exports run in the background, outside any test transaction: rows are removed afterwards. */
class ImportExportTest extends JxsTestBase {

    // before as well: a run stopped halfway leaves its rows
    @BeforeEach
    @AfterEach
    void cleanUp() {
        // Device rows are matched by the IMP prefix of index_code, which both uploaded fire rows
        // carry; camera and record rows are matched by the imp- prefix of the ids seeded directly.
        jdbc.update("DELETE FROM zjsu_firefighting_device WHERE index_code LIKE 'IMP%'");
        jdbc.update("DELETE FROM zjsu_mode_camera WHERE id LIKE 'imp-%'");
        jdbc.update("DELETE FROM zjsu_mode_monitoring_record WHERE id LIKE 'imp-%'");
    }

    /**
     * Writes rows with the given head class through EasyExcel into memory, uploads the bytes as
     * rows.xlsx with an admin token, and returns the response's data field; that stored path is
     * what import actions take as their file parameter.
     */
    private <T> String upload(Class<T> head, List<T> rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcelFactory.write(out, head).excludeColumnFieldNames(Collections.singleton("file")).sheet("s").doWrite(rows);
        String body = mvc.perform(multipart("/core/upload").file(new MockMultipartFile("file", "rows.xlsx", null, out.toByteArray()))
                .header("token", token("admin"))).andReturn().getResponse().getContentAsString();
        return JSON.parseObject(body).getString("data");
    }

    /**
     * Posts dto to /core/import or /core/export (chosen by kind) and reads the process id from
     * data. It then polls /core/process up to 100 times, 100 ms apart (about ten seconds), and
     * returns the process JSON once status is anything but 0, the running value. If status never
     * changes it throws an AssertionError naming the id.
     */
    private JSONObject run(String kind, JSONObject dto) throws Exception {
        String id = JSON.parseObject(mvc.perform(postJson("/core/" + kind, dto)).andReturn().getResponse().getContentAsString()).getString("data");
        for (int i = 0; i < 100; i++) {
            JSONObject process = JSON.parseObject(mvc.perform(getAs("/core/process").param("id", id)).andReturn().getResponse().getContentAsString())
                    .getJSONObject("data");
            if (process.getIntValue("status") != 0) {
                return process;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("process " + id + " did not end");
    }

    /**
     * Resolves a result url to a local file through FileUploadPath and reads the first sheet
     * synchronously into maps keyed by column index. headRows is the number of header rows to
     * skip: 2 for the fire failure file, 1 for camera and export files.
     */
    private static List<Map<Integer, String>> read(String url, int headRows) {
        return EasyExcelFactory.read(FileUploadPath.file(url).getAbsolutePath()).headRowNumber(headRows).sheet().doReadSync();
    }

    @Test
    void importsAreListedWithTheFireTemplateServed() throws Exception {
        // The template url carries the /jxs prefix, which MockMvc paths leave out, so the template
        // is fetched at /excel/record.xlsx, with no token.
        mvc.perform(getAs("/core/import/list"))
                .andExpect(jsonPath("$.data[*].action", hasItem("ImportFirefighting")))
                .andExpect(jsonPath("$.data[*].templateUrl", hasItem("/jxs/excel/record.xlsx")));
        mvc.perform(get("/excel/record.xlsx")).andExpect(status().isOk());
    }

    @Test
    void fireImportInsertsDevicesAndReturnsTheRowsMissingAField() throws Exception {
        // One complete row and one with no device type. The expected result is one success, with
        // the complete row stored as a device whose is_deleted is 0, and the other row returned in
        // the failure file with the empty-type message beside its index code.
        ImportFirefightingDeviceVo ok = new ImportFirefightingDeviceVo();
        ok.setIndexCode("IMP-XF1");
        ok.setName("导入烟感");
        ok.setDeviceType("烟感");
        ImportFirefightingDeviceVo bad = new ImportFirefightingDeviceVo();
        bad.setIndexCode("IMP-XF2");
        bad.setName("缺类型");
        String file = upload(ImportFirefightingDeviceVo.class, List.of(ok, bad));

        JSONObject process = run("import", json("action", "ImportFirefighting", "file", file));
        assertThat(process.getIntValue("success")).isEqualTo(1);
        assertThat(jdbc.queryForMap("SELECT name, device_type, is_deleted FROM zjsu_firefighting_device WHERE index_code = 'IMP-XF1'"))
                .containsEntry("name", "导入烟感").containsEntry("device_type", "烟感").containsEntry("is_deleted", 0);
        // With two header rows skipped, the only map left is the failed data row.
        List<Map<Integer, String>> failed = read(process.getString("resultFile"), 2);
        assertThat(failed).singleElement().satisfies(r -> assertThat(r.values()).contains("IMP-XF2", "设备类型不能为空"));

        // A path that climbs out of the upload area with .. is answered with the illegal-path
        // message.
        mvc.perform(postJson("/core/import", json("action", "ImportFirefighting", "file", "/jxs/../x.xlsx")))
                .andExpect(jsonPath("$.message").value("文件路径不合法"));
    }

    @Test
    void cameraImportOnlyMovesExistingCamerasOfTheSameName() throws Exception {
        // Two existing cameras at 0,0. The upload moves the first under its own name, renames the
        // second, and names an index code that is not in the table.
        jdbc.update("INSERT INTO zjsu_mode_camera (id, name, index_code, lnglat, is_deleted) VALUES ('imp-1', '东门枪机', 'IMP-C1', '0,0', 0), ('imp-2', '西门球机', 'IMP-C2', '0,0', 0)");
        CameraImportVo move = new CameraImportVo();
        move.setIndexCode("IMP-C1");
        move.setName("东门枪机");
        move.setLnglat("120.1,30.2");
        CameraImportVo rename = new CameraImportVo();
        rename.setIndexCode("IMP-C2");
        rename.setName("改名");
        rename.setLnglat("1,1");
        CameraImportVo unknown = new CameraImportVo();
        unknown.setIndexCode("IMP-C9");
        unknown.setName("新设备");

        JSONObject process = run("import", json("action", "ImportCamera", "file", upload(CameraImportVo.class, List.of(move, rename, unknown))));
        // Only the move counts as a success: imp-1 takes the new lnglat, and imp-2 keeps 0,0
        // because its row changed the name.
        assertThat(process.getIntValue("success")).isEqualTo(1);
        assertThat(jdbc.queryForList("SELECT lnglat FROM zjsu_mode_camera WHERE id IN ('imp-1','imp-2') ORDER BY id", String.class))
                .containsExactly("120.1,30.2", "0,0");
        // The camera failure file has one header row, and column 3 holds the reason. Rows appear
        // in upload order: the renamed camera first, then the unknown code.
        assertThat(read(process.getString("resultFile"), 1)).extracting(r -> r.get(3))
                .containsExactly("不能修改设备名称", "不能添加设备,不能修改设备编码,只能修改经纬度");
    }

    @Test
    void violationExportRunsAsActionWmonitorRecord() throws Exception {
        // Only imp-w1 has illegalType 5, so keyword plus type keeps one row. The export writes
        // that row with its illegal type and speed type as the text labels the assertion names,
        // not as the numbers 5 and 2.
        jdbc.update("INSERT INTO zjsu_mode_monitoring_record (id, plate_no, illegal_type, speed_type, speed, cross_time, is_deleted) VALUES "
                + "('imp-w1', '测IMP001', 5, 2, 20, '2026-02-01 08:00:00', 0), ('imp-w2', '测IMP002', 3, 1, 40, '2026-02-02 08:00:00', 0)");
        JSONObject process = run("export", json("action", "wmonitor_record", "params", json("keyword", "测IMP", "illegalType", 5)));
        assertThat(read(process.getString("resultFile"), 1)).singleElement()
                .satisfies(r -> assertThat(r.values()).contains("测IMP001", "违停", "区间测速"));
        // nothing to export: no file
        assertThat(run("export", json("action", "wmonitor_record", "params", json("keyword", "无此车"))).getString("resultFile")).isEmpty();
    }
}
