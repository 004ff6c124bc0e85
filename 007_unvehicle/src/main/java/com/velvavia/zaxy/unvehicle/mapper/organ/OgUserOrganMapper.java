/*
 * MyBatis-Plus mapper for OgUserOrgan rows; BaseMapper supplies generic CRUD, nothing added.
 */
package com.velvavia.zaxy.unvehicle.mapper.organ;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserOrgan;

public interface OgUserOrganMapper extends BaseMapper<OgUserOrgan> {

}
