/*
 * MyBatis-Plus mapper giving OgCampus the inherited BaseMapper CRUD plus one query for the largest
 * number.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.OgCampus;

public interface OgCampusMapper extends BaseMapper<OgCampus> {

    /**
     * @Description: 获取最大编号
     * @return : java.lang.String
     */
    String maxNo();
}
