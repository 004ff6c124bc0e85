/*
 * Carries one change event for an object of type T: a change-type label, the new and old objects,
 * and a per-property diff that CompareUtil computes once, in the three-argument constructor.
 * getChangeInfoByDefaultKey supplies a fixed table of field labels and delegates to getChangeInfo,
 * which renders every diff entry as "label : old -> new ; ". The no-argument constructor leaves
 * changes null, so both render methods return "" until changes is set through the Lombok setter.
 */
package com.velvavia.zaxy.unvehicle.config.activemq;

import cn.hutool.core.date.DateUtil;

import com.velvavia.zaxy.unvehicle.utils.CompareUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * <p>
 * 描述：ActiveMQ信息变更消息
 * </p>
 */
@Data
public class MqMessage<T> {
    private String changeType;
    private T newData;
    private T oldData;
    /**
     * Keyed by property name; getChangeInfo reads each inner map only through its "oldValue" and
     * "newValue" keys.
     */
    private Map<String, Map<String, Object>> changes;

    public MqMessage() {
    }

    public MqMessage(String changeType, T newData, T oldData) {
        this.changeType = changeType;
        this.newData = newData;
        this.oldData = oldData;
        // The diff is taken only here, so later calls to setNewData or setOldData do not refresh
        // changes.
        this.changes = CompareUtil.compareProperties(newData, oldData);
    }

    /**
     * 获取变更后的信息
     */
    public String getChangeInfoByDefaultKey(){
        if (changes == null || changes.isEmpty()) {
            return "";
        }

        // 定义字段名映射为中文
        HashMap<String, String> keyNameMap = new HashMap<String, String>(){
            {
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
            }
        };

        return getChangeInfo(keyNameMap);
    }

    /**
     * 获取变更后的信息
     * @param keyNameMap 自定义key转变中文名称;key为英文；value为中文名称
     */
    public String getChangeInfo(Map<String,String> keyNameMap){
        if (changes == null || changes.isEmpty()) {
            return "";
        }
        // Entries are appended in the iteration order of the changes map.
        StringBuilder sb  = new StringBuilder();
        // 遍历所有变更属性
        for (Map.Entry<String, Map<String, Object>> entry : changes.entrySet()) {
            String key = entry.getKey();
            Map<String, Object> value = entry.getValue();

            // 将英文字段名转换为中文
            sb.append(keyNameMap.getOrDefault(key, key)).append(" : ");
            // Date values are formatted as "yyyy-MM-dd HH:mm:ss" and others go through
            // StringBuilder.append(Object), so a null prints as "null"; for example {carNo:
            // {oldValue: "A1", newValue: "B2"}} renders as "车牌号 : A1 -> B2 ; ".
            sb.append(value.get("oldValue") instanceof Date ? DateUtil.format((Date) value.get("oldValue"), "yyyy-MM-dd HH:mm:ss") : value.get("oldValue")).append(" -> ");

            sb.append(value.get("newValue") instanceof Date ? DateUtil.format((Date) value.get("newValue"), "yyyy-MM-dd HH:mm:ss") : value.get("newValue")).append(" ; ");
        }

        return sb.toString();
    }

}
