package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentSeriousness;

/**
 * <p>
 * 警情等级表 Mapper 接口
 * </p>
 *
 */
public interface IncidentSeriousnessMapper extends BaseMapper<IncidentSeriousness> {

}
