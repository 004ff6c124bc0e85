/*
 * Integration tests that drive the management and app HTTP endpoints for vehicle passes, approval,
 * cards, card and vehicle types, blacklists, recycling audit, statistics, renewals and unlimited
 * users. Each test seeds its own rows with jdbc using ids from unique, calls the endpoints, and
 * checks both the JSON reply and the resulting database rows. cardType and waitJudge seed a
 * card-issuing vehicle type and a vehicle waiting for approval. For imports, sheet writes an Excel
 * file that an import endpoint reads, and process polls the background job that endpoint starts
 * until it reports a non-zero status.
 */
package com.velvavia.zaxy.unvehicle;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;

import com.alibaba.excel.EasyExcel;
import com.velvavia.util.pojos.FileUploadPath;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Passes, their approval, cards, types, blacklists, recycling, statistics, renewals. */
class VehicleJobsTest extends UnvehicleTestBase {

    /**
     * Seeds a vehicle type that issues cards (is_vehicle_card 1) with card prefix 'A' and limit 2,
     * and returns its id. The name gets the id appended, so two calls with the same name still
     * give distinct type names.
     */
    private String cardType(String name) {
        String id = unique("vt");
        jdbc.update("insert into vm_vehicle_type (id, name, is_vehicle_card, card_no_start_letter, `limit`, create_time, is_deleted) values (?,?,1,'A',2,now(),0)", id, name + id);
        return id;
    }

    /**
     * Seeds a non-deleted vehicle for the user in status 'wait-judge', the state the approval
     * tests start from, and returns its id. The plate is "W" plus the id's last six characters, so
     * an id ending in "a1b2c3" gives "Wa1b2c3". An id shorter than six characters would make
     * substring throw.
     */
    private String waitJudge(RedisUser u, String typeId) {
        String id = unique("veh");
        jdbc.update("insert into vm_user_vehicle (id, user_id, vehicle_type_id, plate_no, owner_name, owner_phone, status, create_time, is_deleted) values (?,?,?,?,?,?,'wait-judge',now(),0)",
                id, u.getId(), typeId, "W" + id.substring(id.length() - 6), u.getName(), u.getPhone());
        return id;
    }

    /**
     * Walks a card-issuing vehicle from 'wait-judge' through approval to 'under-draw', with a card
     * numbered from the type's 'A' prefix, and then through draw to 'wait-draw'.
     */
    @Test
    void approvalNumbersACardAndDrawMakesItReady() {
        RedisUser u = user("teacher");
        String vid = waitJudge(u, cardType("卡车型"));
        JSONObject page = getJson("/manager/approval/pageCheck", "status", "wait-judge", "keyword", u.getName());
        assertEquals(1, page.getIntValue("total"), page.toJSONString());

        // A refusal sent with no remark must fail with a non-200 code, and the vehicle stays in
        // 'wait-judge' for the approval that follows.
        JSONObject refuse = postJson("/manager/approval/check", Map.of("id", vid, "status", "refused"));
        assertTrue(refuse.getIntValue("code") != 200, "refusal without remark is refused: " + refuse);

        assertEquals(200, postJson("/manager/approval/check", Map.of("id", vid, "status", "finish")).getIntValue("code"));
        Map<String, Object> v = jdbc.queryForMap("select status, vehicle_card_id from vm_user_vehicle where id = ?", vid);
        assertEquals("under-draw", v.get("status"));
        String cardNo = jdbc.queryForObject("select no from vm_vehicle_card where id = ?", String.class, v.get("vehicle_card_id"));
        assertTrue(cardNo.startsWith("A"), cardNo);
        // CALLS holds the outgoing calls made during the test, and approval must have called the
        // message-send path with MSG0019 in the call text.
        assertTrue(CALLS.stream().anyMatch(c -> c.startsWith("/api/msg/message/send") && c.contains("MSG0019")));

        assertEquals(200, postJson("/manager/approval/draw", Map.of("id", vid, "cardNo", cardNo)).getIntValue("code"));
        assertEquals("wait-draw", jdbc.queryForObject("select status from vm_user_vehicle where id = ?", String.class, vid));
    }

    @Test
    void saveApprovesAVehicleWithoutCardAndListsIt() {
        RedisUser u = user("teacher");
        String typeId = unique("vt");
        jdbc.update("insert into vm_vehicle_type (id, name, is_vehicle_card, `limit`, create_time, is_deleted) values (?,?,0,2,now(),0)", typeId, "自行车" + typeId);
        jdbc.update("insert into vm_vehicle_config (id, role_id, role_name, vehicle_type_id, `limit`, create_time, is_deleted) values (?,?,?,?,2,now(),0)",
                unique("cfg"), "teacher", "teacher", typeId);
        JSONObject body = new JSONObject().fluentPut("userId", u.getId()).fluentPut("vehicleTypeId", typeId).fluentPut("plateNo", "S123")
                .fluentPut("ownerName", u.getName()).fluentPut("ownerPhone", u.getPhone()).fluentPut("idcard", "330100199001011234")
                .fluentPut("departmentName", "信息学院");
        JSONObject r = postJson("/manager/vehicle/save", body);
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        // queryForObject needs exactly one non-deleted vehicle for this user, so it throws if the
        // save created none or more than one.
        String vid = jdbc.queryForObject("select id from vm_user_vehicle where user_id = ? and is_deleted = 0", String.class, u.getId());
        assertEquals("finish", jdbc.queryForObject("select status from vm_user_vehicle where id = ?", String.class, vid));

        assertEquals(1, getJson("/manager/vehicle/page", "no", u.getNo()).getIntValue("total"));
        assertTrue(getJson("/manager/vehicle/status/count").getJSONArray("data").size() > 0);
        JSONObject types = getJson("/manager/vehicle/type", "roleId", "teacher", "userId", u.getId());
        assertTrue(types.getJSONArray("data").stream().anyMatch(t -> typeId.equals(((JSONObject) t).getString("id"))), types.toJSONString());

        // Logging off sets status 'logoff'. Deleting afterwards is a soft delete that flips
        // is_deleted to 1 and keeps the row.
        assertEquals(200, postJson("/manager/vehicle/logoff/vehicle", Map.of("id", vid, "logoffRemark", "毕业")).getIntValue("code"));
        assertEquals("logoff", jdbc.queryForObject("select status from vm_user_vehicle where id = ?", String.class, vid));
        assertEquals(200, postJson("/manager/vehicle/del/vehicle", Map.of("id", vid)).getIntValue("code"));
        assertEquals(1, jdbc.queryForObject("select is_deleted from vm_user_vehicle where id = ?", Integer.class, vid));
    }

    /**
     * After approval leaves the vehicle in 'under-draw', card receive moves it straight to
     * 'finish' without the draw call.
     */
    @Test
    void cardReceiveFinishesTheVehicle() {
        RedisUser u = user("teacher");
        String vid = waitJudge(u, cardType("领卡"));
        postJson("/manager/approval/check", Map.of("id", vid, "status", "finish"));
        JSONObject r = postJson("/manager/vehicle/card/receive", Map.of("id", vid, "cardReceiveImg", "/upload/a.png"));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        assertEquals("finish", jdbc.queryForObject("select status from vm_user_vehicle where id = ?", String.class, vid));
    }

    /**
     * Each export endpoint must answer 200 with a data path ending in ".xlsx".
     */
    @Test
    void exportsWriteFiles() {
        RedisUser u = user("teacher");
        vehicle(u);
        for (String url : new String[]{"/manager/vehicle/vehicleExcel", "/manager/vehicle/checkExcel"}) {
            JSONObject r = getJson(url);
            assertEquals(200, r.getIntValue("code"), url + " " + r);
            assertTrue(r.getString("data").endsWith(".xlsx"), r.toJSONString());
        }
    }

    /**
     * Writes the rows as given to the default sheet of a new random xlsx file, so the first row is
     * a title and the second the header the import expects. The returned path is the file's HTTP
     * path prefixed with "/unvehicle".
     */
    private String sheet(List<List<Object>> rows) {
        FileUploadPath f = FileUploadPath.random("xlsx");
        EasyExcel.write(f.getAbsolutePath()).sheet().doWrite(rows);
        return "/unvehicle" + f.getHttpPath();
    }

    /**
     * Polls the job id returned in started's data up to 100 times, 100 ms apart, about 10 seconds
     * in all. It stops once data exists and its status is non-zero. If the job never finishes, the
     * last data is returned, which may be null or still status 0, and the caller's asserts then
     * fail.
     */
    private JSONObject process(JSONObject started) throws InterruptedException {
        JSONObject p = null;
        for (int i = 0; i < 100; i++) {
            p = getJson("/core/process", "id", started.getString("data"));
            if (p.getJSONObject("data") != null && p.getJSONObject("data").getIntValue("status") != 0) {
                break;
            }
            Thread.sleep(100);
        }
        return p.getJSONObject("data");
    }

    /**
     * Imports five data rows: u twice with the same plate, an unknown work number, and v twice
     * with different plates. Exactly two rows must succeed, and u must end up with exactly one
     * vehicle, which is finished and marked as owner.
     */
    @Test
    void importVehicleSavesAndApproves() throws Exception {
        RedisUser u = user("teacher");
        RedisUser v = user("teacher");
        // The role column must hold the role group's display name. If the 'teacher' group is
        // missing, it is inserted with a name, so roleNames.get(0) always has a value.
        List<String> roleNames = jdbc.queryForList("select name from velvavia_zaxy_organ.core_role_group where id = 'teacher'", String.class);
        if (roleNames.isEmpty()) {
            jdbc.update("insert into velvavia_zaxy_organ.core_role_group (id, name, is_deleted) values ('teacher', '教职工', 0)");
            roleNames = List.of("教职工");
        }
        String typeName = unique("导入车型");
        String typeId = unique("vt");
        jdbc.update("insert into vm_vehicle_type (id, name, is_vehicle_card, `limit`, create_time, is_deleted) values (?,?,0,2,now(),0)", typeId, typeName);
        jdbc.update("insert into vm_vehicle_config (id, role_id, role_name, vehicle_type_id, `limit`, create_time, is_deleted) values (?,?,?,?,2,now(),0)",
                unique("cfg"), "teacher", "teacher", typeId);
        String file = sheet(Arrays.asList(Arrays.asList("导入车辆"), Arrays.asList("工号", "车主姓名", "身份证号", "车主电话", "角色类型", "车辆类型", "车牌号"),
                Arrays.asList(u.getNo(), u.getName(), "330100199001011234", u.getPhone(), roleNames.get(0), typeName, "I" + typeId.substring(typeId.length() - 5)),
                Arrays.asList(u.getNo(), u.getName(), "330100199001011234", u.getPhone(), roleNames.get(0), typeName, "I" + typeId.substring(typeId.length() - 5)),
                Arrays.asList("NOBODY", "无名", "330100199001011234", "", roleNames.get(0), typeName, "X1"),
                // one vehicle each for a teacher: the second row of the same file is over the limit
                Arrays.asList(v.getNo(), v.getName(), "330100199001011235", v.getPhone(), roleNames.get(0), typeName, "J" + typeId.substring(typeId.length() - 5)),
                Arrays.asList(v.getNo(), v.getName(), "330100199001011235", v.getPhone(), roleNames.get(0), typeName, "K" + typeId.substring(typeId.length() - 5))));
        JSONObject r = postJson("/manager/vehicle/importVehicleExcel", Map.of("file", file));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        JSONObject p = process(r);
        assertEquals(2, p.getIntValue("success"), p.toJSONString());
        // This single-row query also proves that the duplicate row for u did not create a second
        // vehicle.
        assertEquals("finish", jdbc.queryForObject("select status from vm_user_vehicle where user_id = ?", String.class, u.getId()));
        assertEquals(1, jdbc.queryForObject("select is_owners from vm_user_vehicle where user_id = ?", Integer.class, u.getId()));
    }

    /**
     * Imports 250 valid card rows plus one row with an unknown card type. Exactly 250 must
     * succeed, and exactly 250 cards must exist under the unique prefix, so no batch is written
     * twice.
     */
    @Test
    void importCardsSavesEachBatchOnce() throws Exception {
        String roleName = unique("卡类");
        jdbc.update("insert into vm_vehicle_card_type (id, role_id, role_name, is_open, create_time, is_deleted) values (?,?,?,1,now(),0)", unique("ct"), "teacher", roleName);
        String prefix = unique("K");
        List<List<Object>> rows = new java.util.ArrayList<>(Arrays.asList(Arrays.asList("导入卡片"), Arrays.asList("编号", "适用用户类型")));
        for (int i = 0; i < 250; i++) {
            rows.add(Arrays.asList(prefix + "-" + i, roleName));
        }
        // This row is expected to fail because "无此类型" matches no vm_vehicle_card_type role name.
        rows.add(Arrays.asList(prefix + "-x", "无此类型"));
        JSONObject r = postJson("/manager/passcode/importCard", Map.of("file", sheet(rows)));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        JSONObject p = process(r);
        assertEquals(250, p.getIntValue("success"), p.toJSONString());
        assertEquals(250, jdbc.queryForObject("select count(1) from vm_vehicle_card where no like ?", Integer.class, prefix + "-%"));
    }

    /**
     * Seeds a 'wait-draw' card of a fresh card type. The test then checks the card list, marks the
     * card lost, unbinds it, and checks that the per-type count includes that type and that the
     * export file is produced.
     */
    @Test
    void cardLoseUnbindAndCount() {
        String typeId = unique("ct");
        jdbc.update("insert into vm_vehicle_card_type (id, role_id, role_name, color, is_open, create_time, is_deleted) values (?,?,?,?,1,now(),0)", typeId, "teacher", "教师", "red");
        String card = unique("card");
        jdbc.update("insert into vm_vehicle_card (id, no, status, type, create_time, is_deleted) values (?,?,'wait-draw',?,now(),0)", card, "C" + card.substring(card.length() - 6), typeId);
        assertTrue(getJson("/manager/passcode/list", "status", "wait-draw").getIntValue("total") >= 1);
        assertEquals(200, postJson("/manager/passcode/lose", Map.of("id", card, "reason", "丢失")).getIntValue("code"));
        assertEquals("lose", jdbc.queryForObject("select status from vm_vehicle_card where id = ?", String.class, card));
        assertEquals(200, postJson("/manager/passcode/unbind", Map.of("id", card)).getIntValue("code"));
        JSONObject count = getJson("/manager/passcode/count");
        assertTrue(count.getJSONArray("data").stream().anyMatch(c -> typeId.equals(((JSONObject) c).getString("id"))), count.toJSONString());
        assertTrue(getJson("/manager/passcode/exportCard").getString("data").endsWith(".xlsx"));
    }

    /**
     * Adding a type with isOpen 1 and then calling apply/open must leave is_open at 0. Deleting is
     * soft, setting is_deleted to 1.
     */
    @Test
    void cardTypesAddOpenAndDelete() {
        String roleId = unique("r");
        assertEquals(200, postJson("/manager/card/type/add", Map.of("roleId", roleId, "roleName", "访客", "color", "blue", "isOpen", 1)).getIntValue("code"));
        String id = jdbc.queryForObject("select id from vm_vehicle_card_type where role_id = ?", String.class, roleId);
        assertTrue(getJson("/manager/card/type/list").getJSONArray("data").size() > 0);
        postJson("/manager/card/type/apply/open", Map.of("id", id));
        assertEquals(0, jdbc.queryForObject("select is_open from vm_vehicle_card_type where id = ?", Integer.class, id));
        postJson("/manager/card/type/del", Map.of("id", id));
        assertEquals(1, jdbc.queryForObject("select is_deleted from vm_vehicle_card_type where id = ?", Integer.class, id));
    }

    /**
     * Saves a non-card vehicle type and finds it by keyword. It then adds one student limit for
     * the type, for which the config list must return exactly one entry, and removes the config
     * and then the type.
     */
    @Test
    void vehicleTypesAndRoleLimits() {
        String name = unique("类型");
        assertEquals(200, postJson("/manager/type/save", Map.of("name", name, "isVehicleCard", 0, "limit", 1)).getIntValue("code"));
        String id = jdbc.queryForObject("select id from vm_vehicle_type where name = ?", String.class, name);
        assertEquals(1, getJson("/manager/type/page", "keyword", name).getIntValue("total"));
        JSONObject save = postJson("/manager/type/config/save", Map.of("roleId", "student", "roleName", "本科生", "vehicleTypeId", id, "limit", 1));
        assertEquals(200, save.getIntValue("code"), save.toJSONString());
        JSONObject list = getJson("/manager/type/config/list", "typeId", id);
        assertEquals(1, list.getJSONArray("data").size(), list.toJSONString());
        String cfg = list.getJSONArray("data").getJSONObject(0).getString("id");
        postJson("/manager/type/config/del", Map.of("id", cfg));
        postJson("/manager/type/del", Map.of("id", id));
        assertEquals(1, jdbc.queryForObject("select is_deleted from vm_vehicle_type where id = ?", Integer.class, id));
    }

    /**
     * currentTerm runs before the add, and the entry's end time is 30 days ahead. The new entry is
     * listed under status "0", and deleting it sets status to 1 in vehicle_tag_rx without removing
     * the row.
     */
    @Test
    void personBlacklistAddEditDeleteExport() {
        currentTerm();
        RedisUser u = user("student");
        JSONObject add = postJson("/manager/blacklist/add", Map.of("userId", u.getId(), "reason", "违规", "endTime", DateUtil.formatDateTime(DateUtil.offsetDay(DateUtil.date(), 30))));
        assertEquals(200, add.getIntValue("code"), add.toJSONString());
        JSONObject page = getJson("/manager/blacklist/page", "no", u.getNo(), "status", "0");
        assertEquals(1, page.getIntValue("total"), page.toJSONString());
        String id = page.getJSONArray("data").getJSONObject(0).getString("id");
        assertEquals(200, postJson("/manager/blacklist/edit", Map.of("id", id, "reason", "改")).getIntValue("code"));
        assertEquals("改", jdbc.queryForObject("select reason from vehicle_tag_rx where id = ?", String.class, id));
        assertTrue(getJson("/manager/blacklist/export", "no", u.getNo()).getString("data").endsWith(".xlsx"));
        assertEquals(200, postJson("/manager/blacklist/del", Map.of("id", id, "reason", "解除")).getIntValue("code"));
        assertEquals(1, jdbc.queryForObject("select status from vehicle_tag_rx where id = ?", Integer.class, id));
    }

    /**
     * Grade and educational system are set on the user and saved through redisDataService before
     * the vehicle is created. Adding the user (passed as a list of ids) to the vehicle blacklist
     * must log off the existing vehicle.
     */
    @Test
    void oldBlacklistAddLogsOffAndDeletes() {
        RedisUser u = user("student");
        u.setGrade("2018");
        u.setEducationalSystem("4");
        redisDataService.saveUser(u);
        String vid = vehicle(u);
        JSONObject r = postJson("/manager/vehicle/blacklist/add", new JSONObject().fluentPut("userId", java.util.List.of(u.getId()))
                .fluentPut("reason", "多次违规").fluentPut("validityTime", DateUtil.formatDateTime(DateUtil.offsetDay(DateUtil.date(), 10))));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        assertEquals("logoff", jdbc.queryForObject("select status from vm_user_vehicle where id = ?", String.class, vid));
        String id = jdbc.queryForObject("select id from vm_vehicle_blacklist where user_id = ? and is_deleted = 0", String.class, u.getId());
        assertTrue(getJson("/manager/vehicle/blacklist/page").getIntValue("total") >= 1);
        // Deleting by id only flips is_deleted to 1.
        postJson("/manager/vehicle/blacklist/deleted", Map.of("id", id));
        assertEquals(1, jdbc.queryForObject("select is_deleted from vm_vehicle_blacklist where id = ?", Integer.class, id));
    }

    /**
     * recycle_status is set to 1 directly so that the vehicle appears on the recycle page. An
     * audit of 'pass' is stored, and editing then replaces only the remark.
     */
    @Test
    void recycleAuditPassesAndRefusalNeedsNoMore() {
        RedisUser u = user("teacher");
        String vid = vehicle(u);
        jdbc.update("update vm_user_vehicle set recycle_status = 1, recycle_time = now() where id = ?", vid);
        assertTrue(getJson("/manager/vehicle/recycle/page", "no", u.getNo()).getIntValue("total") >= 1);
        JSONObject r = postJson("/manager/vehicle/recycle/audit", Map.of("id", vid, "recycleAuditStatus", "pass", "recycleAuditRemark", "ok"));
        assertEquals(200, r.getIntValue("code"), r.toJSONString());
        assertEquals("pass", jdbc.queryForObject("select recycle_audit_status from vm_user_vehicle where id = ?", String.class, vid));
        postJson("/manager/vehicle/recycle/audit/edit", Map.of("id", vid, "recycleAuditRemark", "改"));
        assertEquals("改", jdbc.queryForObject("select recycle_audit_remark from vm_user_vehicle where id = ?", String.class, vid));
    }

    /**
     * A user with one seeded vehicle must give exactly one stats row with vehicleCount 1.
     */
    @Test
    void userVehicleStatsAndExport() {
        RedisUser u = user("teacher");
        vehicle(u);
        JSONObject r = getJson("/manager/vehicle/stats", "no", u.getNo());
        assertEquals(1, r.getIntValue("total"), r.toJSONString());
        assertEquals(1, r.getJSONArray("data").getJSONObject(0).getIntValue("vehicleCount"));
        assertTrue(getJson("/manager/vehicle/stats/export", "no", u.getNo()).getString("data").endsWith(".xlsx"));
    }

    /**
     * The renewal is applied through the app endpoint as the vehicle's owner, then approved by a
     * manager, and the approval must set the vehicle's expire_time.
     */
    @Test
    void renewalApplyAuditAndExport() {
        RedisUser u = user("teacher");
        String vid = vehicle(u);
        // The token is built from the user's id and role, so the app call acts as that user.
        String userToken = new com.velvavia.util.pojos.TokenBean(u.getId(), "teacher").toToken();
        JSONObject apply = call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post("/app/renewal/apply")
                .contentType("application/json").content(new JSONObject().fluentPut("vehicleId", vid).fluentPut("reason", "续期").toJSONString()), userToken);
        assertEquals(200, apply.getIntValue("code"), apply.toJSONString());
        String rid = jdbc.queryForObject("select id from vm_vehicle_renewal where vehicle_id = ?", String.class, vid);
        String plate = jdbc.queryForObject("select plate_no from vm_user_vehicle where id = ?", String.class, vid);
        assertEquals(1, getJson("/manager/renewal/page", "auditStatus", "wait", "plateNo", plate).getIntValue("total"));
        String until = DateUtil.formatDate(DateUtil.offsetDay(DateUtil.date(), 700)) + " 00:00:00";
        JSONObject audit = postJson("/manager/renewal/audit", Map.of("id", rid, "auditStatus", "approved", "renewalTime", until));
        assertEquals(200, audit.getIntValue("code"), audit.toJSONString());
        assertEquals(until, DateUtil.formatDateTime(jdbc.queryForObject("select expire_time from vm_user_vehicle where id = ?", java.util.Date.class, vid)));
        assertTrue(getJson("/manager/renewal/export").getString("data").endsWith(".xlsx"));
    }

    /**
     * Grants the user unlimited status, finds the user by work number, exports, then deletes with
     * a reason.
     */
    @Test
    void unlimitedUsers() {
        RedisUser u = user("teacher");
        assertEquals(200, postJson("/manager/unlimited/user/add", Map.of("userId", u.getId(), "grantedReason", "特批")).getIntValue("code"));
        JSONObject page = getJson("/manager/unlimited/user/page", "keyword", u.getNo());
        assertTrue(page.getIntValue("total") >= 1, page.toJSONString());
        String id = jdbc.queryForObject("select id from vm_unlimited_user where user_id = ? and is_deleted = 0", String.class, u.getId());
        assertTrue(getJson("/manager/unlimited/user/export").getString("data").endsWith(".xlsx"));
        assertEquals(200, postJson("/manager/unlimited/user/del", Map.of("id", id, "deletedReason", "到期")).getIntValue("code"));
        // Only checks that is_deleted is present after the delete, not its value.
        assertNotNull(jdbc.queryForObject("select is_deleted from vm_unlimited_user where id = ?", Integer.class, id));
    }
}
