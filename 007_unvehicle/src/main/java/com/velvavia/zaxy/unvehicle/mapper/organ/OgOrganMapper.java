/*
 * MyBatis-Plus mapper for OgOrgan; BaseMapper supplies generic CRUD, nothing added.
 */
package com.velvavia.zaxy.unvehicle.mapper.organ;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgOrgan;

public interface OgOrganMapper extends BaseMapper<OgOrgan> {

}
