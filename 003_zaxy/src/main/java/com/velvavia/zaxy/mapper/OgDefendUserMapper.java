/*
 * MyBatis-Plus mapper for OgDefendUser adding one paged query whose rows come back as UserPageVo.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.OgDefendUser;
import com.velvavia.zaxy.pojos.vo.defend.UserPageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface OgDefendUserMapper extends BaseMapper<OgDefendUser> {

    /**
     * The wrapper is bound under Constants.WRAPPER, the name MyBatis-Plus reads filter conditions
     * from; page supplies page number and size.
     */
    List<UserPageVo> userPage(Page<OgDefendUser> page, @Param(Constants.WRAPPER) QueryWrapper<OgDefendUser> queryWrapper);
}
