/*
 * MyBatis-Plus mapper for OgUserStudent rows; BaseMapper supplies generic CRUD, nothing added.
 */
package com.velvavia.zaxy.unvehicle.mapper.organ;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserStudent;

public interface OgUserStudentMapper extends BaseMapper<OgUserStudent> {

}
