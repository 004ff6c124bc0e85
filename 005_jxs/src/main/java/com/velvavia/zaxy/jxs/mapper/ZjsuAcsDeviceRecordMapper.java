package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuAcsDeviceRecord;

import org.apache.ibatis.annotations.Param;

/**
 * 门禁设备记录(ZjsuAcsDeviceRecord)表数据库访问层
 */
public interface ZjsuAcsDeviceRecordMapper extends BaseMapper<ZjsuAcsDeviceRecord> {

    /**
     * 分页查询门禁用户记录
     *
     * @param page page
     * @param wrapper wrapper
     * @return page
     */
    Page<ZjsuAcsDeviceRecord> acsUserRecordIds(@Param("pageObj") Page<Object> page,
                                               @Param("ew") LambdaQueryWrapper<ZjsuAcsDeviceRecord> wrapper);

}
