/*
 * Integration tests that drive the running app through MockMvc, a JMS queue and directly called
 * scheduled jobs, then read the results back through JDBC. Before each test, seed derives a fresh
 * suffix from System.nanoTime. It inserts a vehicle and its owner, plus one row under the same
 * plate in each plate-bearing table: plate coupon, monthly record, vehicle charge and visitor
 * coupon. Tests check the code, message and data fields of JSON responses. Work done in the
 * background, such as invoices, queue messages and export or import processes, is polled for with
 * bounded loops.
 */
package com.velvavia.zaxy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.zaxy.schedule.PlateCouponExpireJob;
import com.velvavia.zaxy.service.task.PushTask;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;

import java.io.ByteArrayOutputStream;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** Integration jobs: invoices (21, 35), guide (36), plate changes and queue (38, 44), logins (39), look-ups (40), redirects (41),
 * mail (42), scheduled tasks (43), start-up registration (45), exports and imports (46). */
class CommTest extends VfeeTestBase {

    /**
     * Sends to QUEUE_VEHICLE_CHANGE in queueMessageChangesThePlate, so that test passes only if a
     * listener consumes the queue.
     */
    @Autowired
    JmsTemplate jms;
    /**
     * Its jobs are called directly, so a test sets up rows and then runs expiry or assignment at
     * once, without waiting for a schedule.
     */
    @Autowired
    PlateCouponExpireJob expireJob;
    /**
     * Called directly for activity clean-up, order JSON filling and opening of pending invoices.
     */
    @Autowired
    PushTask pushTask;

    /**
     * A new value for each test; every id and name built from it keeps this test's rows apart from
     * rows left by earlier runs.
     */
    long n;
    /**
     * Built from n % 100000, so at most five digits follow 浙E. For example, n = 123456789 gives
     * 浙E56789, and two runs with the same n modulo 100000 would share a plate.
     */
    String plate;

    @BeforeEach
    void seed() {
        n = System.nanoTime();
        plate = "浙E" + (n % 100000);
        // The vehicle V{n} belongs to owner UO{n} and has type VT1; the owner is created on the
        // next line as 车主 with role admin.
        vehicle("V" + n, plate, "UO" + n, "VT1");
        user("UO" + n, "NO" + n, "车主", "admin");
        // Starts in state wait and expires one day ahead, so scheduledTasks can move the expiry
        // into the past and check the expiry job.
        jdbc.update("INSERT INTO vc_plate_coupon (id, plate_no, coupon_id, status, expired_time, is_deleted) VALUES (?, ?, 'C', 'wait', NOW() + INTERVAL 1 DAY, 0)", "PC" + n, plate);
        jdbc.update("INSERT INTO vp_monthly_menu (id, name, price, is_deleted) VALUES (?, '月卡', 100, 0)", "MM" + n);
        // vehicle_id starts as 'OLD', so tokenIssuingLogins can see the vehicle login rewrite it
        // to V{n}.
        jdbc.update("INSERT INTO vp_monthly_record (id, plate_no, vehicle_id, monthly_menu_id, month, status, is_deleted, create_time) VALUES (?, ?, 'OLD', ?, 1, 'success', 0, NOW())",
                "MR" + n, plate, "MM" + n);
        jdbc.update("INSERT INTO vp_vehicle_charge (id, car_no, start_time, create_time, is_deleted) VALUES (?, ?, NOW(), NOW(), 0)", "VC" + n, plate);
        // The visitor-coupon row in waitJudge carries the plate, so the plate-change tests can
        // check car_no as well.
        jdbc.update("INSERT INTO vc_coupon_visitor (id, car_no, status, is_deleted) VALUES (?, ?, 'waitJudge', 0)", "CV" + n, plate);
    }

    /**
     * Reads one column of one row by id. Table and column are pasted into the SQL text and only id
     * is bound. queryForObject throws when no row or several rows match.
     */
    String plateOf(String table, String column, String id) {
        return jdbc.queryForObject("SELECT " + column + " FROM " + table + " WHERE id = ?", String.class, id);
    }

    @Test
    void invoiceRequestIsOpenedInTheBackground() throws Exception {
        JSONObject add = json("orderId", "ORD" + n, "mail", "a@example.com", "content", "停车费", "name", "张三", "riseType", "个人", "amount", "12.00", "way", "1", "billingType", "1");
        // The add endpoint echoes the order id in data right away, while the invoice itself is
        // opened later.
        assertThat(call(post("/app/billing/add").contentType("application/json").content(add.toJSONString())).getString("data")).isEqualTo("ORD" + n);
        JSONObject billing = null;
        // Polls at most 50 times, 200 ms apart (about 10 s), and stops as soon as state reads 1.
        for (int i = 0; i < 50 && (billing == null || billing.getInteger("state") != 1); i++) {
            Thread.sleep(200);
            billing = call(get("/app/billing/one?orderId=ORD" + n)).getJSONObject("data");
        }
        assertThat(billing.getInteger("state")).isEqualTo(1);
        String pdf = billing.getString("pdfUrl");
        assertThat(pdf).startsWith("/vfee/upload/").endsWith(".pdf");
        // The stored URL keeps the /vfee prefix, which MockMvc requests do not use, so it is cut
        // off. The file body must start with the PDF header %PDF.
        assertThat(mvc.perform(get(pdf.substring("/vfee".length()))).andReturn().getResponse().getContentAsString()).startsWith("%PDF");
        assertThat(mailsTo("a@example.com")).anyMatch(m -> m.startsWith("开票邮件: ") && m.contains("<a href=\"http://127.0.0.1:" + HOST.getPort() + pdf + "\">"));
        assertThat(call(getAs("/manager/billing/page?keyword=张三")).getJSONArray("data")).isNotEmpty();
        add.put("riseType", "企业");
        add.put("taxNumber", "123");
        // Switching the title type to 企业 with taxNumber "123" must be refused with a message that
        // mentions 税号.
        assertThat(call(post("/app/billing/add").contentType("application/json").content(add.toJSONString())).getString("message")).contains("税号");
    }

    @Test
    void parkingGuideNearestFirst() throws Exception {
        // Both parks store lnglat as "lng,lat". The query point 120.001,30.001 lies about 150 m
        // from 近场 at 120,30 and over 100 km from 远场 at 121,31.
        jdbc.update("INSERT INTO vf_park (id, name, lnglat, is_deleted) VALUES (?, ?, '121.0,31.0', 0), (?, ?, '120.0,30.0', 0)", "G1" + n, "远场" + n, "G2" + n, "近场" + n);
        // The keyword "场" + n matches only the two parks inserted by this run.
        JSONArray parks = call(get("/app/guide/list?lnglat=120.001,30.001&keyword=场" + n)).getJSONArray("data");
        assertThat(parks.getJSONObject(0).getString("name")).isEqualTo("近场" + n);
        assertThat(parks.getJSONObject(0).getDouble("distance")).isLessThan(parks.getJSONObject(1).getDouble("distance"));
    }

    @Test
    void plateChangeFromTheVehicleSystem() throws Exception {
        JSONObject change = json("oldPlateNo", plate, "plateNo", "浙N" + (n % 100000));
        // Five endpoints each receive the same change from plate to 浙N plus the same five digits.
        for (String path : new String[]{"/comm/czk/update", "/comm/monthly/update", "/comm/plate/coupon/update", "/comm/visit/coupon/update", "/comm/within/update"}) {
            // Sent as a bare post the request must get code 110; sent through postJson the same
            // body must get 200.
            assertThat(call(post(path).contentType("application/json").content(change.toJSONString())).getInteger("code")).isEqualTo(110);
            assertThat(call(postJson(path, change)).getInteger("code")).isEqualTo(200);
        }
        // After the loop, all four seeded plate-bearing tables must carry the new plate.
        assertThat(plateOf("vc_plate_coupon", "plate_no", "PC" + n)).isEqualTo("浙N" + (n % 100000));
        assertThat(plateOf("vp_monthly_record", "plate_no", "MR" + n)).isEqualTo("浙N" + (n % 100000));
        assertThat(plateOf("vc_coupon_visitor", "car_no", "CV" + n)).isEqualTo("浙N" + (n % 100000));
        assertThat(plateOf("vp_vehicle_charge", "car_no", "VC" + n)).isEqualTo("浙N" + (n % 100000));
        // /change_car takes oldCarNo and newCarNo; here it moves the charge row back to the seeded
        // plate.
        call(post("/change_car").contentType("application/json").content(json("oldCarNo", "浙N" + (n % 100000), "newCarNo", plate).toJSONString()));
        assertThat(plateOf("vp_vehicle_charge", "car_no", "VC" + n)).isEqualTo(plate);
        // An old plate that matches nothing gives a 未查询到 message.
        assertThat(call(post("/change_car").contentType("application/json").content(json("oldCarNo", "none", "newCarNo", plate).toJSONString())).getString("message")).contains("未查询到");
    }

    @Test
    void queueMessageChangesThePlate() throws Exception {
        String newPlate = "浙Q" + (n % 100000);
        // The message is JSON text with changeType CHANGE_VEHICLE_INFO and carNo inside both
        // oldData and newData.
        jms.convertAndSend("QUEUE_VEHICLE_CHANGE", json("changeType", "CHANGE_VEHICLE_INFO",
                "oldData", json("carNo", plate), "newData", json("carNo", newPlate)).toJSONString());
        // Polls at most 50 times, 100 ms apart (about 5 s), until the charge row shows the new
        // plate.
        for (int i = 0; i < 50 && !newPlate.equals(plateOf("vp_vehicle_charge", "car_no", "VC" + n)); i++) {
            Thread.sleep(100);
        }
        assertThat(plateOf("vp_vehicle_charge", "car_no", "VC" + n)).isEqualTo(newPlate);
        assertThat(plateOf("vc_plate_coupon", "plate_no", "PC" + n)).isEqualTo(newPlate);
        assertThat(plateOf("vp_monthly_record", "plate_no", "MR" + n)).isEqualTo(newPlate);
    }

    @Test
    void tokenIssuingLogins() throws Exception {
        // A link without a token must not redirect, and neither must one carrying a token for
        // u-test, who is not the linked user.
        assertThat(mvc.perform(get("/link?id=UO" + n)).andReturn().getResponse().getRedirectedUrl()).isNull();
        assertThat(mvc.perform(get("/link?id=UO" + n).param("token", token("u-test", "admin"))).andReturn().getResponse().getRedirectedUrl()).isNull();
        // Only a token for the linked owner, here with role student, must redirect to a URL that
        // carries a new token.
        String location = mvc.perform(get("/link?id=UO" + n).param("token", token("UO" + n, "student"))).andReturn().getResponse().getRedirectedUrl();
        assertThat(location).contains("token=");
        JSONObject login = call(post("/comm/vehicle/login").contentType("application/json").content(json("plateNo", plate).toJSONString()));
        // Login by plate returns the vehicle id V{n}, and on the next line the monthly record
        // seeded with 'OLD' must point at that vehicle.
        assertThat(login.getJSONObject("data").getString("id")).isEqualTo("V" + n);
        assertThat(plateOf("vp_monthly_record", "vehicle_id", "MR" + n)).isEqualTo("V" + n);
        // The returned tokenBean must be accepted as the token header of a manager endpoint.
        assertThat(call(get("/manager/park/list").header("token", login.getJSONObject("data").getString("tokenBean"))).getInteger("code")).isEqualTo(200);
        assertThat(call(post("/comm/vehicle/login").contentType("application/json").content(json("plateNo", "none").toJSONString())).getString("message")).contains("未在系统");
        // The stored-value card login must refuse this plate with 无法充值.
        assertThat(call(post("/comm/czk/login").contentType("application/json").content(json("plateNo", plate).toJSONString())).getString("message")).contains("无法充值");
    }

    @Test
    void lookUpsAndCopies() throws Exception {
        jdbc.update("INSERT INTO vf_vehicle_czk (id, plate_no, total_amount, is_deleted) VALUES (?, ?, 0, 0)", "CZ" + n, plate);
        // The card row is inserted with no name; the GET must fill it with the owner's name 车主.
        call(get("/comm/czk/update"));
        assertThat(plateOf("vf_vehicle_czk", "name", "CZ" + n)).isEqualTo("车主");
        call(post("/comm/edit/monthly").contentType("application/json").content(json("plateNo", plate).toJSONString()));
        assertThat(jdbc.queryForObject("SELECT car_expired_time IS NOT NULL FROM vp_monthly_record WHERE id = ?", Boolean.class, "MR" + n)).isTrue();
        // The order subject is the plate followed by 包月, and the look-up on the next line finds it
        // by plate and thirdOrderNo.
        jdbc.update("INSERT INTO vp_order (id, subject, third_order_no, status, is_deleted, create_time) VALUES (?, ?, ?, 1, 0, NOW())", "OR" + n, plate + "包月", "T" + n);
        assertThat(call(post("/comm/no/order").contentType("application/json").content(json("plateNo", plate, "thirdOrderNo", "T" + n).toJSONString()))
                .getJSONObject("data").getString("id")).isEqualTo("OR" + n);
        assertThat(call(postJson("/comm/one/monthly", json("id", "MR" + n))).getLong("data")).isGreaterThanOrEqualTo(23);
        // Exactly one plate coupon exists for the plate: the one inserted by seed.
        assertThat(call(get("/comm/plate/coupon?plateNo=" + plate)).getJSONArray("data")).hasSize(1);
        for (String path : new String[]{"/comm/coupon/list", "/comm/park/list", "/comm/group/department", "/comm/page"}) {
            assertThat(call(getAs(path)).getInteger("code")).as(path).isEqualTo(200);
        }
    }

    @Test
    void frontEndRedirects() throws Exception {
        // Each bare GET must answer 302.
        for (String path : new String[]{"/redirect?sub=yhj", "/card/redirect", "/vehicle/redirect", "/activity/tmp/qrcode/redirect?id=1",
                "/toPayment/record?source=1&sourceId=2", "/comm/months", "/comm/months_record", "/app/monthly/visitor/redirect"}) {
            assertThat(mvc.perform(get(path)).andReturn().getResponse().getStatus()).as(path).isEqualTo(302);
        }
    }

    @Test
    void testMailOfTheFixedBilling() throws Exception {
        // Deletes the fixed billing row first, so /test must fail with 500 before the row is put
        // back with state 1 and a pdf path.
        jdbc.update("DELETE FROM vf_billing WHERE id = '1867447987568082945'");
        assertThat(call(get("/test")).getInteger("code")).isEqualTo(500);
        jdbc.update("INSERT INTO vf_billing (id, order_id, pdf_url, state, is_deleted) VALUES ('1867447987568082945', 'T', '/vfee/upload/x.pdf', 1, 0)");
        assertThat(call(get("/test")).getInteger("code")).isEqualTo(200);
        // The mail link must be built from HOST's port and the pdf_url stored on the fixed row.
        assertThat(mailsTo("invoice-recipient@mail.example")).anyMatch(m -> m.startsWith("开票邮件: ") && m.contains("<a href=\"http://127.0.0.1:" + HOST.getPort() + "/vfee/upload/x.pdf\">"));
    }

    @Test
    void scheduledTasks() throws Exception {
        // Moves the expiry one minute into the past, so expireCoupon must mark the coupon expired.
        jdbc.update("UPDATE vc_plate_coupon SET expired_time = NOW() - INTERVAL 1 MINUTE WHERE id = ?", "PC" + n);
        expireJob.expireCoupon();
        assertThat(plateOf("vc_plate_coupon", "status", "PC" + n)).isEqualTo("expired");

        // A plan for vehicle type VT1 with weeks 'month' and coupon_count '2'. The seeded VT1
        // vehicle must then receive exactly one publish row under this plan.
        jdbc.update("INSERT INTO vc_coupon_plan (id, name, weeks, vehicle_type, vehicle_type_name, coupon_count, is_deleted) VALUES (?, ?, 'month', 'VT1', '类型', '2', 0)", "PL" + n, "计划" + n);
        expireJob.assignCoupons();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vc_coupon_publish WHERE plan_id = ? AND car_no = ?", Integer.class, "PL" + n, plate)).isEqualTo(1);

        // The activity ended in 2020 with count 3 and count_remain 1. The order starts with
        // count_remain 0 and is expected to read 2 afterwards, which equals 3 minus 1.
        jdbc.update("INSERT INTO vc_coupon_activity (id, name, department_no, coupon_id, count, count_remain, end_time, is_deleted) VALUES (?, 'A', ?, 'CA', 3, 1, '2020-01-01 00:00:00', 0)", "AC" + n, "DA" + n);
        jdbc.update("INSERT INTO vc_department_order (id, department_no, coupon_id, count, count_remain, pay_status, is_deleted, create_time) VALUES (?, ?, 'CA', 3, 0, 'success', 0, NOW())", "DO" + n, "DA" + n);
        pushTask.delActivity();
        assertThat(jdbc.queryForObject("SELECT count_remain FROM vc_department_order WHERE id = ?", Integer.class, "DO" + n)).isEqualTo(2);

        jdbc.update("INSERT INTO vf_buy_record (id, order_no, status, is_deleted) VALUES (?, ?, 'waitJudge', 0)", "BR" + n, "SN" + n);
        pushTask.orderJson();
        // orderJson must fill order_json on the waitJudge buy record with text that contains its
        // order number.
        assertThat(plateOf("vf_buy_record", "order_json", "BR" + n)).contains("SN" + n);

        jdbc.update("INSERT INTO vf_billing (id, order_id, name, amount, mail, way, billing_type, state, is_deleted) VALUES (?, ?, '李四', '5.00', 'b@example.com', '1', '1', 0, 0)", "BL" + n, "BO" + n);
        pushTask.openPendingInvoices();
        // The billing row starts in state 0; plateOf reads state back as text, hence "1" rather
        // than 1.
        assertThat(plateOf("vf_billing", "state", "BL" + n)).isEqualTo("1");
    }

    @Test
    void startUpRegistersMenusAndService() {
        // SENT holds outgoing requests as text that starts with the method and path; start-up must
        // have posted both registrations.
        assertThat(SENT).anyMatch(s -> s.startsWith("POST /api/authority/add") && s.contains("vfee"));
        assertThat(SENT).anyMatch(s -> s.startsWith("POST /api/authority/server/add") && s.contains("yhj"));
    }

    @Test
    void exportsAndImports() throws Exception {
        // Eight export actions, each started with empty params; data is the id of a process that
        // waitFor then polls.
        for (String action : new String[]{"billing_export", "charge_export", "export_czk_czjl", "inout_export", "monthly_export", "order_export", "inout_within", "work_export"}) {
            String id = call(postJson("/core/export", json("action", action, "params", json()))).getString("data");
            JSONObject process = waitFor(id);
            assertThat(process.getInteger("status")).as(action).isIn(1, 2);
            // A null message passes; any other message must not mention Exception.
            assertThat(process.getString("message") == null || !process.getString("message").contains("Exception")).as(action + " " + process).isTrue();
        }
        // gifting import: one good row, one unknown coupon
        jdbc.update("INSERT INTO vc_coupon (id, name, expire_day, is_deleted) VALUES (?, ?, 10, 0)", "IC" + n, "导入券" + n);
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        // Builds the sheet in memory with the same two-row head as the gift import row, but only
        // the first three columns. The second data row names a coupon that does not exist.
        com.alibaba.excel.EasyExcel.write(xlsx).head(java.util.Arrays.asList(java.util.Arrays.asList("赠送优惠券", "车牌号"), java.util.Arrays.asList("赠送优惠券", "优惠券名称"),
                java.util.Arrays.asList("赠送优惠券", "数量"))).sheet().doWrite(java.util.Arrays.asList(java.util.Arrays.asList(plate, "导入券" + n, 2),
                java.util.Arrays.asList(plate, "没有的券", 1)));
        // The upload returns a file reference in data, which the import request then passes as
        // file.
        String file = call(multipart("/core/upload").file(new org.springframework.mock.web.MockMultipartFile("file", "c.xlsx", null, xlsx.toByteArray()))
                .header("token", token("u-test", "admin"))).getString("data");
        JSONObject process = waitFor(call(postJson("/core/import", json("action", "ImportCouponGifting", "file", file))).getString("data"));
        // Only the row naming an existing coupon succeeds, so success is 1, and a result sheet is
        // written.
        assertThat(process.getInteger("success")).isEqualTo(1);
        assertThat(process.getString("resultFile")).endsWith(".xlsx");
        // The good row asks for count 2 and must create two plate coupons.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vc_plate_coupon WHERE coupon_id = ?", Integer.class, "IC" + n)).isEqualTo(2);
        assertThat(mvc.perform(get("/excel/coupon.xlsx")).andReturn().getResponse().getStatus()).isEqualTo(200);
    }

    /**
     * Polls at most 100 times, 100 ms apart (about 10 s), while nothing has been read or status is
     * still 0. On timeout it returns the last process seen, which may still have status 0.
     */
    JSONObject waitFor(String id) throws Exception {
        JSONObject process = null;
        for (int i = 0; i < 100 && (process == null || process.getInteger("status") == 0); i++) {
            Thread.sleep(100);
            process = call(getAs("/core/process?id=" + id)).getJSONObject("data");
        }
        return process;
    }
}
