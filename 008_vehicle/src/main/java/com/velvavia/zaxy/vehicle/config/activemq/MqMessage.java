/*
 * Carries one change event: its type, the new and old objects, and a per-property diff built once
 * at construction by CompareUtil. getChangeInfo turns that diff into a readable line.
 * getChangeInfoByDefaultKey supplies fixed labels for the vehicle and owner fields.
 */
package com.velvavia.zaxy.vehicle.config.activemq;

import cn.hutool.core.date.DateUtil;

import com.velvavia.zaxy.vehicle.utils.CompareUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class MqMessage<T> {

    private String changeType;

    private T newData;

    private T oldData;

    /**
     * Maps each property name to a map holding "oldValue" and "newValue". Lombok setters let it be
     * replaced, and the no-arg constructor leaves it null.
     */
    private Map<String, Map<String, Object>> changes;

    public MqMessage() {
    }

    public MqMessage(String changeType, T newData, T oldData) {
        this.changeType = changeType;
        this.newData = newData;
        this.oldData = oldData;
        // The diff is computed only here, so later setter changes to newData or oldData do not
        // update it.
        this.changes = CompareUtil.compareProperties(newData, oldData);
    }

    public String getChangeInfoByDefaultKey() {
        if (changes == null || changes.isEmpty()) {
            return "";
        } else {
            // Rebuilt as an anonymous HashMap on each call; any property missing from it keeps its
            // raw name as the label.
            HashMap<String, String> keyNameMap = new HashMap<String, String>(){{
                put("name", "车主");
                put("idcard", "身份证号");
                put("phone", "手机号");
                put("no", "学工号");
                put("roleId", "角色ID");
                put("roleName", "角色名称");
                put("departmentNo", "组织编号");
                put("departmentName", "组织");
                put("driverName", "驾驶人姓名");
                put("driverPhone", "驾驶人手机号");
                put("driverIdcard", "驾驶人身份证号");
                put("carNo", "车牌号");
                put("userId", "用户ID");
                put("expireTime", "车辆到期时间");
                put("areaName", "场地名称");
                put("area", "场地ID");
                put("changeCarNoRemark", "变更车牌说明");
                put("cancelOperatorId", "注销操作员ID");
                put("cancelOperatorName", "注销操作员名称");
                put("cancelRemark", "注销原因");
                put("status", "车辆状态码");
                put("vehicleTypeId", "车辆类型ID");
                put("vehicleTypeName", "车辆类型名称");
                put("vehicleTypeOperatorId", "车辆类型操作员ID");
                put("vehicleTypeOperator", "车辆类型操作员");
            }};
            return getChangeInfo(keyNameMap);
        }
    }

    public String getChangeInfo(Map<String, String> keyNameMap) {
        if (changes == null || changes.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Map<String, Object>> entry : changes.entrySet()) {
                String key = entry.getKey();
                Map<String, Object> value = entry.getValue();
                // Each entry prints as label, old value, then new value. For example, a phone
                // change from 123 to 456 gives "手机号 : 123 -> 456 ; ". Entries follow the changes
                // map's iteration order.
                sb.append(keyNameMap.getOrDefault(key, key)).append(" : ");
                // Dates print as yyyy-MM-dd HH:mm:ss, and a missing or null value prints as the
                // text null.
                sb.append((value.get("oldValue") instanceof Date ? DateUtil.format((Date)value.get("oldValue"), "yyyy-MM-dd HH:mm:ss") : value.get("oldValue"))).append(" -> ");
                sb.append((value.get("newValue") instanceof Date ? DateUtil.format((Date)value.get("newValue"), "yyyy-MM-dd HH:mm:ss") : value.get("newValue"))).append(" ; ");
            }
            return sb.toString();
        }
    }

}
