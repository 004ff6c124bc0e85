package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VfDeviceGate;

/**
 * <p>
 * 卡口设备 Mapper 接口
 * </p>
 *
 */
public interface VfDeviceGateMapper extends BaseMapper<VfDeviceGate> {

}
