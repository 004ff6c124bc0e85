/*
 * Declares vehicle-card queries beyond MyBatis-Plus CRUD: a paged card list that takes conditions
 * as ew plus a table name, a batch save of a card list, and VehicleCardCountVo rows filtered by a
 * wrapper.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCard;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @title: VmVehicleCardMapper
 */
public interface VmVehicleCardMapper extends BaseMapper<VmVehicleCard> {

    /**
     * 卡证分页列表
     *
     * @param page
     * @param ew   查询条件
     * @return
     */
    Page<VehicleCardVo> cardList(@Param("page") Page<VehicleCardVo> page, @Param("ew") QueryWrapper<VmVehicleCard> ew, @Param("baseTableName") String tableName);

    /**
     * The list is bound as cardList, so the mapped statement must iterate that name rather than
     * list.
     */
    void saveBatch(@Param("cardList") List<VmVehicleCard> cardList);


    /**
     * The wrapper is bound as ew so the mapped SQL can splice in its conditions.
     */
    List<VehicleCardCountVo> vehicleCardCount(@Param("ew") QueryWrapper<VmVehicleCard> queryWrapper);
}
