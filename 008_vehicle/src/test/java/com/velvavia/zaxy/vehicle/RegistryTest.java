/*
 * Drives the manager-side vehicle endpoints end to end through MockMvc, against the shared test
 * database and the mock platform host. Each test inserts its own vehicle_user rows through the
 * base class's vehicle helper. It then checks three things: the JSON reply, the rows the endpoint
 * changed, and the latest body posted to the host. Sheet imports and batch cancels run as
 * background processes, so their results are read by polling process() with the id the endpoint
 * returns. The database is seeded only once per run and never reset between tests, so every test
 * uses its own plate numbers to keep searches and counts from picking up another test's rows.
 */
package com.velvavia.zaxy.vehicle;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The registry, registration audit, edits, forms, cancelling, vehicle import, tags,
 * renewal and plate-change audits, a staff member's own vehicles.
 */
class RegistryTest extends VehicleTestBase {

    @Test
    void registryListsSearchesDetailsAndExports() throws Exception {
        // The helper always inserts vehicle type type-car, which the base seeds as 小型汽车, so the
        // page row should carry that type name.
        String id = vehicle(TEACHER, "浙A10001", "succeed");
        JSONObject page = call(getAs("/manager/vehicle/page").param("keyword", "浙A10001"));
        assertThat(page.getIntValue("code")).isEqualTo(200);
        JSONObject row = page.getJSONArray("data").getJSONObject(0);
        assertThat(row.getString("id")).isEqualTo(id);
        assertThat(row.getString("vehicleTypeName")).isEqualTo("小型汽车");
        assertThat(row.getIntValue("carCount")).isPositive();

        // With no score row for the owner, the detail is expected to report a current score of 0
        // rather than fail.
        jdbc.update("DELETE FROM vehicle_user_score WHERE user_id = ?", TEACHER);
        JSONObject detail = call(getAs("/manager/vehicle/detail").param("vehicleId", id)).getJSONObject("data");
        assertThat(detail.getString("carNo")).isEqualTo("浙A10001");
        assertThat(detail.getIntValue("currentScore")).isEqualTo(0);

        // A waiting renewal for this vehicle, which the change list is expected to put under
        // renewalList.
        jdbc.update("INSERT INTO vehicle_change (id, vehicle_id, car_no, type, status, create_time, is_deleted) VALUES ('ch-r1', ?, '浙A10001', 'renewal', 'wait', NOW(), 0)", id);
        JSONObject changes = call(getAs("/manager/vehicle/change/list").param("vehicleId", id)).getJSONObject("data");
        assertThat(changes.getJSONArray("renewalList")).hasSize(1);

        // 无需 token 的按车牌查询；导出需要 token
        assertThat(call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/manager/vehicle/info").param("carNo", "浙A10001"))
                .getJSONObject("data").getString("name")).isEqualTo("张老师");
        // The export answers a URL under the upload path ending in .xlsx. The same request without
        // a token is expected to get a non-200 code.
        String url = call(getAs("/manager/vehicle/excel").param("keyword", "浙A10001")).getString("data");
        assertThat(url).startsWith("/vehicle/upload/").endsWith(".xlsx");
        assertThat(call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/manager/vehicle/excel")).getInteger("code")).isNotEqualTo(200);
    }

    @Test
    void exportShowsWaitingVehiclesAsPending() throws Exception {
        // A vehicle still in wait status, so the export should spell that status out as 待审核.
        vehicle(STUDENT, "浙A10009", "wait");
        String url = call(getAs("/manager/vehicle/excel").param("keyword", "浙A10009")).getString("data");
        // The URL from the export is turned back into a file on the temporary static root before
        // the sheet is read.
        java.io.File file = new java.io.File(com.velvavia.util.pojos.FileUploadPath.file(url).getAbsolutePath());
        // With EasyExcel's default single head row, rows.get(0) is the first data row, mapped from
        // column index to cell text.
        java.util.List<java.util.Map<Integer, String>> rows = com.alibaba.excel.EasyExcel.read(file).sheet().doReadSync();
        assertThat(rows.get(0)).containsValue("待审核");
    }

    @Test
    void auditPassSendsMessageAndMonthlyRecord() throws Exception {
        String id = vehicle(TEACHER, "浙A10002", "wait");
        // The monthlyapply item's value is itself a JSON string, and the monthly record below is
        // expected to carry its id m1 as monthlyMenuId.
        String form = "[{\"type\":\"monthlyapply\",\"name\":\"月租\",\"value\":\"{\\\"id\\\":\\\"m1\\\",\\\"name\\\":\\\"包月\\\"}\"}]";
        // Type waitPay is expected to show up as 待支付 in the monthly record posted to the fee
        // service.
        JSONObject resp = call(postJson("/manager/vehicle/reconsideration/examine", json("id", id, "status", "succeed", "type", "waitPay",
                "expireTime", DateUtil.formatDateTime(DateUtil.offsetMonth(DateUtil.date(), 6)), "area", "park-east", "areaName", "东门停车场",
                "formBody", form, "phone", "13800000001", "plateNo", "浙A10002", "userName", "张老师")));
        assertThat(resp.getIntValue("code")).isEqualTo(200);
        assertThat(jdbc.queryForObject("SELECT status FROM vehicle_user WHERE id = ?", String.class, id)).isEqualTo("succeed");
        // Exactly one message row, keyed by the vehicle id as source_id.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_user_message WHERE source_id = ?", Integer.class, id)).isEqualTo(1);
        // The sent message should use code MSG0001 and link to the mobile page with the owner's
        // number T8001.
        assertThat(posted("/api/msg/message/send")).contains("MSG0001").contains("/vehicle/index/redirect?to=mobile&no=T8001");
        String monthly = posted("/vfee/manager/monthly/record/add_monthly_record");
        assertThat(monthly).contains("\"plateNo\":\"浙A10002\"").contains("\"monthlyMenuId\":\"m1\"").contains("待支付");
    }

    @Test
    void auditChecksAreaNameAndRefusalReason() throws Exception {
        String id = vehicle(TEACHER, "浙A10003", "wait");
        // The area is given but its name is left out, so the pass is rejected before anything
        // changes. That leaves the vehicle in wait for the refusals below.
        JSONObject noName = call(postJson("/manager/vehicle/reconsideration/examine", json("id", id, "status", "succeed",
                "expireTime", DateUtil.formatDateTime(DateUtil.offsetMonth(DateUtil.date(), 6)), "area", "park-east")));
        assertThat(noName.getString("message")).isEqualTo("请输入场地名称");
        JSONObject noReason = call(postJson("/manager/vehicle/reconsideration/examine", json("id", id, "status", "refuse")));
        assertThat(noReason.getString("message")).isEqualTo("请输入拒绝原因");
        // A refusal goes through once a reason is given: the status becomes refuse and message
        // MSG0002 is sent.
        call(postJson("/manager/vehicle/reconsideration/examine", json("id", id, "status", "refuse", "examineRemark", "材料不全")));
        assertThat(jdbc.queryForObject("SELECT status FROM vehicle_user WHERE id = ?", String.class, id)).isEqualTo("refuse");
        assertThat(posted("/api/msg/message/send")).contains("MSG0002");
    }

    @Test
    void editInfoAttachmentsNumberTypeAndVehicleType() throws Exception {
        String id = vehicle(TEACHER, "浙A10004", "expired");
        // The vehicle starts expired and carries the expired tag link. Extending its expiry should
        // soft-delete that link (is_deleted 1) and post the change to the fee service.
        jdbc.update("INSERT INTO vehicle_tag_rx (id, vehicle_id, tag_id, status, create_time, is_deleted) VALUES ('rx-exp', ?, 'vehicle_tag_expired', 0, NOW(), 0)", id);
        String future = DateUtil.formatDateTime(DateUtil.offsetMonth(DateUtil.date(), 12));
        assertThat(call(postJson("/manager/vehicle/change/info", json("id", id, "expireTime", future))).getIntValue("code")).isEqualTo(200);
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM vehicle_tag_rx WHERE id = 'rx-exp'", Integer.class)).isEqualTo(1);
        assertThat(posted("/vfee/comm/edit/monthly")).contains("浙A10004");
        // An expiry in the past is refused with a message.
        JSONObject past = call(postJson("/manager/vehicle/change/info", json("id", id, "expireTime", "2020-01-01 00:00:00")));
        assertThat(past.getString("message")).isEqualTo("到期时间必须大于当前时间");

        call(postJson("/manager/vehicle/edit/attachment", json("id", id, "attachment", "/vehicle/upload/a.png")));
        assertThat(jdbc.queryForObject("SELECT attachment FROM vehicle_user WHERE id = ?", String.class, id)).isEqualTo("/vehicle/upload/a.png");
        // Deleting the attachment sets the column to null rather than to an empty string.
        call(postJson("/manager/vehicle/del/attachment", json("id", id)));
        assertThat(jdbc.queryForObject("SELECT attachment FROM vehicle_user WHERE id = ?", String.class, id)).isNull();
        call(postJson("/manager/vehicle/edit/numberType", json("id", id, "carNumberType", "临时车牌")));
        // The operator name is 管理员, the extra that the base class writes into every token.
        assertThat(jdbc.queryForObject("SELECT car_number_type_operator FROM vehicle_user WHERE id = ?", String.class, id)).isEqualTo("管理员");
        call(postJson("/manager/vehicle/edit/vehicleType", json("id", id, "vehicleTypeId", "type-temp")));
        assertThat(jdbc.queryForObject("SELECT vehicle_type_id FROM vehicle_user WHERE id = ?", String.class, id)).isEqualTo("type-temp");
        call(postJson("/manager/edit/vehicle", json("id", id, "brand", "大众")));
        assertThat(jdbc.queryForObject("SELECT brand FROM vehicle_user WHERE id = ?", String.class, id)).isEqualTo("大众");
    }

    @Test
    void registrationFormOfLiveFlowsOnly() throws Exception {
        // flow-old is soft-deleted, while its form row form-2 is not. The form list must still
        // leave form-2 out, so the check is on the flow, not only on the form.
        jdbc.update("INSERT INTO vehicle_flow (id, name, role_id, child_type_id, create_time, is_deleted) VALUES ('flow-1', '教师登记', 'teacher', 'type-car', NOW(), 0), ('flow-old', '旧流程', 'teacher', 'type-car', NOW(), 1)");
        jdbc.update("INSERT INTO vehicle_form (id, flow_id, name, type, sort, create_time, is_deleted) VALUES ('form-1', 'flow-1', '行驶证', 'image', 1, NOW(), 0), ('form-2', 'flow-old', '旧项', 'text', 1, NOW(), 0)");
        JSONArray forms = call(getAs("/manager/vehicle/form").param("roleId", "teacher").param("vehicleTypeId", "type-car")).getJSONArray("data");
        assertThat(forms).hasSize(1);
        assertThat(forms.getJSONObject(0).getString("name")).isEqualTo("行驶证");
    }

    @Test
    void cancelOneReordersAndCancelByExcel() throws Exception {
        String first = vehicle(TEACHER, "浙A10005", "succeed");
        String second = vehicle(TEACHER, "浙A10006", "succeed");
        // The second vehicle sits at sort 2 behind the first, so cancelling the first should move
        // it up to 1.
        jdbc.update("UPDATE vehicle_user SET sort = 2 WHERE id = ?", second);
        // Cancelling without a cancelRemark is refused with a message.
        assertThat(call(postJson("/manager/vehicle/cancel", json("id", first))).getString("message")).isEqualTo("撤销原因未填写");
        call(postJson("/manager/vehicle/cancel", json("id", first, "cancelRemark", "离校")));
        assertThat(jdbc.queryForObject("SELECT status FROM vehicle_user WHERE id = ?", String.class, first)).isEqualTo("cancel");
        assertThat(jdbc.queryForObject("SELECT sort FROM vehicle_user WHERE id = ?", Integer.class, second)).isEqualTo(1);
        assertThat(posted("/api/msg/message/send")).contains("MSG0026");

        // One title row above the column names. The second plate belongs to no vehicle, so only
        // one of the two rows should succeed, and the process still produces a result file.
        String file = upload(head(1, "车牌号", "撤销原因"), Arrays.asList(row("浙A10006", "毕业"), row("浙X00000", "无")));
        JSONObject p = process(call(postJson("/manager/vehicle/batch/cancel", json("file", file))).getString("data"));
        assertThat(p.getIntValue("success")).isEqualTo(1);
        assertThat(p.getString("resultFile")).startsWith("/vehicle/upload/");
        assertThat(jdbc.queryForObject("SELECT cancel_remark FROM vehicle_user WHERE id = ?", String.class, second)).isEqualTo("毕业");
    }

    @Test
    void importVehiclesChecksUserLimitAndParks() throws Exception {
        // Clears the student's vehicles so the count toward the student limit of 1 (seeded as
        // student_vehicle_num_max) starts from zero.
        jdbc.update("DELETE FROM vehicle_user WHERE user_id = ?", STUDENT);
        // Two title rows above the column names. Only the first row is expected to import. The
        // others go over the student's one-vehicle limit, leave the park empty, give the name 王五
        // for number S8001, or name 南门停车场, which is not in the host's park list.
        String file = upload(head(2, "申请人姓名", "学工号", "车牌号", "到期时间", "车辆类型", "车牌类型", "停车场地"), Arrays.asList(
                row("李同学", "S8001", "浙B20001", "2030-01-01", "小型汽车", "正式车牌", "东门停车场"),
                row("李同学", "S8001", "浙B20002", "2030-01-01", "小型汽车", "正式车牌", ""),
                row("王五", "S8001", "浙B20003", "2030-01-01", "小型汽车", "", ""),
                row("李同学", "S8001", "浙B20004", "2030-01-01", "小型汽车", "", "南门停车场")));
        JSONObject p = process(call(postJson("/manager/vehicle/import/vehicle", json("file", file))).getString("data"));
        assertThat(p.getIntValue("success")).isEqualTo(1);
        // The park name 东门停车场 from the sheet is mapped to the id park-east from the host's park
        // list.
        assertThat(jdbc.queryForObject("SELECT area FROM vehicle_user WHERE car_no = '浙B20001'", String.class)).isEqualTo("park-east");
        // The import is expected to create the student's score row.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_user_score WHERE user_id = ?", Integer.class, STUDENT)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_user WHERE car_no IN ('浙B20002','浙B20003','浙B20004')", Integer.class)).isZero();
    }

    @Test
    void tagsSetImportAndImportRemove() throws Exception {
        jdbc.update("INSERT INTO vehicle_tag (id, name, create_time, is_deleted) VALUES ('tag-vip', '领导车', NOW(), 0)");
        String id = vehicle(TEACHER, "浙A10007", "succeed");
        // tagsId is a comma-separated list. vehicle_tag_jgl is one of the built-in tags that
        // seeding keeps.
        call(postJson("/manager/vehicle/add/tag", json("id", id, "tagsId", "tag-vip,vehicle_tag_jgl")));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx WHERE vehicle_id = ? AND is_deleted = 0", Integer.class, id)).isEqualTo(2);
        // Setting a single tag replaces the set, so the vehicle keeps one live link instead of
        // gaining one.
        call(postJson("/manager/vehicle/add/tag", json("id", id, "tagsId", "tag-vip")));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx WHERE vehicle_id = ? AND is_deleted = 0", Integer.class, id)).isEqualTo(1);
        // The tag list is expected to leave out the blacklist tag.
        assertThat(call(getAs("/manager/vehicle/tag/list")).getJSONArray("data").toJSONString()).doesNotContain("黑名单");

        // a blacklisted plate that no vehicle holds does not stop the tag imports
        jdbc.update("INSERT INTO vehicle_tag_rx (id, car_no, tag_id, status, create_time, is_deleted) VALUES ('rx-plate', '浙A19999', 'vehicle_tag_hmd', 0, NOW(), 0)");
        String other = vehicle(TEACHER, "浙A10008", "succeed");
        // 浙A10007 already carries tag-vip from above, so only the row for 浙A10008 is expected to
        // count as a success.
        String file = upload(head(1, "车牌号", "标签"), Arrays.asList(row("浙A10008", "领导车"), row("浙A10007", "领导车")));
        JSONObject p = process(call(postJson("/manager/vehicle/import/tag", json("file", file))).getString("data"));
        assertThat(p.getIntValue("success")).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx WHERE vehicle_id = ? AND tag_id = 'tag-vip' AND is_deleted = 0", Integer.class, other)).isEqualTo(1);

        String remove = upload(head(1, "车牌号", "标签"), Collections.singletonList(row("浙A10008", "领导车")));
        // The removal sheet takes 领导车 off 浙A10008, leaving it no live tag link.
        JSONObject r = process(call(postJson("/manager/vehicle/import/cancel/tag", json("file", remove))).getString("data"));
        assertThat(r.getIntValue("success")).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vehicle_tag_rx WHERE vehicle_id = ? AND is_deleted = 0", Integer.class, other)).isZero();
    }

    @Test
    void renewalAndPlateChangeAudits() throws Exception {
        String id = vehicle(TEACHER, "浙A10010", "expired");
        jdbc.update("INSERT INTO vehicle_change (id, vehicle_id, car_no, type, status, create_time, is_deleted) VALUES ('ch-ren', ?, '浙A10010', 'renewal', 'wait', NOW(), 0)", id);
        JSONArray list = call(getAs("/manager/renewal/list").param("type", "renewal")).getJSONArray("data");
        assertThat(list.toJSONString()).contains("ch-ren");
        // An expiry in the past is refused, and the vehicle must stay expired.
        JSONObject past = call(postJson("/manager/renewal/examine", json("id", "ch-ren", "status", "succeed", "expireTime", "2020-01-01 00:00:00")));
        assertThat(past.getString("message")).isEqualTo("到期时间必须大于当前时间");
        assertThat(jdbc.queryForObject("SELECT status FROM vehicle_user WHERE id = ?", String.class, id)).isEqualTo("expired");
        String future = DateUtil.formatDateTime(DateUtil.offsetMonth(DateUtil.date(), 12));
        // The approval here goes to /manager/vehicle/renewal/examine. With a future expiry the
        // vehicle is expected to become succeed, and message MSG0007 is sent.
        call(postJson("/manager/vehicle/renewal/examine", json("id", "ch-ren", "status", "succeed", "expireTime", future)));
        assertThat(jdbc.queryForObject("SELECT status FROM vehicle_user WHERE id = ?", String.class, id)).isEqualTo("succeed");
        assertThat(posted("/api/msg/message/send")).contains("MSG0007");

        // A waiting forever-change from 浙A10010 to 浙A10011. The list below finds it under type
        // change with status filter "0".
        jdbc.update("INSERT INTO vehicle_change (id, vehicle_id, car_no, new_car_no, type, status, create_time, is_deleted) VALUES ('ch-ch', ?, '浙A10010', '浙A10011', 'forever-change', 'wait', NOW(), 0)", id);
        assertThat(call(getAs("/manager/renewal/list").param("type", "change").param("status", "0")).getJSONArray("data").toJSONString()).contains("ch-ch");
        // Approving the change should rewrite the vehicle's plate and post the old and new plate
        // to the fee service.
        call(postJson("/manager/change/examine", json("id", "ch-ch", "status", "succeed")));
        assertThat(jdbc.queryForObject("SELECT car_no FROM vehicle_user WHERE id = ?", String.class, id)).isEqualTo("浙A10011");
        assertThat(posted("/vfee/change_car")).contains("\"oldCarNo\":\"浙A10010\"").contains("\"newCarNo\":\"浙A10011\"");
        // The teacher role has a limit row on type-car, which is seeded as 小型汽车.
        assertThat(call(getAs("/manager/type/list").param("roleId", "teacher")).getJSONArray("data").toJSONString()).contains("小型汽车");
    }

    @Test
    void myVehiclesOfTheCaller() throws Exception {
        vehicle(TEACHER, "浙A10012", "succeed");
        vehicle(STUDENT, "浙A10013", "succeed");
        // The token names the teacher but keeps the admin role, because the mock host grants menu
        // keys only to role admin.
        JSONObject page = call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/manager/my/vehicle/page")
                .header("token", token(TEACHER, "admin")));
        assertThat(page.getJSONArray("data").toJSONString()).contains("浙A10012").doesNotContain("浙A10013");
        // No vehicle_jgl rows exist, so jglStatus is expected to be no.
        assertThat(page.getJSONArray("data").getJSONObject(0).getString("jglStatus")).isEqualTo("no");
        JSONObject types = call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/manager/my/vehicle/type/list")
                .header("token", token(TEACHER, "admin")));
        assertThat(types.getIntValue("code")).isEqualTo(200);
    }

    @Test
    void roleAndTokenAreChecked() throws Exception {
        // A request with no token is expected to return code 110.
        assertThat(call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/manager/vehicle/detail")).getIntValue("code")).isEqualTo(110);
        // Role student gets no menu keys from the mock host, so the same request is expected to
        // return 403.
        assertThat(call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/manager/vehicle/detail")
                .header("token", token(STUDENT, "student"))).getIntValue("code")).isEqualTo(403);
    }
}
