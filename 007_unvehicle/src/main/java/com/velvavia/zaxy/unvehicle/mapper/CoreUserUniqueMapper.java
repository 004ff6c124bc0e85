/*
 * MyBatis-Plus mapper for CoreUserUnique rows that adds one lookup of a user by unique id and
 * platform.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.CoreUserUnique;

import org.apache.ibatis.annotations.Param;

public interface CoreUserUniqueMapper extends BaseMapper<CoreUserUnique> {

    CoreUserUnique getUserByOpenid(@Param("uniqueId") String uniqueId,@Param("platform") String platform);
}
