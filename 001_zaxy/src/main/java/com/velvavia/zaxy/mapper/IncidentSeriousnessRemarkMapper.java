package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentSeriousnessRemark;

/**
 * <p>
 * 警情等级备注表 Mapper 接口
 * </p>
 *
 */
public interface IncidentSeriousnessRemarkMapper extends BaseMapper<IncidentSeriousnessRemark> {

}
