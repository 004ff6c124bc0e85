package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.vehicle.pojos.vo.UserDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.UserScoreVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleDetailVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface VehicleEbikeStatsMapper {
    /**
     * 统计人员总数
     *
     * @param orgTypes      组织类型列表(可选)
     * @param orgNames      组织名称列表(可选)
     * @param personTypences 人员类型列表(可选)
     * @return 人员总数
     */
    List<Map<String, Object>> statPersonCount(
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences);

    /**
     * 统计车辆总数
     *
     * @param orgTypes      组织类型列表(可选)
     * @param orgNames      组织名称列表(可选)
     * @param personTypences 人员类型列表(可选)
     * @return 车辆总数
     */
    List<Map<String, Object>> statVehicleCount(
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences);

    /**
     * 统计指定类别的累计违规次数
     *
     * @param itemIds       违规类别ID列表
     * @param startTime     开始时间(可选)
     * @param endTime       结束时间(可选)
     * @param orgTypes      组织类型列表(可选)
     * @param orgNames      组织名称列表(可选)
     * @param personTypences 人员类型列表(可选)
     * @return 次数
     */
    List<Map<String, Object>> statViolationTimesByType(
            @Param("itemIds") List<String> itemIds,
            @Param("startTime") Date startTime,
            @Param("endTime") Date endTime,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences);

    /**
     * 统计指定类别的累计违规人数
     *
     * @param itemIds       违规类别ID列表
     * @param startTime     开始时间(可选)
     * @param endTime       结束时间(可选)
     * @param orgTypes      组织类型列表(可选)
     * @param orgNames      组织名称列表(可选)
     * @param personTypences 人员类型列表(可选)
     * @return 违规类型以及人数
     */
    List<Map<String, Object>> statViolationPersonsByType(
            @Param("itemIds") List<String> itemIds,
            @Param("startTime") Date startTime,
            @Param("endTime") Date endTime,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences);

    /**
     * 统计累计总违规次数(指定违规类别)
     *
     * @param itemIds       违规类别ID列表
     * @param startTime     开始时间(可选)
     * @param endTime       结束时间(可选)
     * @param orgTypes      组织类型列表(可选)
     * @param orgNames      组织名称列表(可选)
     * @param personTypences 人员类型列表(可选)
     * @return 累计总违规次数
     */
    List<Map<String, Object>> statTotalViolationTimes(
            @Param("itemIds") List<String> itemIds,
            @Param("startTime") Date startTime,
            @Param("endTime") Date endTime,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences);

    /**
     * 统计累计总违规人数(指定违规类别)
     *
     * @param itemIds       违规类别ID列表
     * @param startTime     开始时间(可选)
     * @param endTime       结束时间(可选)
     * @param orgTypes      组织类型列表(可选)
     * @param orgNames      组织名称列表(可选)
     * @param personTypences 人员类型列表(可选)
     * @return 累计总违规人数
     */
    List<Map<String, Object>> statTotalViolationPersons(
            @Param("itemIds") List<String> itemIds,
            @Param("startTime") Date startTime,
            @Param("endTime") Date endTime,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences);

    /**
     * 统计黑名单人数
     *
     * @param orgTypes      组织类型列表(可选)
     * @param orgNames      组织名称列表(可选)
     * @param personTypences 人员类型列表(可选)
     * @return 黑名单人数
     */
    List<Map<String, Object>> statBlacklistPersons(
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences);

    /**
     * 统计各速度违规数(使用itemId)
     *
     * @param speedItemIds  速度违规itemId列表
     * @param startTime     开始时间(可选)
     * @param endTime       结束时间(可选)
     * @param orgTypes      组织类型列表(可选)
     * @param orgNames      组织名称列表(可选)
     * @param personTypences 人员类型列表(可选)
     * @return 各速度违规数列表
     */
    List<Map<String, Object>> statSpeedMergeTimes(
            @Param("speedItemIds") List<String> speedItemIds,
            @Param("startTime") Date startTime,
            @Param("endTime") Date endTime,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences);

    /**
     * 统计各速度违规人数(使用itemId)
     *
     * @param speedItemIds  速度违规itemId列表
     * @param startTime     开始时间(可选)
     * @param endTime       结束时间(可选)
     * @param orgTypes      组织类型列表(可选)
     * @param orgNames      组织名称列表(可选)
     * @param personTypences 人员类型列表(可选)
     * @return 各速度违规人数列表
     */
    List<Map<String, Object>> statSpeedMergePersons(
            @Param("speedItemIds") List<String> speedItemIds,
            @Param("startTime") Date startTime,
            @Param("endTime") Date endTime,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences);

    /**
     * 查询符合条件的所有违规记录
     *
     * @param itemIds       违规类别ID列表
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param orgTypes      组织类型列表
     * @param orgNames      组织名称列表
     * @param personTypences 人员类型列表
     * @param clickOrgType   点击的数据对应的组织类型,用于数据联动
     * @param clickOrgName   点击的数据对应的组织名称,用于数据联动
     * @return 用户积分列表
     */
    List<UserScoreVo> selectRecordsByDimension(
            @Param("itemIds") List<String> itemIds,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences,
            @Param("startTime") Date startTime,
            @Param("endTime") Date endTime,
            @Param("clickOrgType") String clickOrgType,
            @Param("clickOrgName") String clickOrgName,
            @Param("clickPersonType") String clickPersonTypeId,
            @Param("clickItemIds") List<String> itemIds1);


    /**
     * 查询人员详情数据
     *
     * @param orgTypes      组织类型列表
     * @param orgNames      组织名称列表
     * @param personTypences 人员类型列表
     * @param clickOrgType   点击的数据对应的组织类型,用于数据联动
     * @param clickOrgName   点击的数据对应的组织名称,用于数据联动
     * @return 人员详情列表
     */
    Page<UserDetailVo> selectPersonsByDimension(
            Page<UserDetailVo> page,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences,
            @Param("clickOrgType") String clickOrgType,
            @Param("clickOrgName") String clickOrgName,
            @Param("clickPersonType") String clickPersonType);

    /**
     * 查询车辆详情数据
     *
     * @param orgTypes      组织类型列表
     * @param orgNames      组织名称列表
     * @param personTypences 人员类型列表
     * @param clickOrgType   点击的数据对应的组织类型,用于数据联动
     * @param clickOrgName   点击的数据对应的组织名称,用于数据联动
     * @return 车辆详情列表
     */
    Page<VehicleDetailVo> selectVehiclesByDimension(
            Page<VehicleDetailVo> page,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences,
            @Param("clickOrgType") String clickOrgType,
            @Param("clickOrgName") String clickOrgName,
            @Param("clickPersonType") String clickPersonType);

    /**
     * 查询黑名单人员详情数据
     *
     * @param orgTypes      组织类型列表
     * @param orgNames      组织名称列表
     * @param personTypences 人员类型列表
     * @param clickOrgType   点击的数据对应的组织类型,用于数据联动
     * @param clickOrgName   点击的数据对应的组织名称,用于数据联动
     * @return 黑名单人员详情列表
     */
    Page<UserDetailVo> selectBlacklistPersonsByDimension(
            Page<UserDetailVo> page,
            @Param("orgTypes") List<String> orgTypes,
            @Param("orgNames") List<String> orgNames,
            @Param("personTypes") List<String> personTypences,
            @Param("clickOrgType") String clickOrgType,
            @Param("clickOrgName") String clickOrgName,
            @Param("clickPersonType") String clickPersonType);

}
