/*
 * Checks the catalogue endpoints end to end. Each test writes through a manager edit endpoint
 * using helpers inherited from VehicleTestBase, reads the result back through a list or page
 * endpoint, then deletes it and checks that it is gone, sometimes by reading the row with jdbc.
 * Answers are read as JSON through data, total or message, and rejections are asserted on message.
 * Several tests rely on seeded rows: the type-car and type-temp types, the student role and the
 * current term term-now.
 */
package com.velvavia.zaxy.vehicle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Vehicle types and limits, the tag catalogue, flows and forms, scoring terms,
 * violation types, inquiries and the vehicle operation log.
 */
class CatalogueTest extends VehicleTestBase {

    @Test
    void typesAndPerRoleLimits() throws Exception {
        // type-suv goes under type-car with isTemporary 0, so the list filtered on isTemporary 0
        // must show it among type-car's children.
        call(postJson("/manager/vehicle/type/edit", json("id", "type-suv", "name", "越野车", "parentId", "type-car", "sort", 3, "isTemporary", 0)));
        JSONArray tree = call(getAs("/manager/vehicle/type/list").param("isTemporary", "0")).getJSONArray("data");
        // The answer is a tree in which top-level types carry their children in a list array, so
        // the new type is searched for inside type-car rather than at the top level.
        JSONObject car = tree.stream().map(o -> (JSONObject) o).filter(o -> "type-car".equals(o.getString("id"))).findFirst().orElseThrow();
        assertThat(car.getJSONArray("list").toJSONString()).contains("越野车");
        // This runs while type-suv still exists, so deleting its parent type-car must be refused
        // with a message.
        assertThat(call(postJson("/manager/vehicle/type/deleted", json("id", "type-car"))).getString("message"))
                .isEqualTo("当前类型存在下级类型,请先删除下次类型");
        call(postJson("/manager/vehicle/type/deleted", json("id", "type-suv")));
        // Deletion is soft: the row stays, with is_deleted set to 1.
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM vehicle_type WHERE id = 'type-suv'", Integer.class)).isEqualTo(1);

        call(postJson("/manager/vehicle/type/limit/edit", json("vehicleTypeId", "type-temp", "roleId", "student", "limit", 1)));
        // A second edit for the same type and role, sent without an id, must leave one limit row
        // holding 3, so the edit replaces the earlier limit instead of adding a row.
        call(postJson("/manager/vehicle/type/limit/edit", json("vehicleTypeId", "type-temp", "roleId", "student", "limit", 3)));
        JSONArray limits = call(getAs("/manager/vehicle/type/limit/list").param("id", "type-temp")).getJSONArray("data");
        assertThat(limits).hasSize(1);
        assertThat(limits.getJSONObject(0).getIntValue("limit")).isEqualTo(3);
        // Limits are removed by their own row id, which is taken from the list answer.
        call(postJson("/manager/vehicle/type/limit/del", json("id", limits.getJSONObject(0).getString("id"))));
        assertThat(call(getAs("/manager/vehicle/type/limit/list").param("id", "type-temp")).getJSONArray("data")).isEmpty();
    }

    @Test
    void tagCatalogue() throws Exception {
        // The tag is created without an id; its generated id is then found through a keyword
        // search on the name.
        call(postJson("/manager/tag/edit", json("name", "访客车")));
        JSONArray tags = call(getAs("/manager/tag/list").param("keyword", "访客")).getJSONArray("data");
        assertThat(tags).hasSize(1);
        call(postJson("/manager/tag/del", json("id", tags.getJSONObject(0).getString("id"))));
        assertThat(call(getAs("/manager/tag/list").param("keyword", "访客")).getJSONArray("data")).isEmpty();
    }

    @Test
    void flowsAndTheirForms() throws Exception {
        // The flow is bound to the student role and to type-car; its form item is deleted before
        // the flow itself.
        call(postJson("/manager/flow/edit", json("id", "flow-s", "name", "学生登记", "roleId", "student", "childTypeId", "type-car")));
        assertThat(call(getAs("/manager/flow/page").param("keyword", "学生登记")).getLongValue("total")).isEqualTo(1);
        call(postJson("/manager/flow/form/edit", json("id", "form-s", "flowId", "flow-s", "name", "驾驶证", "type", "image")));
        assertThat(call(getAs("/manager/flow/form/list").param("flowId", "flow-s")).getJSONArray("data")).hasSize(1);
        call(postJson("/manager/flow/form/del", json("id", "form-s")));
        assertThat(call(getAs("/manager/flow/form/list").param("flowId", "flow-s")).getJSONArray("data")).isEmpty();
        call(postJson("/manager/flow/del", json("id", "flow-s")));
        assertThat(call(getAs("/manager/flow/page").param("keyword", "学生登记")).getLongValue("total")).isZero();
    }

    @Test
    void termsMayNotOverlap() throws Exception {
        // The range 2020 to 2099 covers the seeded current term, so the edit is refused with the
        // overlap message.
        JSONObject overlap = call(postJson("/manager/term/edit", json("name", "重叠", "startTime", "2020-01-01 00:00:00",
                "endTime", "2099-01-01 00:00:00", "score", 12)));
        assertThat(overlap.getString("message")).isEqualTo("在此时间范围内已有周期，请重新选择时间");
        // A term in 2001 overlaps nothing and is saved; blacklistScore is not sent, yet the stored
        // blacklist_score is 10, equal to score.
        call(postJson("/manager/term/edit", json("name", "旧周期", "startTime", "2001-01-01 00:00:00", "endTime", "2001-06-30 00:00:00", "score", 10)));
        assertThat(jdbc.queryForObject("SELECT blacklist_score FROM vehicle_rule_term WHERE name = '旧周期'", Integer.class)).isEqualTo(10);
        JSONArray terms = call(getAs("/manager/term/page")).getJSONArray("data");
        JSONObject now = terms.stream().map(o -> (JSONObject) o).filter(o -> "term-now".equals(o.getString("id"))).findFirst().orElseThrow();
        // Among the listed terms, the seeded term-now must report currentStatus 1.
        assertThat(now.getIntValue("currentStatus")).isEqualTo(1);
        String old = jdbc.queryForObject("SELECT id FROM vehicle_rule_term WHERE name = '旧周期'", String.class);
        // The 2001 term's id is read from the table, and its deletion is soft.
        call(postJson("/manager/term/del", json("id", old)));
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM vehicle_rule_term WHERE id = ?", Integer.class, old)).isEqualTo(1);
    }

    @Test
    void violationTypesVoidAndEnable() throws Exception {
        // A rule item with a negative score of -2 and the isTraffic flag set.
        call(postJson("/manager/rule/edit", json("id", "item-park", "name", "违规停车", "score", -2, "isTraffic", 1)));
        assertThat(call(getAs("/manager/rule/page").param("keyword", "违规停车")).getJSONArray("data")).hasSize(1);
        // rule/del toggles the item rather than removing it: status 1 hides it from the public
        // list and status 0 brings it back.
        call(postJson("/manager/rule/del", json("id", "item-park", "status", 1)));
        assertThat(call(getAs("/public/rule/list")).getJSONArray("data").toJSONString()).doesNotContain("item-park");
        call(postJson("/manager/rule/del", json("id", "item-park", "status", 0)));
        assertThat(call(getAs("/public/rule/list")).getJSONArray("data").toJSONString()).contains("item-park");
    }

    @Test
    void inquiries() throws Exception {
        call(postJson("/manager/inquiries/edit", json("title", "如何办理通行证", "remark", "请在线登记")));
        JSONArray list = call(getAs("/manager/inquiries/page").param("keyword", "通行证")).getJSONArray("data");
        assertThat(list).hasSize(1);
        call(postJson("/manager/inquiries/del", json("id", list.getJSONObject(0).getString("id"))));
        assertThat(call(getAs("/manager/inquiries/page").param("keyword", "通行证")).getJSONArray("data")).isEmpty();
    }

    @Test
    void operationLogListExportAndGroups() throws Exception {
        // Two log rows are inserted straight into the table: op-1 has new_user_no T10, op-2 has
        // none, and their operation types differ.
        jdbc.update("INSERT INTO vehicle_operation (id, car_no, vehicle_type, user_name, user_no, new_user_no, operation_time, operation_type, operation_user, create_time, is_deleted)"
                + " VALUES ('op-1', '浙C30001', '月租车', '赵六', 'T9', 'T10', NOW(), '续费', '管理员', NOW(), 0), ('op-2', '浙C30002', '月租车', '钱七', 'T11', NULL, NOW(), '过户', '管理员', NOW(), 0)");
        // Only op-1 holds T10, and only in new_user_no, so the keyword search must cover that
        // column for one row to come back.
        assertThat(call(getAs("/manager/operation/page").param("keyword", "T10")).getJSONArray("data")).hasSize(1);
        // Several operation types go in one parameter, split by the full-width semicolon; both
        // rows match, giving a total of 2.
        assertThat(call(getAs("/manager/operation/page").param("operationType", "续费；过户")).getLongValue("total")).isEqualTo(2);
        // The export answers with a file path under /vehicle/upload/ in data.
        assertThat(call(getAs("/manager/operation/export")).getString("data")).startsWith("/vehicle/upload/");
        // Grouping by operationType must name both inserted types.
        JSONArray groups = call(getAs("/manager/operation/group").param("col", "operationType")).getJSONArray("data");
        assertThat(groups.toJSONString()).contains("续费").contains("过户");
        // col is checked against a set of accepted names; the snake_case column name user_name is
        // refused with a message.
        assertThat(call(getAs("/manager/operation/group").param("col", "user_name")).getString("message")).isEqualTo("col不在有效范围内");
    }
}
