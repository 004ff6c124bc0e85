package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuFirefightingDevice;

/**
 * 消防设备表(ZjsuFirefightingDevice)表数据库访问层
 */
public interface ZjsuFirefightingDeviceMapper extends BaseMapper<ZjsuFirefightingDevice> {

}
