/*
 * Covers monthly packages and records, the app monthly pass with SMS login, application and
 * review, stored-value cards, payment orders, guard booth records and coupon purchase proofs.
 * Before each test, seed writes a park and a vehicle of type CZK_TYPE owned by a seeded user. It
 * then saves a monthly package for that park through the API and reads its id into menu. The
 * fields n, park, plate and menu are per-test state that every test builds on. The SMS test reads
 * the issued code straight from the injected cache instead of receiving it.
 */
package com.velvavia.zaxy;

import cn.hutool.crypto.SecureUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Collections;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** Monthly packages, records, review, app monthly pass (18-20, 33); stored-value card (17, 34); orders (22); guard booth (23); purchase proofs (31). */
class MonthlyCardTest extends VfeeTestBase {

    /**
     * The same vehicle type id is given to the seeded vehicle, the package and the menu_type
     * query, so all three agree.
     */
    static final String CZK_TYPE = "1856228443327516674";

    /**
     * The cache is read directly to fetch the SMS code the app issued for a phone.
     */
    @Autowired
    TsCacheService cache;

    long n;
    String park;
    String plate;
    String menu;

    @BeforeEach
    void seed() throws Exception {
        n = System.nanoTime();
        park = "PM" + n;
        // The plate keeps n % 100000, so within a run it differs per test.
        plate = "浙D" + (n % 100000);
        jdbc.update("INSERT INTO vf_park (id, name, is_public, is_deleted) VALUES (?, ?, 0, 0)", park, "包月场" + n);
        // The vehicle V+n belongs to user UO+n and has the package's vehicle type.
        vehicle("V" + n, plate, "UO" + n, CZK_TYPE);
        user("UO" + n, "NO" + n, "车主", "admin");
        JSONObject save = json("parkIds", park, "name", "套餐" + n, "vehicleTypeId", CZK_TYPE, "maxLimit", 10, "price", 100,
                "ruleJson", Collections.singletonList(json("periodTime", "1~12", "price", 10)));
        assertThat(call(postJson("/manager/menu/monthly/save", save)).getInteger("code")).isEqualTo(200);
        // The package id is looked up by its unique name, because the save response is only
        // checked for code 200.
        menu = jdbc.queryForObject("SELECT id FROM vp_monthly_menu WHERE name = ?", String.class, "套餐" + n);
    }

    @Test
    void monthlyPackages() throws Exception {
        JSONArray page = call(getAs("/manager/menu/page?keyword=套餐" + n)).getJSONArray("data");
        // parkNames is resolved from the park ids to the seeded park's name.
        assertThat(page.getJSONObject(0).getString("parkNames")).isEqualTo("包月场" + n);
        call(postJson("/manager/menu/monthly/del", json("id", menu)));
        assertThat(call(getAs("/manager/menu/page?keyword=套餐" + n)).getJSONArray("data")).isEmpty();
    }

    @Test
    void monthlyRecordsAddRenewEditVoid() throws Exception {
        // For the fresh plate the remaining-month count is asserted to be at least 23.
        assertThat(call(get("/manager/monthly/record/get_remain_month?menuId=" + menu + "&carNo=" + plate)).getLong("data")).isGreaterThanOrEqualTo(23);
        JSONObject add = json("plateNo", plate, "monthlyMenuId", menu, "month", "2", "price", "200", "status", "生效中", "type", 1);
        assertThat(call(post("/manager/monthly/record/add_monthly_record").contentType("application/json").content(add.toJSONString())).getInteger("code")).isEqualTo(200);
        // Repeating the add with type 1 for a plate that already has a record is answered with a
        // message containing 续费.
        assertThat(call(post("/manager/monthly/record/add_monthly_record").contentType("application/json").content(add.toJSONString())).getString("message")).contains("续费");
        add.remove("type");
        // Without type the same add goes through as a renewal of the existing record. There is
        // still only one record, and its price adds up to 200 + 200 = 400.
        call(post("/manager/monthly/record/add_monthly_record").contentType("application/json").content(add.toJSONString()));
        JSONArray records = call(getAs("/manager/monthly/record/page?plateNo=" + plate)).getJSONArray("data");
        assertThat(records).hasSize(1);
        JSONObject record = records.getJSONObject(0);
        assertThat(record.getBigDecimal("price")).isEqualByComparingTo("400");
        // The renewal's log row in vehicle_operation stores before_money 200, the price before
        // this renewal.
        assertThat(jdbc.queryForObject("SELECT before_money FROM velvavia_zaxy_vehicle.vehicle_operation WHERE car_no = ? AND other_operation = '包月充值 生效中续费' "
                + "ORDER BY create_time DESC LIMIT 1",
                Double.class, plate)).isEqualTo(200.0);
        // Each add created its own order against the record id, giving 2 orders.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vp_order WHERE source_id = ?", Integer.class, record.getString("id"))).isEqualTo(2);
        call(postJson("/manager/monthly/record/edit/time", json("id", record.getString("id"), "startTime", "2026-01-01", "endTime", "2026-06-30", "carExpiredTime", "2027-01-01")));
        assertThat(jdbc.queryForObject("SELECT DATE_FORMAT(end_time, '%Y-%m-%d') FROM vp_monthly_record WHERE id = ?", String.class, record.getString("id"))).isEqualTo("2026-06-30");
        call(postJson("/manager/monthly/record/record/del", json("id", record.getString("id"), "voidRemark", "退租")));
        assertThat(jdbc.queryForObject("SELECT status FROM vp_monthly_record WHERE id = ?", String.class, record.getString("id"))).isEqualTo("void");
        // A plate with no vehicle is refused with a message containing 未在系统.
        assertThat(call(post("/manager/monthly/record/add_monthly_record").contentType("application/json")
                .content(json("plateNo", "浙D0", "monthlyMenuId", menu, "month", "1").toJSONString())).getString("message")).contains("未在系统");
    }

    @Test
    void appMonthlyPassSmsLoginApplyReviewAndOrders() throws Exception {
        // The phone is 137 followed by n % 100000000 padded to eight digits: n % 100000000 = 4321
        // gives 13700004321.
        String phone = "137" + String.format("%08d", n % 100000000);
        // Logging in with a phone but no code is asserted to fail.
        assertThat(call(post("/app/monthly/record/login_months").contentType("application/json").content(json("phone", phone).toJSONString())).getInteger("code")).isNotEqualTo(200);
        call(get("/app/monthly/record/getSmsCode?phone=" + phone));
        // getSmsCode stores the code under SMS0001: plus the phone, and it must be six characters.
        String code = cache.get("SMS0001:" + phone);
        assertThat(code).hasSize(6);
        String token = call(post("/app/monthly/record/login_months").contentType("application/json").content(json("phone", phone, "code", code).toJSONString())).getString("data");
        // The token's id decrypts, with the AES key given here, back to the phone number.
        assertThat(SecureUtil.aes("test-monthly-key".getBytes()).decryptStr(TokenBean.parse(token).getId())).isEqualTo(phone);
        assertThat(call(get("/app/monthly/record/menu?vehicleId=V" + n).header("token", token)).getJSONArray("data").toJSONString()).contains(menu);
        assertThat(call(get("/app/monthly/record/menu_type?vehicleType=" + CZK_TYPE).header("token", token)).getJSONArray("data")).isNotEmpty();
        // apply returns the new record's id, which the edit and the review below both use.
        String id = call(post("/app/monthly/record/apply").header("token", token).contentType("application/json")
                .content(json("menuId", menu, "carNo", plate, "months", 3, "reason", "上班", "driveLicenseUrl", "/d.jpg", "carLicenseUrl", "/c.jpg").toJSONString())).getString("data");
        assertThat(call(get("/app/monthly/record/get_months_record").header("token", token)).getJSONArray("data")).hasSize(1);
        call(post("/app/monthly/record/edit").header("token", token).contentType("application/json").content(json("id", id, "vehicleId", "V" + n, "month", 4, "files", "/a.jpg").toJSONString()));

        assertThat(call(getAs("/manager/monthly/record/examine/page?keyword=" + plate)).getJSONArray("data")).hasSize(1);
        // A review with status waitPay moves the application to waitPay.
        call(postJson("/manager/monthly/record/examine/examine", json("id", id, "status", "waitPay", "examineRemark", "同意", "plateNo", plate, "monthlyMenuId", menu)));
        assertThat(jdbc.queryForObject("SELECT status FROM vp_monthly_record WHERE id = ?", String.class, id)).isEqualTo("waitPay");
        // Right after the review the record has no pay orders under source=1.
        assertThat(call(get("/app/monthly/record/getPayOrderList?source=1&sourceId=" + id).header("token", token)).getJSONArray("data")).isEmpty();
        // A login with the fixed code 000000 is asserted not to succeed.
        assertThat(call(post("/app/monthly/record/login_months").contentType("application/json").content(json("phone", phone, "code", "000000").toJSONString())).getInteger("code")).isNotEqualTo(200);
    }

    @Test
    void renewalAfterTheCardLongExpired() throws Exception {
        // A success record whose car_expired_time lies 30 days in the past is seeded, and applying
        // again must still return 200.
        jdbc.update("INSERT INTO vp_monthly_record (id, plate_no, vehicle_id, monthly_menu_id, month, status, car_expired_time, is_deleted, create_time) "
                + "VALUES (?, ?, ?, ?, 1, 'success', NOW() - INTERVAL 30 DAY, 0, NOW())", "MX" + n, plate, "V" + n, menu);
        assertThat(call(postJson("/app/monthly/record/apply", json("menuId", menu, "carNo", plate, "months", 3, "reason", "续租",
                "driveLicenseUrl", "/d.jpg", "carLicenseUrl", "/c.jpg"))).getInteger("code")).isEqualTo(200);
    }

    @Test
    void storedValueCardAdminAndOwner() throws Exception {
        call(postJson("/manager/vehicle/czk/cz/add", json("plateNo", plate, "price", 50)));
        // Two recharges on the same plate add up to 50 + 30 = 80 on one card.
        call(postJson("/manager/vehicle/czk/cz/add", json("plateNo", plate, "price", 30)));
        JSONArray cards = call(getAs("/manager/vehicle/czk/page?plateNo=" + plate)).getJSONArray("data");
        assertThat(cards.getJSONObject(0).getBigDecimal("totalAmount")).isEqualByComparingTo("80");
        String card = cards.getJSONObject(0).getString("id");
        // Refunding 100 against a balance of 80 is refused with a message containing 超过. The
        // refund of 20 that follows leaves 60.
        assertThat(call(postJson("/manager/vehicle/czk/refund", json("id", card, "price", 100, "refundRemark", "退卡"))).getString("message")).contains("超过");
        call(postJson("/manager/vehicle/czk/refund", json("id", card, "price", 20, "refundRemark", "退卡")));
        // Type cz lists the two recharges and type tk lists the one refund.
        assertThat(call(getAs("/manager/vehicle/czk/cz/page?type=cz&subject=" + plate)).getJSONArray("data")).hasSize(2);
        assertThat(call(getAs("/manager/vehicle/czk/cz/page?type=tk&subject=" + plate)).getJSONArray("data")).hasSize(1);
        // The owner logs in with the plate alone, and the owner's view shows the balance of 60
        // left after the refund.
        String token = call(post("/comm/czk/login").contentType("application/json").content(json("plateNo", plate).toJSONString())).getString("data");
        assertThat(call(get("/app/vehicle/czk/get/one").header("token", token)).getJSONObject("data").getBigDecimal("totalAmount")).isEqualByComparingTo("60");
        assertThat(call(get("/app/vehicle/czk/cz/page?type=cz").header("token", token)).getJSONArray("data")).hasSize(2);
        // A second vehicle of type OTHER cannot be recharged, and the message contains 无法充值.
        vehicle("VX" + n, "浙DX" + (n % 10000), "UO" + n, "OTHER");
        assertThat(call(postJson("/manager/vehicle/czk/cz/add", json("plateNo", "浙DX" + (n % 10000), "price", 5))).getString("message")).contains("无法充值");
        // a card whose vehicle has left the system keeps its balance when the recharge is refused
        jdbc.update("INSERT INTO vf_vehicle_czk (id, plate_no, total_amount, is_deleted) VALUES (?, ?, 50, 0)", "CZX" + n, "浙DY" + (n % 10000));
        // The plate 浙DY… has no vehicle, so the recharge fails with 未在系统 and the stored 50 is
        // unchanged.
        assertThat(call(postJson("/manager/vehicle/czk/cz/add", json("plateNo", "浙DY" + (n % 10000), "price", 5))).getString("message")).contains("未在系统");
        assertThat(jdbc.queryForObject("SELECT total_amount FROM vf_vehicle_czk WHERE id = ?", java.math.BigDecimal.class, "CZX" + n)).isEqualByComparingTo("50");
    }

    @Test
    void paymentOrdersListDetailAndExcel() throws Exception {
        String charge = "CH" + n;
        // The order keeps out_trade_no and third_order_no, and the refund row below uses the same
        // pair as its out_trade_no and trade_no.
        jdbc.update("INSERT INTO vp_order (id, subject, details, source, source_id, status, pay_type, total_amount, out_trade_no, third_order_no, create_time, is_deleted) "
                + "VALUES (?, ?, '停车', '停车费', ?, 1, 'zfb', 9.5, ?, ?, NOW(), 0)", "O" + n, plate + "停车费", charge, "OUT" + n, "TH" + n);
        jdbc.update("INSERT INTO vp_refund (id, trade_no, out_trade_no, total_amount, is_deleted) VALUES (?, ?, ?, 2.5, 0)", "R" + n, "TH" + n, "OUT" + n);
        JSONArray list = call(getAs("/manager/order/getOderListByChargeId?subject=" + plate + "停车费")).getJSONArray("data");
        assertThat(list).hasSize(1);
        // Adding a pending record with no price still creates an order whose subject is the plate,
        // a hyphen and the package name, and the next query finds it by that subject.
        call(post("/manager/monthly/record/add_monthly_record").contentType("application/json")
                .content(json("plateNo", plate, "monthlyMenuId", menu, "month", "2", "status", "待审核").toJSONString()));
        assertThat(call(getAs("/manager/order/getOderListByChargeId?pageNum=1&pageSize=10&subject=" + plate + "-套餐" + n)).getJSONArray("data")).hasSize(1);
        assertThat(call(getAs("/manager/order/getOrderDetailsBySourceId?id=" + charge)).getJSONArray("data")).hasSize(1);
        // An unknown source id answers with a message containing 未查询到.
        assertThat(call(getAs("/manager/order/getOrderDetailsBySourceId?id=none")).getString("message")).contains("未查询到");
        assertThat(call(getAs("/manager/order/excel?subject=" + plate + "停车费")).getString("data")).endsWith(".xlsx");
        // The same export without a token is asserted to fail.
        assertThat(call(get("/manager/order/excel?subject=" + plate + "停车费")).getInteger("code")).isNotEqualTo(200);
        // For source=2 the seeded order, stored with status 1 and with a matching refund row, is
        // reported with status "3".
        assertThat(call(getAs("/app/monthly/record/getPayOrderList?source=2&sourceId=" + charge)).getJSONArray("data").getJSONObject(0).getString("status")).isEqualTo("3");
    }

    @Test
    void guardBoothLinksShiftsActions() throws Exception {
        // This links guard user UG+n to the seeded park, and the page then finds the link by the
        // user name.
        call(postJson("/manager/sentry/user/park/edit", json("userId", "UG" + n, "userName", "岗亭员" + n, "parkId", park, "parkName", "包月场" + n)));
        JSONArray links = call(getAs("/manager/sentry/user/park/page?keyword=岗亭员" + n)).getJSONArray("data");
        assertThat(links).hasSize(1);
        jdbc.update("INSERT INTO vf_park_entrance (id, park_id, name, is_deleted) VALUES (?, ?, '北口', 0)", "E" + n, park);
        // The shift record points at entrance E+n, and the work page resolves it to the entrance
        // name 北口.
        jdbc.update("INSERT INTO vp_sentry_record (id, user_id, user_name, park_id, entrance_id, money_real, create_time, is_deleted) VALUES (?, ?, ?, ?, ?, 10, NOW(), 0)",
                "S" + n, "UG" + n, "岗亭员" + n, park, "E" + n);
        jdbc.update("INSERT INTO vp_sentry_action (id, record_id, user_name, action, create_time, is_deleted) VALUES (?, ?, ?, '抬杆', NOW(), 0)", "A" + n, "S" + n, "岗亭员" + n);
        assertThat(call(getAs("/manager/sentry/work/page?parkId=" + park)).getJSONArray("data").getJSONObject(0).getString("entranceName")).isEqualTo("北口");
        // The action page is keyed by the shift record id S+n, which the seeded action references.
        assertThat(call(getAs("/manager/sentry/action/page?id=S" + n)).getJSONArray("data")).hasSize(1);
        call(postJson("/manager/sentry/user/park/del", json("id", links.getJSONObject(0).getString("id"))));
        assertThat(call(getAs("/manager/sentry/user/park/page?keyword=岗亭员" + n)).getJSONArray("data")).isEmpty();
    }

    @Test
    void purchaseProofSubmitListApprove() throws Exception {
        // Seeds user u-test with department N-test before the proof is submitted.
        user("u-test", "N-test", "测试员", "admin");
        jdbc.update("INSERT INTO vc_coupon (id, name, expire_day, is_deleted) VALUES (?, ?, 30, 0)", "C" + n, "证明券" + n);
        call(postJson("/app/coupon/buy/edit", json("couponId", "C" + n, "couponName", "证明券" + n, "departmentNo", "DB" + n, "departmentName", "购券部门",
                "num", 2, "reason", "活动", "orderNo", "SN" + n)));
        JSONArray page = call(getAs("/app/coupon/buy/page?service=vfee&status=waitJudge")).getJSONArray("data");
        // The waitJudge page can hold proofs from other runs, so the one matching this test's
        // order number is picked out.
        String id = page.stream().map(o -> (JSONObject) o).filter(o -> ("SN" + n).equals(o.getString("orderNo"))).findFirst().get().getString("id");
        call(postJson("/app/coupon/buy/approval", json("id", id, "status", "success", "approval", "同意")));
        assertThat(jdbc.queryForObject("SELECT status FROM vf_buy_record WHERE id = ?", String.class, id)).isEqualTo("success");
        // Approving the proof for num 2 leaves department orders with source prove whose
        // count_remain adds up to 2.
        assertThat(jdbc.queryForObject("SELECT SUM(count_remain) FROM vc_department_order WHERE department_no = ? AND source = 'prove'", Integer.class, "DB" + n)).isEqualTo(2);
    }
}
