package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingConfig;

/**
 * <p>
 * 充值配置表 Mapper 接口
 * </p>
 *
 */
public interface VmChargingConfigMapper extends BaseMapper<VmChargingConfig> {

}
