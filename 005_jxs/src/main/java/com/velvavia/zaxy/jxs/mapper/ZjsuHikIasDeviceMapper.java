package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuHikIasDevice;

/**
 * 海康IAS设备信息(ZjsuHikIasDevice)表数据库访问层
 */
public interface ZjsuHikIasDeviceMapper extends BaseMapper<ZjsuHikIasDevice> {

}
