package com.velvavia.zaxy.unvehicle.config.activemq;

/**
 * <p>
 * 描述：变更类型
 * </p>
 */
public interface MqChangeType {

    /**
     * 车辆用户车主信息变更
     */
    String CHANGE_VEHICLE_USER_INFO = "CHANGE_VEHICLE_USER_INFO";

    /**
     * 车辆信息变更
     */
    String CHANGE_VEHICLE_INFO = "CHANGE_VEHICLE_INFO";

    /**
     * 车辆信息变更审批变更
     */
    String CHANGE_VEHICLE_EXAMINE_CHANGE = "CHANGE_VEHICLE_EXAMINE_CHANGE";

    /**
     * 车辆信息变更审批变更，因任务变更而产生的变更审批
     */
    String CHANGE_VEHICLE_EXAMINE_CHANGE_TASK = "CHANGE_VEHICLE_EXAMINE_CHANGE_TASK";

    /**
     * 车辆信息变更续期变更
     */
    String CHANGE_VEHICLE_EXAMINE_RENEWAL = "CHANGE_VEHICLE_EXAMINE_RENEWAL";

    /**
     * 车辆状态变更
     */
    String CHANGE_VEHICLE_STATUS = "CHANGE_VEHICLE_STATUS";

    /**
     * 临时车信息变更
     */
    String CHANGE_VEHICLE_TEMPORARY_INFO = "CHANGE_VEHICLE_TEMPORARY_INFO";

    /**
     * 车辆类型变更
     */
    String CHANGE_VEHICLE_TYPE = "CHANGE_VEHICLE_TYPE";

    /**
     * 维护车主用户记录
     */
    String ADD_VEHICLE_USER_RECORD = "ADD_VEHICLE_USER_RECORD";

    /**
     * 维护非车主用户记录
     */
    String ADD_UNVEHICLE_USER_RECORD = "ADD_UNVEHICLE_USER_RECORD";
}
