/*
 * Provides only the inherited MyBatis-Plus BaseMapper CRUD for VmUpgradeApplication rows.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUpgradeApplication;

public interface VmUpgradeApplicationMapper extends BaseMapper<VmUpgradeApplication> {

}
