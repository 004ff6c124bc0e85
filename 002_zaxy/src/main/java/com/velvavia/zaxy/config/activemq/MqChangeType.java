/*
 * Lists the change types a vehicle-change message can carry in MqMessage.changeType: owner edits,
 * vehicle edits, change-approval tasks and changes, renewal approvals, and vehicle type changes.
 * Each value equals its constant's name.
 */
package com.velvavia.zaxy.config.activemq;

public interface MqChangeType {
        /**
         * 车主修改
         */
        String CHANGE_VEHICLE_USER_INFO = "CHANGE_VEHICLE_USER_INFO";

        /**
         * 车辆修改
         */
        String CHANGE_VEHICLE_INFO = "CHANGE_VEHICLE_INFO";

        /**
         * 变更审批
         */
        String CHANGE_VEHICLE_EXAMINE_CHANGE_TASK = "CHANGE_VEHICLE_EXAMINE_CHANGE_TASK";

        /**
         * 变更审批
         */
        String CHANGE_VEHICLE_EXAMINE_CHANGE = "CHANGE_VEHICLE_EXAMINE_CHANGE";

        /**
         * 续期审批
         */
        String CHANGE_VEHICLE_EXAMINE_RENEWAL = "CHANGE_VEHICLE_EXAMINE_RENEWAL";

        /**
         * 车辆类型变更
         */
        String CHANGE_VEHICLE_TYPE = "CHANGE_VEHICLE_TYPE";
}
