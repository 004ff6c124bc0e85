/*
 * Provides CRUD for park rows, plus a search that takes a keyword and a lnglat string.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.vo.ParkDistanceVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 停车场信息 Mapper 接口
 * </p>
 *
 */
public interface VfParkMapper extends BaseMapper<VfPark> {

    /**
     * Both values reach the statement as plain strings; only the statement interprets lnglat.
     */
    List<ParkDistanceVO> listByDistance(@Param("keyword") String keyword, @Param("lnglat") String lnglat);
}
