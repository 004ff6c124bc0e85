/*
 * Drives the manager endpoints for parks, charge rules, in/out rules, entrances, lane gates with
 * their QR poster, and free periods. Each test builds its own park through the park helper. The
 * helper saves a park through the API and then reads the generated id back from vf_park by its
 * unique name. Tests then create, read back and delete through the API, and query the tables
 * directly wherever they need an id.
 */
package com.velvavia.zaxy;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/** Parks, charge rules, in/out rules, lane gates and QR poster, entrances, free periods. */
class ManagerParkTest extends VfeeTestBase {

    /** A new park; its name gets a unique suffix (the test database keeps earlier runs). */
    String park(String prefix) throws Exception {
        // The nanoTime suffix keeps names apart, so both the keyword search and the lookup by name
        // match a single park.
        String name = prefix + System.nanoTime();
        assertThat(call(postJson("/manager/park/save", json("name", name, "count", 10, "countRemain", 5,
                "lnglat", "120.1,30.2", "district", "东区", "address", "东门", "isPublic", 1))).getInteger("code")).isEqualTo(200);
        // Filtering is_deleted = 0 and LIMIT 1 returns one live row even if the name query could
        // match more.
        return jdbc.queryForObject("SELECT id FROM vf_park WHERE name = ? AND is_deleted = 0 LIMIT 1", String.class, name);
    }

    @Test
    void parksListSaveDelete() throws Exception {
        // a park saved without isPublic is a campus park (0), which 002's and 008's rules compare as a number
        String name = "P-列表" + System.nanoTime();
        assertThat(call(postJson("/manager/park/save", json("name", name, "count", 10, "countRemain", 5,
                "lnglat", "120.1,30.2", "district", "东区"))).getInteger("code")).isEqualTo(200);
        String id = jdbc.queryForObject("SELECT id FROM vf_park WHERE name = ?", String.class, name);
        // Saving without isPublic still stores 0 in is_public, so the column is asserted directly
        // instead of through the API.
        assertThat(jdbc.queryForObject("SELECT is_public FROM vf_park WHERE id = ?", Integer.class, id)).isZero();
        assertThat(call(getAs("/manager/park/list?keyword=" + name)).getJSONArray("data")).hasSize(1);
        call(postJson("/manager/park/del", json("id", id)));
        // After del, the same keyword search returns nothing.
        assertThat(call(getAs("/manager/park/list?keyword=" + name)).getJSONArray("data")).isEmpty();
    }

    @Test
    void parkNeedsToken() throws Exception {
        // With no token the code is 110. A token with role guest gets 403, so listing parks needs
        // a token and a role other than guest.
        assertThat(call(get("/manager/park/list")).getInteger("code")).isEqualTo(110);
        assertThat(call(get("/manager/park/list").header("token", token("u-x", "guest"))).getInteger("code")).isEqualTo(403);
    }

    @Test
    void chargeRulesMustCoverTheDay() throws Exception {
        String park = park("P-收费");
        // The two periods, 00:00~08:00 and 08:00~24:00, join end to end and cover the whole day.
        // One is priced per time and the other per hour with its own cap of 10.
        JSONObject rule = json("parkId", park, "vehicleTypeId", "T1", "freeMinutes", "15", "leaveMinutes", "10",
                "periodTime", "day", "maxPrice", 20, "ruleJson", Arrays.asList(
                        json("periodTime", "00:00~08:00", "type", "times", "price", 2),
                        json("periodTime", "08:00~24:00", "type", "hour", "price", 1, "maxPrice", 10)));
        assertThat(call(postJson("/manager/park/charge/save", rule)).getInteger("code")).isEqualTo(200);
        assertThat(call(getAs("/manager/park/charge/rule?id=" + park)).getJSONArray("data")).hasSize(1);
        // Leaving only 00:00~08:00 leaves 08:00~24:00 uncovered, and the save is asserted to fail.
        rule.put("ruleJson", Arrays.asList(json("periodTime", "00:00~08:00", "type", "times", "price", 2)));
        JSONObject gap = call(postJson("/manager/park/charge/save", rule));
        assertThat(gap.getInteger("code")).isNotEqualTo(200);
        // queryForObject throws if more than one row matches, so this also proves that the
        // rejected save added no second rule for the park.
        String id = jdbc.queryForObject("SELECT id FROM vf_park_charge WHERE park_id = ?", String.class, park);
        call(postJson("/manager/park/charge/del", json("id", id)));
        assertThat(call(getAs("/manager/park/charge/rule?id=" + park)).getJSONArray("data")).isEmpty();
        // A fresh park starts with no rule, so the three-period split, 0-8, 8-16 and 16-24, is
        // checked on its own and also covers the day.
        rule.put("parkId", park("P-三段"));
        rule.put("ruleJson", Arrays.asList(json("periodTime", "00:00~08:00", "type", "times", "price", 2),
                json("periodTime", "08:00~16:00", "type", "hour", "price", 1), json("periodTime", "16:00~24:00", "type", "hour", "price", 1)));
        assertThat(call(postJson("/manager/park/charge/save", rule)).getInteger("code")).isEqualTo(200);
    }

    @Test
    void inoutRulesPerVehicleType() throws Exception {
        String park = park("P-出入");
        // One entry per vehicle type in types, one allow and one deny, and the page then returns
        // both rows.
        call(postJson("/manager/park/inout/save", json("parkId", park, "types", Arrays.asList(
                json("vehicleTypeId", "T1", "ruleType", "allow", "exceedCount", 0),
                json("vehicleTypeId", "T2", "ruleType", "deny", "exceedCount", 0)))));
        assertThat(call(getAs("/manager/park/inout/page?id=" + park)).getJSONArray("data")).hasSize(2);
    }

    @Test
    void gatesEntrancesAndPoster() throws Exception {
        String park = park("P-车道");
        call(postJson("/manager/entrance/saveEntrance", json("parkId", park, "name", "东入口")));
        // The entrance id is not taken from the save response but read from vf_park_entrance by
        // park.
        String entrance = jdbc.queryForObject("SELECT id FROM vf_park_entrance WHERE park_id = ?", String.class, park);
        call(postJson("/manager/entrance/setEntrance", json("id", entrance, "parkId", park, "name", "东大门")));
        // getEntranceByParkId is called without a token and still returns the renamed entrance.
        assertThat(call(get("/manager/entrance/getEntranceByParkId?parkId=" + park)).getJSONArray("data").getJSONObject(0).getString("name")).isEqualTo("东大门");
        JSONObject gate = json("parkId", park, "entranceId", entrance, "name", "Lane 1", "channelType", "in", "ip", "127.0.0.1", "port", "80", "account", "admin", "passwd", "pw", "openControl", "1");
        assertThat(call(postJson("/manager/park/gate/save", gate)).getInteger("code")).isEqualTo(200);
        // The gate page is keyed by entrance id, while getDeviceGateList below is keyed by park
        // id. Both see the one gate.
        assertThat(call(getAs("/manager/park/gate/page?id=" + entrance)).getJSONArray("data")).hasSize(1);
        assertThat(call(get("/manager/entrance/getDeviceGateList?parkId=" + park)).getJSONArray("data")).hasSize(1);
        String zip = call(getAs("/manager/park/gate/qrcode?id=" + entrance)).getString("data");
        assertThat(zip).startsWith("/vfee").endsWith(".zip");
        String gateId = jdbc.queryForObject("SELECT id FROM vf_device_gate WHERE entrance_id = ?", String.class, entrance);
        call(postJson("/manager/park/gate/del", json("id", gateId)));
        // With its only gate deleted, the entrance's QR poster request is asserted to fail.
        assertThat(call(getAs("/manager/park/gate/qrcode?id=" + entrance)).getInteger("code")).isNotEqualTo(200);
        call(getAs("/manager/entrance/delEntrance?id=" + entrance));
        assertThat(call(get("/manager/entrance/getEntranceByParkId?parkId=" + park)).getJSONArray("data")).isEmpty();
    }

    @Test
    void freePeriods() throws Exception {
        String park = park("P-免费");
        // parkIds carries the single park id, and the page resolves it into parkNames.
        call(postJson("/manager/free/save", json("parkIds", park, "freeReason", "运动会", "startTime", "2026-05-01 00:00:00", "endTime", "2026-05-03 00:00:00")));
        JSONObject page = call(getAs("/manager/free/page?parkIds=" + park));
        assertThat(page.getJSONArray("data").getJSONObject(0).getString("parkNames")).startsWith("P-免费");
        call(getAs("/manager/free/del?id=" + page.getJSONArray("data").getJSONObject(0).getString("id")));
        assertThat(call(getAs("/manager/free/page?parkIds=" + park)).getJSONArray("data")).isEmpty();
    }
}
