package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentRecordJudgeUser;

/**
 * <p>
 * 综合研判人员表 Mapper 接口
 * </p>
 *
 */
public interface IncidentRecordJudgeUserMapper extends BaseMapper<IncidentRecordJudgeUser> {

}
