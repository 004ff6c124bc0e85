package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentRecordCallback;

/**
 * <p>
 * 警情回访操作表 Mapper 接口
 * </p>
 *
 */
public interface IncidentRecordCallbackMapper extends BaseMapper<IncidentRecordCallback> {

}
