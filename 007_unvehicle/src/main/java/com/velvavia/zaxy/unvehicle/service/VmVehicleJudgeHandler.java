/*
 * Declares two hooks, onJudge and onDraw, each given the VmUserVehicle record to act on.
 */
package com.velvavia.zaxy.unvehicle.service;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;

import org.springframework.stereotype.Service;

@Service
public interface VmVehicleJudgeHandler {
    void onJudge(VmUserVehicle vmUserVehicle);

    void onDraw(VmUserVehicle vmUserVehicle);
}
