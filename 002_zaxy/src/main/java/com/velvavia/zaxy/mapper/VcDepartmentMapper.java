/*
 * Provides CRUD for coupon-receiving department rows and three custom reads: a keyword-filtered
 * id/name listing, a lookup of one organ record, and a department listing that takes no arguments.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.util.pojos.IdName;
import com.velvavia.zaxy.pojos.dao.Organ;
import com.velvavia.zaxy.pojos.dao.VcDepartment;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 优惠券领用单位 Mapper 接口
 * </p>
 *
 */
public interface VcDepartmentMapper extends BaseMapper<VcDepartment> {

    /**
     * Returns id/name pairs for the keyword; the list is empty, not null, when nothing matches.
     */
    List<IdName> groupByDepartmentNo(@Param("keyword") String keyword);

    /**
     * 直接查询出停车场的CA信息
     *
     * @param parkNo
     * @return
     */
    Organ selectOrgan(@Param("departmentId") String parkNo);

    /**
     * 查询所有实名认证用户id
     * @return
     */
    List<VcDepartment> visitorDepartment();
}
