/*
 * Declares the MyBatis queries behind violation statistics. It extends no BaseMapper, so it offers
 * no entity CRUD, only these methods. Every method takes a baseTableName string alongside its DTO,
 * which lets the caller choose the table the SQL reads. The three list methods share
 * ViolationStatsQueryDTO and return raw rows for the caller to combine, while the four paged
 * methods take an IPage and return one page of detail or drill-down rows.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dto.stats.ViolationStatsDetailDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.stats.ViolationStatsDrillDownDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.stats.ViolationStatsQueryDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.PersonDrillDownVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreRecordVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleDrillDownVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ViolationStatsRawVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ViolationTypeCountRawVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ViolationStatsMapper {

    /**
     * The base, totals and per-type queries take the same dto and table but run separately, so the
     * caller has to merge their raw rows into one result.
     */
    List<ViolationStatsRawVo> listBaseStats(@Param("dto") ViolationStatsQueryDTO dto,
                                             @Param("baseTableName") String baseTableName);

    List<ViolationStatsRawVo> listViolationTotals(@Param("dto") ViolationStatsQueryDTO dto,
                                                   @Param("baseTableName") String baseTableName);

    List<ViolationTypeCountRawVo> listViolationTypeCounts(@Param("dto") ViolationStatsQueryDTO dto,
                                                    @Param("baseTableName") String baseTableName);

    /**
     * The IPage argument carries the requested page number and size, and the returned Page holds
     * that page's rows.
     */
    Page<ScoreRecordVo> pageViolationDetail(@Param("page") IPage<ScoreRecordVo> page,
                                             @Param("dto") ViolationStatsDetailDTO dto,
                                             @Param("baseTableName") String baseTableName);

    Page<PersonDrillDownVo> pagePersonDetail(@Param("page") IPage<PersonDrillDownVo> page,
                                              @Param("dto") ViolationStatsDrillDownDTO dto,
                                              @Param("baseTableName") String baseTableName);

    Page<VehicleDrillDownVo> pageVehicleDetail(@Param("page") IPage<VehicleDrillDownVo> page,
                                                @Param("dto") ViolationStatsDrillDownDTO dto,
                                                @Param("baseTableName") String baseTableName);

    Page<ScoreRecordVo> pageViolationRecordDetail(@Param("page") IPage<ScoreRecordVo> page,
                                                   @Param("dto") ViolationStatsDrillDownDTO dto,
                                                   @Param("baseTableName") String baseTableName);
}
