/*
 * MyBatis-Plus mapper for OgUser; BaseMapper supplies generic CRUD, nothing added.
 */
package com.velvavia.zaxy.unvehicle.mapper.organ;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUser;

public interface OgUserMapper extends BaseMapper<OgUser> {

}
