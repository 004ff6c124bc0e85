/*
 * MyBatis-Plus mapper for OgOrganCooperation: BaseMapper CRUD, a largest-number lookup, and two
 * paged queries filtered by a caller-built QueryWrapper that return CooperationPageVo and
 * CooperationUserPageVo pages.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.OgOrganCooperation;
import com.velvavia.zaxy.pojos.vo.organ.cooperation.CooperationPageVo;
import com.velvavia.zaxy.pojos.vo.organ.cooperation.CooperationUserPageVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 组织关联表 Mapper 接口
 * </p>
 */
public interface OgOrganCooperationMapper extends BaseMapper<OgOrganCooperation> {

    /**
     * @Description: 获取最大编号
     * @return : java.lang.String
     */
    String maxNo();

    /**
     * Filtered by the wrapper bound under Constants.WRAPPER; the page argument sets the page
     * number and size.
     */
    Page<CooperationPageVo> cooperationPage(Page<OgOrganCooperation> page, @Param(Constants.WRAPPER) QueryWrapper<OgOrganCooperation> queryWrapper);

    /**
     * Same binding as cooperationPage, but rows come back as CooperationUserPageVo.
     */
    Page<CooperationUserPageVo> cooperationUserPage(Page<OgOrganCooperation> organCooperationPage,
                                                    @Param(Constants.WRAPPER) QueryWrapper<OgOrganCooperation> wrapper);
}
