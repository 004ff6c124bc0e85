/*
 * MyBatis-Plus mapper for CoreRoleUser: BaseMapper gives generic CRUD, and
 * selectUserIdsByTypeAndExt adds one query whose SQL must refer to its arguments as typeId and
 * extValue.
 */
package com.velvavia.zaxy.unvehicle.mapper.organ;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.organ.CoreRoleUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface OrganRoleUserMapper extends BaseMapper<CoreRoleUser> {

    /**
     * 按类型和扩展值查询用户id
     *
     * @param typeId   类型
     * @param extValue 扩展值
     * @return ids
     */
    List<String> selectUserIdsByTypeAndExt(@Param("typeId") String typeId, @Param("extValue") String extValue);
}
