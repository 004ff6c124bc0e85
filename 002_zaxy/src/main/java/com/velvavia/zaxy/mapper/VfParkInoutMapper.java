/*
 * Provides CRUD for entrance and exit rows, and lists them for one park as view objects.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VfParkInout;
import com.velvavia.zaxy.pojos.vo.inout.ParkInoutVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 出入口管理 Mapper 接口
 * </p>
 *
 */
public interface VfParkInoutMapper extends BaseMapper<VfParkInout> {

    /**
     * Returns an empty list when the park has no rows.
     */
    List<ParkInoutVO> selectByParkId(@Param("parkId") String parkId);
}
