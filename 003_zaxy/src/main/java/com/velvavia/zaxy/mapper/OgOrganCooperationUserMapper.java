package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.OgOrganCooperationUser;

/**
 * <p>
 * 机构或组织成员关联表 Mapper 接口
 * </p>
 */
public interface OgOrganCooperationUserMapper extends BaseMapper<OgOrganCooperationUser> {

}
