/*
 * MyBatis-Plus mapper for OgDefendDepartment: BaseMapper CRUD plus maxNo, which returns the
 * largest stored number as a String.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.OgDefendDepartment;

public interface OgDefendDepartmentMapper extends BaseMapper<OgDefendDepartment> {

    /**
     * @Description: 获取最大编号
     * @return : java.lang.String
     */
    String maxNo();
}
