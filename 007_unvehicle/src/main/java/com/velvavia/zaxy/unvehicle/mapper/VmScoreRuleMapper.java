package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRule;

/**
 * @title: VmScoreRuleMapper
 */
public interface VmScoreRuleMapper extends BaseMapper<VmScoreRule> {

}
