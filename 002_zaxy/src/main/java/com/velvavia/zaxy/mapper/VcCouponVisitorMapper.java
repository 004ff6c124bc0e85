/*
 * Provides CRUD for visitor rows, plus a single-value lookup keyed by access key.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VcCouponVisitor;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 访客 Mapper 接口
 * </p>
 *
 */
public interface VcCouponVisitorMapper extends BaseMapper<VcCouponVisitor> {

    /**
     * Returns one string, or null when no row matches; MyBatis throws if the statement yields more
     * than one row.
     */
    String xybLogin(@Param("accessKey") String accessKey);

}
