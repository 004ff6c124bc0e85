package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuTogetherRelevancyDevice;
import com.velvavia.zaxy.jxs.pojos.vo.TogPageVo;

import org.apache.ibatis.annotations.Param;

/**
 * 设备关联关系(ZjsuTogetherRelevancyDevice)表数据库访问层
 */
public interface ZjsuTogetherRelevancyDeviceMapper extends BaseMapper<ZjsuTogetherRelevancyDevice> {

    /**
     * 分页查询关联设备
     */
    Page<TogPageVo> togPage(@Param("pageObj") Page<Object> page,
                            @Param("ew") QueryWrapper<ZjsuTogetherRelevancyDevice> qw);
}
