/*
 * Integration tests of the coupon flows: coupon types and draw rules, merchant stock orders, plate
 * coupons, activities, statistics, app endpoints and partner endpoints. Before each test, seed
 * saves a coupon named from n with price 5 and creates merchant D{n} headed by UM{n}, along with
 * the user u-test. It then gifts the merchant an order of 3 coupons, so every test starts with 3
 * in stock. stock() sums what remains on the merchant's successful orders. Most tests check it
 * after assigning, cancelling, reserving or claiming coupons, to show that stock moves by one per
 * coupon.
 */
package com.velvavia.zaxy;

import cn.hutool.crypto.digest.BCrypt;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.service.TsCacheService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Collections;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** Coupon jobs: types, stock orders, merchants, plate coupons, activities, statistics (11-16), app side (24-30, 32), partner (37). */
class CouponTest extends VfeeTestBase {

    /**
     * Used only to read the SMS code stored under SMS0001: plus the phone number.
     */
    @Autowired
    TsCacheService cache;

    /**
     * A new value for each test; the merchant, plate, phone and every name are built from it.
     */
    long n;
    String coupon;
    String dept;
    String plate;
    String phone;

    @BeforeEach
    void seed() throws Exception {
        n = System.nanoTime();
        dept = "D" + n;
        plate = "浙C" + (n % 100000);
        // 139 followed by n mod 100000000, zero-padded to 8 digits, makes an 11-digit number; n =
        // 1234 gives 13900001234.
        phone = "139" + String.format("%08d", n % 100000000);
        // Price 5 with a money reduction of 5. The unit price is what stockOrdersGiftAndBuy
        // expects a wx order to be charged per coupon.
        JSONObject save = json("name", "券" + n, "isStack", 0, "price", 5, "reduceRange", "all", "reduceType", "money", "reduceVal", 5,
                "isAllowSell", 1, "isAllowSellUser", 1, "isWbshSell", 1, "expireDay", 30, "parkName", "东门停车场");
        assertThat(call(postJson("/manager/coupon/save", save)).getInteger("code")).isEqualTo(200);
        // The coupon id is looked up by its unique name, since the save response is only checked
        // for its code.
        coupon = jdbc.queryForObject("SELECT id FROM vc_coupon WHERE name = ?", String.class, "券" + n);
        user("UM" + n, "NM" + n, "商户负责人", "admin");
        // u-test is created because the statistics and partner tests refer to it by id.
        user("u-test", "N-test", "测试员", "admin");
        call(postJson("/manager/department/save", json("departmentNo", dept, "departmentName", "商户" + n, "userId", "UM" + n, "phone", phone, "userType", 1)));
        // Gift order of 3, which is the starting stock every test relies on.
        call(postJson("/manager/order/gift", json("departmentNo", dept, "departmentName", "商户" + n, "couponId", coupon, "count", 3)));
    }

    int stock() {
        // Sums count_remain over this merchant's orders whose pay_status is success. SUM over no
        // rows gives null, and unboxing null to int throws.
        return jdbc.queryForObject("SELECT SUM(count_remain) FROM vc_department_order WHERE department_no = ? AND pay_status = 'success'", Integer.class, dept);
    }

    @Test
    void couponTypesAndDrawConfig() throws Exception {
        assertThat(call(getAs("/manager/coupon/list?keyword=券" + n)).getJSONArray("data")).hasSize(1);
        assertThat(call(getAs("/manager/coupon/one?id=" + coupon)).getJSONObject("data").getInteger("expireDay")).isEqualTo(30);
        // reduceRange 'week' must be refused with a message about 减免范围.
        JSONObject bad = json("name", "x", "isStack", 0, "price", 1, "reduceRange", "week", "reduceType", "money", "reduceVal", 1,
                "isAllowSell", 1, "isAllowSellUser", 1, "isWbshSell", 1, "expireDay", 3);
        assertThat(call(postJson("/manager/coupon/save", bad)).getString("message")).contains("减免范围");
        // Gives role R{n} an allowance of 1 of this coupon; the list then finds it by role name.
        call(postJson("/manager/coupon/draw/config", json("roleId", "R" + n, "roleName", "角色" + n, "couponId", coupon, "num", 1)));
        JSONArray draws = call(getAs("/manager/coupon/draw/list?keyword=角色" + n)).getJSONArray("data");
        assertThat(draws.getJSONObject(0).getString("couponName")).isEqualTo("券" + n);
        call(postJson("/manager/coupon/draw/del", json("id", draws.getJSONObject(0).getString("id"))));
        assertThat(call(getAs("/manager/coupon/draw/list?keyword=角色" + n)).getJSONArray("data")).isEmpty();
        // Deleting the coupon must remove it from the keyword list.
        call(postJson("/manager/coupon/del", json("id", coupon)));
        assertThat(call(getAs("/manager/coupon/list?keyword=券" + n)).getJSONArray("data")).isEmpty();
    }

    @Test
    void stockOrdersGiftAndBuy() throws Exception {
        // Cash buy of 2 with payMoney 8; the stored pay_money must be 8, not 2 × 5 = 10.
        call(postJson("/manager/order/buy", json("departmentNo", dept, "departmentName", "商户" + n, "couponId", coupon, "count", 2, "payType", "cash", "payMoney", 8)));
        assertThat(jdbc.queryForObject("SELECT pay_money FROM vc_department_order WHERE department_no = ? AND source = 'buy'", Double.class, dept)).isEqualTo(8.0);
        call(postJson("/manager/order/buy", json("departmentNo", dept, "couponId", coupon, "count", 2, "payType", "wx")));
        // A wx buy without payMoney is stored as 10, which is count 2 times unit price 5.
        assertThat(jdbc.queryForObject("SELECT pay_money FROM vc_department_order WHERE department_no = ? AND pay_type = 'wx'", Double.class, dept)).isEqualTo(10.0);
        // A buy with no payType is refused with 支付方式, so it adds no order.
        assertThat(call(postJson("/manager/order/buy", json("departmentNo", dept, "couponId", coupon, "count", 2))).getString("message")).contains("支付方式");
        // Three orders: the seeded gift and the two accepted buys.
        assertThat(call(getAs("/manager/order/page?departmentNo=" + dept)).getJSONArray("data")).hasSize(3);
        // The expected 5 is the gift 3 plus the cash 2, so the wx order must not be in success
        // state and adds nothing.
        assertThat(stock()).isEqualTo(5);
    }

    @Test
    void merchantsAndTheirStock() throws Exception {
        assertThat(call(getAs("/manager/department/page?keyword=商户" + n)).getJSONArray("data").getJSONObject(0).getString("userName")).isEqualTo("商户负责人");
        // The merchant's stock order shows all 3 gifted coupons as remaining.
        assertThat(call(getAs("/manager/department/coupon?departmentNo=" + dept)).getJSONArray("data").getJSONObject(0).getInteger("countRemain")).isEqualTo(3);
        // A userId with no matching user is refused with 不在系统.
        assertThat(call(postJson("/manager/department/save", json("departmentNo", dept, "userId", "nobody"))).getString("message")).contains("不在系统");
        String id = jdbc.queryForObject("SELECT id FROM vc_department WHERE department_no = ?", String.class, dept);
        // Deleting by the merchant's row id must drop it from the keyword page.
        call(postJson("/manager/department/del", json("id", id)));
        assertThat(call(getAs("/manager/department/page?keyword=商户" + n)).getJSONArray("data")).isEmpty();
    }

    @Test
    void plateCouponsAssignReplateUse() throws Exception {
        // Assigning one plate coupon takes one from stock: 3 − 1 = 2.
        call(postJson("/manager/plate/assign", json("couponId", coupon, "plateNo", plate, "departmentNo", dept, "departmentName", "商户" + n)));
        String id = jdbc.queryForObject("SELECT id FROM vc_plate_coupon WHERE plate_no = ?", String.class, plate);
        assertThat(stock()).isEqualTo(2);
        assertThat(call(getAs("/manager/plate/list?plateNo=" + plate)).getJSONArray("data")).hasSize(1);
        // 浙Z0 belongs to no vehicle, so the replate is refused with 未在系统 before the new plate is
        // registered.
        assertThat(call(postJson("/manager/plate/update/no", json("id", Collections.singletonList(id), "plateNo", "浙Z0", "oldPlateNo", plate, "updateRemark", "换车"))).getString("message")).contains("未在系统");
        String newPlate = "浙Z" + (n % 100000);
        vehicle("VZ" + n, newPlate, "UZ" + n, "VT1");
        call(postJson("/manager/plate/update/no", json("id", Collections.singletonList(id), "plateNo", newPlate, "oldPlateNo", plate, "updateRemark", "换车")));
        // After the replate, the row keeps the previous plate in old_plate_no.
        assertThat(jdbc.queryForMap("SELECT plate_no, old_plate_no FROM vc_plate_coupon WHERE id = ?", id)).containsEntry("plate_no", newPlate).containsEntry("old_plate_no", plate);
        call(postJson("/manager/plate/use", json("plateId", id, "usedPark", "东门停车场")));
        // Using the coupon at a park must set its status to used.
        assertThat(jdbc.queryForObject("SELECT status FROM vc_plate_coupon WHERE id = ?", String.class, id)).isEqualTo("used");
    }

    @Test
    void replateApprovalKeepsTheOldPlate() throws Exception {
        call(postJson("/manager/plate/assign", json("couponId", coupon, "plateNo", plate, "departmentNo", dept)));
        String id = jdbc.queryForObject("SELECT id FROM vc_plate_coupon WHERE plate_no = ?", String.class, plate);
        // Sets the pending-replate state directly: status waitUpdate with the requested plate in
        // update_plate_no.
        jdbc.update("UPDATE vc_plate_coupon SET status = 'waitUpdate', update_plate_no = '浙Y00001' WHERE id = ?", id);
        call(getAs("/manager/plate/wait/update/no?id=" + id + "&fal=true"));
        // Approval with fal=true must move the requested plate into plate_no, keep the previous
        // one in old_plate_no and return the status to wait.
        assertThat(jdbc.queryForMap("SELECT plate_no, old_plate_no, status FROM vc_plate_coupon WHERE id = ?", id))
                .containsEntry("plate_no", "浙Y00001").containsEntry("old_plate_no", plate).containsEntry("status", "wait");
    }

    @Test
    void activityReservesStockAndIsClaimedByQr() throws Exception {
        call(postJson("/manager/coupon/activity/edit", json("name", "活动" + n, "couponId", coupon, "couponName", "券" + n, "departmentNo", dept,
                "departmentName", "商户" + n, "count", 2, "startTime", "2020-01-01 00:00:00", "endTime", "2099-01-01 00:00:00")));
        // Creating an activity of count 2 reserves 2 from stock: 3 − 2 = 1.
        assertThat(stock()).isEqualTo(1);
        String act = jdbc.queryForObject("SELECT id FROM vc_coupon_activity WHERE name = ?", String.class, "活动" + n);
        assertThat(call(get("/app/coupon/activity/get/one?id=" + act)).getJSONObject("data").getString("departmentNo")).isEqualTo(dept);
        JSONObject claim = json("couponId", coupon, "plateNo", plate, "sourceId", act);
        assertThat(call(post("/app/coupon/activity/assign").contentType("application/json").content(claim.toJSONString())).getInteger("code")).isEqualTo(200);
        // The same plate claiming the same activity a second time is refused with 已领取.
        assertThat(call(post("/app/coupon/activity/assign").contentType("application/json").content(claim.toJSONString())).getString("message")).contains("已领取");
        // A claimed coupon carries the merchant of the activity.
        assertThat(jdbc.queryForObject("SELECT department_no FROM vc_plate_coupon WHERE source_id = ?", String.class, act)).isEqualTo(dept);
        assertThat(call(getAs("/manager/coupon/activity/get/list?id=" + act)).getJSONArray("data")).hasSize(1);
        assertThat(call(getAs("/manager/coupon/activity/qrcode?id=" + act)).getString("data")).endsWith(".zip");
        call(postJson("/manager/coupon/activity/del", json("id", act)));
        // Deleting the activity returns the one unclaimed coupon: 1 + 1 = 2.
        assertThat(stock()).isEqualTo(2);
    }

    @Test
    void statisticsPerMerchantAndUserWithoutKeyword() throws Exception {
        // Buys 4 with no departmentNo, paid in cash with money 0.
        call(postJson("/manager/order/buy", json("couponId", coupon, "count", 4, "payType", "cash", "payMoney", 0)));
        JSONArray depts = call(getAs("/manager/coupon/tj/departmentPage/page?departmentNo=" + dept)).getJSONArray("data");
        // The merchant's sum stays 3 because the buy above names no merchant.
        assertThat(depts.getJSONObject(0).getInteger("sum")).isEqualTo(3);
        JSONArray users = call(getAs("/manager/coupon/tj/user/page?userId=u-test")).getJSONArray("data");
        // At least 4, since the merchant-less buy must count toward u-test and earlier runs may
        // add more.
        assertThat(users.getJSONObject(0).getInteger("sum")).isGreaterThanOrEqualTo(4);
        // The merchant's statistics point must have y equal to 3.
        assertThat(call(getAs("/manager/model/sr/department/model?departmentNo=" + dept)).getJSONArray("data").getJSONObject(0).getDouble("y")).isEqualTo(3.0);
    }

    @Test
    void appStockAssignCancelAndReplate() throws Exception {
        JSONArray list = call(getAs("/app/coupon/list?departmentNo=" + dept)).getJSONArray("data");
        // The app list shows the 3 gifted coupons as remaining.
        assertThat(list.getJSONObject(0).getInteger("countRemain")).isEqualTo(3);
        // The app assign returns the new plate-coupon id in data, which the replate and cancel
        // steps below reuse.
        String id = call(postJson("/app/coupon/assign", json("couponId", coupon, "plateNo", plate, "departmentNo", dept))).getString("data");
        assertThat(stock()).isEqualTo(2);
        assertThat(call(getAs("/app/coupon/assign/page?departmentNo=" + dept)).getJSONArray("data")).hasSize(1);
        // Replate request through the app endpoint, followed by a cancellation of the same coupon.
        call(postJson("/app/coupon/update/no", json("id", Collections.singletonList(id), "plateNo", "浙X12345", "oldPlateNo", plate, "updateRemark", "换车")));
        call(postJson("/app/coupon/del", json("id", Collections.singletonList(id), "cancelRemark", "误发")));
        // Cancelling gives the coupon back: 2 + 1 = 3.
        assertThat(stock()).isEqualTo(3);
        // Without departmentNo the assign is refused with 数量不足.
        assertThat(call(postJson("/app/coupon/assign", json("couponId", coupon, "plateNo", plate))).getString("message")).contains("数量不足");
        assertThat(call(getAs("/app/coupon/owner")).getInteger("code")).isEqualTo(200);
    }

    @Test
    void merchantResponsiblePersons() throws Exception {
        user("UF" + n, "NF" + n, "新负责人", "admin");
        String id = jdbc.queryForObject("SELECT id FROM vc_department WHERE department_no = ?", String.class, dept);
        call(postJson("/app/coupon/fzr/edit", json("id", id, "departmentNo", dept, "departmentName", "商户" + n, "userId", "UF" + n)));
        // Changing the head to UF{n} must store that user's name on the merchant row.
        assertThat(jdbc.queryForObject("SELECT user_name FROM vc_department WHERE id = ?", String.class, id)).isEqualTo("新负责人");
        call(postJson("/app/coupon/fzr/del", json("id", id)));
        // Deleting the head marks the merchant row deleted (is_deleted 1) instead of removing it.
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM vc_department WHERE id = ?", Integer.class, id)).isEqualTo(1);
    }

    @Test
    void selfServiceDrawWithinTheRoleAllowance() throws Exception {
        // Gives role admin an allowance of 1 of this coupon.
        call(postJson("/manager/coupon/draw/config", json("roleId", "admin", "roleName", "管理员", "couponId", coupon, "num", 1)));
        JSONArray available = call(getAs("/app/coupon/draw/coupon")).getJSONArray("data");
        // Among the coupons offered for drawing, this coupon must show 1 remaining.
        assertThat(available.stream().map(o -> (JSONObject) o).filter(o -> coupon.equals(o.getString("id"))).findFirst().get().getInteger("countRemain")).isEqualTo(1);
        assertThat(call(postJson("/app/coupon/draw", json("couponId", coupon, "plateNo", plate))).getInteger("code")).isEqualTo(200);
        // The allowance of 1 is used up by the first draw, so the second is refused with 数量不足.
        assertThat(call(postJson("/app/coupon/draw", json("couponId", coupon, "plateNo", plate))).getString("message")).contains("数量不足");
    }

    @Test
    void purchaseRequestsAndDiscountEnum() throws Exception {
        // A purchase request for 10 coupons at price 50; the list on the next line must show
        // exactly this one.
        call(postJson("/app/coupon/coupon/gm/add", json("couponId", coupon, "couponName", "券" + n, "departmentNo", dept, "departmentName", "商户" + n, "num", 10, "price", 50)));
        JSONArray gm = call(getAs("/app/coupon/coupon/gm/list?departmentNo=" + dept)).getJSONArray("data");
        assertThat(gm).hasSize(1);
        // Approving with status 1 and zk 8 must store the discount 8.
        call(postJson("/app/coupon/coupon/sp", json("id", gm.getJSONObject(0).getString("id"), "status", 1, "zk", 8, "remark", "同意")));
        assertThat(jdbc.queryForObject("SELECT zk FROM vc_gm_coupon WHERE id = ?", Integer.class, gm.getJSONObject(0).getString("id"))).isEqualTo(8);
        assertThat(call(getAs("/manager/coupon/gm/list?keyword=券" + n)).getJSONArray("data")).hasSize(1);
        assertThat(call(getAs("/app/coupon/coupon/enum/list")).getInteger("code")).isEqualTo(200);
    }

    @Test
    void externalMerchantSmsLogin() throws Exception {
        // A login without a code is refused with a message about 验证码.
        assertThat(call(post("/app/coupon/wbsh/login").contentType("application/json").content(json("phone", phone).toJSONString())).getString("message")).contains("验证码");
        assertThat(call(post("/app/coupon/wbsh/sms").contentType("application/json").content(json("phoneNum", phone).toJSONString())).getInteger("code")).isEqualTo(200);
        assertThat(SENT).anyMatch(s -> s.startsWith("POST /api/msg/sms/send") && s.contains(phone));
        // Reads the code stored by the SMS send, so the login below can use the real value.
        String code = cache.get("SMS0001:" + phone);
        // A wrong code is refused with 验证码 as well.
        assertThat(call(post("/app/coupon/wbsh/login").contentType("application/json").content(json("phone", phone, "code", "x").toJSONString())).getString("message")).contains("验证码");
        String token = call(post("/app/coupon/wbsh/login").contentType("application/json").content(json("phone", phone, "code", code).toJSONString())).getString("data");
        // The token from the SMS login must give access to the merchant's coupon list, with one
        // entry.
        assertThat(call(get("/app/coupon/list?departmentNo=" + dept).header("token", token)).getJSONArray("data")).hasSize(1);
        // A phone with no merchant is refused with 非商户 before any code is sent.
        assertThat(call(post("/app/coupon/wbsh/sms").contentType("application/json").content(json("phoneNum", "10000000000").toJSONString())).getString("message")).contains("非商户");
    }

    @Test
    void visitorApplicationsAndReview() throws Exception {
        String deptId = jdbc.queryForObject("SELECT id FROM vc_department WHERE department_no = ?", String.class, dept);
        assertThat(call(get("/app/coupon/visitor/department/list")).getJSONArray("data")).isNotEmpty();
        JSONObject apply = json("carNo", plate, "phone", phone, "realName", "访客", "departmentId", deptId, "couponIds", coupon, "reason", "来访");
        // Two identical applications must create two separate records, not one.
        call(post("/app/coupon/apply_coupon_visitor").contentType("application/json").content(apply.toJSONString()));
        call(post("/app/coupon/apply_coupon_visitor").contentType("application/json").content(apply.toJSONString()));
        JSONArray mine = call(get("/app/coupon/get_coupon_visitor_list?carNo=" + plate)).getJSONArray("data");
        assertThat(mine).hasSize(2);
        assertThat(mine.getJSONObject(0).getString("departmentName")).isEqualTo("商户" + n);
        assertThat(call(getAs("/app/coupon/get_coupon_visitor_list_manager?carNo=" + plate)).getJSONArray("data")).hasSize(2);
        String ids = mine.getJSONObject(0).getString("id") + "," + mine.getJSONObject(1).getString("id");
        // Approving both applications at once must create two plate coupons and take two from
        // stock: 3 − 2 = 1.
        call(postJson("/app/coupon/batch_audit", json("ids", ids, "status", "success", "departmentNo", dept, "couponId", coupon, "examineRemark", "ok")));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vc_plate_coupon WHERE plate_no = ?", Integer.class, plate)).isEqualTo(2);
        assertThat(stock()).isEqualTo(1);
        vehicle("V" + n, "浙F" + (n % 100000), "u" + n, "VT1");
        // The plate now belongs to a registered vehicle, so its application is refused with 固定车.
        assertThat(call(post("/app/coupon/apply_coupon_visitor").contentType("application/json")
                .content(json("carNo", "浙F" + (n % 100000)).toJSONString())).getString("message")).contains("固定车");
    }

    @Test
    void partnerLoginAndMerchantCoupons() throws Exception {
        // REPLACE rewrites the organ-schema user UM{n} with a bcrypt hash of s3cret. UM{n} is both
        // the partner's access key and the merchant's head.
        jdbc.update("REPLACE INTO velvavia_zaxy_organ.og_user (id, no, name, role_id, password, is_deleted) VALUES (?, ?, '合作方', 'admin', ?, 0)",
                "UM" + n, "NM" + n, BCrypt.hashpw("s3cret"));
        vehicle("V" + n, plate, "UM" + n, "VT1");
        // A wrong secretKey must not get code 200.
        assertThat(call(post("/comm/xyb/login").contentType("application/json").content(json("accessKey", "UM" + n, "secretKey", "bad").toJSONString())).getInteger("code")).isNotEqualTo(200);
        String token = call(post("/comm/xyb/login").contentType("application/json").content(json("accessKey", "UM" + n, "secretKey", "s3cret").toJSONString())).getString("data");
        JSONArray list = call(get("/xyb/coupon/list").header("token", token)).getJSONArray("data");
        // The partner sees the stock of the merchant headed by UM{n}: 3 remaining.
        assertThat(list.getJSONObject(0).getInteger("countRemain")).isEqualTo(3);
        String id = call(post("/xyb/coupon/assign").header("token", token).contentType("application/json")
                .content(json("couponId", coupon, "plateNo", plate).toJSONString())).getString("data");
        // Each partner assign takes one from stock: 3 − 1 = 2.
        assertThat(stock()).isEqualTo(2);
        assertThat(call(get("/xyb/coupon/assign/page?source=department").header("token", token)).getJSONArray("data")).hasSize(1);
        call(post("/xyb/coupon/del").header("token", token).contentType("application/json").content(json("id", Collections.singletonList(id)).toJSONString()));
        // Cancelling the assigned coupon gives one back: 2 + 1 = 3.
        assertThat(stock()).isEqualTo(3);
        // a coupon cancelled twice gives its stock back once
        String again = call(post("/xyb/coupon/assign").header("token", token).contentType("application/json")
                .content(json("couponId", coupon, "plateNo", plate).toJSONString())).getString("data");
        call(post("/xyb/coupon/assign").header("token", token).contentType("application/json").content(json("couponId", coupon, "plateNo", plate).toJSONString()));
        for (int i = 0; i < 2; i++) {
            call(post("/xyb/coupon/del").header("token", token).contentType("application/json").content(json("id", Collections.singletonList(again)).toJSONString()));
        }
        // Two assigns leave 3 − 2 = 1; cancelling the same id twice adds back only 1, which gives
        // 2.
        assertThat(stock()).isEqualTo(2);
    }
}
