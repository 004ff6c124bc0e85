package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentRecordFiling;

/**
 * <p>
 * 警情备案操作表 Mapper 接口
 * </p>
 *
 */
public interface IncidentRecordFilingMapper extends BaseMapper<IncidentRecordFiling> {

}
