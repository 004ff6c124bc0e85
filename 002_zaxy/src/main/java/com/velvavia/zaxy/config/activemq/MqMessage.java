/*
 * Carries one vehicle-change event: its type, the VehicleUser before and after, and per-field old
 * and new values keyed by field name.
 */
package com.velvavia.zaxy.config.activemq;

import com.velvavia.zaxy.pojos.dao.VehicleUser;

import java.util.Map;

import lombok.Data;

@Data
public class MqMessage {
    /**
     * 修改类型，见 MqChangeType
     */
    private String changeType;

    /**
     * 最新修改的数据
     */
    private VehicleUser newData;

    /**
     * 修改前的旧数据
     */
    private VehicleUser oldData;

    /**
     * 修改信息
     *      | "key"   |  "oldValue" | "newValue"
     */
    private Map<String, Map<String, Object>> changes;
}
