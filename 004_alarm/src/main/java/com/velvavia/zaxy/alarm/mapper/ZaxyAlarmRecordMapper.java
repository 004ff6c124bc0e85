package com.velvavia.zaxy.alarm.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.IdName;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmRecord;
import com.velvavia.zaxy.alarm.pojos.dto.ExtTypeEnumDTO;
import com.velvavia.zaxy.alarm.pojos.dto.model.PoliceTopicDTO;
import com.velvavia.zaxy.alarm.pojos.vo.ExportRecordVo;
import com.velvavia.zaxy.alarm.pojos.vo.RecordInfoVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 报警记录信息表 Mapper 接口
 * </p>
 *
 */
public interface ZaxyAlarmRecordMapper extends BaseMapper<ZaxyAlarmRecord> {

    /**
     * 分页查询
     *
     * @param page         分页对象
     * @param queryWrapper 查询条件
     * @return {@link RecordInfoVo}
     */
    Page<RecordInfoVo> selectRecordPage(Page<Object> page, @Param("ew") QueryWrapper<ZaxyAlarmRecord> queryWrapper);

    /**
     * 导出
     *
     * @return list为空说明没有数据
     */
    List<ExportRecordVo> exportList();


    /**
     * 基本指标报表
     *
     * @param month   月份：mm
     * @param col
     * @param ewJoint
     * @return
     */
    List<PoliceTopicDTO> colList(@Param("month") String month, @Param("col") String col,
                                 @Param("ew") QueryWrapper<ZaxyAlarmRecord> ewJoint);


    /**
     * 按照列名分组查询记录
     *
     * @param col
     * @param ewJoint
     * @return
     */
    List<PoliceTopicDTO> groupByCols(@Param("col") String col,@Param("ew") QueryWrapper<ZaxyAlarmRecord> ewJoint);

    /**
     * 查询该类型下所有值类型
     * @param ewJoint
     * @return
     */
    List<PoliceTopicDTO> groupByColsAll(@Param("ew") QueryWrapper<ZaxyAlarmRecord> ewJoint);


    /**
     * 根据列表名获取报警表某一列的值 去重
     *
     * @param col
     * @return
     */
    List<IdName> colValues(@Param("col") String col, @Param("keyword") String keyword);

    /**
     * 统计条例列表
     *
     * @return
     */
    int countDepartment(@Param("department") String department);


    /**
     * 枚举关联
     *
     * @param dto
     * @return
     */
    List<IdName> enumExtGroup(@Param("dto") ExtTypeEnumDTO dto);

    /**
     * 获取设备枚举值列表
     *
     * @param dto
     * @return
     */
    List<IdName> enumList(@Param("dto") ExtTypeEnumDTO dto);

    /**
     * 设备枚举类型分组
     *
     * @return
     */
    List<IdName> enumTypeGroup();

    /**
     * 录音类型
     *
     * @return
     */
    List<IdName> recordTypeList();
}
