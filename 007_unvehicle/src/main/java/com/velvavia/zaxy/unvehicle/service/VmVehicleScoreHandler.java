/*
 * Declares one operation for removing a score record, given the record itself.
 */
package com.velvavia.zaxy.unvehicle.service;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;

import org.springframework.stereotype.Service;

@Service
public interface VmVehicleScoreHandler {
    /**
     * 删除积分记录
     *
     * @param scoreRecord 积分记录
     */
    void delScore(VmScoreRecord scoreRecord);
}
