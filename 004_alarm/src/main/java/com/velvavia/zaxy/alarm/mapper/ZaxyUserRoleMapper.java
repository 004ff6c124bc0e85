package com.velvavia.zaxy.alarm.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyUserRole;

/**
 * <p>
 * 用户角色信息表 Mapper 接口
 * </p>
 *
 */
public interface ZaxyUserRoleMapper extends BaseMapper<ZaxyUserRole> {

}
