/*
 * Passes a score-record deletion to each handler in the injected VmVehicleScoreHandler list and
 * does nothing else itself.
 */
package com.velvavia.zaxy.unvehicle.service.impl;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.service.VmVehicleScoreHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VmVehicleScoreBaseHandler implements VmVehicleScoreHandler {

    /**
     * Optional injection: the list stays null when no handler beans exist, hence the null check.
     */
    @Autowired(required = false)
    List<VmVehicleScoreHandler> handlers;

    @Override
    public void delScore(VmScoreRecord vmScoreRecord) {
        if(handlers!=null){
            for (VmVehicleScoreHandler handler : handlers) {
                handler.delScore(vmScoreRecord);
            }
        }
    }
}
