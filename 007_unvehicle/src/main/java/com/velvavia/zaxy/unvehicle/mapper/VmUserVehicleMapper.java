package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dao.CoreRoleGroup;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUser;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleRenewal;
import com.velvavia.zaxy.unvehicle.pojos.vo.IdNoDepartmentVO;
import com.velvavia.zaxy.unvehicle.pojos.vo.PageVehicleVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.StatusCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.UserVehicleStatsVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.VehicleInFoVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleVo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * @title: VmUserVehicleMapper
 */
public interface VmUserVehicleMapper extends BaseMapper<VmUserVehicle> {
    /**
     * 车辆分页列表（小程序）
     *
     * @param ew 查询条件
     * @return List<VehicleVo>
     */
    Page<PageVehicleVo> pageList(@Param("page") IPage page, @Param("ew") QueryWrapper<VmUserVehicle> ew, @Param("baseTableName") String tableName);

    /**
     * 车辆分页列表（后台）
     *
     * @param page
     * @param ew   查询条件
     * @return List<VehicleVo>
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<VehicleVo> pageVehicleVo(@Param("page") IPage<VehicleVo> page, @Param("ew") QueryWrapper<VmUserVehicle> ew, @Param("baseTableName") String tableName);


    /**
     * 车辆分页列表（小程序）
     *
     * @param ew 查询条件
     * @return List<VehicleVo>
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<VehicleVo> auditVehiclePage(@Param("page") IPage page, @Param("ew") QueryWrapper<VmUserVehicle> ew, @Param("baseTableName") String tableName);


    /**
     * 车辆信息Vo
     *
     * @param ew 查询条件
     * @return VehicleInFoVo
     */
    VehicleInFoVo info(@Param("ew") QueryWrapper<VmUserVehicle> ew, @Param("baseTableName") String tableName);

    /**
     * Batch insert declared on this mapper. The SQL iterates the entries under the name list.
     */
    void saveBatch(@Param("list") List<VmUserVehicle> list);

    /**
     * Role groups are read from the table whose name is passed as tableName, not one fixed in the
     * mapper.
     */
    List<CoreRoleGroup> getRoles(@Param("tableName") String tableName);


    /**
     * Reads from the schema named in the SQL, velvavia_zaxy_unvehicle, not from the connection's
     * default schema. The same isDeleted value filters both vehicles and cards. Because the WHERE
     * clause tests vvc.is_deleted, a vehicle with no matching card has NULL there and is left out,
     * so only vehicles with a card are returned. The card's no column is returned under the name
     * no.
     */
    @Select("SELECT " +
            "vuv.*," +
            "vvc.no no " +
            "FROM " +
            "velvavia_zaxy_unvehicle.vm_user_vehicle vuv " +
            "LEFT JOIN velvavia_zaxy_unvehicle.vm_vehicle_card vvc ON vuv.vehicle_card_id = vvc.id " +
            "WHERE " +
            "vvc.is_deleted = #{isDeleted} " +
            "and vuv.is_deleted = #{isDeleted} ")
    List<VmUserVehicle> selectFromAnotherDatabase(@Param("isDeleted") int isDeleted);

    /**
     * Returns an IdNoDepartmentVO for userId. It is null when no row matches, and MyBatis throws
     * if more than one row does.
     */
    IdNoDepartmentVO getOrganUserDepartment(@Param("userId") String userId);

    /**
     * Returns the OgUser for userId, with the same null and single-row rules as above.
     */
    OgUser getOrganUser(@Param("userId") String userId);

    /**
     * @param page
     * @param ew
     * @return
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<UserVehicleStatsVo> userVehicleStats(Page<Object> page, @Param("ew") QueryWrapper<VmUserVehicle> ew);

    /**
     * 根据分组id获取分组下普通用户
     *
     * @param groupId
     * @return
     */
    List<String> getUserIdListByGroupId(@Param("groupId") String groupId);

    /**
     * @param cardNo
     * @return
     */
    String getParkName(@Param("no") String cardNo);

    /**
     * 获取车辆的各种状态的数量
     *
     * @return
     */
    List<StatusCountVo> statusCount();

    /**
     * 获取最后一次车辆续签信息
     *
     * @return
     */
    VmVehicleRenewal getLatestRenewal(@Param("vehicleId") String vehicleId);

    /**
     * 车辆搜索
     *
     * @param queryWrapper
     * @return
     */
    List<String> vehicleSearch(@Param("ew") QueryWrapper<VmUserVehicle> queryWrapper);

    /**
     * 根据姓名、卡号及手机号查询
     *
     * @param name
     * @param cardNo
     * @param phone
     * @return
     */
    Map<String, Object> getByChargingPass(@Param("name") String name, @Param("cardNo") String cardNo, @Param("phone") String phone);



}
