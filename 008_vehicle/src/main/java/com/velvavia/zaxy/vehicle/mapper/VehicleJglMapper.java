/*
 * Adds to the VehicleJgl CRUD mapper a parameterless OgOrgan lookup, a batch insert and a paged
 * listing that returns VehicleJglPageVo.
 */
package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.vehicle.pojos.dao.OgOrgan;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleJgl;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleJglPageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* <p>
    *  Mapper 接口
    * </p>
*
*/
public interface VehicleJglMapper extends BaseMapper<VehicleJgl> {

    /**
     * Takes no filter, so every call runs the same query over OgOrgan rows.
     */
    List<OgOrgan> selectDepartment();

    /**
     * The list is bound under the name "list", and the batch statement must iterate under that
     * name.
     */
    void saveBatch(@Param("list") List<VehicleJgl> models);

    /**
     * Takes a raw Page, so its record type is unchecked. The returned page holds VehicleJglPageVo
     * rows and the total.
     */
    Page<VehicleJglPageVo> pageList(Page page, @Param(Constants.WRAPPER) QueryWrapper<VehicleJgl> wrapper);
}
