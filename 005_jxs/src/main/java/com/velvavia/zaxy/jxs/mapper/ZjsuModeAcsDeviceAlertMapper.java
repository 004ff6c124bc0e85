package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeAcsDeviceAlert;
import com.velvavia.zaxy.jxs.pojos.vo.ZjsuModeAcsDeviceAlertVo;

import org.apache.ibatis.annotations.Param;

/**
 * 门禁设备相关报警记录(ZjsuModeAcsDeviceAlert)表数据库访问层
 */
public interface ZjsuModeAcsDeviceAlertMapper extends BaseMapper<ZjsuModeAcsDeviceAlert> {

    /**
     * 查询报警列表
     *
     * @param page page
     * @param wrapper wrapper
     * @return page
     */
    Page<ZjsuModeAcsDeviceAlertVo> page(Page<ZjsuModeAcsDeviceAlertVo> page,
                                        @Param("ew") QueryWrapper<ZjsuModeAcsDeviceAlert> wrapper);
}
