package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.OgUserBlacklist;

/**
 * <p>
 * 违规人员信息表 Mapper 接口
 * </p>
 */
public interface OgUserBlacklistMapper extends BaseMapper<OgUserBlacklist> {

}
