package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUnlimitedUser;

/**
 * @title: VmUnlimitedUserMapper
 */
public interface VmUnlimitedUserMapper extends BaseMapper<VmUnlimitedUser> {

}
