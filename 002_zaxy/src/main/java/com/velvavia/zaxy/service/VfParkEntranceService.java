/*
 * Contract for park entrance records. On top of the generic IService operations, it saves, deletes
 * and updates entrances from an EntranceDto. It also lists entrances for a park id and lists the
 * device gates linked to an entrance.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.velvavia.zaxy.pojos.dao.VfDeviceGate;
import com.velvavia.zaxy.pojos.dao.VfParkEntrance;
import com.velvavia.zaxy.pojos.dto.EntranceDto;

import java.util.List;

public interface VfParkEntranceService extends IService<VfParkEntrance> {

    boolean saveEntrance(EntranceDto entranceDto);

    boolean delEntrance(String entranceId);

    boolean setEntrance(EntranceDto entranceDto);

    List<VfParkEntrance> getEntrance(String parkId);

    List<VfParkEntrance> getEntranceByParkId(String parkId);

    List<VfDeviceGate> getDeviceGateList(String entranceId);
}
