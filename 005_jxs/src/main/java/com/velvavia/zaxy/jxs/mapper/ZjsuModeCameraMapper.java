package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCamera;

/**
 * 监控设备信息表(ZjsuModeCamera)表数据库访问层
 */
public interface ZjsuModeCameraMapper extends BaseMapper<ZjsuModeCamera> {

}
