package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeAcsDevice;

/**
 * acs-mode设备记录(ZjsuModeAcsDevice)表数据库访问层
 */
public interface ZjsuModeAcsDeviceMapper extends BaseMapper<ZjsuModeAcsDevice> {

}
