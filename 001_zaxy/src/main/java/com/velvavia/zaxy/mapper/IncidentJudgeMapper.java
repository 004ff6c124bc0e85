package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;

/**
 * <p>
 * 研判信息表 Mapper 接口
 * </p>
 *
 */
public interface IncidentJudgeMapper extends BaseMapper<IncidentJudge> {

}
