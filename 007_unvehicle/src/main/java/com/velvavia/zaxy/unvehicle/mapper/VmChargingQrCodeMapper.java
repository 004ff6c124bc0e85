package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingQrCode;

/**
 * <p>
 * 充值二维码表 Mapper 接口
 * </p>
 *
 */
public interface VmChargingQrCodeMapper extends BaseMapper<VmChargingQrCode> {

}
