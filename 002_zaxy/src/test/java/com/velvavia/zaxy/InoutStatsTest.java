/*
 * Exercises the manager endpoints for entry/exit records, vehicles still in the park, charge
 * records and traffic and income statistics, all against one park seeded before each test. The
 * seed method runs before every test and stores its ids in the fields. It writes a park and a
 * vehicle type, one entry record three hours old, an open charge in wait status, a closed success
 * charge of 12 and a paid order pointing at that closed charge. Every query filters by the fresh
 * park id, so rows kept from earlier runs do not change the counts asserted here.
 */
package com.velvavia.zaxy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/** Entry/exit records, vehicles in the park, charge records, traffic and income statistics. */
class InoutStatsTest extends VfeeTestBase {

    String park;
    String plate;
    String openCharge;
    String closedCharge;

    @BeforeEach
    void seed() {
        // The nanoTime value makes every id unique per test. The plate keeps n % 100000, at most
        // five digits: for n = 123456789 the plate ends in 56789.
        long n = System.nanoTime();
        park = "PK" + n;
        plate = "浙A" + (n % 100000);
        jdbc.update("INSERT INTO vf_park (id, name, is_deleted) VALUES (?, ?, 0)", park, "统计场" + n);
        // ON DUPLICATE KEY UPDATE name = name turns the insert into a no-op when VT-S already
        // exists, so reseeding before each test does not fail on the key.
        jdbc.update("INSERT INTO velvavia_zaxy_vehicle.vehicle_type (id, name, is_deleted) VALUES (?, '小型车', 0) ON DUPLICATE KEY UPDATE name = name", "VT-S");
        // Backdating the entry by three hours is what gives the open charge its elapsed minutes of
        // about 180, checked later.
        jdbc.update("INSERT INTO vp_vehicle_inout (id, car_no, car_pic, park_id, vehicle_type_id, inout_dire, inout_result, oprator, create_time, is_deleted) "
                + "VALUES (?, ?, '/pic/in.jpg', ?, 'VT-S', 'in', 'normal', '岗亭甲', NOW() - INTERVAL 3 HOUR, 0)", "IN" + n, plate, park);
        openCharge = "OC" + n;
        // The open charge has no end_time and stays in wait status, which is the row the in-park
        // list is expected to return.
        jdbc.update("INSERT INTO vp_vehicle_charge (id, car_no, park_id, vehicle_type_id, in_id, status, start_time, update_time, is_deleted) "
                + "VALUES (?, ?, ?, 'VT-S', ?, 'wait', NOW() - INTERVAL 3 HOUR, NOW(), 0)", openCharge, plate, park, "IN" + n);
        closedCharge = "CC" + n;
        // Starting two days ago and ending one day ago gives exactly one day, matching the stored
        // 1440 minutes and 12 paid.
        jdbc.update("INSERT INTO vp_vehicle_charge (id, car_no, park_id, vehicle_type_id, in_id, status, start_time, end_time, minutes, money, money_pay, "
                + "update_time, is_deleted) VALUES (?, ?, ?, 'VT-S', ?, 'success', NOW() - INTERVAL 2 DAY, NOW() - INTERVAL 1 DAY, 1440, 12, 12, NOW(), 0)",
                closedCharge, plate, park, "IN" + n);
        // The order's source_id is the closed charge, and its pay type wx and amount 12 feed the
        // charge page and the income figures.
        jdbc.update("INSERT INTO vp_order (id, subject, source, source_id, status, pay_type, total_amount, create_time, is_deleted) "
                + "VALUES (?, ?, '停车费', ?, 1, 'wx', 12, NOW(), 0)", "OD" + n, plate + "停车费", closedCharge);
    }

    @Test
    void entryExitRecordsAndExcel() throws Exception {
        JSONArray rows = call(getAs("/manager/inout/page?parkId=" + park)).getJSONArray("data");
        assertThat(rows).hasSize(1);
        assertThat(rows.getJSONObject(0).getString("vehicleTypeName")).isEqualTo("小型车");
        assertThat(rows.getJSONObject(0).getString("parkName")).startsWith("统计场");
        // The export returns a .xlsx path under /vfee/upload/, while a park id with no rows is
        // expected to give a non-200 code.
        assertThat(call(getAs("/manager/inout/excel?parkId=" + park)).getString("data")).startsWith("/vfee/upload/").endsWith(".xlsx");
        assertThat(call(getAs("/manager/inout/excel?parkId=none")).getInteger("code")).isNotEqualTo(200);
    }

    @Test
    void vehiclesInTheParkVoidAndChangePlate() throws Exception {
        JSONArray rows = call(getAs("/manager/within/page?parkId=" + park)).getJSONArray("data");
        assertThat(rows).hasSize(1);
        assertThat(rows.getJSONObject(0).getString("id")).isEqualTo(openCharge);
        assertThat(rows.getJSONObject(0).getString("carPic")).isEqualTo("/pic/in.jpg");
        // The minutes are measured from the start three hours back, and the 179 to 181 range
        // absorbs rounding and the time between seeding and the request.
        assertThat(rows.getJSONObject(0).getInteger("minutes")).isBetween(179, 181);

        call(postJson("/manager/within/change_car_no", json("id", openCharge, "newCarNo", "浙B00001", "changeReason", "识别错误")));
        assertThat(jdbc.queryForObject("SELECT car_no FROM vp_vehicle_charge WHERE id = ?", String.class, openCharge)).isEqualTo("浙B00001");

        // Voiding sets the charge to void, removes it from the in-park list and adds one out
        // record for the park. The count is 1 because the seed wrote only an in record.
        call(postJson("/manager/within/del", json("vehicleId", openCharge, "reason", "手动放行")));
        assertThat(jdbc.queryForObject("SELECT status FROM vp_vehicle_charge WHERE id = ?", String.class, openCharge)).isEqualTo("void");
        assertThat(call(getAs("/manager/within/page?parkId=" + park)).getJSONArray("data")).isEmpty();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM vp_vehicle_inout WHERE park_id = ? AND inout_dire = 'out'", Integer.class, park)).isEqualTo(1);
        assertThat(call(postJson("/manager/within/del", json("vehicleId", "missing"))).getString("message")).contains("不存在");
    }

    @Test
    void chargeRecordsDetailAndExcel() throws Exception {
        // Of the two seeded charges only one row comes back, and its payType matches the seeded
        // order.
        JSONArray rows = call(getAs("/manager/charge/page?parkId=" + park)).getJSONArray("data");
        assertThat(rows).hasSize(1);
        assertThat(rows.getJSONObject(0).getString("payType")).isEqualTo("wx");
        assertThat(call(getAs("/manager/charge/one?id=" + closedCharge)).getJSONObject("data").getString("carNo")).isEqualTo(plate);
        String in = jdbc.queryForObject("SELECT in_id FROM vp_vehicle_charge WHERE id = ?", String.class, closedCharge);
        assertThat(call(postJson("/manager/charge/get/in", json("id", in))).getJSONObject("data").getString("inoutDire")).isEqualTo("in");
        // The seed wrote no exit record, so looking up the out side of the same entry id yields
        // null data.
        assertThat(call(postJson("/manager/charge/get/out", json("id", in))).getJSONObject("data")).isNull();
        assertThat(call(getAs("/manager/charge/excel?parkId=" + park)).getString("data")).endsWith(".xlsx");
    }

    @Test
    void trafficAndIncomeStatistics() throws Exception {
        JSONArray traffic = call(getAs("/manager/model/page?parkId=" + park)).getJSONArray("data");
        assertThat(traffic).hasSize(1);
        // The seeded data makes a single traffic row for the park with count 2, and the line chart
        // below reports the same 2.0 as its y value.
        assertThat(traffic.getJSONObject(0).getInteger("count")).isEqualTo(2);
        JSONArray income = call(getAs("/manager/model/sr/page?parkId=" + park)).getJSONArray("data");
        assertThat(income.getJSONObject(0).getBigDecimal("money")).isEqualByComparingTo("12");
        // The summary row is labelled sum, and its 12 equals the one paid order.
        JSONArray sum = call(getAs("/manager/model/sr/sum?parkId=" + park)).getJSONArray("data");
        assertThat(sum.getJSONObject(0).getString("payType")).isEqualTo("sum");
        assertThat(sum.getJSONObject(0).getBigDecimal("money")).isEqualByComparingTo("12");
        JSONObject line = call(getAs("/manager/model/sr/ll/model?parkId=" + park)).getJSONArray("data").getJSONObject(0);
        assertThat(line.getString("title")).startsWith("统计场");
        assertThat(line.getDouble("y")).isEqualTo(2.0);
        assertThat(call(getAs("/manager/model/sr/model?parkId=" + park)).getJSONArray("data").getJSONObject(0).getString("title")).isEqualTo("wx");
    }
}
