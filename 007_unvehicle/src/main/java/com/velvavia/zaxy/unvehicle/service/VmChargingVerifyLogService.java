package com.velvavia.zaxy.unvehicle.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingVerifyLog;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingVerifyLogPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ChargingVerifyLogVo;

/**
 * 校验记录服务接口
 */
public interface VmChargingVerifyLogService {

    /**
     * 保存校验记录
     */
    void saveLog(VmChargingVerifyLog log);

    /**
     * 分页查询校验记录
     */
    Page<ChargingVerifyLogVo> pageChargingVerifyLogVo(ChargingVerifyLogPageDTO dto);

    /**
     * 导出校验记录
     */
    String export(ChargingVerifyLogPageDTO dto);
}
